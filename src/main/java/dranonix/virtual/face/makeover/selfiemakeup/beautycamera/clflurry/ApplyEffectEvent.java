/*
 * Builds the YMK_Capture apply event with look and effect ids, an optional AI-transfer flag and,
 * in consultation mode, a source. The static helpers log one feature at a time: they set the
 * event's current feature, delegate to YMKApplyBaseEvent, and then clear the feature again.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import static com.pf.ymk.model.YMKFeatures.EventFeature.*;

import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.YMKFeatures.EventFeature;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyEffectEvent extends YMKApplyBaseEvent {
    public ApplyEffectEvent(boolean faceDetected) {
        super("YMK_Capture");

        // Replaces any params the superclass set with a fresh map.
        params = new HashMap<>();
        params.put("look_guid", EventHelper.getLookName());
        params.put("effect_guid", EventHelper.getLookId());

        if (faceDetected) {
            params.put("ai_transfer", yesOrNo(true));
        }

        if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            // In consultation mode any source other than these three is replaced by CM_GENERIC
            // before it is written into params.
            if (source != Source.AI_TRANSFER && source != Source.BARCODE_SCAN && source != Source.SHADE_FINDER_CAM) {
                source = Source.CM_GENERIC;
            }

            source.apply(params);
        }

        addCommonParams();
        // Put after addCommonParams, so "20" wins over any ver it wrote.
        params.put("ver", "20");
        ApplyEffectEvent.addWinkyLuxPage(params);
    }

    public static final List<EventFeature> reshaperFeatures = ImmutableList.of(
            FaceReshaper, FaceReshaperLeft, FaceReshaperRight,
            ChinReshaper, ChinReshaperLeft, ChinReshaperRight,
            FaceWidth, ChinLength, FaceForehead,
            NoseSize, NoseLength, NoseBridge, NoseTip, NoseWing, NoseWidth,
            EyeEnlarger, EyeLeft, EyeRight, EyeWidth, EyeHeight,
            EyeDistance, EyeAngle,
            LipReshape, LipWidth, LipHeight, LipHeightUpper, LipHeightLower, LipPeak
    );

    /**
     * Reshaper amounts are skipped only at exactly -1000, so -50 is still logged. Other features
     * are skipped at any value of -1 or below, so -1 is skipped and 0 is logged. The current
     * feature is cleared afterwards so later logging is not tagged with it.
     */
    public static void logFeature(EventFeature eventFeature, int featureAmount, YMKApplyBaseEvent eventLogger) {
        if (reshaperFeatures.contains(eventFeature)) {
            // Only care about whether it's default or not for reshaper.
            if (featureAmount == -1000) {
                return;
            }
        } else {
            // Other features are skipped at -1 or below.
            if (featureAmount <= -1) {
                return;
            }
        }
        eventLogger.setCurrentFeature(eventFeature);
        YMKApplyBaseEvent.logFeatureAmount(eventFeature, featureAmount, eventLogger);
        eventLogger.setCurrentFeature(null);
    }

    @WorkerThread
    public static void logFeatureState(EventFeature eventFeature, MakeupState.BeautyModeSettings settings, ApplyEffectEvent eventLogger) {
        eventLogger.setCurrentFeature(eventFeature);
        YMKApplyBaseEvent.logFeatureSettings(eventFeature, settings, eventLogger);
        eventLogger.setCurrentFeature(null);
    }

    public static void addWinkyLuxPage(Map<String, String> mParams){
        // Adds page only for a free sample; otherwise the map is left untouched.
        if (WinkyLuxHelper.isInWinkyMode()) {
            mParams.put("page", "winkylux_free_sample");
        }
    }

    @Override
    public YMKApplyBaseEvent buildEvent() {
        // finishParams runs before the superclass builds the event.
        finishParams();

        return super.buildEvent();
    }

    public void addFaceAttribute() {
        addBaseParams();
        // Runs after prepareParams and always records "yes".
        params.put("face_attribute", yesOrNo(true));
    }
}
