/*
 * Passes a failure on as an unchecked one; see errors.ThrowableWrapper, which does the work.
 */
package exceptions;

import errors.ThrowableWrapper;

public final class RuntimeWrapper {
    private RuntimeWrapper() {
    }

    public static RuntimeException propagate(Throwable t) {
        return ThrowableWrapper.wrap(t);
    }
}
