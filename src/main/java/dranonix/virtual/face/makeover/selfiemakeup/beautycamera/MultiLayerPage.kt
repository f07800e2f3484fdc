/*
 * A photo-editing fragment that manages the layers of a photo and lets the user apply features to
 * the selected layer: eraser, bottom eraser, cutout, adjust, effects, border, opacity, blender,
 * stickers, text and replacing the photo. One shared seek-bar listener sends slider input to
 * photoEditView, the active layer panel or the animation layer. The mode flags decide the target
 * first, then selectedId. The panel action listener handles MultiLayerPanel callbacks. When the
 * user applies a feature, the change is wrapped between enter and leave feature-room records on an
 * IO thread, and control then returns to the main thread to tear the feature down in
 * onLeaveFeature. selectedId, the mode flags, isActionLocked and animationController are shared by
 * all of these listeners and decide which branch runs.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseEditFragment
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import com.torletro.youperfect.pfphotoedit.TextureRectangle
import com.torletro.youperfect.pfphotoedit.recordsystem.IllegalRecordStateException
import com.torletro.youperfect.widgetpool.panel.addphotopanel.AnimationMultiLayer
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel
import com.pf.common.utility.Log
import editevent.EditEventListener
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity
import app.dialog.DialogManager
import helper.ViewSize
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_multi_layer_page.*
import layerpanel.AnimationEraserLayerPanel
import layerpanel.BrushLayerPanel
import layerpanel.EraserLayerPanel
import layerpanel.LayerPanel
import layerpanel.SliderLayerPanel
import record.RecordClip
import record.RecordClipListener
import screenshot.AnimationScreenshotHelper
import utility.ActivityUtils
import utility.DimenUtils
import viewmodel.PhotoStatusViewModel
import app.ui.AnimatedEffectFragment
import widget.BubbleTipHandler

/**
 * The bubble-tip handler is passed in through the constructor and kept as a nullable var.
 */
class MultiLayerPage(private var mHandleRightTopBubbleTip: BubbleTipHandler?) : BaseEditFragment() {

    companion object {
        /**
         * The lazy delegate computes 5 on first access and caches it, using the default
         * synchronized lazy mode.
         */
        val MAX_PHOTO_ANIMATION_LIMIT_COUNT: Int by lazy { 5 }
    }

    private lateinit var sliderPanelContainer: View
    private lateinit var sliderPanel: View
    private lateinit var controlsView: View
    private lateinit var sliderPanelText: TextView
    private lateinit var sliderPanelValue: TextView
    private lateinit var rotateContainer: View
    private lateinit var animationScreenshotHelper: AnimationScreenshotHelper
    private lateinit var glPhotoStatusViewModel: PhotoStatusViewModel
    private var animationMode: Boolean = false
    private var subCategory: Int = 0
    /**
     * This field holds the seek bar's layout params and is put back on effectSeekBar when the
     * bottom eraser is left.
     */
    private lateinit var originalSeekBarLayoutParams: RelativeLayout.LayoutParams
    private lateinit var animationPlayContainer: View
    private lateinit var animationTakePhotoView: View
    private lateinit var layerRecordHelper: AnimatedEffectFragment
    /**
     * isMainState reads this together with the sticker and text selections.
     */
    private var isReady: Boolean = false
    private var isReplacingFromMain: Boolean = false
    private var enterFromStickerLayer: Boolean = false
    private var mAddBar: MultiLayerPanel? = null
    private var animationController: LayerPanel? = null
    private var animationLayer: AnimationMultiLayer? = null
    private var loadingDialog: Dialog? = null
    private var coverView: View? = null
    private var isBorderMode: Boolean = false
    private var isBlenderMode: Boolean = false
    private var isOpacityMode: Boolean = false
    /**
     * When true, the guide, add photo, duplicate, layer-panel close and add text actions return
     * without doing anything.
     */
    private var isActionLocked: Boolean = false
    /**
     * Speed slider changes on both animation tabs are ignored until this is true.
     */
    private var isSpeedSliderReady: Boolean = false
    /**
     * This flag is flipped in step with photoEditView.toggleSmartBrush and cleared when the eraser
     * is left, so the panel's selected state stays in sync.
     */
    private var isSmartBrushOn: Boolean = false
    /**
     * This flag gates enabling BackToOriginalBtn when the mask changes or back-to-original is
     * requested.
     */
    private var isSmartBrushAvailable: Boolean = false
    private var isAnimationEnabled: Boolean = false
    private var isAnimationPlaying: Boolean = false
    private var isFeatureRoomActive: Boolean = false
    private var hasDetectedFace: Boolean = false
    private lateinit var effectSeekBar: SeekBar
    private val photoViewSize = ViewSize(0, 0)
    /**
     * -1 means no feature is selected. isMainState treats -1 as the main state, and leaving the
     * eraser resets the value to -1.
     */
    private var selectedId: Int = -1
    private val layerState = LayerState()
    /**
     * The default sharpness is 70. It is overwritten with the seek bar progress each time the
     * bottom eraser is applied.
     */
    private var eraserSharpness: Int = 70
    /**
     * This render mode is restored on photoEditView after leaving the bottom eraser.
     */
    private var renderMode: Int = 1
    private var isFirstLoad: Boolean = true
    /**
     * The lookup runs on first access and is then cached, so it must first be read after the play
     * container has its views.
     */
    private val playCursor: ProgressBar by lazy {
        getAnimationPlayContainer().findViewById<ProgressBar>(R.id.playCursor)
    }
    private val onToggleClick: View.OnClickListener = View.OnClickListener { view -> onToggleClicked(view) }
    /**
     * One listener serves effectSeekBar in every mode. Border mode takes priority, then blender or
     * opacity, and only after that does selectedId pick the feature.
     */
    private val onToggleTouch = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // In border mode the raw progress becomes the border effect and is shown unchanged.
            if (isBorderMode) {
                photoEditView.getRectangleAt(photoEditView.getSelectionIndex())?.updateBorderEffect(progress)
                sliderPanelValue.text = "$progress"
                return
            }

