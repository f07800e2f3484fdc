package kr;

/** Hands a caught throwable on as an unchecked exception. */
public final class ThrowableWrapper {
    private ThrowableWrapper() {
    }

    public static RuntimeException wrap(Throwable t) {
        return errors.ThrowableWrapper.of(t);
    }
}
