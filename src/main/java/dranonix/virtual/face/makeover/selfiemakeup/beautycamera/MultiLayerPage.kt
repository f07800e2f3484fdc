/*
 * A photo-editing fragment that manages the layers of a photo and lets the user apply features to
 * the selected layer: eraser, bottom eraser, cutout, adjust, effects, border, opacity, blender,
 * stickers, text and replacing the photo. One shared seek-bar listener sends slider input to
 * photoEditView, the active layer panel or the animation layer. The mode flags decide the target
 * first, then currentFeature. The panel action listener handles MultiLayerPanel callbacks. When the
 * user applies a feature, the change is wrapped between enter and leave feature-room records on an
 * IO thread, and control then returns to the main thread to tear the feature down in
 * onLeaveFeature. currentFeature, the mode flags, isActionLocked and animationController are shared by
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
import android.app.Activity
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import com.torletro.youperfect.widgetpool.panel.BaseEffectFragment
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import app.ui.ViewIds
import oc.CustomToast
import xf.MaskEraserPanel
import xf.SliderLevels
import android.annotation.SuppressLint
import android.media.MediaScannerConnection
import android.widget.ImageView
import android.widget.LinearLayout
import com.torletro.beautycircle.Intents
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.AnimatedHelper
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.torletro.youperfect.widgetpool.photoAnimation.PhotoAnimationExportPage
import errors.ErrorHandlers
import core.DatabaseManager as Databases
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditState
import dialog.SaveResultDialog
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSaveEvent
import util.ResUtils
import util.StringUtils
import w.dialogs.AlertDialog
import toast.ToastHelper
import io.reactivex.Single
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R as CoreR
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.torletro.youperfect.utility.ViewName
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent
import androidx.lifecycle.ViewModelProvider
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine
import com.torletro.youperfect.pfphotoedit.PhotoClip
import com.torletro.youperfect.pfphotoedit.PhotoFrameClip
import com.torletro.youperfect.widgetpool.textbubble.submenu.BorderColorMenu
import com.torletro.youperfect.widgetpool.textbubble.submenu.ColorPickerMenu
import app.ui.ActivityHelper
import util.ResourceUtils
import pf.BlendModeController
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.common.base.Optional
import com.google.common.base.Stopwatch
import dialog.BitmapLoader
import makeupstate.MakeupStateManager
import java.util.concurrent.TimeUnit
import status.PhotoStatusState
import threads.AppContextProvider
import com.torletro.youperfect.pfphotoedit.EditErrorHandler
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality
import com.torletro.youperfect.utility.CommonUtils
import com.torletro.youperfect.widgetpool.panel.addphotopanel.util.AnimationParam
import com.perfectcorp.model.Model
import loading.LoadingDialog
import io.reactivex.Observable
import kr.ActivityUtils as KrActivityUtils
import kr.DimenUtils as KrDimenUtils
import layerpanel.EraserLayerPanel as XfEraserLayerPanel
import layerpanel.LayerPanel as XfLayerPanel
import util.ActivityUtils as UtilActivityUtils
import util.DimenUtils as UtilDimenUtils
import widget.dialogs.AlertDialog as DialogsAlertDialog
import layerpanel.EraserLayerPanel as LayerEraserLayerPanel
import xf.SliderLevels as LayerSliderLevels
import editevent.EditEventListener as ListenerEditEventListener
import app.ui.CanvasHelper as UiCanvasHelper
import viewmodel.PhotoStatusViewModel as IfPhotoStatusViewModel
import editevent.EditEventListener as EventsEditEventListener
import common.AppContextProvider as CommonAppContextProvider
import toast.ToastHelper as ToastToastHelper

/**
 * The bubble-tip handler is passed in through the constructor and kept as a nullable var.
 */
/**
 * Many fields are lateinit, so reading one through its getter before its setter has run throws
 * UninitializedPropertyAccessException.
 */
class MultiLayerPage(private var mHandleRightTopBubbleTip: BubbleTipHandler?) : BaseEditFragment() {
    private lateinit var controlsView: View
    private var subCategory: Int = 0
    /**
     * This field holds the seek bar's layout params and is put back on effectSeekBar when the
     * bottom eraser is left.
     */
    private lateinit var originalSeekBarLayoutParams: RelativeLayout.LayoutParams
    private lateinit var animationTakePhotoView: View
    private lateinit var layerRecordHelper: AnimatedEffectFragment
    /**
     * isMainState reads this together with the sticker and text selections.
     */
    private var isReady: Boolean = false
    private var isReplacingFromMain: Boolean = false
    private var enterFromStickerLayer: Boolean = false
    private var mAddBar: MultiLayerPanel? = null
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
    private val photoViewSize = ViewSize(0, 0)
    /**
     * -1 means no feature is selected. isMainState treats -1 as the main state, and leaving the
     * eraser resets the value to -1.
     */
    private var selectedId: Int = -1
    /**
     * The default sharpness is 70. It is overwritten with the seek bar progress each time the
     * bottom eraser is applied.
     */
    private var eraserSharpness: Int = 70
    /**
     * This render mode is restored on photoEditView after leaving the bottom eraser.
     */
    private var renderMode: Int = 1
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
     * opacity, and only after that does currentFeature pick the feature.
     */
    private val onToggleTouch = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // In border mode the raw progress becomes the border effect and is shown unchanged.
            if (borderActive) {
                photoEditView.getRectangleAt(photoEditView.getSelectionIndex())?.updateBorderEffect(progress)
                sliderPanelValue.text = "$progress"
                return
            }

