package com.pf.makeupcam.utility;

import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Whether the device has a camera that the live makeup can use.
 */
public final class CameraSupport {
    private CameraSupport() {
    }

    public static boolean isSupported() {
        return Globals.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
