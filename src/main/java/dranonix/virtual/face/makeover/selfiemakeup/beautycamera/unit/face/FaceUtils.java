package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face;

import com.torletro.youcammakeup.kernelctrl.Stylist;

/** Face helpers of the editor. */
public final class FaceUtils {
    private FaceUtils() {
    }

    /** Has the engine load the face models (cosmetic ids) that an eyebrow is drawn with. */
    public static void prepareCosIds(String cosIds) {
        Stylist.getInstance().getEyebrow3DModels().setEnabled(cosIds, true);
    }
}
