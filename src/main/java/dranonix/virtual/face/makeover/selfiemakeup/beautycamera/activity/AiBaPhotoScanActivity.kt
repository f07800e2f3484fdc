/*
 * Shows a chosen photo with a looping scan animation while the face in it is detected, cropped,
 * saved and uploaded, then opens AiBaResultPageActivity once a response with recommended looks
 * arrives. onCreate either shows the consultation BIPA announcement first or goes straight to
 * init, which prepares VenusHelper, binds the views and starts processing the photo.
 * processAndUpload passes the bitmap through FaceRectCallable, the shared FaceCropper and
 * TempFileUploader. Its callbacks set imageProcessed and avatarResult, which the animation
 * listener reads to stop looping and navigate. Failures end in a dialog whose dismissal resets
 * AiBaRepository and finishes the activity.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.ImageView

import androidx.annotation.StringRes

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.torletro.youcammakeup.jniproxy.UIImageOrientation
import com.torletro.youcammakeup.kernelctrl.VenusHelper
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper
import com.pf.common.utility.Log

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationBipaAnnounceDialogFragment
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.ConsultationBipaDataModel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.debug.MemoryDumper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CameraCapabilityHelper

import com.bumptech.glide.request.target.Target

import app.ui.BaseDialogFragment

import login.LoginFlow

import java.io.IOException
import java.net.SocketTimeoutException

import utils.ActivityUtils
import utils.CollectionUtils
import utils.StringUtils2

import aiba.AiBaRepository

import w.dialogs.AlertDialog

import network.UploadForAIBAResponse

import io.reactivex.Single

import rx.ErrorHandlers

class AiBaPhotoScanActivity : BaseFragmentActivity() {
    /**
     * Read from the AI_BA_BACK_TO_CAMERA extra. When true, leaving by the back path or by the
     * error dialog's OK button also starts AiBaCameraActivity.
     */
    private var backToCamera: Boolean = false
    /**
     * Set only by a successful upload whose response has recommended looks. navigateToResult does
     * nothing while it is null.
     */
    private var avatarResult: UploadForAIBAResponse? = null

    /**
     * Turns true when the upload chain delivers any response, including null or look-less ones
     * that end in an error dialog. The scan animation keeps repeating until then.
     */
    private var imageProcessed = false

    /**
     * All of these lateinit views are assigned in bindViews. Touching any of them before init has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var photoImageView: ImageView
    private lateinit var backButton: View
    private lateinit var defaultWatermark: View
    private lateinit var brandWatermark: ImageView
    private lateinit var scanFaceAnimation: LottieAnimationView

    /**
     * Also passed to the BIPA announcement dialog as its second callback, so leaving from that
     * dialog follows the same camera-or-finish rule.
     */
    override fun handleBackPress() {
        if (backToCamera) {
            launchCameraActivity()
        }
        finish()
    }

    /**
     * Does nothing once the activity is no longer alive. It returns early when manager.isDestroyed is
     * true, or when manager.isStateSaved is true after the transaction is begun. Any fragment already
     * registered under the same tag is handed to transaction.remove before the new dialog is shown on a
     * back-stack transaction.
     */
    private fun showDialogFragment(fragment: BaseDialogFragment, tag: String) {
        if (ActivityUtils.of(this).isAlive()) {
            val manager = supportFragmentManager
            if (manager.isDestroyed) {
                return
            }
            val transaction = manager.beginTransaction()
            manager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            if (manager.isStateSaved) {
                return
            }
            transaction.addToBackStack(null)
            fragment.show(transaction, tag)
        }
    }

    /**
     * Both exits end the activity. The OK button may relaunch the camera first, and dismissal
     * clears AiBaRepository before finishing.
     */
    private fun showErrorDialog(@StringRes errorMessage: Int) {
        if (ActivityUtils.of(this).isAlive()) {
            val dialog = AlertDialog.Builder(this)
                .withoutTitle()
                .setPositiveButton(R.string.dialog_Ok) { di, i ->
                    if (backToCamera) {
                        launchCameraActivity()
                    }
                    finish()
                }
                .setMessage(errorMessage)
                .create()

            // Within this activity, AiBaRepository.reset() is reached only from this listener, so
            // a plain back press leaves the stored photo and result in the repository.
            dialog.setOnDismissListener {
                AiBaRepository.reset()
                finish()
            }

            dialog.show()
        }
    }

    private fun launchCameraActivity() {
        startActivity(Intent(this, AiBaCameraActivity::class.java))
        // Zero resource ids turn off the enter and exit transition animations.
        overridePendingTransition(0, 0)
    }

    /**
     * The animation drives navigation. On every repeat the listener checks imageProcessed, and
     * while it is false it calls scanFaceAnimation.resumeAnimation(). Once it is true, the animation is
     * cancelled and onAnimationCancel calls navigateToResult. The result page therefore opens at
     * the first repeat after processing ends, not at the moment it ends.
     */
    private fun startScanAnimation() {
        scanFaceAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator?) {
                if (imageProcessed) {
                    animation?.cancel();
                } else {
                    scanFaceAnimation.resumeAnimation();
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                navigateToResult()
            }
        })
        scanFaceAnimation.setVisibility(View.VISIBLE)
        scanFaceAnimation.playAnimation()
    }

    /**
     * Needs a live activity, a stored avatarResult, a non-empty recommendedLooks list and a
     * non-empty avatarImagePath all at once. If any is missing it returns and the screen stays
     * open. For example, after a null response it is the error dialog that closes the screen.
     */
    private fun navigateToResult() {
        if (ActivityUtils.of(this).isAlive()) {
            val response = avatarResult

            if (response != null) {
                if (CollectionUtils.isEmpty(response.recommendedLooks()) || TextUtils.isEmpty(avatarImagePath)) {
                    return
                }

                // The avatar path comes from FaceCropper.saveAvatar. The original image path and
                // the sample flag are copied from this activity's own intent, defaulting to null
                // and false.
                val resultIntent = Intent(this, AiBaResultPageActivity::class.java)
                    .putExtra("AI_BA_AVATAR_IMAGE_PATH", avatarImagePath)
                    .putExtra("AI_BA_IMAGE_PATH", intent.getStringExtra("AI_BA_IMAGE_PATH"))
                    .putExtra("AI_BA_IS_SAMPLE_PHOTO", intent.getBooleanExtra("AI_BA_IS_SAMPLE_PHOTO", false))

                startActivity(resultIntent)
                finish()
            }
        }
    }

    /**
     * A null or empty brand URI selects the default watermark. Otherwise the brand image is loaded
     * from the URI and the default is hidden, so exactly one of the two views is visible.
     */
    private fun updateWatermark() {
        val remoteUrl = QuickLaunchPreferenceHelper.Consultation.getBrandWatermarkUri()
        val shouldUseDefault = TextUtils.isEmpty(remoteUrl)

        if (!shouldUseDefault) {
            brandWatermark.setImageURI(Uri.parse(remoteUrl))
            brandWatermark.setVisibility(View.VISIBLE)
            defaultWatermark.setVisibility(View.GONE)
        } else {
            brandWatermark.setVisibility(View.GONE)
            defaultWatermark.setVisibility(View.VISIBLE)
        }
    }

    private fun readBackToCameraExtra() {
        // With no intent, backToCamera keeps its false default.
        if (intent != null) {
            backToCamera = intent.getBooleanExtra("AI_BA_BACK_TO_CAMERA", false)
        }
    }

    /**
     * Views are assigned before updateWatermark and loadPhotoImage. Loading can reach
     * processAndUpload, which uses scanFaceAnimation.
     */
    private fun bindViews() {
        photoImageView = findViewById(R.id.photoImageView)
        backButton = findViewById(R.id.backButton)
        defaultWatermark = findViewById(R.id.consultation_watermark)
        brandWatermark = findViewById(R.id.consultation_watermark_with_brand)
        scanFaceAnimation = findViewById(R.id.scanFaceAnimation)
        updateWatermark()
        loadPhotoImage()
    }

    /**
     * bindViews must run before bindBackButton, because backButton is a lateinit field assigned
     * there. init is called either from onCreate or from the BIPA flow.
     */
    private fun init() {
        initVenus()
        bindViews()
        bindBackButton()
    }

    /**
     * Initializes VenusHelper with CameraCapabilityHelper's capability inside a chain handed to
     * addDisposable. FaceCropper.detectFaceRect later goes through VenusHelper.getFaceDetector().
     */
    private fun initVenus() {
        addDisposable(xt.a_2.D {
            VenusHelper.getInstance()
                .initialize(CameraCapabilityHelper.getCapability())
        }
            .R(io.reactivex.schedulers.Schedulers.io())
            .P(eu.RxHandlers.NO_ACTION, ErrorHandlers.DEFAULT))
    }

    /**
     * There are two sources, tried in order: a bitmap already held by AiBaRepository, or else the
     * AI_BA_IMAGE_PATH extra loaded through Glide. With neither (no bitmap and a null or empty
     * path), nothing is shown and neither processing nor the animation starts.
     */
    private fun loadPhotoImage() {
        val bitmap = AiBaRepository.getPhotoBitmap()
        if (bitmap != null) {
            photoImageView.setImageBitmap(bitmap)
            Globals.postOnMainThread {
                processAndUpload(bitmap)
            }
            return
        }

        if (intent != null) {
            val path = intent.getStringExtra("AI_BA_IMAGE_PATH")
            if (!TextUtils.isEmpty(path)) {
                val requestBuilder = Glide
                    .with(this)
                    .asBitmap()
                    .load(path)
                    .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                    .listener(object : com.bumptech.glide.request.RequestListener<Bitmap> {
                        // On a failed load the error is only logged. processAndUpload is never
                        // called, so no animation, upload or dialog follows.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            Log.error("AiBaPhotoScanActivity", "load image failed: ", e)
                            return false
                        }

                        // A null resource is skipped, so processing starts only for a decoded
                        // bitmap.
                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            Log.info("AiBaPhotoScanActivity", "load image success")
                            resource?.let { processAndUpload(it) }
                            return false
                        }

                    })
                requestBuilder.into(photoImageView)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_ba_photo_scan)
        readBackToCameraExtra()
        val noNeedToShowBipa = intent?.getBooleanExtra("CONSULTATION_AI_BA_NO_NEED_TO_SHOW_BIPA", false)
            ?: false
        // A null intent counts as not having the CONSULTATION_AI_BA_NO_NEED_TO_SHOW_BIPA flag.
        // readBackToCameraExtra has already run, so handleBackPress from the BIPA dialog sees the
        // right backToCamera value.
        if (QuickLaunchPreferenceHelper.Consultation.isEnabled() && !noNeedToShowBipa) {
            showConsultationBipaIfNeeded()
        } else {
            init()
        }
    }

    override fun onDestroy() {
        // Clears the BIPA active flag under the same consultation-enabled condition that onCreate
        // uses to choose the BIPA flow.
        if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            ConsultationBipaDataModel.setActive(false)
        }
        super.onDestroy()
    }

    /**
     * Starts the scan animation first, then runs the pipeline. It detects the face, rejects empty
     * rects, saves the avatar crop, expands the rect and requires a large face. It then crops to
     * OUTPUT_IMAGE_SIZE, writes the crop to a file and uploads it. Every rejection throws
     * PreProcessedImageException, which is an IOException, and ends in the error callback.
     */
    private fun processAndUpload(bitmap: Bitmap) {
        startScanAnimation()
        addDisposable(Single.fromCallable(FaceRectCallable(bitmap))
            .map { faceRect ->
                if (faceRect.isEmpty) {
                    throw PreProcessedImageException("Pre-ProcessImage failed!")
                }
                // saveAvatar runs before the size check, so avatarImagePath is overwritten even
                // for a face that is then rejected as too small.
                faceCropper.saveAvatar(bitmap, faceRect)
                // The size check uses the expanded rect. Away from the image edges, a 150x150 face
                // grows by 13 to 163 wide and passes. A 147x147 face grows by 12 to only 159 wide
                // and fails.
                val expendedFaceRect = faceCropper.expandRect(bitmap.width, bitmap.height, faceRect)
                if (!faceCropper.isLargeFace(expendedFaceRect)) {
                    throw PreProcessedImageException("Pre-ProcessImage failed!")
                }
                expendedFaceRect
            }
            .map { expendedFaceRect ->
                faceCropper.cropFaceBitmap(bitmap, expendedFaceRect)
                    ?: throw PreProcessedImageException("Pre-ProcessImage failed!")
            }
            .map {
                // Pairs the crop with Exporter.ExportType.DEFAULT, the input shape that saveToFile
                // takes.
                Pair.create(it, Exporter.ExportType.DEFAULT)
            }
            .map(
                // write the face image to a file
                Globals.getInstance().getImageProcessor().saveToFile
            )
            .flatMap(
                // upload the file, then delete it
                TempFileUploader()
            )
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                {
                    Log.info("AiBaPhotoScanActivity", "process and upload image success with response: $it")
                    // Set before the checks, so null or look-less responses also stop the
                    // animation at its next repeat. navigateToResult then finds no avatarResult,
                    // and the dialog ends the screen.
                    imageProcessed = true
                    // A null response maps to the face message. A non-empty recommendedLooks list
                    // is stored both here and in AiBaRepository. An empty list maps to the
                    // no-looks message.
                    if (it == null) {
                        showErrorDialog(R.string.ai_ba_face_incorrect_message)
                    } else if (!CollectionUtils.isEmpty(it.recommendedLooks())) {
                        avatarResult = it
                        AiBaRepository.setResult(it)
                    } else {
                        showErrorDialog(R.string.ai_ba_no_look_recommendations_message)
                    }
                },
                {
                    Log.error("AiBaPhotoScanActivity", "process and upload image failed: ", it)
                    // For example, a PreProcessedImageException with the network up gives
                    // ai_ba_face_incorrect_message. Any failure while offline, or one whose cause
                    // is a SocketTimeoutException, gives network_not_available. Only the cause is
                    // inspected, not the error itself. imageProcessed stays false on this path.
                    showErrorDialog(
                        if (YMKNetworkAPI.isNetworkAvailable() && it.cause !is SocketTimeoutException) {
                            R.string.ai_ba_face_incorrect_message
                        } else {
                            R.string.network_not_available
                        }
                    )
                }
            ))
    }

    /**
     * When MemoryDumper is enabled, the announcement is skipped and init runs at once. Otherwise
     * it starts LoginFlow and shows a busy indicator, which is closed in the s block. It then
     * loads the BIPA pages for the stored country code, BIPA id and brand id. The resulting pair
     * (web URL first, privacy page path second) decides whether the announcement appears.
     */
    private fun showConsultationBipaIfNeeded() {
        if (MemoryDumper.isEnabled()) {
            init()
            return
        }

        if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            LoginFlow().execute(true)
            val closeable = showBusyIndicator()
            addDisposable(
                xt.a_2(Single.fromCallable {
                    ConsultationBipaDataModel.getBipaId()
                }.flatMapCompletable {
                    val countryCode = QuickLaunchPreferenceHelper.getInitResponseCountryCode()
                    val brandId = QuickLaunchPreferenceHelper.Consultation.getBrandId()
                    ConsultationBipaDataModel.loadBipaPages(countryCode, it, brandId)
                }).R(io.reactivex.schedulers.Schedulers.io())
                    .g(
                        ConsultationBipaDataModel.getBipaPageSource()
                    )
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate { closeable.close() }
                    .doOnError {
                        init()
                    }
                    .subscribe(
                        { paths ->
                            val webUrl = paths.first
                            val bipaPath = paths.second
                            // If either part is empty there is nothing to announce, and init runs
                            // directly.
                            if (StringUtils2.isEmpty(webUrl) || StringUtils2.isEmpty(bipaPath)) {
                                init()
                            } else {
                                // The first callback runs init and the second runs
                                // handleBackPress, so the photo is processed only through the
                                // first.
                                val fragment = ConsultationBipaAnnounceDialogFragment(
                                    { init() },
                                    { handleBackPress() }
                                )
                                val bundle = Bundle()
                                bundle.putString("WebViewFragment_PARAM_WEB_URL", webUrl)
                                bundle.putString("bipa_privacy_page_path", bipaPath)
                                fragment.arguments = bundle
                                showDialogFragment(fragment, "BipaAnnounceFragment")
                            }
                        },
                        { e ->
                            Log.error("AiBaPhotoPickerActivity", "Consultation bipa error!", e)
                        }
                    )
            )
        }
    }

    private fun bindBackButton() {
        // The handler is wrapped by clickGuard() and ignores clicks once the activity is no longer
        // alive.
        backButton.setOnClickListener(
            clickGuard().wrap {
                if (ActivityUtils.of(this).isAlive()) {
                    handleBackPress()
                }
            }
        )
    }

    companion object {
        /**
         * The shorter face side must exceed this value, and the shorter side of the uploaded crop
         * is scaled to exactly this value.
         */
        private const val OUTPUT_IMAGE_SIZE = 160
        /**
         * Shared with FaceRectCallable. Its only state change is writing the companion's
         * avatarImagePath.
         */
        internal val faceCropper = FaceCropper()
        /**
         * Lives in the companion, so it outlives a single activity instance. Written by saveAvatar
         * and read by navigateToResult; an empty value blocks navigation.
         */
        private var avatarImagePath = ""
    }

    /**
     * Extending IOException puts every pre-processing rejection on the same error path as I/O
     * failures in the upload chain.
     */
    class PreProcessedImageException(errorMsg: String) : IOException(errorMsg)

    internal class FaceCropper {

        /**
         * Runs the detector at zero rotation on a buffer wrapping the bitmap, and returns null
         * when no face is found. Otherwise the rect comes from the first face in the returned
         * list, and any other faces are ignored.
         */
        fun detectFaceRect(image: Bitmap): Rect? {
            val imageBufferWrapper = ImageBufferWrapper(image)
            val faces = VenusHelper.getFaceDetector().detectFaces(
                imageBufferWrapper,
                UIImageOrientation.ImageRotate0
            )
            return if (CollectionUtils.isEmpty(faces))
                null
            else faces[0].faceRect().or(
                Rect()
            )
        }

        /**
         * Builds a square around the face whose side is twice the face's longer edge, with more
         * padding above than below, then clamps it to the image. A 200x300 face gives ratioX 200,
         * ratioY 180 and ratioBottom 120, so the crop is 600x600. A 300x200 face gives ratioX 150,
         * ratioY 230 and ratioBottom 170, again 600x600. Clamping at the edges can make the crop
         * smaller and non-square.
         */
        fun saveAvatar(image: Bitmap, faceRect: Rect) {
            val imageW = image.width
            val imageH = image.height
            val faceWidth = faceRect.width()
            val faceHeight = faceRect.height()
            var ratioX: Float
            var ratioY: Float
            var ratioBottom: Float
            if (faceWidth > faceHeight) {
                //横图
                ratioX = 1.0f * faceWidth
                ratioX = (ratioX + 0.5f).toInt().toFloat()
                // This is integer division, so an odd difference drops its half: a 301x200 face
                // gives 50.
                ratioBottom = ((faceWidth - faceHeight) / 2).toFloat()
                ratioY = ratioX
                ratioX = 0.5f * ratioX
                ratioBottom += ratioY * 0.4f
                ratioY = 0.6f * ratioY + ((faceWidth - faceHeight) / 2).toFloat()
            } else {
                //竖图
                ratioX = ((faceHeight - faceWidth) / 2).toFloat()
                ratioY = 1.0f * faceHeight
                ratioY = (ratioY + 0.5f).toInt().toFloat()
                ratioX += 0.5f * ratioY
                ratioBottom = 0.4f * ratioY
                ratioY = 0.6f * ratioY
            }
            var left = (faceRect.left.toFloat() - ratioX).toInt()
            if (left < 0) {
                left = 0
            }
            var top = (faceRect.top.toFloat() - ratioY).toInt()
            if (top < 0) {
                top = 0
            }
            var right = (faceRect.right.toFloat() + ratioX).toInt()
            if (right > imageW) {
                right = imageW
            }
            var bottom = (faceRect.bottom.toFloat() + ratioBottom).toInt()
            if (bottom > imageH) {
                bottom = imageH
            }
            val avatarR = Rect(left, top, right, bottom)
            val outputBitmap = Bitmap.createBitmap(
                image,
                avatarR.left,
                avatarR.top,
                avatarR.width(),
                avatarR.height()
            )

            // The clamped region is cut from the original bitmap. The path returned by
            // AiBaRepository.saveAvatar replaces the shared avatarImagePath.
            avatarImagePath = AiBaRepository.saveAvatar(outputBitmap)
        }

        /**
         * Returns null for faces that fail isLargeFace. Otherwise it draws the rect's pixels,
         * scaled with bitmap filtering, into a new bitmap sized by scaledSize in the source's
         * config. For example, a 434x485 rect becomes 160x179.
         */
        fun cropFaceBitmap(src: Bitmap, faceRect: Rect): Bitmap? {
            if (!isLargeFace(faceRect)) {
                return null
            }

            val destR = scaledSize(faceRect)

            val bitmap = Bitmap.createBitmap(
                destR.width(),
                destR.height(),
                src.config!!
            )

            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            canvas.drawBitmap(src, faceRect, destR, paint)
            return bitmap
        }

        /**
         * Grows the rect by 8.7% of each side, split evenly between left and right. Vertically,
         * the top moves up by four halves of the growth and the bottom down by one half; then
         * everything is clamped. Example: a 400x400 face at (100,200) in a 1000x1000 image grows
         * by 34, so extraX and extraY are 17 and extraBottom is 51. The result is
         * (83,132)-(517,617), which is 434x485.
         */
        fun expandRect(imageWidth: Int, imageHeight: Int, faceRect: Rect): Rect {
            val faceWidth = faceRect.width()
            val faceHeight = faceRect.height()
            val expendRatio = 0.087f
            var extraWidth = (faceWidth * expendRatio).toInt()
            var extraHeight = (faceHeight * expendRatio).toInt()
            extraWidth += faceWidth
            extraHeight += faceHeight
            // Capping the grown size at the image size keeps the padding within what the image can
            // supply.
            if (extraWidth > imageWidth) {
                extraWidth = imageWidth
            }
            if (extraHeight > imageHeight) {
                extraHeight = imageHeight
            }
            val extraX = (extraWidth - faceWidth) * 0.5f
            val extraY = (extraHeight - faceHeight) * 0.5f
            val extraBottom = extraY * 3
            var left = (faceRect.left.toFloat() - extraX).toInt()
            if (left < 0) {
                left = 0
            }
            var right = (faceRect.right.toFloat() + extraX).toInt()
            if (right > imageWidth) {
                right = imageWidth
            }
            var top = (faceRect.top.toFloat() - extraY - extraBottom).toInt()
            if (top < 0) {
                top = 0
            }
            var bottom = (faceRect.bottom.toFloat() + extraY).toInt()
            if (bottom > imageHeight) {
                bottom = imageHeight
            }
            return Rect(left, top, right, bottom)
        }

        /**
         * Compares the shorter side with OUTPUT_IMAGE_SIZE using a strict greater-than, and uses
         * the width for a square. A 161x300 rect passes, while 300x160 fails because 160 is not
         * above 160.
         */
        fun isLargeFace(faceRect: Rect): Boolean {
            val faceWidth = faceRect.width()
            val faceHeight = faceRect.height()
            var result = false
            if (faceWidth > faceHeight) {
                if (faceHeight > OUTPUT_IMAGE_SIZE)
                    result = true
            } else {
                if (faceWidth > OUTPUT_IMAGE_SIZE)
                    result = true
            }

            return result
        }

        /**
         * Scales the shorter side to OUTPUT_IMAGE_SIZE and rounds the longer side up with ceil,
         * keeping the aspect ratio. For 434x485, 160/434*485 is 178.8, giving 160x179; a square
         * gives 160x160.
         */
        private fun scaledSize(faceRect: Rect): Rect {
            val faceWidth = faceRect.width()
            val faceHeight = faceRect.height()
            val destWidth: Int
            val destHeight: Int
            if (faceWidth < faceHeight) {
                destWidth = OUTPUT_IMAGE_SIZE
                destHeight = Math.ceil(OUTPUT_IMAGE_SIZE.toDouble() / faceWidth * faceHeight).toInt()
            } else {
                destHeight = OUTPUT_IMAGE_SIZE
                destWidth = Math.ceil(OUTPUT_IMAGE_SIZE.toDouble() / faceHeight * faceWidth).toInt()
            }
            return Rect(0, 0, destWidth, destHeight)
        }
    }
}
