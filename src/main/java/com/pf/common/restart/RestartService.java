package com.pf.common.restart;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Restarts the program from its launcher activity after a failure it can't go on from, telling the
 * user why.
 */
public final class RestartService {

    private RestartService() {
    }

    public static void restartWithMessage(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }

    private static final String EXTRA_NEXT = "RestartService.next";
    private static final String EXTRA_REASON = "RestartService.reason";
    private static final String EXTRA_INFO = "RestartService.info";

    /**
     * Starts the program again from its launcher activity in a new task, which then goes on to
     * next (when given); the activity finishes and the old process ends (Robolectric only records the
     * kill). The launcher finds the next activity, the reason
     * and the restart's information on its intent.
     */
    public static void restart(android.app.Activity activity, String reason, Intent next) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null) {
            return;
        }
        android.os.Bundle info = new android.os.Bundle();
        info.putLong("time", System.currentTimeMillis());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(EXTRA_INFO, info)
                .putExtra(EXTRA_REASON, reason == null ? "" : reason);
        if (next != null) {
            launch.putExtra(EXTRA_NEXT, new Intent(next).setFlags(0));
        }
        activity.startActivity(launch);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** The restart's information when the intent comes from a restart; null otherwise. */
    public static android.os.Bundle getRestartInfo(Intent intent) {
        return intent == null ? null : intent.getBundleExtra(EXTRA_INFO);
    }

    /** The activity that the restart goes on to; null when none. */
    public static Intent getNextActivity(Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(EXTRA_NEXT);
    }

    /** Why the program was restarted; "" when it was not. */
    public static String getReason(Intent intent) {
        String reason = intent == null ? null : intent.getStringExtra(EXTRA_REASON);
        return reason == null ? "" : reason;
    }
}
