/*
 * Wraps an RxJava Single so that chains of operators keep this type: each operator applies the
 * step to the Single and wraps the returned Single in a new instance, leaving the receiver
 * unchanged. Nothing runs until subscribe or blockingGet.
 */
package xt;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A single-value request that hands on to RxJava's Single, whose operators keep this type, so a
 * chain of them can be returned where this type is asked for.
 */
public final class BaseEffectPanel<T> implements RxResultType<T> {
    private final Single<T> single;

    private BaseEffectPanel(Single<T> single) {
        this.single = single;
    }

    public static <T> BaseEffectPanel<T> just(T value) {
        return new BaseEffectPanel<>(Single.just(value));
    }

    public static <T> BaseEffectPanel<T> fromCallable(Callable<? extends T> callable) {
        // The callable runs again for each subscription, not once here.
        return new BaseEffectPanel<>(Single.fromCallable(callable));
    }

    public BaseEffectPanel<T> subscribeOn(Scheduler scheduler) {
        return new BaseEffectPanel<>(single.subscribeOn(scheduler));
    }

    public BaseEffectPanel<T> observeOn(Scheduler scheduler) {
        return new BaseEffectPanel<>(single.observeOn(scheduler));
    }

    public BaseEffectPanel<T> doOnSuccess(Consumer<? super T> onSuccess) {
        return new BaseEffectPanel<>(single.doOnSuccess(onSuccess));
    }

    public Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }

    public T blockingGet() {
        // Blocks the calling thread until the answer arrives; a failure is thrown from here.
        return single.blockingGet();
    }

    public BaseEffectPanel<T> timeout(long timeout, TimeUnit unit) {
        // Without an answer within the timeout, the subscriber gets a TimeoutException instead.
        return new BaseEffectPanel<>(single.timeout(timeout, unit));
    }

    /**
     * As a SingleSource, an instance can be passed to Single operators such as flatMap.
     */
    @Override
    public void subscribe(SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
