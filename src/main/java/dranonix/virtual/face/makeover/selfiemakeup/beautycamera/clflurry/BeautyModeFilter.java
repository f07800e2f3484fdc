/*
 * Decides, for analytics, whether the user's current makeup differs from the look they started
 * from. The set of modes checked depends on the look source: edit modes when editing, otherwise
 * camera modes minus the excluded ones and FACE_ART_LAYER_2. When no named look applies, any
 * active mode counts as a change. Otherwise each mode the look uses is compared setting by
 * setting.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;

import threading.ThreadUtils;

public class BeautyModeFilter {
    public static final Iterable<BeautyMode> editModes = MakeupState.EDIT_MODES;

    /**
     * Built once at class load. FluentIterable.filter gives a live view, so both filters run again
     * on every iteration.
     */
    public static final Iterable<BeautyMode> cameraModes = FluentIterable.from(ApplyEffectCtrl.LIVE_MODES)
            .filter(Predicates.not(Predicates.in(ApplyEffectCtrl.EXCLUDED_MODES)))
            .filter(Predicates.not(Predicates.in(ImmutableList.of(BeautyMode.FACE_ART_LAYER_2))));

    // Won't return true if there are modes that are in the look, but not in the modes to iterate over.
    public static boolean hasAnyEditMode(MakeupState makeupState) {
        for (BeautyMode mode : getActiveModes()) {
            if (makeupState.hasMode(mode)) {
                return true;
            }
        }
        return false;
    }

    // True for a MakeupCam look other than the default original looks.
    public static boolean isMakeupCamSource(boolean sourceIsMakeupCam) {
        // All four must hold: the caller's flag, a MakeupCam look source, a non-empty look id, and
        // an id other than "default_original_looks".
        return sourceIsMakeupCam
                && EventHelper.getLookSource() == EventHelper.LookSource.MAKEUP_CAM
                && !TextUtils.isEmpty(EventHelper.getLookId())
                && !"default_original_looks".equals(EventHelper.getLookId());
    }

    @WorkerThread
    public static boolean hasLookChanged(final MakeupState makeupState, boolean sourceIsMakeupCam) {
        // Enforces the @WorkerThread contract at run time, before any look is loaded.
        ThreadUtils.checkWorkerThread();
        // In these cases no look is loaded and compared; any active mode in the state counts as
        // changed.
        if (TextUtils.isEmpty(EventHelper.getLookName()) || "original".equals(EventHelper.getLookName()) || isMakeupCamSource(sourceIsMakeupCam)) {
            return hasAnyEditMode(makeupState);
        }
        MakeupState lookState = MakeupState.fromLook(EventHelper.getLookName(), null);
        for (BeautyMode mode : getActiveModes()) {
            if (!lookState.hasMode(mode)) {
                // Skip modes the look doesn't use.
                continue;
            }
            if (!makeupState.hasMode(mode)) {
                // A mode of the look is missing.
                return true;
            }
            MakeupState.BeautyModeSettings makeupSettings = makeupState.getSettings(mode);
            MakeupState.BeautyModeSettings lookSettings = lookState.getSettings(mode);
            // A mode whose look settings are null counts as unchanged. Otherwise any difference
            // reported by isSameAs ends the scan with true.
            if (lookSettings != null && !lookSettings.isSameAs(makeupSettings)) {
                return true;
            }
        }
        return false;
    }

    public static Iterable<BeautyMode> getActiveModes() {
        // The look source is read on every call, so the mode set follows its latest value.
        return EventHelper.getLookSource() == EventHelper.LookSource.EDIT ? editModes : cameraModes;
    }
}
