/*
 * Shows a finished aging result, either a looping MP4 video or an image, in a dialog fragment with
 * a share menu, an optional top banner ad and a watermark that is hidden once the user is premium.
 * onCreateView inflates the layout and then wires everything in a fixed order: view-model
 * observation, ad loading, click listeners, the share adapter, the Ibon setting request that may
 * refresh that adapter, media display and watermark sizing. Every lazy view field reads rootView,
 * so none of them may be touched before onCreateView assigns it. The resume and pause callbacks
 * drive ad playback, premium refresh and page-view logging, and onDestroy releases the ad.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.VideoView

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.torletro.beautycircle.utility.AdFreeUtils
import com.pf.common.android.PackageUtils
import com.pf.common.utility.Log
import com.pfAD.PFAdBase
import com.pfAD.PFAdViewResult

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKAgingSharePageEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.AgingPreviewViewModel

import aging.viewmodel.AgingPreviewViewModelFactory

import ibon.IbonUtils

import app.ui.ActivityHelper
import app.ui.BaseDialogFragment

import core.AppContextProvider

import util.DimenUtils
import util.StringUtils2

import share.ShareItemAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import w.dialogs.AlertDialog

/**
 * mimeType equal to "video/mp4" selects video playback and makes closing resume the host preview.
 * mediaUriString is parsed as a Uri for display and sharing. isBeforeAfter controls whether the
 * watermark position spacer is shown. All three are kept in the arguments, so the system can
 * build the sheet again after a rotation or process death.
 */
class AgingShareFragment() : BaseDialogFragment() {

    constructor(mimeType: String, mediaUriString: String, isBeforeAfter: Boolean) : this() {
        arguments = bundleOf("mimeType" to mimeType, "mediaUriString" to mediaUriString, "isBeforeAfter" to isBeforeAfter)
    }

    private val mimeType: String get() = requireArguments().getString("mimeType")!!
    val mediaUriString: String get() = requireArguments().getString("mediaUriString")!!
    private val isBeforeAfter: Boolean get() = requireArguments().getBoolean("isBeforeAfter")

    /**
     * Assigned in onCreateView; each lazy lookup below resolves against it on first access.
     */
    private lateinit var rootView: View

    private val adCloseButton: ImageView by lazy { rootView.findViewById(R.id.adCloseButton) }

    private val backButton: ImageView by lazy { rootView.findViewById(R.id.topToolBarBackBtn) }

    private val homeButton: ImageView by lazy { rootView.findViewById(R.id.homeButton) }

    private val resultImageView: ImageView by lazy { rootView.findViewById(R.id.resultImage) }

    private val resultVideoView: VideoView by lazy { rootView.findViewById(R.id.resultVideo) }

    private val waterMarkView: View by lazy { rootView.findViewById(R.id.watermark) }

    private val watermarkPosition: View by lazy { rootView.findViewById(R.id.watermarkPosition) }

    private lateinit var shareItemAdapter: ShareItemAdapter

    /**
     * The click listener is attached the first time shareMenu is read, which happens in
     * initShareMenu. With an empty mediaUriString, taps do nothing; otherwise the share is
     * reported, logged, and handed to the adapter with the tapped position and the single result
     * Uri.
     */
    private val shareMenu: ListView by lazy {
        (rootView.findViewById<View>(R.id.shareMenu) as ListView).apply {
            setOnItemClickListener { _, _, position, _ ->
                if (StringUtils2.isEmpty(mediaUriString)) {
                    return@setOnItemClickListener
                }
                ActivityHelper.onShareClicked(activity?.intent)
                YMKAgingSharePageEvent.Builder(YMKAgingSharePageEvent.Operation.SHARE).send()
                // shareItemAdapter is assigned in initShareMenu before the list gets its adapter,
                // so it is set by the time a row can be tapped.
                shareItemAdapter.share(position, listOf(Uri.parse(mediaUriString)))
            }
        }
    }

    private val shareAdContainer: RelativeLayout by lazy {
        rootView.findViewById(R.id.shareAdContainer)
    }

