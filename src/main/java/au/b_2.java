package au;

import io.reactivex.disposables.Disposable;

/**
 * A running subscription that can be cancelled: RxJava's Disposable under the app's name; b()
 * tells whether it is cancelled.
 */
public interface b_2 extends app.reactive.Disposable, tasks.TaskHandle {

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
            public boolean isDisposed() {
                return disposable.isDisposed();
            }

            @Override
            public boolean b() {
                return disposable.isDisposed();
            }
        };
    }


    void dispose();
}
