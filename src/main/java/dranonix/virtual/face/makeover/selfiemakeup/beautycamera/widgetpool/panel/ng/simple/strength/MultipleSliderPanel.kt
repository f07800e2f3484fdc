/*
 * Base for panels that pair a main seek bar with a second, scaled seek bar. Each bar is wired to a
 * listener that reports user changes back through applyValue and updatePreview. initSliders sets
 * up both bars and seeds the main bar from the current makeup state, and setProgressValue keeps
 * the two bars in step, converting for the second one through ProgressConverter.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import app.core.DialogBuilder

import app.helpers.ColorResources
import app.helpers.ProgressConverter

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit

import w.dialogs.BusyIndicatorDialog

abstract class MultipleSliderPanel : BeautySliderPanel() {

    override fun initSliders() {
        seekBarUnit.setBusyIndicator(
            DialogBuilder.of(this)
                .text(BusyIndicatorDialog.Text.PROCESSING.stringResId).build()
        )
        seekBarUnit.setValueTextVisible(false)
        seekBarUnit.setDefaultMarkVisible(false)

        // The stored value is read, shown on the main bar, and written back as an Int through
        // applyValue on a fresh edit() result, so the state holds the truncated value. With
        // LipReshapePanel, an unset size that reads as 0 is stored as 0.
        val makeupState = edit()
        getMakeupValue(makeupState).let {
            seekBarUnit.setProgress(it.toInt())
            applyValue(edit(), it.toInt())
        }

        secondSeekBarUnit.setBusyIndicator(
            DialogBuilder.of(this)
                .text(BusyIndicatorDialog.Text.PROCESSING.stringResId).build()
        )
        secondSeekBarUnit.setProgressBackgroundColor(
            ColorResources.getColor2(R.color.seek_bar_progress_bg_feature_room)
        )
        // The second bar's maximum is 220. Its positions are converted to and from stored values
        // with ProgressConverter, never used directly.
        secondSeekBarUnit.setMax(220)
    }

    override fun setProgressValue(progress: Int) {
        seekBarUnit.setProgress(progress)
        secondSeekBarUnit.setProgress(ProgressConverter.toProgress(progress))
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Both bars are created lazily and capture whatever view is present at first access, so their
     * first use should come after the view exists.
     */
    open val secondSeekBarUnit: SeekBarUnit by lazy { SecondSeekBarListener(this, view) }

    override val seekBarUnit: SeekBarUnit by lazy { MainSeekBarListener(this, view) }

    private var viewCache:MutableMap<Int, View?> = mutableMapOf()
}
