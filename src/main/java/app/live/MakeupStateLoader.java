package app.live;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.b_2;

/**
 * Reads the live camera's makeup state: the settings its panels last applied.
 */
public final class MakeupStateLoader {
    private MakeupStateLoader() {
    }

    public static b_2 load() {
        return BeautyModeSkuManager.getMakeupState();
    }
}
