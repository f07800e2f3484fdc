/*
 * A one-shot listener that waits for the center image's first layout. It then sizes the age label
 * from the image's measured width and height, using fixed ratios and right alignment.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.view.View
import android.widget.ImageView
import app.ui.ViewIds
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.DorreMexResponse

class CenterImageLayoutListener(
    private val anchorView: View,
    private val activity: DorreMexActivity,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Detaching from the view it was attached to means later layout passes do not reapply this
        // default label.
        anchorView.removeOnLayoutChangeListener(this)

        // Apply label layout with known centerImage size
        val centerImageWidth = (activity.findCachedView(ViewIds.centerImage) as ImageView).width
        val centerImageHeight = (activity.findCachedView(ViewIds.centerImage) as ImageView).height

        activity.layoutLabel(
            centerImageWidth,
            centerImageHeight,
            DorreMexResponse.CustomLabel(
                0.6f,
                0.912f,
                0.367f,
                0.052f,
                0.043f,
                "right"
            )
        )
    }
}
