/*
 * Finishes a palette load that skips applyPaletteColor: the loaded colors are saved with
 * skuPanel's selected palette through savePalette, then the parent's applier is called with
 * usePosition. The busy handle is closed by PaletteCallback.onFinish.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.blush;

import com.pf.ymk.model.YMKPrimitiveData;

import app.core.CloseableHolder;

import java.util.List;

public class ColorLoadCallback extends BlushPanel.PaletteCallback<List<YMKPrimitiveData.EyebrowDataSet>> {
    public final PaletteLoadCallback parent;

    public ColorLoadCallback(PaletteLoadCallback parent, CloseableHolder closer) {
        super(closer);
        this.parent = parent;
    }

    @Override
    public void onSuccess(List<YMKPrimitiveData.EyebrowDataSet> result) {
        parent.panel.savePalette(parent.panel.skuPanel.getSelectedPalette(), result);
        parent.callback.apply(parent.usePosition);
    }
}
