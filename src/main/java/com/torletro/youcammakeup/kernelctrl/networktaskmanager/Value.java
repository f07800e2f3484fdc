/*
 * Values that requests send about this device and app: its language and the app's version.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import android.content.Context;
import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.Locale;

public final class Value {
    private Value() {
    }

    /** The device language with its country, e.g. en_US. */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getAppVersion() {
        try {
            Context context = Globals.getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
