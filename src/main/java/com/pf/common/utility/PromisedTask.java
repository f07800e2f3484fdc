package com.pf.common.utility;

import io.reactivex.Single;

import xt.u_2;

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

    /** Runs the task when subscribed; an error of the task is the stream's error. */
    public u_2<TResult> flowable() {
        return u_2.I(Single.fromCallable(() -> {
            try {
                return run(param);
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new TaskError(t);
            }
        }));
    }

    /** A failure of a task. */
    public static class TaskError extends Exception {
        public TaskError(Throwable cause) {
            super(cause);
        }
    }
}
