// Stand-in for the video-call (RTC) library's loader: there is no call service here, so the
// library has nothing to load and loading succeeds; calls made through it reach no one.
package com.torletro.clrtc;

import android.content.Context;

public final class RtcLibraryLoader {
    private RtcLibraryLoader() {
    }

    public static boolean load(Context context) {
        return context != null;
    }
}
