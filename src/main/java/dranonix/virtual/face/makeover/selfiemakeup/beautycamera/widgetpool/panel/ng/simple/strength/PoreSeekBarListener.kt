/*
 * Handles slider events for PoreRemovalPanel. Every progress change updates the value text. A user
 * change on a ready panel is written into the edit state and a render is requested. The listener
 * reports busy while either its base or the panel is busy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit

class PoreSeekBarListener(private val panel: PoreRemovalPanel, view: View?) : SeekBarUnit.SeekBarListener(view) {

    override fun onProgressChanged(progress: Int) {

        // The text is updated before the base handling runs.
        panel.getValueText().text = progress.toString()

        super.onProgressChanged(progress)
    }

    override fun onProgressApplied(progress: Int, fromUser: Boolean, isDone: Boolean) {

        // Changes where fromUser is false, or that arrive before the panel is ready, skip every
        // step below.
        if (fromUser && panel.canEdit()) {

            panel.setModified(true)

            BeautySliderPanel.onUserAdjust()

            // Apply the value to the makeup state
            panel.applyMakeupValue(panel.edit(), progress)

            // The second argument is true while the change is not yet done.
            panel.updatePreview(false, !isDone)

            if (!isDone) {
                // Show upsell once the change is done
                panel.showUpsell()
            }
        }
    }

    /**
     * Busy when the base listener is busy or the panel is still processing.
     */
    override fun isBusy(): Boolean = super.isBusy() || panel.isProcessing()
}
