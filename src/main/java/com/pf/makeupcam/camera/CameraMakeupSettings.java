package com.pf.makeupcam.camera;

import androidx.annotation.WorkerThread;

import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.live.BeautyModeSkuManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import hairdye.HairDyeCache;

/**
 * The live camera's hair-dye settings as its hair panel applies them: the setting applied now, and
 * whether a palette's colours are laid with one shine.
 */
public final class CameraMakeupSettings {
    private static final CameraMakeupSettings INSTANCE = new CameraMakeupSettings();

    private CameraMakeupSettings() {
    }

    public static CameraMakeupSettings getInstance() {
        return INSTANCE;
    }

    /** The hair dye's applied setting (empty when none is applied). */
    public MakeupState.ColorState getApplySetting() {
        return BeautyModeSkuManager.getHairDyeSetting();
    }

    /**
     * Whether one shine is laid over all the palette's colours: its colours as the colour picker
     * kept them, or its stored ones, all have the same shine.
     */
    @WorkerThread
    public boolean isGlobalShine(String paletteGuid) {
        final HairDyeCache.Entry entry = HairDyeCache.getInstance().get(paletteGuid);
        final List<YMKPrimitiveData.EyebrowDataSet> colors;
        if (entry != null) {
            colors = entry.getColors();
        } else {
            final YMKPrimitiveData.Palette palette = PanelDataCenter.getPalette(paletteGuid);
            colors = palette == null ? null : PanelDataCenter.getPaletteColors(palette);
        }
        if (colors == null) {
            return true;
        }
        final Set<Integer> shines = new HashSet<>();
        for (YMKPrimitiveData.EyebrowDataSet color : colors) {
            shines.add(color.getShineIntensity());
        }
        return shines.size() <= 1;
    }
}
