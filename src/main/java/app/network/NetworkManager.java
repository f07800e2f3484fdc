package app.network;

import com.pf.common.network.NetworkTaskManager;

import app.ui.DatabaseAccess;

import io.reactivex.Completable;

/**
 * The app's network side: its task manager, and the initialize task that other work waits on
 * (the database is opened once, before any content is fetched or cleared).
 */
public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final NetworkTaskManager taskManager = new NetworkTaskManager();
    private final xt.a_2 initializeTask = new xt.a_2(Completable.fromFuture(DatabaseAccess.initData2()).cache());

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public xt.a_2 getInitializeTask() {
        return initializeTask;
    }

    /** Cancels every network task that has not ended. */
    public void cancelAllTask() {
        taskManager.cancelAll();
    }
}
