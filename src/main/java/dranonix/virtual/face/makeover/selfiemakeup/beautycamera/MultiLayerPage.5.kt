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
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import com.torletro.youperfect.pfphotoedit.PhotoClip
import com.torletro.youperfect.pfphotoedit.PhotoFrameClip
import com.torletro.youperfect.widgetpool.panel.BaseEffectFragment
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel
import com.torletro.youperfect.widgetpool.textbubble.submenu.BorderColorMenu
import com.torletro.youperfect.widgetpool.textbubble.submenu.ColorPickerMenu
import com.pf.common.utility.Log
import app.ui.ActivityHelper
import app.ui.CanvasHelper
import app.ui.ViewIds
import kr.ResourceUtils
import app.dialog.ScreenListener
import ue.BaseEditFragment
import xf.LayerPanel
import if_.PhotoStatusViewModel
import pf.BlendModeController

class MultiLayerPage : BaseEditFragment() {

    internal lateinit var sliderPanelContainer: View

    /**
     * The slider row that the blend and border panels make visible, with sliderPanelText as its
     * label and sliderPanelValue as its number.
     */
    internal lateinit var sliderPanel: View

    internal lateinit var sliderPanelText: TextView

    internal lateinit var sliderPanelValue: TextView

    internal lateinit var rotateContainer: View

    internal lateinit var glPhotoStatusViewModel: PhotoStatusViewModel

    /**
     * Shared by both sub-panels, which each set max to 100 and load their own starting value
     * before showing it, so the bar always reflects the panel opened last.
     */
    internal lateinit var effectSeekBar: SeekBar

    internal var canvasHelper: CanvasHelper? = null

    internal lateinit var canvasSize: ScreenListener

    /**
     * Decides the limit returned by getMaxValue; -1 means no feature is selected and triggers the
     * clip and back-to-original buttons in updatePanelState.
     */
    internal var currentFeature: Int = R.id.colorTabBtn

    internal lateinit var captureTask: AnimationCaptureTask

    internal var defaultProgress: Int = 0


    internal lateinit var clickListener: View.OnClickListener

    internal lateinit var applyRunnable: Runnable

    internal lateinit var cancelRunnable: Runnable

    internal var layerPanel: MultiLayerPanel? = null

    internal var animationController: LayerPanel? = null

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

    internal var coverLoaded = false

    /**
     * While true, the layer-plus button and the color-picker refresh are suppressed, and the
     * sticker tab may show the clear button.
     */
    internal var animationMode = false

    internal var eraserRoomActive = false

    internal var borderActive = false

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
        clearViewCache()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored for both request codes.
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
        selectFeature(R.id.AddStickerBtn)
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
                    .b(R.id.custom_fragment_panel, task)
                    .j()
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
                    .b(R.id.custom_fragment_panel, task)
                    .j()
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
        glPhotoStatusViewModel = ViewModelProvider(this).get(PhotoStatusViewModel::class.java)
        // Each call adds a new set of observers, so calling it twice for the same view would run
        // every handler twice.
        glPhotoStatusViewModel.getSliderProgress().observe(viewLifecycleOwner) { updateSliderProgress(this, it) }
        glPhotoStatusViewModel.getOpacityProgress().observe(viewLifecycleOwner) { updateOpacityProgress(this, it) }
        glPhotoStatusViewModel.getUndoState().observe(viewLifecycleOwner) { onUndoStateChanged(this, it) }
        glPhotoStatusViewModel.getRedoState().observe(viewLifecycleOwner) { onRedoStateChanged(this, it) }
        glPhotoStatusViewModel.getLayerState().observe(viewLifecycleOwner) { applyLayerState(this, it) }
        glPhotoStatusViewModel.getPanelLock().observe(viewLifecycleOwner) { applyPanelLock(this, it) }
    }

 
    companion object {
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
    }
}
