package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectManager;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import effects.EffectParams;

/**
 * The live retouch features: the modes of the retouch menu and the one-side variants that the
 * detail buttons pick (left/right, or upper/lower for lip height), the names under which their
 * strengths are kept, their analytics features, and putting a strength on the live camera, as the
 * camera's more-option dialog does: an effect task run on the camera's effect executor. What is
 * applied is also kept in the camera's EffectManager, from which the panel reads it back.
 */
public final class RetouchHelper {
    /** The retouch menu's modes, in the menu's order. */
    private static final List<BeautyMode> RETOUCH_MODES = Collections.unmodifiableList(Arrays.asList(
            BeautyMode.SKIN_SMOOTHER, BeautyMode.TEETH_WHITENER, BeautyMode.FACE_RESHAPE, BeautyMode.CHIN_RESHAPE,
            BeautyMode.FACE_WIDTH, BeautyMode.FACE_CHEEKBONE, BeautyMode.CHIN_LENGTH, BeautyMode.FACE_JAW,
            BeautyMode.NOSE_SIZE, BeautyMode.NOSE_LENGTH, BeautyMode.NOSE_BRIDGE, BeautyMode.NOSE_TIP,
            BeautyMode.NOSE_WIDTH, BeautyMode.NOSE_WING, BeautyMode.LIP_SIZE, BeautyMode.LIP_HEIGHT,
            BeautyMode.LIP_WIDTH, BeautyMode.LIP_PEAK, BeautyMode.EYE_SIZE, BeautyMode.EYE_HEIGHT,
            BeautyMode.EYE_WIDTH, BeautyMode.EYE_DISTANCE, BeautyMode.EYE_SLANT));

    /** Strengths by deep-link name; a mode never set has 0. */
    private static final Map<String, Integer> intensities = new ConcurrentHashMap<>();

    /** Whether the retouch strengths are a locked (premium) preview, as the panel last saved it. */
    private static volatile boolean locked;

    private RetouchHelper() {
    }

    public static List<BeautyMode> getRetouchModes() {
        return RETOUCH_MODES;
    }

    /** The mode's name in deep links ("panel_subtype") and the key of its strength. */
    public static String getDeepLinkName(BeautyMode mode) {
        return mode.name().toLowerCase(Locale.US);
    }

    /** The menu mode that a one-side variant belongs to; any other mode is its own. */
    public static BeautyMode getOverallMode(BeautyMode mode) {
        switch (mode) {
            case FACE_RESHAPE_LEFT:
            case FACE_RESHAPE_RIGHT:
                return BeautyMode.FACE_RESHAPE;
            case CHIN_RESHAPE_LEFT:
            case CHIN_RESHAPE_RIGHT:
                return BeautyMode.CHIN_RESHAPE;
            case EYE_SIZE_LEFT:
            case EYE_SIZE_RIGHT:
                return BeautyMode.EYE_SIZE;
            case LIP_HEIGHT_UPPER:
            case LIP_HEIGHT_LOWER:
                return BeautyMode.LIP_HEIGHT;
            default:
                return mode;
        }
    }

    /** Whether the mode's group has the left/overall/right buttons. */
    public static boolean hasDetailButtons(BeautyMode mode) {
        switch (getOverallMode(mode)) {
            case FACE_RESHAPE:
            case CHIN_RESHAPE:
            case EYE_SIZE:
            case LIP_HEIGHT:
                return true;
            default:
                return false;
        }
    }

    /**
     * The mode that a detail button picks in the group of mode: LEFT the left side (the upper
     * lip), RIGHT the right side (the lower lip), OVERALL the group's own mode; a mode without
     * detail buttons stays as it is.
     */
    public static BeautyMode getDetailMode(LiveRetouchPanel.DetailButton button, BeautyMode mode) {
        BeautyMode overall = getOverallMode(mode);
        if (!hasDetailButtons(overall) || button == LiveRetouchPanel.DetailButton.OVERALL) {
            return overall;
        }
        boolean left = button == LiveRetouchPanel.DetailButton.LEFT;
        switch (overall) {
            case FACE_RESHAPE:
                return left ? BeautyMode.FACE_RESHAPE_LEFT : BeautyMode.FACE_RESHAPE_RIGHT;
            case CHIN_RESHAPE:
                return left ? BeautyMode.CHIN_RESHAPE_LEFT : BeautyMode.CHIN_RESHAPE_RIGHT;
            case EYE_SIZE:
                return left ? BeautyMode.EYE_SIZE_LEFT : BeautyMode.EYE_SIZE_RIGHT;
            default:
                return left ? BeautyMode.LIP_HEIGHT_UPPER : BeautyMode.LIP_HEIGHT_LOWER;
        }
    }

