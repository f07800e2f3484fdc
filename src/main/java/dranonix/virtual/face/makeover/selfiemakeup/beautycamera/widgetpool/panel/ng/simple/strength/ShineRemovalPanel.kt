/*
 * Drives the shine-removal strength slider. Each new slider strength is written into the
 * MakeupState as the shine-removal value. A free-trial toast is shown only while the strength is
 * above zero and ShineGate still reports free uses; this is recomputed when strength changes and
 * on resume, while applyChanges only hides it or refreshes its count. Users who are not premium
 * are offered a shine-removal purchase preview. Free-trial usage changes are received from
 * activity creation until destroy, but only logged.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.os.Bundle
import android.view.View
import analytics.events.FeatureRoomPageView
import app.beauty.gates.ShineGate
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.common.android.PackageUtils
import com.pf.common.utility.Log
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

class ShineRemovalPanel : BeautySliderPanel(), PremiumFeatureFreeTrialUtils.FreeTrialListener {
    override fun getBeautyMode(): BeautyMode {
        return BeautyMode.SHINE_REMOVAL
    }

    override fun getFreeTryMessage(): String {
        return IAPWebStoreHelper.getMessage("photoedit_shine_removal_free_try_message") ?: ""
    }

    override fun getShineRemovalFeature(): Stylist.Feature {
        return Stylist.getInstance().shineRemovalFeature
    }

    /**
     * A negative stored strength is read as 0, so the slider never gets a value below zero: a
     * stored -1 gives 0f, and a stored 40 gives 40f.
     */
    override fun getStrengthValue(makeupState: MakeupState): Float {
        return if (makeupState.getShineRemovalStrength() >= 0) makeupState.getShineRemovalStrength().toFloat() else 0f
    }

    override fun onBeautyModeChanged(beautyMode: BeautyMode) {
    }

    override fun applyChanges() {
        // The toast is updated after the base apply, so it reflects the state after the change.
        // With no free uses left it is hidden. Otherwise only its text is refreshed with the
        // remaining count, and its visibility is left as it was.
        super.applyChanges()
        if (!ShineGate.hasFreeUses()) {
            freeTrialToastContainer.visibility = View.GONE
        } else {
            updateTryoutToast(ShineGate.getRemainingFreeUses())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Paired with removeListener in onDestroy, so the panel is registered only between
        // creation and destroy.
        PremiumFeatureFreeTrialUtils.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PremiumFeatureFreeTrialUtils.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume from the current ShineGate count and the slider position. The
        // toast shows only when a free use remains and the slider is above zero.
        freeTrialToastContainer.visibility = if (ShineGate.hasFreeUses() && seekBarUnit.progress > 0) View.VISIBLE else View.GONE
    }

    override fun onUsageCountChange(freeTrialFeature: PremiumFeatureFreeTrialUtils.FreeTrialFeature, freeTrialInfo: String) {
        Log.debug("ShineRemovalPanel", "onUsageCountChange(): feature = " + freeTrialFeature.getFeatureName() + ", count = " + freeTrialInfo)
    }

    override fun onStrengthChanged(makeupState: MakeupState, strength: Int) {
        makeupState.setShineRemovalStrength(strength)
        // This is the same rule as onResume, but it uses the new strength instead of the slider. A
        // strength of 0 hides the toast even while free uses remain.
        freeTrialToastContainer.visibility = if (strength > 0 && ShineGate.hasFreeUses()) View.VISIBLE else View.GONE
    }

    override fun logFeatureEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.ShineRemoval).send()
    }

    override fun showPurchasePreview() {
        // The preview is shown only to users who are not premium, on builds that support in-app
        // purchase, when the current store is not the China store. In every other case nothing
        // happens.
        if (!IAPInfo.getInstance().isPremium() && PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina()) {
            val payloadInfo = IAPStruct.PayloadPreviewInfo()
            payloadInfo.type = "ShineRemoval"
            payloadInfo.sourceType = "photoedit_shine_removal_panel"
            payloadInfo.backAction = "hide"
            payloadInfo.limit_times = CloudExportHelper.getShineRemovalLimitTimes()
            getEditActivity().showPayloadPreview(payloadInfo)
        }
    }

    /**
     * A count of 1 or less picks the singular string, clamped to at least 0. So -2 shows 0 and 1
     * shows 1, while 3 takes the plural string. Subscribe-only mode switches both to the
     * subscription wording.
     */
    fun updateTryoutToast(remainingTrys: Int) {
        val count = remainingTrys
        freeTrialToastTextView.text = if (IAPHelper.isSubscribeOnly()) {
            if (count <= 1) getString(R.string.tryout_time_toast_only_can_subscribe, Math.max(count, 0)) else getString(R.string.tryout_times_toast_only_can_subscribe, count)
        } else {
            if (count <= 1) getString(R.string.tryout_time_toast, Math.max(count, 0)) else getString(R.string.tryout_times_toast, count)
        }
    }
}
