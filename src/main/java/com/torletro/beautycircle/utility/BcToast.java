package com.torletro.beautycircle.utility;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The social library's short messages; ToastUtils shows them. */
public final class BcToast {

    private BcToast() {
    }

    public static void show(int messageResId) {
        ToastUtils.show(Globals.getAppContext().getString(messageResId));
    }
}
