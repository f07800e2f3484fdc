package config;

import appcontext.AppContextProvider;

/**
 * The video consultation's switch: it is on where this device can take a video call, that is where
 * the video-call library loads.
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        try {
            return com.torletro.clrtc.RtcLibraryLoader.load(AppContextProvider.getContext());
        } catch (Throwable e) {
            return false;
        }
    }
}
