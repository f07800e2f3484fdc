package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;

import app.live.LiveBaseFragment;
import lifecycle.ResourceReleaser;

/**
 * The live camera's foundation panel: the pattern and palette panel of the skin tone's SKUs; the
 * palette's first try-out colour goes on the camera with the picked pattern and palette.
 */
public class FoundationPanel extends CameraPatternPalettePanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_TONER;
    }

    /** The feature's palettes, in the strip of the live panels. */
    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean videoMode) {
        return new CameraPaletteAdapter.LivePaletteExAdapter(getActivity(), videoMode, taskInfo);
    }

    /** Puts the picked palette's colour on the camera; with no colour to try, the feature's effect comes off. */
    @Override
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyCurrentColor() {
        ResourceReleaser.release();
        final YMKPrimitiveData.EyebrowDataSet color = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        if (color == null) {
            return clearEffect();
        }
        final ApplyEffectCtrl.ApplyRequest request = cameraCtrl.getApplyEffectCtrl().newRequest()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(patternAdapter.getSelectedItem() != null ? patternAdapter.getSelectedItem().getGuid() : "")
                .setPaletteGuid(paletteAdapter.getSelectedItem() != null ? paletteAdapter.getSelectedItem().getGuid() : "")
                .setColors(Collections.singletonList(color));
        return cameraCtrl.getApplyEffectCtrl().apply(request.build());
    }
}
