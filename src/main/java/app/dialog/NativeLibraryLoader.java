/*
 * Loads the cliofxsdk native library through NativeLibs and logs whether the load succeeded or
 * failed.
 */
package app.dialog;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import nativelib.NativeLibs;

public final class NativeLibraryLoader {
    public static boolean loaded = false;

    public static void load() {
        // loaded is set before loading starts and is never reset, so later calls make no new
        // attempt, even after onFailed.
        if (!loaded) {
            loaded = true;
            NativeLibs.loadLibrary(Globals.getAppContext(), "cliofxsdk", new NativeLibs.LoadCallback() {
                @Override
                public void onLoaded() {
                    Log.info("LoadLibraryUtil", "Load clio done");
                }

                @Override
                public void onFailed(Throwable e) {
                    Log.errorWithThrowable("LoadLibraryUtil", "Load clio failed", e);
                }
            });
        }
    }
}
