/*
 * Teeth whitener slider panel that reads and writes the teeth whitener strength on a MakeupState.
 * After a reset, a resume or a strength change, updateVisibility shows the free-try view only when
 * the strength is above zero and the gate still reports free uses. During setup, initViews hides
 * that view if no trial can be offered and otherwise fills in the remaining-uses text.
 * showFreeTrialPreview opens the premium preview only for non-premium users on stores that support
 * in-app purchases and are not the China store.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import analytics.events.FeatureRoomPageView
import android.view.View
import androidx.annotation.MainThread
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper
import makeup.MakeupStateManager
import app.beauty.gates.TeethWhitenerGate
import kotlin.math.max

class TeethWhitenerPanel : BeautySliderPanel(){
    override fun resetEffect() {
        super.resetEffect()
        // A reset leaves the strength at 0, which always hides the free-try view.
        updateVisibility(0f)
    }

    override fun stylistFeature(): Stylist.Feature {
        return Stylist.getInstance().teethWhitenerFeature
    }

    override fun freeTryMessage(): String {
        // A missing config value becomes an empty message.
        return IAPWebStoreHelper.getConfigString("photoedit_teeth_whitener_free_try_message") ?: ""
    }

    override fun beautyMode(): BeautyMode {
        return BeautyMode.TEETH_WHITENER
    }

    override fun recordFreeTrialUsage() {
        PremiumFeatureFreeTrialUtils.recordUsage(BeautyMode.TEETH_WHITENER)
    }

    override fun initViews() {
        super.initViews()
        if (!TeethWhitenerGate.canOfferTrial()) {
            freeTrialToastContainer.visibility = View.GONE
        } else {
            updateTryoutText(TeethWhitenerGate.getRemainingFreeUses())
        }
    }

    override fun onResume() {
        super.onResume()
        val makeupState = MakeupStateManager.getLatestMakeupState()
        // Brings the free-try view back in line with the latest stored strength when the panel
        // returns to the foreground.
        updateVisibility(makeupState.getTeethWhitenerStrength().toFloat())
    }

    override fun strengthOf(makeupState: MakeupState): Float {
        // A negative stored strength is reported as 0, so -1 gives 0f.
        return if (makeupState.getTeethWhitenerStrength() >= 0) makeupState.getTeethWhitenerStrength().toFloat() else 0f
    }

    override fun applyStrength(makeupState: MakeupState, value: Int) {
        makeupState.setTeethWhitenerStrength(value)
        // Reads the value back from the state after storing it, so visibility follows what was
        // actually saved.
        updateVisibility(makeupState.getTeethWhitenerStrength().toFloat())
    }

    override fun sendFeatureEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.TeethWhitener).send()
    }

    @MainThread
    override fun showFreeTrialPreview() {
        if (!IAPInfo.getInstance().isPremium() && PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina()) {
            val info = IAPStruct.PayloadPreviewInfo()
            info.type = "TeethWhiten"
            info.sourceType = "photoedit_teeth_whitener_panel"
            info.backAction = "hide"
            // The preview receives the same trial limit from cloud config that the remaining count
            // is measured against.
            info.limit_times = CloudExportHelper.getTeethWhitenerTrialLimit()
            getEditActivity().showPayloadPreview(info)
        }
    }

    fun updateVisibility(value: Float) {
        // A value of 0 always hides the view, even when free uses remain.
        freeTrialToastContainer.visibility = if (value > 0 && TeethWhitenerGate.hasFreeUses()) View.VISIBLE else View.GONE
    }

    /**
     * Chooses the subscription-only strings when only subscriptions are sold. A count of 1 or less
     * takes the singular form, clamped so that -2 shows as 0.
     */
    fun updateTryoutText(freeLeft : Int) {
        freeTrialToastTextView.text = if (!IAPHelper.isSubscriptionOnly()) {
            if (freeLeft <= 1) {
                getString(R.string.tryout_time_toast, max(freeLeft, 0))
            } else {
                getString(R.string.tryout_times_toast, freeLeft)
            }
        } else {
            if (freeLeft <= 1) {
                getString(R.string.tryout_time_toast_only_can_subscribe, max(freeLeft, 0))
            } else {
                getString(R.string.tryout_times_toast_only_can_subscribe, freeLeft)
            }
        }
    }

    private val nowUsageNumberLeft : Int by lazy {
        // Worked once on first access and then fixed: with a limit of 3 and a used count of "1" it
        // gives 2. Integer.parseInt throws if the used count is not numeric.
        return@lazy CloudExportHelper.getTeethWhitenerTrialLimit() - Integer.parseInt(
                PremiumFeatureFreeTrialUtils.getUsedCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.TEETH_WHITENER)
        )
    }
}
