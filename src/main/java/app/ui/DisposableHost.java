/*
 * Something that ends the subscriptions handed to it when it ends itself.
 */
package app.ui;

import app.reactive.Disposable;

public interface DisposableHost {
    void addDisposable(Disposable disposable);

    /** Takes an RxJava subscription the same way. */
    default void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposable instanceof Disposable) {
            addDisposable((Disposable) disposable);
            return;
        }
        addDisposable(new Disposable() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        });
    }
}
