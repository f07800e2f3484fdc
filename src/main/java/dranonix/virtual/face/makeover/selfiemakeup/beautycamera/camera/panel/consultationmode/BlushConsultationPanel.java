/*
 * The consultation's multi-brand blush panel: the blush SKUs of the brands in the call, a palette
 * and a pattern strip from LivePanelBase. buildFilter reads the chosen colour and pattern SKU and,
 * on a worker thread, applies the first try-out data of the colour, waiting until it is done. The
 * panel counts as enabled unless the none item is chosen.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import adapter.PaletteItemAdapter;
import androidx.annotation.WorkerThread;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import analytics.events.LiveCamFeatureRoomPageView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

public class BlushConsultationPanel extends LivePanelBase {

    /** Null when the filter or items are missing, when the colour has no try-out data, or when the apply fails. */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        return applyFirstTryoutData("MultiBrandBlushPanel");
    }

    @Override
    public boolean isPanelEnabled() {
        return isColorChosen();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getBlushSettings();
    }

    @Override
    public PaletteItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.BLUSH);
    }

    @Override
    public SkuPanel.Listener getSkuPanelState() {
        return panelListener;
    }

    /** Sends the blush feature room's page view. */
    public SkuPanel.Listener panelListener = new SkuPanelCallback() {
        @Override
        public void sendFeatureRoomEvent() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Blush).send();
        }
    };
}
