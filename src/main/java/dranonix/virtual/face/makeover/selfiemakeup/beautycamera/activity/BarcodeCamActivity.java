/*
 * Shows a camera preview behind a login step and a camera permission check. onCreate sets the
 * layout and starts initLogin, whose LoginFlow callbacks recheck permissions when ready or on
 * retry and finish the activity when closed. checkCameraPermission passes the same action for both
 * permission callbacks, and that action adds a new CameraPreviewFragment into cameraLayout.
 * refreshCamera forwards to that fragment once it exists.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraPreviewFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;

import login.LoginFlow;

public class BarcodeCamActivity extends BaseFragmentActivity {
    private static final String TAG = "BarcodeCamActivity";

    public CameraPreviewFragment cameraFragment;
    public PermissionHint permissionHint = new PermissionHint();
    public LoginFlow loginFlow = new LoginFlow();


    /**
     * Each call creates a new fragment and overwrites the field, so refreshCamera always reaches
     * the most recently added one.
     */
    private void addCameraFragment() {
        cameraFragment = new CameraPreviewFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cameraLayout, cameraFragment)
                .commit();
    }


    @Override
    public void refreshCamera() {
        // The field stays null until the permission check has added a fragment; until then the
        // refresh is skipped.
        if (cameraFragment != null) {
            cameraFragment.refreshCamera();
        }
    }

    public final void checkCameraPermission() {
        // The same runnable fills both callbacks that checkPrimaryPermissions takes, so the
        // fragment is added on either path.
        Runnable action = this::addCameraFragment;
        permissionHint.checkPrimaryPermissions(this,
                PermissionHint.Type.CAMERA_FINISH_WHEN_FAILED,
                CameraCtrl.getRequiredPermissions(), CameraCtrl.getOptionalPermissions(),
                action, action);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.u(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.g(TAG, "onCreate");

        setContentView(R.layout.activity_barcode);
        Runnable runAfterLogin = this::initLogin;
        // The runnable is invoked at once, so the login flow starts during onCreate.
        runAfterLogin.run();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.g(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // A new intent rechecks permissions with no callbacks, so no fragment is added here; the
        // intent is then kept so later getIntent calls return it.
        permissionHint.checkPrimaryPermissions(this, PermissionHint.Type.CAMERA_FINISH_WHEN_FAILED, CameraCtrl.getRequiredPermissions(), CameraCtrl.getOptionalPermissions(), null, null);
        setIntent(intent);
    }

    public static void recheckPermissions(BarcodeCamActivity barcodeCamActivity) {
        barcodeCamActivity.checkCameraPermission();
    }

    public final void initLogin() {
        // Ready and retry both lead to the permission check, while closing the login flow ends
        // this activity.
        loginFlow.start(this, new CallbackWrapper(this, new ActivityCallback() {
            @Override
            public void onConfirmed() {
                recheckPermissions(BarcodeCamActivity.this);
            }

            @Override
            public void onCancelled() {
                finish();
            }

            @Override
            public void onSkipped() {
                recheckPermissions(BarcodeCamActivity.this);
            }
        }));
    }
}
