/*
 * Facts about the device: its total memory, as the system's MemoryInfo reports it, in megabytes
 * (the unit of CapacityUnit.convert).
 */
package com.pf.common.android;

import android.app.ActivityManager;
import android.content.Context;

import com.pf.common.utility.CapacityUnit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Total memory in megabytes; null when it cannot be read. */
    public static Integer getTotalMemorySize() {
        return getTotalMemory();
    }

    /** Total memory in kilobytes; null when it cannot be read. */
    public static Integer getRamSize() {
        Integer megabytes = getTotalMemory();
        return megabytes == null ? null : megabytes * 1024;
    }

    /** Total memory in megabytes; null when it cannot be read. */
    public static Integer getTotalMemory() {
        try {
            ActivityManager am = (ActivityManager) Globals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            if (info.totalMem <= 0) {
                return null;
            }
            return (int) CapacityUnit.BYTES.convert(info.totalMem);
        } catch (Throwable t) {
            return null;
        }
    }
}
