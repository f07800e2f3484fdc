/*
 * Drives the blush panel of the live camera consultation mode. applyEffect runs on a worker thread
 * and reads the selected palette and pattern items. It builds one BLUSH apply request from the
 * first tryout data set, stores it through PanelDataCenter and blocks until the camera's apply
 * controller finishes. The SKU listener is a BlushFeatureAction bound to this panel.
 * isPaletteUnselected casts the palette adapter back to the LivePaletteExAdapter type that
 * createPaletteAdapter builds.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import androidx.annotation.WorkerThread;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

import app.editing.ColorItemAdapter;

import threading.ResourceReleaser;

public final class BlushPanel extends ConsultationBasePanel {

    /**
     * Created by the field initializer, so each panel owns exactly one listener, and this panel is
     * that listener's enclosing instance.
     */
    public SkuPanel.SkuListener skuListener  = new BlushFeatureAction(this);

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return skuListener;
    }

    /**
     *
     * @return null if applying failed, otherwise the filter
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyEffect() {
        ResourceReleaser.release();
        CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getFilter();
        // A missing filter or a panel that is not ready to apply ends early with null, which is
        // the documented failure result.
        if (filter == null || !isReadyToApply()) {
            return null;
        }

        String styleId = ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getGuid();
        String skuId = patternAdapter.getSelectedItem().getGuid();
        YMKPrimitiveData.EyebrowDataSet dataSet = LiveBaseFragment.getFirstTryoutData(fragment, getBeautyMode(), paletteAdapter);
        // Without tryout data the BLUSH effect is cleared from the camera instead of keeping the
        // previous shade, and null reports the failure.
        if (dataSet == null) {
            CameraBasePanel.clearEffect(cameraCtrl, getBeautyMode());
            return null;
        }
        ApplyEffectCtrl.ApplyRequest req = cameraCtrl.getApplyEffectCtrl().newRequest()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(skuId)
                .setPaletteGuid(styleId)
                .setColors(Collections.singletonList(dataSet));
        PanelDataCenter.saveEffectSetting(getBeautyMode(), req.getSetting(0));

        ApplyEffectCtrl.ApplyTask task = req.build();
        // Waits on the future so the returned filter already carries the blush. Interruption
        // restores the thread's interrupt flag, and both failure kinds are logged and turned into
        // null.
        try {
            cameraCtrl.getApplyEffectCtrl().apply(task).get();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            Log.k("OneBrandBlushPanel", "", ex);
            return null;
        } catch (ExecutionException ex) {
            Log.k("OneBrandBlushPanel", "", ex);
            return null;
        }
        return filter;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    @Override
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getLegacySessionState() {
        return BeautyModeSkuManager.getBlushSettings();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteExAdapter(getActivity(), SkuBeautyMode.FeatureMode.BLUSH);
    }

    /**
     * True when an adapter exists and its selected position is not the none entry. The cast relies
     * on the adapter being the LivePaletteExAdapter built in createPaletteAdapter.
     */
    @Override
    public boolean isPaletteUnselected() {
        return paletteAdapter != null &&
            !((OneBrandPaletteAdapter.LivePaletteExAdapter)paletteAdapter).isNonePosition(paletteAdapter.getSelectedPosition());
    }

}