            // When neither blender nor opacity is on, the slider drives the current feature.
            if (!isBlenderMode && !isOpacityMode) {
                // Progress 0 keeps the default of 0.5, so the slowest setting is half speed. Any
                // other progress is used as the multiplier, for example 3 becomes "3x".
                var speed = "0.5"
                when (selectedId) {
                    R.id.AdjustBtn -> {
                        (animationController as? SliderLayerPanel)?.onSliderChanged(progress, fromUser)
                    }
                    // Smart Eraser
                    R.id.BottomEraserBtn, R.id.CutoutBtn, R.id.EraserBtn -> {
                        // Sharpness is normalized against the bar's max. For example, progress 70
                        // with a max of 100 gives 0.7.
                        photoEditView.setStrokeSharpness(progress.toFloat() / seekBar!!.max)
                    }
                    R.id.animationEffectTab -> {
                        // Update Beautify Effect Speed
                        if (!isStickerTabSelected()) {
                            // The effect speed is applied only when the animation is ready and the
                            // speed slider is ready. It is also pushed to animationLayer so the
                            // layer keeps the value.
                            if (photoEditView.isAnimationReady() && isSpeedSliderReady) {
                                if (progress != 0) {
                                    speed = "$progress"
                                }
                                photoEditView.setAnimationSpeed(speed.toFloat(), R.id.animationEffectTab)
                                sliderPanelValue.text = "${speed}x"
                                animationLayer?.setEffectSpeed(speed.toFloat())
                            }
                        }
                    }
                    R.id.animationStickerTab -> {
                        // Update Sticker Speed
                        if (isStickerTabSelected() && isSpeedSliderReady) {
                            if (progress != 0) {
                                speed = "$progress"
                            }
                            photoEditView.setAnimationSpeed(speed.toFloat(), R.id.animationStickerTab)
                            sliderPanelValue.text = "${speed}x"
                        }
                    }
                    else -> {
                        Log.e("TODO: Not Implemented; $selectedId")
                    }
                }
                return
            }

