package com.pf.makeupcam.camera;

/**
 * The live-setting control key: the camera screen that opens names the key under which its live
 * makeup settings are kept (w0), and clears it when it closes (c); no key means the default set.
 */
public final class j_2 {

    private static volatile String liveSettingControlKey;

    private j_2() {
    }

    public static void w0(String key) {
        liveSettingControlKey = key;
    }

    public static void c() {
        liveSettingControlKey = null;
    }
}
