package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;
import xt.a_2;

/**
 * Brings the server's settings up to date in the background.
 */
public final class ConfigSync {
    private ConfigSync() {
    }

    /** Fetches the settings when the stored ones are due (as CloudSettingUtils decides); done when read. */
    public static a_2 sync() {
        return a_2.A(() -> CloudSettingUtils.INSTANCE.query().get())
                .R(io.reactivex.schedulers.Schedulers.io());
    }
}
