/*
 * Argument checks; hands on to Guava's Preconditions and java.util.Objects.
 */
package app.checks;

import com.google.common.base.Preconditions;

import java.util.Objects;

public final class Preconditions2 {
    private Preconditions2() {
    }

    /** Throws NullPointerException when value is null; returns it otherwise. */
    public static <T> T requireNonNull(T value) {
        return Objects.requireNonNull(value);
    }

    public static <T> T checkNotNull(T value) {
        return Preconditions.checkNotNull(value);
    }

    /** Whether a and b are both null or equal. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static <T> T checkNotNull(T value, Object message) {
        return Preconditions.checkNotNull(value, message);
    }
}
