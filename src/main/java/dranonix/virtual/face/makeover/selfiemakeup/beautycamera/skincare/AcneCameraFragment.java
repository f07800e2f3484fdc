/*
 * Runs the acne camera screen. Once the activity exists, it starts the camera session and kernel,
 * builds an AcneCameraCtrl over the inflated layout and its GPU camera surface, and registers that
 * controller as the surface holder's callback. Lifecycle events pass to the controller once it
 * exists. A TerminationGuard that stops the camera is armed at creation and disarmed when the
 * controller reports exit. The exit callback then chooses where to go from extras on the hosting
 * activity's intent.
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
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.pf.makeupcam.camera.GPUImageCameraView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ExceptionHandlerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;

import app.ui.CameraHostActivity;
import app.ui.ActivityHelper;
import app.ui.LaunchHelper;

import util.ActivityUtils;

import camera.CameraSessionHelper;

public class AcneCameraFragment extends Fragment {
    /**
     * Null until onActivityCreated, so every forwarding method checks it first.
     */
    public AcneCameraCtrl cameraCtrl;
    /**
     * Holds at most one guard, because setPendingTask disarms the current one before replacing it.
     */
    public ExceptionHandlerActivity.TerminationGuard pendingTask;
    public GPUImageCameraView cameraView;
    public View rootView;

    /**
     * Tries exit targets in a fixed order: the finish flag, an explicit class extra,
     * ActivityHelper.handleBack, the app's launch intent, then LauncherActivity. Nothing happens
     * if the activity is no longer alive.
     */
    public final AcneCameraCtrl.ExitCallback backListener = new AcneCameraCtrl.ExitCallback() {
        @Override
        public void onExit() {
            releasePendingTask();
            final Activity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // Each navigating branch returns at once, so at most one target is started.
                    // Only this flag finishes the activity without starting anything.
                    if (intent.getBooleanExtra(AcneCameraFragment.this.getResources().getString(R.string.BACK_TARGET_FINISH), false)) {
                        activity.finish();
                        return;
                    }
                    Class<?> clz = (Class) intent.getSerializableExtra(AcneCameraFragment.this.getResources().getString(R.string.BACK_TARGET_CLASS));
                    if (clz != null) {
                        Intent serviceIntent = new Intent(activity, clz);
                        AcneCameraFragment.this.startActivity(serviceIntent);
                        activity.finish();
                        return;
                    }
                    // A true result means the back was already handled. Otherwise control falls
                    // through to the same launcher fallback used when the intent is null.
                    if (ActivityHelper.handleBack(activity))
                        return;
                }
                Intent serviceIntent;
                if (LaunchHelper.hasLaunchIntent(activity)) {
                    serviceIntent = LaunchHelper.getLaunchIntent(activity);
                } else {
                    serviceIntent = new Intent(activity, LauncherActivity.class);
                }
                AcneCameraFragment.this.startActivity(serviceIntent);
                activity.finish();
            }
        }
    };

    /**
     * The field is not cleared, so a later call disarms the same guard again.
     */
    @MainThread
    public final void releasePendingTask() {
        if (pendingTask != null) {
            pendingTask.disarm();
        }
    }

    @MainThread
    public final void setPendingTask(Runnable task) {
        // Disarming first keeps the replaced guard from running its task.
        releasePendingTask();
        pendingTask = new ExceptionHandlerActivity.TerminationGuard(task);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        CameraSessionHelper.init();
        KernelControl.prepare();
        // The task checks cameraCtrl for null because the guard is armed before the controller is
        // assigned below.
        setPendingTask(new Runnable() {
            @Override
            public void run() {
                if (cameraCtrl != null) {
                    cameraCtrl.stopCamera();
                }
            }
        });
        // rootView comes from onCreateView, which the fragment lifecycle runs before
        // onActivityCreated.
        cameraView = (GPUImageCameraView) rootView.findViewById(R.id.cameraGLSurfaceView);
        // The host activity must be a CameraHostActivity, or this cast throws ClassCastException.
        cameraCtrl = new AcneCameraCtrl(getActivity(), (CameraHostActivity) getActivity(), rootView, cameraView, backListener);
        cameraCtrl.onCreate();
        // The controller is registered only after its onCreate, so surface events reach an
        // initialized controller.
        cameraView.getHolder().addCallback(cameraCtrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraCtrl != null)
            cameraCtrl.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (cameraCtrl != null)
            cameraCtrl.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraCtrl != null)
            cameraCtrl.onPause();
        // Pause records the page name in Globals, while resume records the same name as
        // StatusManager's current page.
        Globals.getInstance().setPausedPage("acneCamPage");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraCtrl != null)
            cameraCtrl.onResume();
        StatusManager.getInstance().setCurrentPage("acneCamPage");
    }
    public boolean isCameraReady() {
        // False whenever no controller exists yet.
        return (cameraCtrl != null) && cameraCtrl.onBackPressedHandled();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_acne_cam, container, false);
        return rootView;
    }
}
