package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

/** The live makeup panel of the eye colour. */
public final class LiveEyeContactPanel extends LiveColorEffectPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    public YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.EventFeature.EyeColor;
    }
}
