package app.helpers;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.pf.ymk.model.SkuBeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * What screen readers are told of the live panels' rows.
 */
public final class ViewVisibilityUtils {
    private ViewVisibilityUtils() {
    }

    /** The feature's name as a screen reader says it, e.g. "Eye shadow". */
    public static String getFeatureName(SkuBeautyMode.FeatureMode mode) {
        return Globals.getAppContext().getString(featureNameRes(mode));
    }

    @StringRes
    private static int featureNameRes(SkuBeautyMode.FeatureMode mode) {
        switch (mode) {
            case BLUSH:
                return R.string.feature_name_blush;
            case EYE_BROW:
                return R.string.feature_name_eye_brow;
            case EYE_CONTACT:
                return R.string.feature_name_eye_contact;
            case EYE_LASH:
                return R.string.feature_name_eye_lash;
            case MASCARA:
                return R.string.feature_name_mascara;
            case EYE_LINE:
                return R.string.feature_name_eye_line;
            case EYE_SHADOW:
                return R.string.feature_name_eye_shadow;
            case FACE_CONTOUR_PATTERN:
                return R.string.feature_name_face_contour;
            case FACE_HIGHLIGHT:
                return R.string.feature_name_face_highlight;
            case HAIR_DYE:
                return R.string.feature_name_hair_dye;
            case LIPSTICK:
                return R.string.feature_name_lipstick;
            case SKIN_TONE:
                return R.string.feature_name_skin_tone;
            case UNDEFINED:
            default:
                return R.string.feature_name_undefined;
        }
    }

    /** As getFeatureName. */
    public static String describeMode(SkuBeautyMode.FeatureMode mode) {
        return getFeatureName(mode);
    }

    /** The feature's shown name, as a spoken description names it (getFeatureName). */
    public static String getModeDescription(SkuBeautyMode.FeatureMode mode) {
        return getFeatureName(mode);
    }

    // Screen-reader order of the live panels.

    /** Has a screen reader visit view just before the view of nextId; a missing view is skipped. */
    public static void setTraversalBefore(View view, @IdRes int nextId) {
        if (view != null) {
            view.setAccessibilityTraversalBefore(nextId);
        }
    }

    public static void setAccessibilityTraversal(View view, @IdRes int nextId) {
        setTraversalBefore(view, nextId);
    }

    public static void anchorTo(View view, @IdRes int nextId) {
        setTraversalBefore(view, nextId);
    }

    public static void linkTraversal(View view, @IdRes int nextId) {
        setTraversalBefore(view, nextId);
    }

    public static void setVisibility(View view, @IdRes int nextId) {
        setTraversalBefore(view, nextId);
    }

    /** Moves the screen reader's focus to view; a missing view is skipped. */
    public static void requestAccessibilityFocus(View view) {
        if (view != null) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }
}
