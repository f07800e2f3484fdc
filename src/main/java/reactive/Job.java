package reactive;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

/**
 * Work that ends done or in an error: RxJava's Completable, with its operators under the names
 * that the app's code calls them by, each giving a Job again.
 */
public final class Job {
    private final Completable completable;

    private Job(Completable completable) {
        this.completable = completable;
    }

    /** The work of the action, run when the job is subscribed to. */
    public static Job fromCallable(Action work) {
        return new Job(Completable.fromAction(work));
    }

    public Job subscribeOn(Scheduler scheduler) {
        return new Job(completable.subscribeOn(scheduler));
    }

    public Job observeOn(Scheduler scheduler) {
        return new Job(completable.observeOn(scheduler));
    }

    public Disposable subscribe(Action onComplete, Consumer<? super Throwable> onError) {
        return completable.subscribe(onComplete, onError);
    }
}
