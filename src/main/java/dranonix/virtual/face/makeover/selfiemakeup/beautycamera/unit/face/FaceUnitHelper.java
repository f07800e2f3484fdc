package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditState;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;

/** Keeps the face data of the editor in step with a step of the editing session (undo, redo). */
public final class FaceUnitHelper {
    private FaceUnitHelper() {
    }

    /**
     * The faces follow the step: when none are held (they were cleared for another photo), the
     * step's photo is scanned again; the chosen face is the one the step's makeup is on (kept when it has none).
     */
    public static void update(@Nullable EditState editState) {
        if (editState == null) {
            return;
        }
        if (FaceDataUnit.getOriginalFaces(FaceDataUnit.SessionType.GLOBAL).isEmpty()) {
            ImageBufferWrapper photo = ViewEngine.getInstance().getImageBuffer(editState.imageId, 1.0, null);
            if (photo != null) {
                try {
                    FaceDataUnit.setFaces(FaceDataUnit.SessionType.GLOBAL, VenusHelper.findFaces(photo));
                } finally {
                    photo.release();
                }
            }
        }
        if (editState.getMakeupState() != null && editState.getMakeupState().getFaceIndex() >= 0) {
            FaceDataUnit.setCurrentFaceIndex(editState.getMakeupState().getFaceIndex());
        }
    }
}
