/*
 * Second stage of the dialog's save chain: whatever Boolean arrives, apply passes the captured
 * edit state and both dialog bitmaps to PhotoSaver.savePhotoWithLook and returns its export
 * future.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter
import photo.PhotoSaver

class AsyncSaveFunction(private val makeupState: LiveMakeupState?, private val dialog: SmashboxAISharePageDialog) : AsyncFunction<Boolean, Exporter.ExportResult> {

    @Throws(Exception::class)
    override fun apply(input: Boolean?): ListenableFuture<Exporter.ExportResult> = PhotoSaver.savePhotoWithLook(makeupState, dialog.originalImage, dialog.sharedImage)
}
