package com.torletro.youcammakeup.kernelctrl;

import com.pf.common.utility.Log;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.helpers.MakeupItemLoader;

/**
 * Reads ahead, off the main thread, the data that the editor's panels open with (the makeup item
 * tree and the panel list), so that the first panel does not wait for it. start queues the reads
 * once per process; flush runs whatever is queued on the warmer's own thread.
 */
public final class CacheWarmer {
    /** The warmer as its (Kotlin-style) callers reach it. */
    public static final Companion Companion = new Companion();

    private static final String TAG = "CacheWarmer";
    private static final Queue<Read> pending = new ArrayDeque<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "CacheWarmer"));
    private static boolean started;

    private CacheWarmer() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** Queues the reads, the first time only. */
        public void start() {
            synchronized (pending) {
                if (started) {
                    return;
                }
                started = true;
                pending.add(() -> MakeupItemLoader.loadMakeupTree().get());
                pending.add(() -> MakeupItemLoader.loadPanelList().subscribeWith(new io.reactivex.observers.DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object value) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.w(TAG, "panel list not read ahead", error);
                    }
                }));
            }
        }

        /** Runs the queued reads now, one after another; a failed read is only logged. */
        public void flush() {
            synchronized (pending) {
                Read read;
                while ((read = pending.poll()) != null) {
                    final Read task = read;
                    executor.execute(() -> {
                        try {
                            task.run();
                        } catch (Exception e) {
                            Log.w(TAG, "read ahead failed", e);
                        }
                    });
                }
            }
        }
    }

    private interface Read {
        void run() throws Exception;
    }
}
