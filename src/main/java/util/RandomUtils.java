package util;

import java.security.SecureRandom;

/** Random numbers for what must not be guessed. */
public final class RandomUtils {
    private RandomUtils() {
    }

    public static SecureRandom secureRandom() {
        return new SecureRandom();
    }
}
