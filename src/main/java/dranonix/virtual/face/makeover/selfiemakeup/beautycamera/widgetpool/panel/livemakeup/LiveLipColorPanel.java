/*
 * Binds the shared live colour panel to the lipstick: LiveColorEffectPanel applies its effect in
 * LIP_STICK mode and logs page views as LipColor.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

/** The live makeup panel of the lipstick. */
public final class LiveLipColorPanel extends LiveColorEffectPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.LIP_STICK;
    }

    @Override
    public YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.EventFeature.LipColor;
    }
}
