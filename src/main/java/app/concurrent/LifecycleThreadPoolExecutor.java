package app.concurrent;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that lives as long as the screen part whose fragment manager it is given: it puts a
 * small fragment there, and when that fragment is destroyed with its host the pool stops, dropping
 * the work still queued.
 */
public class LifecycleThreadPoolExecutor extends ThreadPoolExecutor {

    public LifecycleThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                       BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                       RejectedExecutionHandler handler, FragmentManager fragmentManager) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        fragmentManager.beginTransaction().add(new LifecycleFragment(this), null).commitAllowingStateLoss();
    }

    /** Stops the pool when it is destroyed. */
    public static final class LifecycleFragment extends Fragment {
        @Nullable
        private final ThreadPoolExecutor executor;

        public LifecycleFragment() {
            this(null);
        }

        LifecycleFragment(@Nullable ThreadPoolExecutor executor) {
            this.executor = executor;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (executor == null) {
                // recreated by the system without its pool: nothing to follow
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (executor != null) {
                executor.shutdownNow();
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "LifecycleFragment{" + executor + "}";
        }
    }
}
