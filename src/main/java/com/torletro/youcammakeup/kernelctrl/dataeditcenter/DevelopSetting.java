/*
 * Settings of the photo-edit engine: the GPU filter parameter types of the portrait colour
 * filters.
 */
package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

public final class DevelopSetting {
    private DevelopSetting() {
    }

    public enum GPUImageFilterParamType {
        CLCandyColor,
        CLAestheticColor,
        CLGentleColor,
        CLCoolColor,
        CLRetroColor,
        CLForestColor,
        CLFreshColor,
        CLElegantColor,
        CLSoftlightColor,
        CLVintageColor,
        CLBlackWhiteColor,
        CLRedColor,
        CLWarmColor,
        CLLightColor
    }
}
