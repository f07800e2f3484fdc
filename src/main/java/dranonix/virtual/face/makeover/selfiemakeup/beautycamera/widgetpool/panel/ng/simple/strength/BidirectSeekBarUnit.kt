/*
 * Bidirectional slider for ReshapePanel. A user move is converted from slider position to a value,
 * the thumb is snapped to that value's position, and the value is passed to the panel. Changes
 * made by code are not forwarded.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import app.helpers.ProgressConverter

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit

class BidirectSeekBarUnit(
    private val panel: ReshapePanel,
    parentView: View
) : SeekBarUnit(parentView, R.id.defaultSeekBar, true) {

    override fun onProgressChanged(progress: Int, fromUser: Boolean, isTracking: Boolean) {
        if (fromUser) {
            val value = ProgressConverter.fromSeekBar(progress)
            val sliderProgress = ProgressConverter.toSeekBar(value)
            // Put the slider back onto the position of the converted value
            panel.seekBarUnit.setProgress(sliderProgress)
            panel.onSliderProgressChanged(value, fromUser, isTracking)
        }
    }

    override fun onValueChanged(value: Int) {
        // The label shows the converted value, not the raw slider position.
        updateLabel(ProgressConverter.fromSeekBar(value))
    }

    override fun canHandleTouch(): Boolean {
        // Touch is also accepted whenever the panel allows it, even if the base unit would refuse.
        return super.canHandleTouch() || panel.isTouchAllowed
    }

}
