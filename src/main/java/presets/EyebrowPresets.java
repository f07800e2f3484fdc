package presets;

import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/** The preset eyebrow: the original brow's intensity and shape, with no SKU, pattern, palette or colours. */
public final class EyebrowPresets {
    private EyebrowPresets() {
    }

    public static MakeupState.EyebrowSetting createDefaultSetting() {
        return new MakeupState.EyebrowSetting("", "", "", null, YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition(), YMKPrimitiveData.EyebrowMode.ORIGINAL);
    }
}
