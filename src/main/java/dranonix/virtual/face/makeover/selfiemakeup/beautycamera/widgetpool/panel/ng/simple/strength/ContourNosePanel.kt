/*
 * Drives a nose reshaping panel with seven sub-items: one enhance contour and six shape controls
 * such as size, length and bridge. Whichever sub-item is selected, read through currentItem() and
 * only while isFeatureEnabled holds, steers every dispatch: the Stylist feature, the value read
 * and written in MakeupState, the analytics event, the visible slider and the beauty mode. Enhance
 * uses the first seek bar with its raw value. The other six use the second seek bar, whose value
 * passes through ProgressConverter.toProgress. Writes are dropped when they would not change the
 * stored value, and saving is skipped for an untouched state unless the mode must be saved to the
 * look.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import analytics.events.FeatureRoomPageView
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.ItemSubType
import com.pf.ymk.model.YMKFeatures
import app.helpers.ProgressConverter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct

class ContourNosePanel : MultipleSliderPanel() {

    /**
     * Built once on first use; the list order is the order getSubItems hands to the sub-item
     * adapter.
     */
    private val items by lazy {
        listOf(
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_contour_nose, R.drawable.btn_gp_adjust_nose_n, ItemSubType.NOSE_ENHANCE),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_size, R.drawable.btn_gp_adjust_size_n, ItemSubType.NOSE_SIZE),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_length, R.drawable.btn_gp_adjust_nose_length_n, ItemSubType.NOSE_LENGTH),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_bridge, R.drawable.btn_gp_adjust_nose_bridge_n, ItemSubType.NOSE_BRIDGE),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_tip, R.drawable.btn_gp_adjust_nose_tip_n, ItemSubType.NOSE_TIP),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_wing, R.drawable.btn_gp_adjust_nose_wing_n, ItemSubType.NOSE_WING),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_width, R.drawable.btn_gp_adjust_nose_width_n, ItemSubType.NOSE_WIDTH)
        )
    }

    /**
     * Elvis binds tighter than &&, so this reads as (isDefault, or true when edit() is null) and
     * the mode is not saved to the look; a default state in a mode that must be saved to the look
     * is still saved.
     */
    override fun shouldSkipSave(): Boolean = edit()?.isDefault ?: true && !getBeautyMode().shouldBeSavedToLook()

    fun applyBridge(state: MakeupState, value: Int) {
        // Skips the setter when isSameValue reports that the stored value already matches; the
        // other shape setters below use the same guard.
        if (isSameValue(state.getNoseBridge(), value)) return
        state.setNoseBridge(value)
    }

    fun applyEnhance(state: MakeupState, value: Int) {
        // Enhance has no isSameValue check; instead an unset (negative) enhance stays unset when
        // the slider gives 0, and any other value is written as is.
        if(state.getNoseEnhance() < 0 && value == 0) return
        state.setNoseEnhance(value)
    }

    fun applyLength(state: MakeupState, value: Int) {
        if (isSameValue(state.getNoseLength(), value)) return
        state.setNoseLength(value)
    }

    fun applySize(state: MakeupState, value: Int) {
        if (isSameValue(state.getNoseSize(), value)) return
        state.setNoseSize(value)
    }

    fun applyTip(state: MakeupState, value: Int) {
        if (isSameValue(state.getNoseTip(), value)) return
        state.setNoseTip(value)
    }

    fun applyWidth(state: MakeupState, value: Int) {
        if (isSameValue(state.getNoseWidth(), value)) return
        state.setNoseWidth(value)
    }

    fun applyWing(state: MakeupState, value: Int) {
        if (isSameValue(state.getNoseWing(), value)) return
        state.setNoseWing(value)
    }

    /**
     * When the feature is disabled every predicate is false, so this falls back to the contour
     * nose feature.
     */
    override fun getFeature(): Stylist.Feature = when {
        isNoseEnhance() -> Stylist.getInstance().contourNoseFeature
        isNoseSize() -> Stylist.getInstance().noseSizeFeature
        isNoseLength() -> Stylist.getInstance().noseLengthFeature
        isNoseBridge() -> Stylist.getInstance().noseBridgeFeature
        isNoseTip() -> Stylist.getInstance().noseTipFeature
        isNoseWing() -> Stylist.getInstance().noseWingFeature
        isNoseWidth() -> Stylist.getInstance().noseWidthFeature
        else -> Stylist.getInstance().contourNoseFeature
    }

    /**
     * Enhance reads negative as 0. The six shape values read anything at or below -1000 as 0, so
     * -1000 gives 0f while -30 gives -30f.
     */
    override fun getMakeupValue(makeupState: MakeupState): Float = when {
        isNoseEnhance() -> if (makeupState.getNoseEnhance() >= 0f) makeupState.getNoseEnhance() else 0f
        isNoseSize() -> if (makeupState.getNoseSize() <= -1000) 0f else makeupState.getNoseSize().toFloat()
        isNoseLength() -> if (makeupState.getNoseLength() <= -1000) 0f else makeupState.getNoseLength().toFloat()
        isNoseBridge() -> if (makeupState.getNoseBridge() <= -1000) 0f else makeupState.getNoseBridge().toFloat()
        isNoseTip() -> if (makeupState.getNoseTip() <= -1000) 0f else makeupState.getNoseTip().toFloat()
        isNoseWing() -> if (makeupState.getNoseWing() <= -1000) 0f else makeupState.getNoseWing().toFloat()
        isNoseWidth() -> if (makeupState.getNoseWidth() <= -1000) 0f else makeupState.getNoseWidth().toFloat()
        else -> 0f
    }

    /**
     * NONE is returned when the feature is disabled or no nose sub-type is selected.
     */
    override fun getItemSubType(): ItemSubType {
        return when {
            isNoseEnhance() -> ItemSubType.NOSE_ENHANCE
            isNoseSize() -> ItemSubType.NOSE_SIZE
            isNoseLength() -> ItemSubType.NOSE_LENGTH
            isNoseBridge() -> ItemSubType.NOSE_BRIDGE
            isNoseTip() -> ItemSubType.NOSE_TIP
            isNoseWing() -> ItemSubType.NOSE_WING
            isNoseWidth() -> ItemSubType.NOSE_WIDTH
            else -> ItemSubType.NONE
        }
    }

    override fun onPanelShown() {
        super.onPanelShown()
        // Exactly one bar is visible: the first for enhance, the second for every shape sub-item.
        setSeekBarVisible(isNoseEnhance())
        setSecondSeekBarVisible(!isNoseEnhance())
    }

    override fun updateSliderUnits() {
        super.updateSliderUnits()
        if (isNoseEnhance()) {
            setSeekBarVisible(true)
            setSecondSeekBarVisible(false)

            // Enhance shows its stored value directly on the first bar.
            seekBarUnit.setValue(getMakeupValue(edit()).toInt())
        } else {
            setSeekBarVisible(false)
            setSecondSeekBarVisible(true)

            // Shape values are converted to progress before being shown, so a stored 0 lands
            // wherever ProgressConverter.toProgress(0) places it rather than at progress 0.
            secondSeekBarUnit.setValue(ProgressConverter.toProgress(getMakeupValue(edit()).toInt()))
        }
        // The mode is refreshed after the sliders because getBeautyMode depends on the currently
        // selected sub-item.
        StatusManager.getInstance().updateMode(getBeautyMode())
    }

    override fun logFeatureEvent() {
        when {
            isNoseEnhance() -> FeatureRoomPageView(YMKFeatures.EventFeature.NoseEnhance).send()
            isNoseSize() -> FeatureRoomPageView(YMKFeatures.EventFeature.NoseSize).send()
            isNoseLength() -> FeatureRoomPageView(YMKFeatures.EventFeature.NoseLength).send()
            isNoseBridge() -> FeatureRoomPageView(YMKFeatures.EventFeature.NoseBridge).send()
            isNoseTip() -> FeatureRoomPageView(YMKFeatures.EventFeature.NoseTip).send()
            isNoseWing() -> FeatureRoomPageView(YMKFeatures.EventFeature.NoseWing).send()
            isNoseWidth() -> FeatureRoomPageView(YMKFeatures.EventFeature.NoseWidth).send()
        }
    }

    /**
     * With the feature disabled no branch matches and the state is left untouched.
     */
    override fun applyValue(makeupState: MakeupState, value: Int) {
        when {
            isNoseEnhance() -> applyEnhance(makeupState, value)
            isNoseSize() -> applySize(makeupState, value)
            isNoseLength() -> applyLength(makeupState, value)
            isNoseBridge() -> applyBridge(makeupState, value)
            isNoseTip() -> applyTip(makeupState, value)
            isNoseWing() -> applyWing(makeupState, value)
            isNoseWidth() -> applyWidth(makeupState, value)
        }
    }

    @MainThread
    override fun showPayloadPreview() {
        // The same unpaid, supported and non-isChina gate as the other reshape panels; this
        // preview sends no trial limit.
        if (IAPInfo.getInstance().isPaid()) return
        if (!PackageUtils.isSupported()) return
        if (StoreProvider.CURRENT.isChina()) return

        val payloadInfo = IAPStruct.PayloadPreviewInfo().apply {
            type = "FaceReshape_Nose"
            sourceType = "photoedit_nose_enhance_panel"
            backAction = "hide"
        }

        getEditActivity().showPreview(payloadInfo)
    }

    /**
     * Each of these predicates is false whenever isFeatureEnabled is false, regardless of the
     * selected item.
     */
    fun isNoseLength(): Boolean = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.NOSE_LENGTH

    fun isNoseSize(): Boolean = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.NOSE_SIZE

    fun isNoseTip(): Boolean = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.NOSE_TIP

    fun isNoseWidth(): Boolean = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.NOSE_WIDTH

    fun isNoseWing(): Boolean = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.NOSE_WING

    fun isNoseBridge(): Boolean = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.NOSE_BRIDGE

    fun isNoseEnhance(): Boolean = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.NOSE_ENHANCE

    fun setSeekBarVisible(isVisible: Boolean) {
        seekBarUnit.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    fun setSecondSeekBarVisible(isVisible: Boolean) {
        secondSeekBarUnit.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun resetSecondSlider() {
        // Resets through the converter so the second bar shows the position for value 0, matching
        // how updateSliderUnits fills it.
        secondSeekBarUnit.setValue(ProgressConverter.toProgress(0))
    }

    override fun getSubItems(): List<ReshapeSubItemAdapter.SubItem> {
        return items
    }

    override fun getBeautyMode(): BeautyMode {
        // Only two modes exist here: every shape sub-item, including length, bridge, tip, wing and
        // width, reports NOSE_SIZE.
        return if (isNoseEnhance()) {
            BeautyMode.CONTOUR_NOSE
        } else {
            BeautyMode.NOSE_SIZE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, since the fragment's host adds the returned
        // view itself.
        return inflater.inflate(R.layout.panel_beautifier_slider_nose, container, false)
    }
}
