package concurrent;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that belongs to a screen: once the screen's fragment manager is destroyed, it shuts
 * down, and work handed to it after that goes to the rejection handler.
 */
public class LifecycleAwareExecutor extends ThreadPoolExecutor {
    private final FragmentManager fragmentManager;

    public LifecycleAwareExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                  RejectedExecutionHandler handler, FragmentManager fragmentManager) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void execute(Runnable command) {
        if (fragmentManager.isDestroyed() && !isShutdown()) {
            shutdown();
        }
        super.execute(command);
    }
}
