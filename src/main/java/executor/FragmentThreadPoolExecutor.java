package executor;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that serves one screen: once the screen's fragment manager is destroyed, new
 * tasks go to the rejection handler instead of running, and the pool shuts down.
 */
public class FragmentThreadPoolExecutor extends ThreadPoolExecutor {
    private final FragmentManager fragmentManager;

    public FragmentThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                      RejectedExecutionHandler handler, FragmentManager fragmentManager) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void execute(Runnable command) {
        if (fragmentManager.isDestroyed()) {
            if (!isShutdown()) {
                shutdown();
            }
            getRejectedExecutionHandler().rejectedExecution(command, this);
            return;
        }
        super.execute(command);
    }
}
