package utils;

/**
 * Throwables as exceptions that may be thrown anywhere, as util.ThrowableWrapper makes them.
 */
public final class ThrowableWrapper {
    private ThrowableWrapper() {
    }

    /** t as a RuntimeException: itself when it is one, else wrapped. */
    public static RuntimeException wrap(Throwable t) {
        return util.ThrowableWrapper.of(t);
    }
}
