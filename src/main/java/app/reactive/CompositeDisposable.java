/*
 * Holds subscriptions and ends them all at once; hands on to RxJava's CompositeDisposable, so a
 * subscription added after dispose is ended at once.
 */
package app.reactive;

public final class CompositeDisposable {
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public boolean add(io.reactivex.disposables.Disposable disposable) {
        return disposables.add(disposable);
    }

    public void dispose() {
        disposables.dispose();
    }

    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
