/*
 * The lip colour panel of the camera's consultation mode: the lipsticks of the brands that the
 * consultation offers, a palette and a pattern strip from LivePanelBase. buildFilter reads the
 * chosen colour and pattern SKU and, on a worker thread, applies the first try-out data of the
 * colour, waiting until it is done. The panel counts as enabled unless the none item is chosen.
 */
package consultpanel;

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
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import analytics.events.LiveCamFeatureRoomPageView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.LivePanelBase;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MultiBrandPaletteAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import resource.ResourceReleaser;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

public class ConsultationLipColorPanel extends LivePanelBase {

    /** Null when the filter or items are missing, when the colour has no try-out data, or when the apply fails. */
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
        if (firstTryoutData == null) {
            CameraBasePanel.showEmptyWarning(cameraCtrl, getBeautyMode());
            return null;
        }
        ApplyEffectCtrl.ApplyRequest req = cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest()
                .setMode(getBeautyMode())
                .setSkuId(skuId)
                .setColorId(colorId)
                .setColors(Collections.singletonList(firstTryoutData));
        PanelDataCenter.setLastApplied(getBeautyMode(), req.getItemAt(0));
        try {
            cameraCtrl.getLiveMakeupCtrl().applyEffect(req.build()).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.k("ConsultationLipColorPanel", "", e);
            return null;
        } catch (ExecutionException e) {
            Log.k("ConsultationLipColorPanel", "", e);
            return null;
        }
        return filter;
    }

    @Override
    public boolean isPanelEnabled() {
        return paletteAdapter != null
                && !((MultiBrandPaletteAdapter.LivePaletteAdapter) paletteAdapter).isNoneItem(paletteAdapter.getSelectedPosition());
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.LIP_STICK;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getLipstickSettings();
    }

    @Override
    public PaletteItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.LIPSTICK);
    }

    @Override
    public SkuPanel.Listener getSkuPanelState() {
        return panelListener;
    }

    /** Sends the lip colour feature room's page view. */
    public SkuPanel.Listener panelListener = new SkuPanelCallback() {
        @Override
        public void sendFeatureRoomEvent() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.LipColor).send();
        }
    };
}
