package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A panel of the live camera's bottom bar: it knows the camera it works on and owns the
 * subscriptions it makes while its view lives.
 */
public abstract class BasePanel extends Fragment {
    public CameraController cameraCtrl;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Ends with the panel's view. */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Sets the panel's view up for the bar: a panel that is always visible shows at once. */
    public void setupViews() {
        final View view = getView();
        if (view != null && isAlwaysVisible()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Told when the panel is shown or hidden in the bar. */
    @CallSuper
    public void onVisibilityChanged(boolean isVisible) {
    }

    /** A panel that stays shown whatever tab is picked. */
    public boolean isAlwaysVisible() {
        return false;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
