package com.torletro.youcammakeup.kernelctrl.sku;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;

/** A request for the SKU tree of one type and locale, and how its SKUs are merged into the tables. */
public final class SkuTreeQuery {
    private SkuTreeQuery() {
    }

    public static final class Request {
        public final String type;
        public final String locale;
        public final TaskContexts.TaskContext taskContext;
        /** The id SkuManager.isTaskCancelled is asked about while the SKUs are merged. */
        public final long taskId;
        /** The status a new or changed SKU gets unless it keeps "DOWNLOAD". */
        public final String defaultStatus;

        Request(Builder builder) {
            type = builder.type;
            locale = builder.locale;
            taskContext = builder.taskContext;
            taskId = builder.taskId;
            defaultStatus = builder.defaultStatus;
        }

        public static final class Builder {
            private String type;
            private String locale;
            private TaskContexts.TaskContext taskContext = TaskContexts.TaskContext.BUILT_IN;
            private long taskId;
            private String defaultStatus = "NEW";

            public Builder setType(String type) {
                this.type = type;
                return this;
            }

            public Builder setLocale(String locale) {
                this.locale = locale;
                return this;
            }

            public Builder setTaskContext(TaskContexts.TaskContext taskContext) {
                this.taskContext = taskContext;
                return this;
            }

            public Builder setTaskId(long taskId) {
                this.taskId = taskId;
                return this;
            }

            public Builder setDefaultStatus(String defaultStatus) {
                this.defaultStatus = defaultStatus;
                return this;
            }

            public Request build() {
                return new Request(this);
            }
        }
    }
}