            // When neither blender nor opacity is on, the slider drives the current feature.
            if (!eraserRoomActive && !isAddingImage) {
                // Progress 0 keeps the default of 0.5, so the slowest setting is half speed. Any
                // other progress is used as the multiplier, for example 3 becomes "3x".
                var speed = "0.5"
                when (currentFeature) {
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
                        if (currentFeature == R.id.animationStickerTab && isSpeedSliderReady) {
                            if (progress != 0) {
                                speed = "$progress"
                            }
                            photoEditView.setAnimationSpeed(speed.toFloat(), R.id.animationStickerTab)
                            sliderPanelValue.text = "${speed}x"
                        }
                    }
                    else -> {
                        Log.e("TODO: Not Implemented; $currentFeature")
                    }
                }
                return
            }

            // Blender and opacity share this path. Progress is read as a percent of alpha, for
            // example 40 becomes 0.4, and requestRender redraws the change.
            Log.e("[Blender=$eraserRoomActive, Opacity=$isAddingImage] $progress")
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

            if (!borderActive && !eraserRoomActive && !isAddingImage) {
                when (currentFeature) {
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
                    if (borderActive) {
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

            if (!borderActive && !eraserRoomActive && !isAddingImage) {
                when (currentFeature) {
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
     * currentFeature.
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
                refreshPanel()
                updateLayerState(photoEditView.getSelectionIndex())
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

        // What gets applied depends on currentFeature. The asynchronous branches call onLeaveFeature
        // on the main thread only after the leave record finishes.
        override fun onApply() {
            when (currentFeature) {
                // Nothing is applied unless the controller reports changes. The target is captured
                // now, but Completable.defer runs applyEffect or applyAdjust only at subscription,
                // after the enter record, and reads currentFeature at that moment.
                R.id.AdjustBtn, R.id.EffectsBtn -> {
                    Log.e("Apply Effect")
                    if (animationController?.hasChanges()!!) {
                        val target = photoEditView.getRectangleAt(photoEditView.getSelectionIndex())
                        val applyTask = Completable.defer {
                            if (currentFeature == R.id.EffectsBtn) target.applyEffect() else target.applyAdjust()
                        }
                        applyWithRecord(applyTask, target)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { onLeaveFeature() }
                    } else {
                        onLeaveFeature()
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
                // The crop is made on the edit view in its crop mode; the edit view leaves that
                // mode first, and the feature is left once it has.
                R.id.CropBtn -> photoEditView.leaveFeatureRoom({ onLeaveFeature() }, null)
                else -> {
                    // With no feature active, the screenshot helper is cleared. The page then
                    // applies and leaves if any objects exist, and otherwise just leaves.
                    animationScreenshotHelper.clear()
                    if (photoEditView.getCurrentObjCount() != 0) {
                        showExportDialog()
                    } else {
                        leaveRoom()
                    }
                }
            }
        }

        // This resets the panel background, then tears down the current feature chosen by
        // currentFeature.
        fun onLeaveFeature() {
            Log.e()
            mAddBar?.setPanelBackground(DimenUtils.getColor(R.color.animation_main_bottom_panel))
            when (currentFeature) {
                // Quit Bottom Eraser
                R.id.BottomEraserBtn -> {
                    Log.e("[BottomEraser] Leave Feature Room")
                    (animationController as? EraserLayerPanel)?.resetBrush()

                    exitFeatureRoom()
                    sliderPanelText.text = DimenUtils.getString(R.string.animation_play_speed)
                    mAddBar?.setTopTitle(DimenUtils.getString(R.string.common_animation))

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
                        mAddBar?.showSubFragment(it)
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
                    // reset. currentFeature is set to -1 last, which puts the page back into the main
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
                    currentFeature = -1
                }
                // Leaving Features to Sticker Panel
                else -> {
                    exitFeatureRoom()
                }
            }
        }

        // Animation tabs report changes from animationLayer, and every other feature asks the
        // controller. A null source counts as unmodified.
        override fun hasPendingChanges(): Boolean {
            return if (currentFeature != R.id.animationEffectTab && currentFeature != R.id.animationStickerTab) {
                animationController?.isModified() ?: false
            } else {
                animationLayer?.isModified() ?: false
            }
        }

        override fun onMainAction() {
            if (isActionLocked) {
                return
            }
            showGuide()
        }

        override fun onFaceDetect() {
            Log.e()
            // Face detection runs only while an eraser-like feature is active.
            if (currentFeature == R.id.BottomEraserBtn || currentFeature == R.id.CutoutBtn || currentFeature == R.id.EraserBtn) {
                photoEditView.detectFace(activity)
            }
        }

        // After moving the layer, the panel is re-synced to the selection's new index.
        override fun onLayerUp() {
            photoEditView?.moveSelectionUp()
            updateLayerState(photoEditView.getSelectionIndex())
        }

        fun onBackToOriginalEnabled() {
            if (isSmartBrushAvailable) {
                mAddBar?.setButtonEnabled(true, R.id.BackToOriginalBtn)
            }
        }

        fun onResetMaskClicked() {
            Log.e()
            if (currentFeature == R.id.BottomEraserBtn || currentFeature == R.id.CutoutBtn || currentFeature == R.id.EraserBtn) {
                photoEditView.resetMask()
            }
        }

        override fun onAddPhoto() {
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

        override fun onLayerDuplicate() {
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
        fun onLayerPanelClosed() {
            if (isActionLocked) {
                return
            }
            photoEditView?.clearSelection()

            if (isFeatureRoomActive) {
                exitFeatureRoom()
            }
            mAddBar?.setLayerPanelVisible(false)
            mAddBar?.setPanelHeight(DimenUtils.getDimension(R.dimen.multi_layer_panel_height).toInt())
            mAddBar?.switchBar(MultiLayerPanel.PanelIndex.ADD_BAR, true)
            PreferenceHelper.setMultiLayerTipShown()
        }

        fun onMaskChanged(changed: Boolean) {
            if (isSmartBrushAvailable) {
                mAddBar?.setButtonEnabled(true, R.id.BackToOriginalBtn)
            }
        }

        override fun onBackToBar() {
            mAddBar?.switchBar(MultiLayerPanel.PanelIndex.ADD_BAR, true)
            mAddBar?.setPanelHeight(DimenUtils.getDimension(R.dimen.multi_layer_panel_height).toInt())

            refreshPanel()
        }

        // The selection is cancelled first. When the call comes from the sticker panel, listeners
        // are told -1 before the text function is entered and the new index is announced.
        override fun onAddText(fromSticker: Boolean) {
            if (isActionLocked) {
                return
            }
            photoEditView.cancelSelection()

            if (fromSticker) {
                effectListener.onSelectionIndexChanged(-1)
            }
            onToolSelected(R.id.AddTextBtn)
            effectListener.onSelectionIndexChanged(photoEditView.getSelectionIndex())
        }

        override fun onLayerDown() {
            photoEditView?.moveSelectionDown()
            updateLayerState(photoEditView.getSelectionIndex())
        }

        override fun onFunctionSelected(function: MultiLayerPanel.Function) {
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
                MultiLayerPanel.Function.ERASER -> enterEraserMode()
                MultiLayerPanel.Function.EFFECT -> enterEffectsRoom()
                MultiLayerPanel.Function.CROP -> enterCropRoom()
                MultiLayerPanel.Function.CUTOUT -> enterCutoutRoom()
                MultiLayerPanel.Function.ADJUST -> showAdjustPanel()
                MultiLayerPanel.Function.STICKER -> {
                    onToolSelected(R.id.AddStickerBtn)
                    photoEditView?.refreshSelection()
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                }
                MultiLayerPanel.Function.BOTTOM_ERASER -> enterEraserRoom()
                MultiLayerPanel.Function.BORDER -> {
                    // prepareLayerEdit runs only when first entering the mode, not when the same
                    // mode is chosen again.
                    if (!borderActive) {
                        hideActivePanel()
                    }
                    toggleBorderRoom(photoEditView.getSelectionIndex())
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                    photoEditView.refreshSelection()
                }
                MultiLayerPanel.Function.OPACITY -> {
                    if (!isAddingImage) {
                        hideActivePanel()
                    }
                    showEffectSlider(photoEditView.getSelectionIndex())
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                    photoEditView.refreshSelection()
                }
                MultiLayerPanel.Function.BLENDER -> {
                    if (!eraserRoomActive) {
                        hideActivePanel()
                    }
                    toggleEraserRoom(photoEditView.getSelectionIndex())
                    glPhotoStatusViewModel.setFunctionEnabled(true)
                    photoEditView.refreshSelection()
                }
                MultiLayerPanel.Function.REPLACEPHOTO -> {
                    pickReplacementPhoto()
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
                MultiLayerPanel.Function.BORDER -> mAddBar?.setPanelHeight(DimenUtils.getDimension(R.dimen.multi_layer_panel_height_expand).toInt())
                MultiLayerPanel.Function.BLENDER -> mAddBar?.setPanelHeight(DimenUtils.getDimension(R.dimen.multi_layer_panel_height_large).toInt())
                else -> mAddBar?.setPanelHeight(DimenUtils.getDimension(R.dimen.multi_layer_panel_height).toInt())
            }
        }

        fun onSmartBrushClicked() {
            Log.e()
            when (currentFeature) {
                R.id.CutoutBtn,
                R.id.EraserBtn -> {
                    // Switch smart brush on / off
                    photoEditView.toggleSmartBrush()
                    isSmartBrushOn = !isSmartBrushOn
                    mAddBar?.setSmartBrushSelected(isSmartBrushOn)
                }
            }
        }

        fun onBackToOriginalClicked() {
            Log.e()
            when (currentFeature) {
                R.id.CutoutBtn,
                R.id.EraserBtn -> {
                    // Back to original mask
                    photoEditView.backToOriginalMask()
                }
            }
        }

        override fun onViewCreated() {
            // KEY_ENTER_TEXT_BUBBLE returns before the sticker check, so when both flags are set
            // the sticker mask is skipped.
            arguments?.run {
                enterFromStickerLayer = getBoolean("KEY_STICKER_LAYER", false)
                if (getBoolean("KEY_ENTER_TEXT_BUBBLE")) return
                if (getBoolean("KEY_ENTER_STICKER")) {
                    onToolSelected(R.id.AddStickerBtn, false)
                }
            }
        }

        override fun onClear() {
            Log.e()
            when (currentFeature) {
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

        fun onCompareChanged(on: Boolean) {
            photoEditView.setCompareMode(on)
        }

        override fun onColorPreview(color: Int) {}

        fun isMainState(): Boolean {
            // Because && binds tighter than ||, this is true for -1, or for a ready page on the
            // sticker or text feature.
            return currentFeature == -1 || isReady &&
                (currentFeature == R.id.AddStickerBtn || currentFeature == R.id.AddTextBtn)
        }

        fun onPanelShown() {}

        fun postAfterPanelHidden(runnable: Runnable) {}

        fun onRestoreClicked() {
            photoEditView.restoreStroke()
        }

        // Close leaves the page from its main state and the current feature otherwise.
        override fun onClose() {
            if (isMainState()) confirmLeave() else onLeaveFeature()
        }

        override fun onAddSticker() {
            onToolSelected(R.id.AddStickerBtn)
        }

        override fun onLayerPlus() {
            onAddPhoto()
        }

        override fun onUndo() {
            photoEditView.undo()
        }

        override fun onRedo() {
            photoEditView.redo()
        }

        override fun onInvertMask() {
            photoEditView.invertMask()
        }

        override fun onTrash() {
            photoEditView.deleteSelectedTexture()
        }

        override fun setToolbarVisible(toolbarVisible: Boolean) {
            editBtnAndPanelContainer.visibility = if (toolbarVisible) View.VISIBLE else View.GONE
        }

        override fun isBusy(): Boolean = isActionLocked || isSaved

        // The colour step ends on the add bar, whether the colour is kept or not.
        override fun onApplyColor(fromAdd: Boolean) {
            mAddBar?.switchBar(MultiLayerPanel.PanelIndex.ADD_BAR, true)
        }

        override fun onCancelEdit() {
            mAddBar?.switchBar(MultiLayerPanel.PanelIndex.ADD_BAR, true)
        }

        override fun runAfterLayout(runnable: Runnable) {
            view?.post(runnable)
        }
    }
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
            mAddBar?.showAutoDetectHint(detectButton)
        }

        override fun onStrokeModeChanged(mode: Int) {
            photoEditView.setStrokeMode(mode)
        }

        override fun onStrokeSizeChanged(size: Short) {
            photoEditView.setStrokeSize(size)
        }
    }

    /*
     * Drives the multi-layer photo editing page by keeping a slider panel, a seek bar and the GL photo
     * edit view in step with whichever tool is active. The flags borderActive, isAddingImage and
     * eraserRoomActive decide which callbacks may move the slider and which hide routine
     * hideActivePanel runs. onToolSelected stores a LayerPanel in animationController, and
     * showEffectPanel then puts it into layerPanel's child container. closeEditPanel and the hide
     * methods take those panels down again. Nearly every method reaches the canvas through
     * findCachedViewById(ViewIds.photoEditView) cast to GLPhotoEditView, so that view must exist
     * before any of them is called.
     */
    private lateinit var animationPlayContainer: View
    /**
     * When true, opacity callbacks move the slider; hideOpacityPanel clears it.
     */
    /**
     * Set by showOpacitySlider. While it is true, showEffectSlider hides the opacity panel instead
     * of showing the slider again.
     */
    var isAddingImage = false
    var animationLayer: AnimationMultiLayer? = null
    /**
     * Chooses whether the speed comes from the canvas rather than from animationLayer.
     */
    var useCurrentImageSpeed = false

    val seekBarListener: SeekBar.OnSeekBarChangeListener = onToggleTouch
    val bubbleListener: SliderLevels.SliderListener = SliderLevels.SliderListener { size -> photoEditView.setStrokeSize(size) }
    val applyRunnable: Runnable = Runnable { onPlusHintNotified() }
    val cancelRunnable: Runnable = Runnable { onPlusHintForNoObjectNotified() }

    /**
     * Ignored unless the border panel is active; the strength is cut toward zero, so 42.9 shows as
     * 42.
     */
    private fun onBorderStrengthChanged(strength: Float) {
        if (borderActive) {
            effectSeekBar.progress = strength.toInt()
            sliderPanelValue.text = strength.toInt().toString()
        }
    }

    // Shows the value as a percentage on the slider.
    private fun onOpacityChanged(value: Float) {
        if (isAddingImage || eraserRoomActive) {
            // A value of 0.75 becomes progress 75 and the label "75".
            val progress = (value * 100).toInt()
            effectSeekBar.progress = progress
            sliderPanelValue.text = progress.toString()
        }
    }

    private fun onTopUndoChanged(canUndo: Boolean) {
        Log.d("MultiLayerPage", "top undo change $canUndo")
        layerPanel?.setTopUndoEnabled(canUndo)
    }

    private fun onTopRedoChanged(canRedo: Boolean) {
        Log.d("MultiLayerPage", "top redo change $canRedo")
        layerPanel?.setTopRedoEnabled(canRedo)
    }

    private fun onToggleClicked(view: View) {
        // The selection flips before the change is reported, so onToggleSelectionChanged gets the
        // new state.
        view.isSelected = !view.isSelected
        applySmartBrush(view.isSelected)
    }

    private fun onAnimationLayersChanged(layer: AnimationMultiLayer, layers: List<*>) {
        // Refreshes only when the loaded flag is set and checkReady(true) passes.
        if (layer.loadedFlag().get() && layer.checkReady(true)) {
            updateAnimationControls(isAnimationPlaying)
        }
    }

    // Stops playback and keeps the previous render mode before switching to on-demand rendering.
    private fun stopAnimationRendering() {
        val photoEditView = ViewIds.photoEditView
        (findCachedViewById(photoEditView) as GLPhotoEditView).stopAnimation()
        (findCachedViewById(photoEditView) as GLPhotoEditView).animationMaskObject?.setPaused(true)
        // The render mode must be read before the next line overwrites it with 0, or the saved
        // value is lost.
        animationIndex = (findCachedViewById(photoEditView) as GLPhotoEditView).renderMode
        (findCachedViewById(photoEditView) as GLPhotoEditView).renderMode = 0
    }

    private fun onPlusHintForNoObjectNotified() {
        (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).setPlusHintForNoObjectNotify(null)
        Globals.post { showPanelAfterSave(this) }
    }

    private fun onPlusHintNotified() {
        (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).setPlusHintNotify(null)
        // Same pattern as the no-object hint: unregister, then handle later on a posted task.
        Globals.post { showPanelAfterSave(this) }
    }

    fun setSliderPanelVisible(isVisible: Boolean) {
        // All four slider views always share this one visibility state.
        val state = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        sliderPanel.visibility = state
        sliderPanelContainer.visibility = state
        sliderPanelText.visibility = state
        sliderPanelValue.visibility = state
        // In animation mode the seek bar shows speed, with a max of 2, so only the steps 0, 1 and
        // 2 exist.
        if (animationMode && !borderActive && !eraserRoomActive) {
            val layer = animationLayer
            if (layer != null) {
                effectSeekBar.max = 2
                val imgSpeed: Float = if (useCurrentImageSpeed) {
                    (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).currentImageSpeed
                } else {
                    layer.speed() ?: 1.0f
                }
                // The speed is cut to an int, so 1.0 gives progress 1, 2.0 gives 2, and 0.5 or 0.9
                // gives 0.
                effectSeekBar.progress = imgSpeed.toInt()
                isSpeedSliderReady = true
            }
            // Step 0 is labeled "0.5", so the labels read "0.5x", "1x" and "2x"; the label updates
            // even when animationLayer is null.
            val progressText = if (effectSeekBar.progress == 0) {
                "0.5"
            } else {
                effectSeekBar.progress.toString()
            }
            sliderPanelValue.text = "$progressText" + "x"
        }
    }

    fun updateAnimationControls(isPlaying: Boolean) {
        var visibility: Int
        // Controls hide (8, View.GONE) only when playback is stopped and the canvas has no
        // objects; otherwise they show (0, View.VISIBLE).
        if (!isPlaying &&
            (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).getCurrentObjCount() == 0
        ) {
            visibility = 8
        } else {
            visibility = 0
        }
        val playContainer = getAnimationPlayContainer()
        playContainer.setVisibility(visibility)
        val takePhotoView = getAnimationTakePhotoView()
        takePhotoView.setVisibility(visibility)
        val progressBar = getProgressBar()
        progressBar.max = 6000
        val layer = animationLayer
        // The bar falls back to 0 when no animation layer is set.
        progressBar.progress = if (layer == null) 0 else layer.currentPosition()
    }

    fun checkObjectLimitReached(): Boolean {
        val activity = getActivity()
        val objValidCount: Int =
            (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).getCurrentObjValidCount()
        val value: Int = getMaxValue()
        // All three must hold: for example, with maxValue 5 and five valid objects the toast shows
        // and true is returned, while four objects return false with no toast.
        if (objValidCount >= value && canUseEffectTab() && KrActivityUtils.isValid(activity)) {
            val text: String = getString(R.string.animation_item_reached_limit, getMaxValue())
            val toastConfig = CustomToast.Config
                .Builder(
                    activity as Activity,
                    text,
                    2000
                )
                .setCancelable(false)
                .setTouchable(false)
                .build()
            CustomToast.Displayer().show(toastConfig)
            return true
        }
        return false
    }

    fun showEffectPanel(animate: Boolean) {
        // Without a controller there is nothing to put into the container.
        if (animationController == null) {
            return
        }
        val manager = layerPanel?.getChildFragmentManager()?.beginTransaction()
        // The slide animation is set only when asked for; the same manager is used below either
        // way.
        if (animate && manager != null) {
            manager.setCustomAnimations(
                R.animator.effect_panel_slide_from_top,
                R.animator.effect_panel_slide_out_top
            )
        }
        if (manager != null) {
            // Nothing happens when layerPanel or its child manager is missing.
            manager.replace(R.id.panelContainer, animationController!!)?.commit()
        }
    }

    fun hideAnimationPanel() {
        // Resets the eraser state and hides the slider before the pending task panel is removed.
        eraserRoomActive = false
        setSliderPanelVisible(false)
        layerPanel?.updateToolSelection(null)
        if (isAdded()) {
            val container = layerPanel
            var pending = false
            // The pending task panel is removed only when it exists and is currently added.
            if (container?.pendingTask != null && container.pendingTask!!.isAdded()) {
                pending = true
            }
            if (pending) {
                layerPanel?.pendingTask?.let { p -> getParentFragmentManager().beginTransaction().remove(p).commit() }
            }
        }
    }

    fun onToolSelected(id: Int, hideBottomBar: Boolean = true) {
        // updatePanelState runs first for every id, whatever panel is picked below.
        updatePanelState(id)
        // Choosing the text tool clears the controller, so no effect panel shows and the tutorial
        // button comes back.
        if (id == R.id.AddTextBtn) {
            animationController = null
        } else {
            if (id == R.id.BottomEraserBtn) {
                val eraserLayer = MaskEraserPanel()
                // The eraser works on the canvas mask object and starts in the current layer's
                // erase mode, which is false when no layer is set.
                eraserLayer.setMaskObject(
                    (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).animationMaskObject
                )
                eraserLayer.setSliderListener(bubbleListener)
                val layer = animationLayer
                val isEraserErasing: Boolean = layer != null && layer.isEraseMode()
                eraserLayer.setEraseMode(isEraserErasing)
                animationController = eraserLayer
            } else if (id == R.id.EraserBtn) {
                val smartErase = XfEraserLayerPanel()
                // Smart erase works on the selected texture rectangle and anchors to the layer
                // panel's view, which is null when layerPanel is missing.
                smartErase.setTextureRectangle(
                    (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).selectedTextureRectangle
                )
                smartErase.setSliderListener(bubbleListener)
                val tabView: View? = layerPanel?.getView()
                smartErase.setAnchorView(tabView)
                animationController = smartErase
            }
        }
        // For ids other than these three, such as AdjustBtn, animationController keeps its
        // previous value; the import button needs layer editing allowed and animation mode off.
        val shouldShowImport: Boolean = canEditLayers && !animationMode
        // The tutorial button shows, with importPending, only when no controller is set; otherwise
        // it hides and the plus bubble hint goes away.
        if (animationController == null) {
            layerPanel?.setMainTutorialBtnVisibility(
                View.VISIBLE,
                importPending,
                shouldShowImport
            )
        } else {
            layerPanel?.setMainTutorialBtnVisibility(View.GONE, false, shouldShowImport)
            layerPanel?.hidePlusBubbleHint()
        }
        // The hideBottomBar flag is passed on as showEffectPanel's animate argument.
        showEffectPanel(hideBottomBar)
    }

    fun hideTextBubblePanel() {
        borderActive = false
        setSliderPanelVisible(false)
        layerPanel?.updateToolSelection(null)
        if (isAdded()) {
            val container = layerPanel
            var added = false
            // The border color panel is removed only when it exists and is currently added.
            if (container?.textSubMenu != null && container.textSubMenu!!.isAdded()) {
                added = true
            }
            if (added) {
                layerPanel?.textSubMenu?.let { layer -> getParentFragmentManager().beginTransaction().remove(layer).commit() }
            }
        }
    }

    fun closeEditPanel() {
        // The default look is reset only when the activity is valid and is an EditViewActivity.
        if (KrActivityUtils.isValid(getActivity()) && getActivity() is EditViewActivity) {
            val main = getActivity() as EditViewActivity
            main.resetToDefaultLook()
        }
        sliderPanelText.visibility = View.GONE
        val controller: XfLayerPanel
        val canvas = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        // The tap listener is cleared even when there is no controller to remove.
        canvas.setPhotoTapListener(null)
        if (animationController == null) {
            return
        }
        controller = animationController!!
        // Stops here when layerPanel or its child manager is missing, leaving the controller in
        // place.
        val manager = layerPanel?.getChildFragmentManager()?.beginTransaction() ?: return

        manager.setCustomAnimations(
            R.animator.effect_panel_slide_from_top,
            R.animator.effect_panel_slide_out_top
        )?.remove(controller)?.commit()

    }

    fun updateBorderColor(colorIndex: Int) {
        val canvas = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        // The slider takes the border strength of the rectangle at colorIndex even when the color
        // submenu below is missing.
        val rectangle = canvas.getTextureRectangle(colorIndex)
        effectSeekBar.progress = rectangle.getBorderStrength().toInt()
        sliderPanelValue.text = effectSeekBar.progress.toString()
        val top = layerPanel ?: return
        val submenu = top.textSubMenu ?: return
        submenu.setSelectedColor(rectangle.getBorderColor())
        submenu.refreshPalette()
    }

    fun hideOpacityPanel() {
        isAddingImage = false
        setSliderPanelVisible(false)
        layerPanel?.updateToolSelection(null)
    }

    fun hideActivePanel() {
        // Only one panel closes, in priority order: border, then adding image, then eraser.
        if (borderActive) {
            hideTextBubblePanel()
        } else if (isAddingImage) {
            hideOpacityPanel()
        } else if (eraserRoomActive) {
            hideAnimationPanel()
        }
    }

    fun updateLayerState(activeId: Int) {
        // An id of -1 means no active object and disables both buttons; for the top object only
        // the first argument is false.
        if (activeId != -1) {
            val panel = layerPanel
            if (panel != null) {
                val photoEditView = ViewIds.photoEditView
                panel.setLayerButtonsEnabled(
                    !(findCachedViewById(photoEditView) as GLPhotoEditView).isTopObject(activeId),
                    !(findCachedViewById(photoEditView) as GLPhotoEditView).isBottomObject(activeId)
                )
            }
        } else {
            layerPanel?.setLayerButtonsEnabled(false, false)
        }
    }

    fun hideSliderPanel() {
        // Besides the slider views, this also clears borderActive and removes the border color
        // panel.
        hideTextBubblePanel()
        sliderPanel.visibility = View.GONE
        sliderPanelContainer.visibility = View.GONE
    }

    fun showAdjustPanel() {
        // The tool state is updated first; then the layer panel is set up for adjusting and the
        // canvas enters adjust mode last.
        // The adjustment's controller is the slider's panel, which onToolSelected shows.
        animationController = SliderLayerPanel()
        onToolSelected(R.id.AdjustBtn)
        layerPanel?.setButtonEnabled(BaseEffectFragment.ButtonType.COMPARE, true)
        layerPanel?.setTopTitle(KrDimenUtils.getString(R.string.add_photo_adjust))
        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
        layerPanel?.setViewsVisibility(true)
        layerPanel?.setUndoEnabled(true)
        BaseEffectFragment.setSeekBarEnabled(true, effectSeekBar, true)
        sliderPanel.visibility = View.VISIBLE
        sliderPanelContainer.visibility = View.VISIBLE
        (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).enterAdjustMode()
    }

    /*
     * Handles export requests and feature-room switching for a multi-layer photo editing page.
     * showExportDialog picks one of three ways to export: a confirmation dialog, an animation frame
     * capture, or exportImage. In animation mode, exportImage opens a PhotoAnimationExportPage. That
     * page's listener scans the saved file into the media store, then shows a save or share result
     * dialog, or opens a post page. The enter…Room methods reconfigure the shared cached
     * GLPhotoEditView, layerPanel and slider views, so those views and lateinit fields must be set
     * before any room is entered.
     */
    /**
     * This maps view ids to views already found by findCachedViewById, and only
     * clearFindViewByIdCache empties it.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    private var flagR = false
    private var flagW = false
    private lateinit var editState: EditState

    /**
     * The checks run in priority order: confirmable layer edits come first, then animation
     * capture, then a plain export. Each earlier branch returns, so only one of the three ever
     * runs per call.
     */
    fun showExportDialog() {
        // For example, with all three flags true and animationMode false, the user is asked first;
        // if animationMode is true, this test fails and the capture branch runs instead.
        if (canEditLayers && hasLayers && coverLoaded && !animationMode) {
            val activity = activity as Activity
            // Later has a null listener and only dismisses the dialog; only the Yes button reaches
            // onConfirmExport.
            AlertDialog.Builder(activity)
                .setTitle(R.string.multilayer_confirm_dialog_title)
                .setMessage(R.string.multilayer_confirm_dialog_desc)
                .setNegativeButton(R.string.dialog_Later, null)
                .setPositiveButton(R.string.btn_yes) { dialog, which ->
                    exportImage()
                }.show()
            // Returning here leaves the export to the dialog's positive button.
            return
        }
        if (animationMode) {
            animationLayer?.apply {
                // Playback is paused before captureFrames runs, and the busy indicator shown next
                // is cleared by hideProgress through s in the chain below.
                pausePlayback()
                DialogManager.getInstance().showMessage(this@MultiLayerPage.activity, null, 300L)
                // The captured list is handed to onAnimationListChanged together with this layer,
                // and any error goes to ignoreError.
                captureFrames()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate { hideProgress(this@MultiLayerPage) }
                    .subscribe(
                        { list -> onAnimationLayersChanged(this, list) },
                        { e -> ignoreError(e) }
                    )
            }
            return
        }
        // Reached only when no confirmation is needed and animation mode is off.
        exportImage()
    }

    fun exportImage() {
        Log.w("MultiLayerPage", "Insert a empty implementation for replacing export function temporarily")

        // Logs the target size, for example "[Export] 1080x1920" for a 1080 by 1920 canvas.
        Log.e("[Export] " + canvasSize.width + "x" + canvasSize.height)

        (this.findCachedView(CoreR.id.photoEditView) as GLPhotoEditView?)?.setLayerListener(null)
        (this.findCachedView(CoreR.id.photoEditView) as GLPhotoEditView?)?.setEditEnabled(false)
        // With the two calls above, this stops layer change callbacks and edits on the canvas for
        // the rest of the export; outside animation mode these detaching steps are all that runs.
        animationLayer?.setOnLayerChangedListener(null)
        if (animationMode) {
            animationLayer?.stopPlayback()
            // Stays null when there is no activity, no intent or no "EventId" extra, and that
            // later selects the share-dialog branch instead of the post page.
            var eventId: String? = null
            val activity: Activity? = activity
            if (activity != null) {
                val intent: Intent? = activity.intent
                if (intent != null) {
                    eventId = intent.getStringExtra("EventId")
                }
            }
            // The third argument is true only when a non-empty event id came in through the
            // intent.
            val pag = PhotoAnimationExportPage(
                    findCachedView(CoreR.id.photoEditView) as GLPhotoEditView?,
                    canvasSize,
                    !StringUtils.isEmpty(eventId),
                    true
            )
            pag.setExportListener(object : PhotoAnimationExportPage.ExportListener {

                // The chain result from subscribe is not kept, which this annotation allows.
                @SuppressLint("CheckResult")
                override fun onExportFinished(str: String?, saved: Boolean) {
                    // A null path ends here, so no progress indicator is shown and no dialog
                    // opens.
                    if (str != null) {
                        val this_ = this@MultiLayerPage
                        val pag2 = pag
                        val bid = eventId
                        // Shown before the scan; each branch below hides it, the saved branch only
                        // after the database lookup finishes.
                        showProgress(this_)
                        // No MIME types are passed; the callback receives the scanned path and uri
                        // and switches back to the main thread before touching any UI.
                        MediaScannerConnection.scanFile(
                            Globals.getContext(), arrayOf(str),
                            null
                        ) { path, uri ->
                            Globals.runOnMainThread {
                                // A saved file is looked up in the database first, so the
                                // latest-save ids are stored before the result dialog appears.
                                if (saved) {
                                    Single.fromCallable {
                                        // Look up the ids of the saved file and remember them as the latest save
                                        val fileId: Long? = Databases.getFileDao().getFileId(str)
                                        // A missing file id maps to -1, so the image id is -1 as
                                        // well.
                                        val imageId: Long = if (fileId != null) {
                                            Databases.getImageDao().getImageId(fileId)
                                        } else {
                                            -1L
                                        }
                                        Globals.getInstance().setLastSavedImageId(imageId)
                                        Globals.getInstance().setLastSavedFileId(fileId ?: -1L)
                                        // The lambda's result is the image id checked below.
                                        imageId
                                    }.subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doAfterTerminate { hideProgress(this_) }
                                        .subscribe({ imageId ->
                                            if (imageId == null || imageId != -1L) {
                                                try {
                                                    val dialog = SaveResultDialog(pag2.activity, saved)
                                                    dialog.show()
                                                    dialog.showSaveResult(path, uri)
                                                    // After 300 ms, the export page is dismissed only if
                                                    // its activity is still alive, and only once that
                                                    // activity is resumed.
                                                    Globals.postDelayed({
                                                        if (UtilActivityUtils.isAlive(pag2.activity)) {
                                                            (pag2.activity as BaseFragmentActivity).runWhenResumed {
                                                                pag2.dismissAllowingStateLoss()
                                                            }
                                                        }
                                                    }, 300L)
                                                } catch (e: Throwable) {
                                                    // Failures while building the dialog are logged and
                                                    // otherwise ignored, so the export flow does not
                                                    // crash.
                                                    Log.w("MultiLayerPage", e.toString())
                                                }
                                            } else {
                                                ToastHelper.show(R.string.auto_beautifier_save_success)
                                            }
                                        }, ErrorHandlers.DEFAULT)
                                } else {
                                    // This branch does no database work, so the progress indicator
                                    // is hidden at once.
                                    hideProgress(this_)
                                    try {
                                        val activity1 = pag2.activity
                                        if (activity1 != null) {
                                            // With an event id, a post page opens instead of a
                                            // dialog; the source guid of the current image is
                                            // passed only when it is non-empty.
                                            if (!StringUtils.isEmpty(bid)) {
                                                val imageId = StatusManager.getInstance().getCurrentImageId()
                                                val guid = Databases.getImageDao().getSourceGuid(imageId)
                                                if (!StringUtils.isEmpty(guid)) {
                                                    Intents.openPostPage(activity1, null, guid, str, bid)
                                                } else {
                                                    Intents.openPostPage(activity1, null, null, str, bid)
                                                }
                                            } else {
                                                // Without an event id, the share variant of the
                                                // result dialog is used, with the same delayed
                                                // dismissal as the saved branch.
                                                val dialog = SaveResultDialog(pag2.activity, saved)
                                                dialog.show()
                                                dialog.showShareResult(path, uri)
                                                Globals.postDelayed({
                                                    if (UtilActivityUtils.isAlive(pag2.activity)) {
                                                        (pag2.activity as BaseFragmentActivity).runWhenResumed {
                                                            pag2.dismissAllowingStateLoss()
                                                        }
                                                    }
                                                }, 300L)
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        Log.w("MultiLayerPage", e.toString())
                                    }
                                }
                            }
                        }
                    }
                }
            })

            // The save event is built and sent before the export page is shown.
            val event = YMKSaveEvent(YMKSaveEvent.Page.SAVING_PAGE, YMKSaveEvent.SaveButton.ELSE, true)
            YMKSaveEvent.logAnimation(AnimatedHelper.getAnimationGuid(), AnimatedHelper.getAnimationName(), event)
            event.prepare().send()
            // Any lookup of this fragment by tag must use exactly this string.
            DialogManager.showDialog(parentFragmentManager, pag, "PhotoExportPgae")
        }
    }

    /**
     * Neither branch changes eraserRoomActive here, so the flag must already reflect the panel's
     * real state.
     */
    fun toggleEraserRoom(index: Int) {
        if (eraserRoomActive) {
            hideAnimationPanel()
        } else {
            showBlendPanel(index)
        }
    }

    fun toggleBorderRoom(index: Int) {
        // Logs the flag's value before the toggle decides.
        Log.e("[Border] Enter Feature Room old:$borderActive")
        if (!borderActive) {
            showBorderPanel(index)
        } else {
            hideTextBubblePanel()
        }
    }

    // ============================================================
    // Feature Room Implementations
    // ============================================================
    fun enterEraserRoom() {
        // The slider is first hidden and the animation views removed, then the slider is shown
        // again with the eraser hardness label.
        Log.e("[BottomEraser] Enter Feature Room")
        onToolSelected(R.id.BottomEraserBtn)
        setSliderPanelVisible(false)
        getAnimationPlayContainer().visibility = View.GONE
        getAnimationTakePhotoView().visibility = View.GONE

        sliderPanelText.text = ResUtils.getString(R.string.eraser_hardness)
        sliderPanelText.visibility = View.VISIBLE
        sliderPanel.visibility = View.VISIBLE
        sliderPanelContainer.visibility = View.VISIBLE

        // Raises the edit container so the slider panel does not cover it.
        setEditContainerBottomMargin(ResUtils.getDimension(R.dimen.t91dp))
        adjustSeekBarMargin()

        // A max of 100 makes progress divided by max a 0..1 fraction; for example, progress 30
        // gives 0.3.
        effectSeekBar.max = 100
        effectSeekBar.progress = defaultProgress

        layerPanel?.apply {
            // The selected animation layer's child fragment is removed, so the panel is left with
            // an empty bar and only the eraser controls.
            this.removeChildFragment(animationLayer?.getSelectedLayer())
            this.switchBar(MultiLayerPanel.PanelIndex.EMPTY_BAR, true)
            this.setBottomBarsVisible(false)
            this.setTopTitle(ResUtils.getString(R.string.add_photo_eraser))

            this.setViewsVisibility(
                true, R.id.UndoBtn,
                R.id.ClearBtn
            )
            this.setViewsVisibility(false, R.id.BottomEraserBtn)
            this.setUndoEnabled(false)
            this.setApplyEnabled(false)
            // Clear is enabled only when an animation layer exists and it reports that it can
            // clear.
            this.setClearEnabled(animationLayer != null && animationLayer!!.canClear())
            this.setPanelBackground(ResUtils.getColor(R.color.transparent))
        }

        // This is a non-null cast, so the photo edit view must be in the cache when the eraser
        // room opens.
        val photoEditView = (this.findCachedView(CoreR.id.photoEditView) as GLPhotoEditView)

        // The eraser starts on the view's animation mask with the current hardness, and
        // onEraserMaskReady runs once the mask is ready.
        photoEditView.startMaskEraser(
            photoEditView.animationMaskIndex,
            (animationController as EraserLayerPanel).getEraserType(),
            effectSeekBar.progress.toFloat() / effectSeekBar.max.toFloat()
        ) {
            onEraserMaskReady()
        }

        showRemainingBottomBars()
        // The screenshot is taken after the panels and bars are rearranged above.
        animationScreenshotHelper.takeScreenshot()
    }

    fun enterCropRoom() {
        Log.e("[Crop] Enter Feature Room")
        (this.findCachedView(CoreR.id.photoEditView) as GLPhotoEditView).enterCropMode()
        onToolSelected(R.id.CropBtn)
        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
        layerPanel?.setTopTitle(ResUtils.getString(R.string.add_photo_crop))
    }

    fun enterCutoutRoom() {
        Log.e("[Cutout] Enter Feature Room")
        onToolSelected(R.id.CutoutBtn)

        (findCachedView(CoreR.id.smartBrushPanel) as LinearLayout).visibility = View.VISIBLE

        (findCachedView(CoreR.id.smartBrushSwitch) as ImageView).isSelected = true

        (findCachedView(CoreR.id.previewBtn) as ImageView).visibility = View.VISIBLE
        (findCachedView(CoreR.id.previewBtn) as ImageView).isSelected = false
        (findCachedView(CoreR.id.previewBtn) as ImageView).isEnabled = false
        // Full brush strength is set; the switch was just selected, so applySmartBrush always
        // receives true here.
        effectSeekBar.progress = 100
        applySmartBrush((findCachedView(CoreR.id.smartBrushSwitch) as ImageView).isSelected)

        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
        (layerPanel as BaseEffectFragment?)?.showButton(BaseEffectFragment.ButtonType.COMPARE, false)
        // Undo, Clear, Invert Mask and Face Detect are shown but start disabled or idle, with undo
        // and clear off until an edit exists.
        layerPanel?.setViewsVisibility(true,
            R.id.UndoBtn,
            R.id.ClearBtn,
            R.id.InvertMaskBtn,
            R.id.FaceDetectBtn)

        layerPanel?.setUndoEnabled(false)
        layerPanel?.setClearEnabled(false)
    }

    fun enterEffectsRoom() {
        Log.e("[Effects] Enter Feature Room")
        // The effect's controller is the slider's panel (its strength), shown by onToolSelected.
        animationController = SliderLayerPanel()
        onToolSelected(R.id.EffectsBtn)
        sliderPanel.visibility = View.VISIBLE
        sliderPanelContainer.visibility = View.VISIBLE
        (layerPanel as BaseEffectFragment?)?.showButton(BaseEffectFragment.ButtonType.COMPARE, true)
        layerPanel?.setTopTitle(ResUtils.getString(R.string.add_photo_effects))
        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
    }

    /*
     * Hosts a multi-layer photo editing screen by connecting a GL photo edit view and a
     * MultiLayerPanel fragment to slider widgets that belong to the fragment returned by
     * getEffectFragment. That one seek bar serves two modes: eraser hardness in enterEraserMode, and
     * per-layer opacity in showOpacitySlider. onActivityCreated must run before any other method that
     * touches the lateinit views, because it resolves them, binds the edit view's listeners and
     * prepares the capture task. onFragmentAttached separately stores the panel and registers this
     * page's listeners on it. Leaving goes through confirmLeave, which either exits at once or asks
     * first through a dialog tracked in leaveDialog.
     */
    /**
     * Starts false; like animationMode, it is a plain flag that nothing shown here changes.
     */
    var animationEnabled = false
    /**
     * The lateinit views here are assigned in onActivityCreated from the effect fragment's views,
     * so reading them before that throws UninitializedPropertyAccessException.
     */
    lateinit var editBtnAndPanelContainer: View
    /**
     * Holds the seek bar's params as they were before adjustSeekBarMargin added end alignment and
     * a margin, and stays null until that method runs.
     */
    var layoutParams: RelativeLayout.LayoutParams? = null
    /**
     * enterEraserRoom calls takeScreenshot on it, so it must be initialised before that room
     * opens.
     */
    lateinit var animationScreenshotHelper: AnimationScreenshotHelper
    /**
     * Non-null while the leave confirmation exists, which stops confirmLeave from building a
     * second dialog.
     */
    var leaveDialog: Dialog? = null
    var isEditing = false
    var currentFunctionId = 0
    var isWaiting = false
    var isExiting = false
    val smartBrushClickListener: View.OnClickListener = onToggleClick
    val animationCallback: ListenerEditEventListener = effectListener
    val panelListener: MultiLayerPanel.ActionListener = onPanelAdapterListener
    /**
     * The panel host listener overrides nothing and relies on the interface's defaults.
     */
    private val panelCallback: MultiLayerPanel.HostListener = object : MultiLayerPanel.HostListener {}
    val onPreviewClickListener: View.OnClickListener = View.OnClickListener { view -> toggleSelected(view); photoEditView.setCompareMode(view.isSelected) }

    /**
     * Puts the shared slider into eraser-hardness mode. The undo/redo strip at the top is hidden,
     * and Undo, Clear and FaceDetect are shown with Undo and Clear disabled at first. The brush is
     * then set up from the controller's size and the starting hardness.
     */
    fun enterEraserMode() {
        Log.e("[Eraser] Enter Feature Room")

        onToolSelected(R.id.EraserBtn)
        sliderPanel.visibility = View.VISIBLE
        sliderPanelContainer.visibility = View.VISIBLE
        effectSeekBar.progress = 70
        layerPanel?.setTopTitle(UtilDimenUtils.getString(R.string.add_photo_eraser))
        
        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
        layerPanel?.setViewsVisibility(true, R.id.UndoBtn, R.id.ClearBtn, R.id.FaceDetectBtn)
        layerPanel?.setUndoEnabled(false)
        layerPanel?.setClearEnabled(false)
        sliderPanelText.text = UtilDimenUtils.getString(R.string.eraser_hardness)
        sliderPanelText.visibility = View.VISIBLE
        sliderPanelValue.visibility = View.GONE
        val photoEditView = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        val eraserController = animationController as LayerEraserLayerPanel
        val eraserSize = eraserController.getEraserSize()
        // Hardness is passed as a fraction of the bar's range. With the starting progress of 70
        // and a max of 100, the value is 0.7.
        photoEditView.setEraserBrush(eraserSize, effectSeekBar.progress.toFloat() / effectSeekBar.max)

        // Added after the brush is configured. The overlay is positioned later, once layout has
        // run.
        addHardnessView()
    }

    
    /**
     * The panel gets the back press first, and if it consumes it nothing else happens. With no
     * objects on the edit view the page leaves at once. Otherwise a dialog is shown only when none
     * is open and the activity is valid, and when isReadyForCapture is false the page leaves
     * without asking. The screenshot helper is stopped in every case.
     */
    fun confirmLeave() {
        animationScreenshotHelper.stop()
        if (layerPanel?.handleBackPress() == true) return
        val photoEditView = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        if (photoEditView.currentObjCount == 0) {
            leaveRoom()
        } else if (leaveDialog == null && KrActivityUtils.isValid(activity)) {
            if (isReadyForCapture()) {
               
                // The view model is told that animation stopped and a dialog is up before the
                // dialog appears.
                glPhotoStatusViewModel.setAnimating(false)
                glPhotoStatusViewModel.setDialogShowing(true)
                leaveDialog = DialogsAlertDialog.Builder(activity as Activity)
                    .setTitle(R.string.multilayer_leave_dialog_title)
                    
                    .setPositiveButton(R.string.btn_yes) { di, which -> onLeaveDialogClick(this, di, which) }
                    .setNegativeButton(R.string.common_no, null)
                    .setMessage(R.string.multilayer_leave_dialog_desc)
                    
                    .show()
                // Attached to the dialog returned by show(), so dismissal is routed to
                // onDialogDismissed.
                leaveDialog!!.setOnDismissListener { di -> onLeaveDialogDismiss(this, di) }
            } else {
                leaveRoom()
            }
        }
    }

    /**
     * Inflates against the photo container so the view gets RelativeLayout params, but it is not
     * attached by the inflater. It is added INVISIBLE so it can be measured before being placed,
     * and a global layout listener receives the view and this page. The view is kept in
     * backgroundView.
     */
    fun addHardnessView() {
        val photoViewContainer = ViewIds.photoViewContainer
        val hardness = layoutInflater.inflate(
            R.layout.view_hardness,
            findCachedViewById(photoViewContainer) as RelativeLayout?, false
        )
        backgroundView = hardness
        coverView = hardness

        hardness?.let {
            hardness.visibility = View.INVISIBLE
            (findCachedViewById(photoViewContainer) as RelativeLayout).addView(hardness)
            hardness.viewTreeObserver.addOnGlobalLayoutListener(HardnessLayoutListener(hardness, this))
        }
    }

    /**
     * Centers the view horizontally and lifts it above the container's center by a dimension. For
     * example, a 1080x1920 container and a 200x100 view give x = 440 and y = 910 minus the offset.
     * The larger offset is used when eraserSize is above the hardness level at CENTER_INDEX.
     */
    fun positionHardnessView(view: View, eraserSize: Short) {
        val dimenRes = if (eraserSize > LayerSliderLevels.getHardnessLevels()[CENTER_INDEX]) {
            R.dimen.hardness_offset_from_center_large
        } else {
            R.dimen.hardness_offset_from_center
        }
        val photoViewContainer = findCachedViewById(ViewIds.photoViewContainer) as RelativeLayout
        view.x = ((photoViewContainer.width / 2) - (view.width / 2)).toFloat()
        view.y = ((photoViewContainer.height / 2) - (view.height / 2) - UtilDimenUtils.getDimension(dimenRes)).toFloat()
    }

    /**
     * The edit view's event listener is cleared first, so it sends no callbacks to this page while
     * the effect fragment leaves the feature room.
     */
    fun leaveRoom() {
        Log.info("MultiLayerPage", "Leave room")
        
        val photoEditView = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView?
        photoEditView?.let {
            photoEditView.setEventListener(null)
        }

        getEffectFragment().leaveFeatureRoom()
    }

    override fun onFragmentAttached(fragment: Fragment?) {
        // The safe cast sets layerPanel to null when the attached fragment is not a
        // MultiLayerPanel, and listeners are registered only on a real panel.
        layerPanel = fragment as? MultiLayerPanel
        layerPanel?.let {
            layerPanel!!.setActionListener(panelListener)
            layerPanel!!.setHostListener(panelCallback)
        }

    }

    /**
     * The copy is taken before the rules change, so it keeps the original alignment. The same
     * params object is then changed and reassigned, and the parent is asked to lay out again so
     * the change takes effect.
     */
    fun adjustSeekBarMargin() {
        val params = effectSeekBar.layoutParams as RelativeLayout.LayoutParams
        // Copy of the seek bar's params taken before the end alignment is applied
        layoutParams = RelativeLayout.LayoutParams(params)
        originalSeekBarLayoutParams = RelativeLayout.LayoutParams(params)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.marginEnd = UtilDimenUtils.getDimension(R.dimen.t25dp).toInt()
        effectSeekBar.layoutParams = params
        effectSeekBar.parent.requestLayout()
    }

    fun showEffectSlider(layerIndex: Int) {
        if (isAddingImage) {
            hideOpacityPanel()
        } else {
            showOpacitySlider(layerIndex)
        }
    }

    fun captureAnimation() {
        val animationMultiLayer = animationLayer
        // The && checks run from left to right, so prepareCapture(false) runs only when a layer
        // exists and the edit view reports canCapture.
        if (animationMultiLayer != null && (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).canCapture() && animationMultiLayer.prepareCapture(false)) {
            // Stays disabled until the screenshot listener's onFinished, registered in
            // onActivityCreated, enables it again.
            getAnimationTakePhotoView().isEnabled = false
            AnimationCaptureTask().saveImageAndShowPreview2()
            YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.PHOTO_ANIMATION_CAPTURE).logEvent()
        }
    }

    /**
     * Clearing animationLayer makes captureAnimation do nothing from here on.
     */
    fun releasePanel() {
        Log.info("MultiLayerPage", "Release Panel")
        animationLayer?.release()
        animationLayer = null
        closeEditPanel()
    }

    fun setEditContainerBottomMargin(margin: Int) {
        val view = editBtnAndPanelContainer.layoutParams as RelativeLayout.LayoutParams
        // Only the bottom margin is kept. The left, top and right margins are set to zero.
        view.setMargins(0, 0, 0, margin)
        editBtnAndPanelContainer.layoutParams = view
        editBtnAndPanelContainer.parent.requestLayout()
    }

    /**
     * Active panels are hidden before the picker opens. The picked photo comes back through the
     * activity result under REQUEST_CODE_SELECT_REPLACEMENT_PHOTO.
     */
    fun pickReplacementPhoto() {
        hideActivePanel()
        val state = LibraryPickerActivity.State(ViewName.pickForReplacePhoto.name)
    
        val intent = Intent(context, LibraryPickerActivity::class.java)
        intent.putExtra("LibraryPickerActivity_STATE", state)
        intent.putExtra("ALLOW_EXTRA_ACTION_BEFORE_CLOSE_PAGE", false)
        startActivityForResult(intent, REQUEST_CODE_SELECT_REPLACEMENT_PHOTO)
    }

    fun showOpacitySlider(layerIndex: Int) {
        isAddingImage = true
        sliderPanelText.text = UtilDimenUtils.getString(R.string.add_photo_opacity)
        layerPanel?.updateToolSelection(MultiLayerPanel.Function.OPACITY)
        setSliderPanelVisible(true)
        val photoEditView = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        // Layer alpha in the 0 to 1 range is scaled to percent and truncated, so 0.457 becomes 45.
        val opacity = photoEditView.getLayer(layerIndex).alpha * 100
        // max is set before progress because SeekBar clamps progress to the current max, which
        // eraser mode may have left at another value.
        effectSeekBar.max = 100
        effectSeekBar.progress = opacity.toInt()
    }

    /**
     * Binds the edit view's background, event listener, lifecycle and hint callbacks, and the plus
     * hints are registered only when their conditions hold. Next it builds the screenshot helper
     * and resolves the slider views from the effect fragment. Finally it wires the listeners that
     * depend on those views, prepares capture and starts observing the view model.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        val photoEditView1 = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        photoEditView1.setBackgroundColor(UtilDimenUtils.getColor(R.color.main_activity_background))
        photoEditView1.setEventListener(animationCallback)
        photoEditView1.bindLifecycle(lifecycle, this)
        if (PreferenceHelper.isShowMultiLayerTutorial()) photoEditView1.setPlusHintNotify(applyRunnable)
        if (MultiLayerPanel.isEnabled()) photoEditView1.setPlusHintForNoObjectNotify(cancelRunnable)
        (findCachedViewById(ViewIds.smartBrushSwitch) as ImageView).setOnClickListener(smartBrushClickListener)
        (findCachedViewById(ViewIds.previewBtn) as ImageView).setOnClickListener(onPreviewClickListener)
        activity?.let {
            animationScreenshotHelper = AnimationScreenshotHelper(it, getEffectFragment()?.view)
        }

        getEffectFragment()?.let { feature ->
            editBtnAndPanelContainer = feature.findCachedViewById(ViewIds.editBtnAndPanelContainer) as LinearLayout
            sliderPanel = feature.findCachedViewById(ViewIds.SliderPanel) as RelativeLayout
            sliderPanelContainer = feature.findCachedViewById(ViewIds.sliderPanelContainer) as ConstraintLayout
            sliderPanelText = feature.findCachedViewById(ViewIds.seekBarText) as AppCompatTextView
            sliderPanelValue = feature.findCachedViewById(ViewIds.seekBarRightText) as TextView
            effectSeekBar = feature.findCachedViewById(ViewIds.EffectSeekBar) as SeekBar
            rotateContainer = feature.findCachedViewById(ViewIds.rotateContainer) as RelativeLayout
        }

        // Must come after the views are resolved above, since effectSeekBar is lateinit.
        effectSeekBar.setOnSeekBarChangeListener(seekBarListener)
        animationScreenshotHelper.setListener(object : AnimationScreenshotHelper.ScreenshotListener {
            override fun onFinished() {
                isShowingTutorial = true
                getAnimationTakePhotoView().isEnabled = true
            }
        })
        getAnimationTakePhotoView().setOnClickListener { captureAnimation() }
        // captureTask.prepare runs in both branches, and only KEY_ENTER_ANIMATION also turns on
        // animationMode. With no arguments, prepare is not called.
        arguments?.let { arguments ->
            if (arguments.getBoolean("KEY_ENTER_ANIMATION")) {
                captureTask.loadCoverImage()
                animationMode = true
            }
            else{
                captureTask.loadCoverImage()
            }
        }

        // Runs last, so observers see views and listeners that are already set up.
        observeViewModel()
    }

    /*
     * Runs a multi-layer photo editing page that ties a GL photo edit view, a layer tool panel, a
     * shared slider and pop-up sub-menus into one screen. Choosing a tool goes through
     * updatePanelState, which first hides every panel and then shows buttons again based on the page
     * flags and the currently selected clip. The blend and border panels copy the selected clip's
     * values into the shared seek bar, build their sub-menu once and keep it on layerPanel, then show
     * it in custom_fragment_panel. Each clip edit saves the clip's state, changes the clip, then calls
     * applyChange. observeViewModel needs an existing view, because its observers are bound to
     * viewLifecycleOwner.
     */
    internal lateinit var sliderPanelContainer: View

    /**
     * The slider row that the blend and border panels make visible, with sliderPanelText as its
     * label and sliderPanelValue as its number.
     */
    internal lateinit var sliderPanel: View

    internal lateinit var sliderPanelText: TextView

    internal lateinit var sliderPanelValue: TextView

    internal lateinit var rotateContainer: View

    internal lateinit var glPhotoStatusViewModel: IfPhotoStatusViewModel

    /**
     * Shared by both sub-panels, which each set max to 100 and load their own starting value
     * before showing it, so the bar always reflects the panel opened last.
     */
    internal lateinit var effectSeekBar: SeekBar

    internal var canvasHelper: UiCanvasHelper? = null

    /**
	 * Holds the width and height that adjustAspectRatio computes; saveImageAndShowPreview2 reads
	 * them as the capture size.
	 */
    internal val canvasSize = ViewSize(0, 0)

    /**
     * Decides the limit returned by getMaxValue; -1 means no feature is selected and triggers the
     * clip and back-to-original buttons in updatePanelState.
     */
    /**
     * This is compared against R.id.AddStickerBtn, R.id.AddTextBtn and R.id.animationEffectTab,
     * and the value -1 also counts as a sticker/text state.
     */
    private var currentFeature: Int = -1

    internal val captureTask = AnimationCaptureTask()

    /**
     * Initial eraser hardness on the 0..100 seek bar scale; for example, 50 becomes 0.5 in
     * startMaskEraser.
     */
    internal var defaultProgress: Int = 0

    /**
     * Nullable, so the room methods skip every panel update when it is absent.
     */
    /**
     * Set only through onFragmentAttached, and every use is null-safe, so the page works before
     * the panel attaches.
     */
    internal var layerPanel: MultiLayerPanel? = null

    /**
     * Panel that showEffectPanel shows and closeEditPanel removes; null means no effect panel, and
     * the main tutorial button is shown instead.
     */
    /**
     * enterEraserRoom casts this to EraserLayerPanel, so it must hold one whenever the eraser room
     * is entered.
     */
    /**
     * enterEraserMode casts this to EraserLayerPanel, so it must hold one before eraser mode is
     * entered.
     */
    internal var animationController: XfLayerPanel? = null

    internal var backgroundView: View? = null

    internal var pendingLoad = false

    /**
     * Set only after a photo pick comes back with paths, just before those paths go to
     * captureTask.
     */
    internal var importPending = false

    /**
     * When false, resetSelection only clears the clip selection, refreshPanel does nothing and the
     * layer-plus button stays hidden.
     */
    internal var canEditLayers = false

    internal var hasLayers = false

    internal var backToOriginalAllowed = false

    /**
     * coverLoaded, hasLayers and canEditLayers must all be true, with animationMode false, before
     * showExportDialog asks for confirmation.
     */
    internal var coverLoaded = false

    /**
     * While true, the layer-plus button and the color-picker refresh are suppressed, and the
     * sticker tab may show the clear button.
     */
    /**
     * Switches setSliderPanelVisible into showing playback speed instead of a plain value.
     */
    /**
     * Read by showExportDialog and exportImage to choose the animation export path over the other
     * paths.
     */
    internal var animationMode = false

    /**
     * When true, opacity callbacks also move the slider; hideAnimationPanel clears it.
     */
    /**
     * Read by toggleEraserRoom to decide whether to show or hide its panel.
     */
    internal var eraserRoomActive = false

    /**
     * When true, border strength callbacks move the slider; hideTextBubblePanel clears it and
     * hideActivePanel checks it first.
     */
    /**
     * Read by toggleBorderRoom to decide whether to open or close; nothing shown here writes it.
     */
    internal var borderActive = false

    /**
     * Holds the render mode that stopAnimationRendering saves before switching the canvas to mode
     * 0.
     */
    internal var animationIndex: Int = 0

    override fun onDestroyView() {
        // Listeners are detached before the panel and canvas are released, so no callback can
        // reach this page after its views are gone.
        Log.d(TAG, "Destroy view")
        layerPanel?.setActionListener(null)
        layerPanel = null
        view?.findViewById<GLPhotoEditView>(ViewIds.photoEditView)?.setEventListener(null)
        releasePanel()
        canvasHelper?.destroy()
        StatusManager.getInstance().setEditViewListener(null)
        ActivityHelper.resetIntent(activity?.intent)
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQ_CODE_ADD_PHOTO -> {
                // A null intent or a missing path list returns early, so importPending stays
                // unchanged.
                val paths = data?.getStringArrayListExtra("KEY_FILE_PATH") ?: return
                importPending = true
                captureTask.addImages(paths, PhotoClip.Type.photo)
            }
            REQUEST_CODE_SELECT_REPLACEMENT_PHOTO -> {
                // The picked photo takes the selected layer's place.
                val paths = data?.getStringArrayListExtra("KEY_FILE_PATH") ?: return
                val index = photoEditView.selectionIndex
                photoEditView.deleteSelectedTexture()
                captureTask.addImages(paths, PhotoClip.Type.photo, layerId = index)
            }
            REQ_CODE_ADD_STICKER -> {
                // A missing id extra gives 0; only a null intent skips the load.
                val stickerId = data?.getLongExtra("KEY_IMAGE_ID", 0) ?: return
                val bitmap = ViewEngine.getInstance().getImageBuffer(stickerId, 1.0, null)
                // The buffer is released in finally, even when loadImage throws.
                try {
                    bitmap?.loadImage()
                } finally {
                    bitmap?.release()
                }
            }
        }
    }

    internal fun closeStickerPanel() {
        onToolSelected(R.id.AddStickerBtn)
        layerPanel?.showCurrentFragment(false)
    }

    internal fun resetSelection() {
        // The selection is cleared even when layers can't be edited; the sticker panel is closed
        // only when they can.
        view?.findViewById<GLPhotoEditView>(ViewIds.photoEditView)?.selectClip(null)
        if (!canEditLayers) return
        closeStickerPanel()
    }

    internal fun showBlendPanel(selectedIndex: Int) {
        eraserRoomActive = true
        sliderPanelText.text = ResourceUtils.getString(R.string.add_photo_opacity)
        layerPanel?.updateToolSelection(MultiLayerPanel.Function.BLENDER)
        val selectedRectangle = requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).getTextureRectangle(selectedIndex)
        effectSeekBar.max = 100
        // Alpha is scaled from 0..1 to 0..100 and truncated, so an alpha of 0.457 gives progress
        // 45.
        effectSeekBar.progress = (selectedRectangle.alpha * 100).toInt()
        layerPanel?.let { nonNullViewModel ->
            nonNullViewModel.pendingTask = nonNullViewModel.pendingTask ?: BlendModeController().apply {
                setOnBlendModeClickListener { v, _, _, needUpdate ->
                    this@MultiLayerPage.requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView)?.selectedTextureRectangle?.let {
                        clip ->
                        if (needUpdate)  this@MultiLayerPage.requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).saveBlendState(clip)
                        // Each button id maps to a fixed integer; any other id leaves the mode
                        // unchanged but still refreshes the highlighted button from the clip.
                        when (v?.id) {
                            R.id.blenderNormal -> clip.setBlendMode(0)
                            R.id.blenderMultiply -> clip.setBlendMode(1)
                            R.id.blenderScreen -> clip.setBlendMode(2)
                            R.id.blenderOverlay -> clip.setBlendMode(3)
                            R.id.blenderSoftLight -> clip.setBlendMode(4)
                            R.id.blenderHardLight -> clip.setBlendMode(5)
                        }
                        setSelectedBlendMode(clip.getBlendMode())
                        if (needUpdate) this@MultiLayerPage.requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).applyChange(clip)
                    }
                }
                setParentPage(this@MultiLayerPage)
            }
        }

        // parentFragmentManager throws when the fragment is not attached, so the panel is shown
        // only while it is added.
        if (isAdded) {
            setSliderPanelVisible(true)
            layerPanel?.pendingTask?.let { task ->
                task.setSelectedBlendMode(selectedRectangle.getBlendMode())
                parentFragmentManager.beginTransaction()
                    .setCustomAnimations(R.animator.panel_slide_in_top, R.animator.camera_top_panel_slide_out)
                    .add(R.id.custom_fragment_panel, task)
                    .commit()
            }
        }
    }

    internal fun showBorderPanel(selectedIndex: Int) {
        borderActive = true
        sliderPanelText.text = ResourceUtils.getString(R.string.add_photo_border)
        layerPanel?.updateToolSelection(MultiLayerPanel.Function.BORDER)
        val borderRectangle = requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).getTextureRectangle(selectedIndex)
        val borderStrength = borderRectangle.borderStrength
        effectSeekBar.max = 100
        // The float strength is truncated for both the bar and the label, so 37.8 shows as 37 in
        // each.
        effectSeekBar.progress = borderStrength.toInt()
        sliderPanelValue.text = borderStrength.toInt().toString()
        layerPanel?.let { nonNullViewModel ->
            nonNullViewModel.textSubMenu = nonNullViewModel.textSubMenu ?: BorderColorMenu().apply {
                setColorListener(object : ColorPickerMenu.ColorListener {
                    // Intermediate picker events are ignored; only a final selection changes the
                    // clip.
                    override fun onCancel() {
                    }

                    override fun onSizeChanged(size: Int) {
                    }

                    override fun onReset() {
                    }

                    override fun onColorIndexChanged(color: Int) {
                    }

                    override fun onColorChanging(color: String) {
                    }

                    override fun onColorSelected(color: String) {
                        this@MultiLayerPage.requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).selectedTextureRectangle?.let { rect ->
                            this@MultiLayerPage.requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).saveColorState(rect)
                            // Color.parseColor throws IllegalArgumentException on a string it
                            // can't parse, after the color state has already been saved.
                            rect.updateColor(android.graphics.Color.parseColor(color))
                            if (effectSeekBar.progress == 0)
                            {
                                rect.updateBorderEffect(30f) // a zero-strength border would hide the new color
                                effectSeekBar.progress = 30
                            }
                            this@MultiLayerPage.requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).applyChange(rect)
                        }
                    }

                })
                setParentPage(this@MultiLayerPage)
            }
        }

        if (isAdded) {
            setSliderPanelVisible(true)
            layerPanel?.textSubMenu?.let { task ->
                task.setSelectedColor(borderRectangle.getBorderColor())
                task.setInitialColor(borderRectangle.getBorderColor())
                task.refreshPalette()
                parentFragmentManager.beginTransaction()
                    .setCustomAnimations(R.animator.panel_slide_in_top, R.animator.camera_top_panel_slide_out)
                    .add(R.id.custom_fragment_panel, task)
                    .commit()
            }
        }
    }

    internal fun getMaxValue() = when (currentFeature) {
        // The effect tab is unbounded, the sticker tab is capped by the current photo animation
        // limit, and every other feature is capped at 10.
        R.id.animationEffectTab -> Int.MAX_VALUE
        R.id.animationStickerTab -> currentIndex
        else -> 10
    }

    internal fun updatePanelState(feature: Int) {
        currentFeature = feature
        // Everything is hidden first, so the checks below only add buttons and none stays visible
        // from a previous feature.
        requireView().findViewById<LinearLayout>(ViewIds.smartBrushPanel).visibility = View.GONE
        sliderPanel.visibility = View.GONE
        sliderPanelContainer.visibility = View.GONE
        rotateContainer.visibility = View.GONE
        hideActivePanel()

        layerPanel?.setButtonVisible(BaseEffectFragment.ButtonType.COMPARE, false)

        refreshPanel()
        layerPanel?.hideTopButtons()
        // This runs after refreshPanel, so any tool highlight left by the color-picker refresh is
        // cleared.
        layerPanel?.clearToolSelection()

        if (isStickerOrTextSelected() && canEditLayers && hasLayers && !animationMode) {
            layerPanel?.setViewsVisibility(true, R.id.layerPlusBtn)
        }

        if (feature == -1 && backToOriginalAllowed) {
            layerPanel?.setViewsVisibility(true, R.id.BackToOriginalBtn)
        }

        if (animationMode && feature == R.id.animationStickerTab)
        {
            // The clear button shows only when at least one animation sticker exists.
            if (requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).animationStickerCount != 0)
                layerPanel?.setViewsVisibility(true, R.id.ClearBtn)
        }

        // A selectionIndex of -1 means no clip is selected; a photo frame clip gets only the trash
        // button, and any other clip gets the up, down and duplicate buttons.
        if (feature == -1 && requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).selectionIndex != -1) {
                if (requireView().findViewById<GLPhotoEditView>(ViewIds.photoEditView).selectedTextureRectangle is PhotoFrameClip)
                    layerPanel?.setViewsVisibility(
                    true, R.id.trashBtn
                )
                else
                    layerPanel?.setViewsVisibility(
                    true, R.id.layerUpBtn, R.id.layerDownBtn, R.id.layerDuplicateBtn
                )
        }
    }

    internal fun refreshPanel() {
        if (canEditLayers && !animationMode) {
            layerPanel?.onColorPickerOpened()
        }
    }

    internal fun observeViewModel() {
        // ViewModelProvider(this) ties the view model to this fragment, so it outlives the view
        // while the observers end with the view's lifecycle.
        glPhotoStatusViewModel = ViewModelProvider(this).get(IfPhotoStatusViewModel::class.java)
        // Each call adds a new set of observers, so calling it twice for the same view would run
        // every handler twice.
        glPhotoStatusViewModel.getSliderProgress().observe(viewLifecycleOwner) { onBorderStrengthChanged(it) }
        glPhotoStatusViewModel.getOpacityProgress().observe(viewLifecycleOwner) { onOpacityChanged(it) }
        glPhotoStatusViewModel.getUndoState().observe(viewLifecycleOwner) { onTopUndoChanged(it) }
        glPhotoStatusViewModel.getRedoState().observe(viewLifecycleOwner) { onTopRedoChanged(it) }
        glPhotoStatusViewModel.getLayerState().observe(viewLifecycleOwner) { updateUndoRedoButtons(this, it) }
        glPhotoStatusViewModel.getPanelLock().observe(viewLifecycleOwner) { updateApplyButton(this, !it) }
    }

    /*
     * A Fragment page that manages a multi-layer photo editor, where photo and sticker clips sit on a
     * cover image in a GLPhotoEditView found through a per-id view cache. Most public methods set or
     * read plain state, and others post progress dialogs or layer-panel changes through
     * AppContextProvider. AnimationCaptureTask holds the steps of loading and saving. Bitmaps are
     * decoded into Optionals, and absent ones are skipped when clips are added. The cover is set with
     * the aspect ratio adjusted first. Each save is wrapped in a begin/end pair that sets and clears
     * isSaved and shows and hides a dialog. markCoverLoaded and the other flags decide when
     * isReadyForCapture allows a capture.
     */
    private lateinit var parentFragment: AnimatedEffectFragment
    private var isFirstLoad: Boolean = false
    private var busy: Boolean = false
    private var photoAnimating: Boolean = false
    private var panelVisible: Boolean = false
    private var isSaved: Boolean = false
    /**
     * The ProgressBar is built only on the first getProgressBar call, and later calls reuse it.
     */
    private val exportDisposable: Lazy<ProgressBar> = lazy { playCursor }
    private val editEventListener: EventsEditEventListener = effectListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.page_multi_layer, container, false)
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? = findCachedViewById(id)

    // Looks a view up once in the page's root view and remembers it by id.
    fun findCachedViewById(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            // When the root view is missing or the id isn't found, this returns null and caches
            // nothing, so a later call tries the lookup again.
            view = getView()?.findViewById<View>(id) ?: return null
            cache[id] = view
        }
        return view
    }

    /** The slider widgets of the features are this page's own. */
    fun getEffectFragment(): MultiLayerPage = this

    /** Takes the page off its screen; in the editor's effects room the room closes with it and the editor's bars come back. */
    fun leaveFeatureRoom() {
        val room = parentFragment as? AnimatedEffectFragment
        if (room != null) {
            room.dismissEffect()
            (activity as? EditViewActivity)?.resetToDefaultLook()
        } else if (isAdded && !parentFragmentManager.isStateSaved) {
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    /** Closes the feature's panel and controller and shows the layer buttons of the main state. */
    fun exitFeatureRoom() {
        hideActivePanel()
        closeEditPanel()
        animationController = null
        isFeatureRoomActive = false
        updatePanelState(-1)
    }

    /** The eraser's own bar, once the others are hidden. */
    fun showRemainingBottomBars() {
        layerPanel?.switchBar(MultiLayerPanel.PanelIndex.EDIT_BAR, true)
    }

    /** The eraser's mask is ready: what is erased can now be applied. */
    fun onEraserMaskReady() {
        layerPanel?.setApplyEnabled(true)
    }

    /** How the layers are edited, in a dialog. */
    fun showGuide() {
        DialogsAlertDialog.Builder(activity as Activity)
            .setTitle(R.string.multilayer_guide_title)
            .setMessage(R.string.multilayer_guide_desc)
            .setPositiveButton(R.string.dialog_Ok, null)
            .show()
    }

    fun setAnimationTakePhotoView(view: View) {
        animationTakePhotoView = view
    }

    fun postToggleLayers(enabled: Boolean) {
        // The work is deferred through AppContextProvider.post rather than run inline, so the flag
        // is applied after this method returns.
        AppContextProvider.post { applyLayerPanelFlag(this, enabled) }
    }

    fun setPhotoAnimating(animating: Boolean) {
        photoAnimating = animating
    }

    fun setParentEditFragment(fragment: AnimatedEffectFragment) {
        parentFragment = fragment
    }

    fun isStickerTabSelected(): Boolean {
        return currentFeature == R.id.AddStickerBtn
    }

    fun canUseEffectTab(): Boolean {
        // This is true unless the animation effect tab is current and the edit view is
        // animation-locked. For example, on the sticker tab it returns true without touching the
        // view.
        return currentFeature != R.id.animationEffectTab ||
            !(findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).isAnimationLocked()
    }

    fun postShowProgressDialog() {
        AppContextProvider.post { showProgress(this) }
    }

    private fun showProgress(multiPageActivity: MultiLayerPage) {
        // The dialog is shown with no message, which is unlike onSaveBegin, which passes an empty
        // string and 0L.
        DialogManager.getInstance().showMessage(multiPageActivity.activity, null, 300L)
    }

    fun isReadyForCapture(): Boolean {
        // All five flags must agree. For example, if coverLoaded is still false because no save
        // has succeeded, this returns false even when layers exist and nothing is busy.
        return canEditLayers && hasLayers && coverLoaded && !busy && !animationMode
    }

    fun applySmartBrush(enabled: Boolean) {
        (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).setSmartBrush(enabled)
    }

    fun getAnimationPlayContainer(): View = animationPlayContainer

    fun getAnimationTakePhotoView(): View = animationTakePhotoView

    fun isPhotoAnimating(): Boolean = photoAnimating

    fun getParentEditFragment(): AnimatedEffectFragment = parentFragment

    fun getProgressBar(): ProgressBar {
        // The first call creates the bar through the Lazy.
        return exportDisposable.value
    }

    fun postHideProgress() {
        AppContextProvider.post { dismissProgress(this) }
    }

    private fun dismissProgress(multiPageActivity: MultiLayerPage) {
        DialogManager.getInstance().hideFragment(multiPageActivity.activity)
    }

    fun setAnimationPlayContainer(view: View) {
        animationPlayContainer = view
    }

    fun markCoverLoaded() {
        coverLoaded = true
    }

    private fun attachSeekBarListener() {
        effectSeekBar.setOnSeekBarChangeListener(seekBarListener)
    }

    fun isStickerOrTextSelected(): Boolean {
        val feature = currentFeature
        return feature == R.id.AddStickerBtn || feature == R.id.AddTextBtn || feature == -1
    }

    private fun updateUndoRedoButtons(page: MultiLayerPage, state: PhotoStatusState) {
        // The can-flags are inverted into disabled flags. For example, canUndo true and canRedo
        // false gives setUndoRedoDisabled(false, true). Nothing happens while layerPanel is null.
        page.layerPanel?.setUndoRedoDisabled(!state.canUndo(), !state.canRedo())
    }

    private fun updateApplyButton(page: MultiLayerPage, enabled: Boolean) {
        page.layerPanel?.setApplyDisabled(!enabled)
    }

    private fun onActionViewClick(page: MultiLayerPage, view: View?) {
        page.showExportDialog()
    }

    private fun onDiscardDialogClick(page: MultiLayerPage, dialog: DialogInterface?, which: Int) {
        page.leaveRoom()
    }

    private fun hideProgress(multiPageActivity: MultiLayerPage) {
        // This uses hideIfShown, while dismissProgress uses hideFragment, so the two close the
        // dialog through different DialogManager calls.
        DialogManager.getInstance().hideIfShown(multiPageActivity.activity)
    }

    private fun ignoreError(it: Throwable) {
    }

    private fun onLeaveDialogClick(page: MultiLayerPage, dialog: DialogInterface?, which: Int) {
        page.leaveRoom()
    }

    private fun onLeaveDialogDismiss(page: MultiLayerPage, dialog: DialogInterface?) {
        // Dropping the reference on dismiss lets the next leave prompt create a fresh dialog
        // instead of reusing a closed one.
        page.leaveDialog = null
    }

    private fun showPanelAfterSave(page: MultiLayerPage) {
        page.layerPanel?.showPlusBubbleHint(true)
    }

    private fun hidePanel(multiPageActivity: MultiLayerPage) {
        multiPageActivity.layerPanel?.showPlusBubbleHint(false)
    }

    private fun toggleSelected(view: View) {
        view.isSelected = !view.isSelected
    }

    /** Places the hardness view by the eraser's size once it is laid out, shows it and stops listening. */
    private class HardnessLayoutListener(private val view: View, private val page: MultiLayerPage) :
        android.view.ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val size = (page.animationController as? LayerEraserLayerPanel)?.getEraserSize() ?: return
            page.positionHardnessView(view, size)
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the layer panel in step with the selected layer (-1: none): the move buttons, and the
     * edit bar while a layer is selected or the add bar when none is; a layer the page picks itself
     * is selected on the photo edit view, which reports it back here.
     */
    private inner class LayerSelectionHandler : EditEventListener {
        override fun onSelectionIndexChanged(index: Int) {
            updateLayerState(index)
            layerPanel?.switchBar(if (index == -1) MultiLayerPanel.PanelIndex.ADD_BAR else MultiLayerPanel.PanelIndex.EDIT_BAR, true)
        }

        override fun onLayerSelected(index: Int) {
            photoEditView.selectClip(photoEditView.getTextureRectangle(index))
        }
    }

    inner class AnimationCaptureTask {
        /**
         * Each entry that is a present Optional becomes a clip. Absent entries and entries of
         * other types are skipped, and their positions are left unused.
         */
        fun applyPhotoBitmaps(index: Int, page: MultiLayerPage, count: Int, type: PhotoClip.Type, guid: String?, stickerId: String, selectLast: Boolean, it: Array<Any?>): Unit {
            val length = it.size
            for (position in 0 until length) {
                val item = it[position]
                if (item is Optional<*>) {
                    if (item.isPresent()) {
                        // An index of -1 means each clip takes its array position. Any other index
                        // puts every clip at that same index. For example, index -1 with three
                        // bitmaps gives clips 0, 1 and 2.
                        val clipIndex = if (index != -1) index else position
                        val photoEditView = page.findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
                        val view = photoEditView.addPhotoClip(item.get() as Bitmap, true, clipIndex, count, type, guid, stickerId)
                        // Only the clip at position count-1 can be selected, so if that entry is
                        // absent, no clip is selected even when selectLast is true.
                        if (position == count - 1) {
                            if (selectLast) {
                                photoEditView.selectClip(view)
                            }
                        }
                    }
                }
            }
        }

        fun onSaveBegin(type: PhotoClip.Type, page: MultiLayerPage, subscription: io.reactivex.disposables.Disposable) {
            // Photo clips get an extra preparation step before the general clip preparation that
            // all types share.
            if (type == PhotoClip.Type.photo) {
                (page.findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).prepareForPhotoClip()
            }
            // isSaved stays true until onSaveEnd resets it, so the two calls must always be
            // paired.
            page.isSaved = true
            (page.findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).prepareForClip()
            DialogManager.getInstance().showMessage(page.activity, "", 0L)
        }

        fun onSaveEnd(page: MultiLayerPage, task: AnimationCaptureTask) {
            page.isSaved = false
            DialogManager.getInstance().hideIfShown(page.activity)
            // This closes the save started by onSaveBegin by clearing isSaved and hiding the
            // dialog, and only then asks the task to show the panel.
            task.showPanelIfAllowed()
        }

        fun onSaveSuccess(notifySelection: Boolean, page: MultiLayerPage, result: Unit) {
            if (notifySelection) {
                // The selection index is read after the save has finished, so the listener gets
                // the clip that is selected at that moment.
                page.editEventListener.onLayerSelected((page.findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).selectionIndex)
            }
            Log.e("Success")
            // Marking the cover as loaded here is what lets isReadyForCapture become true.
            page.markCoverLoaded()
        }

        fun decodeCoverBitmap(imagePath: String, size: Int): Optional<Bitmap> {
            val bitmap = BitmapLoader.decode(imagePath, size)
            // A failed decode becomes Optional.absent(), which applyPhotoBitmaps then skips
            // instead of adding a clip.
            return if (bitmap != null) Optional.of(bitmap) else Optional.absent()
        }

        fun loadDefaultBitmap(): Bitmap {
            // This builds the bitmap from the current makeup session's image buffer rather than
            // from a file path.
            return MakeupStateManager.SessionHelperScope.getSession().getImageStateInfo()!!.getImageBuffer()!!.toBitmap()
        }

        fun applyCoverImage(task: AnimationCaptureTask, fitMode: Int, page: MultiLayerPage, stopwatch: Stopwatch, image: Bitmap): xt.e_2 {
            // The aspect ratio is adjusted before setCover, so the cover is laid out with the new
            // image's width and height.
            task.adjustAspectRatio(image.width, image.height, fitMode)
            val photoEditView = page.findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
            // The Observable returned by setCover is handed back to the caller.
            val observable = photoEditView.setCover(image, true)
            photoEditView.requestRender()
            // The elapsed milliseconds count from when the caller's stopwatch started, not just
            // the time spent in this method.
            Log.e("[loadCoverImage][setCover] Time: " + stopwatch.elapsed(TimeUnit.MILLISECONDS))
            return observable
        }

        fun onPageReady(stopwatch: Stopwatch, page: MultiLayerPage, task: AnimationCaptureTask) {
            Log.e("[loadCoverImage][invokeOnPageReady] Time: " + stopwatch.elapsed(TimeUnit.MILLISECONDS))
            // The page-ready hook runs before the arguments bundle is handled, so anything
            // handleBundle does can rely on the page being ready.
            page.invokeOnPageReady()
            task.handleBundle(page.arguments)
        }

		/**
		 * Checks extras in order: the sticker flag wins and only hides the dialog, then text
		 * bubble, then animation, then file paths. Null extras or an empty path list both fall
		 * back to restoreAddBar.
		 */
		fun handleBundle(extras: Bundle?) {
			// Stays true unless photos are being added, which keep the loading dialog up
			var hideDialog = true
			if (extras != null) {
				if (!extras.getBoolean("KEY_ENTER_STICKER")) {
					when {
						extras.getBoolean("KEY_ENTER_TEXT_BUBBLE") -> {
							panelListener.onAddText(false)
						}
						extras.getBoolean("KEY_ENTER_ANIMATION") -> {
							// Passes the edit view's current selection index so the animation
							// layer that is already selected stays selected.
							animationCallback.onLayerSelected((findCachedView(ViewIds.photoEditView) as GLPhotoEditView).selectionIndex)
						}
						else -> {
							val filePaths = extras.getStringArrayList("KEY_FILE_PATH")
							if (filePaths != null && !filePaths.isEmpty()) {
								isPreviewReady = true
								addImages(filePaths, PhotoClip.Type.photo)
								hideDialog = false
							} else {
								restoreAddBar()
							}
						}
					}
				}
			} else {
				restoreAddBar()
			}
			if (hideDialog) {
				DialogManager.getInstance().hideIfShown(activity)
			}
		}

		/**
		 * coverRes, the largest multilayer texture size, goes to applyCoverImage together with the
		 * loaded bitmap. The stopwatch is shared by the success and error handlers so that both
		 * can report the elapsed time.
		 */
		fun loadCoverImage() {
			val coverRes = PhotoQuality.getMaxTextureSize(PhotoQuality.TextureType.MULTILAYER)
			val stopwatch = Stopwatch.createStarted()

			val pipeline = xt.a_2(Single.fromCallable { loadDefaultBitmap() }
					.flatMapCompletable { bitmap: Bitmap -> applyCoverImage(this, coverRes, this@MultiLayerPage, stopwatch, bitmap) })
					.R(Schedulers.io())
					.J(AndroidSchedulers.mainThread())
					.r { onCoverLoadFinished() }
					.w { showCoverLoadingDialog() }
					.P({ onPageReady(stopwatch, this@MultiLayerPage, this) }, { error ->
						Log.e("[loadCoverImage][error] Time: " + stopwatch.elapsed(TimeUnit.MILLISECONDS) + "; ", error)
						reportLoadFailure(error)
					})

			// This key must match the string in onCoverLoadFinished, or the finished job is never
			// removed.
			addDisposable(pipeline, "Load Cover Image")
		}

		private fun onCoverLoadFinished() {
			removeDisposable("Load Cover Image")
		}

		private fun showCoverLoadingDialog() {
			DialogManager.getInstance().showMessage(activity, "", 200L)
		}

		fun reportLoadFailure(error: Throwable) {
			Log.e("[loadCoverImage] Fail")
			// The dialog and toast work is handed to CommonAppContextProvider.runOnUiThread instead of
			// running directly in the error handler.
			CommonAppContextProvider.runOnUiThread { showLoadError(error) }
		}

		private fun showLoadError(error: Throwable) {
			DialogManager.getInstance().hideIfShown(activity)
			// An OutOfMemoryError gets its own message and any other error gets the generic one;
			// in both cases leaveRoom follows.
			val messageId = if (error is OutOfMemoryError) {
				R.string.CAF_Message_Info_Out_Of_Memory
			} else {
				R.string.more_error
			}
			ToastToastHelper.show(messageId)
			leaveRoom()
		}

		/**
		 * Does nothing if the activity is no longer alive. The third argument is true only when
		 * the page is initialized and no image is loading.
		 */
		fun showPanelIfAllowed() {
			if (UtilActivityUtils.isAlive(activity)) {
				if (isPreviewReady && PreferenceHelper.isShowMultiLayerTutorial()) {
					layerPanel?.setMainTutorialBtnVisibility(0, true, isInitialized && !isLoadingImage)
				}
			}
		}

		/**
		 * Reports selection index -1 and switches the panel to the add bar. handleBundle uses this
		 * when there are no extras or no paths to add.
		 */
		fun restoreAddBar() {
			animationCallback.onLayerSelected(-1)
			layerPanel?.switchBar(MultiLayerPanel.PanelIndex.ADD_BAR, false)
		}

		fun saveImageAndShowPreview2() {
			if (isShowingTutorial) {
				isShowingTutorial = false
				animationScreenshotHelper.prepare()
				// The tab number is copied before the increment below, so the key given to
				// addDisposable matches the one onScreenshotSaved removes, because "" + tab and
				// tab.toString() give the same string.
				val tab = tabIndex
				val saver = (findCachedView(ViewIds.photoEditView) as GLPhotoEditView).captureImage(canvasSize.width, canvasSize.height)
						.observeOn(Schedulers.io())
						.map { bitmap: Bitmap -> saveScreenshotImage(bitmap) }
						.observeOn(AndroidSchedulers.mainThread())
						.doAfterTerminate { onScreenshotSaved(tab) }
						.subscribe({ bitmap -> showScreenshotPreview(bitmap) }, { error -> logSaveError(error) })

				addDisposable(saver, "" + tab)
				tabIndex++
			}
		}

		private fun saveScreenshotImage(bmp: Bitmap): Bitmap {
			return animationScreenshotHelper.saveImage(bmp)
		}

		private fun showScreenshotPreview(bitmap: Bitmap?) {
			// A null result is skipped, so no preview is shown.
			if (bitmap != null) {
				animationScreenshotHelper.showPreview(bitmap)
			}
		}

		private fun logSaveError(error: Throwable) {
			Log.w("MultiLayerPage", "saveImageAndShowPreview(): error!", error)
		}

		/**
		 * Records the saved screenshot in preferences and then drops that tab's job.
		 */
		private fun onScreenshotSaved(tab: Int) {
			PreferenceHelper.markScreenshotSaved()
			removeDisposable(tab.toString())
		}

		/**
		 * Scales the longer side down to maxResolution and scales the other side to keep the
		 * ratio, multiplying before dividing. For example, 4000x3000 with a limit of 2048 becomes
		 * 2048x1536, and 1080x1920 with the same limit stays 1080x1920. Integer division
		 * truncates, and a square image takes the height branch.
		 */
		fun adjustAspectRatio(bgWidth: Int, bgHeight: Int, maxResolution: Int) {
			if (bgWidth > bgHeight) {
				canvasSize.width = Math.min(bgWidth, maxResolution)
				canvasSize.height = canvasSize.width * bgHeight / bgWidth
			} else {
				canvasSize.height = Math.min(bgHeight, maxResolution)
				canvasSize.width = canvasSize.height * bgWidth / bgHeight
			}
			Log.e("$bgWidth" + "x" + "$bgHeight" + "(" + bgWidth.toFloat() / bgHeight + ") -> "
					+ "${canvasSize.width}" + "x" + "${canvasSize.height}" + "("
					+ canvasSize.width.toFloat() / canvasSize.height + ")")
		}

		@SuppressLint("CheckResult")
		fun addImages(
			list: List<String>,
			type: PhotoClip.Type,
			showTip: Boolean = true,
			animationParamJson: String? = null,
			layerId: Int = -1,
			stickerId: String = ""
		) {
			// The batch size is passed on so that applyPhotoBitmaps knows how many images it is
			// placing.
			val addCount = list.size
			val sources = createImageSources(list)
			// Every decoded result reaches applyPhotoBitmaps in one call, together with the batch
			// size, layer id, sticker id and tip flag.
			val saveStart = Observable.zip(sources) { arrays -> applyPhotoBitmaps(layerId, this@MultiLayerPage, addCount, type, animationParamJson, stickerId, showTip, arrays) }
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())

			// onSaveBegin receives the job's disposable and the clip type, and onSaveEnd runs when
			// the job ends. On success onSaveSuccess runs; errors are only logged.
			val monitored = saveStart
					.doOnSubscribe { disposable -> onSaveBegin(type, this@MultiLayerPage, disposable) }
					.doFinally { onSaveEnd(this@MultiLayerPage, this) }

			monitored.subscribe({ onSaveSuccess(showTip, this@MultiLayerPage, Unit) }, { error -> logAddImageError(error) })
		}

		fun createImageSources(paths: List<String>): ArrayList<Observable<Optional<Bitmap>>> {
			val imageCount = paths.size
			// Each image is limited to half the multilayer texture size; for a size of 4096,
			// maxLength is 2048.
			val maxLength = PhotoQuality.getMaxTextureSize(PhotoQuality.TextureType.MULTILAYER) / 2
			val sources = ArrayList<Observable<Optional<Bitmap>>>()

			for (i in 0 until imageCount) {
				sources.add(decodeImageOptional(paths[i], maxLength))
			}
			return sources
		}

		fun decodeImageOptional(imagePath: String, maxLength: Int): Observable<Optional<Bitmap>> {
			// The decodeImage call for one path is wrapped in a lambda and returned without being
			// called here.
			return Observable.fromCallable { decodeCoverBitmap(imagePath, maxLength) }
		}

		private fun logAddImageError(error: Throwable) {
			Log.w("MultiLayerPage", "Add Image failed.", error)
		}

		@SuppressLint("CheckResult")
		fun addAnimationImages(
			paths: List<String>,
			type: PhotoClip.Type,
			layerId: Int,
			showTip: Boolean,
			guid: String,
			featurePoints: ArrayList<String>?,
			animationParamJson: String?
		) {
			// Compared with the loop index later, so that only the last path can receive focus.
			val addCount = paths.size
			// The ready flag stays false until finishAddingAnimation sets it back to true.
			animationLayer?.readyFlag()!!.set(false)
			// This dialog is closed by finishAddingAnimation.
			val asyncLoadDialog = (activity as EditViewActivity).showLoadingDialog()

			Single.just(paths)
					.map { animationImagePaths: List<String> -> addAnimationStickers(animationParamJson, layerId, type, showTip, guid, featurePoints, addCount, animationImagePaths) }
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.doAfterTerminate { finishAddingAnimation(asyncLoadDialog) }
					.subscribe({ success -> onAddAnimationResult(showTip, success, type, featurePoints) }, { error -> onAddAnimationError(error) })
		}

		private fun addAnimationStickers(
			animationParamJson: String?,
			layerId: Int,
			type: PhotoClip.Type,
			showTip: Boolean,
			guid: String,
			featurePoints: ArrayList<String>?,
			addCount: Int,
			animationImagePaths: List<String>
		): Boolean {
			// Becomes true when any path is added without an exception, even if the returned
			// target is null.
			var anySuccess = false
			val animationParam = animationParamJson?.let { Model.parse(AnimationParam::class.java, CommonUtils.readJson(it)) }
			for (i in animationImagePaths.indices) {
				val path = animationImagePaths[i]
				// With layerId -1 each path uses its own index, so three paths get ids 0, 1 and 2.
				// With layerId 5 all three get 5.
				val actualID = if (layerId != -1) layerId else i
				try {
					val target: TextureRectangle?
					target = if (type == PhotoClip.Type.animation_sticker) {
						(findCachedView(ViewIds.photoEditView) as GLPhotoEditView).addAnimationSticker(path, actualID, 1, guid, featurePoints)
					} else {
						(findCachedView(ViewIds.photoEditView) as GLPhotoEditView).addAnimationImage(path, guid, animationParam)
					}
					// Focus goes only to the last item of the batch, only when a tip is wanted and
					// the add returned a target.
					if (target != null && i == addCount - 1 && showTip) {
						if (featurePoints != null) {
							// Focus only when the sticker belongs to the current animation layer
							val currentGuid = "$guid,$featurePoints"
							if (currentGuid == animationLayer?.currentKey()) {
								(findCachedView(ViewIds.photoEditView) as GLPhotoEditView).setFocus(target)
							}
						} else {
							(findCachedView(ViewIds.photoEditView) as GLPhotoEditView).setFocus(target)
						}
					}
					anySuccess = true
				} catch (e: Throwable) {
					Log.e("Add animation error.", e)
					EditErrorHandler.handleError()
				}

			}
			return anySuccess
		}

		private fun finishAddingAnimation(asyncLoadDialog: LoadingDialog) {
			asyncLoadDialog.close()
			// Passes true to postToggleLayers when the edit view still holds any object.
			postToggleLayers((findCachedView(ViewIds.photoEditView) as GLPhotoEditView).currentObjCount != 0)
			animationLayer?.readyFlag()!!.set(true)
		}

		private fun onAddAnimationResult(showTip: Boolean, success: Boolean, type: PhotoClip.Type, featurePoints: ArrayList<String>?) {
			// The selection is reported only for a successful add with a tip and no feature
			// points. onAnimationAdded runs whether or not the add succeeded.
			if (success && showTip && featurePoints == null) {
				animationCallback.onLayerSelected((findCachedView(ViewIds.photoEditView) as GLPhotoEditView).selectionIndex)
			}
			animationLayer?.onAnimationAdded(type)
			Log.i("MultiLayerPage", "addAnimationImage(): success")
			Log.e("Success")
		}

		private fun onAddAnimationError(error: Throwable) {
			Log.w("MultiLayerPage", "addAnimationImage(): error", error)
			Log.e(error)
		}
	
    }

    /*
     * Runs a multi-layer photo editing page around a GLPhotoEditView, with the nested
     * AnimationCaptureTask doing the work. Bundle extras decide whether the page opens the text-bubble
     * editor, selects an animation layer, adds photos from file paths or falls back to the add bar.
     * Background jobs are registered with addDisposable under string keys: "Load Cover Image" for the
     * cover load and the tab number for each screenshot. The same keys are removed when each job
     * finishes. Flags such as isPreviewReady, isShowingTutorial and tabIndex, plus the width and
     * height in canvasSize, are shared between these steps. adjustAspectRatio must set canvasSize
     * before a screenshot is captured.
     */
	private lateinit var animationHelper: PhotoStatusViewModel

	/**
	 * Set to true by handleBundle when file paths arrive, and required by showPanelIfAllowed
	 * before the tutorial button is shown.
	 */
	private var isPreviewReady = false
	private var isInitialized = false
	private var isLoadingImage = false

	/** The cover is loaded: the page is ready (the tutorial button and the main state read it). */
	fun invokeOnPageReady() {
		isInitialized = true
		isReady = true
	}
	/**
	 * A one-shot guard for saveImageAndShowPreview2, which clears it before capturing so that
	 * repeated calls capture only once.
	 */
	private var isShowingTutorial = false
	/**
	 * Used as the key for each screenshot job and incremented after each capture, so jobs started
	 * one after another get different keys.
	 */
	private var tabIndex = 0

    companion object {

    

        // Lazily computed count shared by all pages.
        val maxLayerCount: Int
            get() = maxLayerCountDelegate.value
    

    

        /**
         * Index into LayerSliderLevels.getHardnessLevels(). The level at this index is the threshold
         * that positionHardnessView compares against.
         */
        private const val CENTER_INDEX = 2

        private const val REQUEST_CODE_SELECT_REPLACEMENT_PHOTO =  2

        /**
         * The limit's value must be a Number, or the cast throws. Its integer part is returned, so
         * 3.9 gives 3.
         */
        fun getCurrentIndex(): Int = (getMaxPhotoAnimationLimitCount().value as Number).toInt()
    

        const val TAG = "MultiLayerPage"

        /**
         * Compared against requestCode in onActivityResult to tell a photo pick from a sticker
         * pick.
         */
        const val REQ_CODE_ADD_PHOTO = 0

        const val REQ_CODE_ADD_STICKER = 1

        /**
         * Read again on every access, so it always reflects the current animation limit.
         */
        /**
         * Reads currentIndexDelegate.value on every access instead of storing a copy.
         */
        /**
		 * Reads maxPhotoAnimationLimitCount.value on every access; nothing is stored.
		 */
        internal val currentIndex: Int
            get() = getMaxPhotoAnimationLimitCount().value

        /**
         * These helpers let code that holds only a page reference call its panel-hiding methods.
         */
        internal fun runHideAnimationPanel(fragment: MultiLayerPage) {  fragment.hideAnimationPanel() }

        internal fun runHideTextBubblePanel(fragment: MultiLayerPage) { fragment.hideTextBubblePanel() }

        internal fun runCloseEditPanel(fragment: MultiLayerPage) { fragment.closeEditPanel() }

        internal fun runHideOpacityPanel(fragment: MultiLayerPage) { fragment.hideOpacityPanel() }

        internal fun runHideActivePanel(fragment: MultiLayerPage) {  fragment.hideActivePanel() }

        internal fun applyLayerPanelFlag(page: MultiLayerPage, flag: Boolean) {
            // Does nothing while layerPanel is null, for example after onDestroyView.
            page.layerPanel?.setApplyEnabled(flag)
        }
    

        /**
         * The lazy delegate computes 5 on first access and caches it, using the default
         * synchronized lazy mode.
         */
        private val maxLayerCountDelegate = lazy { 5 }

        fun getMaxPhotoAnimationLimitCount(): Lazy<Int> = maxLayerCountDelegate

        @JvmStatic
        val MAX_PHOTO_ANIMATION_LIMIT_COUNT: Int by maxLayerCountDelegate
    

	
    }
}
