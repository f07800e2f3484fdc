/*
 * Runs the generic skin care camera screen. onActivityCreated resets shared status and the view
 * cache, then prepares the camera session and kernel. It also arms a TerminationGuard that stops
 * the camera and builds a SkinCareCtrl registered as the GPU surface's holder callback. On resume,
 * if the quick-launch preferences say the GPU benchmark isn't done, GpuBenchmarkActivity is
 * started for a result instead of resuming the controller, and a non-OK result sends the user
 * back. A benchmark result marked pending in those preferences is sent once as an analytics event
 * and then cleared.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torletro.youcammakeup.kernelctrl.KernelControl;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.GPUImageCameraView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ExceptionHandlerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.CameraRedirectPageUnit;

import analytics.events.BenchmarkResultEvent;

import app.ui.CameraHostActivity;
import app.ui.ActivityHelper;
import app.ui.LaunchHelper;

import util.ActivityUtils;

import camera.CameraSessionHelper;

public class SkinCareFragment extends Fragment {
    private static final String TAG = "SkinCareFragment";
    /**
     * Request code that onActivityResult uses to recognise the benchmark's answer.
     */
    private static final int REQUEST_BENCHMARK_SKINCARE = 999;
    public SkinCareCtrl skinCareCtrl;
    public GPUImageCameraView cameraView;
    public View rootView;
    public ExceptionHandlerActivity.TerminationGuard pendingTask;

    /**
     * Sends only when the benchmark is done and its result is still pending. Clearing the pending
     * mark afterwards means later calls send nothing until it is set again.
     */
    public static void submitQuickLaunchPreference() {
        if (QuickLaunchPreferenceHelper.QuickLaunchPrefs.isBenchmarkDone() && QuickLaunchPreferenceHelper.QuickLaunchPrefs.isResultPending()) {
            BenchmarkResultEvent.builder()
                    .result(QuickLaunchPreferenceHelper.QuickLaunchPrefs.getResult())
                    .detail(QuickLaunchPreferenceHelper.QuickLaunchPrefs.getDetail())
                    .send();
            QuickLaunchPreferenceHelper.QuickLaunchPrefs.clearResultPending();
        }
    }

    /**
     * Follows the same target order as the acne screen's exit callback. When the target class is
     * LibraryPickerActivity, it also passes a State built with "editView".
     */
    public final SkinCareCtrl.OnSkinCareBackListener backListener = new SkinCareCtrl.OnSkinCareBackListener() {
        @Override
        public void onBack() {
            releasePendingTask();
            final Activity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    if (intent.getBooleanExtra(SkinCareFragment.this.getResources().getString(R.string.BACK_TARGET_FINISH), false)) {
                        activity.finish();
                        return;
                    }
                    // A class extra starts that activity and then finishes the host.
                    Class<?> clz = (Class) intent.getSerializableExtra(SkinCareFragment.this.getResources().getString(R.string.BACK_TARGET_CLASS));
                    if (clz != null) {
                        Intent serviceIntent = new Intent(activity, clz);
                        if (clz == LibraryPickerActivity.class) {
                            LibraryPickerActivity.State state = new LibraryPickerActivity.State("editView");
                            serviceIntent.putExtra("LibraryPickerActivity_STATE", state);
                        }
                        SkinCareFragment.this.startActivity(serviceIntent);
                        activity.finish();
                        return;
                    }
                    // If this returns false, control falls through to the launch-intent fallback,
                    // which is also used when the intent is null.
                    if (ActivityHelper.handleBack(activity))
                        return;
                }
                Intent serviceIntent;
                if (LaunchHelper.hasLaunchIntent(activity)) {
                    serviceIntent = LaunchHelper.getLaunchIntent(activity);
                } else {
                    serviceIntent = new Intent(activity, LauncherActivity.class);
                }
                SkinCareFragment.this.startActivity(serviceIntent);
                activity.finish();
            }
        }
    };

    @MainThread
    public final void releasePendingTask() {
        if (pendingTask != null) {
            pendingTask.disarm();
        }
    }

    /**
     * Called in onActivityCreated before the controller is built, so the controller starts with
     * reset status and panels.
     */
    public final void resetStatusAndView() {
        ViewEngine.getInstance().clearCache(-7L);
        StatusManager.getInstance().reset();
        StatusManager.getInstance().setPanel(-1L, null);
        StatusManager.getInstance().setPanel(-7L, null);
    }

    @MainThread
    public final void setPendingTask(Runnable task) {
        releasePendingTask();
        pendingTask = new ExceptionHandlerActivity.TerminationGuard(task);
    }

    /**
     * Returns false when the benchmark is done, so onResume resumes the controller. Returns true
     * after starting the benchmark, and the controller resume is then skipped.
     */
    public final boolean launchGpuBenchmark() {
        if(QuickLaunchPreferenceHelper.QuickLaunchPrefs.isBenchmarkDone()) {
            return false;
        }

        // The trigger source is sent as the enum's ordinal int, not the enum itself.
        final Intent requestBenchmark = new Intent(Globals.getInstance().getApplicationContext(), GpuBenchmarkActivity.class)
                .putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal());
        startActivityForResult(requestBenchmark, REQUEST_BENCHMARK_SKINCARE);
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        CameraSessionHelper.init();
        // Runs before KernelControl.prepare and the controller's creation, so neither sees status
        // left over from an earlier screen.
        resetStatusAndView();

        KernelControl.prepare();
        // The task checks for null because the guard is armed before skinCareCtrl is assigned.
        setPendingTask(new Runnable() {
            @Override
            public void run() {
                if (skinCareCtrl != null) {
                    skinCareCtrl.stopCamera();
                }
            }
        });
        cameraView = (GPUImageCameraView) rootView.findViewById(R.id.cameraGLSurfaceView);
        // The host activity must be a CameraHostActivity, or this cast throws ClassCastException.
        skinCareCtrl = new SkinCareCtrl(getActivity(), (CameraHostActivity) getActivity(), rootView, cameraView, backListener);
        skinCareCtrl.onCreate();
        cameraView.getHolder().addCallback(skinCareCtrl);

        // Runs on every activity creation, but sends at most once per pending result.
        submitQuickLaunchPreference();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.info(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only the benchmark request is handled. Any result other than RESULT_OK leaves through
        // backListener, which disarms the guard and navigates away. On RESULT_OK nothing happens
        // here, and the onResume that follows the return calls launchGpuBenchmark again.
        switch (requestCode) {
            case REQUEST_BENCHMARK_SKINCARE: {
                if (resultCode != Activity.RESULT_OK) {
                    backListener.onBack();
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.debug(TAG, this.getClass().getName() + " Lifecycle: onCreateView");
        rootView = inflater.inflate(R.layout.fragment_skin_care_generic, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.debug(TAG, "Destroy");
        // The callback is removed before the controller is destroyed, so surface events no longer
        // reach it. Nulling the field makes the query methods below return false.
        cameraView.getHolder().removeCallback(skinCareCtrl);
        skinCareCtrl.onDestroy();
        skinCareCtrl = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.debug(TAG, "Pause");
        skinCareCtrl.onPause();
        Globals.getInstance().setPausedPage("skinCareView");
        // The guard is disarmed only when the activity is finishing. On an ordinary pause it stays
        // armed.
        if (getActivity() != null && getActivity().isFinishing()) {
            releasePendingTask();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug(TAG, "Resume");
        // Clears the paused page that onPause set.
        Globals.getInstance().setPausedPage(null);
        // An uninitialized controller skips the benchmark check and the status updates entirely.
        if (!skinCareCtrl.isInitialized()) {
            return;
        }
        if (!launchGpuBenchmark()) {
            skinCareCtrl.onResume();
        }
        StatusManager.getInstance().setCurrentPage("skinCareView");
        // Status is kept only when the activity was opened as a redirect; otherwise it is reset on
        // every resume.
        if (!CameraRedirectPageUnit.isRedirect(getActivity())) {
            StatusManager.getInstance().reset();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.debug(TAG, "Start");
        skinCareCtrl.onStart();
    }

    @Override
    public void onStop() {
        Log.debug(TAG, "Stop");
        skinCareCtrl.onStop();
        super.onStop();
    }

    /**
     * This and the two methods below return false when no controller exists, including after
     * onDestroy.
     */
    public boolean isSkinCareReady() {
        return skinCareCtrl != null && skinCareCtrl.onBackPressedHandled();
    }

    public boolean canHandleTab(int tabId) {
        return skinCareCtrl != null && skinCareCtrl.handleTab(tabId);
    }

    public boolean canHandleOption(int optionId) {
        return skinCareCtrl != null && skinCareCtrl.handleOption(optionId);
    }

}
