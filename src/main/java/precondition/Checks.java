/*
 * Argument checks that fail at once with a NullPointerException, and null-safe comparisons.
 */
package precondition;

import java.util.Objects;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions2.checkNotNull(reference);
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** Equal, or both null. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
