package disposables;

import io.reactivex.disposables.Disposable;

/**
 * A load that runs: disposing it stops it, and its result is not delivered.
 */
public final class LoadDisposable implements Disposable {
    private final Disposable disposable;

    public LoadDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void dispose() {
        disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
