package commonutil;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;

/**
 * The task context that the start-up's SKU requests and queries run in: the built-in data domain.
 */
public final class RequestContext {
    private RequestContext() {
    }

    public static TaskContexts.TaskContext get() {
        return TaskContexts.TaskContext.BUILT_IN;
    }
}
