/*
 * Argument checks that fail at once with a NullPointerException.
 */
package check;

public final class Preconditions2 {
    private Preconditions2() {
    }

    public static <T> T checkNotNull(T reference) {
        return precondition.Preconditions2.checkNotNull(reference);
    }

    public static <T> T requireNonNull(T reference) {
        return precondition.Preconditions2.checkNotNull(reference);
    }
}
