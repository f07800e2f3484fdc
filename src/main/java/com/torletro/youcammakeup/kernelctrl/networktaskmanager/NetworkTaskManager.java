package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

/** Runs the app's download tasks; downloaded files go to its download folder. */
public final class NetworkTaskManager {

    /** The one manager of the app. */
    public static final NetworkTaskManager instance = new NetworkTaskManager();

    /** The id of the folder that downloads go to. */
    private static final String DOWNLOAD_FOLDER_ID = "download";

    private NetworkTaskManager() {
    }

    /** The app's database, for reading what the network tasks stored. */
    public static android.database.sqlite.SQLiteDatabase getDatabase() {
        return app.ui.DatabaseAccess.getReadableDatabase2();
    }

    public static NetworkTaskManager getInstance() {
        return instance;
    }

    /** The country that product prices and links are asked for: the app locale's. */
    public static String getCountryCode() {
        return app.helpers.LocaleHelper.getCountryCode();
    }

    public String folderId() {
        return DOWNLOAD_FOLDER_ID;
    }

    /** The id of the folder that downloads go to (the same as folderId). */
    public static String getDownloadFolderType() {
        return instance.folderId();
    }

    /** The kind of a network task; it is the context the task runs in. */
    public static class TaskType extends TaskContexts.TaskContext {
        public TaskType(DataDomainHelper.DataDomain dataDomain) {
            super(dataDomain);
        }
    }


    /** The lookups of one set of panels, handed along together to each data call that they make. */
    public static final class TaskGroup {
        private static final java.util.Set<TaskGroup> GROUPS =
                java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));
        private final java.util.Set<java.util.concurrent.Future<?>> tasks = java.util.concurrent.ConcurrentHashMap.newKeySet();

        private TaskGroup() {
            GROUPS.add(this);
        }

        /** A task run for the group; it is cancelled when the groups are released (TaskContexts.releaseAll). */
        public void add(java.util.concurrent.Future<?> task) {
            tasks.removeIf(java.util.concurrent.Future::isDone);
            tasks.add(task);
        }

        /** Cancels the unfinished tasks of every group. */
        static void releaseAll() {
            final java.util.List<TaskGroup> groups;
            synchronized (GROUPS) {
                groups = new java.util.ArrayList<>(GROUPS);
            }
            for (TaskGroup group : groups) {
                for (java.util.concurrent.Future<?> task : group.tasks) {
                    task.cancel(true);
                }
                group.tasks.clear();
            }
        }
    }

    public static TaskGroup createTaskGroup() {
        return new TaskGroup();
    }

    /** Told how a download task goes; the default callback leaves it alone. */
    public interface TaskCallback {
    }

    private static final TaskCallback DEFAULT_CALLBACK = new TaskCallback() {
    };

    public static TaskCallback defaultCallback() {
        return DEFAULT_CALLBACK;
    }


    /** The handle of the tasks that the launcher's looks start. */
    public final TaskManager.Handle taskManager = TaskManager.getInstance();

    /** The tasks that a load runs under; the default one serves every caller that names none. */
    public static final class Task {
        private static final Task DEFAULT = new Task();

        private Task() {
        }
    }

    public static Task getDefaultTask() {
        return Task.DEFAULT;
    }

    /** The handle that a panel's SKU loads run under; the default one serves every panel that names none. */
    public static final class TaskHandle {
        private static final TaskHandle DEFAULT = new TaskHandle();

        private TaskHandle() {
        }
    }

    public static TaskHandle defaultTaskHandle() {
        return TaskHandle.DEFAULT;
    }

    /** How a panel's data lookups are run; handed along to each lookup that a palette row makes. */
    public static final class TaskPolicy {
    }

    private static final TaskGroup DEFAULT_GROUP = new TaskGroup();

    /** The one group of the lookups that belong to no panel set. */
    public static TaskGroup defaultGroup() {
        return DEFAULT_GROUP;
    }
}
