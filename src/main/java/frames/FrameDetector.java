/*
 * Finds the frame (face area) of a photo that the editor focuses on when a session starts.
 */
package frames;

import android.graphics.Rect;

import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import java.util.List;

import facedata.FaceInfo;

public final class FrameDetector {
    private FrameDetector() {
    }

    /**
     * The focused face's rectangle as Rect.flattenToString gives it ("left top right bottom"), or ""
     * when the photo shows no face. A camera shot ("camera" detect mode) holds one face, the
     * largest found; on any other photo the first face found is the focused one.
     */
    public static String detect(ImageBufferWrapper buffer, String detectMode) {
        List<FaceInfo> faces = VenusHelper.findFaces(buffer);
        if (faces.isEmpty()) {
            return "";
        }
        Rect focused = faces.get(0).getFaceRect().getRect();
        if ("camera".equals(detectMode)) {
            for (FaceInfo face : faces) {
                Rect rect = face.getFaceRect().getRect();
                if (rect.width() * rect.height() > focused.width() * focused.height()) {
                    focused = rect;
                }
            }
        }
        return focused.flattenToString();
    }
}
