/*
 * Routes interstitial ad requests from screens to a single InterstitialController, picked once per
 * process: a no-op controller when the build is disabled, otherwise a Flutter or native
 * controller. The choice depends on remote config, a test setting and a device exclusion list.
 * Each public entry point must run on the main thread. Each returns early when IAPInfo disallows
 * ads, which also keeps the lazy controller from being built.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial

import ads.FlutterInterstitialController
import ads.InterstitialController
import ads.InterstitialEventCallback
import ads.InterstitialStateCallback
import ads.LookEffectPanel
import ads.NativeInterstitialController
import ads.NoOpLookEffectPanel
import ads.NopInterstitialController
import analytics.AnalyticsHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper
import com.pf.common.android.PackageUtils
import com.pf.common.utility.Log
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CameraCapabilityHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import provider.AppContextProvider
import threading.ResourceReleaser

class InterstitialHelper {
    companion object {
        private const val TAG = "InterstitialHelper"

        /**
         * On any device in this set, the remote flag alone cannot select the Flutter controller.
         */
        private val excludedDevices = setOf(
                CameraCapabilityHelper.Device("OPPO","CPH2197"))

        /**
         * The lazy block runs on first use of controller. Remote config and test settings are read
         * once, so later changes take effect only in a new process.
         */
        private val interstitialCtrl: InterstitialController by lazy {
            // Use a no-op controller when interstitials are disabled for this build
            if (!isEnabled) {
                Log.d(TAG, "InterstitialHelper use NOP since build is not YMK or is china build")
                NopInterstitialController()
            }
            else {
                val useFlutter = AnalyticsHelper.getRemoteBoolean(AppContextProvider.getApplication(),
                        R.xml.remote_config_defaults,
                        "A_use_flutter_interstitial",
                        false)
                // Test Config
                val testUseFlutter = TestConfigHelper.getInstance().isUseFlutterInterstitial()
                // This value is true when the current device is in excludedDevices. In that case
                // the native controller is used.
                val useNative = excludedDevices.contains(CameraCapabilityHelper.Device.CURRENT)
                Log.d(TAG, "InterstitialHelper remoteConfig use flutter=$useFlutter, test flutter=$testUseFlutter, use native=$useNative")
                val bundle = Bundle()
                // Because && binds tighter than ||, this reads (useFlutter && !useNative) ||
                // testUseFlutter. Example: remote flag true on an excluded device with the test
                // flag false gives native. The same case with the test flag true gives Flutter,
                // because the test flag overrides both other inputs.
                if (useFlutter && !useNative || testUseFlutter){
                    bundle.putString("mode","Flutter_Interstitial_Mode")
                    Log.d(TAG,"event bundle=$bundle")
                    // Each branch logs the chosen mode once, at the moment the controller is
                    // created.
                    AnalyticsHelper.logEvent(AppContextProvider.getContext(), "Interstitial_Tracking", bundle)
                    FlutterInterstitialController() //because using flutter
                }else{
                    bundle.putString("mode","Native_Interstitial_Mode")
                    Log.d(TAG,"event bundle=$bundle")
                    AnalyticsHelper.logEvent(AppContextProvider.getContext(), "Interstitial_Tracking", bundle)
                    NativeInterstitialController() //because using native android
                }
            }
        }

        @JvmStatic
        @MainThread
        fun createInterstitial(usage: Usage?,
                               stateCallback: InterstitialStateCallback,
                               eventCallback: InterstitialEventCallback,
                               containerId: Int,
                               activity: FragmentActivity,
                               support: BaseFragmentActivity.Support): LookEffectPanel {
            ResourceReleaser.ensureMainThread()
            // All three conditions must hold to create a real panel. A null usage, a disabled
            // build or disallowed ads each return a NoOpLookEffectPanel, so callers never receive
            // null.
            return if (isEnabled && IAPInfo.getInstance().isAdAllowed() && usage != null) {
                controller.create(usage,
                        stateCallback,
                        eventCallback,
                        containerId,
                        activity,
                        support)
            }
            else {
                NoOpLookEffectPanel()
            }
        }

        @JvmStatic
        @MainThread
        fun loadInterstitial(usage: Usage) {
            ResourceReleaser.ensureMainThread()
            // When ads are disallowed, this call does nothing and never touches the controller.
            if (IAPInfo.getInstance().isAdAllowed()) {
                controller.load(usage)
            }
        }

        @JvmStatic
        @MainThread
        fun showInterstitial(usage: Usage) {
            ResourceReleaser.ensureMainThread()
            // This does nothing when ads are disallowed, even if an ad was loaded earlier.
            if (IAPInfo.getInstance().isAdAllowed()) {
                controller.show(usage)
            }
        }

        @JvmStatic
        @MainThread
        fun handleIntent(context: Context, intent: Intent, usage: Usage) {
            ResourceReleaser.ensureMainThread()
            if (IAPInfo.getInstance().isAdAllowed()) {
                controller.handleIntent(context, intent, usage)
            }
        }

        @JvmStatic
        @MainThread
        fun release() {
            ResourceReleaser.ensureMainThread()
            // The controller is released only while ads are allowed, the same guard the other
            // entry points use.
            if (IAPInfo.getInstance().isAdAllowed()) {
                controller.release()
            }
        }

        /**
         * This is evaluated on every access, but the controller type depends on its value at the
         * first lazy initialization.
         */
        val isEnabled: Boolean
            get() = PackageUtils.isYmk() && !StoreProvider.CURRENT.isChina()

        /**
         * Every method goes through this getter, so they all share the one lazily chosen
         * controller.
         */
        private val controller: InterstitialController
            get() = interstitialCtrl
    }
}
