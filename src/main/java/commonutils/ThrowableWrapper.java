package commonutils;

/** Passes a failure on as an unchecked one; see errors.ThrowableWrapper, which does the work. */
public final class ThrowableWrapper {
    private ThrowableWrapper() {
    }

    public static RuntimeException wrap(Throwable t) {
        return errors.ThrowableWrapper.wrap(t);
    }
}
