/*
 * Sends a signed-in user into a preview video consultation. checkBaAndEnter asks DoNetworkBA.isBA
 * about the user's id. A usable result starts a preview meeting with the returned id and finishes
 * the activity. A missing user or an empty result shows an error dialog whose confirm button
 * navigates back and finishes. The activity's CloseableHolder is closed from the callbacks once
 * the request settles.
 */
package app.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkBA;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.PromisedTask;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import app.common.ActivityUtils;

import app.core.CloseableHolder;

import app.ui.ActivityHelper;

import app.context.AppContextProvider;

public class OneOnOnePreviewUtility {
    public static void checkBaAndEnter(final BaseFragmentActivity baseActivity) {

        UserInfo userInfo = AccountManager.getUserInfo();
        // With no user info the request is never made and the holder is never fetched.
        if (userInfo == null) {
            showPreviewModeError(baseActivity);
            return;
        }
        final CloseableHolder holder = baseActivity.getCloseableHolder();
        DoNetworkBA.isBA(userInfo.id, true).done(new PromisedTask.Callback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
            @Override
            public void onDone(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                try {
                    // A null result or a null inner result counts as failure; the finally block
                    // closes the holder on both branches, even if the dialog or the meeting start
                    // throws.
                    if (result == null || result.getResult() == null) {
                        OneOnOnePreviewUtility.showPreviewModeError(baseActivity);
                    } else {
                        DoNetworkBA.IsBAResult meetingInfo = result.getResult();
                        // The numeric id becomes the meeting ID string, so 42 gives "42"; the
                        // activity finishes only after startMeeting returns.
                        joinMeeting(baseActivity, String.valueOf(meetingInfo.getId()));
                        baseActivity.finish();
                    }
                } finally {
                    holder.close();
                }
            }

            @Override
            public void onError(PromisedTask.TaskError e) {
                try {
                    // Logging sits inside try so the cleanup in finally still runs if logging
                    // throws.
                    DoNetworkManager.logger().log("OneOnOnePreviewUtility", "[onError]isBA:" + e);
                } finally {
                    // Availability is checked before posting and again on the UI thread, since the
                    // activity can stop being available in between; if either check fails, nothing
                    // here closes the holder or navigates.
                    if (ActivityUtils.from(baseActivity).isAvailable()) {
                        baseActivity.runOnUiThread(() -> {
                            if (ActivityUtils.from(baseActivity).isAvailable()) {
                                holder.close();
                                ActivityHelper.navigateBack(baseActivity);
                                baseActivity.finish();
                            }
                        });
                    }
                }
            }

        });

    }

    public static void showPreviewModeError(BaseFragmentActivity baseActivity) {
        showPreviewModeErrorDialog(baseActivity);
    }

    public static void startMeetingByCode(Activity activity, String code) {
        // Both meeting starters build a preview meeting of type 2 and pass true to startMeeting;
        // they differ only in setting a meeting code versus a meeting ID.
        MeetingInfo meetingInfo = new MeetingInfo.Builder().setPreview(true).setType(2).setMeetingCode(code).build();
        VideoConsultationUtility.startMeeting(activity, meetingInfo, true);
    }
    public static void joinMeeting(Activity baseActivity, String bBId) {
        startMeetingById(baseActivity, bBId);
    }
    public static void startMeetingById(Activity activity, String meetingID) {
        MeetingInfo meetingInfo = new MeetingInfo.Builder().setPreview(true).setType(2).setMeetingId(meetingID).build();
        VideoConsultationUtility.startMeeting(activity, meetingInfo, true);
    }
    public static void showPreviewModeErrorDialog(BaseFragmentActivity baseActivity) {
        String msg = AppContextProvider.getContext().getString(R.string.enter_preview_mode_error_message);
        // The listener ignores which dialog or button fired and always navigates back and
        // finishes.
        VideoConsultationUtility.showErrorDialog(baseActivity, msg, (dialog, which) -> {
            OneOnOnePreviewUtility.onPreviewErrorConfirmed(baseActivity, dialog, which);
        });
    }
    public static void onPreviewErrorConfirmed(BaseFragmentActivity baseActivity, DialogInterface dialog, int which) {
        ActivityHelper.navigateBack(baseActivity);
        baseActivity.finish();
    }
}
