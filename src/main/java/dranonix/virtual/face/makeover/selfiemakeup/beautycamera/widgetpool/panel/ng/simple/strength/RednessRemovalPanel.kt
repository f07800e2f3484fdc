/*
 * Runs the redness-removal slider panel, storing the redness strength in the edit makeup state and
 * showing it on the slider and value text. initPanel gives the strength a default when it is
 * unset, then runs the base setup and sets the hint. showSliderValue pushes the stored value to
 * the seek bar and writes it back. RednessSeekBarListener, created lazily, calls applyMakeupValue
 * and showUpsell when the user drags. Unlike the pore panel, nothing here touches free-try
 * visibility.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.view.View

import androidx.annotation.MainThread

import analytics.events.FeatureRoomPageView
import busy.BusyIndicatorBuilder
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct

import w.dialogs.BusyIndicatorDialog

/**
 * Panel for removing rednesses from the user's face
 */
class RednessRemovalPanel : BaseRemovalPanel() {

    /**
     * Used by initPanel only when the stored redness strength is 0 or below; for example 0 becomes
     * 70.
     */
    private val defaultProgress = 70  // Default start value

    /**
     * Created on the first getSeekBarUnit() call with the panel's view at that moment, then
     * reused.
     */
    private val mSeekBarUnit by lazy {
        RednessSeekBarListener(this, view)
    }

    override fun resetView() {

        super.resetView()

        getValueText().text = "0"
    }

    override fun showSliderValue() {

        // Show busy until the slider updates
        seekBarUnit.setBusyIndicator(BusyIndicatorBuilder.from(this).withText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build())

        // Initial value to display on the panel
        val rednessProgress = getMakeupValue(edit()).toInt()

        // The value was read through getMakeupValue, so a negative stored strength is shown and
        // stored back as 0.
        seekBarUnit.setProgress(rednessProgress)
        applyMakeupValue(edit(), rednessProgress)

        // Update the text after all logic is done
        getValueText().text = rednessProgress.toString()
    }

    override fun initPanel() {

        // Zero or negative counts as unset; the default is written before super.initPanel() runs.
        if (edit().getRednessStrength() <= 0) {
            edit().setRednessStrength(defaultProgress)
            setModified(true)
        }

        Stylist.selectBeautyMode(getBeautyMode())

        super.initPanel()

        getSecondSlider().visibility = View.GONE

        // Hint text
        getHintText().text = getString(R.string.redness_applied_hint)

    }

    @MainThread
    override fun showUpsell() {
        // Returns early for premium users, builds without IAP support, or the China store;
        // otherwise a preview payload goes to the host activity.
        if (IAPInfo.getInstance().isPremium() ||
            !PackageUtils.isIapSupported() ||
            StoreProvider.CURRENT.isChina()) {
            return
        }

        IAPStruct.PayloadPreviewInfo().apply {
            type = "Redness"
            sourceType = "photoedit_redness_panel"
            backAction = "hide"
        }.let {
            getEditActivity().showIapPreview(it)
        }
    }

    override fun getFeature(): Stylist.Feature = Stylist.getInstance().rednessRemovalFeature

    override fun getBeautyMode(): BeautyMode = BeautyMode.REDNESS_REMOVAL

    override val seekBarUnit: SeekBarUnit
        get() = mSeekBarUnit

    override fun getMakeupValue(makeupState: MakeupState): Float {
        // A negative strength reads as 0.0; for example 20 reads as 20.0.
        return if (makeupState.getRednessStrength() >= 0) makeupState.getRednessStrength().toFloat() else 0.0f
    }

    override fun applyMakeupValue(makeupState: MakeupState, progress: Int) {
        // Only stores the value here; the panel keeps no other state in step with it.
        makeupState.setRednessStrength(progress)
    }

    override fun reportEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.RednessRemoval).send()
    }

    companion object
}
