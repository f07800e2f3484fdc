package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;

import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The live effect of a multi-colour feature (the eye shadow), as EffectManager keeps it: one entry
 * per applied colour, each naming the pattern and palette, the colour's index in the palette's
 * colours, its place among the applied colours, and the palette's colours.
 */
public final class EffectColors {
    private final List<ColorEntry> entries;

    public EffectColors(@NonNull List<ColorEntry> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    public List<ColorEntry> getEntries() {
        return entries;
    }

    /** The pattern of the first entry; "" without entries. */
    public String getPatternGuid() {
        return entries.isEmpty() ? "" : entries.get(0).getPatternGuid();
    }

    /** The palette of the first entry; "" without entries. */
    public String getPaletteGuid() {
        return entries.isEmpty() ? "" : entries.get(0).getPaletteGuid();
    }

    /** The applied colours: each entry's colour at its colour index, in entry order. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors() {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        for (ColorEntry entry : entries) {
            colors.add(entry.getColors().get(entry.getColorIndex()));
        }
        return colors;
    }

    /** One applied colour of the effect: the item of the eye shadow's state that it draws. */
    public static final class ColorEntry extends MakeupState.ModeState.ModeItem {
        public ColorEntry(String patternGuid, String paletteGuid, int colorIndex, int position,
                          @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
            super(patternGuid, paletteGuid, colorIndex, position, colors);
        }
    }
}
