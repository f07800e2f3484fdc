// Stand-in for the native engine's kernel control, which loads and sets up the engine's native
// library: there is no native library here, so it has nothing to set up.
package com.torletro.youcammakeup.kernelctrl;

public final class KernelControl {
    private KernelControl() {
    }

    public static void initialize() {
    }

    /** Readies the engine before a camera screen uses it; the same as initialize. */
    public static void prepare() {
        initialize();
    }
}
