package rxfunctions;

import io.reactivex.functions.Consumer;

/** Functions for streams that nobody else waits for. */
public final class RxFunctions {
    private RxFunctions() {
    }

    /** Takes a stream's error and does nothing with it, so that it ends there. */
    public static Consumer<Throwable> emptyErrorHandler() {
        return rxinternal.RxFunctions.emptyConsumer();
    }
}
