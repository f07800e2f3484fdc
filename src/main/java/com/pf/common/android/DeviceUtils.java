/*
 * Facts about the device: its total memory, as the system's MemoryInfo reports it, in megabytes
 * (the unit of CapacityUnit.convert) or kilobytes.
 */
package com.pf.common.android;

import android.app.ActivityManager;
import android.content.Context;

import com.pf.common.utility.CapacityUnit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import androidx.annotation.Nullable;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Total memory in kilobytes (the unit of LowMemoryRestriction's bounds); null when it cannot be read. */
    public static Integer getTotalMemorySize() {
        return getRamSize();
    }

    /** Total memory in kilobytes; null when it cannot be read. */
    public static Integer getRamSize() {
        Long bytes = totalBytes();
        return bytes == null ? null : (int) Math.min(Integer.MAX_VALUE, bytes / 1024);
    }

    /** Total memory in megabytes; null when it cannot be read. */
    public static Integer getTotalMemory() {
        Long bytes = totalBytes();
        return bytes == null ? null : (int) CapacityUnit.BYTES.convert(bytes);
    }

    private static Long totalBytes() {
        try {
            ActivityManager am = (ActivityManager) Globals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem > 0 ? info.totalMem : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Logs the device (maker, model, system version) and its memory, once at the first launch. */
    public static void logDeviceInfo() {
        com.pf.common.utility.Log.info("DeviceUtils", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + ", Android " + android.os.Build.VERSION.RELEASE + ", memory " + getTotalMemory() + " MB");
    }
}