    /** The feature that the analytics events name for the mode. */
    public static YMKFeatures.EventFeature getEventFeature(BeautyMode mode) {
        switch (mode) {
            case SKIN_SMOOTHER: return YMKFeatures.EventFeature.SkinSmoothener;
            case TEETH_WHITENER: return YMKFeatures.EventFeature.TeethWhitener;
            case FACE_RESHAPE_LEFT: return YMKFeatures.EventFeature.FaceReshaperLeft;
            case FACE_RESHAPE_RIGHT: return YMKFeatures.EventFeature.FaceReshaperRight;
            case CHIN_RESHAPE: return YMKFeatures.EventFeature.ChinReshaper;
            case CHIN_RESHAPE_LEFT: return YMKFeatures.EventFeature.ChinReshaperLeft;
            case CHIN_RESHAPE_RIGHT: return YMKFeatures.EventFeature.ChinReshaperRight;
            case FACE_WIDTH: return YMKFeatures.EventFeature.FaceWidth;
            case FACE_CHEEKBONE: return YMKFeatures.EventFeature.FaceCheekbone;
            case CHIN_LENGTH: return YMKFeatures.EventFeature.ChinLength;
            case FACE_JAW: return YMKFeatures.EventFeature.FaceJaw;
            case NOSE_SIZE: return YMKFeatures.EventFeature.NoseSize;
            case NOSE_LENGTH: return YMKFeatures.EventFeature.NoseLength;
            case NOSE_BRIDGE: return YMKFeatures.EventFeature.NoseBridge;
            case NOSE_TIP: return YMKFeatures.EventFeature.NoseTip;
            case NOSE_WIDTH: return YMKFeatures.EventFeature.NoseWidth;
            case NOSE_WING: return YMKFeatures.EventFeature.NoseWing;
            case LIP_SIZE: return YMKFeatures.EventFeature.LipSize;
            case LIP_HEIGHT: return YMKFeatures.EventFeature.LipHeight;
            case LIP_HEIGHT_UPPER: return YMKFeatures.EventFeature.LipHeightUpper;
            case LIP_HEIGHT_LOWER: return YMKFeatures.EventFeature.LipHeightLower;
            case LIP_WIDTH: return YMKFeatures.EventFeature.LipWidth;
            case LIP_PEAK: return YMKFeatures.EventFeature.LipPeak;
            case EYE_SIZE: return YMKFeatures.EventFeature.EyeEnlarger;
            case EYE_SIZE_LEFT: return YMKFeatures.EventFeature.EyeLeft;
            case EYE_SIZE_RIGHT: return YMKFeatures.EventFeature.EyeRight;
            case EYE_HEIGHT: return YMKFeatures.EventFeature.EyeHeight;
            case EYE_WIDTH: return YMKFeatures.EventFeature.EyeWidth;
            case EYE_DISTANCE: return YMKFeatures.EventFeature.EyeDistance;
            case EYE_SLANT: return YMKFeatures.EventFeature.EyeAngle;
            default: return YMKFeatures.EventFeature.FaceReshaper;
        }
    }

    public static void setIntensity(String deepLinkName, int intensity) {
        intensities.put(deepLinkName, intensity);
    }

    public static int getIntensity(String deepLinkName) {
        Integer intensity = intensities.get(deepLinkName);
        return intensity == null ? 0 : intensity;
    }

    public static void saveLockState(boolean isLocked) {
        locked = isLocked;
    }

    public static EffectParams createEffectParams(int intensity, BeautyMode mode) {
        return new EffectParams.Builder().setValue(intensity).build();
    }

    /** Puts the strength on the camera's effect engine and keeps it as the mode's live effect. */
    public static ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffect(CameraCtrl ctrl, BeautyMode mode, EffectParams params) {
        EffectManager.getInstance().setEffect(mode, params);
        ApplyEffectCtrl.ApplyTask task = ctrl.getSession().getEffectEngine().withMode(mode).withParams(params).build();
        return CameraCtrl.getEffectExecutor(ctrl).submit(task);
    }

    /** Takes every retouch strength off the camera (each set to 0) and out of the live effects. */
    public static void clearEffects(CameraCtrl ctrl) {
        EffectParams none = new EffectParams.Builder().setValue(0).build();
        for (BeautyMode mode : BeautyMode.values()) {
            if (getOverallMode(mode) != mode || RETOUCH_MODES.contains(mode)) {
                if (EffectManager.getInstance().hasEffect(mode)) {
                    applyEffect(ctrl, mode, none);
                    EffectManager.getInstance().clearEffect(mode, null);
                }
            }
        }
    }
}
