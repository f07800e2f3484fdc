package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.common.concurrent.CallingThread;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectCtrl;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.Collections;

import analytics.events.LiveCamFeatureRoomPageView;
import app.live.BeautyModeSkuManager;
import concurrent.Futures2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import resources.ResourceReleaser;

/**
 * A live makeup panel (quick launch with none of the feature's SKUs ready) of one colour feature:
 * the picked colour and pattern go on the camera at the feature's live strength, as the blush
 * panel does it; its page view is logged under the feature's event name. The subclasses name the
 * feature.
 */
public abstract class LiveColorEffectPanel extends BaseEffectPanel {
    private final SkuPanel.PanelListener panelListener = new BaseEventListener() {
        @Override
        public void logPageView() {
            new LiveCamFeatureRoomPageView(getEventFeature()).logEvent();
        }
    };

    /** The feature's name in the page-view event. */
    public abstract YMKFeatures.EventFeature getEventFeature();

    @Override
    @WorkerThread
    public void applyEffect() {
        ResourceReleaser.releaseAll();
        final int paletteIndex = paletteAdapter.getSelectedPosition();
        final @Nullable YMKPrimitiveData.EyebrowDataSet colorData = paletteAdapter.getItem(paletteIndex);
        final @Nullable YMKPrimitiveData.EyebrowDataSet cachedColor = EffectCtrl.getInstance().getSavedItem(getBeautyMode());
        final @Nullable YMKPrimitiveData.EyebrowDataSet color =
                cachedColor != null && cachedColor.equals(colorData) ? cachedColor : colorData;
        if (color == null) {
            clearEffect();
            return;
        }
        final @Nullable PatternView.PatternInfo patternInfo = patternAdapter.getItem(patternAdapter.getSelectedPosition());
        color.setIntensity((int) EffectCtrl.getIntensity(getBeautyMode()));
        final ApplyEffectCtrl.ApplyRequest request = applyEffectCtrl.newRequest(getBeautyMode())
                .withPattern(patternInfo != null ? patternInfo.patternId : null)
                .withColorIndex(paletteAdapter.getSelectionIndex(paletteIndex))
                .withColors(Collections.singletonList(color));
        PanelDataCenter.setCurrentEffect(getBeautyMode(), request.getResult(0));
        Futures2.subscribe(cameraCtrl.getApplyEffectCtrl().apply(request.getTask()), applyCallback, CallingThread.ANY);
    }

    @Override
    public SkuPanel.PanelListener getDefaultSkuPanelState() {
        return panelListener;
    }

    /** The feature's live settings: the SKU applied to it, whose palette the colours are. */
    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getLiveSettings(getBeautyMode());
    }

    /** The live makeup panel's lists: patterns over colours. */
    @Override
    public int getLayoutId() {
        return R.layout.panel_camera_livemakeup_blush;
    }
}
