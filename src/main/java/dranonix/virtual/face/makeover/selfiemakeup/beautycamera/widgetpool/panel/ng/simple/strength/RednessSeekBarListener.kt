/*
 * Handles slider events for RednessRemovalPanel in the same way as the pore listener. Each
 * progress change is shown in the value text. A user change on a ready panel updates the edit
 * state and requests a render. Busy also covers the panel's own processing.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit

class RednessSeekBarListener(private val panel: RednessRemovalPanel, view: View?) : SeekBarUnit.SeekBarListener(view) {

    override fun onProgressChanged(progress: Int) {

        // Text follows every progress change, whether it comes from the user or from code.
        panel.getValueText().text = progress.toString()

        super.onProgressChanged(progress)
    }

    override fun onProgressApplied(progress: Int, fromUser: Boolean, isDone: Boolean) {

        // Programmatic changes (fromUser false) and changes before the panel is ready do nothing
        // here.
        if (fromUser && panel.canEdit()) {

            panel.setModified(true)

            BeautySliderPanel.onUserAdjust()

            // Apply the value to the makeup state
            panel.applyMakeupValue(panel.edit(), progress)

            // The second argument is true until the change is done.
            panel.updatePreview(false, !isDone)

            if (!isDone) {
                // Show upsell once the change is done
                panel.showUpsell()
            }
        }
    }

    /**
     * Busy when either the base listener or the panel reports work in progress.
     */
    override fun isBusy(): Boolean = super.isBusy() || panel.isProcessing()
}
