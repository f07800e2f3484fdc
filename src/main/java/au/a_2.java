package au;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A set of running subscriptions cancelled together: RxJava's CompositeDisposable, with c() to
 * add one.
 */
public final class a_2 implements b_2 {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Adds the subscription; it is cancelled at once when the set is already disposed. */
    public boolean c(Disposable disposable) {
        return disposables.add(disposable);
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }

    @Override
    public boolean b() {
        return isDisposed();
    }
}
