/*
 * Argument checks under the name that these callers import; app.checks.Preconditions2 does the
 * work.
 */
package dr;

public final class Preconditions2 {
    private Preconditions2() {
    }

    public static <T> T checkNotNull(T value) {
        return app.checks.Preconditions2.checkNotNull(value);
    }
}
