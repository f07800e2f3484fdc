package com.perfectcorp.utility;

import android.app.Activity;

import permissions.PermissionHelper2;

/**
 * Starts the permission requests of the app's screens.
 */
public final class PermissionHelperEx {

    private PermissionHelperEx() {
    }

    /** A request of the activity whose denial shows the message. */
    public static PermissionHelper2.PermissionRequest builder(Activity activity, int deniedMessageId) {
        return new PermissionHelper2.PermissionRequest(activity, deniedMessageId);
    }
}
