/*
 * Argument checks that fail at once with a NullPointerException, and null-safe comparisons.
 */
package common;

import java.util.Objects;

public final class Preconditions2 {
    private Preconditions2() {
    }

    public static <T> T checkNotNull(T reference) {
        return precondition.Preconditions2.checkNotNull(reference);
    }

    /** Equal, or both null. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** The same key: equal, or both null. */
    public static boolean isSameKey(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
