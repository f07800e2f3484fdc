/*
 * Argument checks under the name that these callers import; app.checks.Preconditions2 does the
 * work.
 */
package checks;

public final class Checks {
    private Checks() {
    }

    /** The value itself; a null value throws NullPointerException. */
    public static <T> T requireNonNull(T value) {
        return app.checks.Preconditions2.checkNotNull(value);
    }
}
