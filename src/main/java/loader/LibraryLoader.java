/*
 * Sets up the engine's native libraries once per process, on a background thread.
 */
package loader;

import com.torletro.youcammakeup.kernelctrl.KernelControl;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class LibraryLoader {
    private static volatile boolean initialized;

    private LibraryLoader() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /** Sets the engine up; true once done, the error when it fails. */
    public static Single<Boolean> load() {
        return Single.fromCallable(() -> {
            KernelControl.initialize();
            return true;
        }).subscribeOn(Schedulers.io());
    }
}
