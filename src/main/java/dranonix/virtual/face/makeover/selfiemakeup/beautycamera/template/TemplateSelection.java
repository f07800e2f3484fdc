package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.makeupcam.camera.MakeupEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

/**
 * Where a live brand panel's SKU unit starts: the feature (and its sub-item type, if any) and
 * what the live camera was set to wear for it when the panel opened (on or off, palette, pattern,
 * hot colours and materials, SKU set). advisor tells that this device leads a video consultation,
 * whose panel shows the choice without putting a default one on.
 */
public final class TemplateSelection {
    @NonNull
    public final BeautyMode mode;
    @Nullable
    public final ItemSubType subType;
    @NonNull
    public final MakeupEffectCtrl.Setting setting;
    public final boolean advisor;

    private TemplateSelection(@NonNull BeautyMode mode, @Nullable ItemSubType subType,
                              @NonNull MakeupEffectCtrl.Setting setting, boolean advisor) {
        this.mode = mode;
        this.subType = subType;
        this.setting = setting;
        this.advisor = advisor;
    }

    public static TemplateSelection create(MakeupEffectCtrl settings, BeautyMode mode, @Nullable ItemSubType subType, boolean advisor) {
        return new TemplateSelection(mode, subType, settings.getSetting(mode), advisor);
    }
}
