package jr;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import permission.PermissionHelper2;

/**
 * Observers that hand a permission request's answer to its callback.
 */
public final class e_2 {
    private e_2() {
    }

    /** An observer that waits for nothing: the value is dropped, an error logged. */
    public static <T> SingleObserver<T> a() {
        return rxutil.RxObservers.empty();
    }

    public static SingleObserver<Boolean> b(PermissionHelper2.Callback callback) {
        return new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Boolean granted) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onDenied();
            }
        };
    }
}
