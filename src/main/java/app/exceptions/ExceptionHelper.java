/*
 * Passes a failure on as an unchecked one, so that code that may throw only unchecked exceptions
 * can let it leave; see errors.ThrowableWrapper, which does the work.
 */
package app.exceptions;

import errors.ThrowableWrapper;

public final class ExceptionHelper {
    private ExceptionHelper() {
    }

    public static RuntimeException toRuntimeException(Throwable t) {
        return ThrowableWrapper.of(t);
    }
}
