/*
 * Drives the aging landing screen, which plays a looping preview video with an age label laid over
 * it and offers a chooser between photo and live camera entry. Observers set up in onCreate route
 * view model items into showVideoItem and the clicked flag into isClicked. Views are looked up
 * through a per-activity cache. Two one-shot layout listeners size the label and align the
 * chooser's entry containers.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.ActivityHelper
import app.ui.ViewIds
import dorremex.DorreMexItem
import aging.viewmodel.DorreMexViewModelFactory
import dialog.NetworkDialog
import com.pf.common.utility.Log
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKAgingLandingPageEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.DorreMexResponse
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.DorreMexViewModel

class DorreMexActivity : BaseFragmentActivity() {

    /**
     * Built on first access, which happens in observeViewModel during onCreate. ViewModelProvider
     * keeps the same instance for this activity across configuration changes.
     */
    val viewModel: DorreMexViewModel by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) {
        val viewModelFactory =
            DorreMexViewModelFactory(
                DorreMexRepository,
                application,
            )

        ViewModelProvider(this, viewModelFactory)[DorreMexViewModel::class.java]
    }

    val density by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        resources.displayMetrics.density
    }

    /**
     * Holds views by id. Only views that were found get stored, so a missing id is looked up again
     * on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Mirrors the view model's clicked state. startPhotoFlow opens the picker only while it is
     * true.
     */
    private var isClicked: Boolean = false

    override fun checkFeatureAccess() {
        super.checkFeatureAccess()
        if (isFeatureAccessRequired()) {
            ActivityHelper.requestFeatureAccess(this)
        }
    }

    /**
     * The non-local return leaves getOrPut before anything is stored, so a failed lookup yields
     * null and is not cached.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById<View>(viewId) ?: return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aging_home)

        // Observers are attached before the view model's initialize, load and refresh calls. Click
        // listeners are bound last, once the layout is set.
        observeViewModel()

        viewModel.initialize()
        viewModel.loadHomeItem()
        viewModel.refreshHomeData()

        bindClickListeners()
    }

    /**
     * Each LiveData emitted by homeItemData gets its own inner observer tied to this activity's
     * lifecycle. Every item it delivers goes to showVideoItem.
     */
    private fun observeViewModel() {
        // isClicked
        viewModel.clickedState().observe(this) { clicked ->
            isClicked = clicked
        }

        // home item from the database
        viewModel.homeItemData().observe(this) { itemLiveData ->
            itemLiveData.observe(this) { item ->

                showVideoItem(item)

            }
        }
    }

    override fun onResume() {
        super.onResume()

       // Sent on every resume, so coming back from the picker or the camera logs another page
       // view.
       YMKAgingLandingPageEvent.Builder(YMKAgingLandingPageEvent.Operation.PAGE_VIEW).send();
    }

    private fun bindClickListeners() {
        // --- TOP BAR ---
        findViewById<View>(R.id.topToolBarBackBtn).setOnClickListener {
            finish()
        }

        // --- Enter Picker ---
        findViewById<View>(R.id.enterPicker).setOnClickListener {
            startPhotoFlow()
        }

        // --- centerImage ---
        findViewById<View>(R.id.centerImage).apply {
            // The listener detaches itself on its first callback, so the default label layout is
            // applied once.
            addOnLayoutChangeListener(CenterImageLayoutListener(this, this@DorreMexActivity))
        }

        // --- chooseContainer ---
        findViewById<View>(R.id.chooseContainer).apply {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing first keeps alignEntryContainers to a single run. Later layout
                    // passes, including the one its own layout param change causes, do not call it
                    // again.
                    view?.removeOnLayoutChangeListener(this)
                    alignEntryContainers()
                }
            })
        }

        // --- tryItButton ---
        findViewById<View>(R.id.tryItButton).setOnClickListener {
            showChooser()
        }

        // --- barrierView ---
        findViewById<View>(R.id.barrierView).setOnClickListener {
            hideChooser()
        }

        // --- photoEntryClickRegion ---
        findViewById<View>(R.id.photoEntryClickRegion).setOnClickListener {
            startPhotoFlow()
        }

        // --- cameraEntryClickRegion ---
        findViewById<View>(R.id.cameraEntryClickRegion).setOnClickListener{
            YMKAgingLandingPageEvent.Builder(YMKAgingLandingPageEvent.Operation.LIVECAM).send();
            val myIntent = Intent(this@DorreMexActivity, AgingCameraActivity::class.java)
            startActivity(myIntent)
            hideChooser()
        }
    }

    private fun showChooser() {
        (findCachedView(ViewIds.chooseContainer) as ConstraintLayout).visibility = View.VISIBLE
        findCachedView(ViewIds.barrierView)!!.visibility = View.VISIBLE
    }

    private fun hideChooser() {
        (findCachedView(ViewIds.chooseContainer) as ConstraintLayout).visibility = View.GONE
        findCachedView(ViewIds.barrierView)!!.visibility = View.GONE
    }


    /**
     * Compares widths measured after layout. For example, 300 against 280 re-constrains the camera
     * container to the photo one. On a tie, the photo container is the one re-constrained.
     */
    private fun alignEntryContainers() {
        val photoW =
            (findCachedView(ViewIds.photoEntryContainer) as ConstraintLayout).width
        val camW = (findCachedView(ViewIds.cameraEntryContainer) as ConstraintLayout).width

        // constrain the narrower entry container to the wider one
        if (photoW > camW) {
            val camera = findCachedView(ViewIds.cameraEntryContainer) as ConstraintLayout
            val lp = camera.layoutParams as ConstraintLayout.LayoutParams
            lp.startToStart = R.id.photoEntryContainer
            lp.endToEnd = ConstraintLayout.LayoutParams.UNSET
            camera.layoutParams = lp
        } else {
            val photo = findCachedView(ViewIds.photoEntryContainer) as ConstraintLayout
            val lp = photo.layoutParams as ConstraintLayout.LayoutParams
            lp.startToStart = R.id.cameraEntryContainer
            lp.endToEnd = ConstraintLayout.LayoutParams.UNSET
            photo.layoutParams = lp
        }
    }
    /**
     * The PHOTO event is sent on every tap, even when the picker does not open. While isClicked is
     * false, a network dialog shows and the view model retries loading instead.
     */
    private fun startPhotoFlow() {

        YMKAgingLandingPageEvent.Builder(YMKAgingLandingPageEvent.Operation.PHOTO).send();
        if (isClicked) {
            val myIntent =
                ActivityHelper.createLibraryPickerIntent(this@DorreMexActivity, null, LibraryPickerActivity.State("editView"))
            startActivity(myIntent)
            hideChooser()
        } else {
            showNetworkDialog()
            viewModel.retryLoading()
        }
    }

    private fun showVideoItem(fromDb: DorreMexItem?) {
        Log.debug(
            "DorreMexActivity",
            "itemFromDB = $fromDb"
        )

        // With no stored item, the default video is requested from the view model and nothing
        // plays yet.
        if (fromDb == null) {
            requestDefaultVideo()
        } else {
            val video = findCachedView(ViewIds.centerVideo) as VideoView

            video.visibility = View.VISIBLE

            video.setVideoPath(fromDb.landingVideoPath)

            video.setOnPreparedListener { mp: MediaPlayer ->
                mp.setOnInfoListener { _, what, _ ->

                    when (what ) {
                        // The still center image stays visible until the first video frame
                        // renders.
                        MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                            (findCachedView(ViewIds.centerImage) as ImageView).visibility = View.INVISIBLE
                        }
                    }

                    return@setOnInfoListener true
                }

                video.start()

                mp.isLooping = true

                // The size is read once the player is prepared, not when the path is set.
                val videoWidth = video.width
                val videoHeight = video.height

                Log.debug("DorreMexActivity", "centerVideo.width = $videoWidth")
                Log.debug("DorreMexActivity", "centerVideo.height = $videoHeight")

                // Every label writes the same TextView, so the last label in the list sets the
                // final layout.
                fromDb.labelList.forEach { label ->
                    layoutLabel(videoWidth, videoHeight, label)
                }
            }
        }
    }

    private fun showNetworkDialog() {
        NetworkDialog(this).show()
    }

    private fun requestDefaultVideo() {
        viewModel.fetchDefaultVideo()
    }
    /**
     * Turns the label's ratios into pixels. Width and height both scale with videoWidth, and the
     * bottom offset scales with videoHeight. Example: width 1000, height 800, ratios 0.3 width,
     * 0.05 height, 0.1 x offset and 0.2 y offset. That gives labelW 300, labelH 50, right margin
     * 1000-100-300 = 600 and bottom margin 800-160-100 = 540.
     */
    fun layoutLabel(
        videoWidth: Int,
        videoHeight: Int,
        label: DorreMexResponse.CustomLabel
    ) {

        val labelW = videoWidth  * label.widthRatio
        val labelH = videoWidth  * label.heightRatio

        val marginRight  = videoWidth  * label.xOffsetRatio
        val marginBottom = videoHeight * label.yOffsetRatio

        val absRightMargin = videoWidth - marginRight - labelW
        val absBottomMargin = videoHeight - marginBottom - labelH * 2

        val textSize = videoWidth * label.fontSizeRatio

        (findCachedView(ViewIds.yearOldTextView) as TextView).visibility = View.VISIBLE
        (findCachedView(ViewIds.yearOldTextView) as TextView).layoutParams = ((findCachedView(ViewIds.yearOldTextView) as TextView).layoutParams as ConstraintLayout.LayoutParams).apply {
            width = labelW.toInt()
            // labelH is truncated before doubling, so 50.7 gives a height of 100, not 101.
            height = labelH.toInt() * 2
            rightMargin = absRightMargin.toInt()
            bottomMargin = absBottomMargin.toInt()
        }

        (findCachedView(ViewIds.yearOldTextView) as TextView).setTextSize(textSize / density)
        (findCachedView(ViewIds.yearOldTextView) as TextView).gravity  = alignmentToGravity(label.textAlignment)
    }

    /**
     * Only the exact lowercase strings match; any other value centers the text.
     */
    private fun alignmentToGravity(alignment: String): Int = when (alignment) {
        "right" -> Gravity.RIGHT
        "left"  -> Gravity.LEFT
        else    -> Gravity.CENTER
    }

    companion object
}
