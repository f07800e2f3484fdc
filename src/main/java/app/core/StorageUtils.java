/*
 * Free and usable space of a folder, in a CapacityUnit, and whether the data partition has room.
 */
package app.core;


import com.pf.common.utility.CapacityUnit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** Space this app may still write under dir, in unit (rounded down). */
    public static long getUsableSpace(File dir, CapacityUnit unit) {
        return unit.fromBytes(dir.getUsableSpace());
    }

    public static long getFreeSpace(File dir, CapacityUnit unit) {
        return unit.fromBytes(dir.getFreeSpace());
    }

    /** Whether the data partition (the one that holds this app's own data folder) has at least amount of unit usable. */
    public static boolean isDataSpaceEnough(long amount, CapacityUnit unit) {
        return getUsableSpace(Globals.getAppContext().getDataDir(), unit) >= amount;
    }
}
