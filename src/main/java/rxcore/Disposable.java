package rxcore;

/** Something running that can be stopped: RxJava's Disposable. */
public interface Disposable extends io.reactivex.disposables.Disposable {

    /** Hands on to RxJava's disposable. */
    static Disposable of(io.reactivex.disposables.Disposable disposable) {
        return new Disposable() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }

    /** Nothing running: already stopped. */
    static Disposable a() {
        return of(io.reactivex.disposables.Disposables.disposed());
    }
}
