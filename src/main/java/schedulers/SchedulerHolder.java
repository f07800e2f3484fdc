package schedulers;

import io.reactivex.functions.Action;

/** What a stream that nobody waits for runs when it completes. */
public final class SchedulerHolder {
    /** Does nothing. */
    public static final Action EMPTY_ACTION = () -> {
    };

    private SchedulerHolder() {
    }
}
