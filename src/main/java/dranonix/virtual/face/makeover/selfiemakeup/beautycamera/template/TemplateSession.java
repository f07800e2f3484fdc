package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;

/**
 * What a feature panel opens with: the feature, and the SKU, palette and pattern to select, with
 * the request they came from (a downloaded template the screen was opened for, or the session's
 * own state). A template of the session's own state names no SKU, but the palette and pattern
 * that the state holds for the feature, so that a panel opened again takes them back.
 */
public class TemplateSession {
    private final BeautyMode type;
    private final ItemSubType itemSubType;
    private final String guid;
    private final String paletteGuid;
    private final String patternGuid;
    private final Object source;

    TemplateSession(BeautyMode type, ItemSubType itemSubType, String guid, String paletteGuid,
            String patternGuid, Object source) {
        this.type = type;
        this.itemSubType = itemSubType;
        this.guid = guid == null ? "" : guid;
        this.paletteGuid = paletteGuid == null ? "" : paletteGuid;
        this.patternGuid = patternGuid == null ? "" : patternGuid;
        this.source = source;
    }

    /** The template of the session's own state for the feature. */
    public static TemplateSession create(SessionState state, BeautyMode mode, ItemSubType subType) {
        com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings =
                state == null || state.getMakeupState() == null ? null : state.getMakeupState().getSettings(mode);
        return settings == null ? new TemplateSession(mode, subType, "", "", "", state)
                : new TemplateSession(mode, subType, "", settings.getPaletteGuid(), settings.getPatternGuid(), state);
    }

    /** The downloaded template the activity was opened for; null when it was opened for none. */
    @Nullable
    public static TemplateSession fromActivity(@Nullable Activity activity) {
        DownloadUseUtils.UseTemplate use = DownloadUseUtils.getUseTemplate(activity);
        if (use == null) {
            return null;
        }
        return new TemplateSession(use.beautyMode, use.itemSubType, use.guid, use.paletteGuid, use.patternGuid, use);
    }

    public BeautyMode getType() {
        return type;
    }

    public ItemSubType getItemSubType() {
        return itemSubType;
    }

    /** The SKU to select; empty for none. */
    public String getGuid() {
        return guid;
    }

    public String getPaletteGuid() {
        return paletteGuid;
    }

    public String getPatternGuid() {
        return patternGuid;
    }

    /** The request the template came from: a downloaded template, or the session's state. */
    public Object getSource() {
        return source;
    }

    /**
     * The background the template puts behind the person: the background of the session's own
     * state, or the downloaded background's guid; empty for none.
     */
    public String getBackgroundGuid() {
        if (source instanceof SessionState) {
            com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state = ((SessionState) source).getMakeupState();
            com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditCenter.BackgroundEdit edit =
                    state == null ? null : state.getBackgroundEdit();
            return edit == null ? "" : edit.getBackgroundInfo().guid;
        }
        return type == BeautyMode.BACKGROUND ? guid : "";
    }

    /**
     * A template the app builds itself (the lip art panel's), not one that was downloaded: the
     * palette and pattern it names, laid with its own colours and intensity when it overrides them.
     */
    public static final class Builtin extends TemplateSession {
        private final boolean overrideColors;
        private final boolean overrideIntensity;
        private final String brand;

        Builtin(Builder builder) {
            super(builder.beautyMode, ItemSubType.NONE, "", builder.paletteGuid, builder.patternGuid, builder);
            overrideColors = builder.overrideColors;
            overrideIntensity = builder.overrideIntensity;
            brand = builder.brand;
        }
    }

    public static final class Builder {
        private BeautyMode beautyMode;
        private boolean overrideColors;
        private boolean overrideIntensity;
        private String brand = "";
        private String paletteGuid = "";
        private String patternGuid = "";

        public Builder setBeautyMode(BeautyMode beautyMode) {
            this.beautyMode = beautyMode;
            return this;
        }

        public Builder setOverrideColors(boolean overrideColors) {
            this.overrideColors = overrideColors;
            return this;
        }

        public Builder setOverrideIntensity(boolean overrideIntensity) {
            this.overrideIntensity = overrideIntensity;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setPaletteGuid(String paletteGuid) {
            this.paletteGuid = paletteGuid;
            return this;
        }

        public Builder setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
            return this;
        }

        public TemplateSession build() {
            return new Builtin(this);
        }
    }
}
