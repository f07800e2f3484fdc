/*
 * Runs the pore-removal slider panel: it keeps the pore strength in the edit makeup state, shows
 * that value on the slider and value text, and drives the free-try view and the upsell preview.
 * initPanel gives the strength a default when none is set, then runs the base setup.
 * showSliderValue reads the edit state, pushes the value to the seek bar and writes it back
 * through applyMakeupValue, which also refreshes free-try visibility. PoreSeekBarListener, created
 * lazily, calls back into applyMakeupValue, requestRender and showUpsell as the user drags.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.MainThread

import app.beauty.gates.PoreRemovalGate
import busy.BusyIndicatorBuilder
import analytics.events.FeatureRoomPageView
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper

import kotlin.math.max

import w.dialogs.BusyIndicatorDialog
import makeupstate.MakeupStateManager

/**
 * Panel for removing pores from the user's face
 */
class PoreRemovalPanel : BaseRemovalPanel() {

    /**
     * Written into the edit state by initPanel only when the stored pore strength is 0 or below;
     * for example a stored -1 or 0 becomes 50, and setModified(true) records that the
     * default was used.
     */
    private val defaultProgress = 50  // Default start value

    // Free-tryout
    val nowUsageNumberLeft: Int by lazy {
        PoreRemovalGate.getRemainingFreeUses()
    }

    /**
     * Built on the first getSeekBarUnit() call with the panel's view as it is at that moment;
     * later calls get the same listener.
     */
    private val mSeekBarUnit by lazy {
        PoreSeekBarListener(this, view)
    }

    override fun refreshSliderFromMakeupState() {
        // Reads the latest makeup state instead of edit(), and getMakeupValue turns a negative
        // strength into 0; only free-try visibility changes here, never the slider.
        val panelBeautyValue = getMakeupValue(MakeupStateManager.getLatestMakeupState()).toInt()
        updateTryoutVisibility(panelBeautyValue)
    }

    override fun resetView() {
        super.resetView()

        getValueText().text = "0"
    }

    override fun showSliderValue() {
        // Show busy until the slider updates
        seekBarUnit.setBusyIndicator(BusyIndicatorBuilder.from(this).withText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build())

        // Initial value to display on the panel
        val panelBeautyValue = getMakeupValue(edit()).toInt()

        // applyMakeupValue writes the same value back into edit() and refreshes visibility, so a
        // stored -5 is shown as 0 and stored as 0.
        seekBarUnit.setProgress(panelBeautyValue)
        applyMakeupValue(edit(), panelBeautyValue)

        // Update the text after all logic is done
        getValueText().text = panelBeautyValue.toString()
    }

    override fun initPanel() {

        // Zero or a negative value counts as unset; the default goes in before the base setup
        // runs.
        if (edit().getPoreStrength() <= 0) {
            edit().setPoreStrength(defaultProgress)
            setModified(true)
        }

        Stylist.selectBeautyMode(getBeautyMode())

        super.initPanel()

        getSecondSlider().visibility = View.GONE

        // Hint text
        H4Placeholder()
    }

    /**
     * Sets the hint, then either hides the free-try view when the gate offers no trial or fills
     * its text with the cached remaining count.
     */
    private fun H4Placeholder() {
        getHintText().text = getString(R.string.pore_removal_hint)

        // Free-try not offered: hide it
        if (!PoreRemovalGate.canOfferTrial()) {
            freeTrialToastContainer.visibility = View.GONE
        }
        else {
            // Show the remaining free tries
            updateTryoutText(nowUsageNumberLeft)
        }
    }

    /**
     * Visible only when all three conditions hold, so a slider value of 0 hides the view even when
     * free uses remain.
     */
    fun updateTryoutVisibility(panelBeautyValue : Int) {
        freeTrialToastContainer.visibility = if (panelBeautyValue > 0 &&
            PoreRemovalGate.hasFreeUses() && isTryoutActive()) {

            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Free-tryout text changed
    fun updateTryoutText(nowUsageLeft: Int) {
        // Chooses one of four strings: subscribe-only mode selects the subscription variants, and
        // counts of 1 or less use the singular template with negatives clamped to 0, so -2 shows 0
        // while 3 uses the plural template.
        freeTrialToastTextView.text = when {
            !IAPHelper.onlyCanSubscribe() -> {
                when {
                    nowUsageLeft <= 1 -> getString(R.string.tryout_time_toast, max(nowUsageLeft, 0))
                    else -> getString(R.string.tryout_times_toast, nowUsageLeft)
                }
            }
            else -> {
                // Can only subscribe string
                when {
                    nowUsageLeft <= 1 -> getString(R.string.tryout_time_toast_only_can_subscribe, max(nowUsageLeft, 0))
                    else -> getString(R.string.tryout_times_toast_only_can_subscribe, nowUsageLeft)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, using the latest makeup state rather than the edit state.
        updateTryoutVisibility(getMakeupValue(MakeupStateManager.getLatestMakeupState()).toInt())
    }

    /**
     * The seek bar listener also calls this on each user change, so free-try visibility follows
     * the slider value.
     */
    override fun applyMakeupValue(makeupState: MakeupState, progress: Int) {
        makeupState.setPoreStrength(progress)
        updateTryoutVisibility(progress)
    }

    @MainThread
    override fun showUpsell() {
        // Premium users, builds without IAP support and the China store get no preview; everyone
        // else gets a payload handed to the host activity.
        if (IAPInfo.getInstance().isPremium() ||
            !PackageUtils.isIapSupported() ||
            StoreProvider.CURRENT.isChina()) {
            return
        }

        IAPStruct.PayloadPreviewInfo().apply {
            type = "Pore"
            sourceType = "photoedit_pores_panel"
            backAction = "hide"
            limit_times = CloudExportHelper.getLimitTimes()
        }.let {
            getEditActivity().showIapPreview(it)
        }
    }

    override fun getPanelColor(): Int = Color.rgb(143, 255, 0)

    override fun getFeature(): Stylist.Feature = Stylist.getInstance().poreFeature

    override fun getBeautyMode(): BeautyMode = BeautyMode.PORE_REMOVAL

    override fun getMakeupValue(makeupState: MakeupState): Float {
        // Negative strength is reported as 0.0; for example -1 gives 0.0 and 35 gives 35.0.
        return if (makeupState.getPoreStrength() >= 0) makeupState.getPoreStrength().toFloat() else 0.0f
    }

    override val seekBarUnit: SeekBarUnit
        get() = mSeekBarUnit

    override fun reportEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.PoreRemoval).send()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.panel_beautifier_slider_pore, container, false)
    }

    override fun getFreeTryMessage(): String {
        // Gives an empty string when the store lookup returns null.
        return IAPWebStoreHelper.getStoreString("photoedit_pores_free_try_message") ?: ""
    }

    companion object
}
