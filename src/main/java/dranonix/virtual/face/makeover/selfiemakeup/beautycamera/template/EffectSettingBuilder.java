package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import com.pf.makeupcam.camera.MakeupSettingsHolder;
import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/**
 * Builds the setting that a live panel applies again for its feature: the one the camera's makeup
 * settings hold, or an empty one.
 */
public final class EffectSettingBuilder {
    private EffectSettingBuilder() {
    }

    /**
     * A copy of the held setting of the feature. The source names the panel that asks, and
     * fromAdvisor whether the advisor of a consultation asks; the advisor's own settings are the
     * held ones, so neither changes the setting.
     */
    public static MakeupState.BeautyModeSettings build(MakeupSettingsHolder holder, BeautyMode mode, String source, boolean fromAdvisor) {
        final MakeupState.BeautyModeSettings held = holder.getSettings(mode);
        if (held != null) {
            return new MakeupState.BeautyModeSettings(held);
        }
        final MakeupState.BeautyModeSettings settings = new MakeupState.BeautyModeSettings();
        settings.setColors(holder.getColorSettings(mode));
        return settings;
    }
}
