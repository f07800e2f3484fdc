/*
 * Values that requests send about this device and app: its language, model, screen, time zone,
 * ids and the app's version.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.Locale;
import java.util.TimeZone;

public final class Value {
    public static final String MODEL = Build.MODEL;
    public static final String VENDOR = Build.MANUFACTURER;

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

    /** The device's id for this app (Android's ANDROID_ID); empty when there is none. */
    public static String getPhoneId() {
        return getHardwareId(Globals.getContext());
    }

    public static String getHardwareId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /** The screen's longer side over its shorter one, e.g. 2.17. */
    public static String getScreenRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longer = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shorter = Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        return String.format(Locale.US, "%.2f", (float) longer / shorter);
    }

    /** Width x height in pixels, e.g. 1080x2340. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** The versions of the content formats that this app reads. */
    public static final class Versions {
        private Versions() {
        }

        public static final String CONTENT = "8.0";
    }

    /** The makeup collections' content format that this app reads. */
    public static final class MakeupCollection {
        private MakeupCollection() {
        }

        public static final String VERSION = "1.0";
    }

    /** The locale the app's pages are asked in: the device language with its country (as getLanguage). */
    public static String getLocale() {
        return getLanguage();
    }
}
