package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.core.CloseableHolder;
import app.ui.CameraHostActivity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;

/**
 * The screen of a skin-care camera fragment (skin analysis, acne camera): it shows the fragment
 * over the whole screen and is the fragment's camera host, through the screen's support.
 */
public abstract class SkinCareCameraHost extends BaseFragmentActivity implements CameraHostActivity {
    /** The camera fragment that the screen shows. */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, createFragment()).commit();
        }
    }

    @Override
    public CloseableHolder showLoading(long timeoutMillis, int messageResId) {
        return support.showLoading(timeoutMillis, messageResId);
    }

    @Override
    public CloseableHolder openBusySession() {
        return support.openBusySession();
    }

    @Override
    public CloseableHolder openCustomBusySession(long timeoutMillis, int messageResId) {
        return support.openCustomBusySession(timeoutMillis, messageResId);
    }

    @Override
    public CloseableHolder createSessionHost() {
        return support.createSessionHost();
    }

    @Override
    public void manage(io.reactivex.disposables.Disposable disposable) {
        support.manage(disposable);
    }

    @Override
    public void runWhenReady(Runnable task) {
        support.runWhenReady(task);
    }
}
