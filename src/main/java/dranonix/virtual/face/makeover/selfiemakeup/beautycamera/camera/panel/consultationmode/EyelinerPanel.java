/*
 * Eyeliner panel for the consultation camera. It gives the eyeliner beauty mode, its settings and
 * an eye-line palette adapter, and turns the chosen palette color and pattern into a live effect.
 * applyEffect reads both SKU ids and fetches the first tryout data set. It then records the effect
 * with PanelDataCenter and submits it to the camera's effect manager, waiting until it finishes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import androidx.annotation.WorkerThread;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

import util.ResourceReleaser;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class EyelinerPanel extends OneBrandPanel {
    public SkuPanel.SkuListener skuListener = new EyelinerListener(this);

    @Override
    public boolean hasNonDefaultSelection() {
        BaseLiveAdapter adapter = this.paletteAdapter;
        // A null adapter gives false. The cast expects the LivePaletteAdapter type that
        // createPaletteAdapter returns, and any other adapter type would throw ClassCastException.
        // isDefaultAt decides whether the selected position is the default entry.
        return adapter != null && !((OneBrandPaletteAdapter.LivePaletteAdapter) adapter).isDefaultAt(adapter.getSelectedPosition());
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_LINE);
    }

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return this.skuListener;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LINES;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getEyelinerSettings();
    }

    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyEffect() {
        ResourceReleaser.release();
        CLMakeupLiveFilter currentFilter = this.cameraCtrl.getLiveMakeupCtrl().getFilter();
        // A live filter and a selection are both required; without either, nothing is submitted
        // and null is returned.
        if (!(currentFilter != null && hasSelection())) {
            return null;
        }
        String skuId = ((ColorItemAdapter.ColorItem) this.paletteAdapter.getSelectedItem()).getSkuId();
        String patternId = this.patternAdapter.getSelectedItem().getSkuId();
        YMKPrimitiveData.EyebrowDataSet dataSet = LiveBaseFragment.getFirstTryoutData(this.skuUnit, getBeautyMode(), this.paletteAdapter);
        if (dataSet == null) {
            CameraBasePanel.showMissingDataError(this.cameraCtrl, getBeautyMode());
            return null;
        }
        ApplyEffectCtrl.ApplyRequest request = this.cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl()
                .newRequest()
                .withBeautyMode(getBeautyMode())
                .withPatternId(patternId)
                .withSkuId(skuId)
                .withDataSets(Collections.singletonList(dataSet));
        // The record is taken from the request's first effect before submission, so it exists even
        // if the task later fails.
        PanelDataCenter.recordAppliedEffect(getBeautyMode(), request.getSetting(0));
        ApplyEffectCtrl.ApplyTask task = request.toTask();
        try {
            // get() blocks until the task completes, which is why the method is meant for a worker
            // thread. The returned filter is the one read at the start.
            this.cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (InterruptedException e) {
            // This restores the interrupt flag that the exception cleared, so code further up this
            // thread still sees the interruption.
            Thread.currentThread().interrupt();
            Log.k("OneBrandEyelinerPanel", "", e);
            return null;
        } catch (ExecutionException e2) {
            Log.k("OneBrandEyelinerPanel", "", e2);
            return null;
        }
        return currentFilter;
    }
}
