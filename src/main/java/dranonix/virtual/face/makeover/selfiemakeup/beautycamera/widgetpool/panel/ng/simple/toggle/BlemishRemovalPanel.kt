/*
 * Blemish removal as an on/off switch. The switch value is stored as a boolean blemish-removal
 * setting in MakeupState; a null setting means none exists yet, and it is then set to false. A
 * free-trial toast shows only while the switch is on and BlemishGate still reports free uses. This
 * is rechecked when the switch is set, when the user toggles it and on resume. Users who are not
 * premium are offered a blemish purchase preview after each toggle, or on opening when a setting
 * already exists. Free-trial usage changes are only logged.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.toggle

import android.os.Bundle
import android.view.View
import analytics.events.FeatureRoomPageView
import blemishgate.BlemishGate
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo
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

class BlemishRemovalPanel : BeautySwitchPanel(), PremiumFeatureFreeTrialUtils.FreeTrialListener {
    /** Whether this panel has counted a free use of blemish removal. */
    private var freeTrialRecorded = false

    override fun getBeautyMode(): BeautyMode {
        return BeautyMode.BLEMISH_REMOVAL
    }

    override fun onBeautyModeChanged(beautyMode: BeautyMode) {
        // When the mode changes to this panel's own mode, the switch is reset to off. Changes to
        // other modes leave it alone.
        if (beautyMode === getBeautyMode()) {
            setSwitchEnabled(false)
        }
    }

    override val feature: Stylist.Feature
        get() = Stylist.getInstance().blemishRemovalFeature

    override fun hasMakeupState(makeupState: MakeupState?): Boolean {
        // A null state and a null setting both count as no setting.
        return makeupState?.getBlemishRemovalSetting() != null
    }

    override fun onNoMakeupState(makeupState: MakeupState?) {
        // Writes an explicit false, so the state has a setting from then on, and shows the switch
        // as off.
        makeupState?.setBlemishRemovalSetting(false)
        setSwitchEnabled(false)
    }

    override fun onMakeupState(makeupState: MakeupState?) {
        if (makeupState != null) {
            setSwitchEnabled(makeupState.getBlemishRemovalSetting())
        }
    }

    override val buttonPosition: Int
        get() = View.INVISIBLE

    override val freeTryMessage: String?
        get() = IAPWebStoreHelper.getMessage("photoedit_blemish_free_try_message")

    override fun updateTryoutVisibility() {
        super.updateTryoutVisibility()
        // Called from the base onActivityCreated before the switch reflects the state. With free
        // uses left it only refreshes the toast text. Visibility is decided afterwards by
        // setSwitchEnabled, which both state branches reach whenever the state is not null.
        if (!BlemishGate.hasFreeUses()) {
            freeTrialToastContainer.visibility = View.GONE
        } else {
            updateTryoutToast(BlemishGate.getRemainingFreeUses())
        }
    }

    override fun buildTaskInfo(): BeautifierTaskInfo {
        // The base applyChanges uses this for every toggle, so each toggle is saved to history and
        // logged as a tryout.
        return BeautifierTaskInfo.builder().saveToHistory().withDefaultSettings().logTryoutEvent().build()
    }

    override fun applyMakeupState(makeupState: MakeupState?, applyToAllFace: Boolean) {
        // The switch value becomes the stored setting. With a null state nothing is written and
        // the toast is left unchanged.
        makeupState?.setBlemishRemovalSetting(applyToAllFace)
        // As a slider panel's first applied change, the switch turned on counts a free use while
        // one is left (once a panel)
        if (applyToAllFace && !freeTrialRecorded && !IAPInfo.getInstance().isPurchased()
            && PremiumFeatureFreeTrialUtils.isTrialAvailable(PremiumFeatureFreeTrialUtils.FreeTrialFeature.BLEMISH)) {
            freeTrialRecorded = true
            PremiumFeatureFreeTrialUtils.recordUsage(BeautyMode.BLEMISH_REMOVAL)
        }
        if (makeupState != null) {
            freeTrialToastContainer.visibility =
                if (applyToAllFace && BlemishGate.hasFreeUses()) View.VISIBLE else View.GONE
        }
    }

    override fun onSkuChanged() {
        FeatureRoomPageView(YMKFeatures.EventFeature.BlemishRemoval).send()
    }

    override fun setSwitchEnabled(z: Boolean) {
        super.setSwitchEnabled(z)
        // Every switch update made through this method also recomputes the toast: on with free
        // uses shows it, and off always hides it.
        freeTrialToastContainer.visibility = if (z && BlemishGate.hasFreeUses()) View.VISIBLE else View.GONE
    }

    override fun showPurchasePreview() {
        // Same gate as the shine panel: not premium, in-app purchase supported, and not the China
        // store. limit_times comes from the blemish limit in CloudExportHelper.
        if (!IAPInfo.getInstance().isPremium() && PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina()) {
            val payloadInfo = IAPStruct.PayloadPreviewInfo()
            payloadInfo.type = "Blemish"
            payloadInfo.limit_times = CloudExportHelper.getBlemishLimitTimes()
            payloadInfo.sourceType = "photoedit_blemish_panel"
            payloadInfo.backAction = "hide"
            editActivity.showPayloadPreview(payloadInfo)
        }
    }

    override fun onUsageCountChange(
        freeTrialFeature: PremiumFeatureFreeTrialUtils.FreeTrialFeature,
        freeTrialInfo: String
    ) {
        Log.debug(
            "BlemishRemovalPanel",
            "onUsageCountChange(): feature = " + freeTrialFeature.getFeatureName() + ", count = " + freeTrialInfo
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Paired with removeListener in onDestroy.
        PremiumFeatureFreeTrialUtils.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PremiumFeatureFreeTrialUtils.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // On resume, the toast follows the switch's checked state rather than the stored setting.
        freeTrialToastContainer.visibility = if (BlemishGate.hasFreeUses() && switchButtonUnit.isChecked()) View.VISIBLE else View.GONE
    }

    fun updateTryoutToast(remainingTrys: Int) {
        val count = remainingTrys
        // A count of 1 or less picks the singular string, clamped at 0, so -1 shows 0. Larger
        // counts use the plural string. Subscribe-only mode uses the subscription variants.
        freeTrialToastTextView.text = if (IAPHelper.isSubscribeOnly()) {
            if (count <= 1) getString(R.string.tryout_time_toast_only_can_subscribe, Math.max(count, 0)) else getString(R.string.tryout_times_toast_only_can_subscribe, count)
        } else {
            if (count <= 1) getString(R.string.tryout_time_toast, Math.max(count, 0)) else getString(R.string.tryout_times_toast, count)
        }
    }
}
