package xt;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A single-value reactive source: RxJava's Single, with the operators under the names the app's
 * code calls them by.
 */
public class u_2<T> extends Single<T> {
    private final SingleSource<T> source;

    public u_2(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** fromCallable */
    public static <T> u_2<T> G(Callable<? extends T> callable) {
        return new u_2<>(Single.fromCallable(callable));
    }

    /** create: the source is run for each subscriber and hands its value or error to the emitter. */
    public static <T> u_2<T> m(OnSubscribe<T> source) {
        return new u_2<>(Single.create(emitter -> source.subscribe(new Emitter<>(emitter))));
    }

    /** The work of a source made with m. */
    public interface OnSubscribe<T> {
        void subscribe(io.reactivex.SingleEmitter<T> emitter) throws Exception;
    }

    private static final class Emitter<T> implements io.reactivex.SingleEmitter<T> {
        private final io.reactivex.SingleEmitter<T> emitter;

        Emitter(io.reactivex.SingleEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onSuccess(T value) {
            emitter.onSuccess(value);
        }

        @Override
        public void onError(Throwable error) {
            emitter.onError(error);
        }

        @Override
        public void setDisposable(Disposable disposable) {
            emitter.setDisposable(disposable);
        }

        @Override
        public void setCancellable(io.reactivex.functions.Cancellable cancellable) {
            emitter.setCancellable(cancellable);
        }

        @Override
        public boolean isDisposed() {
            return emitter.isDisposed();
        }

        @Override
        public boolean tryOnError(Throwable error) {
            return emitter.tryOnError(error);
        }
    }

    /** wraps another source */
    public static <T> u_2<T> I(SingleSource<T> source) {
        return source instanceof u_2 ? (u_2<T>) source : new u_2<>(source);
    }

    /** subscribeOn */
    public u_2<T> e0(Scheduler scheduler) {
        return new u_2<>(subscribeOn(scheduler));
    }

    /** observeOn */
    /** onErrorResumeNext: an error hands on to the source that resume makes of it. */
    public u_2<T> R(Function<? super Throwable, ? extends SingleSource<? extends T>> resume) {
        return new u_2<>(onErrorResumeNext(resume));
    }

    /** observeOn, under the name the face and look flows use. */
    public u_2<T> deliverOn(Scheduler scheduler) {
        return Q(scheduler);
    }

    /** subscribe, under the name the face and look flows use. */
    public io.reactivex.disposables.Disposable consume(io.reactivex.functions.Consumer<? super T> onSuccess, io.reactivex.functions.Consumer<? super Throwable> onError) {
        return c0(onSuccess, onError);
    }

    public u_2<T> Q(Scheduler scheduler) {
        return new u_2<>(observeOn(scheduler));
    }

    /** map */
    public <R> u_2<R> L(Function<? super T, ? extends R> mapper) {
        return new u_2<>(map(mapper));
    }

    /** retry: subscribes again after an error while the predicate holds for the attempt count and the error */
    public u_2<T> L(io.reactivex.functions.BiPredicate<? super Integer, ? super Throwable> retryPredicate) {
        return new u_2<>(retry(retryPredicate));
    }

    /** subscribe with an observer */
    public void b(SingleObserver<? super T> observer) {
        subscribe(observer);
    }

    // --- part purchase ---

    /** just */
    public static <T> u_2<T> K(T value) {
        return new u_2<>(Single.just(value));
    }

    /** flatMap */
    public <R> u_2<R> B(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new u_2<>(flatMap(mapper));
    }

    /** onErrorReturn */
    public u_2<T> T(Function<Throwable, ? extends T> valueForError) {
        return new u_2<>(onErrorReturn(valueForError));
    }

    /** doFinally */
    public u_2<T> r(io.reactivex.functions.Action action) {
        return new u_2<>(doFinally(action::run));
    }

    /** doAfterTerminate: the action runs once the value or the error has been handed on */
    public u_2<T> s(io.reactivex.functions.Action action) {
        return new u_2<>(doAfterTerminate(action::run));
    }

    /** cache */
    public u_2<T> g() {
        return new u_2<>(cache());
    }

    /** compose */
    public <R> u_2<R> g(io.reactivex.SingleTransformer<? super T, ? extends R> transformer) {
        return new u_2<>(compose(transformer));
    }

    /** ignoreElement */
    public a_2 i0() {
        return new a_2(ignoreElement());
    }

    /** subscribe with a consumer for the value and one for an error */
    /** subscribe(onEvent): the value or the error, one of them null. */
    public io.reactivex.disposables.Disposable a0(io.reactivex.functions.BiConsumer<? super T, ? super Throwable> onEvent) {
        return subscribe(onEvent);
    }

    public io.reactivex.disposables.Disposable c0(io.reactivex.functions.Consumer<? super T> onSuccess, io.reactivex.functions.Consumer<? super Throwable> onError) {
        return subscribe(onSuccess, onError);
    }

    /** subscribe with a consumer for the value and one for an error (as c0) */
    public io.reactivex.disposables.Disposable G0(io.reactivex.functions.Consumer<? super T> onSuccess, io.reactivex.functions.Consumer<? super Throwable> onError) {
        return c0(onSuccess, onError);
    }

    /** wraps another source (as I) */
    public static <T> u_2<T> of(SingleSource<T> source) {
        return I(source);
    }

    /** subscribe with a consumer for the value and one for an error (as c0) */
    public io.reactivex.disposables.Disposable J(io.reactivex.functions.Consumer<? super T> onSuccess, io.reactivex.functions.Consumer<? super Throwable> onError) {
        return c0(onSuccess, onError);
    }

    /** error */
    public static <T> u_2<T> y(Throwable error) {
        return new u_2<>(Single.<T>error(error));
    }

    // --- part: editor ---

    /** zipWith: this value and other's, combined */
    public <U, R> u_2<R> v0(SingleSource<? extends U> other,
            io.reactivex.functions.BiFunction<? super T, ? super U, ? extends R> zipper) {
        return new u_2<>(zipWith(other, zipper));
    }

    /** zip of two sources */
    public static <T1, T2, R> u_2<R> r0(SingleSource<? extends T1> first, SingleSource<? extends T2> second,
            io.reactivex.functions.BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return new u_2<>(Single.zip(first, second, zipper));
    }

    /** compose */
    public <R> u_2<R> i(io.reactivex.SingleTransformer<? super T, ? extends R> transformer) {
        return I(compose(transformer));
    }


    // --- part: editor ---

    // --- part camera ---

    /** zip of three sources */
    public static <T1, T2, T3, R> u_2<R> s0(SingleSource<? extends T1> first, SingleSource<? extends T2> second,
            SingleSource<? extends T3> third, io.reactivex.functions.Function3<? super T1, ? super T2, ? super T3, ? extends R> zipper) {
        return new u_2<>(Single.zip(first, second, third, zipper));
    }

    /** filter: the value when it passes the test, else no value */
    public Filtered<T> A(io.reactivex.functions.Predicate<? super T> predicate) {
        return new Filtered<>(filter(predicate));
    }

    /** flatMapObservable */
    public <R> n_2<R> D(Function<? super T, ? extends io.reactivex.ObservableSource<? extends R>> mapper) {
        return new n_2<>(flatMapObservable(mapper));
    }

    /** A source of at most one value. */
    /** Subscribes to the source that the supplier gives, anew for each subscriber. */
    public static <T> u_2<T> n(Callable<? extends SingleSource<? extends T>> supplier) {
        return new u_2<>(Single.defer(supplier));
    }

    /** Runs the task that the value maps to; completes when it does. */
    public a_2 C(Function<? super T, ? extends e_2> mapper) {
        return new a_2(flatMapCompletable(mapper));
    }

    // --- part screensB ---

    /** fromCallable, as G */
    public static <T> u_2<T> fromCallable(Callable<? extends T> callable) {
        return G(callable);
    }

    /** doOnError: the consumer sees the error, which still goes on to the subscriber */
    public u_2<T> u(io.reactivex.functions.Consumer<? super Throwable> onError) {
        return new u_2<>(doOnError(onError));
    }

    public static final class Filtered<T> {
        private final io.reactivex.Maybe<T> source;

        Filtered(io.reactivex.Maybe<T> source) {
            this.source = source;
        }

        /** toSingle: the value, or the given one when there is none */
        public u_2<T> v(T defaultValue) {
            return new u_2<>(source.toSingle(defaultValue));
        }

        /** observeOn */
        public Filtered<T> l(Scheduler scheduler) {
            return new Filtered<>(source.observeOn(scheduler));
        }

        /** map */
        public <R> Filtered<R> k(Function<? super T, ? extends R> mapper) {
            return new Filtered<>(source.map(mapper));
        }

        /** flatMapCompletable: runs the task that the value maps to; completes at once when there is no value */
        public a_2 h(Function<? super T, ? extends e_2> mapper) {
            return new a_2(source.flatMapCompletable(mapper));
        }
    }

    // --- part data (round 3) ---

    /** onErrorResumeNext: the other source's value when this one fails */
    public u_2<T> S(SingleSource<? extends T> other) {
        return new u_2<>(onErrorResumeNext(Single.wrap((SingleSource<T>) other)));
    }

    /** doOnSuccess */
    public u_2<T> w(io.reactivex.functions.Consumer<? super T> onSuccess) {
        return new u_2<>(doOnSuccess(onSuccess));
    }

    /** blockingGet: waits for the value (or throws the error). */
    public T f() {
        return blockingGet();
    }

    /** ignoreElement (as i0) */
    public a_2 J() {
        return i0();
    }

    /** ignoreElement (as i0) */
    public a_2 e0() {
        return i0();
    }

    // --- part: screensA ---

    /** flattenAsObservable: the value's items, one by one */
    public <U> n_2<U> F(Function<? super T, ? extends Iterable<? extends U>> mapper) {
        return new n_2<>(flattenAsObservable(mapper));
    }

    // --- part editor-shell-c ---

    /** subscribe with a consumer for the value only */
    public io.reactivex.disposables.Disposable b0(io.reactivex.functions.Consumer<? super T> onSuccess) {
        return subscribe(onSuccess);
    }
}
