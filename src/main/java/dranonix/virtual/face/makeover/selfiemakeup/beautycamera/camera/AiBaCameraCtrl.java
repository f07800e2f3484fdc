package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.GPUImageCameraView;

import aiba.AiBaRepository;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AiBaPhotoScanActivity;

import java.io.IOException;

import permissions.PermissionHelper2;

/**
 * The AI beauty advisor's camera: the front camera's preview on the camera view, a shutter that
 * takes the photo and hands it to the photo scan, and a close button. The camera opens on start
 * once the permissions have been checked and granted, previews while the screen is resumed and is
 * released on stop; the activity drives these steps from its own lifecycle.
 */
public class AiBaCameraCtrl implements SurfaceHolder.Callback {

    /** Told when the camera screen should close. */
    public interface Listener {
        void onClose();
    }

    private static final String TAG = "AiBaCameraCtrl";

    private final Activity activity;
    private final BaseFragmentActivity host;
    private final View rootView;
    private final GPUImageCameraView cameraView;
    private Listener listener;

    private Camera camera;
    private boolean permissionsChecked;
    private boolean surfaceReady;
    private boolean previewing;
    private boolean capturing;

    public AiBaCameraCtrl(Activity activity, BaseFragmentActivity host, View rootView, GPUImageCameraView cameraView, Listener listener) {
        this.activity = activity;
        this.host = host;
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.listener = listener;
    }

    public void initialize() {
        rootView.findViewById(R.id.aiBaShutterButton).setOnClickListener(v -> capture());
        rootView.findViewById(R.id.aiBaCloseButton).setOnClickListener(v -> close());
    }

    /** The permission check has ended, granted or not; a granted camera opens now. */
    public void onPermissionsChecked() {
        permissionsChecked = true;
        start();
        prepare();
        resume();
    }

    public boolean isCameraReady() {
        return permissionsChecked && PermissionHelper2.hasPermissions(activity, CameraCtrl.primaryPermissions());
    }

    /** Back closes the camera, but not while a photo is being taken. */
    public boolean canGoBack() {
        return !capturing;
    }

    /** The app is going down: the camera must not stay held. */
    public void handleGuard() {
        releaseCamera();
    }

    public void start() {
        if (camera != null || !isCameraReady()) {
            return;
        }
        try {
            camera = Camera.open(frontCameraId());
        } catch (RuntimeException e) {
            Log.error(TAG, "cannot open the camera", e);
        }
    }

    /** Points the open camera at the camera view. */
    public void prepare() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(cameraView.getHolder());
        } catch (IOException e) {
            Log.error(TAG, "cannot show the preview", e);
        }
    }

    public void resume() {
        if (camera != null && surfaceReady && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void pause() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void stop() {
        releaseCamera();
    }

    public void destroy() {
        releaseCamera();
        listener = null;
    }

    private void releaseCamera() {
        pause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        capturing = false;
    }

    /** Takes the photo; the scan screen opens with it and this screen closes. */
    private void capture() {
        if (camera == null || !previewing || capturing) {
            return;
        }
        capturing = true;
        camera.takePicture(null, null, (data, takenBy) -> {
            capturing = false;
            previewing = false;
            Bitmap photo = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (photo == null) {
                Log.error(TAG, "the camera gave no photo");
                resume();
                return;
            }
            AiBaRepository.setPhotoBitmap(photo);
            activity.startActivity(new Intent(activity, AiBaPhotoScanActivity.class)
                    .putExtra("AI_BA_BACK_TO_CAMERA", true));
            close();
        });
    }

    private void close() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        prepare();
        resume();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        pause();
        surfaceReady = false;
    }
}
