/*
 * Binds the shared live colour panel to the hair colour: LiveColorEffectPanel applies its effect
 * in HAIR_DYE mode and logs page views as HairDye.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

/** The live makeup panel of the hair colour. */
public final class LiveHairColorPanel extends LiveColorEffectPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    @Override
    public YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.EventFeature.HairDye;
    }
}
