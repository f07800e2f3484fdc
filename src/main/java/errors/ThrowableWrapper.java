/*
 * Lets a checked failure leave a method that declares none: unchecked throwables pass as they
 * are, others are wrapped in a RuntimeException that keeps them as the cause.
 */
package errors;

public final class ThrowableWrapper {
    private ThrowableWrapper() {
    }

    public static RuntimeException wrap(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new RuntimeException(t);
    }

    public static RuntimeException of(Throwable t) {
        return wrap(t);
    }
}
