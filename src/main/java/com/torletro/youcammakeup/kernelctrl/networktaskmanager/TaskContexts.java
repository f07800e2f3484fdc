package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import androidx.annotation.NonNull;

/** The context a network task runs in: the data domain whose database it reads and writes. */
public final class TaskContexts {
    private TaskContexts() {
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
