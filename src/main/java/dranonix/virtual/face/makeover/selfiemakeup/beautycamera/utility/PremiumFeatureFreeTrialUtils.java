package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;

/**
 * How many times each paid feature's free trial has been used on this device, kept in the app's
 * preferences (as text, the form in which the counts are stored).
 */
public final class PremiumFeatureFreeTrialUtils {

    /** The paid features that offer free uses. */
    public enum FreeTrialFeature {
        BLEMISH,
        BODY_TUNER,
        CONCEALER,
        EYE_BAG,
        EYE_LASHES,
        /** The premium lip colour patterns. */
        LIP_COLOR,
        LIP_PLUMPER,
        PORE_REMOVAL,
        SHINE,
        TEETH_WHITENER,
        WRINKLE_REMOVAL;

        /** The feature's name, as logs tell it. */
        public String getFeatureName() {
            return name();
        }

        /** The beauty mode that draws the feature (featureOf's reverse). */
        public BeautyMode getBeautyMode() {
            for (BeautyMode mode : BeautyMode.values()) {
                if (featureOf(mode) == this) {
                    return mode;
                }
            }
            return BeautyMode.UNDEFINED;
        }
    }

    // The free uses the editor offers and counts.

    /** Whether the feature has free uses left: fewer used than the allowance the content server's cloud settings give it. */
    public static boolean isTrialAvailable(FreeTrialFeature feature) {
        return Integer.parseInt(getUsedCount(feature)) < getAllowance(feature);
    }

    /** The feature's free-use allowance (CloudExportHelper's export value; -1 while it is not loaded). */
    public static int getAllowance(FreeTrialFeature feature) {
        switch (feature) {
            case BLEMISH:
                return CloudExportHelper.blemishValue();
            case BODY_TUNER:
                return CloudExportHelper.bodyTunerValue();
            case CONCEALER:
                return CloudExportHelper.concealerValue();
            case EYE_BAG:
                return CloudExportHelper.eyebagValue();
            case EYE_LASHES:
                return CloudExportHelper.eyelashValue();
            case LIP_COLOR:
                return CloudExportHelper.lipColorValue();
            case LIP_PLUMPER:
                return CloudExportHelper.lipPlumperValue();
            case PORE_REMOVAL:
                return CloudExportHelper.poreValue();
            case SHINE:
                return CloudExportHelper.shineValue();
            case TEETH_WHITENER:
                return CloudExportHelper.teethWhitenValue();
            default:
                return CloudExportHelper.wrinkleValue();
        }
    }

    /** Whether the mode may be used for free: it has a free trial, and it is applied already or has free uses left. */
    public static boolean isFreeTrialUsable(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state, BeautyMode mode, boolean applied) {
        FreeTrialFeature feature = featureOf(mode);
        return feature != null && (applied || isTrialAvailable(feature));
    }

    /** The modes that offer free uses. */
    public static java.util.List<BeautyMode> getTrialModes() {
        java.util.List<BeautyMode> modes = new java.util.ArrayList<>();
        for (FreeTrialFeature feature : FreeTrialFeature.values()) {
            modes.add(feature.getBeautyMode());
        }
        return modes;
    }

    /** A free use of a mode that a state makes. */
    public static final class TrialItem {
        public final BeautyMode mode;

        TrialItem(BeautyMode mode) {
            this.mode = mode;
        }

        /** The use as a saved photo records it (its mode). */
        public BeautyMode toSaveItem() {
            return mode;
        }
    }

    /** The free use of the mode that the state makes, with the source it came from. */
    public static TrialItem getTrialItem(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state, BeautyMode mode,
            @androidx.annotation.Nullable String source) {
        return new TrialItem(mode);
    }

    /** A photo was saved with these free uses (modes): each one is counted. */
    public static void applyFreeTrial(java.util.List<?> savedItems, @androidx.annotation.Nullable Object step) {
        for (Object item : savedItems) {
            if (item instanceof BeautyMode) {
                recordUsage((BeautyMode) item);
            }
        }
    }

