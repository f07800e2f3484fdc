package xt;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Completable;
import io.reactivex.Scheduler;

/**
 * A deferred task that only completes (or fails), built on RxJava's Completable.
 */
public class a_2 implements e_2 {

    private final Completable completable;

    public a_2(@NonNull Completable completable) {
        this.completable = completable;
    }

    public Completable completable() {
        return completable;
    }

    /** A task that is already done. */
    public static a_2 k() {
        return new a_2(Completable.complete());
    }

    /** Runs the action when subscribed. */
    public static a_2 D(final io.reactivex.functions.Action action) {
        return new a_2(Completable.fromAction(action::run));
    }

    /** Hands the outcome on the scheduler. */
    public a_2 J(Scheduler scheduler) {
        return new a_2(completable.observeOn(scheduler));
    }

    /** The task as the transformer makes it (a hang-up guard, ...). */
    public a_2 l(io.reactivex.CompletableTransformer transformer) {
        return new a_2(completable.compose(transformer));
    }

    /** Runs the next task after this one. */
    public a_2 e(a_2 next) {
        return new a_2(completable.andThen(next.completable));
    }

    /** Gives the values of the source after this task. */
    public <T> n_2<T> f(io.reactivex.ObservableSource<T> next) {
        return new n_2<>(completable.andThen(next));
    }

    /** Gives the value of the source after this task. */
    public <T> u_2<T> g(io.reactivex.SingleSource<T> next) {
        return u_2.I(completable.andThen(next));
    }

    /** Runs once and hands the same outcome to every subscriber. */
    /** An error ends the work as completed (the error is dropped). */
    public a_2 onErrorComplete() {
        return new a_2(completable().onErrorComplete());
    }

    public a_2 j() {
        return new a_2(completable.cache());
    }

    /** Subscribes with an action for completion and a consumer for an error. */
    public Disposable P(final io.reactivex.functions.Action onComplete, final Consumer<? super Throwable> onError) {
        return completable.subscribe(onComplete::run, onError::accept);
    }

    /** Runs the next task after this one. */
    public a_2 e(e_2 next) {
        return new a_2(completable.andThen(next));
    }

    @Override
    public void subscribe(io.reactivex.CompletableObserver observer) {
        completable.subscribe(observer);
    }

    /** fromCallable: runs the work when subscribed; its result is dropped */
    public static a_2 A(java.util.concurrent.Callable<?> work) {
        return new a_2(Completable.fromCallable(work));
    }

    /** subscribeOn */
    public a_2 R(Scheduler scheduler) {
        return new a_2(completable.subscribeOn(scheduler));
    }


    /** doOnError */
    public a_2 u(Consumer<? super Throwable> onError) {
        return new a_2(completable.doOnError(onError::accept));
    }

    /** doOnComplete */
    public a_2 s(io.reactivex.functions.Action onComplete) {
        return new a_2(completable.doOnComplete(onComplete::run));
    }

    /** doFinally */
    public a_2 r(io.reactivex.functions.Action action) {
        return new a_2(completable.doFinally(action::run));
    }

    /** doOnSubscribe */
    public a_2 w(io.reactivex.functions.Consumer<? super io.reactivex.disposables.Disposable> onSubscribe) {
        return new a_2(completable.doOnSubscribe(onSubscribe));
    }

    /** merge: completes when every task has */
    public static a_2 I(Iterable<? extends e_2> tasks) {
        return new a_2(Completable.merge(tasks));
    }

    /** mergeArray: the tasks run together; completes when every one has */
    public static a_2 G(io.reactivex.CompletableSource... tasks) {
        return new a_2(Completable.mergeArray(tasks));
    }

    /** fromFuture: done when the future is, failing as it fails */
    public static a_2 B(com.google.common.util.concurrent.ListenableFuture<?> future) {
        return new a_2(Completable.fromFuture(future));
    }

    /** Subscribes with an action for completion and a consumer for an error (as P). */
    public Disposable subscribe(final io.reactivex.functions.Action onComplete, final Consumer<? super Throwable> onError) {
        return P(onComplete, onError);
    }

    /** defer: builds the task when subscribed */
    public static a_2 n(final java.util.concurrent.Callable<? extends io.reactivex.CompletableSource> supplier) {
        return new a_2(Completable.defer(supplier));
    }

    /** fromAction (as D) */
    public static a_2 z(final io.reactivex.functions.Action action) {
        return D(action);
    }

    /** fromObservable: done when the source completes, failing as it fails (its items are dropped) */
    public static <T> a_2 C(io.reactivex.ObservableSource<T> source) {
        return new a_2(Completable.fromObservable(source));
    }

    /** error: a task that fails with the given error */
    public static a_2 y(final Throwable error) {
        return new a_2(Completable.error(error));
    }

    /** toSingle: gives the supplier's value once this task is done */
    public <T> u_2<T> V(final java.util.concurrent.Callable<? extends T> supplier) {
        return u_2.I(completable.toSingle(supplier));
    }

    /** toSingleDefault: gives the value once this task is done */
    public <T> u_2<T> W(final T value) {
        return u_2.I(completable.toSingleDefault(value));
    }

    /** onErrorComplete: an error ends the task as done */
    public a_2 K() {
        return new a_2(completable.onErrorComplete());
    }

    /** subscribe with no callbacks */
    public Disposable N() {
        return completable.subscribe();
    }

    /** doOnDispose */
    public a_2 t(final io.reactivex.functions.Action onDispose) {
        return new a_2(completable.doOnDispose(onDispose::run));
    }

    /** doOnTerminate, before the subscriber hears the end (as x) */
    public a_2 q(final io.reactivex.functions.Action onTerminate) {
        return x(onTerminate);
    }

    /** doOnTerminate: runs after completion or error */
    public a_2 x(final io.reactivex.functions.Action onTerminate) {
        return new a_2(completable.doOnTerminate(onTerminate::run));
    }

    /** subscribe with the given observer */
    public void b(final io.reactivex.CompletableObserver observer) {
        completable.subscribe(observer);
    }

    /** Subscribes with an action for completion and a consumer for an error (as P). */
    public Disposable runOn(final io.reactivex.functions.Action onComplete, final Consumer<? super Throwable> onError) {
        return P(onComplete, onError);
    }
}
