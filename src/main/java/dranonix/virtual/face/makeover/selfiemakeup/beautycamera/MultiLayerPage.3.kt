/*
 * Handles export requests and feature-room switching for a multi-layer photo editing page.
 * showExportDialog picks one of three ways to export: a confirmation dialog, an animation frame
 * capture, or exportImage. In animation mode, exportImage opens a PhotoAnimationExportPage. That
 * page's listener scans the saved file into the media store, then shows a save or share result
 * dialog, or opens a post page. The enter…Room methods reconfigure the shared cached
 * GLPhotoEditView, layerPanel and slider views, so those views and lateinit fields must be set
 * before any room is entered.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import animation.AnimationScreenshotHelper
import app.AppUtils
import base.BasePage
import com.torletro.beautycircle.Intents
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.AnimatedHelper
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import com.torletro.youperfect.widgetpool.panel.BaseEffectFragment
import com.torletro.youperfect.widgetpool.panel.addphotopanel.AnimationMultiLayer
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel
import com.torletro.youperfect.widgetpool.photoAnimation.PhotoAnimationExportPage
import com.pf.common.utility.Log
import common.ErrorHandlers
import core.CanvasHelper
import core.Databases
import core.EditState
import dialog.SaveResultDialog
import edit.EditEventListener
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSaveEvent
import layerpanel.BaseLayerPanel
import layerpanel.EraserLayerPanel
import layerpanel.SliderPanel
import app.dialog.DialogManager
import ui.ExportSize
import util.ActivityUtils
import util.ResUtils
import util.StringUtils
import w.dialogs.AlertDialog
import widget.ToastHelper
import xt.u_2
import core.R as CoreR

class MultiLayerPage : BasePage() {

    private lateinit var backgroundView: View
    private lateinit var sliderPanelContainer: View
    private lateinit var sliderPanel: View
    private lateinit var sliderPanelText: TextView
    private lateinit var controlsView: View
    private lateinit var effectSeekBar: SeekBar
    private val canvasSize: ExportSize
    private var currentFeature: Int = -1
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Starts false; like animationMode, it is a plain flag that nothing shown here changes.
     */
    private var animationEnabled = false
    /**
     * Read by showExportDialog and exportImage to choose the animation export path over the other
     * paths.
     */
    private var animationMode = false
    private var animationTakePhotoView: View? = null
    private lateinit var layoutParams: RelativeLayout.LayoutParams
    /**
     * Read by toggleBorderRoom to decide whether to open or close; nothing shown here writes it.
     */
    private var borderActive = false
    /**
     * Read by toggleEraserRoom to decide whether to show or hide its panel.
     */
    private var eraserRoomActive = false
    private val bubbleListener: SliderPanel.SliderListener
    private var flagR = false
    private val layerRecordHelper: LayerRecordHelper
    private var flagW = false
    private var canvasHelper: CanvasHelper? = null
    /**
     * coverLoaded, hasLayers and canEditLayers must all be true, with animationMode false, before
     * showExportDialog asks for confirmation.
     */
    private var coverLoaded = false
    private var hasLayers = false
    private var isSaved = false
    private var canEditLayers = false
    /**
     * enterEraserRoom casts this to EraserLayerPanel, so it must hold one whenever the eraser room
     * is entered.
     */
    private var animationController: BaseLayerPanel? = null
    /**
     * Nullable, so the room methods skip every panel update when it is absent.
     */
    private var layerPanel: MultiLayerPanel? = null
    private val clickListener: View.OnClickListener
    private val animationCallback: EditEventListener
    /**
     * Initial eraser hardness on the 0..100 seek bar scale; for example, 50 becomes 0.5 in
     * startMaskEraser.
     */
    private var defaultProgress = 0
    private val panelCallback: MultiLayerPanel.HostListener
    private var pendingLoad = false
    private var importPending = false
    private val exportDisposable: Lazy<*>
    private val panelListener: MultiLayerPanel.ActionListener
    private var animationLayer: AnimationMultiLayer? = null
    /**
     * enterEraserRoom calls takeScreenshot on it, so it must be initialised before that room
     * opens.
     */
    private lateinit var animationScreenshotHelper: AnimationScreenshotHelper
    private val cancelRunnable: Runnable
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
                    onConfirmExport(dialog, which)
                }.show()
            // Returning here leaves the export to the dialog's positive button.
            return
        }
        if (animationMode) {
            animationLayer?.apply {
                // Playback is paused before captureFrames runs, and the busy indicator shown next
                // is cleared by hideProgress through s in the chain below.
                pausePlayback()
                DialogManager.getInstance().showBusyIndicator(this@MultiLayerPage.activity, null, 300L)
                // The captured list is handed to onAnimationListChanged together with this layer,
                // and any error goes to ignoreError.
                captureFrames()
                    .e0(uu.a_2.c())
                    .Q(zt.a_2.c())
                    .s { hideProgress() }
                    .c0(
                        { list -> onAnimationListChanged(this, list) },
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

                // The chain result from c0 is not kept, which this annotation allows.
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
                        this_.showExportProgress()
                        // No MIME types are passed; the callback receives the scanned path and uri
                        // and switches back to the main thread before touching any UI.
                        MediaScannerConnection.scanFile(
                            AppUtils.getContext(), arrayOf(str),
                            null
                        ) { path, uri ->
                            AppUtils.runOnMainThread {
                                // A saved file is looked up in the database first, so the
                                // latest-save ids are stored before the result dialog appears.
                                if (saved) {
                                    u_2.G {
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
                                    }.e0(uu.a_2.c())
                                        .Q(zt.a_2.c())
                                        .s { this_.hideExportProgress() }
                                        .c0({ imageId ->
                                            if (imageId == null || imageId != -1L) {
                                                try {
                                                    val dialog = SaveResultDialog(pag2.activity, saved)
                                                    dialog.show()
                                                    dialog.showSaveResult(path, uri)
                                                    // After 300 ms, the export page is dismissed only if
                                                    // its activity is still alive, and only once that
                                                    // activity is resumed.
                                                    Globals.postDelayed({
                                                        if (ActivityUtils.isAlive(pag2.activity)) {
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
                                    this_.hideExportProgress()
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
                                                    if (ActivityUtils.isAlive(pag2.activity)) {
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
            YMKSaveEvent.setAnimationInfo(AnimatedHelper.getAnimationGuid(), AnimatedHelper.getAnimationName(), event)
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
            hideTextBubblePanel()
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
            hideAnimationPanel()
        }
    }

    // ============================================================
    // Feature Room Implementations
    // ============================================================
    fun enterEraserRoom() {
        // The slider is first hidden and the animation views removed, then the slider is shown
        // again with the eraser hardness label.
        Log.e("[BottomEraser] Enter Feature Room")
        selectFeatureButton(R.id.BottomEraserBtn)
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
        selectFeatureButton(R.id.CropBtn)
        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
        layerPanel?.setTopTitle(ResUtils.getString(R.string.add_photo_crop))
    }

    fun enterCutoutRoom() {
        Log.e("[Cutout] Enter Feature Room")
        selectFeatureButton(R.id.CutoutBtn)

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
        selectFeatureButton(R.id.EffectsBtn)
        (layerPanel as BaseEffectFragment?)?.showButton(BaseEffectFragment.ButtonType.COMPARE, true)
        layerPanel?.setTopTitle(ResUtils.getString(R.string.add_photo_effects))
        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
    }

    companion object {
        /**
         * Reads currentIndexDelegate.value on every access instead of storing a copy.
         */
        val currentIndex: Int
            get() = currentIndexDelegate.value
    }
}