    /** The state uses a free use of the mode: it is counted (a mode without a free trial counts nothing). */
    public static void applyFreeTrial(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state, BeautyMode mode) {
        if (isFreeTrialUsed(state, mode, false)) {
            recordUsage(mode);
        }
    }

    /** Tells the listeners the stored count of each feature (after the counts may have changed elsewhere). */
    public static void refreshTrialState() {
        for (FreeTrialFeature feature : FreeTrialFeature.values()) {
            String used = getUsedCount(feature);
            for (FreeTrialListener listener : listeners) {
                listener.onUsageCountChange(feature, used);
            }
        }
    }

    /** Readies the counts for a screen: its listeners hear the stored counts. */
    public static void init() {
        refreshTrialState();
    }

    /** Told when a free-trial feature's count of used free uses changes. */
    public interface FreeTrialListener {
        void onUsageCountChange(FreeTrialFeature feature, String usedCount);
    }

    private static final java.util.List<FreeTrialListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void addListener(FreeTrialListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(FreeTrialListener listener) {
        listeners.remove(listener);
    }

    private static final String PREFS = "premium_feature_free_trial";

    private PremiumFeatureFreeTrialUtils() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored count of used free uses, "0" when none was used. */
    public static String getUsedTrialCount(FreeTrialFeature feature) {
        return prefs().getString(feature.name(), "0");
    }

    public static String getUsedTimes(FreeTrialFeature feature) {
        return getUsedTrialCount(feature);
    }

    public static String getUsedCount(FreeTrialFeature feature) {
        return getUsedTrialCount(feature);
    }

    /** The free-trial feature of a beauty mode, or null when the mode has no free trial. */
    public static FreeTrialFeature featureOf(BeautyMode mode) {
        switch (mode) {
            case BLEMISH_REMOVAL:
                return FreeTrialFeature.BLEMISH;
            case BODY_TUNER:
                return FreeTrialFeature.BODY_TUNER;
            case CONCEALER:
                return FreeTrialFeature.CONCEALER;
            case EYE_BAG_REMOVAL:
                return FreeTrialFeature.EYE_BAG;
            case EYE_LASHES:
                return FreeTrialFeature.EYE_LASHES;
            case LIP_STICK:
                return FreeTrialFeature.LIP_COLOR;
            case LIP_PLUMPER:
                return FreeTrialFeature.LIP_PLUMPER;
            case PORE_REMOVAL:
                return FreeTrialFeature.PORE_REMOVAL;
            case SHINE_REMOVAL:
                return FreeTrialFeature.SHINE;
            case TEETH_WHITENER:
                return FreeTrialFeature.TEETH_WHITENER;
            case WRINKLE_REMOVAL:
                return FreeTrialFeature.WRINKLE_REMOVAL;
            default:
                return null;
        }
    }

    /**
     * Whether the state uses a free trial of the premium feature: the feature has a trial, and it
     * is applied (or the state holds its settings).
     */
    public static boolean isFreeTrialUsed(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state, BeautyMode mode, boolean applied) {
        return featureOf(mode) != null && (applied || state.getSettings(mode) != null);
    }

    /**
     * Counts one more free use of the mode's feature, and tells the listeners the new count; a use
     * counted while one was left makes the mode free on the editor's photo until it is saved
     * (EditViewActivity.freeTrialModes). A mode without a free trial counts nothing.
     */
    public static void recordUsage(BeautyMode mode) {
        final FreeTrialFeature feature = featureOf(mode);
        if (feature != null) {
            if (isTrialAvailable(feature) && !EditViewActivity.freeTrialModes.contains(mode)) {
                EditViewActivity.freeTrialModes.add(mode);
            }
            final String usedCount = String.valueOf(Integer.parseInt(getUsedCount(feature)) + 1);
            prefs().edit().putString(feature.name(), usedCount).apply();
            for (FreeTrialListener listener : listeners) {
                listener.onUsageCountChange(feature, usedCount);
            }
        }
    }
}
