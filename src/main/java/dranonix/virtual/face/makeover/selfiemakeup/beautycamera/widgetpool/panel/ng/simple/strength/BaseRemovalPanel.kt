/*
 * The base of the skin retouch panels that remove something (dark circles, eye bags, pores,
 * redness, uneven tone) or cover it (concealer): one slider whose value text, a hint under it and a
 * second slider that these panels hide. While the panel can edit, the slider's bar takes the
 * feature's colour (updateSliderColor); the free-use toast shows only while the panel is on screen.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LightingColorFilter
import android.view.View
import android.widget.TextView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

abstract class BaseRemovalPanel : BeautySliderPanel() {

    /** The main slider's value text. */
    fun getValueText(): TextView {
        return requireView().findViewById<View>(R.id.defaultSeekBar).findViewById(R.id.seekBarUnitValue)
    }

    /** The hint under the slider, which tells what the feature does. */
    fun getHintText(): TextView {
        return requireView().findViewById(R.id.panelHintText)
    }

    /** The panel's second slider, which the removal panels do not use. */
    fun getSecondSlider(): View {
        return requireView().findViewById(R.id.secondSeekBar)
    }

    /** Whether the free-use toast may show: while the panel is on screen. */
    fun isTryoutActive(): Boolean {
        return isPanelActive
    }

    /** The feature's colour, which the slider's bar takes while the panel edits. */
    open fun getThemeColor(): Int = getPanelColor()

    open fun getPanelColor(): Int {
        return Color.rgb(255, 128, 160)
    }

    /** While the panel cannot edit the bar keeps its own colours; else it takes the theme colour. */
    open fun updateSliderColor(): Unit = updatePreview()

    open fun updatePreview() {
        if (isColorEnabled()) {
            setColorFilter(null)
        } else {
            setColorFilter(LightingColorFilter(Color.BLACK, getThemeColor()))
        }
    }

    /** Whether the bar shows its own colours (no feature colour): while the panel cannot edit. */
    fun isColorEnabled(): Boolean {
        return !canEdit()
    }

    /** The bar's colour filter; null puts its own colours back. */
    fun setColorFilter(filter: ColorFilter?) {
        seekBarUnit.seekBar.progressDrawable?.colorFilter = filter
    }

    override fun onPanelShown() {
        super.onPanelShown()
        updateSliderColor()
    }

    override fun setBusy(busy: Boolean) {
        super.setBusy(busy)
        if (view != null) {
            updateSliderColor()
        }
    }
}
