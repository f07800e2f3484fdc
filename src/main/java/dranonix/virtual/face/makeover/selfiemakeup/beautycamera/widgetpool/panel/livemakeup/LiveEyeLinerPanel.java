/*
 * Binds the shared live colour panel to the eyeliner: LiveColorEffectPanel applies its effect in
 * EYE_LINES mode and logs page views as EyeLiner.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

/** The live makeup panel of the eyeliner. */
public final class LiveEyeLinerPanel extends LiveColorEffectPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LINES;
    }

    @Override
    public YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.EventFeature.EyeLiner;
    }
}
