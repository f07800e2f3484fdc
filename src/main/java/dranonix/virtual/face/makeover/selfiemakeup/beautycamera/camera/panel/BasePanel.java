package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

import java.util.Collections;

import app.live.LiveBaseFragment;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A panel of the live camera's looks tabs (looks, favourites): a live panel of no one feature that
 * knows the camera it works on and owns the subscriptions it makes while its view lives. A look is
 * put on the camera through {@link #applyLook}.
 */
public abstract class BasePanel extends LiveBaseFragment {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Ends with the panel's view. */
    @Override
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

    /** Told that the live session's look changed (a live event): the panel shows the look now worn. */
    public void refreshLiveLook() {
    }

    /** Told whether the camera takes photos (true) or records video; a panel whose looks follow overrides it. */
    public void setPhotoMode(boolean isPhoto) {
    }

    @Override
    public String getScreenName() {
        return "livecam_looks";
    }

    /** A looks panel serves no one feature. */
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Override
    public View getLayoutContainer() {
        return getView();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * The task that puts the look on the camera, built on executor: when it runs, the camera's
     * makeup becomes the look (CameraMakeupState) in place of each feature's own; the task tells
     * its look (getLook).
     */
    public static ListenableFuture<ApplyEffectCtrl.ApplyTask> applyLook(@NonNull ApplyEffectCtrl.ApplyRequest request,
                                                                        @NonNull YMKPrimitiveData.Look look,
                                                                        @NonNull NetworkTaskManager.TaskGroup taskGroup,
                                                                        @NonNull ListeningExecutorService executor) {
        return executor.submit(() -> new LookTask(look));
    }

    /** The change that applies a whole look. */
    private static final class LookTask extends ApplyEffectCtrl.BatchTask {
        private final YMKPrimitiveData.Look look;

        LookTask(YMKPrimitiveData.Look look) {
            super(Collections.emptyList());
            this.look = look;
        }

        @Override
        public ApplyEffectCtrl.ApplyTask call() {
            CameraMakeupState.getInstance().applyLook(look.getGuid());
            return this;
        }

        @Nullable
        @Override
        public YMKPrimitiveData.Look getLook() {
            return look;
        }
    }
}
