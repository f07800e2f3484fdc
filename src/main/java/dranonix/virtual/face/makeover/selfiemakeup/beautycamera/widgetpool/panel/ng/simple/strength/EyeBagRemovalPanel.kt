/*
 * Drives the eye bag strength slider and its free-trial counter. The level is kept as a float in
 * the makeup state and set to 70 the first time the panel is shown. The tryout view is shown only
 * when the level is above 0, free uses remain and the base class allows tryouts. setLevel,
 * onResume and refreshUsageVisibility all re-check these conditions. The panel registers for
 * free-trial updates in onActivityCreated and unregisters in onDestroy. For users without a
 * subscription, the IAP preview carries the cloud export limit count.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import analytics.events.FeatureRoomPageView
import app.beauty.gates.EyeBagGate
import w9.MakeupStateManager

class EyeBagRemovalPanel : BaseRemovalPanel(), PremiumFeatureFreeTrialUtils.FreeTrialListener {

    /**
     * Read from EyeBagGate on first access and then reused for the rest of the panel's life.
     */
    private val nowUsageNumberLeft: Lazy<Int> = lazy {
        EyeBagGate.getRemainingFreeUses()
    }

    override fun refreshUsageVisibility() {
        // Reads the latest makeup state from MakeupStateManager rather than edit() to decide the
        // tryout visibility.
        updateUsageVisibility(getLevel(MakeupStateManager.getLatestMakeupState()).toInt())
    }

    override fun onShowPanel() {
        // Treats 0 or less as unset and seeds 70 before the base show logic runs.
        if (edit().getEyeBagLevel() <= 0f) {
            edit().setEyeBagLevel(70f)
            setModified(true)
        }
        Stylist.setActiveBeautyMode(getBeautyMode())
        super.onShowPanel()
        // If no trial can be offered, the tryout view is hidden. Otherwise its text shows the
        // cached remaining-use count.
        if (!EyeBagGate.canOfferTrial()) {
            freeTrialToastContainer.visibility = View.GONE
        } else {
            updateTryoutText(getNowUsageNumberLeft())
        }
        getHintText().text = getString(R.string.eyebag_removal_hint)
    }

    override fun getFeature(): Stylist.Feature {
        return Stylist.getInstance().eyeBagRemovalFeature
    }

    override fun getBeautyMode(): BeautyMode {
        return BeautyMode.EYE_BAG_REMOVAL
    }

    override fun getLevel(makeupState: MakeupState): Float {
        // Negative levels read as 0, so -5f gives 0f.
        return (if (makeupState.getEyeBagLevel() >= 0) makeupState.getEyeBagLevel() else 0).toFloat()
    }

    public override fun setLevel(makeupState: MakeupState, level: Int) {
        makeupState.setEyeBagLevel(level.toFloat())
        // Every level change re-checks the tryout view. Moving the slider to 0 therefore hides it.
        updateUsageVisibility(level)
    }

    /**
     * The empty body means a beauty mode change triggers nothing in this panel.
     */
    override fun onBeautyModeChanged(beautyMode: BeautyMode) {
    }

    override fun getThemeColor(): Int {
        return Color.rgb(255, 167, 192)
    }

    ///////////////////////////////////////////////////////////////////////////
    // <Layout>
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.panel_beautifier_slider_eyebag, container, false)
    }
    // </Layout>
    ///////////////////////////////////////////////////////////////////////////

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Paired with removeListener in onDestroy, so the panel stops receiving free-trial
        // callbacks once it is destroyed.
        PremiumFeatureFreeTrialUtils.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PremiumFeatureFreeTrialUtils.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        updateUsageVisibility(getLevel(MakeupStateManager.getLatestMakeupState()).toInt())
    }

    fun updateUsageVisibility(level: Int) {
        // All three conditions must hold. For example, level 30 with free uses left but tryout not
        // allowed gives GONE.
        freeTrialToastContainer.visibility = if (level > 0 && EyeBagGate.hasFreeUses() && isTryoutActive())
            View.VISIBLE
        else
            View.GONE
    }

    override fun logFeatureEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.EyeBagRemoval).send()
    }

    fun updateTryoutText(usageCount: Int) {
        // The string family depends on whether purchase is subscription-only. Within each family,
        // a count of 1 or less uses the singular string with negatives shown as 0, so -2 shows 0
        // and 3 uses the plural string.
        freeTrialToastTextView.text = if (!IAPHelper.canOnlySubscribe()) {
            if (usageCount <= 1)
                getString(R.string.tryout_time_toast, Math.max(usageCount, 0))
            else
                getString(R.string.tryout_times_toast, usageCount)
        } else {
            if (usageCount <= 1)
                getString(R.string.tryout_time_toast_only_can_subscribe, Math.max(usageCount, 0))
            else
                getString(R.string.tryout_times_toast_only_can_subscribe, usageCount)
        }
    }

    override fun getFreeTryMessage(): String {
        // A missing message becomes an empty string rather than null.
        return IAPWebStoreHelper.getMessage("photoedit_eyebag_free_try_message") ?: ""
    }

    override fun onUsageCountChange(feature: PremiumFeatureFreeTrialUtils.FreeTrialFeature, count: String) {
        // Only logs the change. The cached count and the tryout text stay as they were.
        Log.d("EyeBagRemovalPanel", "onUsageCountChange(): feature = ${feature.getFeatureName()}, count = $count")
    }

    override fun showIapPreview() {
        if (IAPInfo.getInstance().isSubscribed()) {
            return
        }

        if (PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina) {
            val payload = IAPStruct.PayloadPreviewInfo()
            payload.type = "EyeBag"
            payload.sourceType = "photoedit_eyebag_panel"
            payload.backAction = "hide"
            // Unlike the dark circle panel, this payload carries the limit count from
            // CloudExportHelper.
            payload.limit_times = CloudExportHelper.getLimitTimes()
            getEditActivity().showPayloadPreview(payload)
        }
    }

    fun getNowUsageNumberLeft(): Int {
        return nowUsageNumberLeft.value
    }

    companion object
}
