/*
 * Runs the lipstick palette in the live camera, where the listed colors depend on the selected
 * pattern. createColorLoader clears the palette, loads palettes for the current pattern and binds
 * them through bindPalette. buildFilter combines the selected color and pattern into one effect
 * request and blocks until it is applied. paletteAdapter, patternAdapter and recyclerView are
 * inherited from LivePanelBase.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import androidx.annotation.WorkerThread;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;
import app.ui.DatabaseAccess;
import util.ResourceReleaser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

import java.util.List;
import java.util.concurrent.ExecutionException;

public final class LipstickPanel2 extends LivePanelBase {
    public SkuPanel.SkuListener skuListener = new LipstickSkuListener(this);

    @Override
    public xt.a_2 createColorLoader() {
        // Cleared before the load, so colors of the previous pattern are not left in the adapter
        // while the new ones are fetched.
        this.paletteAdapter.clearItems();
        return io.reactivex.Single.fromCallable(this::loadColors)
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::createBindChain).to(xt.a_2::new);
    }

    private List loadColors() throws Exception {
        // Palettes are filtered by the pattern selected in skuUnit when this runs.
        return this.skuUnit.getPalettesForPattern(this.skuUnit.getSelectedPattern());
    }

    private xt.e_2 createBindChain(final List palette) throws Exception {
        return xt.a_2.D(() -> LipstickPanel2.this.bindPalette(palette));
    }

    /**
     * Default actions and items are set before the adapter is installed. Listeners are bound
     * afterwards on the same adapter.
     */
    private void bindPalette(List<SkuUnit.SkuItem> items) {
        new ItemActionUnit(this.skuUnit.getSkuHandler()).attachDefault(this.paletteAdapter);
        this.paletteAdapter.setItems(items);
        this.recyclerView.setAdapter(this.paletteAdapter);
        this.bindPaletteListeners();
    }

    /**
     * False when there is no adapter or when the selected position is the adapter's default slot.
     * The cast needs createPaletteAdapter to have made a LipstickPaletteAdapter2.
     */
    @Override
    public boolean isPanelEnabled() {
        final BaseLiveAdapter palette = paletteAdapter;
        if (palette != null) {
            return !((MultiBrandPaletteAdapter.LipstickPaletteAdapter2) palette).isDefaultAt(palette.getSelectedPosition());
        }
        return false;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new MultiBrandPaletteAdapter.LipstickPaletteAdapter2(this.getActivity());
    }

    @WorkerThread
    @Override
    public CLMakeupLiveFilter buildFilter() {
        ResourceReleaser.checkThread();
        CLMakeupLiveFilter filter = this.cameraCtrl.getLiveMakeupCtrl().getFilter();
        if (filter == null) {
            return null;
        }
        boolean filterBuilt = this.createFilterFuture();
        if (!filterBuilt) {
            return null;
        }
        final ColorItemAdapter.ColorItem colorItem = (ColorItemAdapter.ColorItem)this.paletteAdapter.getSelectedItem();
        // Unlike the single-color panels, a pattern selection is also read. Its guid is used as
        // the pattern guid in both the params and the request.
        final PatternItems.PatternItem patternItem = (PatternItems.PatternItem)this.patternAdapter.getSelectedItem();
        String itemName = colorItem.getGuid();
        String bestPattern = patternItem.getGuid();
        // A list of data sets rather than one. A null result clears this beauty mode and returns
        // null.
        List<YMKPrimitiveData.EyebrowDataSet> dataSets = LiveBaseFragment.getTryoutDataList(this.skuUnit, this.getBeautyMode(), this.paletteAdapter);
        if (dataSets == null) {
            CameraBasePanel.clearEffect(this.cameraCtrl, this.getBeautyMode());
            return null;
        }
        // The params carry the same mode and guids as the request and are turned into effect
        // params by PanelDataCenter.
        ApplyEffectCtrl.ApplyEffectParams applyPatternParams = new ApplyEffectCtrl.ApplyEffectParams.Builder().mode(this.getBeautyMode()).palette(itemName).pattern(bestPattern).build();
        ApplyEffectCtrl.ApplyRequest request = this.cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest().setBeautyMode(this.getBeautyMode()).setPatternGuid(bestPattern).setPaletteGuid(itemName).setColors(dataSets).setEffectParams(PanelDataCenter.buildEffectParams(applyPatternParams, null));
        // The setting is saved before build and apply. get() then blocks, and an interrupt or
        // execution failure logs and returns null.
        PanelDataCenter.saveEffectSetting(this.getBeautyMode(), request.getSetting(0));
        ApplyEffectCtrl.ApplyTask applyTask = request.build();
        try {
            this.cameraCtrl.getLiveMakeupCtrl().applyEffect(applyTask).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.error("MultiBrandLipstickPanel", "", e);
            return null;
        } catch (ExecutionException e) {
            Log.error("MultiBrandLipstickPanel", "", e);
            return null;
        }
        return filter;
    }

    @Override
    public SkuPanel.SkuListener getDefaultSkuPanelState() {
        return this.skuListener;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getLipstickSettings();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.LIP_STICK;
    }

}
