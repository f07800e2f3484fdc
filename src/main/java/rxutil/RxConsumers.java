package rxutil;

import cu.f_2;

/** Consumers for streams that nobody else waits for. */
public final class RxConsumers {
    /** Logs a stream's error. */
    public static final f_2<Throwable> ERROR_LOGGER = rxutils.ErrorHandler.ERROR_CONSUMER;

    private RxConsumers() {
    }
}
