/*
 * The network tasks that a screen starts, grouped under one handle.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

public final class TaskManager {
    /** The handle of the tasks started outside any session. */
    private static final Handle DEFAULT = new Handle();

    private TaskManager() {
    }

    /** A group of network tasks. */
    public static final class Handle {
    }

    public static Handle getInstance() {
        return DEFAULT;
    }
}
