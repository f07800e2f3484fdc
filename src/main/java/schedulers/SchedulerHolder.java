package schedulers;

import cu.a_2;

/** What a stream that nobody waits for runs when it completes. */
public final class SchedulerHolder {
    /** Does nothing. */
    public static final a_2 EMPTY_ACTION = () -> {
    };

    private SchedulerHolder() {
    }
}
