/*
 * A library picker for the aging feature. Choosing an item copies its image into a bitmap, sends
 * it through AiAgingUtils for upload processing and skin smoothing, and saves the smoothed result
 * as a JPEG. It then opens the aging result screen with both file paths. isProcessing blocks
 * overlapping selections. Network availability is checked before processing and again before
 * opening the result, and the retry dialog reruns the same action.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewStub
import app.ui.ActivityHelper
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine
import com.pf.common.utility.Bitmaps
import com.pf.common.utility.Log
import com.pf.common.utility.NetworkState
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage.AgingPhotoZoomFragment
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage.PhotoZoomFragment
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AiAgingUtils
import app.AppContextProvider
import graphics.PaintFactory
import java.io.File
import w.dialogs.AlertDialog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class AgingPickerActivity : LibraryPickerActivity() {

    /**
     * Set when a selection starts and cleared when processing ends or when the network is
     * unavailable.
     */
    private var isProcessing = false

    override fun inflateLibraryStub() {
        // A ViewStub leaves the hierarchy once inflated, so a later call finds null and does
        // nothing.
        findViewById<ViewStub>(R.id.aging_fragment_library_view_stub)?.inflate()
    }

    /** A zoomed photo opens in the aging picker's own page. */
    override fun createZoomFragment(): PhotoZoomFragment = AgingPhotoZoomFragment()

    /**
     * Both features are turned off whatever hasFunList says.
     */
    override fun disableLibraryFeatures(hasFunList: Boolean) {
        libraryFragment.setPrimaryFeatureEnabled(false)
        libraryFragment.setSecondaryFeatureEnabled(false)
    }

    override fun onLibraryItemSelected(id: Long) {
        Log.debug("AgingPickerActivity", "finish() id = $id")
        if (isProcessing) { return }
        isProcessing = true;
        val wrapper = ViewEngine.getInstance().getImageBuffer(id, 1.0, null)
        wrapper?.let {
            // ARGB_8888 uses 4 bytes per pixel, so a 4000 by 3000 image takes 48,000,000 bytes.
            val uploadPhotoOriginBitmap =
                Bitmaps.createBitmap(
                    wrapper.getImageWidth().toInt(),
                    wrapper.getImageHeight().toInt(),
                    Bitmap.Config.ARGB_8888
                )
            it.copyToBitmap(uploadPhotoOriginBitmap)
            processAgingBitmap(uploadPhotoOriginBitmap);
        }
        if (wrapper == null) { isProcessing = false }
    }

    private fun processAgingBitmap(bitmap: Bitmap) {
        if (!NetworkState.isAvailable()) {
            // The flag is cleared right away so another item can be picked. Retry reprocesses this
            // same bitmap.
            showNetworkRetryDialog { processAgingBitmap(bitmap) }
            isProcessing = false;
        } else {
            val busyIndicator = showBusyIndicator(0L, 0)
            addDisposable(AiAgingUtils.processAgingUploadPhoto(bitmap)
                .flatMap { uploadPhoto ->
                    val uploadPhotoBitmap = BitmapFactory.decodeFile(File(uploadPhoto).canonicalPath)
                    Single.just( AiAgingUtils.skinSmooth(uploadPhotoBitmap))
                        .map { wrapper ->
                            val bitmap = Bitmap.createBitmap(
                                wrapper.getImageWidth().toInt(),
                                wrapper.getImageHeight().toInt(),
                                Bitmap.Config.ARGB_8888
                            )

                            wrapper.copyToBitmap(bitmap)
                            // The nanoTime prefix keeps each saved file name distinct in the
                            // download folder.
                            val path = "${DownloadFolderHelper.getFolderPath()}/${System.nanoTime()}_skinsmooth.jpg"
                            PaintFactory.saveBitmap(bitmap,Bitmap.CompressFormat.JPEG, path);

                            // first is the processed upload path and second is the smoothed path,
                            // matching openAgingResult's parameter order.
                            Pair(uploadPhoto, path)
                        }
                }
                .doAfterTerminate {busyIndicator.close(); isProcessing = false; }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    Log.debug("AgingPickerActivity","finish() processAgingUploadPhoto path = $pair")
                    openAgingResult(pair.first, pair.second)
                }, { e ->
                    Log.error("AgingPickerActivity","finish() processAgingUploadPhoto error",e)
                    // Upload errors show their own message; any other failure shows the generic
                    // unstable network text.
                    if (e is AiAgingUtils.AgingUploadException) {
                        showErrorDialog(e.message)
                    } else {
                        showErrorDialog(AppContextProvider.getContext().getString(R.string.network_unstable))
                    }
                }))
        }
    }


    private fun openAgingResult(localCropPath: String, localSkinSmoothPath: String) {
        if (!NetworkState.isAvailable()) {
            showNetworkRetryDialog { openAgingResult(localCropPath, localSkinSmoothPath) }
        } else {
            // The picker's own intent is passed along with both local paths.
            val resultIntent = ActivityHelper.createAgingResultIntent(this, intent, localCropPath, localSkinSmoothPath, false)
            startActivity(resultIntent)
        }
    }

    private fun showErrorDialog(message: String?) {
        AlertDialog
            .Builder(this)
            .useDefaultStyle()
            .setMessage(message ?: "")
            .setPositiveButton(R.string.dialog_Ok) { _, _ ->

            }
            .show()
    }

    /**
     * OK only dismisses the dialog; the retry button runs the given action.
     */
    private fun showNetworkRetryDialog(action: Runnable) {
        AlertDialog
            .Builder(this)
            .useDefaultStyle()
            .setMessage(R.string.network_not_available)
            .setPositiveButton(R.string.dialog_Ok) { _, _ ->

            }
            .setNegativeButton(R.string.more_retry) { _, _ ->
                action.run()
            }
            .show()
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    companion object {

    }
}
