package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.view.View;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;


/**
 * The live camera's effects tab (the effect packs of the paging panels); an effect is no makeup
 * of the face, so the panel names no beauty mode.
 */
public class EffectsPagingPanel extends LiveEffectPanel {
    @Override
    public String getScreenName() {
        return "livecam_effects";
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
