/*
 * Free and usable space of a folder, in a CapacityUnit, and whether the data partition has room.
 */
package app.core;

import android.os.Environment;

import com.pf.common.utility.CapacityUnit;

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

    /** Whether the data partition has at least amount of unit usable. */
    public static boolean isDataSpaceEnough(long amount, CapacityUnit unit) {
        return getUsableSpace(Environment.getDataDirectory(), unit) >= amount;
    }
}
