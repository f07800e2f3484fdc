/*
 * Carries the two settings of a SKU fetch in final fields, filled once from a Builder whose
 * setters chain and whose build() copies them; a built query's fields cannot be reassigned, and
 * one builder can build several queries.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import com.pf.common.network.NetworkTaskManager;

/** How a SKU fetch runs (SkuManager.fetchSkus): its download priority and the lookups it belongs to. */
public final class SkuQuery {
    public final NetworkTaskManager.TaskPriority priority;
    public final com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskContext;

    /**
     * Package-private, so code outside this package gets a query only through Builder.build().
     */
    SkuQuery(Builder builder) {
        priority = builder.priority;
        taskContext = builder.taskContext;
    }

    public static final class Builder {
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        /**
         * Each builder makes a fresh task group, so two queries share a group only when the caller
         * passes the same one to setTaskContext.
         */
        private com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskContext =
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.createTaskGroup();

        public Builder setPriority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setTaskContext(com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskContext) {
            this.taskContext = taskContext;
            return this;
        }

        public SkuQuery build() {
            return new SkuQuery(this);
        }
    }
}
