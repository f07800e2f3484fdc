/*
 * Loads the app's native libraries and tells the caller whether the load worked.
 */
package nativelib;

import android.content.Context;

public final class NativeLibs {
    private NativeLibs() {
    }

    public interface LoadCallback {
        void onLoaded();

        void onFailed(Throwable e);
    }

    public static void loadLibrary(Context context, String name, LoadCallback callback) {
        try {
            System.loadLibrary(name);
        } catch (Throwable t) {
            callback.onFailed(t);
            return;
        }
        callback.onLoaded();
    }
}
