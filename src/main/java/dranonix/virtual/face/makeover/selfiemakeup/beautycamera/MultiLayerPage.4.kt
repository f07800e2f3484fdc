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
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import com.torletro.youperfect.utility.ViewName
import com.torletro.youperfect.widgetpool.panel.addphotopanel.AnimationMultiLayer
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel
import com.pf.common.utility.Log

import screenshot.AnimationScreenshotHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent

import feature.FeatureSession
import app.ui.ViewIds

import util.ActivityUtils
import util.DimenUtils

import state.PageState

import widget.dialogs.AlertDialog

import layer.EraserLayerPanel
import layer.LayerPanel
import layer.SliderLevels

import viewmodel.PhotoStatusViewModel
import listener.EditEventListener
import base.BaseEditFragment

class MultiLayerPage : BaseEditFragment() {
    var animationEnabled = false
    /**
     * The lateinit views here are assigned in onActivityCreated from the effect fragment's views,
     * so reading them before that throws UninitializedPropertyAccessException.
     */
    lateinit var editBtnAndPanelContainer: View
    lateinit var sliderPanel: View
    lateinit var sliderPanelContainer: View
    lateinit var sliderPanelText: TextView
    lateinit var sliderPanelValue: TextView
    lateinit var effectSeekBar: SeekBar
    lateinit var rotateContainer: View
    /**
     * Holds the seek bar's params as they were before adjustSeekBarMargin added end alignment and
     * a margin, and stays null until that method runs.
     */
    var layoutParams: RelativeLayout.LayoutParams? = null
    lateinit var animationScreenshotHelper: AnimationScreenshotHelper
    /**
     * Set by showOpacitySlider. While it is true, showEffectSlider hides the opacity panel instead
     * of showing the slider again.
     */
    var isAddingImage = false
    /**
     * Set only through onFragmentAttached, and every use is null-safe, so the page works before
     * the panel attaches.
     */
    var layerPanel: MultiLayerPanel? = null
    /**
     * enterEraserMode casts this to EraserLayerPanel, so it must hold one before eraser mode is
     * entered.
     */
    var animationController: LayerPanel? = null
    lateinit var glPhotoStatusViewModel: PhotoStatusViewModel
    var animationLayer: AnimationMultiLayer? = null
    /**
     * Non-null while the leave confirmation exists, which stops confirmLeave from building a
     * second dialog.
     */
    var leaveDialog: Dialog? = null

    var backgroundView: View? = null
    var isEditing = false
    var currentFunctionId = 0
    var coverLoaded = false
    var animationMode = false
    var isWaiting = false
    var isExiting = false
    var featureSession: FeatureSession? = null
    val pageState: PageState
    val captureTask: AnimationCaptureTask
    val lazyHolder: Lazy<*>
    val smartBrushClickListener: View.OnClickListener
    val seekBarListener: SeekBar.OnSeekBarChangeListener
    val animationCallback: EditEventListener
    val panelListener: MultiLayerPanel.ActionListener
    val panelCallback: MultiLayerPanel.HostListener
    val sliderLevelsListener: SliderLevels.Listener
    val onPreviewClickListener: View.OnClickListener
    val applyRunnable: Runnable
    val cancelRunnable: Runnable

