package util;

/** Lets checked exceptions leave code that may only throw unchecked ones; the same rule as errors.ThrowableWrapper. */
public final class ThrowableWrapper {
    private ThrowableWrapper() {
    }

    public static RuntimeException of(Throwable t) {
        return errors.ThrowableWrapper.of(t);
    }
}
