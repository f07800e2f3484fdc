/*
 * Runs the AiBa camera screen. onCreate first starts either the consultation-mode BIPA notice load
 * or a login flow, and both routes end in the camera permission check. It then initializes the
 * kernel and camera session, inflates the layout and builds an AiBaCameraCtrl that is also
 * registered on the camera view's holder. Every lifecycle callback reaches the controller only
 * while cameraCtrl is non-null; before onCreate builds it and after onDestroy clears it, only the
 * superclass runs. A failed GPU benchmark result closes the screen through the same listener the
 * controller uses.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.torletro.beautycircle.utility.ActivityCallback
import com.torletro.beautycircle.utility.CallbackWrapper
import com.torletro.youcammakeup.kernelctrl.KernelControl
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine
import com.pf.common.utility.Log
import com.pf.makeupcam.camera.GPUImageCameraView

import app.ui.BaseDialogFragment

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.AiBaCameraCtrl
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationBipaAnnounceDialogFragment
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.ConsultationBipaDataModel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint

import common.ActivityUtils
import common.StringUtils2

import session.CameraSessionHelper

import login.LoginFlow

import io.reactivex.Single

import w.dialogs.AlertDialog

class AiBaCameraActivity : ExceptionHandlerActivity() {
    private lateinit var cameraView: GPUImageCameraView
    private var cameraCtrl: AiBaCameraCtrl? = null
    private val permissionHint = PermissionHint()

    /**
     * A blocked back press is swallowed. With no controller the default behavior runs. Otherwise
     * canGoBack decides, and a false result consumes the press.
     */
    override fun handleBackPress() {
        if (isBackPressBlocked()) {
            return
        }
        val ctrl = cameraCtrl
        if (ctrl == null) {
            super.handleBackPress()
            return
        }
        if (ctrl.canGoBack()) {
            super.handleBackPress()
        }
    }

    /**
     * Both the granted and the not-granted callbacks call onPermissionsChecked, so the controller
     * hears back either way. The safe call makes a callback do nothing while no controller exists,
     * including when it fires before onCreate builds one.
     */
    private fun checkCameraPermission() {
        permissionHint.checkPrimaryPermissions(
            this,
            PermissionHint.Type.CAMERA_FINISH_WHEN_FAILED,
            CameraCtrl.primaryPermissions(),
            CameraCtrl.secondaryPermissions(),
            Runnable { cameraCtrl?.onPermissionsChecked() },
            Runnable { cameraCtrl?.onPermissionsChecked() })
    }

    /**
     * Clears the guard installed in onCreate and calls finish only while the activity is alive, so
     * a late close does not finish a dead activity. onActivityResult reuses this for a failed
     * benchmark.
     */
    private val cameraCallback = object : AiBaCameraCtrl.Listener {
        override fun onClose() {
            clearGuard()
            if (ActivityUtils.from(this@AiBaCameraActivity).isAlive()) {
                finish()
            }
        }
    }

    // go to gpu benchmark page, return true if gpu benchmark page launched
    private fun launchGpuBenchmarkIfNeeded(): Boolean {
        // Once a benchmark result exists, this returns false and onResume resumes the camera right
        // away.
        if (QuickLaunchPreferenceHelper.QuickLaunchPrefs.hasGpuBenchmarkResult()) {
            return false
        }

        // The trigger source is sent as the enum's ordinal, so the receiver must map it back by
        // position. The result comes back to onActivityResult under REQUEST_CODE_GPU_BENCHMARK.
        Intent(applicationContext, GpuBenchmarkActivity::class.java)
            .putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal)
            .let {
                startActivityForResult(it, REQUEST_CODE_GPU_BENCHMARK)
            }
        return true
    }

    private fun handleNewIntent(intent: Intent) {
        // Intents flagged IGNORE_ON_NEW_INTENT are dropped, and so is every intent once the
        // controller is gone. Only otherwise does the new intent replace the one that getIntent
        // returns.
        val ignore = intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)
        if (ignore) {
            return
        }
        cameraCtrl ?: return
        setIntent(intent)
    }

    private fun loadConsultationBipa() {
        // In consultation mode, the notice page paths load in the background behind a busy
        // indicator. Otherwise a login flow runs first.
        if (QuickLaunchPreferenceHelper.ConsultationPrefs.isConsultationMode()) {
            openBusyIndicator().let { closeable ->
                xt.a_2(Single.fromCallable { ConsultationBipaDataModel.getBipaRegion() }
                    .flatMapCompletable { region ->
                        val countryCode = QuickLaunchPreferenceHelper.getInitResponseCountryCode()
                        // The region from getBipaRegion is combined with the stored country code
                        // and brand id to look up the two page paths.
                        val brandId = QuickLaunchPreferenceHelper.ConsultationPrefs.getBrandId()
                        ConsultationBipaDataModel.loadBipaPagePaths(countryCode, region, brandId)
                    })
                    .R(io.reactivex.schedulers.Schedulers.io())
                    .g(ConsultationBipaDataModel.bipaTransformer())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate { closeable.close() }
                    .doOnError { checkCameraPermission() }
                    .subscribe({ pathPair ->
                        val webPagePath = pathPair.first
                        val privacyPagePath = pathPair.second
                        // If either path is empty, the notice is skipped and the permission check
                        // runs directly.
                        if (StringUtils2.isEmpty(webPagePath) || StringUtils2.isEmpty(privacyPagePath)) {
                            checkCameraPermission()
                            return@subscribe
                        }
                        showBipaAnnounce(webPagePath, privacyPagePath)
                    }, { Log.error("AiBaCameraActivity", "Consultation bipa error!", it) })
                    .let { addDisposable(it) }
            }
        } else {
            // Login completion and login failure both go on to the permission check. Only a cancel
            // leaves the screen, via onBackPressed.
            LoginFlow().start(
                this,
                CallbackWrapper(this, object : ActivityCallback {
                    override fun onComplete() {
                        checkCameraPermission()
                    }

                    override fun onCancel() {
                        onBackPressed()
                    }

                    override fun onFail() {
                        checkCameraPermission()
                    }
                })
            )
        }
    }

    override fun finish() {
        super.finish()
        // Zero for both animations makes the screen close without a transition.
        overridePendingTransition(0, 0)
    }

    private fun showBipaAnnounce(webPagePath: String, privacyPagePath: String) {
        // The first callback continues to the permission check. In ghost mode the second callback
        // shows an alert whose button re-shows this same notice, so the user cannot leave through
        // it. Outside ghost mode, declining backs out of the screen.
        val dialog = ConsultationBipaAnnounceDialogFragment({
            checkCameraPermission()
        }, {
            if (ConsultationModeUnit.getInstance().isGhostMode()) {
                AlertDialog.Builder(this).setMessage(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bipa_ghost_hit_wall_message)
                    .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.confirm_reset_look_continue) { d, _ ->
                        showBipaAnnounce(webPagePath, privacyPagePath)
                        d.dismiss()
                    }
                    .create().show()
            } else {
                onBackPressed()
            }
        })
        // The dialog reads both paths from these argument keys.
        dialog.arguments = Bundle().also {
            it.putString("WebViewFragment_PARAM_WEB_URL", webPagePath)
            it.putString("bipa_privacy_page_path", privacyPagePath)
        }
        showDialogFragment(dialog, "BipaAnnounceFragment")
    }

    private fun showDialogFragment(dialog: BaseDialogFragment, tag: String) {
        // May be reached after an asynchronous request, so the activity must still be alive.
        if (ActivityUtils.from(this).isAlive()) {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.isDestroyed) {
                return
            }
            fragmentManager.beginTransaction().also { transaction ->
                fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
                if (!fragmentManager.isStateSaved) {
                    transaction.addToBackStack(null)
                    dialog.show(transaction, tag)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.info(TAG, "onActivityResult requestCode:$requestCode resultCode:$resultCode data:$data")
        super.onActivityResult(requestCode, resultCode, data)

        // Only a non-OK result from the benchmark closes the screen. After an OK result, the next
        // onResume checks launchGpuBenchmarkIfNeeded again.
        if (requestCode == REQUEST_CODE_GPU_BENCHMARK && resultCode != RESULT_OK) {
            // gpu benchmark did not pass, close the camera page
            cameraCallback.onClose()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate and before the controller exists.
        loadConsultationBipa()

        KernelControl.initialize()
        CameraSessionHelper.init()
        // Passing null instead of savedInstanceState means no saved state is restored into the
        // activity.
        super.onCreate(null)
        Log.debug(TAG, "Create")

        setContentView(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.activity_ai_ba_camera)
        ViewEngine.getInstance().releaseImage(-7L)
        StatusManager.getInstance().refreshState()
        StatusManager.getInstance().setCurrentView("cameraView")

        // The guard delegates to the controller and is cleared in the listener's onClose.
        setGuard {
            cameraCtrl?.handleGuard()
        }

        cameraView = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cameraGLSurfaceView)
        // The controller is initialized before it is added to the holder, so holder callbacks only
        // reach an initialized controller.
        cameraCtrl = AiBaCameraCtrl(this, this, window.decorView, cameraView, cameraCallback).also {
            it.initialize()
            cameraView.holder.addCallback(it)
        }
    }

    override fun onDestroy() {
        val ctrl = cameraCtrl
        if (ctrl == null) {
            super.onDestroy()
            return
        }
        Log.debug(TAG, "Destroy")
        // The holder callback is removed before destroy so nothing reaches a destroyed controller.
        // Nulling the field sends every later lifecycle callback down its default path.
        cameraView.holder.removeCallback(ctrl)
        ctrl.destroy()
        cameraCtrl = null

        if (QuickLaunchPreferenceHelper.ConsultationPrefs.isConsultationMode()) {
            // Resetting the checked flag keeps it from carrying over to the next consultation
            // camera session.
            ConsultationBipaDataModel.setBipaChecked(false)
        }
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        Log.debug(TAG, "NewIntent")
        super.onNewIntent(intent)
        // New intents pass through the same permission check, and both outcomes call
        // handleNewIntent.
        permissionHint.checkPrimaryPermissions(
            this,
            PermissionHint.Type.CAMERA_FINISH_WHEN_FAILED,
            CameraCtrl.primaryPermissions(),
            CameraCtrl.secondaryPermissions(),
            Runnable { handleNewIntent(intent) },
            Runnable { handleNewIntent(intent) })
    }

    override fun onPause() {
        val ctrl = cameraCtrl
        if (ctrl == null) {
            super.onPause()
            return
        }
        Log.debug(TAG, "Pause")
        // The controller pauses before the superclass, mirroring onResume where the superclass
        // runs first.
        ctrl.pause()
        super.onPause()
    }

    override fun onResume() {
        val ctrl = cameraCtrl
        if (ctrl == null) {
            super.onResume()
            return
        }
        super.onResume()
        Log.debug(TAG, "Resume")
        Globals.getInstance().setPendingResult(null)

        // If the camera is not ready, onResume stops after clearing the pending result.
        if (!ctrl.isCameraReady()) {
            return
        }
        // Prepare always runs. Resume is skipped when the benchmark screen was just launched, and
        // a failed benchmark then closes this screen.
        ctrl.prepare()
        if (!launchGpuBenchmarkIfNeeded()) {
            ctrl.resume()
        }
        StatusManager.getInstance().refreshState()
    }

    override fun onStart() {
        val ctrl = cameraCtrl
        if (ctrl == null) {
            super.onStart()
            return
        }
        super.onStart()
        Log.debug(TAG, "Start")
        // The controller starts after the superclass and, in onStop, stops before it.
        ctrl.start()
    }

    override fun onStop() {
        val ctrl = cameraCtrl
        if (ctrl == null) {
            super.onStop()
            return
        }
        Log.debug(TAG, "Stop")
        ctrl.stop()
        super.onStop()
    }

    companion object {
        private val TAG = AiBaCameraActivity::class.java.simpleName
        /**
         * This value only needs to match the check in onActivityResult.
         */
        private const val REQUEST_CODE_GPU_BENCHMARK = 999
    }
}
