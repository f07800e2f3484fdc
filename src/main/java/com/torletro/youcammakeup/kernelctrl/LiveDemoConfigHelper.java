package com.torletro.youcammakeup.kernelctrl;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Settings of the live-camera demo (a store display that runs the camera by itself), kept in
 * preferences like the test settings: whether it is on and starts the camera at launch, what the
 * camera shows (frame rate, focus, zoom) and the filter strength and parameters it runs with.
 */
public final class LiveDemoConfigHelper {
    private static final LiveDemoConfigHelper INSTANCE = new LiveDemoConfigHelper();

    private LiveDemoConfigHelper() {
    }

    public static LiveDemoConfigHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("LiveDemoConfig", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs().getBoolean("ENABLED", false);
    }

    /** The demo runs: it is on and the camera takes its settings. */
    public boolean isDemoMode() {
        return isEnabled();
    }

    /** Whether the launcher opens the live camera at once. */
    public boolean isAutoStart() {
        return prefs().getBoolean("AUTO_START", false);
    }

    public boolean isShowFps() {
        return isEnabled() && prefs().getBoolean("SHOW_FPS", false);
    }

    public boolean isFpsLogEnabled() {
        return isEnabled() && prefs().getBoolean("FPS_LOG", false);
    }

    public boolean isFocusModeEnabled() {
        return isEnabled() && prefs().getBoolean("FOCUS_MODE", false);
    }

    public boolean isAutoFocusEnabled() {
        return isEnabled() && prefs().getBoolean("AUTO_FOCUS", false);
    }

    public boolean hasFilterParam() {
        return isEnabled() && !getFilterParam().isEmpty();
    }

    /** The parameters that the live filter runs with in the demo; empty for none. */
    public String getFilterParam() {
        return prefs().getString("FILTER_PARAM", "");
    }

    public float getFilterStrength() {
        return prefs().getFloat("FILTER_STRENGTH", 1.0f);
    }

    public int getZoomLevel() {
        return prefs().getInt("ZOOM_LEVEL", 0);
    }
}
