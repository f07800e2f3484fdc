/*
 * Drives the live foundation panel: when shown, it turns the selected color into a single-color
 * skin-toner request at the default intensity, with no pattern. The request's setting is stored in
 * PanelDataCenter before the built task goes to the camera's apply controller, and the result goes
 * to applyCallback. With no color selected, the effect is cleared instead.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import analytics.events.LiveCamFeatureRoomPageView;
import app.live.BeautyModeSkuManager;

import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.concurrent.CallingThread;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectController;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

import java.util.Collections;

import futures.Futures2;
import resource.ResourceReleaser;

public final class FoundationPanel extends BaseEffectPanel {
    public SkuPanel.SkuListener skuListener;

    public FoundationPanel() {
        skuListener = new FoundationEventListener();
    }

    @Override
    @WorkerThread
    public void onPanelShow() {
        ResourceReleaser.release();

        final int brushIndex = colorAdapter.getSelectedPosition();
        YMKPrimitiveData.Color brush = colorAdapter.getItem(brushIndex);
        final YMKPrimitiveData.Color currentBrush = EffectController.getInstance().getCurrentColor(BeautyMode.SKIN_TONER);
        // When the applied color equals the selected one, the applied instance is reused, so the
        // intensity below is set on it.
        if (currentBrush != null && currentBrush.equals(brush)) {
            brush = currentBrush;
        }

        // No selected color clears the foundation effect and builds no request.
        if (brush == null) {
            clearEffect();
            return;
        }

        // Intensity is always the skin-toner default, whatever the color carried before.
        brush.setIntensity((int) EffectController.getDefaultIntensity(BeautyMode.SKIN_TONER));
        // Unlike the eyelash and eyebrow panels, no pattern is set, so only the SKU and the color
        // go into the request.
        ApplyEffectCtrl.ApplyRequest applyRequest = applyEffectCtrl.newRequest(BeautyMode.SKIN_TONER)
                .setSku(this.colorAdapter.getSku(brushIndex))
                .setColors(Collections.singletonList(brush));
        PanelDataCenter.updateSetting(BeautyMode.SKIN_TONER, applyRequest.getSetting(0));
        ApplyEffectCtrl.ApplyTask applyTask = applyRequest.build();
        // applyCallback may run on whichever thread completes the apply.
        Futures2.addCallbackOn(cameraCtrl.getApplyEffectCtrl().apply(applyTask), applyCallback, CallingThread.ANY);
    }

    @Override
    public SkuPanel.SkuListener getDefaultSkuPanelState() {
        return skuListener;
    }

    @Override
    public void onItemClicked(int position) {}

    @Override
    public int getLayoutId() {
        return R.layout.panel_camera_livemakeup_foundation;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_TONER;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getFoundationSettings();
    }

    /**
     * Sends the Foundation page-view event for this panel.
     */
    private class FoundationEventListener extends BaseEventListener {

        @Override
        public void logPageView() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Foundation).send();
        }
    }
}
