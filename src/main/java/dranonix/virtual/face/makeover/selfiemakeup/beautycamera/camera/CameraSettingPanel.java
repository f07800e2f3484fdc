package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.view.View;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import app.live.LiveBaseFragment;

/**
 * The live panel while no makeup category is picked (LiveCategory.NONE): it shows no feature's
 * lists, so the camera's own controls (shutter, photo or video) are left the room; it knows
 * whether the camera records video, which its screen name tells.
 */
public class CameraSettingPanel extends LiveBaseFragment {
    private boolean videoMode;

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    @Override
    public String getScreenName() {
        return videoMode ? "livecam_video" : "livecam_photo";
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    /** The panel has no view of its own. */
    @Nullable
    @Override
    public View getLayoutContainer() {
        return getView();
    }
}
