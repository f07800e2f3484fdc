/*
 * Drives the live eyelash panel: when shown, it turns the selected color and pattern into a
 * single-color eyelash request at the default eyelash intensity. The request is stored in
 * PanelDataCenter and applied through the camera's apply controller, and the result goes to
 * applyCallback. The panel has no sliders, so the intensity the user sees never changes.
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

public final class EyelashPanel extends BaseEffectPanel {
    public SkuPanel.SkuListener skuListener;

    public EyelashPanel() {
        skuListener = new EyelashEventListener();
    }

    @Override
    @WorkerThread
    public void onPanelShow() {
        ResourceReleaser.release();
        final int brushIndex = colorAdapter.getSelectedPosition();
        YMKPrimitiveData.Color brush = colorAdapter.getItem(brushIndex);
        final YMKPrimitiveData.Color currentBrush = EffectController.getInstance().getCurrentColor(BeautyMode.EYE_LASHES);
        // When the applied color equals the selected one, the applied instance is reused and
        // receives the intensity set below.
        if (currentBrush != null && currentBrush.equals(brush)) {
            brush = currentBrush;
        }

        // No selected color clears the effect and sends no request.
        if (brush == null) {
            clearEffect();
            return;
        }
        final int patternIndex = patternAdapter.getSelectedPosition();
        PatternView.PatternInfo pattern = patternAdapter.getItem(patternIndex);

        // Intensity is always reset to the eyelash default, so any earlier intensity on the reused
        // color is overwritten.
        brush.setIntensity((int) EffectController.getDefaultIntensity(BeautyMode.EYE_LASHES));
        ApplyEffectCtrl.ApplyRequest applyRequest = applyEffectCtrl.newRequest(BeautyMode.EYE_LASHES)
                .setPattern(pattern != null ? pattern.patternId : null)
                .setSku(colorAdapter.getSku(brushIndex))
                .setColors(Collections.singletonList(brush));
        // The setting is stored before the task is built, so PanelDataCenter holds it even if the
        // apply later fails.
        PanelDataCenter.updateSetting(BeautyMode.EYE_LASHES, applyRequest.getSetting(0));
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
        return R.layout.panel_camera_livemakeup_eyelashes;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getEyelashesSettings();
    }

    /**
     * Sends the Eyelashes page-view event for this panel.
     */
    private class EyelashEventListener extends BaseEventListener {

        @Override
        public void logPageView() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).send();
        }
    }
}
