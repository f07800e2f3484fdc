/*
 * Plain one-directional slider for ReshapePanel; its raw progress is both the label and the value
 * sent to the panel.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit

class NonBidirectSeekBarUnit(
    private val panel: ReshapePanel,
    parentView: View
) : SeekBarUnit(parentView, R.id.noneBidirectSeekBar) {

    override fun onValueChanged(value: Int) {
        updateLabel(value)
    }

    override fun onProgressChanged(progress: Int, fromUser: Boolean, isTracking: Boolean) {
        // Every change is forwarded, and the panel drops those not made by the user.
        panel.onSliderProgressChanged(progress, fromUser, isTracking)
    }

    override fun canHandleTouch(): Boolean {
        return super.canHandleTouch() || panel.isTouchAllowed
    }

}
