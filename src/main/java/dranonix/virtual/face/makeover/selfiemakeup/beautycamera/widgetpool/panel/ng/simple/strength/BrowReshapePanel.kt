/*
 * Runs the eyebrow-reshape panel on top of ReshapePanel. It offers four sub-items (height,
 * thickness, arch and distance) and maps the selected one to the matching field of the eyebrow
 * item in the edited MakeupState. Stylist style requests then rebuild the preview from that state.
 * Slider moves go through applySliderValue, which creates a default eyebrow item when none exists,
 * and refreshSliders reads the stored value back into the seek bars. When the panel is hidden,
 * setupRemovePanel either offers to remove existing eyebrow makeup or sends a removal at once. The
 * hasChanges and eyebrowRemoved flags it sets change how later slider edits and shouldSkipSave
 * behave.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.MainThread
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager
import com.torletro.youcammakeup.kernelctrl.status.SessionManager
import com.google.common.util.concurrent.ListenableFuture
import com.pf.common.android.PackageUtils
import com.pf.makeupcam.camera.MakeupCameraSettings
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.ItemSubType
import com.pf.ymk.model.YMKFeatures
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSaveEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct
import analytics.events.FeatureRoomPageView
import utils.DimenUtils
import w.dialogs.AlertDialog
import w.dialogs.BusyIndicatorDialog
import io.reactivex.Single
import concurrent.AsyncCallback
import concurrent.Futures2

class BrowReshapePanel : ReshapePanel() {

    /**
     * Built once on first access and then reused. The list order is the order in which getSubItems
     * hands the sub-items to the adapter.
     */
    private val items: List<ReshapeSubItemAdapter.SubItem> by lazy {
        listOf(
            ReshapeSubItemAdapter.SubItem(
                R.string.beautifier_height,
                R.drawable.btn_gp_adjust_borw_height_n,
                ItemSubType.BROW_HEIGHT
            ),
            ReshapeSubItemAdapter.SubItem(
                R.string.eyebrow_thickness,
                R.drawable.btn_gp_adjust_borw_thickness_n,
                ItemSubType.BROW_THICKNESS
            ),
            ReshapeSubItemAdapter.SubItem(
                R.string.eyebrow_arch,
                R.drawable.btn_gp_adjust_browr_arch_n,
                ItemSubType.BROW_ARCH
            ),
            ReshapeSubItemAdapter.SubItem(
                R.string.beautifier_distance,
                R.drawable.btn_gp_adjust_brow_distance_n,
                ItemSubType.BROW_DISTANCE
            )
        )
    }

    override fun getSubItems(): List<ReshapeSubItemAdapter.SubItem> = items
    override fun getBeautyMode(): BeautyMode = BeautyMode.EYE_BROW_SHAPE

    override fun logBrowReshapeEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.BrowReshape).send()
    }

    override fun getFeature(): Stylist.Feature {
        return Stylist.getInstance().eyeBrowFeature
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.panel_beautifier_slider_brow_shaper, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties viewCache2 so the map keeps no views from the layout that was just destroyed.
        clearViewCache()
    }

    /**
     * Set only by updateEditedFlag and never cleared in this class. Once it is true,
     * applySliderValue stops marking the eyebrow item as reshaped.
     */
    private var hasChanges = false

    /**
     * True from the automatic removal in setupRemovePanel until the callback of that removal
     * completes. While it is true, shouldSkipSave ignores the beauty mode's save-to-look rule.
     */
    private var eyebrowRemoved = false

    override fun shouldSkipSave(): Boolean {
        // A null edit() counts as modified. For example, with modified true, eyebrowRemoved false
        // and shouldBeSavedToLook true, the result is false, so saving is not skipped.
        val modified = edit()?.isModified() ?: true
        if (eyebrowRemoved) {
            return modified
        }
        return modified && !getBeautyMode().shouldBeSavedToLook()
    }

    // Values at or below -1000 mean the parameter is not set.
    override fun getBrowValue(makeupState: MakeupState): Float {
        // With no eyebrow item the slider shows 0.
        val eyeBrowItem = makeupState.getEyebrowItem() ?: return 0.0f
        return if (isHeightSelected()) {
            // A stored height of -1000 shows as 0.0, and a stored height of 25 shows as 25.0. The
            // other three branches follow the same rule.
            if (eyeBrowItem.getHeight() > -1000) eyeBrowItem.getHeight().toFloat() else 0.0f
        } else if (isThicknessSelected()) {
            if (eyeBrowItem.getThickness() > -1000) eyeBrowItem.getThickness().toFloat() else 0.0f
        } else if (isArchSelected()) {
            if (eyeBrowItem.getArch() > -1000) eyeBrowItem.getArch().toFloat() else 0.0f
        } else if (isDistanceSelected()) {
            if (eyeBrowItem.getDistance() > -1000) eyeBrowItem.getDistance().toFloat() else 0.0f
        } else 0.0f
    }

    private fun isHeightSelected(): Boolean {
        // isAdapterReady is checked first so the adapter is never queried before it is ready.
        // Until then all four is*Selected checks return false and callers fall through to their
        // default branch.
        return isAdapterReady() && subItemAdapter.selectedItem.subType === ItemSubType.BROW_HEIGHT
    }

    private fun isThicknessSelected(): Boolean {
        return isAdapterReady() && subItemAdapter.selectedItem.subType === ItemSubType.BROW_THICKNESS
    }

    private fun isArchSelected(): Boolean {
        return isAdapterReady() && subItemAdapter.selectedItem.subType === ItemSubType.BROW_ARCH
    }

    private fun isDistanceSelected(): Boolean {
        return isAdapterReady() && subItemAdapter.selectedItem.subType === ItemSubType.BROW_DISTANCE
    }

    override fun refreshSliders() {
        // Both seek bar units are configured before the progress is applied, so the value lands on
        // the current bar setup.
        configureSeekBarUnit(seekBarUnit, true)
        configureSeekBarUnit(nonBidirectSeekBarUnit, false)
        val makeupState = edit()
        applyProgress(getBrowValue(makeupState))
    }

    override fun onPanelHidden() {
        setSliderInteractive(true, true)
        setupRemovePanel()
        super.onPanelHidden()
        updateButtonState(false)
        // The manual-edit button is hidden on every hide, whatever the remove-panel step decided.
        requireView().findViewById<View>(R.id.editingManualButton).visibility = View.GONE
    }

    /**
     * When nothing matches, for example while the adapter is not ready, no sub-type is set but the
     * slider is still updated.
     */
    override fun selectSubItem() {
        if (isHeightSelected()) {
            subType = ItemSubType.BROW_HEIGHT
        } else if (isThicknessSelected()) {
            subType = ItemSubType.BROW_THICKNESS
        } else if (isArchSelected()) {
            subType = ItemSubType.BROW_ARCH
        } else if (isDistanceSelected()) {
            subType = ItemSubType.BROW_DISTANCE
        }
        updateSlider()
    }

    private fun updateEditedFlag() {
        val makeupState = edit()
        // && binds tighter than ||, so the flag is set when the eyebrow is applied and at least
        // one holds: a non-empty pattern other than the default one, or a thickness, arch or
        // distance that is neither -1000 nor 0. Height is not checked. For example, the default
        // pattern with thickness 15 sets the flag, while thickness 0, arch -1000 and distance 0 do
        // not.
        if (makeupState.isEyebrowApplied() &&
                (!TextUtils.isEmpty(
                    makeupState.getEyebrowItem().getPatternId()
                ) && !TextUtils.equals(
                    makeupState.getEyebrowItem().getPatternId(),
                    "pattern_eyebrow_210722_original_eyebrow_3D"
                ) ||
                        makeupState.getEyebrowItem()
                            .getThickness() != -1000 && makeupState.getEyebrowItem().getThickness() != 0 ||
                        makeupState.getEyebrowItem()
                            .getArch() != -1000 && makeupState.getEyebrowItem().getArch() != 0 ||
                        makeupState.getEyebrowItem()
                            .getDistance() != -1000 && makeupState.getEyebrowItem().getDistance() != 0)
        ) {
            hasChanges = true
        }
    }

    private fun applyRemoveEyebrow(): ListenableFuture<BeautifierTaskInfo> {
        // Records history and marks the task as a removal of type EYE_BROW.
        val taskInfo = BeautifierTaskInfo.builder().withHistory()
            .withMakeup()
            .setRemoveType(SessionManager.RemoveType.EYE_BROW)
            .forRemoval()
            .build()

        // The request is built from a new MakeupState made from the edited state, and it shows a
        // processing indicator.
        val builder = Stylist.StyleRequest.StyleRequestBuilder(MakeupState(edit()), taskInfo)
            .showBusyIndicator(true)
            .busyIndicatorText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
            .feature(getFeature())

        // On completion the face and stylist are reset, the applying state is cleared and
        // eyebrowRemoved goes back to false. This is the only place in the class where
        // eyebrowRemoved is cleared.
        return Futures2.addCallback(applyStyle(builder.build()), object : AsyncCallback<BeautifierTaskInfo>() {
            override fun onComplete() {
                EditViewActivity.resetFaceAndStylist()
                setBusy(false)
                eyebrowRemoved = false
            }
        })
    }

    override fun applySliderValue(makeupState: MakeupState, value: Int) {
        // An unchanged value returns early, so it sends no tracking event and does not set the
        // reshaped flag.
        if (isSameValue(getSelectedValue(makeupState), value)) {
            return
        }
        // A missing item or empty pattern gets the default item first, so the setters below always
        // have an item to write to. The BROW_RESHAPE pattern is recorded for tracking.
        if (makeupState.getEyebrowItem() == null || TextUtils.isEmpty(makeupState.getEyebrowItem().getPatternId())) {
            makeupState.setEyebrowItem(createDefaultBrowState())
            trackPattern(YMKTryoutEvent.EyeBrowPattern.BROW_RESHAPE)
        }
        if (isHeightSelected()) {
            makeupState.getEyebrowItem().setHeight(value)
            trackTryoutAction(YMKTryoutEvent.Action.HEIGHT)
        } else if (isThicknessSelected()) {
            makeupState.getEyebrowItem().setThickness(value)
            trackTryoutAction(YMKTryoutEvent.Action.THICKNESS)
        } else if (isArchSelected()) {
            makeupState.getEyebrowItem().setArch(value)
            trackTryoutAction(YMKTryoutEvent.Action.ARCH)
        } else if (isDistanceSelected()) {
            makeupState.getEyebrowItem().setDistance(value)
            trackTryoutAction(YMKTryoutEvent.Action.DISTANCE)
        }
        // A height change alone never marks the item as reshaped. The other three do, but only
        // while hasChanges is false.
        if (!isHeightSelected() && !hasChanges) {
            makeupState.getEyebrowItem().setReshaped(true)
        }
    }

    private fun getSelectedValue(makeupState: MakeupState): Int {
        // Returns raw stored values, including the -1000 sentinel, unlike getBrowValue. This lets
        // applySliderValue compare the slider against exactly what is stored.
        val eyeBrowItem = makeupState.getEyebrowItem() ?: return 0
        return if (isHeightSelected()) {
            eyeBrowItem.getHeight()
        } else if (isThicknessSelected()) {
            eyeBrowItem.getThickness()
        } else if (isArchSelected()) {
            eyeBrowItem.getArch()
        } else if (isDistanceSelected()) {
            eyeBrowItem.getDistance()
        } else 0
    }

    private fun createDefaultBrowState(): MakeupState.Item {
        // Uses the default SKU and the same pattern id that updateEditedFlag treats as unedited,
        // with an empty list, 0.0f and the default eyebrow mode.
        return MakeupState.Item(
            SkuManager.DEFAULT_SKU,
            "pattern_eyebrow_210722_original_eyebrow_3D",
            null,
            emptyList(),
            0.0f,
            MakeupCameraSettings.Eyebrow.Mode.DEFAULT
        )
    }

    private fun setupRemovePanel() {
        val makeupState = edit()

        // Only show remove panel if there's actually eyebrow makeup to remove.
        if (makeupState.getEyebrowItem() != null &&
            !TextUtils.isEmpty(makeupState.getEyebrowItem().getPatternId()) &&
            (!makeupState.getEyebrowItem().isReshapeOnly() ||
                    Stylist.getInstance().getEyebrow3DPatterns().contains(makeupState.getEyebrowItem().getPatternId()) ||
                    !TextUtils.isEmpty(makeupState.getCosIds()) && Stylist.getInstance().getEyebrow3DModels()
                .contains(makeupState.getCosIds()))
        ) {

            // 3D eyebrows, found either by pattern id or by cos ids listed among the 3D models,
            // get the 3D-specific title and description.
            if (Stylist.getInstance().getEyebrow3DPatterns().contains(makeupState.getEyebrowItem().getPatternId()) ||
                !TextUtils.isEmpty(makeupState.getCosIds()) && Stylist.getInstance()
                    .getEyebrow3DModels().contains(makeupState.getCosIds())
            ) {
                requireView().findViewById<TextView>(R.id.removeTitle).setText(DimenUtils.getString(R.string.remove_eyebrow_3d_title))
                requireView().findViewById<TextView>(R.id.removeDescription).setText(DimenUtils.getString(R.string.remove_eyebrow_3d_description))
            }

            val removePanel = requireView().findViewById<View>(R.id.removeEyebrowPanel)
            removePanel.visibility = View.VISIBLE
            // On confirm, the eyebrow item is replaced with the default one, the panel state and
            // the stylist are reset, and a removal request is sent. Cancelling keeps everything as
            // it is.
            requireView().findViewById<View>(R.id.removeButton).setOnClickListener { view ->
                AlertDialog.Builder(requireActivity()).withDefaultStyle()
                    .setMessage(R.string.remove_eyebrow_message)
                    .setPositiveButton(R.string.remove_button) { _: DialogInterface?, _: Int ->
                        val removedPatternId = makeupState.getEyebrowItem().getPatternId()
                        makeupState.setEyebrowItem(createDefaultBrowState())
                        resetPanelState()
                        Stylist.getInstance()
                            .getEyebrow3DPatterns().setEnabled(removedPatternId, false)
                        EditViewActivity.resetFaceAndStylist()
                        applyRemoveEyebrow()
                        removePanel.visibility = View.GONE
                    }
                    .setNegativeButton(R.string.keep_button, null)
                    .show()
            }
        } else {
            // With nothing removable to offer, the edited flag is refreshed and a removal is sent
            // at once. eyebrowRemoved stays true until that request completes.
            updateEditedFlag()
            eyebrowRemoved = true
            applyRemoveEyebrow()
        }
    }

    @MainThread
    override fun showPayloadPreview() {
        // The premium preview is sent only for non-premium users on Play Store builds whose
        // current store is not China. In every other case it does nothing.
        if (!IAPInfo.getInstance().isPremium() &&
            PackageUtils.isPlayStoreBuild() &&
            !StoreProvider.CURRENT.isChina()
        ) {
            val info = IAPStruct.PayloadPreviewInfo()
            info.type = "BrowReshape"
            info.sourceType = "photoedit_brow_reshape_panel"
            info.backAction = "hide"
            getEditActivity().sendPayloadPreview(info)
        }
    }

    /**
     * The same action is recorded on both the tryout event and the save event, so the two stay in
     * step.
     */
    private fun trackTryoutAction(action: YMKTryoutEvent.Action) {
        YMKTryoutEvent.setAction(action)
        YMKSaveEvent.addAction(action)
    }

    private fun trackPattern(pattern: YMKTryoutEvent.EyeBrowPattern) {
        YMKTryoutEvent.setEyebrowsPattern(pattern)
        YMKSaveEvent.setEyebrowPattern(pattern)
    }

    override fun updatePreview(
        withBusyIndicator: Boolean,
        recordHistory: Boolean
    ): ListenableFuture<BeautifierTaskInfo> {
        val builder: BeautifierTaskInfo.Builder
        // With recordHistory the task adds history and undo, so the change can be undone. Without
        // it, the task only refreshes the preview.
        if (recordHistory) {
            builder = BeautifierTaskInfo.builder().withHistory().withMakeup().withUndo().forEyebrow()
        } else {
            builder = BeautifierTaskInfo.builder().withMakeup().forEyebrow()
        }
        // Non-empty cos ids are set on the builder and prepared through FaceUtils before the task
        // is built.
        if (!TextUtils.isEmpty(edit().getCosIds())) {
            val cosIDs = edit().getCosIds()
            builder.setCosIds(cosIDs)
            FaceUtils.prepareCosIds(cosIDs)
        }
        val taskInfo = builder.build()
        val styleRequestBuilder =
            Stylist.StyleRequest.StyleRequestBuilder(MakeupState(edit()), taskInfo)
                .showBusyIndicator(withBusyIndicator)
                .busyIndicatorText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .feature(getFeature())
        // Only the applying state is cleared here. Unlike removal, a preview does not reset the
        // face or the stylist.
        return Futures2.addCallback(applyStyle(styleRequestBuilder.build()), object : AsyncCallback<BeautifierTaskInfo>() {
            override fun onComplete() {
                setBusy(false)
            }
        })
    }

    override fun createTaskInfoSingle(): Single<BeautifierTaskInfo> {
        // Wraps a BeautifierTaskInfo built with no builder options set.
        return Single.just(BeautifierTaskInfo.Builder().build())
    }

    override fun clearViewCache() {
        viewCache2.clear()
    }

    /**
     * Holds views keyed by Int. clearViewCache empties it, and onDestroyView calls that method.
     */
    private var viewCache2: MutableMap<Int, View> = LinkedHashMap()

}
