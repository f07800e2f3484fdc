/*
 * Holds launcher screen logic that reacts to center-ad loads and churn-recovery results, plus
 * nested helpers that carry callbacks back into the fragment. The helpers cover activity
 * readiness, consultation-route completion, live-show snapping and an account refresh task. The
 * scroll listener works on the fragment's liveShowAdapter and tileState and calls
 * updateLiveShowPlayback, so those must be usable whenever the list scrolls. Ad and churn handling
 * both go through binding, adBinding and canShowLauncher.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.AppContextProvider
import com.torletro.beautycircle.BcLib
import com.torletro.beautycircle.utility.AccountManager
import com.pf.common.android.PackageUtils
import com.pf.common.utility.Log
import com.pf.common.utility.PromisedTask
import com.pfAD.PFAdViewResult
import app.core.CloseableHolder
import app.databinding.LauncherBindingBase
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LiveShowAdapter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes
import launcher.PlayerController
import snap.SnapOnScrollListener
import util.ActivityUtils

class LauncherFragment2 : Fragment() {
    /**
     * Built on first access, so no PlayerController exists until something reads this property.
     */
    private val playerController: PlayerController by lazy { PlayerController() }

    /**
     * When run, passes the wrapped runnable to SmashboxAIHelper only if the activity is still
     * alive, and closes the holder in every case, so the holder is released even after the
     * activity is gone.
     */
    class ActivityWaitRunnable(
        private val activity: LauncherActivity,
        private val runnable: Runnable,
        private val closeable: CloseableHolder
    ) : Runnable {
        override fun run() {
            if (ActivityUtils.isAlive(activity)) {
                SmashboxAIHelper.runWhenActivityReady(activity, runnable, this)
            }
            closeable.close()
        }
    }

    class DeferredAdCallback(
        private val fragment: LauncherFragment2,
        private val tileClickListener: OneOnOneTileClickListener,
        activity: FragmentActivity
    ) : VideoConsultationRoutes.RouteCallback(activity) {
        /**
         * The base completion runs first, then opening the listener's tile is deferred until the
         * app reports ready.
         */
        override fun onRouteComplete() {
            super.onRouteComplete()
            AppContextProvider.runWhenAppReady { fragment.openTile(tileClickListener.tile) }
        }
    }

    class LiveShowScrollListener(
        private val binding: LauncherBindingBase,
        private val fragment: LauncherFragment2
    ) : SnapOnScrollListener {
        /**
         * Each of the first two holders is selected only when its index equals the snapped
         * position. Snapping to 1 selects holder 1 and clears holder 0, while snapping to 3 clears
         * both; indices whose lookup yields null are skipped.
         */
        override fun onSnapPositionChange(position: Int) {
            Log.g("LauncherFragment2", "onSnapPositionChange, position: $position")
            // Only the first two live show items are tracked for selection.
            for (i in 0 until 2) {
                if (binding.liveShowRecyclerView.Z(i) != null) {
                    val holder = binding.liveShowRecyclerView.Z(i)
                    (holder as LiveShowAdapter.LiveShowViewHolder).setSelected(position == i)
                }
            }
            fragment.liveShowAdapter?.setCurrentPosition(position)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // State 0 is RecyclerView's idle state, so the tile reset and playback update run once
            // scrolling stops rather than on every scroll step.
            if (newState == 0) {
                fragment.tileState.reset()
                fragment.updateLiveShowPlayback()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }

    class AccountRefreshTask : PromisedTask<Void, Void, Void>() {
        /**
         * Exceptions from the account call are logged rather than thrown, and null is always
         * returned, so the task finishes either way.
         */
        override fun d(param: Void?): Void? {
            try {
                AccountManager.u(true, false, BcLib.w()).j()
            } catch (e: Exception) {
                Log.k("LauncherFragment2", "", e)
            }
            return null
        }

        override fun m() {
        }

        /**
         * Makes the same account call as d, also logging instead of throwing on failure.
         */
        override fun n(i: Int) {
            try {
                AccountManager.u(true, false, BcLib.w()).j()
            } catch (e: Exception) {
                Log.k("LauncherFragment2", "", e)
            }
        }
    }

    internal fun onCenterAdLoaded(adController: AdController2) {
        // Without a new view, the container and label are hidden only if the container is already
        // empty, so an earlier ad stays on screen. An expired ad also triggers checkAndShow.
        binding.centerAdContainer.let { layout ->
            val result = adController.createView(layout, null)
            if (result.a == null) {
                if (layout.childCount <= 0) {
                    layout.visibility = View.GONE
                    binding.centerAdLabel.visibility = View.GONE
                }
                if (PFAdViewResult.ViewError.AD_EXPIRED == result.b) {
                    adController.checkAndShow()
                }
            } else {
                // A new view replaces any old child, so the container never holds more than one ad
                // view.
                layout.removeAllViews()
                layout.addView(result.a)
                // Visibility is set from a runnable posted to the layout rather than immediately.
                layout.post { showCenterAdLayout(layout) }
                if (!PackageUtils.B()) {
                    binding.centerAdLabel.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showCenterAdLayout(relativeLayout: RelativeLayout) {
        relativeLayout.visibility = View.VISIBLE
    }

    internal fun onChurnRecoveryComplete(data: SubscriptionChurnRecoveryData) {
        val activity = getActivity()
        // The launcher's own churn offer wins. Otherwise the recovery UI needs a resumed activity
        // and no one-on-one view showing, and if neither holds, the data is dropped.
        if (canShowLauncher()) {
            adBinding?.showChurnOffer(data)
        } else if (activity != null && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            && !isOneOnOneShown()
        ) {
            showChurnRecovery(data)
        }
    }

    internal fun onChurnQueryError(errorCode: Int) {
        // Errors are shown only when the launcher can be shown and are otherwise ignored.
        if (canShowLauncher()) {
            IAPUtils.showError(errorCode)
        }
    }
}
