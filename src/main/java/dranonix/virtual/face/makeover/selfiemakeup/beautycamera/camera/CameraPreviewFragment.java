/*
 * Shows the device's first camera in a SurfaceView that this fragment creates, using the
 * android.hardware.Camera API. The camera follows two lifecycles at once. It opens on resume and
 * when the surface is created, and it closes on pause and when the surface is destroyed. Every
 * path goes through openCamera and releaseCamera, so the camera field alone records whether the
 * device is held.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pf.common.utility.Log;

/**
 * A camera preview that fills its container: the first camera opens onto a SurfaceView while the
 * fragment is resumed and is released when it pauses. refreshCamera opens it again.
 */
public class CameraPreviewFragment extends Fragment implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreviewFragment";

    private SurfaceView previewView;
    /**
     * Null whenever the camera is not held; both helpers test it, so repeated opens or releases do
     * nothing extra.
     */
    private Camera camera;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        previewView = new SurfaceView(inflater.getContext());
        // Surface events also drive the camera, because onResume can run before the surface
        // exists.
        previewView.getHolder().addCallback(this);
        return previewView;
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

    /** Closes the camera and opens it again on the preview. */
    public void refreshCamera() {
        releaseCamera();
        // Reopens only while resumed; a surface created while paused waits for onResume.
        if (isResumed()) {
            openCamera();
        }
    }

    private void openCamera() {
        // A second open is skipped, and a device that lists no camera never opens one.
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            // Index 0 is the first camera the system lists, whichever way it faces.
            camera = Camera.open(0);
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera", e);
            // A half-opened camera, such as one whose preview display failed, is released so the
            // field is null again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Reopens the camera so its preview is bound to the surface that now exists.
        refreshCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The camera must stop drawing to a surface that is going away.
        releaseCamera();
    }
}
