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
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera

import android.app.Activity
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import com.torletro.youperfect.widgetpool.panel.BaseEffectFragment
import com.torletro.youperfect.widgetpool.panel.addphotopanel.AnimationMultiLayer
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel
import com.pf.common.utility.Log
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import fq.TaskRunner
import app.ui.ViewIds
import kr.ActivityUtils
import kr.DimenUtils
import app.dialog.LookEffectPanel
import oc.CustomToast
import ue.BaseEditFragment
import xf.EraserLayerPanel
import xf.LayerPanel
import xf.MaskEraserPanel
import xf.SliderLevels

class MultiLayerPage : BaseEditFragment() {

    lateinit var animationPlayContainer: View
    /**
     * When true, opacity callbacks move the slider; hideOpacityPanel clears it.
     */
    var isAddingImage = false
    /**
     * When true, border strength callbacks move the slider; hideTextBubblePanel clears it and
     * hideActivePanel checks it first.
     */
    var borderActive = false

    lateinit var sliderPanel: View
    lateinit var sliderPanelContainer: View
    lateinit var sliderPanelText: TextView
    lateinit var sliderPanelValue: TextView

    /**
     * When true, opacity callbacks also move the slider; hideAnimationPanel clears it.
     */
    var eraserRoomActive = false
    var layerPanel: MultiLayerPanel? = null
    /**
     * Panel that showEffectPanel shows and closeEditPanel removes; null means no effect panel, and
     * the main tutorial button is shown instead.
     */
    var animationController: LayerPanel? = null
    var animationLayer: AnimationMultiLayer? = null
    var importPending = false
    var canEditLayers = false
    var backToOriginalAllowed = false
    var coverLoaded = false
    /**
     * Switches setSliderPanelVisible into showing playback speed instead of a plain value.
     */
    var animationMode = false
    /**
     * Chooses whether the speed comes from the canvas rather than from animationLayer.
     */
    var useCurrentImageSpeed = false

    lateinit var effectSeekBar: SeekBar
    val canvasSize: LookEffectPanel
    /**
     * Holds the render mode that stopAnimationRendering saves before switching the canvas to mode
     * 0.
     */
    var animationIndex = 0

    val seekBarListener: SeekBarListener
    val bubbleListener: SliderLevels.SliderListener
    val applyRunnable: Runnable
    val cancelRunnable: Runnable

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
        onToggleSelectionChanged(view.isSelected)
    }

    private fun onAnimationLayersChanged(layer: AnimationMultiLayer, layers: List<*>) {
        // Refreshes only when the loaded flag is set and checkReady(true) passes.
        if (layer.loadedFlag().get() && layer.checkReady(true)) {
            refreshAnimationPanel()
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
        TaskRunner.post { handlePlusHintForNoObject() }
    }

    private fun onPlusHintNotified() {
        (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).setPlusHintNotify(null)
        // Same pattern as the no-object hint: unregister, then handle later on a posted task.
        TaskRunner.post { handlePlusHint() }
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
        if (animationMode) {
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
        val value: Int = maxValue
        // All three must hold: for example, with maxValue 5 and five valid objects the toast shows
        // and true is returned, while four objects return false with no toast.
        if (objValidCount >= value && canUseEffectTab() && ActivityUtils.isValid(activity)) {
            val text: String = getString(R.string.animation_item_reached_limit, maxValue)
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
        val manager = layerPanel?.getChildFragmentManager()?.p()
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
            manager.r(R.id.panelContainer, animationController!!)?.j()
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
                layerPanel?.pendingTask?.let { p -> getParentFragmentManager().p().q(p).j() }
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
                val smartErase = EraserLayerPanel()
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
            if (container?.mBorderColorLayer != null && container.mBorderColorLayer!!.isAdded()) {
                added = true
            }
            if (added) {
                layerPanel?.mBorderColorLayer?.let { layer -> getParentFragmentManager().p().q(layer).j() }
            }
        }
    }

    fun closeEditPanel() {
        // The default look is reset only when the activity is valid and is an EditViewActivity.
        if (ActivityUtils.isValid(getActivity()) && getActivity() is EditViewActivity) {
            val main = getActivity() as EditViewActivity
            main.resetToDefaultLook()
        }
        sliderPanelText.visibility = View.GONE
        val controller: LayerPanel
        val canvas = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        // The tap listener is cleared even when there is no controller to remove.
        canvas.setPhotoTapListener(null)
        if (animationController == null) {
            return
        }
        controller = animationController!!
        // Stops here when layerPanel or its child manager is missing, leaving the controller in
        // place.
        val manager = layerPanel?.getChildFragmentManager()?.p() ?: return

        manager.setCustomAnimations(
            R.animator.effect_panel_slide_from_top,
            R.animator.effect_panel_slide_out_top
        )?.q(controller)?.j()

    }

    fun updateBorderColor(colorIndex: Int) {
        val canvas = findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView
        // The slider takes the border strength of the rectangle at colorIndex even when the color
        // submenu below is missing.
        val rectangle = canvas.getTextureRectangle(colorIndex)
        effectSeekBar.progress = rectangle.getBorderStrength().toInt()
        sliderPanelValue.text = effectSeekBar.progress.toString()
        val top = layerPanel ?: return
        val submenu = top.mBorderColorLayer ?: return
        submenu.setSelectedColor(rectangle.getBorderColor())
        submenu.refresh()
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
        onToolSelected(R.id.AdjustBtn)
        layerPanel?.setButtonEnabled(BaseEffectFragment.ButtonType.COMPARE, true)
        layerPanel?.setTopTitle(DimenUtils.getString(R.string.add_photo_adjust))
        layerPanel?.setTopUndoRedoPanelVisibility(View.GONE)
        layerPanel?.setViewsVisibility(true)
        layerPanel?.setUndoEnabled(true)
        BaseEffectFragment.setSeekBarEnabled(true, effectSeekBar, true)
        (findCachedViewById(ViewIds.photoEditView) as GLPhotoEditView).enterAdjustMode()
    }

    companion object {
        // Lazily computed count shared by all pages.
        val maxLayerCount: Int
            get() = maxLayerCountDelegate.value
    }

}
