package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.pf.ymk.model.BeautyMode;

/** The live camera's hair colour panel: the foundation panel's pattern and palette panel, for the hair dye's SKUs. */
public final class HairColorPanel extends FoundationPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }
}
