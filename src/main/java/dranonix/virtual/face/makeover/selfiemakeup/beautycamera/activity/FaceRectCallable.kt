/*
 * Runs face detection for one bitmap through the activity's shared faceCropper. A null result,
 * meaning no face was found, becomes a PreProcessedImageException, so that failure reaches the
 * same error callback as other IOExceptions.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.graphics.Bitmap
import android.graphics.Rect

import java.util.concurrent.Callable

internal class FaceRectCallable(
    private val bitmap: Bitmap
) : Callable<Rect> {

    override fun call(): Rect {
        return AiBaPhotoScanActivity.faceCropper.detectFaceRect(bitmap)
            ?: throw AiBaPhotoScanActivity.PreProcessedImageException("Pre-ProcessImage failed!")
    }
}
