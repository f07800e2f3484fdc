package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face;

import androidx.annotation.Nullable;

import com.pf.common.utility.Log;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import facedata.FaceRect;

/**
 * Notes, while the face alignment setting is on, which face a look was applied to on the whole
 * photo: the look, the face's rectangle and landmarks, and its place among the photo's faces.
 */
public final class FaceAlignmentRecorder {
    private static final String TAG = "FaceAlignmentRecorder";

    private FaceAlignmentRecorder() {
    }

    public static void record(BeautifierTaskInfo taskInfo, FaceRect rect, @Nullable Object landmarks, int faceIndex, int faceCount) {
        if (!PreferenceHelper.isFaceAlignmentEnabled()) {
            return;
        }
        Log.d(TAG, "look " + taskInfo.getLookId() + " applied to face " + (faceIndex + 1) + " of " + faceCount
                + " at " + rect.getRect().toShortString() + (landmarks != null ? " with landmarks" : " without landmarks"));
    }
}
