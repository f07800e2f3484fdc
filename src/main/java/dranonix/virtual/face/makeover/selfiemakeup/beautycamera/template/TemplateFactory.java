/*
 * Hands its arguments to TemplateSelection.create, which adds the live camera's current setting
 * for the mode.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import androidx.annotation.Nullable;

import com.pf.makeupcam.camera.MakeupEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

/**
 * The one-brand panels' name for making a TemplateSelection.
 */
public final class TemplateFactory {
    /**
     * Only static members; never instantiated.
     */
    private TemplateFactory() {
    }

    public static TemplateSelection create(MakeupEffectCtrl settings, BeautyMode mode, @Nullable ItemSubType subType, boolean advisor) {
        // settings must not be null, since getSetting is called on it here.
        return TemplateSelection.create(settings, mode, subType, advisor);
    }
}
