/*
 * Argument checks that fail at once with a NullPointerException.
 */
package preconditions;

public final class Preconditions2 {
    private Preconditions2() {
    }

    public static <T> T checkNotNull(T reference) {
        return precondition.Preconditions2.checkNotNull(reference);
    }

    /** Whether a and b are equal, or both null (common.Preconditions2.equal). */
    public static boolean equal(Object a, Object b) {
        return common.Preconditions2.equal(a, b);
    }
}
