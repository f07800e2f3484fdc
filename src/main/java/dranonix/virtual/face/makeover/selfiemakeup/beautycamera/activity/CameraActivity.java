package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.BaseCameraHandler;

import preference.Preferences;

/**
 * The live makeup camera: hosts the live camera (BaseCameraHandler and its LiveCameraCtrl) over the
 * screen's camera layout, as the live-stream screens do, and hands it its life cycle. The launching
 * intent (SKU, look, deep-link extras) starts the camera; a new intent is handed on the same way.
 */
public class CameraActivity extends BaseFragmentActivity {

    /** The request code of the subscription page that the camera opens. */
    public static final int REQUEST_IAP = 1205;

    private static final String PREF_NEW_LOOKS_UI = "PREF_NEW_LOOKS_UI";

    public BaseCameraHandler cameraHandler;

    /** Whether the looks tab uses its newer paging panel. */
    public static boolean isNewLooksUi() {
        return Preferences.getPrefs().getBoolean(PREF_NEW_LOOKS_UI, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraHandler = new BaseCameraHandler(this, findViewById(R.id.camera_layout));
        cameraHandler.setupCamera();
        cameraHandler.startCamera(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        cameraHandler.liveCameraCtrl.onNewIntent();
    }

    @Override
    public void onStart() {
        super.onStart();
        cameraHandler.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraHandler.onResume();
    }

    @Override
    public void onPause() {
        cameraHandler.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        cameraHandler.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        cameraHandler.destroyCamera();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final boolean handled = cameraHandler.liveCameraCtrl != null && cameraHandler.liveCameraCtrl.onKeyUp(keyCode, event);
        return handled || super.onKeyUp(keyCode, event);
    }

    /** Back as the camera takes it: a panel that goes back within itself keeps the camera; else the camera is left. */
    @Override
    public void handleBackPress() {
        if (cameraHandler.liveCameraCtrl == null || cameraHandler.liveCameraCtrl.canGoBack()) {
            super.handleBackPress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The subscription page has closed: when the user is now subscribed the camera starts over so
     * that what was locked opens up; otherwise it stays as it is.
     */
    public void handleIapResult(boolean fromIapPage, boolean subscribed) {
        Log.d("CameraActivity", "handleIapResult fromIapPage=" + fromIapPage + " subscribed=" + subscribed);
        if (fromIapPage && subscribed) {
            recreate();
        }
    }

    /** Moves the preview up (negative) or down so that a panel doesn't cover the face. */
    public void shiftPreview(int dy) {
        findViewById(R.id.camera_layout).setTranslationY(dy);
    }
}
