/*
 * Hosts the AI camera screen: it first runs a LoginFlow, then checks camera permissions, and only
 * when that check calls back does it create the camera fragment in cameraLayout. Success and
 * failure of the login flow both continue to the permission check; only a cancel finishes the
 * activity. The fragment is kept in cameraFragment so that activity results and host events can be
 * forwarded to it; before it exists those forwards do nothing.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;

import login.LoginFlow;

import aicam.AiCamFragment;

public final class AiCamActivity extends BaseFragmentActivity {

    public PermissionHint permissionHint = new PermissionHint();

    public LoginFlow permissionRequester = new LoginFlow();

    public AiCamFragment cameraFragment;

    /**
     * Creates a new fragment on every call and replaces the reference that the result and event
     * forwarding read.
     */
    private void showCameraFragment() {
        cameraFragment = new AiCamFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.cameraLayout, cameraFragment).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        Log.info("AiCamActivity", "Create");

        setContentView(R.layout.activity_skin_care);

        setupPermissionFlow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.info("AiCamActivity", "NewIntent");
        super.onNewIntent(intent);

        // Rechecks permissions when the activity is reused but passes no callbacks, so no new
        // fragment is created on this path and the existing one stays.
        permissionHint.checkPrimaryPermissions(AiCamActivity.this,
                PermissionHint.Type.CAMERA_FINISH_WHEN_FAILED,
                CameraCtrl.getPrimaryPermissions(),
                CameraCtrl.getOptionalPermissions(),
                null,
                null);

        // Stores the new intent so that later getIntent calls return it instead of the launching
        // intent.
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.debug("AiCamActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded to the camera fragment by hand; the field is null until the
        // permission callback has created the fragment.
        Fragment f = cameraFragment;
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void setupPermissionFlow() {
        permissionRequester.start(this, new CallbackWrapper(this, new ActivityCallback() {
            @Override
            public void onConfirmed() {
                AiCamActivity.retryCameraPermission(AiCamActivity.this);
            }

            @Override
            public void onCancelled() {
                finish();
            }

            @Override
            public void onSkipped() {
                AiCamActivity.retryCameraPermission(AiCamActivity.this);
            }
        }));
    }

    public static void retryCameraPermission(AiCamActivity activity) {
        activity.requestCameraPermission();
    }

    public final void requestCameraPermission() {
        final AiCamActivity activity = this;
        Runnable granted = new Runnable() {
            @Override
            public void run() {
                activity.showCameraFragment();
            }
        };
        // The same runnable serves both outcomes, so the fragment is shown on a grant and on the
        // rationale path alike.
        Runnable rational = granted;

        permissionHint.checkPrimaryPermissions(this, PermissionHint.Type.CAMERA_FINISH_WHEN_FAILED, CameraCtrl.getPrimaryPermissions(), CameraCtrl.getOptionalPermissions(), granted, rational);
    }

    @Override
    public void notifyFragment() {
        // Host events that arrive before the fragment exists are dropped.
        if (cameraFragment != null) {
            cameraFragment.handleHostEvent();
        }
    }
}
