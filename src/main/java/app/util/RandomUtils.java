/*
 * Creates a new SecureRandom on every call, so callers never share one generator.
 */
package app.util;

import java.security.SecureRandom;

/**
 * Sources of random numbers.
 */
public final class RandomUtils {
    private RandomUtils() {
    }

    public static SecureRandom newSecureRandom() {
        return new SecureRandom();
    }
}
