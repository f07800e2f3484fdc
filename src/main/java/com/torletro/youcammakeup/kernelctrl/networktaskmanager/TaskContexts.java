package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import androidx.annotation.NonNull;

/** The context a network task runs in: the data domain whose database it reads and writes. */
public final class TaskContexts {
    private TaskContexts() {
    }

    /** Cancels the unfinished tasks of every task group, as a screen that ran them ends. */
    public static void releaseAll() {
        NetworkTaskManager.TaskGroup.releaseAll();
    }

    public static class TaskContext {
        /** Tasks of the app's own (built-in) data. */
        public static final TaskContext BUILT_IN = new TaskContext(DataDomainHelper.DataDomain.BUILT_IN);

        private final DataDomainHelper.DataDomain dataDomain;

        public TaskContext(@NonNull DataDomainHelper.DataDomain dataDomain) {
            this.dataDomain = dataDomain;
        }

        public DataDomainHelper.DataDomain getDataDomain() {
            return dataDomain;
        }
    }
}
