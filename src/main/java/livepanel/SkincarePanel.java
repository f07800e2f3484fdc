package livepanel;

import android.view.View;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import app.live.LiveBaseFragment;

/**
 * The skin-care tab of the live camera during a video consultation, on the customer's side: the
 * skin-care products that the advisor shows come with the call (SkinCareMessage); it puts no
 * makeup on the camera.
 */
public class SkincarePanel extends LiveBaseFragment {
    @Override
    public String getScreenName() {
        return "livecam_skincare";
    }

    /** It puts no makeup on the camera. */
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Nullable
    @Override
    public View getLayoutContainer() {
        return getView();
    }
}
