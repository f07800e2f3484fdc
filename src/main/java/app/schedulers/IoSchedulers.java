/*
 * Schedulers over the app's own executors: hands on to RxJava's Schedulers.from.
 */
package app.schedulers;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public final class IoSchedulers {
    private IoSchedulers() {
    }

    /** A scheduler whose workers run their tasks on executor. */
    public static Scheduler from(Executor executor) {
        final io.reactivex.Scheduler scheduler = Schedulers.from(executor);
        return new Scheduler() {
            @NonNull
            @Override
            public Worker createWorker() {
                return scheduler.createWorker();
            }
        };
    }
}
