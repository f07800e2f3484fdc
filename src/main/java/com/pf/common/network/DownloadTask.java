package com.pf.common.network;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;


/**
 * A file download: its work runs once, on the task manager's thread, from the first start; while
 * it runs it is known to {@link DownloadTaskManager} under its key, and callers can follow its
 * progress (0 to 1) and outcome.
 */
public final class DownloadTask {

    /** The download's work: it reports its progress (0 to 1) and gives the finished download. */
    public interface Work {
        Result run(Reporter reporter) throws Exception;
    }

    /** Told how far a download is, from 0 to 1. */
    public interface Reporter {
        void report(double fraction);
    }

    /** How far a download is. */
    public static final class Progress extends Download.Progress {
        private final double fraction;

        public Progress(double fraction) {
            super(fraction);
            this.fraction = fraction;
        }

        /** From 0 (nothing yet) to 1 (all of it). */
        public double getFraction() {
            return fraction;
        }
    }

    private static final NetworkTaskManager TASK_MANAGER = new NetworkTaskManager();

    private final DownloadKey key;
    private final NetworkTaskManager.TaskPriority priority;
    private final Work work;
    private final SettableFuture<Result> future = SettableFuture.create();
    private final List<Consumer<Progress>> progressListeners = new CopyOnWriteArrayList<>();
    private boolean started;

    public DownloadTask(DownloadKey key, NetworkTaskManager.TaskPriority priority, Work work) {
        this.key = key;
        this.priority = priority;
        this.work = work;
    }

    /** Starts the download, once; the future gives its result or its error. */
    public synchronized ListenableFuture<Result> start() {
        if (!started) {
            started = true;
            DownloadTaskManager.started(key, this);
            TASK_MANAGER.submit(priority, () -> {
                try {
                    future.set(work.run(this::reportProgress));
                } catch (Throwable t) {
                    future.setException(t);
                } finally {
                    DownloadTaskManager.ended(key, this);
                }
            });
        }
        return future;
    }

    /**
     * The download's result; its progress is handed to onProgress on the scheduler while it runs.
     * Subscribing starts the download if it is not running yet.
     */
    public Single<Result> progress(Consumer<Progress> onProgress, Scheduler scheduler) {
        return Single.create(emitter -> {
            Consumer<Progress> listener = fraction -> scheduler.scheduleDirect(() -> {
                try {
                    onProgress.accept(fraction);
                } catch (Exception ignored) {
                    // a listener's failure does not stop the download
                }
            });
            progressListeners.add(listener);
            emitter.setCancellable(() -> progressListeners.remove(listener));
            ListenableFuture<Result> result = start();
            result.addListener(() -> {
                progressListeners.remove(listener);
                try {
                    emitter.onSuccess(result.get());
                } catch (java.util.concurrent.ExecutionException e) {
                    emitter.tryOnError(e.getCause());
                } catch (InterruptedException e) {
                    emitter.tryOnError(e);
                }
            }, Runnable::run);
        });
    }

    private void reportProgress(double fraction) {
        Progress progress = new Progress(fraction);
        for (Consumer<Progress> listener : progressListeners) {
            try {
                listener.accept(progress);
            } catch (Exception ignored) {
                // see progress
            }
        }
    }

    /** A finished download: the file written, which is also where the download was asked to go. */
    public static final class Result extends Download.Result {
        private final File file;

        public Result(File file) {
            super(file);
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public File getDestination() {
            return file;
        }

        /** The path of the file (or folder) that the download wrote. */
        public String getPath() {
            return file.getAbsolutePath();
        }
    }
}
