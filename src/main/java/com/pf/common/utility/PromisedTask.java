package com.pf.common.utility;

import io.reactivex.Single;


/**
 * A task that computes a result from a parameter; flowable() runs it when subscribed.
 */
public abstract class PromisedTask<TParam, TProgress, TResult> {

    private TParam param;

    public abstract TResult run(TParam param) throws Throwable;

    /** The parameter that flowable() runs the task with. */
    public PromisedTask<TParam, TProgress, TResult> withParam(TParam param) {
        this.param = param;
        return this;
    }

    /** Gives the task its parameter; it runs once a callback is set with done. */
    public PromisedTask<TParam, TProgress, TResult> execute(TParam param) {
        return withParam(param);
    }

    /** Runs the task when subscribed; an error of the task is the stream's error. */
    public Single<TResult> flowable() {
        return Single.fromCallable(this::call);
    }

    private TResult call() throws Exception {
        try {
            return run(param);
        } catch (Exception e) {
            throw e;
        } catch (Throwable t) {
            throw new TaskError(t);
        }
    }

    /**
     * Runs the task in the background and hands its result, null too (a Void task's), or its
     * failure to the consumers on the main thread.
     */
    private void inBackground(io.reactivex.functions.Consumer<TResult> onDone, io.reactivex.functions.Consumer<Throwable> onError) {
        Single.fromCallable(() -> java.util.Optional.ofNullable(call())).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> onDone.accept(result.orElse(null)), onError);
    }

    /** A failure of a task. */
    public static class TaskError extends Exception {
        public String message;
        /** The HTTP status of the failure, or ERROR_NO_STATUS. */
        public int errorCode = ERROR_NO_STATUS;

        public TaskError() {
        }

        public TaskError(Throwable cause) {
            super(cause);
            errorCode = errorCode(cause);
        }

        /** The error with the message. */
        public TaskError withMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public String getMessage() {
            return message != null ? message : super.getMessage();
        }
    }

    /** Told the result of a task that succeeded. */
    public interface DoneCallback<TResult> {
        void onDone(TResult result);
    }

    /**
     * Runs the task in the background (or waits for its chain) and hands its result to the
     * callback on the main thread; a failure is logged and the callback is not told.
     */
    public PromisedTask<TParam, TProgress, TResult> done(final DoneCallback<TResult> callback) {
        whenDone(callback::onDone, throwable -> Log.e("PromisedTask", throwable));
        return this;
    }

    /** The error code of a failure without an HTTP status. */
    public static final int ERROR_NO_STATUS = -1;

    /** Told, on the main thread, the result that a chained task computed. */
    public void afterComplete(TResult result) {
    }

    /** Told, on the main thread, that the chain failed, with the HTTP status or ERROR_NO_STATUS. */
    public void onError(int errorCode) {
    }

    /** Told, on the main thread, that the task before this one in the chain was cancelled. */
    public void onCancelled() {
    }

    /**
     * Runs this task in the background, then the next task on the main thread with this task's
     * result, and tells the next task its result (afterComplete) or the failure (onError).
     */
    public <R> PromisedTask<TResult, ?, R> then(final PromisedTask<TResult, ?, R> next) {
        next.chained = true;
        whenDone(result -> {
                    R value;
                    try {
                        value = next.run(result);
                        if (next.reportedError != null) {
                            throw next.reportedError;
                        }
                    } catch (Throwable t) {
                        Log.e("PromisedTask", t);
                        next.onError(errorCode(t));
                        next.settle(null, t);
                        return;
                    }
                    next.afterComplete(value);
                    next.settle(value, null);
                }, throwable -> {
                    Log.e("PromisedTask", throwable);
                    if (throwable instanceof java.util.concurrent.CancellationException) {
                        next.onCancelled();
                    } else {
                        next.onError(errorCode(throwable));
                    }
                    next.settle(null, throwable);
                });
        return next;
    }

    /** The HTTP status of the failure, found along its causes, or ERROR_NO_STATUS. */
    public static int errorCode(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof HttpRequest.HttpStatusException) {
                return ((HttpRequest.HttpStatusException) t).code;
            }
        }
        return ERROR_NO_STATUS;
    }



    /** The task as a single-value stream that runs in the background. */
    public Single<TResult> toSingle() {
        return flowable().subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /** Told the result of a task, or its failure, which is told as no result unless overridden. */
    public abstract static class TaskCallback<TResult> implements DoneCallback<TResult> {
        public void onError(Throwable error) {
            onDone(null);
        }
    }

    /**
     * Runs the task in the background (or waits for its chain) and hands its result, or its
     * failure, to the callback on the main thread.
     */
    public PromisedTask<TParam, TProgress, TResult> done(final TaskCallback<TResult> callback) {
        whenDone(callback::onDone, callback::onError);
        return this;
    }

    /** Told, on the main thread, the result of a task or its failure as a TaskError. */
    public abstract static class Callback<TResult> extends TaskCallback<TResult> {
        /** Told the failure; hands its HTTP status (or ERROR_NO_STATUS) on to onError(int). */
        public void onError(TaskError error) {
            onError(error.errorCode);
        }

        /** Told the HTTP status of the failure, or ERROR_NO_STATUS. */
        public void onError(int errorCode) {
        }

        @Override
        public final void onError(Throwable error) {
            onError(asTaskError(error));
        }
    }

    /** Set by then() on the task that runs after another; it then runs only with that result. */
    private boolean chained;
    private boolean settled;
    private TResult settledValue;
    private Throwable settledError;
    private TaskError reportedError;
    private final java.util.List<Object[]> waiting = new java.util.ArrayList<>();

    /** Called by a chained task's run(): the chain fails with the error once run() returns. */
    public void reportError(TaskError error) {
        reportedError = error;
    }

    @SuppressWarnings("unchecked")
    private void settle(TResult value, Throwable error) {
        settled = true;
        settledValue = value;
        settledError = error;
        for (Object[] pair : waiting) {
            deliver((io.reactivex.functions.Consumer<TResult>) pair[0], (io.reactivex.functions.Consumer<Throwable>) pair[1]);
        }
        waiting.clear();
    }

    private void deliver(io.reactivex.functions.Consumer<TResult> onDone, io.reactivex.functions.Consumer<Throwable> onError) {
        try {
            if (settledError != null) {
                onError.accept(settledError);
            } else {
                onDone.accept(settledValue);
            }
        } catch (Exception e) {
            Log.e("PromisedTask", e);
        }
    }

    /**
     * Hands the result or the failure to the consumers on the main thread: a chained task's once
     * the chain reaches it, any other's after running it in the background.
     */
    private void whenDone(io.reactivex.functions.Consumer<TResult> onDone, io.reactivex.functions.Consumer<Throwable> onError) {
        if (!chained) {
            inBackground(onDone, onError);
        } else if (settled) {
            deliver(onDone, onError);
        } else {
            waiting.add(new Object[]{onDone, onError});
        }
    }

    private static TaskError asTaskError(Throwable throwable) {
        return throwable instanceof TaskError ? (TaskError) throwable : new TaskError(throwable);
    }

    /** Runs the task (or waits for its chain) and tells the callback on the main thread. */
    public PromisedTask<TParam, TProgress, TResult> done(final Callback<TResult> callback) {
        whenDone(callback::onDone, throwable -> callback.onError(asTaskError(throwable)));
        return this;
    }

    /** Runs the task on this thread and returns its result. */
    public TResult get() throws TaskError {
        try {
            return run(param);
        } catch (TaskError e) {
            throw e;
        } catch (Throwable t) {
            throw new TaskError(t);
        }
    }
}
