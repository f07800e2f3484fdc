package com.torletro.youperfect.pfphotoedit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import toast.ToastHelper;

/** Tells the user that a step of the layer editor failed. */
public final class EditErrorHandler {

    private EditErrorHandler() {
    }

    public static void handleError() {
        Globals.runOnUiThread(() -> ToastHelper.show(Globals.getAppContext().getString(R.string.more_error)));
    }
}
