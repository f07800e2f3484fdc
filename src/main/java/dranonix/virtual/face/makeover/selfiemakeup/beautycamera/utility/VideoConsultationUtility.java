package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;
import w.dialogs.AlertDialog;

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
     * Opens the call screen for the meeting; preview opens it without a live call.
     */
    public static void startCall(Activity activity, MeetingInfo meetingInfo, boolean preview) {
        activity.startActivity(new Intent().setComponent(VideoConsultationRoutes.videoConsultation)
                .putExtra("MEETING_INFO", meetingInfo)
                .putExtra("PREVIEW", preview));
    }

    /**
     * Whether this app is older than the lowest version that the server serves; versions are
     * compared number by number ("2.10" is newer than "2.9"). An unknown minimum requires nothing.
     */
    public static boolean isUpdateRequired(String minimumVersion) {
        return minimumVersion != null && !minimumVersion.isEmpty()
                && compareVersions(Value.getAppVersion(), minimumVersion) < 0;
    }

    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static void showUpdateRequiredDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(activity.getString(R.string.consultation_update_required))
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onOk)
                .setCancelable(false)
                .show();
    }

    public static void showMinAgeDialog(Activity activity, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onOk)
                .setCancelable(false)
                .show();
    }

    /** The credits do not pay one minute: the user may top up or leave. */
    public static void showInsufficientCreditDialog(Activity activity, DialogInterface.OnClickListener onCancel,
                                                    DialogInterface.OnClickListener onDismiss) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(activity.getString(R.string.consultation_insufficient_credit))
                .setNegativeButton(activity.getString(R.string.consultation_cancel), onCancel)
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onDismiss)
                .setCancelable(false)
                .show();
    }

    /** The credits pay only a few minutes: the user may leave or call anyway. */
    public static void showLowCreditDialog(Activity activity, DialogInterface.OnClickListener onContinue,
                                           DialogInterface.OnClickListener onAccept, long credit, int fee) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(activity.getString(R.string.consultation_low_credit, credit / fee))
                .setNegativeButton(activity.getString(R.string.consultation_cancel), onContinue)
                .setPositiveButton(activity.getString(R.string.consultation_call_anyway), onAccept)
                .setCancelable(false)
                .show();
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

    // --- part editor ---

    /** Tells the user what went wrong; the one button is given onOk. */
    public static void showErrorDialog(Activity activity, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onOk)
                .setCancelable(false)
                .show();
    }

    /** The same as startCall. */
    public static void startMeeting(Activity activity, MeetingInfo meetingInfo, boolean preview) {
        startCall(activity, meetingInfo, preview);
    }

    // --- part data ---

    private static volatile boolean inVideoConsultation;

    /** Whether a video consultation call is going on; the call screen sets it while it runs. */
    public static boolean isInVideoConsultation() {
        return inVideoConsultation;
    }

    public static void setInVideoConsultation(boolean inCall) {
        inVideoConsultation = inCall;
    }
}
