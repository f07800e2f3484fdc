/*
 * Links the lip seek bar to LipPlumperPanel and forwards value changes to the panel's slider
 * handler. The bar also counts as enabled while the panel is tryout locked. Step input is reversed
 * when plumper mode is not selected.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit

class PanelSeekBarUnit(private val panel: LipPlumperPanel, view: View) :
    SeekBarUnit(view, R.id.noneBidirectSeekBar) {

    override fun onSeekBarValueChanged(value: Int, isFromUser: Boolean, defaultValueReached: Boolean) {
        panel.onSliderProgressChanged(value, isFromUser, defaultValueReached)
    }

    override fun isSeekBarEnabled(): Boolean {
        // A tryout lock enables the bar even when the superclass would not.
        return super.isSeekBarEnabled() || panel.isTryoutLocked
    }

    override fun onSeekBarStep(step: Int) {
        // Lip wrinkle steps in the opposite direction.
        if (LipPlumperPanel.isLipPlumperSelected(panel)) {
            step(step)
        } else {
            step(step * -1)
        }
    }

}
