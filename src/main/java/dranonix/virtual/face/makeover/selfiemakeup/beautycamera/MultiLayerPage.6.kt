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
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import base.BaseEditFragment
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import com.torletro.youperfect.pfphotoedit.PhotoClip
import com.torletro.youperfect.widgetpool.panel.addphotopanel.AnimationMultiLayer
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel
import com.google.common.base.Optional
import com.google.common.base.Stopwatch
import com.pf.common.utility.Log
import dialog.BitmapLoader
import app.dialog.DialogManager
import app.dialog.ScreenListener
import engine.MakeupStateManager
import events.EditEventListener
import java.util.concurrent.TimeUnit
import layers.LayerPanel
import screenshot.AnimationScreenshotHelper
import status.PhotoStatusState
import status.PhotoStatusViewModel
import threads.AppContextProvider
import app.ui.AnimatedEffectFragment
import ui.CanvasHelper
import app.ui.ViewIds

/**
 * Many fields are lateinit, so reading one through its getter before its setter has run throws
 * UninitializedPropertyAccessException.
 */
class MultiLayerPage : BaseEditFragment() {

    companion object {
        @JvmStatic
        val MAX_PHOTO_ANIMATION_LIMIT_COUNT: Int by lazy {
            val context = YMKPrimitiveData.newInstance(PiplineTextAdapter.appContext())
            context.fastGetCurrentIndex(false)
        }
    }

    protected var sliderPanel: View? = null
    protected var controlsView: View? = null
    protected var sliderPanelText: TextView? = null
    protected var sliderPanelValue: TextView? = null
    private var animationScreenshotHelper: AnimationScreenshotHelper? = null
    private var animationHelper: PhotoStatusViewModel? = null
    private var animationIndex: Int = 0
    private var animationEnabled: Boolean = false
    private var currentFunctionId: Int = 0
    private var layoutParams: RelativeLayout.LayoutParams? = null
    private lateinit var animationPlayContainer: View
    private lateinit var animationTakePhotoView: View
    private lateinit var parentFragment: AnimatedEffectFragment
    private var isAddingImage: Boolean = false
    private var borderActive: Boolean = false
    private var eraserRoomActive: Boolean = false
    private var isFirstLoad: Boolean = false

    private var layerPanel: MultiLayerPanel? = null
    var animationController: LayerPanel? = null
    private var animationLayer: AnimationMultiLayer? = null

    private var leaveDialog: Dialog? = null
    private var backgroundView: View? = null

    private var pendingLoad: Boolean = false
    private var importPending: Boolean = false
    private var canEditLayers: Boolean = false
    private var busy: Boolean = false
    private var hasLayers: Boolean = false
    private var backToOriginalAllowed: Boolean = false
    private var coverLoaded: Boolean = false
    private var animationMode: Boolean = false
    private var photoAnimating: Boolean = false
    private var panelVisible: Boolean = false
    private var isSaved: Boolean = false
    private lateinit var effectSeekBar: SeekBar
    private var rotateContainer: View? = null
    /**
     * This maps view ids to views already found by findCachedViewById, and only
     * clearFindViewByIdCache empties it.
     */
    private lateinit var viewCache: MutableMap<Int, View>
    private var canvasHelper: CanvasHelper? = null
    private lateinit var canvasSize: ScreenListener
    /**
     * This is compared against R.id.AddStickerBtn, R.id.AddTextBtn and R.id.animationEffectTab,
     * and the value -1 also counts as a sticker/text state.
     */
    private var currentFeature: Int = 0
    private lateinit var captureTask: AnimationCaptureTask
    private var defaultProgress: Int = 0
    /**
     * The ProgressBar is built only on the first getProgressBar call, and later calls reuse it.
     */
    private lateinit var exportDisposable: Lazy<ProgressBar>
    private lateinit var seekBarListener: SeekBar.OnSeekBarChangeListener
    private lateinit var editEventListener: EditEventListener
    private lateinit var panelListener: MultiLayerPanel.ActionListener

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
        page.onActionClick()
    }

    private fun onDiscardDialogClick(page: MultiLayerPage, dialog: DialogInterface?, which: Int) {
        page.onDiscardConfirmed()
    }

    private fun hideProgress(multiPageActivity: MultiLayerPage) {
        // This uses hideIfShown, while dismissProgress uses hideFragment, so the two close the
        // dialog through different DialogManager calls.
        DialogManager.getInstance().hideIfShown(multiPageActivity.activity)
    }

    private fun ignoreError(it: Throwable) {
    }

    private fun onLeaveDialogClick(page: MultiLayerPage, dialog: DialogInterface?, which: Int) {
        page.onLeaveConfirmed()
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

        fun onSaveBegin(type: PhotoClip.Type, page: MultiLayerPage, subscription: au.b_2) {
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
            return MakeupStateManager.SessionHelperScope.getSession().getImageState().getBuffer().toBitmap()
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
    }

}
