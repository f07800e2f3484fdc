package rxutil;

import io.reactivex.functions.Consumer;

/** Consumers for streams that nobody else waits for. */
public final class RxConsumers {
    /** Logs a stream's error. */
    public static final Consumer<Throwable> ERROR_LOGGER = rxutils.ErrorHandler.ERROR_CONSUMER;

    private RxConsumers() {
    }
}
