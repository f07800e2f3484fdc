package au;

import io.reactivex.disposables.Disposable;

/**
 * A running subscription that can be cancelled; b() tells whether it is.
 */
public interface b_2 {

    void dispose();

    boolean b();

    /**
     * Wraps an RxJava disposable.
     */
    static b_2 of(final Disposable disposable) {
        return new b_2() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean b() {
                return disposable.isDisposed();
            }
        };
    }
}
