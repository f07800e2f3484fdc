package j00;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A set of subscriptions that are cancelled together (RxJava's CompositeDisposable).
 */
public final class h_2 {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public CompositeDisposable disposables() {
        return disposables;
    }
}
