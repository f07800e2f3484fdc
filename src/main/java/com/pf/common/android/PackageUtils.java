package com.pf.common.android;

import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import android.os.Build;

/** Facts about the device's installed packages. */
public final class PackageUtils {

    /** The Play Store, which in-app purchases go through. */
    private static final String PLAY_STORE = "com.android.vending";

    private PackageUtils() {
    }

    /** Whether in-app purchases can be made here: the Play Store is installed. */
    public static boolean isIapAvailable() {
        try {
            Globals.getAppContext().getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIapSupported() {
        return isIapAvailable();
    }


    // --- part screens ---

    /** This app's package name. */
    public static String getPackageName() {
        return Globals.getAppContext().getPackageName();
    }


    // --- part data ---

    /** Whether this is the app under its own package, not an edition under another name. */
    public static boolean isPrimaryPackage() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.class.getPackage().getName()
                .equals(Globals.getAppContext().getPackageName());
    }


    /**
     * Whether the optional permissions (storage) must be held too: only before scoped storage
     * (Android 10) does saving a photo need them.
     */
    public static boolean isOptionalPermissionRequired() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /** Whether the features that only the app's own package offers are on here. */
    public static boolean isSupportedPackage() {
        return isPrimaryPackage();
    }

    // --- part ui ---

    /** Whether an app store that sells the premium items is on this device. */
    public static boolean isStoreSupported() {
        return isIapAvailable();
    }

    // --- part: editorB ---

    /** Whether an app store that sells the premium items is on this device. */
    public static boolean isStoreAvailable() {
        return isIapAvailable();
    }


    // --- part data (round 3) ---

    /** Whether this is the shop edition of the app: a package named for its shop. */
    public static boolean isShopBuild() {
        return Globals.getAppContext().getPackageName().endsWith(".shop");
    }

    // --- part: screensA ---

    /** An edition under another package: it may not offer what only the app's own package does. */
    public static boolean isRestrictedPackage() {
        return !isSupportedPackage();
    }
}
