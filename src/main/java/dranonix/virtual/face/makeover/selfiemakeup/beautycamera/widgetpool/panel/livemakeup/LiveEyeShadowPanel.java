/*
 * Binds the shared live colour panel to the eye shadow: LiveColorEffectPanel applies its effect in
 * EYE_SHADOW mode and logs page views as EyeShadow.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

/** The live makeup panel of the eye shadow. */
public final class LiveEyeShadowPanel extends LiveColorEffectPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    @Override
    public YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.EventFeature.EyeShadow;
    }
}