    /**
     * Puts the shared slider into eraser-hardness mode. The undo/redo strip at the top is hidden,
     * and Undo, Clear and FaceDetect are shown with Undo and Clear disabled at first. The brush is
     * then set up from the controller's size and the starting hardness.
     */
    fun enterEraserMode() {
        Log.e("[Eraser] Enter Feature Room")
        
        
        setFunctionSelected(R.id.EraserBtn)
        sliderPanel.visibility = View.VISIBLE
        sliderPanelContainer.visibility = View.VISIBLE
        effectSeekBar.progress = 70
        layerPanel?.setTopTitle(DimenUtils.getString(R.string.add_photo_eraser))
        
        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
        layerPanel?.setViewsVisibility(true, R.id.UndoBtn, R.id.ClearBtn, R.id.FaceDetectBtn)
        layerPanel?.setUndoEnabled(false)
        layerPanel?.setClearEnabled(false)
        sliderPanelText.text = DimenUtils.getString(R.string.eraser_hardness)
        sliderPanelText.visibility = View.VISIBLE
        sliderPanelValue.visibility = View.GONE
        val photoEditView = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        val eraserController = animationController as EraserLayerPanel
        val eraserSize = eraserController.getEraserSize()
        // Hardness is passed as a fraction of the bar's range. With the starting progress of 70
        // and a max of 100, the value is 0.7.
        photoEditView.setEraserBrush(eraserSize, effectSeekBar.progress.toFloat() / effectSeekBar.max)
        
        
        // Added after the brush is configured. The overlay is positioned later, once layout has
        // run.
        addHardnessView()
    }
    companion object {
        /**
         * Index into SliderLevels.getHardnessLevels(). The level at this index is the threshold
         * that positionHardnessView compares against.
         */
        private const val CENTER_INDEX = 2

        private const val REQUEST_CODE_SELECT_REPLACEMENT_PHOTO =  1

        /**
         * The limit's value must be a Number, or the cast throws. Its integer part is returned, so
         * 3.9 gives 3.
         */
        fun getCurrentIndex(): Int = (getMaxPhotoAnimationLimitCount().value as Number).toInt()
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
        } else if (leaveDialog == null && ActivityUtils.isValid(activity)) {
            if (isReadyForCapture()) {
               
                // The view model is told that animation stopped and a dialog is up before the
                // dialog appears.
                glPhotoStatusViewModel.setAnimating(false)
                glPhotoStatusViewModel.setDialogShowing(true)
                leaveDialog = AlertDialog.Builder(activity as Activity)
                    .setTitle(R.string.multilayer_leave_dialog_title)
                    
                    .setPositiveButton(R.string.btn_yes) { di, which -> onConfirmClick(di, which) }
                    .setNegativeButton(R.string.common_no, null)
                    .setMessage(R.string.multilayer_leave_dialog_desc)
                    
                    .show()
                // Attached to the dialog returned by show(), so dismissal is routed to
                // onDialogDismissed.
                leaveDialog!!.setOnDismissListener { di -> onDialogDismissed(di) }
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
        val dimenRes = if (eraserSize > SliderLevels.getHardnessLevels()[CENTER_INDEX]) {
            R.dimen.hardness_offset_from_center_large
        } else {
            R.dimen.hardness_offset_from_center
        }
        val photoViewContainer = findCachedViewById(ViewIds.photoViewContainer) as RelativeLayout
        view.x = ((photoViewContainer.width / 2) - (view.width / 2)).toFloat()
        view.y = ((photoViewContainer.height / 2) - (view.height / 2) - DimenUtils.getDimension(dimenRes)).toFloat()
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
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.marginEnd = DimenUtils.getDimension(R.dimen.t25dp)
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
            AnimationCaptureTask().start()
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
        sliderPanelText.text = DimenUtils.getString(R.string.add_photo_opacity)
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
        photoEditView1.setBackgroundColor(DimenUtils.getColor(R.color.main_activity_background))
        photoEditView1.setEventListener(animationCallback)
        photoEditView1.bindLifecycle(lifecycle, this)
        if (PreferenceHelper.shouldShowPlusHint()) photoEditView1.setPlusHintNotify(applyRunnable)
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
                setShowingTutorial(this@MultiLayerPage, true)
                getAnimationTakePhotoView().isEnabled = true
            }
        })
        getAnimationTakePhotoView().setOnClickListener { view -> onMaskClick(view) }
        // captureTask.prepare runs in both branches, and only KEY_ENTER_ANIMATION also turns on
        // animationMode. With no arguments, prepare is not called.
        arguments?.let { arguments ->
            if (arguments.getBoolean("KEY_ENTER_ANIMATION")) {
                captureTask.prepare()
                animationMode = true
            }
            else{
                captureTask.prepare()
            }
        }

        // Runs last, so observers see views and listeners that are already set up.
        observeViewModel()
    }

}
