/*
 * Work queued to run when the editor resumes; each piece runs once.
 */
package lifecycle;

import java.util.ArrayList;
import java.util.List;

public final class ResumeHooks {
    private static final List<Runnable> PENDING = new ArrayList<>();

    private ResumeHooks() {
    }

    /** Runs the queued work, in order, and empties the queue. */
    public static void run() {
        List<Runnable> hooks;
        synchronized (PENDING) {
            hooks = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (Runnable hook : hooks) {
            hook.run();
        }
    }
}
