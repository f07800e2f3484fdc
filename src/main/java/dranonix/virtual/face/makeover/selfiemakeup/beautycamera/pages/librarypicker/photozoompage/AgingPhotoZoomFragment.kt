/*
 * A zoomed photo page for the aging picker that supplies its own layout and a tap handler to
 * PhotoZoomFragment. A tap passes the shown image's id to the hosting AgingPickerActivity.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage

import android.view.View
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AgingPickerActivity

class AgingPhotoZoomFragment : PhotoZoomFragment() {

    override fun createClickListener(): View.OnClickListener {
        // The cast expects the host to be AgingPickerActivity. Any other host throws
        // ClassCastException on tap.
        return View.OnClickListener {
            (activity as AgingPickerActivity).onLibraryItemSelected(getImageId())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_aging_photo_zoom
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
