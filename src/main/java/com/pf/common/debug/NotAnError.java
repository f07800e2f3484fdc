package com.pf.common.debug;

/** Logged with a warning for its stack trace, to show where the warning came from; nothing failed. */
public final class NotAnError extends Throwable {
    public NotAnError() {
        super("not an error");
    }

    /** With a message that tells where it was made. */
    public NotAnError(String message) {
        super(message);
    }
}
