package app.live;

import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.j_2;
import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.b_2;

/**
 * Reads the live camera's makeup state from the settings its panels last applied.
 */
public final class MakeupStateLoader {
    private MakeupStateLoader() {
    }

    public static b_2 load() {
        final b_2 state = new b_2();
        for (BeautyMode mode : ApplyEffectCtrl.LIVE_MODES) {
            final Object setting = j_2.t().G(mode);
            if (setting instanceof MakeupState.BeautyModeSettings) {
                state.setSettings(mode, (MakeupState.BeautyModeSettings) setting);
            }
        }
        return state;
    }
}
