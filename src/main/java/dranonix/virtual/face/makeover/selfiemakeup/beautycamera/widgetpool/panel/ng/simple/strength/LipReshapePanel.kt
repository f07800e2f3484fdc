/*
 * Drives a lip-reshape slider panel with four sub-items (size, width, height and peak), where
 * height is split further by three buttons into upper, overall and lower. The selected sub-item
 * and the activated button pick, in the same branch order everywhere, which MakeupState field is
 * read into the slider, which field a slider move writes through the set* helpers, which subType
 * and Stylist feature are active, and which analytics event is sent. Every selection check also
 * needs the main panel to be visible, so while it is hidden reads give 0 and writes do nothing.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.MainThread

import analytics.events.FeatureRoomPageView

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

import io.reactivex.Single

class LipReshapePanel : ReshapePanel() {

    /**
     * Built once on first access, and this order is the order shown to the user. Only the four
     * main items are listed; the upper and lower height subtypes are reached through the buttons
     * instead.
     */
    private val items by lazy {
        listOf(
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_size, R.drawable.btn_gp_adjust_size_n, ItemSubType.LIP_SIZE),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_width, R.drawable.btn_gp_adjust_lip_width_n, ItemSubType.LIP_WIDTH),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_height, R.drawable.btn_gp_adjust_lip_height_n, ItemSubType.LIP_HEIGHT),
            ReshapeSubItemAdapter.SubItem(R.string.beautifier_lip_peak, R.drawable.btn_gp_adjust_lip_peak_n, ItemSubType.LIP_PEAK)
        )
    }

    /**
     * Any subtype not handled here falls back to the mouth size feature, so an unset or unrelated
     * subType still returns a usable feature.
     */
    override fun getSubItems(): List<ReshapeSubItemAdapter.SubItem> = items

    override fun getCurrentFeature(): Stylist.Feature {
        return when (subType) {
            ItemSubType.LIP_SIZE -> Stylist.getInstance().mouthSizeFeature
            ItemSubType.LIP_WIDTH -> Stylist.getInstance().mouthWidthFeature
            ItemSubType.LIP_HEIGHT -> Stylist.getInstance().mouthHeightFeature
            ItemSubType.LIP_HEIGHT_UPPER -> Stylist.getInstance().mouthHeightUpperFeature
            ItemSubType.LIP_HEIGHT_LOWER -> Stylist.getInstance().mouthHeightLowerFeature
            ItemSubType.LIP_PEAK -> Stylist.getInstance().mouthPeakFeature
            else -> Stylist.getInstance().mouthSizeFeature
        }
    }

    // Values at or below -1000 count as unset and map to 0.
    override fun getMakeupValue(makeupState: MakeupState): Float {
        // The first true predicate wins. For example, with size selected, a makeupState.size of
        // -1000 gives 0.0 and a size of 35 gives 35.0. Within height, the right button reads
        // lowerHeight and the left reads upperHeight, matching applyValue; with no button
        // activated the result is 0.
        return when {
            isSizeSelected -> if (makeupState.size > -1000) makeupState.size.toFloat() else 0.0f
            isWidthSelected -> if (makeupState.width > -1000) makeupState.width.toFloat() else 0.0f
            isHeightSelected -> when {
                overallButton.isActivated -> if (makeupState.height > -1000) makeupState.height.toFloat() else 0.0f
                rightButton.isActivated -> if (makeupState.lowerHeight > -1000) makeupState.lowerHeight.toFloat() else 0.0f
                leftButton.isActivated -> if (makeupState.upperHeight > -1000) makeupState.upperHeight.toFloat() else 0.0f
                else -> 0.0f
            }
            isPeakSelected -> if (makeupState.peak > -1000) makeupState.peak.toFloat() else 0.0f
            else -> 0.0f
        }
    }

    override fun initLabels() {
        super.initLabels()
        // Labels are given left, middle, right, so the left button means upper and the right
        // button lower, which is why leftButton maps to upperHeight throughout.
        setButtonLabels(R.string.upper, R.string.overall, R.string.lower)
        // Button state follows whether the height item is selected, the only item whose value
        // depends on the buttons.
        updateButtonState(isHeightSelected)
    }

    /**
     * Each setter skips the write when isSameValue reports that the stored value already matches
     * the new one.
     */
    fun setLowerHeight(makeupState: MakeupState, progress: Int) {
        if (isSameValue(makeupState.lowerHeight, progress)) return
        makeupState.lowerHeight = progress
    }

    fun setHeight(makeupState: MakeupState, progress: Int) {
        if (isSameValue(makeupState.height, progress)) return
        makeupState.height = progress
    }

    fun setUpperHeight(makeupState: MakeupState, progress: Int) {
        if (isSameValue(makeupState.upperHeight, progress)) return
        makeupState.upperHeight = progress
    }

    fun setWidth(makeupState: MakeupState, width: Int) {
        if (isSameValue(makeupState.width, width)) return
        makeupState.width = width
    }

    fun setPeak(makeupState: MakeupState, peak: Int) {
        if (isSameValue(makeupState.peak, peak)) return
        makeupState.peak = peak
    }

    fun setSize(makeupState: MakeupState, size: Int) {
        if (isSameValue(makeupState.size, size)) return
        makeupState.size = size
    }

    /**
     * If no predicate holds, or height is selected with no button activated, subType keeps its
     * previous value, but common() still runs.
     */
    override fun selectSubItem() {
        when {
            isSizeSelected -> subType = ItemSubType.LIP_SIZE
            isWidthSelected -> subType = ItemSubType.LIP_WIDTH
            isHeightSelected -> when {
                overallButton.isActivated -> subType = ItemSubType.LIP_HEIGHT
                rightButton.isActivated -> subType = ItemSubType.LIP_HEIGHT_LOWER
                leftButton.isActivated -> subType = ItemSubType.LIP_HEIGHT_UPPER
            }
            isPeakSelected -> subType = ItemSubType.LIP_PEAK
        }
        updateSlider()
    }

    override fun refreshSliders() {
        // This is updated before the base refresh because getMakeupValue and applyValue branch on
        // which button is activated.
        updateButtonState(isHeightSelected)
        super.refreshSliders()
    }

    /**
     * Called by both seek bar listeners and by initSliders with the progress to store. It writes
     * only the one field for the current selection and does nothing when no branch matches.
     */
    override fun applyValue(makeupState: MakeupState, progress: Int) {
        when {
            isSizeSelected -> setSize(makeupState, progress)
            isWidthSelected -> setWidth(makeupState, progress)
            isHeightSelected -> when {
                overallButton.isActivated -> setHeight(makeupState, progress)
                rightButton.isActivated -> setLowerHeight(makeupState, progress)
                leftButton.isActivated -> setUpperHeight(makeupState, progress)
            }
            isPeakSelected -> setPeak(makeupState, progress)
        }
    }

    /**
     * Height sends a single event whichever height button is activated, and nothing is sent while
     * the main panel is hidden.
     */
    override fun logFeatureEvent() {
        when {
            isSizeSelected -> FeatureRoomPageView(YMKFeatures.EventFeature.LipReshape).send()
            isWidthSelected -> FeatureRoomPageView(YMKFeatures.EventFeature.LipWidth).send()
            isHeightSelected -> FeatureRoomPageView(YMKFeatures.EventFeature.LipHeight).send()
            isPeakSelected -> FeatureRoomPageView(YMKFeatures.EventFeature.LipPeak).send()
        }
    }

    /**
     * LIP_SIZE is returned for every sub-item, not only for size.
     */
    override fun getBeautyMode(): BeautyMode =
        BeautyMode.LIP_SIZE                 // 美型  大小

    /**
     * These four predicates gate every read, write, subtype choice and event. Each first requires
     * isMainPanelVisible, then compares the selected adapter item's subType.
     */
    val isSizeSelected: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.LIP_SIZE

    val isWidthSelected: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.LIP_WIDTH

    val isHeightSelected: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.LIP_HEIGHT

    val isPeakSelected: Boolean
        get() = isAdapterReady() && subItemAdapter.selectedItem.subType == ItemSubType.LIP_PEAK

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.panel_beautifier_slider_lip_reshape, container, false
        )
    }

    @MainThread
    override fun showIapPrompt() {
        // The preview is offered only to users who are not subscribed, when PackageUtils reports
        // IAP available, and outside the China store; otherwise the call does nothing. The seek
        // bar listeners call it while a drag is still in progress.
        if (!IAPInfo.getInstance().isSubscribed() && PackageUtils.isIapAvailable() && !StoreProvider.CURRENT.isChina()) {
            val info = PayloadPreviewInfo()
            info.type = "FaceReshape_Lip"
            info.sourceType = "photoedit_lip_reshape_panel"
            info.backAction = "hide"
            getEditActivity().showIapPreview(info)
        }
    }

    override fun createTaskInfoSingle(): Single<BeautifierTaskInfo> {
       return Single.just(BeautifierTaskInfo.Builder().build())
    }

    override fun clearViewCache() {
        viewCache4.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache4: MutableMap<Int, View> = mutableMapOf()
}
