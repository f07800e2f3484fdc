// Stand-in for the native engine's kernel control, which loads and sets up the engine's native
// library and runs the beautifier's tasks: there is no native library here, so it has nothing to
// set up; a task is done when the stylist stand-in hands back its result, and the listeners hear
// of it then.
package com.torletro.youcammakeup.kernelctrl;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class KernelControl {
    private static final KernelControl INSTANCE = new KernelControl();

    /** Told of each beautifier task's result. */
    public interface Listener {
        void onTaskResult(BeautifierTaskInfo taskInfo);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private KernelControl() {
    }

    public static void initialize() {
    }

    public static KernelControl getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** A beautifier task ended with this result. */
    public void notifyTaskResult(BeautifierTaskInfo taskInfo) {
        for (Listener listener : listeners) {
            listener.onTaskResult(taskInfo);
        }
    }

    /** The one thread that the engine's set-up and release run on. */
    public Scheduler getScheduler() {
        return scheduler;
    }

    /** Drops the engine's state of the photo; the stand-in keeps none. */
    public void reset() {
    }
    /** Readies the engine before a camera screen uses it; the same as initialize. */
    public static void prepare() {
        initialize();
    }
}
