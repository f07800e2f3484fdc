/*
 * Lipstick panel that loads the current category's SKUs into a lipstick palette and applies the
 * chosen color and pattern as a live effect. loadItemsAsync empties the palette, queries the SKUs
 * and hands them to bindItems, which fills the adapter and binds the palette listeners.
 * applyEffect passes every tryout data set, not just the first. It also attaches effect parameters
 * built from the beauty mode, SKU and pattern.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import androidx.annotation.WorkerThread;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;
import app.ui.DatabaseAccess;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

import util.ResourceReleaser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class LipstickPanel extends OneBrandPanel {
    public SkuPanel.SkuListener skuListener = new LipstickListener(this);

    @Override
    public xt.a_2 loadItemsAsync() {
        // The palette is emptied and reattached before the query starts, so the list shows no
        // items until bindItems runs.
        this.paletteAdapter.clear();
        this.paletteAdapter.setItems(Collections.<SkuUnit.SkuItem>emptyList());
        this.recyclerView.setAdapter(this.paletteAdapter);
        // The category is read from the SKU unit when the query lambda runs, not when the chain is
        // built.
        return io.reactivex.Single.fromCallable(() -> this.skuUnit.getSkusFor(this.skuUnit.getCategory()))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(skuItems -> xt.a_2.D(() -> this.bindItems(skuItems))).to(xt.a_2::new);
    }

    private void bindItems(List<SkuUnit.SkuItem> items) {
        // The default item action goes on before the items are set, and listeners are bound after
        // the adapter is attached.
        new ItemActionUnit(this.skuUnit.getHostActivity()).attachDefault(this.paletteAdapter);
        this.paletteAdapter.setItems(items);
        this.recyclerView.setAdapter(this.paletteAdapter);
        bindPaletteListeners();
    }

    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyEffect() {
        ResourceReleaser.release();
        CLMakeupLiveFilter currentFilter = this.cameraCtrl.getLiveMakeupCtrl().getFilter();
        if (!(currentFilter != null && hasSelection())) {
            return null;
        }
        ColorItemAdapter.ColorItem selectedItem = (ColorItemAdapter.ColorItem) this.paletteAdapter.getSelectedItem();
        // The pattern adapter's selected item must be a PatternItem, or the cast throws.
        PatternItems.PatternItem patternItem = (PatternItems.PatternItem) this.patternAdapter.getSelectedItem();
        String skuGuid = selectedItem.getSkuId();
        String patternGuid = patternItem.getSkuId();
        List<YMKPrimitiveData.EyebrowDataSet> dataSets = LiveBaseFragment.getTryoutDataList(this.skuUnit, getBeautyMode(), this.paletteAdapter);
        // All tryout data sets for the palette are passed on. A null list shows the missing-data
        // error and returns null.
        if (dataSets == null) {
            CameraBasePanel.showMissingDataError(this.cameraCtrl, getBeautyMode());
            return null;
        }
        // The params carry the same mode, SKU and pattern as the request.
        // PanelDataCenter.buildEffectParams turns them into the form that withParams takes.
        ApplyEffectCtrl.ApplyEffectParams params = new ApplyEffectCtrl.ApplyEffectParams.Builder().mode(getBeautyMode()).palette(skuGuid).pattern(patternGuid).build();
        ApplyEffectCtrl.ApplyRequest request = this.cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl()
                .newRequest()
                .withBeautyMode(getBeautyMode())
                .withPatternId(patternGuid)
                .withSkuId(skuGuid)
                .withDataSets(dataSets)
                .setEffectParams(PanelDataCenter.buildEffectParams(params, null));
        // The record is taken from the first effect before the task is submitted.
        PanelDataCenter.recordAppliedEffect(getBeautyMode(), request.getSetting(0));
        ApplyEffectCtrl.ApplyTask task = request.toTask();
        try {
            // This blocks until the task completes. An interrupt restores the thread's flag, and
            // either failure returns null.
            this.cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.k("OneBrandLipstickPanel", "", e);
            return null;
        } catch (ExecutionException e2) {
            Log.k("OneBrandLipstickPanel", "", e2);
            return null;
        }
        return currentFilter;
    }

    @Override
    public boolean hasNonDefaultSelection() {
        BaseLiveAdapter adapter = this.paletteAdapter;
        // A null adapter gives false. Otherwise the cast expects the LipstickPaletteAdapter2 made
        // by createPaletteAdapter and asks whether the selected position is the default entry.
        return adapter != null && !((OneBrandPaletteAdapter.LipstickPaletteAdapter2) adapter).isDefaultAt(adapter.getSelectedPosition());
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandPaletteAdapter.LipstickPaletteAdapter2(getActivity());
    }

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return this.skuListener;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.LIP_STICK;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getLipstickSettings();
    }
}
