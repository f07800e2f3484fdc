/*
 * Runs a live-camera video consultation screen. onCreate exits early through exitActivity when
 * VideoConsultationUtility is unavailable or the intent has no MeetingInfo parcel. Otherwise it
 * resets the shared StatusManager under its own key, builds a VideoConsultationCameraCtrl over the
 * GL surface and registers it as the surface holder callback. The lifecycle callbacks then forward
 * to that controller. New intents go through a login flow and a permission check before they reach
 * it. Leaving goes through cameraCtrlCallback, which picks the next screen and finishes, and
 * onDestroy tears down the controller, the utility and network tasks.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import app.live.BeautyModeSkuManager;
import debug.DebugConfig;
import app.ui.ActivityHelper;
import app.ui.LaunchHelper;

import analytics.events.BenchmarkResultEvent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.torletro.clrtc.util.DeviceCapability;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchPrefs;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.GPUImageCameraView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ExceptionHandlerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.CameraRedirectPageUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import appcontext.AppContextProvider;

import windowutil.WindowUtils;

import imageloader.ImageLoader2;

import login.LoginFlow;

import activityutil.ActivityUtils;

import camerasession.CameraSessionHelper;

public class VideoConsultationActivity extends ExceptionHandlerActivity {

    /**
     * Handed to StatusManager.setInstanceKey in onCreate before any getInstance call; onDestroy
     * clears that instance again.
     */
    public final String statusKey = "ONE_ON_ONE_STATUS_MANAGER_KEY";
    /**
     * Created only on onCreate's normal path, so it stays null after an early exit and is set back
     * to null in onDestroy; onPause, onResume, onStart and onKeyUp use it without a null check.
     */
    public VideoConsultationCameraCtrl cameraCtrl;
    public GPUImageCameraView cameraView;

    /**
     * Built in onCreate on the normal path; onStart connects and starts appIndexAction, and onStop
     * ends and disconnects in the reverse order.
     */
    public ImageLoader2 appIndexClient;
    public ImageLoader2.ImageRequest appIndexAction;
    public PermissionHint permissionHint = new PermissionHint();

    // Device capability list has to be loaded before any camera setup.
    static {
        DeviceCapability.loadDeviceList(AppContextProvider.get(), R.raw.devices_list);
    }

    @Override
    public void onBackConfirmed() {
        Log.info("AP_CRASH_LOG_TAG", "[onBackConfirmed]");
        // When handleBack returns false the controller has taken the back press and the default
        // handling is skipped.
        if (cameraCtrl.handleBack()) {
            super.onBackConfirmed();
        }
    }

    @Override
    public void finish() {
        Log.info("AP_CRASH_LOG_TAG", "[finish]");
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.info("AP_CRASH_LOG_TAG", "[onActivityResult]");
        Log.debug("VideoConsultationActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // On RESULT_OK this waits 2000 ms and then finishes only if ActivityUtils still
            // reports that the activity should finish at that moment.
            case 48166:
                if (resultCode == RESULT_OK) {
                    Globals.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.of(VideoConsultationActivity.this).shouldFinish()) {
                                VideoConsultationActivity.this.finish();
                            }
                        }
                    }, 2000);
                }
                break;
            // GPU benchmark result
            case 999:
                // Request code 999 is the one startGpuBenchmarkIfNeeded uses; any result other
                // than RESULT_OK leaves the consultation through the exit listener, while success
                // in debug mode turns the renderer's debug mode on again.
                if (resultCode != RESULT_OK) {
                    cameraCtrlCallback.onExit();
                } else if (DebugConfig.isDebugMode()){
                    this.cameraCtrl.getCameraController().getRenderer().setDebugMode(true, true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle unused) {
        Log.info("AP_CRASH_LOG_TAG", "[onCreate]");
        // Read before super.onCreate because both early-exit branches depend on it.
        MeetingInfo meetingInfo = getIntent().getParcelableExtra("MEETING_INFO");

        // Both early exits still call super.onCreate, as Android requires before the activity can
        // finish, and then skip all camera setup.
        if (!VideoConsultationUtility.isAvailable()) {
            VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationActivity", "enter VideoConsultationActivity using NOP instance ");
            super.onCreate(null);
            exitActivity();
            return;
        } else if (meetingInfo == null) {
            VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationActivity", "enter VideoConsultationActivity, but MeetingInfo is null");
            super.onCreate(null);
            exitActivity();
            return;
        }

        CameraSessionHelper.init();
        super.onCreate(null);

        VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationActivity", "onCreate");

        WindowUtils.setup(getWindow());

        ConsultationMode.setActive(true);

        setContentView(R.layout.activity_video_consultation);
        // The same id released from ViewEngine here is set on StatusManager below, after
        // setInstanceKey, so every getInstance call targets this screen's keyed instance.
        ViewEngine.getInstance().releaseImage(-12L);
        StatusManager.setInstanceKey(statusKey);

        StatusManager.getInstance().reset();
        StatusManager.getInstance().setImageId(-1, null);
        StatusManager.getInstance().setPageName("cameraView");
        StatusManager.getInstance().setImageId(-12L, null);

        // The guard asks the controller to leave only while it still exists; runPendingBackAction
        // removes the guard through clearGuard.
        setGuard(new Runnable() {
            @Override
            public void run() {
                if (VideoConsultationActivity.getCameraCtrl(VideoConsultationActivity.this) != null)
                    VideoConsultationActivity.getCameraCtrl(VideoConsultationActivity.this).requestLeave();
            }
        });

        cameraView = (GPUImageCameraView) findViewById(R.id.cameraGLSurfaceView);
        // The last argument is true only when meetingInfo.meetingType equals 2.
        cameraCtrl = new VideoConsultationCameraCtrl(this, this, getWindow().getDecorView(), cameraView, cameraCtrlCallback, meetingInfo.meetingType == 2);
        cameraCtrl.onCreate();
        if (DebugConfig.isDebugMode()){
            this.cameraCtrl.getCameraController().getRenderer().setDebugMode(true, true);
        }

        // onDestroy removes this callback before it destroys the controller.
        cameraView.getHolder().addCallback(cameraCtrl);

        appIndexClient = ImageLoader2.create();
        appIndexAction = appIndexClient.buildRequest(Uri.parse("android-app://" + getApplicationContext().getPackageName() + "/ymk/" + getResources()
                .getString(R.string.host_makeupcam)), getResources().getString(R.string.appindex_title_makeupcam), "Virtual Face Makeover - Makeover Studio");

        EventHelper.resetOriginalLook(false);

        YMKLiveCamEvent.setApplied(false);
        YMKApplyBaseEvent.reset();
        YMKApplyBaseEvent.setSource(YMKApplyBaseEvent.Source.LIVE_CAM);
        YMKClickFeatureRoomPromotionButtonEvent.setPage(YMKClickFeatureRoomPromotionButtonEvent.Page.LIVE_CAM);

        // Sends any benchmark result that is still pending before the first resume.
        applyQuickLaunchSettings();

        if (cameraCtrl != null) {
            cameraCtrl.prepareForIntent();
        }
        // Set after prepareForIntent, so later reads of getIntent see the flag.
        getIntent().putExtra("BUNDLE_KEY_SHOW_TEACH_MODE_INDICATOR", true);
    }

    /**
     * Notifies ActivityHelper before finishing; onCreate's early exits rely on this.
     */
    public final void exitActivity() {
        ActivityHelper.notifyExit(this);
        finish();
    }

    public final void updateIntent(final Intent newIntent) {
        // An intent flagged IGNORE_ON_NEW_INTENT leaves both the current intent and the controller
        // untouched. Otherwise the intent is replaced first, so by the time handleNewIntent runs,
        // getIntent already returns the new one.
        if (newIntent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
            return;
        } else {
            setIntent(newIntent);
            cameraCtrl.handleNewIntent();
        }

    }

    public final void reportLiveCamSource() {
        YMKLiveCamEvent.Source.updateFromIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        Log.info("AP_CRASH_LOG_TAG", "[onDestroy]");
        VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationActivity", "onDestroy");

        // StatusManager and BeautyModeSkuManager are always cleared, while the remaining teardown
        // runs only when the utility is available, which matches the onCreate path that built
        // cameraCtrl.
        StatusManager.clearInstance();
        BeautyModeSkuManager.clear();

        if (VideoConsultationUtility.isAvailable()) {
            try {
                VideoConsultationUtility.getInstance().release();

                NetworkTaskHelper.releaseAll();
            } finally {
                SurfaceView surfaceView = cameraView;
                if (surfaceView != null) {
                    surfaceView.getHolder().removeCallback(cameraCtrl);
                }

                if (cameraCtrl != null) {
                    cameraCtrl.onDestroy();
                    cameraCtrl = null;
                }
            }
        }

        super.onDestroy();
    }

    /**
     * Returns true when it has launched the benchmark, so onResume holds back cameraCtrl.onResume
     * until the result arrives in onActivityResult under request code 999.
     */
    public final boolean startGpuBenchmarkIfNeeded() {
        if (QuickLaunchPrefs.isBenchmarkDone()) {
            return false;
        }

        final Intent intent = new Intent(getApplicationContext(), GpuBenchmarkActivity.class)
                .putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal());
        startActivityForResult(intent, 999);
        return true;
    }

    public static void applyQuickLaunchSettings() {
        // The result is sent once, because clearing the pending flag makes later calls do nothing
        // until the flag is set again.
        if (QuickLaunchPrefs.isBenchmarkDone() && QuickLaunchPrefs.isResultPending()) {
            BenchmarkResultEvent.builder()
                    .result(QuickLaunchPrefs.getBenchmarkResult())
                    .detail(QuickLaunchPrefs.getBenchmarkDetail())
                    .send();
            QuickLaunchPrefs.clearResultPending();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller gets the key first, and the default handling runs only when the
        // controller returns false.
        return cameraCtrl.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(final Intent newIntent) {
        Log.info("AP_CRASH_LOG_TAG", "[onNewIntent]");
        Log.info("VideoConsultationActivity", "NewIntent");
        super.onNewIntent(newIntent);
        // The order is login flow, then permission check, then handleIntent, so an intent that is
        // cancelled at the login step is never applied.
        runWithPermissionCheck(() -> requestPermissionThenHandle(newIntent));
    }

    public final void runWithPermissionCheck(final Runnable action) {
        final LoginFlow loginFlow = new LoginFlow();
        // onComplete and onSkip both run the action, while onCancel drops it.
        loginFlow.start(this, new CallbackWrapper(this, new ActivityCallback() {
            @Override
            public void onComplete() {
                action.run();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSkip() {
                action.run();
            }
        }));
    }

    private void requestPermissionThenHandle(final Intent newIntent) {
        Runnable task = () -> {
            handleIntent(newIntent);
        };

        // The same task fills both callback slots, so the intent is handled whichever path
        // checkPrimaryPermissions takes.
        permissionHint.checkPrimaryPermissions(this,PermissionHint.Type.VIDEO_CONSULTATION_BA_CHAT_MENU,
                VideoConsultationCameraCtrl.getRequiredPermissions(),
                VideoConsultationCameraCtrl.getOptionalPermissions(),
                task,
                task);
    }

    private void handleIntent(final Intent newIntent) {
        // This keeps the same order as onCreate: prepareForIntent runs before the controller sees
        // the new intent.
        if (cameraCtrl != null) {
            cameraCtrl.prepareForIntent();
        }
        updateIntent(newIntent);
    }

    @Override
    public void onPause() {
        Log.info("AP_CRASH_LOG_TAG", "[onPause]");
        VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationActivity", "onPause");
        cameraCtrl.onPause();
        // The tag set here on pause is cleared again in onResume.
        Globals.getInstance().setActivityTag("VIDEO_CONSULTATION_ACTIVITY");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.info("AP_CRASH_LOG_TAG", "[onResume]");

        super.onResume();
        reportLiveCamSource();
        VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationActivity", "onResume");

        Globals.getInstance().setActivityTag(null);
        // When the controller is not ready, onResume skips beforeResume, the benchmark check, the
        // controller's resume and the status reset below.
        if (!cameraCtrl.isReady()) {
            return;
        }

        cameraCtrl.beforeResume();
        if (!startGpuBenchmarkIfNeeded()) {
            cameraCtrl.onResume();
        }
        StatusManager.getInstance().setPageName("cameraView");

        // The status state is reset only when the launch came neither from a camera redirect nor
        // from an event, so those launches keep the state they set.
        if (!CameraRedirectPageUnit.isRedirect(this) && !EventUnit.isFromEvent(getIntent())) {
            StatusManager.getInstance().reset();
        }
    }

    @Override
    public void onStart() {
        Log.info("AP_CRASH_LOG_TAG", "[onStart]");

        super.onStart();
        VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationActivity", "onStart");
        // onStart calls the controller without a null check, unlike onStop below.
        cameraCtrl.onStart();

        if (appIndexClient != null) {
            appIndexClient.connect();
            appIndexClient.start(appIndexAction);
        }
    }

    @Override
    public void onStop() {
        Log.info("AP_CRASH_LOG_TAG", "[onStop]");
        VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationActivity", "onStop");

        if (cameraCtrl != null) {
            cameraCtrl.onStop();
        }

        if (appIndexClient != null) {
            appIndexClient.end(appIndexAction);
            appIndexClient.disconnect();
        }

        super.onStop();
    }

    // Leaves the consultation and returns to the requested target, or to the launcher.
    public final VideoConsultationCameraCtrl.ExitListener cameraCtrlCallback = new VideoConsultationCameraCtrl.ExitListener() {
        @Override
        public void onExit() {
            // Clears the guard set in onCreate before choosing where to go next.
            VideoConsultationActivity.runPendingBackAction(VideoConsultationActivity.this);

            final Intent intent = VideoConsultationActivity.this.getIntent();
            if (intent != null) {
                // The choices are tried in order: the finish-only flag, then an explicit target
                // class, then ActivityHelper.navigateBack, and finally the fallback below.
                if (intent.getBooleanExtra(VideoConsultationActivity.this.getResources().getString(R.string.BACK_TARGET_FINISH), false)) {
                    VideoConsultationActivity.this.finish();
                    return;
                } else {
                    final Class targetClass = (Class) intent.getSerializableExtra(VideoConsultationActivity.this.getResources().getString(R.string.BACK_TARGET_CLASS));
                    if (targetClass != null) {
                        final Intent targetIntent = new Intent(VideoConsultationActivity.this.getApplicationContext(), targetClass);
                        VideoConsultationActivity.this.startActivity(targetIntent);
                        VideoConsultationActivity.this.finish();
                        return;
                    } else if (ActivityHelper.navigateBack(VideoConsultationActivity.this)) {
                        return;
                    }
                }
            }

            // In the fallback, a pending launch intent wins; the launcher opens only when there is
            // no download-use info, and finish runs in every case.
            if (LaunchHelper.hasPendingLaunch(VideoConsultationActivity.this)) {
                startActivity(LaunchHelper.getLaunchIntent(VideoConsultationActivity.this));
            } else if (DownloadUseUtils.getUseTemplate(VideoConsultationActivity.this) == null) {
                Intent launcherIntent = new Intent(getApplicationContext(), LauncherActivity.class);
                startActivity(launcherIntent);
            }
            VideoConsultationActivity.this.finish();
        }
    };

    /**
     * Only clears the guard; the exit listener calls it first.
     */
    public static void runPendingBackAction(VideoConsultationActivity activity) {
        activity.clearGuard();
    }

    /**
     * The guard uses this accessor, which returns null after an early exit from onCreate or after
     * onDestroy.
     */
    public static VideoConsultationCameraCtrl getCameraCtrl(VideoConsultationActivity activity) {
        return activity.cameraCtrl;
    }
}
