/*
 * Runs the eye-reshaping slider panel, built on ReshapePanel and offering five sub-items: eye
 * size, width, height, distance and slant. The selected sub-item, read through the is-properties
 * from the base adapter, decides which MakeupState intensity the slider reads and writes. Only eye
 * size also consults the left, overall and right buttons, which split it into three subtypes. A
 * selection change should go through updateSubType, which records the subtype and then calls
 * onSubTypeUpdated. currentFeature picks the Stylist feature from that stored subtype.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.events.FeatureRoomPageView
import androidx.annotation.MainThread
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.ItemSubType
import com.pf.ymk.model.YMKFeatures
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct.PayloadPreviewInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.ReshapeSubItemAdapter.SubItem
import io.reactivex.Single

class EyeEnlargerPanel : ReshapePanel() {
    /**
     * Built once on first access and returned by subItems. EYE_SIZE_LEFT and EYE_SIZE_RIGHT are
     * not listed here; they are reached only through the side buttons while EYE_SIZE is selected.
     */
    private val items: List<SubItem> by lazy {
        listOf(
            SubItem(
                R.string.beautifier_enlarge_eye,
                R.drawable.btn_gp_adjust_size_n,
                ItemSubType.EYE_SIZE
            ),
            SubItem(
                R.string.beautifier_width,
                R.drawable.btn_gp_adjust_eye_width_n,
                ItemSubType.EYE_WIDTH
            ),
            SubItem(
                R.string.beautifier_height,
                R.drawable.btn_gp_adjust_eye_height_n,
                ItemSubType.EYE_HEIGHT
            ),
            SubItem(
                R.string.beautifier_distance,
                R.drawable.btn_gp_adjust_eye_distance_n,
                ItemSubType.EYE_DISTANCE
            ),
            SubItem(
                R.string.beautifier_slant,
                R.drawable.btn_gp_adjust_eye_slant_n,
                ItemSubType.EYE_SLANT
            )
        )
    }

    /**
     * Reads the subType stored by updateSubType. The overall EYE_SIZE has no case of its own, so
     * it takes the else branch, as does an unset subType.
     */
    override fun currentFeature(): Stylist.Feature {
        return when (subType) {
            ItemSubType.EYE_SIZE_LEFT -> Stylist.getInstance().eyeEnlargerLeftFeature
            ItemSubType.EYE_SIZE_RIGHT -> Stylist.getInstance().eyeEnlargerRightFeature
            ItemSubType.EYE_WIDTH -> Stylist.getInstance().eyeWidthFeature
            ItemSubType.EYE_HEIGHT -> Stylist.getInstance().eyeHeightFeature
            ItemSubType.EYE_DISTANCE -> Stylist.getInstance().eyeDistanceFeature
            ItemSubType.EYE_SLANT -> Stylist.getInstance().eyeSlantFeature
            else -> Stylist.getInstance().eyeEnlargerFeature // 默認使用一般的eyeEnlarger
        }
    }

    /**
     * Reads the MakeupState intensity that applyIntensity writes, using the same dispatch. A
     * stored value of -1000 or below returns 0.0f instead, and so does having no selection. For
     * example, a stored eye width of 35 gives 35.0f, while -1000 gives 0.0f.
     */
    override fun currentIntensity(makeupState: MakeupState): Float {
        val value = if (isEyeSize) {
            when {
                // Button checks run in order overall, right, left, so if several are activated,
                // the first one wins.
                overallButton.isActivated -> if (makeupState.getEyeEnlargerIntensity() > -1000) makeupState.getEyeEnlargerIntensity() else return 0.0f
                rightButton.isActivated -> if (makeupState.getEyeEnlargerRightIntensity() > -1000) makeupState.getEyeEnlargerRightIntensity() else return 0.0f
                leftButton.isActivated -> if (makeupState.getEyeEnlargerLeftIntensity() > -1000) makeupState.getEyeEnlargerLeftIntensity() else return 0.0f
                else -> return 0.0f
            }
        } else when {
            isEyeWidth -> if (makeupState.getEyeWidthIntensity() > -1000) makeupState.getEyeWidthIntensity() else return 0.0f
            isEyeHeight -> if (makeupState.getEyeHeightIntensity() > -1000) makeupState.getEyeHeightIntensity() else return 0.0f
            isEyeDistance -> if (makeupState.getEyeDistanceIntensity() > -1000) makeupState.getEyeDistanceIntensity() else return 0.0f
            isEyeSlant -> if (makeupState.getEyeSlantIntensity() > -1000) makeupState.getEyeSlantIntensity() else return 0.0f
            else -> return 0.0f
        }
        // Reached only when a value passed the -1000 check. Every other path returns 0.0f early.
        return value.toFloat()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews() {
        super.initViews()
        // The labels run left, overall, right, matching the left, overall and right button checks
        // used in the eye-size branches.
        setButtonLabels(R.string.left, R.string.overall, R.string.right)
        // Passes whether eye size is selected, since eye size is the only sub-item whose behaviour
        // depends on the side buttons.
        updateButtonState(isEyeSize)
    }

    /**
     * If eye size is selected but no side button is activated, the subtype is left unchanged.
     * onSubTypeUpdated still runs in every case, including when nothing is selected.
     */
    override fun updateSubType() {
        when {
            isEyeSize -> {
                when {
                    overallButton.isActivated -> subType = ItemSubType.EYE_SIZE
                    rightButton.isActivated -> subType = ItemSubType.EYE_SIZE_RIGHT
                    leftButton.isActivated -> subType = ItemSubType.EYE_SIZE_LEFT
                }
            }
            isEyeWidth -> subType = ItemSubType.EYE_WIDTH
            isEyeHeight -> subType = ItemSubType.EYE_HEIGHT
            isEyeDistance -> subType = ItemSubType.EYE_DISTANCE
            isEyeSlant -> subType = ItemSubType.EYE_SLANT
        }
        updateSlider()
    }

    override fun updateSubItemViews() {
        // Refreshes the button state for the current selection before the base class updates the
        // sub-item views.
        updateButtonState(isEyeSize)
        super.updateSubItemViews()
    }

    /**
     * Logs nothing when no sub-item is selected. Slant is reported under the EyeAngle event.
     */
    override fun logFeatureEvent() {
        if (isEyeSize) {
            FeatureRoomPageView(YMKFeatures.EventFeature.EyeEnlarger).logEvent()
        } else if (isEyeWidth) {
            FeatureRoomPageView(YMKFeatures.EventFeature.EyeWidth).logEvent()
        } else if (isEyeHeight) {
            FeatureRoomPageView(YMKFeatures.EventFeature.EyeHeight).logEvent()
        } else if (isEyeDistance) {
            FeatureRoomPageView(YMKFeatures.EventFeature.EyeDistance).logEvent()
        } else if (isEyeSlant) {
            FeatureRoomPageView(YMKFeatures.EventFeature.EyeAngle).logEvent()
        }
    }

    /**
     * Mirrors the dispatch in currentIntensity, so a slider write lands in the same field that is
     * later read back. With no matching selection or button, nothing is written.
     */
    override fun applyIntensity(makeupState: MakeupState, newValue: Int) {
        if (isEyeSize) {
            when {
                overallButton.isActivated -> applyEyeSize(makeupState, newValue)
                rightButton.isActivated -> applyRightEyeSize(makeupState, newValue)
                leftButton.isActivated -> applyLeftEyeSize(makeupState, newValue)
            }
        } else {
            when {
                isEyeWidth -> applyEyeWidth(makeupState, newValue)
                isEyeHeight -> applyEyeHeight(makeupState, newValue)
                isEyeDistance -> applyEyeDistance(makeupState, newValue)
                isEyeSlant -> applyEyeSlant(makeupState, newValue)
            }
        }
    }

    /**
     * Each apply helper skips the setter when isSameValue reports that the stored value already
     * matches newValue, so repeated identical slider values cause no write.
     */
    fun applyEyeSize(makeupState: MakeupState, newValue: Int) {
        if (isSameValue(makeupState.getEyeEnlargerIntensity(), newValue)) return
        makeupState.setEyeEnlargerIntensity(newValue)
    }

    fun applyLeftEyeSize(makeupState: MakeupState, newValue: Int) {
        if (isSameValue(makeupState.getEyeEnlargerLeftIntensity(), newValue)) return
        makeupState.setEyeEnlargerLeftIntensity(newValue)
    }

    fun applyRightEyeSize(makeupState: MakeupState, newValue: Int) {
        if (isSameValue(makeupState.getEyeEnlargerRightIntensity(), newValue)) return
        makeupState.setEyeEnlargerRightIntensity(newValue)
    }

    fun applyEyeSlant(makeupState: MakeupState, newValue: Int) {
        if (isSameValue(makeupState.getEyeSlantIntensity(), newValue)) return
        makeupState.setEyeSlantIntensity(newValue)
    }

    fun applyEyeWidth(makeupState: MakeupState, newValue: Int) {
        if (isSameValue(makeupState.getEyeWidthIntensity(), newValue)) return
        makeupState.setEyeWidthIntensity(newValue)
    }

    fun applyEyeHeight(makeupState: MakeupState, newValue: Int) {
        if (isSameValue(makeupState.getEyeHeightIntensity(), newValue)) return
        makeupState.setEyeHeightIntensity(newValue)
    }

    fun applyEyeDistance(makeupState: MakeupState, newValue: Int) {
        if (isSameValue(makeupState.getEyeDistanceIntensity(), newValue)) return
        makeupState.setEyeDistanceIntensity(newValue)
    }

    @MainThread
    override fun promptPurchasePreview() {
        // Shows nothing for premium users, when in-app purchase is disabled, or on the China
        // store.
        if (IAPInfo.getInstance().isPremium() || !PackageUtils.isIapEnabled() || StoreProvider.CURRENT.isChina()) return
        val payload = PayloadPreviewInfo().apply {
            type = "FaceReshape_Eye"
            sourceType = "photoedit_eye_tuner_panel"
            backAction = "hide"
        }
        // Hands the payload to the host activity to display the purchase preview.
        getEditActivity().showPayloadPreview(payload)
    }

    /**
     * Wraps a BeautifierTaskInfo built with the builder's defaults and no options set.
     */
    override fun createTaskInfoSingle(): Single<BeautifierTaskInfo> {
        return Single.just(BeautifierTaskInfo.Builder().build())
    }

    override fun subItems(): List<SubItem> = items

    override fun beautyMode(): BeautyMode = BeautyMode.EYE_SIZE

    /**
     * Each of these properties is false when no sub-item is selected, which sends every dispatch
     * in this class to its default branch.
     */
    val isEyeDistance: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.EYE_DISTANCE

    val isEyeHeight: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.EYE_HEIGHT

    val isEyeSize: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.EYE_SIZE

    val isEyeSlant: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.EYE_SLANT

    val isEyeWidth: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.EYE_WIDTH

    /**
     * Inflates with attachToRoot false and returns the view, leaving it to the fragment's
     * container to attach.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.panel_beautifier_slider_eye_tuner, container, false)
    }
}
