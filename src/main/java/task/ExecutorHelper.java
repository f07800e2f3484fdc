package task;

import androidx.fragment.app.FragmentManager;

import com.pf.makeupcam.camera.LiveMakeupCtrl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Background executors for a panel's lists, and whether the live filter's modes can be switched. */
public final class ExecutorHelper {
    private ExecutorHelper() {
    }

    /**
     * One background thread for the fragments of the manager, which ends whenever it has no work:
     * work handed in once the manager is destroyed is not run, and the executor is shut down.
     */
    public static Executor newExecutor(FragmentManager fragmentManager) {
        final ExecutorService service = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>());
        return command -> {
            if (fragmentManager.isDestroyed()) {
                service.shutdown();
                return;
            }
            service.execute(command);
        };
    }

    /** True while the live camera has no filter whose modes a panel could switch. */
    public static boolean isDisabled() {
        return LiveMakeupCtrl.getInstance().getMakeupHolder().getFilter() == null;
    }
}
