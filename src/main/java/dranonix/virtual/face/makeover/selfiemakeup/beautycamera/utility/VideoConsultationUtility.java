package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;
import android.content.Intent;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes;

/**
 * Helpers of the one-on-one video consultation: its log and the start of a meeting.
 */
public final class VideoConsultationUtility {
    private VideoConsultationUtility() {
    }

    /**
     * Opens the consultation call screen for the meeting that the given intent carries.
     */
    public static void startOneOnOne(Activity activity, Intent intent) {
        Intent call = new Intent().setComponent(VideoConsultationRoutes.videoConsultation);
        if (intent.getExtras() != null) {
            call.putExtras(intent.getExtras());
        }
        activity.startActivity(call);
    }

    /**
     * The consultation log, under one tag prefix so that a call's steps can be read together.
     */
    public static final class VideoConsultationLogger {
        private static final String PREFIX = "VideoConsultation.";

        private VideoConsultationLogger() {
        }

        public static void info(String tag, String message) {
            Log.info(PREFIX + tag, message);
        }

        public static void error(String tag, String message) {
            Log.error(PREFIX + tag, message);
        }
    }
}
