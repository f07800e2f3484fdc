/*
 * Lets checked exceptions leave code that may only throw unchecked ones: of returns an unchecked
 * throwable as it is and wraps any other in a RuntimeException.
 */
package errors;

public final class ThrowableWrapper {
    private ThrowableWrapper() {
    }

    public static RuntimeException of(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new RuntimeException(t);
    }

    /** Same as of: the failure as an unchecked throwable. */
    public static RuntimeException wrap(Throwable t) {
        return of(t);
    }
}