            // Blender and opacity share this path. Progress is read as a percent of alpha, for
            // example 40 becomes 0.4, and requestRender redraws the change.
            Log.e("[Blender=$isBlenderMode, Opacity=$isOpacityMode] $progress")
            photoEditView.getRectangleAt(photoEditView.getSelectionIndex())?.run {
                alpha = progress / 100f
            }
            photoEditView.requestRender()
            sliderPanelValue.text = "$progress"
        }

        // Sliding starts here and feature buttons are disabled. onStopTrackingTouch clears both,
        // so the two calls must come in pairs.
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            glPhotoStatusViewModel.setSliding(true)
            glPhotoStatusViewModel.setFunctionEnabled(false)

            if (!isBorderMode && !isBlenderMode && !isOpacityMode) {
                when (selectedId) {
                    R.id.AdjustBtn -> {
                        (animationController as? SliderLayerPanel)?.onSliderStart()
                    }
                    // For these erasers the cover view and stroke preview are shown only while
                    // dragging, so the stroke settings can be previewed. The stop handler hides
                    // them again. The cutout is not included here.
                    R.id.BottomEraserBtn, R.id.EraserBtn -> {
                        coverView?.visibility = View.VISIBLE
                        photoEditView.showStrokePreview()
                    }
                    // A timed-cancel dialog is shown for the whole drag and dismissed in
                    // onStopTrackingTouch.
                    R.id.EffectsBtn -> {
                        (animationController as? SliderLayerPanel)?.onSliderStart()
                        DialogManager.getInstance().showTimedCancel(activity, 0L)
                    }
                    else -> {}
                }
            } else {
                // Border mode starts a border change, while blender and opacity both start an
                // alpha change. onStopTrackingTouch closes either one with finishRectangleChange.
                photoEditView.getRectangleAt(photoEditView.getSelectionIndex())?.let {
                    if (isBorderMode) {
                        photoEditView.startBorderChange(it)
                    } else {
                        photoEditView.startAlphaChange(it)
                    }
                }
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            glPhotoStatusViewModel.setSliding(false)
            glPhotoStatusViewModel.setFunctionEnabled(true)

            if (!isBorderMode && !isBlenderMode && !isOpacityMode) {
                when (selectedId) {
                    R.id.AdjustBtn -> {
                        (animationController as? SliderLayerPanel)?.onSliderStop()
                    }
                    R.id.BottomEraserBtn, R.id.EraserBtn -> {
                        coverView?.visibility = View.INVISIBLE
                        photoEditView.hideStrokePreview()
                    }
                    R.id.EffectsBtn -> {
                        (animationController as? SliderLayerPanel)?.onSliderStop()
                        DialogManager.getInstance().dismiss(activity)
                    }
                    else -> {}
                }
            } else {
                photoEditView.getRectangleAt(photoEditView.getSelectionIndex())?.let {
                    photoEditView.finishRectangleChange(it)
                }
            }
        }
    }
    /**
     * Selection index changes are reported to this handler so it can refresh after features are
     * entered or left.
     */
    private val effectListener: EditEventListener = LayerSelectionHandler()
    /**
     * This listener handles every MultiLayerPanel action and dispatches most of them by
     * selectedId.
     */
    private val onPanelAdapterListener: MultiLayerPanel.ActionListener = object : MultiLayerPanel.ActionListener {

        // The Completable finishes when the record callback delivers a clip. On error it logs,
        // backs out with recordLeaveFeatureRoom(null, null) and swallows the error, unless it is
        // an IllegalRecordStateException, which is passed on.
        private fun enterFeatureRoomRecord(target: TextureRectangle): Completable {
            return Completable.create { emitter ->
                photoEditView.recordEnterFeatureRoom(target, object : RecordClipListener {
                    override fun onRecordClip(recordClip: RecordClip) {
                        emitter.onComplete()
                    }
                })
            }.onErrorComplete {
                Log.error("MultiLayerPage", "Apply Effect/Adjust error", it)
                photoEditView.recordLeaveFeatureRoom(null, null)
                it !is IllegalRecordStateException
            }
        }

        // Refreshing happens only when a layer is selected, meaning the index is not -1.
        private fun restoreSelection() {
            if (photoEditView.getSelectionIndex() != -1) {
                refreshLayerPanel()
                updateSelectedLayer(photoEditView.getSelectionIndex())
            }
        }

        // Leaving follows the same rules as entering: it completes on the record callback, backs
        // out on error and lets only IllegalRecordStateException through.
        private fun leaveFeatureRoomRecord(target: TextureRectangle): Completable {
            return Completable.create { emitter ->
                photoEditView.recordLeaveFeatureRoom(target, object : RecordClipListener {
                    override fun onRecordClip(recordClip: RecordClip) {
                        emitter.onComplete()
                    }
                })
            }.onErrorComplete {
                Log.error("MultiLayerPage", "Apply Effect/Adjust error", it)
                photoEditView.recordLeaveFeatureRoom(null, null)
                it !is IllegalRecordStateException
            }
        }

        // Wraps the apply task between the enter and leave records of the feature room
        private fun applyWithRecord(applyTask: Completable, target: TextureRectangle): Completable {
            // The enter record is subscribed on the IO scheduler, and the deferred apply task runs
            // after it. A failing apply task is logged and treated as complete, so the leave
            // record still runs, on IO. An IllegalRecordStateException from the enter record ends
            // the chain before the apply step.
            return Completable.complete()
                .andThen(enterFeatureRoomRecord(target))
                .subscribeOn(Schedulers.io())
                .andThen(applyTask)
                .onErrorComplete {
                    Log.error("MultiLayerPage", "applyTask failed.", it)
                    true
                }
                .observeOn(Schedulers.io())
                .andThen(leaveFeatureRoomRecord(target))
        }

        // The field is nulled after removal, so later visibility changes through coverView?. do
        // nothing.
        private fun removeCoverView() {
            coverView?.let {
                photoViewContainer.removeView(it)
            }
            coverView = null
        }

        // What gets applied depends on selectedId. The asynchronous branches call onLeaveFeature
        // on the main thread only after the leave record finishes.
        override fun onApply() {
            when (selectedId) {
                // Nothing is applied unless the controller reports changes. The target is captured
                // now, but Completable.defer runs applyEffect or applyAdjust only at subscription,
                // after the enter record, and reads selectedId at that moment.
                R.id.AdjustBtn, R.id.EffectsBtn -> {
                    Log.e("Apply Effect")
                    if (animationController?.hasChanges()!!) {
                        val target = photoEditView.getRectangleAt(photoEditView.getSelectionIndex())
                        val applyTask = Completable.defer {
                            if (selectedId == R.id.EffectsBtn) target.applyEffect() else target.applyAdjust()
                        }
                        applyWithRecord(applyTask, target)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { onLeaveFeature() }
                    }
                }
                // The bottom eraser is applied synchronously. The mask-changed flag goes to the
                // animation layer before the controller applies, and the slider value is kept as
                // the sharpness.
                R.id.BottomEraserBtn -> {
                    animationLayer?.setMaskChanged(photoEditView.hasMaskChanged())
                    (animationController as? AnimationEraserLayerPanel)?.applyEraser()
                    eraserSharpness = effectSeekBar.progress
                    onLeaveFeature()
                }
                R.id.CutoutBtn -> {
                    // The cutout is recorded and applied only if the mask changed. Otherwise the
                    // feature is left straight away.
                    if (photoEditView.hasMaskChanged()) {
                        val target = photoEditView.getRectangleAt(photoEditView.getSelectionIndex())
                        val applyTask = Completable.defer { target.applyCutout() }
                        applyWithRecord(applyTask, target)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { onLeaveFeature() }
                    } else {
                        onLeaveFeature()
                    }
                }
                // The eraser is always applied through the record wrapper, whether or not the mask
                // changed.
                R.id.EraserBtn -> {
                    val target = photoEditView.getRectangleAt(photoEditView.getSelectionIndex())
                    val applyTask = Completable.defer { target.applyEraser() }
                    applyWithRecord(applyTask, target)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { onLeaveFeature() }
                }
                else -> {
                    // With no feature active, the screenshot helper is cleared. The page then
                    // applies and leaves if any objects exist, and otherwise just leaves.
                    animationScreenshotHelper.clear()
                    if (photoEditView.getCurrentObjCount() != 0) {
                        applyAndLeave()
                    } else {
                        leavePage()
                    }
                }
            }
        }

        // This resets the panel background, then tears down the current feature chosen by
        // selectedId.
        override fun onLeaveFeature() {
            Log.e()
            mAddBar?.setPanelBackgroundColor(DimenUtils.getColor(R.color.animation_main_bottom_panel))
            when (selectedId) {
                // Quit Bottom Eraser
                R.id.BottomEraserBtn -> {
                    Log.e("[BottomEraser] Leave Feature Room")
                    (animationController as? EraserLayerPanel)?.resetBrush()

                    exitFeatureRoom()
                    sliderPanelText.text = DimenUtils.getString(R.string.animation_play_speed)
                    mAddBar?.setPanelTitle(DimenUtils.getString(R.string.common_animation))

                    // The seek bar gets its saved layout params back, and the parent re-lays out
                    // so the restored size takes effect.
                    effectSeekBar.layoutParams = originalSeekBarLayoutParams
                    effectSeekBar.parent.requestLayout()

                    // The current index is re-sent so selection listeners refresh once the feature
                    // is gone.
                    effectListener.onSelectionIndexChanged(photoEditView.getSelectionIndex())
                    mAddBar?.setEraserControls(View.GONE, false, isAnimationEnabled && !isAnimationPlaying)
                    mAddBar?.setSliderVisibility(View.GONE)
                    mAddBar?.setAnimationTabEnabled(photoEditView.getCurrentObjCount() != 0)
                    animationLayer?.getEffectSubMenuFragment()?.let {
                        mAddBar?.showEffectSubMenu(it)
                    }
                    // The render mode is restored and the animation mask is hidden only after the
                    // feature room has been left.
                    photoEditView.leaveFeatureRoom({
                        photoEditView.setRenderMode(renderMode)
                        photoEditView.getAnimationMaskObject()?.setVisible(false)
                    }, null)
                }
                // Apply Eraser
                R.id.EraserBtn -> {
                    Log.e("[Eraser] Leave Feature Room")
                    // The feature room is left first, then the brush, smart brush and controls are
                    // reset. selectedId is set to -1 last, which puts the page back into the main
                    // state.
                    photoEditView.leaveFeatureRoom(null, null)

                    (animationController as? EraserLayerPanel)?.resetBrush()

                    isSmartBrushOn = false
                    mAddBar?.setSmartBrushSelected(false)
                    mAddBar?.setEraserControls(View.VISIBLE, hasDetectedFace, isAnimationEnabled && !isAnimationPlaying)
                    mAddBar?.setSliderVisibility(View.VISIBLE)

                    sliderPanel.background = null
                    previewBtn.visibility = View.GONE
                    removeCoverView()

                    restoreSelection()
                    exitFeatureRoom()
                    selectedId = -1
                }
                // Leaving Features to Sticker Panel
                else -> {
                    leaveFeature()
                }
            }
        }

        // Animation tabs report changes from animationLayer, and every other feature asks the
        // controller. A null source counts as unmodified.
        override fun isModified(): Boolean {
            return if (selectedId != R.id.animationEffectTab && selectedId != R.id.animationStickerTab) {
                animationController?.isModified() ?: false
            } else {
                animationLayer?.isModified() ?: false
            }
        }

        override fun onGuideClicked() {
            if (isActionLocked) {
                return
            }
            showGuide()
        }

        override fun onFaceDetectClicked() {
            Log.e()
            // Face detection runs only while an eraser-like feature is active.
            if (selectedId == R.id.BottomEraserBtn || selectedId == R.id.CutoutBtn || selectedId == R.id.EraserBtn) {
                photoEditView.detectFace(activity)
            }
        }

        // After moving the layer, the panel is re-synced to the selection's new index.
        override fun onMoveLayerUp() {
            photoEditView?.moveSelectionUp()
            updateSelectedLayer(photoEditView.getSelectionIndex())
        }

        override fun onBackToOriginalEnabled() {
            if (isSmartBrushAvailable) {
                mAddBar?.setButtonEnabled(true, R.id.BackToOriginalBtn)
            }
        }

        override fun onResetMaskClicked() {
            Log.e()
            if (selectedId == R.id.BottomEraserBtn || selectedId == R.id.CutoutBtn || selectedId == R.id.EraserBtn) {
                photoEditView.resetMask()
            }
        }

        override fun onAddPhotoClicked() {
            // The activity must be alive and no action locked before the picker opens with request
            // code 0.
            if (!ActivityUtils.isAlive(activity!!)) {
                return
            }

            if (isActionLocked) {
                return
            }

            photoEditView.getCurrentObjValidCount()

            val intent = Intent(context, LibraryPickerActivity::class.java)
            intent.putExtra("ALLOW_EXTRA_ACTION_BEFORE_CLOSE_PAGE", false)
            startActivityForResult(intent, 0)
        }

        override fun onDuplicateClicked() {
            if (isActionLocked) {
                return
            }

            // If nothing is selected, duplication silently does nothing.
            val selected = photoEditView?.getSelectedTextureRectangle() ?: return
            Log.e("Layer Duplicate Click")
            photoEditView?.duplicateTexture(selected)
        }

        // This clears the selection, leaves an active feature room, then shows the add bar again
        // at its default height and records that the tip was shown.
        override fun onLayerPanelClosed() {
            if (isActionLocked) {
                return
            }
            photoEditView?.clearSelection()

            if (isFeatureRoomActive) {
                exitFeatureRoom()
            }
            mAddBar?.setLayerPanelVisible(false)
            mAddBar?.setPanelSize(DimenUtils.getDimension(R.dimen.multi_layer_panel_height))
            mAddBar?.setBottomPanelVisibility(MultiLayerPanel.PanelIndex.ADD_BAR, true)
            PreferenceHelper.setMultiLayerTipShown()
        }

        override fun onMaskChanged(changed: Boolean) {
            if (isSmartBrushAvailable) {
                mAddBar?.setButtonEnabled(true, R.id.BackToOriginalBtn)
            }
        }

        override fun onPanelReset() {
            mAddBar?.setBottomPanelVisibility(MultiLayerPanel.PanelIndex.ADD_BAR, true)
            mAddBar?.setPanelSize(DimenUtils.getDimension(R.dimen.multi_layer_panel_height))

            refreshPanels()
        }

        // The selection is cancelled first. When the call comes from the sticker panel, listeners
        // are told -1 before the text function is entered and the new index is announced.
        override fun onAddTextClicked(fromSticker: Boolean) {
            if (isActionLocked) {
                return
            }
            photoEditView.cancelSelection()

            if (fromSticker) {
                effectListener.onSelectionIndexChanged(-1)
            }
            enterFunction(R.id.AddTextBtn)
            effectListener.onSelectionIndexChanged(photoEditView.getSelectionIndex())
        }

        override fun onMoveLayerDown() {
            photoEditView?.moveSelectionDown()
            updateSelectedLayer(photoEditView.getSelectionIndex())
        }

        override fun onFunctionClicked(function: MultiLayerPanel.Function) {
            // Every function except the bottom eraser needs a selected layer.
            if (photoEditView.getSelectedTextureRectangle() == null && function != MultiLayerPanel.Function.BOTTOM_ERASER) {
                Log.warn("MultiLayerPage", "[onFunctionClicked] Reject !!! No selected object.")
                return
            }

            // Feature buttons are disabled here. The sticker, border, opacity, blender and
            // replace-photo branches turn them back on at once, while the other branches leave
            // them disabled.
            glPhotoStatusViewModel.setFunctionEnabled(false)

            // Config Page
            when (function) {
                MultiLayerPanel.Function.ERASER -> enterEraser()
                MultiLayerPanel.Function.EFFECT -> enterEffect()
                MultiLayerPanel.Function.CROP -> enterCrop()
                MultiLayerPanel.Function.CUTOUT -> enterCutout()
                MultiLayerPanel.Function.ADJUST -> enterAdjust()
                MultiLayerPanel.Function.STICKER -> {
                    enterSticker()
                    photoEditView?.refreshSelection()
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                }
                MultiLayerPanel.Function.BOTTOM_ERASER -> enterBottomEraser()
                MultiLayerPanel.Function.BORDER -> {
                    // prepareLayerEdit runs only when first entering the mode, not when the same
                    // mode is chosen again.
                    if (!isBorderMode) {
                        prepareLayerEdit()
                    }
                    enterBorder(photoEditView.getSelectionIndex())
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                    photoEditView.refreshSelection()
                }
                MultiLayerPanel.Function.OPACITY -> {
                    if (!isOpacityMode) {
                        prepareLayerEdit()
                    }
                    enterOpacity(photoEditView.getSelectionIndex())
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                    photoEditView.refreshSelection()
                }
                MultiLayerPanel.Function.BLENDER -> {
                    if (!isBlenderMode) {
                        prepareLayerEdit()
                    }
                    enterBlender(photoEditView.getSelectionIndex())
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                    photoEditView.refreshSelection()
                }
                MultiLayerPanel.Function.REPLACEPHOTO -> {
                    enterReplacePhoto()
                    if (isReplacingFromMain) {
                        PreferenceHelper.setReplacePhotoTipShown()
                    }
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                }
                else -> {}
            }

            // Border gets the expanded panel height, blender gets the large height, and every
            // other function gets the default.
            when (function) {
                MultiLayerPanel.Function.BORDER -> mAddBar?.setPanelSize(DimenUtils.getDimension(R.dimen.multi_layer_panel_height_expand))
                MultiLayerPanel.Function.BLENDER -> mAddBar?.setPanelSize(DimenUtils.getDimension(R.dimen.multi_layer_panel_height_large))
                else -> mAddBar?.setPanelSize(DimenUtils.getDimension(R.dimen.multi_layer_panel_height))
            }
        }

        override fun onSmartBrushClicked() {
            Log.e()
            when (selectedId) {
                R.id.CutoutBtn,
                R.id.EraserBtn -> {
                    // Switch smart brush on / off
                    photoEditView.toggleSmartBrush()
                    isSmartBrushOn = !isSmartBrushOn
                    mAddBar?.setSmartBrushSelected(isSmartBrushOn)
                }
            }
        }

        override fun onBackToOriginalClicked() {
            Log.e()
            when (selectedId) {
                R.id.CutoutBtn,
                R.id.EraserBtn -> {
                    // Back to original mask
                    photoEditView.backToOriginalMask()
                }
            }
        }

        override fun onPanelCreated() {
            // KEY_ENTER_TEXT_BUBBLE returns before the sticker check, so when both flags are set
            // the sticker mask is skipped.
            arguments?.run {
                enterFromStickerLayer = getBoolean("KEY_STICKER_LAYER", false)
                if (getBoolean("KEY_ENTER_TEXT_BUBBLE")) return
                if (getBoolean("KEY_ENTER_STICKER")) {
                    applyLayerMask(R.id.AddStickerBtn, false)
                }
            }
        }

        override fun onClearClicked() {
            Log.e()
            when (selectedId) {
                R.id.BottomEraserBtn,
                R.id.CutoutBtn,
                R.id.EraserBtn -> {
                    // For the animation eraser panel, the clear button is disabled before the
                    // strokes are cleared.
                    if (animationController is AnimationEraserLayerPanel) {
                        (animationController as AnimationEraserLayerPanel).setClearEnabled(false)
                    }
                    photoEditView.clearStroke()
                }
                // Clearing stickers also disables Clear, hides the speed slider and updates the
                // animation controls based on whether any objects remain.
                R.id.animationStickerTab -> {
                    photoEditView.clearAnimationStickers()
                    mAddBar?.setButtonEnabled(false, R.id.ClearBtn)
                    setSliderPanelVisible(false)
                    updateAnimationControls(photoEditView.getCurrentObjCount() != 0)
                }
                else -> {}
            }
        }

        override fun onCompareChanged(on: Boolean) {
            photoEditView.setCompareMode(on)
        }

        override fun onColorChanged(color: Int) {}

        override fun isMainState(): Boolean {
            // Because && binds tighter than ||, this is true for -1, or for a ready page on the
            // sticker or text feature.
            return selectedId == -1 || isReady &&
                (selectedId == R.id.AddStickerBtn || selectedId == R.id.AddTextBtn)
        }

        override fun onPanelShown() {}

        override fun postAfterPanelHidden(runnable: Runnable) {}

        override fun onRestoreClicked() {
            photoEditView.restoreStroke()
        }
    }
    /**
     * The panel host listener overrides nothing and relies on the interface's defaults.
     */
    private val panelCallback: MultiLayerPanel.HostListener = object : MultiLayerPanel.HostListener {}
    /**
     * Brush panel events are passed straight to photoEditView, except the detect-button tip, which
     * goes to the add bar.
     */
    private val brushListener: BrushLayerPanel.BrushListener = object : BrushLayerPanel.BrushListener {
        override fun onFaceDetect(activity: FragmentActivity) {
            // The preference records that the face icon was clicked before face detection starts.
            PreferenceHelper.putBoolean("IS_ANIMATION_FACE_ICON_CLICK", true)
            photoEditView.detectFace(activity)
        }

        override fun onDetectButtonReady(detectButton: View) {
            mAddBar?.showFaceDetectTip(detectButton)
        }

        override fun onStrokeModeChanged(mode: Int) {
            photoEditView.setStrokeMode(mode)
        }

        override fun onStrokeSizeChanged(size: Short) {
            photoEditView.setStrokeSize(size)
        }
    }
    private val onPlaybackClick: View.OnClickListener = View.OnClickListener { view -> onPlaybackClicked(view) }
    /**
     * Keeping these runnables as fields gives one stable instance of each, so the same object can
     * be both posted and removed.
     */
    private val updateUiRunnable: Runnable = Runnable { updateUi() }
    private val resetUiRunnable: Runnable = Runnable { resetUi() }
    private var pageCallback = PageCallback()
}
