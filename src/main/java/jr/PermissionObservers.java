package jr;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import permission.PermissionHelper2;

/**
 * Observers that hand a permission request's answer to its callback.
 */
public final class PermissionObservers {
    private PermissionObservers() {
    }

    /** Hands the answer to the callback: granted to onGranted, refused or failed to onDenied. */
    public static SingleObserver<Boolean> toCallback(PermissionHelper2.Callback callback) {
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
