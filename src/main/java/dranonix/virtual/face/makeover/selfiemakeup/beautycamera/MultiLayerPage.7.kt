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
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import base.BaseEditFragment
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import com.torletro.youperfect.pfphotoedit.EditErrorHandler
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView
import com.torletro.youperfect.pfphotoedit.PhotoClip
import com.torletro.youperfect.pfphotoedit.TextureRectangle
import com.torletro.youperfect.setting.PhotoQuality
import com.torletro.youperfect.utility.CommonUtils
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel
import com.torletro.youperfect.widgetpool.panel.addphotopanel.util.AnimationParam
import com.google.common.base.Optional
import com.google.common.base.Stopwatch
import com.perfectcorp.model.Model
import com.pf.common.utility.Log
import common.AppContextProvider
import app.dialog.DialogManager
import app.dialog.ScreenListener
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import helper.AnimationScreenshotHelper
import listener.EditEventListener
import loading.LoadingDialog
import toast.ToastHelper
import app.ui.AnimatedEffectFragment
import ui.CanvasHelper
import app.ui.ViewIds
import util.ActivityUtils
import viewmodel.PhotoStatusViewModel
import widget.LayerPanel
import widget.SliderLevels
import xt.n_2
import xt.u_2
import java.util.concurrent.TimeUnit

class MultiLayerPage : BaseEditFragment() {

	private lateinit var controlsView: View
	private lateinit var sliderPanel: View
	private lateinit var sliderPanelContainer: View
	private lateinit var sliderPanelText: TextView
	private lateinit var sliderPanelValue: TextView
	private lateinit var rotateContainer: View
	private lateinit var animationScreenshotHelper: AnimationScreenshotHelper
	private lateinit var animationHelper: PhotoStatusViewModel
	private var isAddingImage = false
	private var defaultProgress = 0
	private lateinit var layoutParams: RelativeLayout.LayoutParams
	private lateinit var animationPlayContainer: View
	private lateinit var animationTakePhotoView: View
	private lateinit var layerRecordHelper: AnimatedEffectFragment
	private var borderActive = false
	private var eraserRoomActive = false
	private var hasLayers = false

	private var layerPanel: MultiLayerPanel? = null
	private var animationController: LayerPanel? = null
	private var backgroundView: View? = null

	/**
	 * Set to true by handleBundle when file paths arrive, and required by showPanelIfAllowed
	 * before the tutorial button is shown.
	 */
	private var isPreviewReady = false
	private var isInitialized = false
	private var isLoadingImage = false
	/**
	 * A one-shot guard for saveImageAndShowPreview2, which clears it before capturing so that
	 * repeated calls capture only once.
	 */
	private var isShowingTutorial = false
	private var coverLoaded = false
	private var animationMode = false
	private var isFirstLoad = false

	private lateinit var effectSeekBar: SeekBar

	private var canvasHelper: CanvasHelper? = null
	/**
	 * Holds the width and height that adjustAspectRatio computes; saveImageAndShowPreview2 reads
	 * them as the capture size.
	 */
	private val canvasSize: ScreenListener
	private val captureTask: AnimationCaptureTask
	/**
	 * Used as the key for each screenshot job and incremented after each capture, so jobs started
	 * one after another get different keys.
	 */
	private var tabIndex = 0
	private var currentFunctionId = 0
	private var animationEnabled = false
	private val pageLazy: Lazy<Any>

	private val clickListener: View.OnClickListener
	private val seekBarListener: SeekBarListener
	private val animationCallback: EditEventListener
	private val panelListener: MultiLayerPanel.ActionListener
	private val panelCallback: MultiLayerPanel.HostListener

	private val bubbleListener: SliderLevels.SliderListener

	inner class AnimationCaptureTask {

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
							panelListener.enterTextBubble(false)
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

			val pipeline = u_2.G { loadDefaultBitmap() }
					.C { bitmap: Bitmap -> applyCoverImage(bitmap, coverRes, stopwatch) }
					.R(uu.a_2.c())
					.J(zt.a_2.c())
					.r { onCoverLoadFinished() }
					.w { showCoverLoadingDialog() }
					.P({ onPageReady(stopwatch) }, { error ->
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
			// The dialog and toast work is handed to AppContextProvider.runOnUiThread instead of
			// running directly in the error handler.
			AppContextProvider.runOnUiThread { showLoadError(error) }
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
			ToastHelper.show(messageId)
			leaveRoom()
		}

		/**
		 * Does nothing if the activity is no longer alive. The third argument is true only when
		 * the page is initialized and no image is loading.
		 */
		fun showPanelIfAllowed() {
			if (ActivityUtils.isAlive(activity)) {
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
						.Q(uu.a_2.c())
						.L { bitmap: Bitmap -> saveScreenshotImage(bitmap) }
						.Q(zt.a_2.c())
						.s { onScreenshotSaved(tab) }
						.c0({ bitmap -> showScreenshotPreview(bitmap) }, { error -> logSaveError(error) })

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
			val saveStart = n_2.V0(sources) { arrays -> applyPhotoBitmaps(layerId, addCount, type, animationParamJson, stickerId, showTip, arrays) }
					.K0(uu.a_2.c())
					.y0(zt.a_2.c())

			// onSaveBegin receives the job's disposable and the clip type, and onSaveEnd runs when
			// the job ends. On success onSaveSuccess runs; errors are only logged.
			val monitored = saveStart
					.O { disposable -> onSaveBegin(disposable, type) }
					.I { onSaveEnd() }

			monitored.G0({ onSaveSuccess(showTip) }, { error -> logAddImageError(error) })
		}

		fun createImageSources(paths: List<String>): ArrayList<n_2<Optional<Bitmap>>> {
			val imageCount = paths.size
			// Each image is limited to half the multilayer texture size; for a size of 4096,
			// maxLength is 2048.
			val maxLength = PhotoQuality.getMaxTextureSize(PhotoQuality.TextureType.MULTILAYER) / 2
			val sources = ArrayList<n_2<Optional<Bitmap>>>()

			for (i in 0 until imageCount) {
				sources.add(decodeImageOptional(paths[i], maxLength))
			}
			return sources
		}

		fun decodeImageOptional(imagePath: String, maxLength: Int): n_2<Optional<Bitmap>> {
			// The decodeImage call for one path is wrapped in a lambda and returned without being
			// called here.
			return n_2.g0 { decodeImage(imagePath, maxLength) }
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

			u_2.K(paths)
					.L { animationImagePaths: List<String> -> addAnimationStickers(animationParamJson, layerId, type, showTip, guid, featurePoints, addCount, animationImagePaths) }
					.e0(uu.a_2.d())
					.Q(zt.a_2.c())
					.s { finishAddingAnimation(asyncLoadDialog) }
					.c0({ success -> onAddAnimationResult(showTip, success, type, featurePoints) }, { error -> onAddAnimationError(error) })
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

	companion object {
		/**
		 * Reads maxPhotoAnimationLimitCount.value on every access; nothing is stored.
		 */
		val currentIndex: Int
			get() = maxPhotoAnimationLimitCount.value
	}

}
