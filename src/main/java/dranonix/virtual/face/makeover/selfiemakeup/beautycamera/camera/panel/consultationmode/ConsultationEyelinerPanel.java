/*
 * Applies eyeliner in consultation mode using the palette and pattern adapters inherited from
 * LivePanelBase. buildFilter applies, on a worker thread, only the first try-out data of the
 * selected palette color on the selected pattern SKU, waiting until it is done. The panel counts as
 * enabled unless the none item is selected. Clicks and loading are handled by the base class.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;

import adapter.PaletteItemAdapter;

import androidx.annotation.WorkerThread;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

public final class ConsultationEyelinerPanel extends LivePanelBase {

    /**
     * The color id comes from the palette selection and the SKU id from the pattern selection (the
     * colour panels' steps, LivePanelBase.applyFirstTryoutData).
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        return applyFirstTryoutData("MultiBrandEyelinerPanel");
    }

    @Override
    public boolean isPanelEnabled() {
        return isColorChosen();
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
