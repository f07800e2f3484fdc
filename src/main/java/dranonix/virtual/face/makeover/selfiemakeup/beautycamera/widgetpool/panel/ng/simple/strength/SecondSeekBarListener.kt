/*
 * Listener for the scaled second seek bar. It converts bar positions to values with
 * ProgressConverter before they reach the panel, and otherwise follows the same edit, preview and
 * IAP rules as the main bar listener.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import app.helpers.ProgressConverter

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit

internal class SecondSeekBarListener(val panel: MultipleSliderPanel, view: View?) :
    SeekBarUnit.ScaledSeekBarUnit(view, true) {
    override fun onSeekBarChanged(progress: Int, fromUser: Boolean, isFinished: Boolean) {
        if (fromUser && panel.canEdit()) {
            panel.setModified(true)
            BeautySliderPanel.onUserAdjust()
            // The bar is moved to the position converted back from the value, so it rests where
            // the stored value maps, even if the raw position differed. That same value is what
            // applyValue stores.
            val value = ProgressConverter.toValue(progress)
            panel.secondSeekBarUnit.setProgress(ProgressConverter.toProgress(value))
            panel.applyValue(panel.edit(), value)
            panel.updatePreview(false, !isFinished)
            if (!isFinished) panel.showIapPrompt()
        }
    }

    override fun onProgressUpdate(progress: Int) {
        // The label shows the converted value rather than the raw bar position, so it matches what
        // applyValue stores.
        setValueText(ProgressConverter.toValue(progress))
    }

    override fun shouldIntercept(): Boolean {
        return super.shouldIntercept() || panel.isProcessing()
    }
}
