/*
 * Drives the concealer strength panel, which keeps a single intensity value in MakeupState and
 * offers a limited free trial. When the panel is first shown it seeds an intensity of 70 if none
 * is valid, selects the concealer beauty mode, hides the second slider, and shows either the trial
 * count or no try button. Every slider write goes through applyValue, which stores the intensity
 * and re-evaluates the try button. refreshFromState and onResume re-read the latest state so the
 * button stays in step with edits made elsewhere, and showPayloadPreview opens a purchase preview
 * for unpaid users.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.View
import androidx.annotation.MainThread
import analytics.events.FeatureRoomPageView
import app.beauty.gates.ConcealerGate
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper
import util.ActivityUtils
import makeupstate.MakeupStateManager

class ConcealerPanel : BaseRemovalPanel() {

    companion object

    /**
     * Read from ConcealerGate on first access only and then kept for the life of the panel, so
     * later uses do not change what getRemainingUses returns.
     */
    private val nowUsageNumberLeft by lazy { ConcealerGate.getRemainingFreeUses() }

    override fun refreshFromState() {
        val state = MakeupStateManager.getLatestMakeupState()
        updateButtonVisibility(getMakeupValue(state).toInt())
    }

    override fun updateSliderColor() {
        // Returns early unless ActivityUtils reports the host alive, so no filter is applied once
        // it has gone.
        if (!ActivityUtils.isAlive(this)) return

        if (isColorEnabled()) {
            setColorFilter(null)
        } else {
            // The multiply colour has zero RGB, so each channel becomes 0 plus the add colour;
            // every pixel turns the solid yellow (253, 218, 29) and keeps its own alpha.
            setColorFilter(LightingColorFilter(0xff000000.toInt(), Color.rgb(253, 218, 29)))
        }
    }

    override fun getFeature(): Stylist.Feature {
        return Stylist.getInstance().concealerFeature
    }

    override fun getTryMessage(): String {
        // An empty string is returned when the web store has no text for this key.
        return IAPWebStoreHelper.getWebString("photoedit_concealer_free_try_message") ?: ""
    }

    override fun getBeautyMode(): BeautyMode {
        return BeautyMode.CONCEALER
    }

    override fun getMakeupValue(makeupState: MakeupState): Float {
        val concealerParam = makeupState.getConcealerParam()
        // A missing param or a negative intensity reads as 0, so -1 gives 0f and 45 gives 45f.
        return if (concealerParam == null || concealerParam.getIntensity() < 0) 0f else concealerParam.getIntensity().toFloat()
    }

    override fun onPanelShown() {
        //Set the default concealer value for first time
        if (edit().getConcealerParam() == null || !edit().getConcealerParam().isValid()) {
            // Marking the panel changed makes the seeded 70 count as an edit, just like a slider
            // move.
            edit().setConcealerParam(MakeupState.Intensity(70))
            setModified(true)
        }

        Stylist.setBeautyMode(getBeautyMode())

        super.onPanelShown()

        getSecondSlider().visibility = View.GONE

        // When no trial can be offered, the try button is hidden for the whole session instead of
        // showing a count.
        if (ConcealerGate.canOfferTrial()) {
            updateTryoutText(getRemainingUses())
        } else {
            freeTrialToastContainer.visibility = View.GONE
        }
    }

    override fun applyValue(makeupState: MakeupState, value: Int) {
        makeupState.setConcealerParam(MakeupState.Intensity(value))
        updateButtonVisibility(value)
    }

    @MainThread
    override fun showPayloadPreview() {
        // A preview is shown only to unpaid users on a supported package whose current store does
        // not report isChina.
        if (IAPInfo.getInstance().isPaid()) return
        if (!PackageUtils.isSupported()) return
        if (StoreProvider.CURRENT.isChina()) return

        val payloadInfo = IAPStruct.PayloadPreviewInfo().apply {
            type = "Concealer"
            sourceType = "photoedit_concealer_panel"
            backAction = "hide"
            // The trial limit sent with the preview comes from CloudExportHelper, not from
            // ConcealerGate.
            limit_times = CloudExportHelper.getTryLimit()
        }
        getEditActivity().showPreview(payloadInfo)
    }

    override fun logFeatureEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.Concealer).send()
    }

    fun getRemainingUses(): Int {
        return nowUsageNumberLeft
    }

    fun updateButtonVisibility(value: Int) {
        // All three conditions must hold, so an intensity of 0 hides the button even when free
        // uses remain.
        freeTrialToastContainer.visibility = if (value > 0 && ConcealerGate.hasFreeUses() && isTryoutActive()) View.VISIBLE else View.GONE
    }

    fun updateTryoutText(value: Int) {

        // Subscribe-only builds get their own pair of strings; otherwise the same singular/plural
        // choice is made.
        freeTrialToastTextView.text = if (!IAPUtils.onlyCanSubscribe()) {

            // Counts of 1 or less use the singular string with the count clamped at 0, so -2 shows
            // 0 and 1 shows 1; a count of 3 uses the plural string.
            if (value <= 1) {
                getString(R.string.tryout_time_toast, Math.max(value, 0))
            } else {
                getString(R.string.tryout_times_toast, value)
            }

        } else {

            if (value <= 1) {
                getString(R.string.tryout_time_toast_only_can_subscribe, Math.max(value, 0))
            } else {
                getString(R.string.tryout_times_toast_only_can_subscribe, value)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        val state = MakeupStateManager.getLatestMakeupState()
        // Same re-sync as refreshFromState, so returning to the panel reflects intensity changes
        // made while it was paused.
        updateButtonVisibility(getMakeupValue(state).toInt())
    }
}
