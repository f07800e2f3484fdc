/*
 * Forwards main seek bar changes to a MultipleSliderPanel. Only user moves made while the panel
 * canEdit mark it modified, store the raw progress and refresh the preview, passing true as the
 * second preview argument while the drag continues. The IAP prompt appears only mid-drag, and
 * touches are intercepted while the panel is processing.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit

internal class MainSeekBarListener(val panel: MultipleSliderPanel, view: View?) :
    SeekBarUnit.SeekBarListener(view) {
    override fun onSeekBarChanged(progress: Int, fromUser: Boolean, isFinished: Boolean) {
        if (fromUser && panel.canEdit()) {
            panel.setModified(true)
            BeautySliderPanel.onUserAdjust()
            panel.applyValue(panel.edit(), progress)
            panel.updatePreview(false, !isFinished)
            if (!isFinished)
                panel.showIapPrompt()
        }
    }

    override fun onProgressUpdate(progress: Int) {
        setValueText(progress)
    }

    override fun shouldIntercept(): Boolean {
        return super.shouldIntercept() || panel.isProcessing()
    }
}
