/*
 * Applies the blush effect in the live camera. On a worker thread, applyEffect reads the selected
 * palette color and pattern and builds an apply request at the current blush intensity. It records
 * that request as the current effect in PanelDataCenter, then submits it to the camera's apply
 * controller, whose outcome goes to applyCallback. When no color is selected, the effect is
 * cleared instead.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import app.live.BeautyModeSkuManager;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.concurrent.CallingThread;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

import java.util.Collections;

import resources.ResourceReleaser;

import concurrent.Futures2;

public final class BlushPanel extends BaseEffectPanel {
    /**
     * The listener is built with this panel as its outer instance and handed out by
     * getDefaultSkuPanelState.
     */
    public SkuPanel.PanelListener panelListener = new BlushPanelListener(this);

    @Override
    @WorkerThread
    public void applyEffect() {
        ResourceReleaser.releaseAll();
        final int paletteIndex = paletteAdapter.getSelectedPosition();
        final @Nullable YMKPrimitiveData.EyebrowDataSet colorData = paletteAdapter.getItem(paletteIndex);
        final @Nullable YMKPrimitiveData.EyebrowDataSet cachedColor = EffectCtrl.getInstance().getSavedItem(getBeautyMode());
        // When the saved item equals the selection, the saved instance is used, so the intensity
        // set below is written onto that object instead of the adapter's.
        final @Nullable YMKPrimitiveData.EyebrowDataSet color =
                cachedColor != null && cachedColor.equals(colorData) ? cachedColor : colorData;
        // A null color means nothing is selected in the palette, and the effect is removed rather
        // than applied.
        if (color == null) {
            clearEffect();
            return;
        }

        final int patternIndex = patternAdapter.getSelectedPosition();
        final @Nullable PatternView.PatternInfo patternInfo = patternAdapter.getItem(patternIndex);

        // The intensity is truncated to int and written into the chosen color object before it is
        // placed in the request.
        color.setIntensity((int)EffectCtrl.getIntensity(BeautyMode.BLUSH));
        // A missing pattern selection is passed as a null pattern, and the color index comes from
        // the adapter's own mapping of the palette position.
        final ApplyEffectCtrl.ApplyRequest builder = applyEffectCtrl.newRequest(getBeautyMode())
                .withPattern(patternInfo != null ? patternInfo.patternId : null)
                .withColorIndex(paletteAdapter.getSelectionIndex(paletteIndex))
                .withColors(Collections.singletonList(color));

        // The first result is recorded before the task runs, so PanelDataCenter reflects this
        // request even if the apply later fails.
        PanelDataCenter.setCurrentEffect(getBeautyMode(), builder.getResult(0));

        final ApplyEffectCtrl.ApplyTask task = builder.getTask();

        // CallingThread.ANY lets applyCallback run on whichever thread completes the apply
        // future.
        Futures2.subscribe(cameraCtrl.getApplyEffectCtrl().apply(task), applyCallback, CallingThread.ANY);
    }

    @Override
    public SkuPanel.PanelListener getDefaultSkuPanelState() {
        return panelListener;
    }

    @Override
    public void onPanelOpened(int sourceSkuId) {
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getBlushSettings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.panel_camera_livemakeup_blush;
    }
}
