/*
 * Stand-in for the native makeup engine's beauty-filter interface (the host's library, not here):
 * only the portrait colour effect modes that the app maps to.
 */
package com.torletro.clgpuimage;

public interface IBeautyFilter2 {
    enum EffectMode {
        PORTRAIT_CANDY,
        PORTRAIT_AESTHETIC,
        PORTRAIT_GENTLE,
        PORTRAIT_COOL,
        PORTRAIT_RETRO,
        PORTRAIT_FOREST,
        PORTRAIT_FRESH,
        PORTRAIT_ELEGANT,
        PORTRAIT_SOFTLIGHT,
        PORTRAIT_VINTAGE,
        PORTRAIT_BLACK_WHITE,
        PORTRAIT_RED,
        PORTRAIT_WARM,
        PORTRAIT_LIGHT
    }
}
