package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.pf.common.utility.Log;

import java.io.IOException;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import preference.Preferences;

/**
 * The live camera: the front camera's preview fills the screen (the back one where there is no
 * front one), opened while the screen is resumed and released when it pauses. A device without a
 * camera, or one that can't be opened, gets a notice instead of the preview.
 */
public class CameraActivity extends BaseFragmentActivity implements SurfaceHolder.Callback {

    /** The request code of the subscription page that the camera opens. */
    public static final int REQUEST_IAP = 1205;

    private static final String PREF_NEW_LOOKS_UI = "PREF_NEW_LOOKS_UI";

    public Camera camera;
    private SurfaceView preview;
    private TextView notice;
    private boolean surfaceReady;

    /** Whether the looks tab uses its newer paging panel. */
    public static boolean isNewLooksUi() {
        return Preferences.getPrefs().getBoolean(PREF_NEW_LOOKS_UI, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        preview = findViewById(R.id.camera_preview);
        preview.getHolder().addCallback(this);
        notice = findViewById(R.id.camera_notice);
        findViewById(R.id.cameraBackButton).setOnClickListener(clickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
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
        if (preview != null) {
            preview.setTranslationY(dy);
        }
    }

    /** The camera to open: the front one, else the first one; -1 when the device has none. */
    static int pickCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        int id = pickCamera();
        if (id < 0) {
            showNotice(R.string.camera_none);
            return;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e("CameraActivity", "open camera " + id, e);
            camera = null;
        }
        if (camera == null) {
            showNotice(R.string.camera_open_failed);
            return;
        }
        notice.setVisibility(View.GONE);
        if (surfaceReady) {
            startPreview(preview.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraActivity", "start preview", e);
            showNotice(R.string.camera_open_failed);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void showNotice(int textId) {
        notice.setText(textId);
        notice.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
