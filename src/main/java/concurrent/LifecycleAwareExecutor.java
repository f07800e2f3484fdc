package concurrent;

import androidx.fragment.app.FragmentManager;

import executor.FragmentThreadPoolExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that belongs to a screen: once the screen's fragment manager is destroyed, it shuts
 * down, and work handed to it after that goes to the rejection handler (executor.FragmentThreadPoolExecutor).
 */
public class LifecycleAwareExecutor extends FragmentThreadPoolExecutor {

    public LifecycleAwareExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                  RejectedExecutionHandler handler, FragmentManager fragmentManager) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler, fragmentManager);
    }
}
