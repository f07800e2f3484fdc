/*
 * Applies eyeliner in consultation mode using the palette and pattern adapters inherited from
 * LivePanelBase. buildFilter reads the selected palette color and pattern SKU, and on a worker
 * thread applies only the first try-out data, waiting until it is done. The panel counts as
 * enabled unless the none item is selected. Clicks and loading are handled by the base class.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import adapter.PaletteItemAdapter;

import androidx.annotation.WorkerThread;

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

import resource.ResourceReleaser;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class ConsultationEyelinerPanel extends LivePanelBase {

    /**
     * The color id comes from the palette selection and the SKU id from the pattern selection. It
     * returns null when the filter or items are missing, when there is no try-out data, or when
     * the apply is interrupted or fails.
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        ResourceReleaser.release();
        CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getMakeupHolder().getFilter();
        if (filter == null || !hasPrimaryItems()) {
            return null;
        }

        String colorId = ((PaletteItemAdapter.Item) paletteAdapter.getSelectedItem()).getId();
        String skuId = patternAdapter.getSelectedItem().getId();

        YMKPrimitiveData.EyebrowDataSet firstTryoutData = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        // Without try-out data, an unavailable notice is shown and nothing is applied or recorded
        // as last applied.
        if (firstTryoutData == null) {
            CameraBasePanel.showEmptyWarning(cameraCtrl, getBeautyMode());
            return null;
        }
        ApplyEffectCtrl.ApplyRequest req =
                cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest() //
                        .setMode(getBeautyMode()) //
                        .setSkuId(skuId) //
                        .setColorId(colorId) //
                        .setColors(Collections.singletonList(firstTryoutData));

        // Recorded before the effect runs, so it stays recorded even if the apply fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), req.getSetting(0));

        ApplyEffectCtrl.ApplyTask task = req.build();

        try {
            // Blocks until the effect is applied; on interruption the interrupt flag is set again.
            cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.k("MultiBrandEyelinerPanel", "", e);
            return null;
        } catch (ExecutionException e) {
            Log.k("MultiBrandEyelinerPanel", "", e);
            return null;
        }
        return filter;
    }

    /**
     * The cast relies on createPaletteAdapter returning a LivePaletteAdapter.
     */
    @Override
    public boolean isPanelEnabled() {
        return paletteAdapter != null &&
                !((MultiBrandPaletteAdapter.LivePaletteAdapter)this.paletteAdapter).isNoneItem(paletteAdapter.getSelectedPosition());
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LINES;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getEyelinerSettings();
    }

    @Override
    public PaletteItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_LINE);
    }

    @Override
    public SkuPanel.Listener getSkuPanelState() {
        return panelListener;
    }

    public SkuPanel.Listener panelListener = new EyelinerEventListener(this);
}
