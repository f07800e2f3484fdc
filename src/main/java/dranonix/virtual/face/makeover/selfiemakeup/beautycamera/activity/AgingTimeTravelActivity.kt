/*
 * Shows a waiting screen while an aging result is made from a cropped photo. It decodes the
 * smoothed photo into the center image, starts the view model's aging run and plays a year seek
 * bar animation under a hint text. Three view-model streams drive the screen: a database item
 * whose inner LiveData supplies a looping background video, a downloaded flag that updates the
 * hint and forwards the same intent to the preview screen after a short delay, and a failure
 * stream that maps the error to a dialog. Views are fetched through a per-activity cache.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.makeramen.roundedimageview.RoundedImageView
import com.pf.common.downloader.MultiPartTaskManager
import com.pf.common.network.RequestTask
import com.pf.common.utility.Log
import com.pf.common.utility.NetworkUtils
import com.pf.common.utility.VideoScaleTypeUtils
import dorremex.DorreMexItem
import aging.viewmodel.AgingTimeTravelViewModelFactory
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AiAgingUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.AgingTimeTravelViewModel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.TextureVideoView
import provider.AppContextProvider
import util.ActivityUtils
import util.DimenUtils
import util.StringUtils
import widget.YearSeekBar
import widget.dialogs.AlertDialog
import java.net.SocketTimeoutException

class AgingTimeTravelActivity : BaseFragmentActivity() {

    /**
     * Set only when the download stream reports true; navigateToPreview checks it, so the delayed
     * post does nothing unless a result exists.
     */
    var resultDownloaded = false

    /**
     * Read from the launching intent and handed on to the preview under the same extra key.
     */
    var fromAgingCam: Boolean = false

    /**
     * Backing map for findCachedViewById, keyed by view id; only non-null lookups are stored.
     */
    val viewCache = mutableMapOf<Int, View>()

    val centerImage by lazy {
        findViewById<RoundedImageView>(R.id.timeTravelCenterImage)
    }

    /**
     * Built on first access from a factory over DorreMexRepository and the application;
     * ViewModelProvider keeps one instance per activity scope, including across configuration
     * changes.
     */
    val viewModel by lazy {
        AgingTimeTravelViewModelFactory(
            DorreMexRepository,
            application
        )
            .let {
                ViewModelProvider(this, it).get(AgingTimeTravelViewModel::class.java)
            }
    }

    /**
     * Stays empty when the extra is absent, and an empty path means aging is started neither here
     * nor on retry.
     */
    var cropImagePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_aging_time_travel)

        // Comparing with true turns a null intent or missing extra into false.
        fromAgingCam = intent?.getBooleanExtra("IS_FROM_AGING_CAM", false) == true

        cropImagePath = intent?.getStringExtra("aging_crop_image") ?: ""

        val skinSmoothImage = intent?.getStringExtra("aging_crop_skinsmooth_image") ?: ""

        // BitmapFactory returns null for an empty or unreadable path, which leaves the center
        // image without a bitmap.
        val bitmap = BitmapFactory.decodeFile(skinSmoothImage)

        centerImage.setImageBitmap(bitmap)

        // Observers are attached before startAging, so results from this run reach the handlers.
        observeViewModel()

        if (!StringUtils.isEmpty(cropImagePath)) {
            viewModel.startAging(cropImagePath)
        }
    }

    /**
     * Each callback passes the activity to a private handler. itemFromDb yields a LiveData that
     * holds another LiveData, so observeItemData attaches a second observer to the inner one.
     */
    fun observeViewModel() {

        viewModel.run {
            itemFromDb().observe(this@AgingTimeTravelActivity, Observer {
                observeItemData(this@AgingTimeTravelActivity, it)
            })

            agingResponseDownloaded().observe(this@AgingTimeTravelActivity, Observer {
                onAgingResultDownloaded(this@AgingTimeTravelActivity, it)
            })

            agingResponseFailed().observe(this@AgingTimeTravelActivity, Observer {
                onAgingFailed(this@AgingTimeTravelActivity, it)
            })
        }
    }

    /**
     * The animation is only paused here; onResume prepares it and plays it again.
     */
    override fun onPause() {
        super.onPause()
        (findCachedViewById(R.id.yearSeekBar) as YearSeekBar).pauseYearAnimation()
    }

    override fun onResume() {
        super.onResume()

        // The set passes false, so each child keeps its own interpolator. Over 500 ms the hint
        // fades in and slides up by t20dp. The listener replays this same set object.
        AnimationSet(false).also { scaleHintAnimation ->
            AlphaAnimation(0f, 1f).apply {
                duration = 500
                scaleHintAnimation.addAnimation(this)
            }

            val translateTitleAnimation = TranslateAnimation(0f, 0f, DimenUtils.getDimension(R.dimen.t20dp), 0f).apply {
                duration = 500
                scaleHintAnimation.addAnimation(this)
            }

            (findCachedViewById(R.id.timeTravelHint) as TextView).startAnimation(scaleHintAnimation)

            // The flag is copied into the listener's constructor, and the listener keeps its own
            // copy. Each resume installs a new listener that starts with true.
            run {
                var isFirstTravel = true

                (findCachedViewById(R.id.yearSeekBar) as YearSeekBar).setonYearAnimationSeekBarChangeListener(
                    AnimationStateListener(
                        isFirstTravel,
                        this,
                        scaleHintAnimation
                    )
                )
                (findCachedViewById(R.id.yearSeekBar) as YearSeekBar).prepareYearAnimation()
                (findCachedViewById(R.id.yearSeekBar) as YearSeekBar).playYearAnimation()
            }
        }

    }

    /**
     * Changes the hint text on a first travel and replays the shared hint animation.
     */
    private class AnimationStateListener(private var isFirstTravel: Boolean,
                                                 private val activity: AgingTimeTravelActivity,
                                                 private val scaleHintAnimation: AnimationSet) :
            YearSeekBar.OnYearAnimationSeekBarChangeListener {

        /**
         * The first forward travel sets the text and clears the flag, so later forward moves leave
         * the hint as it is.
         */
        override fun onTravelForward() {
            if (isFirstTravel) {
                (activity.findCachedViewById(R.id.timeTravelHint) as TextView).text = activity.getString(R.string.aging_traveling_through_time)
                (activity.findCachedViewById(R.id.timeTravelHint) as TextView).startAnimation(scaleHintAnimation)
                isFirstTravel = false
            }
        }

        override fun onTravelBackward() {
            if (isFirstTravel) {
                (activity.findCachedViewById(R.id.timeTravelHint) as TextView).text = activity.getString(R.string.aging_going_back_to_the_past)
                (activity.findCachedViewById(R.id.timeTravelHint) as TextView).startAnimation(scaleHintAnimation)
            }
        }

        /**
         * Replays the animation on whatever text the hint holds at that moment.
         */
        override fun onTravelRestart() {
            (activity.findCachedViewById(R.id.timeTravelHint) as TextView).startAnimation(scaleHintAnimation)
        }
    }

    /**
     * Reuses the incoming intent, so the crop-image extras reach the preview too. The liveness
     * check covers the delayed call arriving after the activity has gone. finish drops this screen
     * from the back stack.
     */
    fun navigateToPreview() {
        if (resultDownloaded && ActivityUtils.isActivityAlive(this)) {
            this.intent.setClass(this, AgingPreviewActivity::class.java)
            this.intent.putExtra("IS_FROM_AGING_CAM", fromAgingCam)
            startActivity(this.intent)
            finish()
        }
    }

    /**
     * Each inner LiveData gets its own observer, bound to the activity's lifecycle.
     */
    private fun observeItemData(activity: AgingTimeTravelActivity, data: LiveData<DorreMexItem?>) {
        data.observe(activity, Observer {
            showBackgroundVideo(activity, it)
        })
    }

    private fun showBackgroundVideo(activity: AgingTimeTravelActivity, item: DorreMexItem?) {
        Log.debug(TAG, "itemFromDB = $item")

        // A null item shows no video and calls loadTimeTravelItem instead.
        if (item == null) {
            activity.viewModel.loadTimeTravelItem()
        } else {
            val timeTravelVideo = activity.findCachedViewById(R.id.backgroundVideo) as TextureVideoView

            timeTravelVideo.setListener(object : TextureVideoView.VideoListener {
                override fun onVideoPrepared() {
                    Log.debug(TAG, "onVideoPrepared")
                }

                override fun onVideoError() {
                    Log.debug(TAG, "onVideoError")
                }

                override fun onVideoEnd() {
                    Log.debug(TAG, "onVideoEnd")
                }

                // The static background image stays visible until the first video frame renders,
                // so the screen is never left empty while the video prepares.
                override fun onVideoRenderingStart() {
                    (activity.findCachedViewById(R.id.backgroundImage) as ImageView).visibility = View.GONE
                }
            })

            timeTravelVideo.visibility = View.VISIBLE

            // The stored path is parsed as a URI, and the video then plays in a loop with
            // center-crop scaling.
            timeTravelVideo.setVideoUri(AppContextProvider.getApplicationContext(), Uri.parse(item.timeTravelVideoPath))

            timeTravelVideo.setScaleType(VideoScaleTypeUtils.ScaleType.CENTER_CROP)
            timeTravelVideo.setLooping(true)
            timeTravelVideo.start()
        }
    }

    /**
     * A false value is only logged.
     */
    private fun onAgingResultDownloaded(activity: AgingTimeTravelActivity, b: Boolean) {
        Log.debug(TAG, "isAgingResponseDownloaded = $b")

        if (b) {
            activity.resultDownloaded = true

            (activity.findCachedViewById(R.id.timeTravelHint) as TextView).text = activity.getString(R.string.aging_your_aging_results_are_ready)
            (activity.findCachedViewById(R.id.yearSeekBar) as YearSeekBar).clearAnimation()

            // The 500 ms delay leaves the ready text on screen briefly; navigateToPreview checks
            // the flag and liveness again when it runs.
            AppContextProvider.postDelayed(Runnable {
                activity.navigateToPreview()
            }, 500)

        }
    }

    /**
     * Checks run in this order. No network shows the retry dialog whatever the error is. An upload
     * exception shows its own message. A request exception with code 504 gets message5, a
     * socket-timeout cause gets message6, and anything else gets message7. Other non-null errors
     * get message6 only for a download error that wraps a timeout, and message7 otherwise. A null
     * error while online shows nothing. For example, a RequestTaskException with code 504 and a
     * SocketTimeoutException cause gets message5, because the code is tested first.
     */
    private fun onAgingFailed(activity: AgingTimeTravelActivity, e: Throwable?) {
        Log.debug(TAG, "isAgingResponseFailed = $e")

        if (!NetworkUtils.isNetworkConnected()) {
            activity.showNetworkError()
        } else if (e is AiAgingUtils.AgingUploadException) {
            activity.showErrorDialog(e.message)

        } else if (e is RequestTask.RequestTaskException) {
            when {
                e.errorCode == 504 -> {
                    activity.showErrorDialog(AppContextProvider.getApplicationContext().getString(R.string.aging_error_message5))
                }
                e.cause is SocketTimeoutException -> {
                    activity.showErrorDialog(AppContextProvider.getApplicationContext().getString(R.string.aging_error_message6))
                }
                else -> {
                    activity.showErrorDialog(AppContextProvider.getApplicationContext().getString(R.string.aging_error_message7))
                }
            }

        } else if (e != null) {
            // Walks two levels of the cause chain: the error's cause must be a
            // DownloadErrorException whose own cause is a SocketTimeoutException.
            if ((e.cause is MultiPartTaskManager.DownloadErrorException) && ((e.cause as MultiPartTaskManager.DownloadErrorException).cause is SocketTimeoutException)) {
                activity.showErrorDialog(AppContextProvider.getApplicationContext().getString(R.string.aging_error_message6))
            } else {
                activity.showErrorDialog(AppContextProvider.getApplicationContext().getString(R.string.aging_error_message7))
            }
        }
    }

    /**
     * Both OK and any dismissal finish the activity, so every error dialog ends this screen. A
     * null message is shown as empty text.
     */
    fun showErrorDialog(failureMessage: String?) {
        AlertDialog.Builder(this)
                .withoutTitle()
                .setMessage(failureMessage ?: "")
                .setPositiveButton(R.string.dialog_Ok, DialogInterface.OnClickListener { dialog, which ->
                    finish()
                })
                .setOnDismissListener {
                    finish()
                }
                .show()
    }

    fun showNetworkError() {
        // The flag lets the dismiss listener tell a retry apart from other dismissals. OK and
        // plain dismissal finish the screen, while retry keeps it and starts aging again.
        var isRetryClicked = false

        AlertDialog.Builder(this)
                .withoutTitle()
                .setMessage(R.string.network_not_available)
                .setPositiveButton(R.string.dialog_Ok, DialogInterface.OnClickListener { dialog, which ->
                    finish()
                })
                .setNegativeButton(R.string.more_retry, DialogInterface.OnClickListener { dialog, which ->
                    if (!StringUtils.isEmpty(cropImagePath)) {
                        viewModel.startAging(cropImagePath)
                    }
                    // Recorded so the dismiss listener skips finish.
                    isRetryClicked = true
                })
                .setOnDismissListener {
                    if (!isRetryClicked) {
                        finish()
                    }
                }
                .show()
    }

    // Looks a view up once and keeps it for later calls
    fun findCachedViewById(id: Int): View? {
        // Found views are stored by id, so later calls skip findViewById. An id that is not found
        // is not stored and is searched again on the next call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


    companion object {
        /**
         * Tag for every debug log line in this activity.
         */
        private const val TAG = "AgingTimeTravelActivity"
    }
}
