package com.pf.common.android;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The device's total memory in kilobytes, or null when the system does not tell it.
     */
    @Nullable
    public static Integer getTotalMemorySize() {
        ActivityManager manager = (ActivityManager) Globals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem > 0 ? (int) Math.min(Integer.MAX_VALUE, info.totalMem / 1024) : null;
    }
}
