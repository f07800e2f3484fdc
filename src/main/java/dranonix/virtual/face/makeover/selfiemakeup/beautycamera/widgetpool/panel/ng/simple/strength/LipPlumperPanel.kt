/*
 * Drives a slider panel that adjusts one of two lip effects, plumper or wrinkle, chosen by the
 * current beautifier item's sub type. Slider changes arrive through onStrengthChanged, which
 * routes them to the matching setter. Each setter writes the makeup state only when the value
 * differs. Unless the seek bar is locked, it also shows or hides the tool view based on the larger
 * of the two effect values. LipPlumperGate decides free-use access for both the tryout toast and
 * the tool view. The seek bar unit is built lazily from the inflated view, so it must not be
 * touched before onCreateView has produced one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.MainThread

import analytics.events.FeatureRoomPageView

import app.beauty.gates.LipPlumperGate

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.ItemSubType
import com.pf.ymk.model.YMKFeatures

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.TutorialHelper

import makeup.MakeupStateManager

import io.reactivex.Single

import kotlin.math.max

class LipPlumperPanel : ReshapePanel() {
    val views = mutableMapOf<Int, View>()

    companion object {
        @JvmStatic
        fun isLipPlumperSelected(panel: LipPlumperPanel): Boolean {
            return panel.isLipPlumperMode
        }
    }

    /**
     * Read once on first access and cached for the panel's lifetime, so the toast keeps showing
     * the count as it stood then.
     */
    val nowUsageNumberLeft: Int by lazy { LipPlumperGate.getRemainingFreeUses() }

    override val tutorialId2: String get() = TutorialHelper.getTutorialId(BeautyMode.LIP_PLUMPER)

    /**
     * Any sub type other than the two lip ones falls back to the plumper feature.
     */
    override fun currentFeature(): Stylist.Feature =
        when (subType) {
            ItemSubType.LIP_PLUMPER -> Stylist.getInstance().lipPlumperFeature
            ItemSubType.LIP_WRINKLE -> Stylist.getInstance().lipWrinkleFeature
            else -> Stylist.getInstance().lipPlumperFeature
        }

    /**
     * Both modes require the feature to be active. When it is not, neither flag is true and
     * callers take their default branch: 0 strength, plumper beauty mode, or no write.
     */
    val isLipPlumperMode: Boolean
        get() = isAdapterReady() &&
                subItemAdapter.selectedItem.subType == ItemSubType.LIP_PLUMPER

    /** Whether the free uses are used up while the lip plumper is not bought: its sliders then ask for the purchase. */
    val isTryoutLocked: Boolean
        get() = LipPlumperGate.isTrialExhausted()

    val isLipWrinkleMode: Boolean
        get() = isAdapterReady() &&
                subItemAdapter.selectedItem.subType == ItemSubType.LIP_WRINKLE

    /**
     * Plumper is the default whenever wrinkle mode is not active, including when the feature is
     * inactive.
     */
    override fun getBeautyMode(): BeautyMode =
        if (isLipWrinkleMode) BeautyMode.LIP_WRINKLE else BeautyMode.LIP_PLUMPER

    /**
     * Reads the stored value for the active mode and reports anything at or below -1000 as 0. For
     * example, -1000 gives 0F while 35 gives 35F.
     */
    override fun getMakeupStrength(makeupState: MakeupState): Float {
        return when {
            isLipPlumperMode -> when {
                makeupState.lipPlumperValue() > -1000 -> makeupState.lipPlumperValue().toFloat()
                else -> 0F
            }
            isLipWrinkleMode -> when {
                makeupState.lipWrinkleValue() > -1000 -> makeupState.lipWrinkleValue().toFloat()
                else -> 0F
            }
            else -> 0F
        }
    }

    /**
     * Disables the button first. Then either hides the tool view when no trial can be offered, or
     * shows the remaining-use toast.
     */
    override fun updateTryoutUi() {
        super.updateTryoutUi()
        updateButtonState(false)

        if (!LipPlumperGate.canOfferTrial())
            freeTrialToastContainer.visibility = View.GONE
        else {
            showTryoutToast(nowUsageNumberLeft)
        }
    }

    /**
     * Syncs subType with the current item's mode before refreshing sub items. With neither mode
     * active, subType keeps its previous value.
     */
    override fun selectDefaultSubItem() {
        when {
            isLipPlumperMode -> this.subType = ItemSubType.LIP_PLUMPER
            isLipWrinkleMode -> this.subType = ItemSubType.LIP_WRINKLE
        }

        updateSlider()
    }
    override fun updateStatusMode() {
        super.updateStatusMode()
        // Runs after the superclass, so StatusManager ends up holding the mode from getBeautyMode
        // whatever the superclass set.
        StatusManager.getInstance().setBeautyMode(getBeautyMode())
    }

    fun setLipPlumperValue(
        makeupState: MakeupState,
        level: Int
    ) {
        // Visibility depends on both effects. With level 0 and a stored wrinkle value of 20, max
        // gives 20, so the tool stays visible if free uses remain.
        if (!nonBidirectSeekBarUnit.isLocked) {
            updateToolVisibility(
                kotlin.math.max(level, makeupState.lipWrinkleValue())
            )
        }

        // Skips the write when the level is unchanged, so repeated slider callbacks leave the
        // makeup state alone.
        if (!isSameValue(
                makeupState.lipPlumperValue(),
                level
            )
        ) {
            makeupState.setLipPlumperValue(level)
        }
    }

    fun setLipWrinkleValue(
        makeupState: MakeupState,
        level: Int
    ) {
        // Mirrors setLipPlumperValue, with the plumper value as the other effect here.
        if (!nonBidirectSeekBarUnit.isLocked) {
            updateToolVisibility(
                kotlin.math.max(level, makeupState.lipPlumperValue())
            )
        }

        if (!isSameValue(
                makeupState.lipWrinkleValue(),
                level
            )
        ) {
            makeupState.setLipWrinkleValue(level)
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputes visibility from the latest stored state, using whichever effect is currently
        // stronger.
        val makeupState: MakeupState = MakeupStateManager.getLatestMakeupState()
        updateToolVisibility(
            kotlin.math.max(
                makeupState.lipPlumperValue(),
                makeupState.lipWrinkleValue()
            )
        )
    }

    fun updateToolVisibility(
        level: Int
    ) {
        // Visible only when the level is positive and free uses remain. A level of 0 or less, or
        // no free uses, hides it.
        freeTrialToastContainer.visibility = if (level > 0 &&
            LipPlumperGate.hasFreeUses()
        )
            View.VISIBLE else View.GONE
    }

    override fun onStrengthChanged(
        makeupState: MakeupState,
        level: Int
    ) {
        // With neither mode active, the change is dropped.
        if (isLipPlumperMode) setLipPlumperValue(makeupState, level)
        else if (isLipWrinkleMode) setLipWrinkleValue(makeupState, level)
    }

    fun showTryoutToast(left: Int) {
        // Switches between singular and plural wording at 1 and clamps negatives to 0. For
        // example, left = -2 shows the singular text with 0, while left = 3 shows the plural text
        // with 3. When a subscription is required, the subscribe-only strings are used.
        freeTrialToastTextView.text = if (!IAPHelper.isSubscriptionRequired()) {
            if (left <= 1) {
                getString(R.string.tryout_time_toast, max(left, 0))
            } else
                getString(R.string.tryout_times_toast, left)
        } else {
            if (left <= 1) {
                getString(R.string.tryout_time_toast_only_can_subscribe, max(left, 0))
            } else
                getString(R.string.tryout_times_toast_only_can_subscribe, left)
        }
    }


    override fun createTaskInfoSingle(): Single<BeautifierTaskInfo> {
        // Returns a task info built with default builder settings.
        return Single.just(BeautifierTaskInfo.Builder().build())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.panel_beautifier_slider_lip_plumper, container, false
        )
    }

    /**
     * Only the views map is cleared here. onDestroyView calls this after the superclass so cached
     * views do not outlive the view hierarchy.
     */
    override fun clearViews() {
        views.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Falls back to an empty string when the lookup returns null.
     */
    override fun getFreeTryMessage(): String = IAPWebStoreHelper.getText("photoedit_lip_plumper_free_try_message") ?: ""

    /**
     * Bound to the panel's view on first use. The view!! assertion means first access must come
     * after the view exists.
     */
    override val nonBidirectSeekBarUnit: SeekBarUnit by lazy {
        PanelSeekBarUnit(this, view!!)
    }

    override fun getSubItems(): List<ReshapeSubItemAdapter.SubItem> = items

    /**
     * Built once. Each entry pairs a label and icon with the sub type that selectDefaultSubItem
     * and currentFeature switch on.
     */
    private val items: List<ReshapeSubItemAdapter.SubItem> by lazy {
        listOf(
            ReshapeSubItemAdapter.SubItem(
                R.string.beautifier_lip_plumper,
                R.drawable.btn_gp_adjust_plumper_n,
                ItemSubType.LIP_PLUMPER,
            ),
            ReshapeSubItemAdapter.SubItem(
                R.string.beautifier_lip_wrinkle,
                R.drawable.btn_gp_adjust_lipwrincle_n,
                ItemSubType.LIP_WRINKLE,
            )
        )
    }

    override fun showMainSeekBar() {
        nonBidirectSeekBarUnit.setLevel(0)
    }

    /**
     * Resets through setValue with 0, whereas showMainSeekBar uses setLevel with 0.
     */
    override fun resetSeekBar() {
        nonBidirectSeekBarUnit.setValue(0)
    }

    @MainThread
    override fun showIapPreview() {
        // Offered only to unsubscribed users of an IAP build outside the China store; otherwise
        // nothing happens.
        if (!IAPInfo.getInstance().isSubscribed &&
            PackageUtils.isIapPackage() &&
            !StoreProvider.CURRENT.isChina) {
            val payloadPreviewInfo = IAPStruct.PayloadPreviewInfo()

            payloadPreviewInfo.type = "LipPlumper"
            payloadPreviewInfo.sourceType = "photoedit_lip_plumper_panel"
            payloadPreviewInfo.backAction = "hide"
            payloadPreviewInfo.limit_times = CloudExportHelper.getLimitTimes()

            getEditActivity().showPreview(payloadPreviewInfo)
        }
    }

    override fun sendFeatureEvent() {
        // Logs the same lip plumper page view whichever sub type is active.
        FeatureRoomPageView(YMKFeatures.EventFeature.LipPlumper).logEvent()
    }
}
