/*
 * Builds the live makeup GPU filter used by the camera and maps filter parameter types to portrait
 * effect modes. createMakeupFilter passes a capacity level from getCapacityLevel, which is chosen
 * from whether the device is low-end and how much memory it has.
 */
package camera.filter;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.IBeautyFilter2;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DevelopSetting;
import com.google.common.collect.ImmutableBiMap;
import com.pf.common.android.DeviceUtils;
import com.pf.common.utility.CapacityUnit;
import com.pf.makeupcam.camera.EyeModel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CameraCapabilityHelper;

import java.util.Map;

public class MakeupFilterFactory {
    /**
     * The bimap's build step throws IllegalArgumentException if a key or a value repeats. That
     * keeps all 14 pairs one-to-one, so each effect mode also identifies a single parameter type.
     */
    public static final Map<DevelopSetting.GPUImageFilterParamType, IBeautyFilter2.EffectMode> EFFECT_MODE_MAP =
            new ImmutableBiMap.Builder<DevelopSetting.GPUImageFilterParamType, IBeautyFilter2.EffectMode>()
                    .put(DevelopSetting.GPUImageFilterParamType.CLCandyColor, IBeautyFilter2.EffectMode.PORTRAIT_CANDY)
                    .put(DevelopSetting.GPUImageFilterParamType.CLAestheticColor, IBeautyFilter2.EffectMode.PORTRAIT_AESTHETIC)
                    .put(DevelopSetting.GPUImageFilterParamType.CLGentleColor, IBeautyFilter2.EffectMode.PORTRAIT_GENTLE)
                    .put(DevelopSetting.GPUImageFilterParamType.CLCoolColor, IBeautyFilter2.EffectMode.PORTRAIT_COOL)
                    .put(DevelopSetting.GPUImageFilterParamType.CLRetroColor, IBeautyFilter2.EffectMode.PORTRAIT_RETRO)
                    .put(DevelopSetting.GPUImageFilterParamType.CLForestColor, IBeautyFilter2.EffectMode.PORTRAIT_FOREST)
                    .put(DevelopSetting.GPUImageFilterParamType.CLFreshColor, IBeautyFilter2.EffectMode.PORTRAIT_FRESH)
                    .put(DevelopSetting.GPUImageFilterParamType.CLElegantColor, IBeautyFilter2.EffectMode.PORTRAIT_ELEGANT)
                    .put(DevelopSetting.GPUImageFilterParamType.CLSoftlightColor, IBeautyFilter2.EffectMode.PORTRAIT_SOFTLIGHT)
                    .put(DevelopSetting.GPUImageFilterParamType.CLVintageColor, IBeautyFilter2.EffectMode.PORTRAIT_VINTAGE)
                    .put(DevelopSetting.GPUImageFilterParamType.CLBlackWhiteColor, IBeautyFilter2.EffectMode.PORTRAIT_BLACK_WHITE)
                    .put(DevelopSetting.GPUImageFilterParamType.CLRedColor, IBeautyFilter2.EffectMode.PORTRAIT_RED)
                    .put(DevelopSetting.GPUImageFilterParamType.CLWarmColor, IBeautyFilter2.EffectMode.PORTRAIT_WARM)
                    .put(DevelopSetting.GPUImageFilterParamType.CLLightColor, IBeautyFilter2.EffectMode.PORTRAIT_LIGHT)
                    .build();

    public static CLMakeupLiveFilter createMakeupFilter() {
        // getCapacityLevel is evaluated on every call, so each new filter reflects the current
        // device check.
        final CLMakeupLiveFilter mLiveFilter = new CLMakeupLiveFilter(
                true,
                1,
                900,
                600,
                2,
                EyeModel.DEFAULT,
                200,
                200,
                300,
                300,
                CLMakeupLiveFilter.FilterCapacityMode.YOUCAM_MAKEUP_MODE,
                getCapacityLevel());
        // Every filter returned here has the 3D object warp feature switched on before the caller
        // receives it.
        mLiveFilter.setFeatureEnabled(CLMakeupLiveFilter.MakeupLiveFeatures.OBJECT3D_WARP, -1, true);
        return mLiveFilter;
    }

    /**
     * Returns only 2 or 4. A device flagged as low-end gets 2 regardless of its memory.
     */
    public static int getCapacityLevel() {
        if (CameraCapabilityHelper.isLowEndDevice()) {
            return 2;
        }
        // Memory that cannot be read comes back as null and falls through to 2.
        Integer totalMemory = DeviceUtils.getTotalMemory();
        // The 3-GB threshold is converted with CapacityUnit so it can be compared with the
        // total-memory figure. A device that is not low-end and reports at least that amount gets
        // 4; one reporting 2 GB gets 2.
        if (totalMemory != null && totalMemory >= CapacityUnit.GBS.convert(3L)) {
            return 4;
        }
        return 2;
    }
}
