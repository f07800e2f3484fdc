package abi;

import android.os.Build;

/**
 * The processor architecture that the app runs as.
 */
public final class AbiInfo {
    private AbiInfo() {
    }

    /** True when the process runs with a 64-bit instruction set. */
    public static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0 && android.os.Process.is64Bit();
    }
}
