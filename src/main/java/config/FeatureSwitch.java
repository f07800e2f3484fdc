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
/*
 * Whether this install offers the one-on-one video consultation: the device must be able to load
 * the video-call library that the calls run on.
 */
package config;
import com.torletro.clrtc.RtcLibraryLoader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
public final class FeatureSwitch {
    private FeatureSwitch() {
    }
    public static boolean isEnabled() {
        return RtcLibraryLoader.load(Globals.getAppContext());
    }
}
