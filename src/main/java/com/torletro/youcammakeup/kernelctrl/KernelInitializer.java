package com.torletro.youcammakeup.kernelctrl;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.EngineManager;

/**
 * Makes sure the makeup engine is started before a screen that uses it opens, also where the
 * screen is opened without the splash screen (from a notification or a link).
 */
public final class KernelInitializer {
    private KernelInitializer() {
    }

    public static void ensureInitialized() {
        EngineManager.getInstance().init();
    }
}
