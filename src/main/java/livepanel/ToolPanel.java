package livepanel;

import android.view.View;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import app.live.LiveBaseFragment;

/**
 * The tools tab of the live camera during a video consultation, on the customer's side: the
 * make-up tools (not tried on the face) that the advisor shows come with the call (ToolMessage).
 */
public class ToolPanel extends LiveBaseFragment {
    @Override
    public String getScreenName() {
        return "livecam_tool";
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
