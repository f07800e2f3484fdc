package app.live;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState;

/**
 * Reads the live camera's makeup state: the settings its panels last applied.
 */
public final class MakeupStateLoader {
    private MakeupStateLoader() {
    }

    public static LiveMakeupState load() {
        return BeautyModeSkuManager.getMakeupState();
    }
}
