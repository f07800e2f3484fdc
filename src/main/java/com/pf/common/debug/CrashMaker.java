package com.pf.common.debug;

import android.os.Handler;
import android.os.Looper;

/**
 * Crashes the app on purpose, from the test settings, to check that crashes are reported: in Java
 * code, or in native code (there is no native crash to make here, so it crashes the same way).
 * {@link #make()} crashes at once; {@link #trigger()} crashes on the main thread after the click
 * that asked for it is done.
 */
public enum CrashMaker {
    JAVA,
    C;

    public void make() {
        throw new IllegalStateException("Crash made on purpose (" + name() + ")");
    }

    public void trigger() {
        new Handler(Looper.getMainLooper()).post(this::make);
    }
}
