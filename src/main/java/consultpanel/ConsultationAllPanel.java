package consultpanel;

import android.view.View;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import app.live.LiveBaseFragment;

/**
 * The ALL tab of the camera's consultation mode: every feature of the consultation's products at
 * once, so the panel names no single beauty mode.
 */
public class ConsultationAllPanel extends LiveBaseFragment {
    @Override
    public String getScreenName() {
        return "livecam_consultation_all";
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
