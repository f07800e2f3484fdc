/*
 * A zoomed photo page that returns its image to the caller. A tap sets result code 543 with the
 * image id under CUSTOM_IMAGE_ID, then finishes the host activity.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage

import android.content.Intent
import android.view.View

class BackgroundPhotoZoomFragment : PhotoZoomFragment() {

    override fun createClickListener(): View.OnClickListener {
        return View.OnClickListener {
            val intent = Intent()
            intent.putExtra("CUSTOM_IMAGE_ID", getImageId())
            activity?.setResult(543, intent)
            activity?.finish()
        }
    }

    /**
     * Left empty, so image id changes reported by the base class trigger no action here.
     */
    override fun onImageIdChanged(mediaId: Long) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun clearViews() {
        viewCache.clear()
    }
}
