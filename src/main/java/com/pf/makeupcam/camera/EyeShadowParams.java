package com.pf.makeupcam.camera;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

/** How an eye shadow is laid on the camera: its layers, each one colour of the palette. */
public final class EyeShadowParams {
    private EyeShadowParams() {
    }

    /** One layer of an eye shadow: the palette's colour at colorIndex, laid as layer layerIndex of the pattern. */
    public static final class Layer {
        public final String patternGuid;
        public final String paletteGuid;
        public final int colorIndex;
        public final int layerIndex;
        public final YMKPrimitiveData.Color color;

        public Layer(String patternGuid, String paletteGuid, int colorIndex, int layerIndex, List<YMKPrimitiveData.Color> colors) {
            this.patternGuid = patternGuid;
            this.paletteGuid = paletteGuid;
            this.colorIndex = colorIndex;
            this.layerIndex = layerIndex;
            this.color = colors.get(colorIndex);
        }
    }
}
