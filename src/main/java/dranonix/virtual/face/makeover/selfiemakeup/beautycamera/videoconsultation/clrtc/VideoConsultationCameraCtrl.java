package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc;

import android.Manifest;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * The camera of a consultation call.
 */
public final class VideoConsultationCameraCtrl {
    private VideoConsultationCameraCtrl() {
    }

    /** A call needs the camera and the microphone. */
    public static Collection<String> getPrimaryPermissions() {
        return ImmutableList.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** It can pause during phone calls when it may read the phone state. */
    public static Collection<String> getSecondaryPermissions() {
        return ImmutableList.of(Manifest.permission.READ_PHONE_STATE);
    }

    // --- part camera ---

    /** The same as {@link #getPrimaryPermissions()}. */
    public static Collection<String> getRequiredPermissions() {
        return getPrimaryPermissions();
    }

    /** The same as {@link #getSecondaryPermissions()}. */
    public static Collection<String> getOptionalPermissions() {
        return getSecondaryPermissions();
    }
}