    /**
     * Null when ads are disabled or after releaseTopAd; initTopAd checks it so a second controller
     * is never created over an existing one.
     */
    private var adView: AdController2? = null

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the view model lives as long as
     * the fragment, not the activity.
     */
    private val viewModel: AgingPreviewViewModel by lazy {
        ViewModelProvider(this, AgingPreviewViewModelFactory(Globals.getInstance())).get(AgingPreviewViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // initShareMenu runs before initIbon because refreshShareMenu uses shareItemAdapter.
        return inflater.inflate(R.layout.fragment_aging_share, container, false).also {
            rootView = it
            observeViewModel()
            initTopAd()
            initClickListeners()
            initShareMenu()
            initIbon()
            initResultMedia()
            adjustWatermarkHeight()
        }
    }

    override fun onDestroy() {
        // The share-finished notice goes out before super.onDestroy, and the ad is released after
        // it.
        ActivityHelper.onShareFinished(activity?.intent)
        super.onDestroy()
        releaseTopAd()
    }

    override fun onPause() {
        super.onPause()
        updateAdPlayback(true)
    }

    override fun onResume() {
        super.onResume()
        updateAdPlayback(false)
        viewModel.refreshPremiumStatus()
        YMKAgingSharePageEvent.Builder(YMKAgingSharePageEvent.Operation.PAGE_VIEW).send()
    }

    /**
     * Views are removed and the controller released only if one exists; the field is nulled either
     * way.
     */
    private fun releaseTopAd() {
        adView?.let {
            shareAdContainer.removeAllViews()
            shareAdContainer.setVisibility(View.GONE)
            it.release()
        }
        adView = null
    }

    private fun observeViewModel() {
        viewModel.getPremiumLiveData().observe(viewLifecycleOwner) { isPremium ->
            if (this.isPremium == false) {
                if (isPremium) {
                    activity?.let {
                        AlertDialog.Builder(it).setMessage(AppContextProvider.getContext().getString(R.string.aging_remove_watermark_after_subscribe)).setPositiveButton(R.string.dialog_Ok) { dialog, _ ->
                            onWatermarkDialogOk(dialog)
                        }.show()
                    }
                }
            }
            // Any true emission hides the ad container, the ad close button and the watermark,
            // whatever came before.
            if (isPremium) {
                hideResultViews()
            }
            this.isPremium = isPremium
        }
    }

    private fun onWatermarkDialogOk(dialog: DialogInterface) {

    }

    /**
     * Holds the last premium value seen by the observer; null until the first emission.
     */
    private var isPremium: Boolean? = null

    private fun hideResultViews() {
        shareAdContainer.setVisibility(View.GONE)
        adCloseButton.setVisibility(View.GONE)
        waterMarkView.setVisibility(View.GONE)
    }

    private fun initClickListeners() {
        backButton.setOnClickListener { onCloseClick(it) }
        homeButton.setOnClickListener { onHomeClick(it) }
        waterMarkView.setOnClickListener { onWatermarkClick(it) }
        adCloseButton.setOnClickListener { onAdRemoveClick(it) }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // The preview is resumed only for video results hosted by AgingPreviewActivity; other
        // hosts just dismiss.
        if (activity is AgingPreviewActivity && mimeType == "video/mp4") {
            (activity as AgingPreviewActivity).resumePreview()
        }
        dismiss()
    }

    private fun onHomeClick(@Suppress("UNUSED_PARAMETER") v: View) {
        val intent = Intent(activity, LauncherActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity?.startActivity(intent)
    }

    private fun onWatermarkClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // The source string tells the web store which entry point opened it; the ad close button
        // passes "aging_share_ad" instead.
        ActivityHelper.openWebStore(activity, IAPWebStoreHelper.buildSourceInfo("aging_share_watermark"))
    }

    private fun onAdRemoveClick(@Suppress("UNUSED_PARAMETER") v: View) {
        ActivityHelper.openWebStore(activity, IAPWebStoreHelper.buildSourceInfo("aging_share_ad"))
    }

    private fun initShareMenu() {
        shareItemAdapter = ShareItemAdapter(activity, mimeType, true)
        shareMenu.adapter = shareItemAdapter
    }


    private fun initIbon() {
        // The success flag goes to refreshShareMenu and errors go to logIbonError; the returned
        // handle is registered through addDisposable.
        addDisposable(IbonUtils.requestIbonSetting().subscribe(::refreshShareMenu, ::logIbonError))
    }

    private fun initTopAd() {
        // A controller is built only when none exists, the user is not ad-free and ads are
        // enabled.
        if (adView == null && !AdFreeUtils.isAdFree() && AdController.isAdEnabled()) {
            val b = AdController2(ActivityCallbacks.getTopAdSetting(), requireActivity())

            b.setAdListener(object : PFAdBase.AdListener {
                override fun onAdClicked(r: Int) {

                }

                override fun onAdFailed(r: Int) {
                    // A failed load calls checkAndShow on the same controller.
                    b.checkAndShow()
                }

                override fun onAdLoaded(r: Int) {
                    // The work runs on the main thread inside the fragment's lifecycleScope, so it
                    // is cancelled once the fragment is destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val result = b.createView(shareAdContainer, null)
                        if (result.view == null) {
                            // The container is hidden only when it is empty, so an ad shown
                            // earlier stays visible if a later load yields no view.
                            if (shareAdContainer.childCount <= 0) {
                                shareAdContainer.visibility = View.GONE
                                adCloseButton.visibility = View.GONE
                            }

                            // Only an expired ad triggers checkAndShow; other view errors just
                            // leave the container as it is.
                            if (PFAdViewResult.ViewError.AD_EXPIRED == result.error) {
                                b.checkAndShow()
                            }
                        } else {
                            shareAdContainer.removeAllViews()
                            shareAdContainer.addView(result.view)
                            // Visibility is set in a posted runnable, so it applies after the new
                            // child has been added.
                            shareAdContainer.post { shareAdContainer.visibility = View.VISIBLE }

                            // The close button stays hidden for restricted packages, even while
                            // the ad is shown.
                            if (!PackageUtils.isRestrictedPackage()) {
                                adCloseButton.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                override fun onAdClosed() {

                }
            })
            b.loadAd()

            // When loadAd leaves no adapter and reloading is enabled, a one-shot state listener
            // calls loadAd again and then removes itself, so this reload happens at most once.
            if (b.adAdapter == null && AdController.isReloadEnabled()) {
                b.setStateListener {
                    b.loadAd()
                    b.setStateListener(null)
                }
            }
            // Stored so that updateAdPlayback and releaseTopAd can reach the controller.
            adView = b
        }
    }

    private fun updateAdPlayback(isPause: Boolean) {
        if (isPause) {
            adView?.pauseAd()
        } else {
            adView?.resumeAd()
        }
    }

    /**
     * A false result leaves the share menu unchanged.
     */
    private fun refreshShareMenu(ok: Boolean) {
        if (ok) {
            shareItemAdapter.refresh()
        }
    }

    private fun logIbonError(throwable: Throwable) {
        Log.error("AgingShareFragment", "initIbon() error!", throwable)
    }

    private fun adjustWatermarkHeight() {
        val width = DimenUtils.getDimension(R.dimen.t330dp)
        // Height is 15% of the t330dp dimension: if that returns 330, then 330 × 0.15 = 49.5,
        // truncated to 49.
        val watermarkHeight = (width * 0.15f).toInt()

        watermarkPosition.apply {
            // Mutating layoutParams in place needs requestLayout for the new height to be laid
            // out.
            layoutParams.height = watermarkHeight
            invalidate()
            requestLayout()
            isBeforeAfter.let {
                visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }

    private fun initResultMedia() {
        // Only the exact string "video/mp4" takes the video path; every other mime type is treated
        // as an image.
        if (mimeType == "video/mp4") {
            resultVideoView.visibility = View.VISIBLE
            resultImageView.visibility = View.GONE
            resultVideoView.setVideoURI(Uri.parse(mediaUriString))
            // Playback starts only once the media is prepared, and the player is set to loop.
            resultVideoView.setOnPreparedListener {
                resultVideoView.start()
                it.isLooping = true
            }
        } else {
            resultImageView.visibility = View.VISIBLE
            resultVideoView.visibility = View.GONE
            resultImageView.setImageURI(Uri.parse(mediaUriString))
            // Glide loads the same Uri into the view, with the request tied to the activity's
            // lifecycle.
            Glide.with(requireActivity()).load(Uri.parse(mediaUriString)).into(resultImageView)
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied whenever the fragment's view is destroyed.
        clearViewCache()
    }

    private fun clearViewCache() {
        viewCache.clear()
    }
}
