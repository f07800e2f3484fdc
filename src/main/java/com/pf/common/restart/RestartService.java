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
}
