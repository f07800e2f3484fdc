package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An effect as a live panel applied it: its feature and the palette colours it used. */
public class EffectInfo {
    private final BeautyMode beautyMode;
    private final List<ColorItem> colorItems;

    public EffectInfo(@NonNull BeautyMode beautyMode, @NonNull List<ColorItem> colorItems) {
        this.beautyMode = beautyMode;
        this.colorItems = Collections.unmodifiableList(new ArrayList<>(colorItems));
    }

    public BeautyMode getBeautyMode() {
        return beautyMode;
    }

    public List<ColorItem> getColorItems() {
        return colorItems;
    }

    /** One colour of the effect and the palette it was taken from. */
    public static final class ColorItem {
        private final String paletteId;
        private final YMKPrimitiveData.Color color;

        public ColorItem(@NonNull String paletteId, @NonNull YMKPrimitiveData.Color color) {
            this.paletteId = paletteId;
            this.color = color;
        }

        public String getPaletteId() {
            return paletteId;
        }

        public YMKPrimitiveData.Color getColor() {
            return color;
        }

        public String getName() {
            return color.getName();
        }
    }
}
