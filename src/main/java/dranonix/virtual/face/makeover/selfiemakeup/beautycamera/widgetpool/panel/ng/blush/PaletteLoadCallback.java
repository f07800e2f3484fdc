/*
 * Handles the palette list fetched by BlushPanel.loadPalettesAndApply: it rebuilds the palette
 * grid, selects skuPanel's current palette and applies it. When usePosition is false or nothing is
 * selected, ColorLoadCallback only loads and saves that palette's colors; otherwise
 * applyPaletteColor runs the full color task with keepSelection as its preselect flag. On both
 * paths callback runs only after those later steps succeed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.blush;

import async.Futures2;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.core.CloseableHolder;

import java.util.List;

import javax.annotation.Nullable;

public class PaletteLoadCallback extends BlushPanel.PaletteCallback<List<SkuUnit.SkuItem>> {
    public final BlushPanel panel;

    public final boolean usePosition;

    public final boolean keepSelection;

    public final BlushPanel.ColorApplier callback;

    public PaletteLoadCallback(BlushPanel panel, CloseableHolder closer, boolean usePosition, boolean keepSelection, BlushPanel.ColorApplier callback) {
        super(closer);
        this.panel = panel;
        this.usePosition = usePosition;
        this.keepSelection = keepSelection;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@Nullable List<SkuUnit.SkuItem> result) {
        panel.setupPaletteAdapter(result);
        final SkuUnit.SkuItem last = panel.skuPanel.getSelectedPalette();
        panel.selectPalette(last);
        if (!usePosition || panel.paletteAdapter.getSelectedPosition() == -1) {
            Futures2.addCallback(BlushPanel.fetchColorsStatic(last.getPalette()), new ColorLoadCallback(this, panel.getDefaultTimedSession()));
        } else {
            panel.applyPaletteColor(panel.paletteAdapter.getSelectedItem(), keepSelection, callback);
        }
    }
}
