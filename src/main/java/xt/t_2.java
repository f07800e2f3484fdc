package xt;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Where reactive work runs: RxJava's Scheduler, handing each call on to the one it wraps.
 */
public final class t_2 extends Scheduler {
    private final Scheduler scheduler;

    public t_2(@NonNull Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @NonNull
    @Override
    public Worker createWorker() {
        return scheduler.createWorker();
    }

    @Override
    public long now(@NonNull TimeUnit unit) {
        return scheduler.now(unit);
    }

    @Override
    public void start() {
        scheduler.start();
    }

    @Override
    public void shutdown() {
        scheduler.shutdown();
    }
}
