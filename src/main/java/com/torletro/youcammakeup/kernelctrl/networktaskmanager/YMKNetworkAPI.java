/*
 * The content server's API: its base address, the one setting that every request starts from
 * (preference SERVER_URL; "" when unset, so requests fail), and the status that each response
 * reports.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class YMKNetworkAPI {
    private YMKNetworkAPI() {
    }

    public enum ResponseStatus {
        OK,
        ERROR
    }

    public static String getServerUrl() {
        return Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).getString("SERVER_URL", "");
    }
}
