package camerafx;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.pf.makeupcam.camera.FocusAreaView;

import java.util.Collections;

/**
 * Touch to focus on the live camera: a tap on the focus area view focuses the open camera on that
 * spot (as the device is held, from the orientation sensor), when the camera supports focus areas.
 */
public class FocusController {
    private final OrientationSensor orientationSensor;
    private final FocusAreaView focusAreaView;
    @Nullable
    private Camera camera;
    private boolean backCamera;

    public FocusController(OrientationSensor orientationSensor, FocusAreaView focusAreaView) {
        this.orientationSensor = orientationSensor;
        this.focusAreaView = focusAreaView;
        if (focusAreaView != null) {
            focusAreaView.setOnTouchListener(this::onTouch);
        }
    }

    /** The camera that taps focus; null while none is open. */
    public synchronized void setCamera(@Nullable Camera camera) {
        this.camera = camera;
    }

    public void setBackCamera(boolean backCamera) {
        this.backCamera = backCamera;
    }

    private synchronized boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || camera == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
        try {
            final Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return true;
            }
            // The spot on the camera's -1000..1000 grid, mirrored for the front camera and turned from the
            // screen to the camera sensor's orientation.
            float x = event.getX() / view.getWidth();
            final float y = event.getY() / view.getHeight();
            if (!backCamera) {
                x = 1f - x;
            }
            final float viewX = x * 2000f - 1000f;
            final float viewY = y * 2000f - 1000f;
            final int degrees = view.getDisplay().getRotation() * 90;
            final Camera.CameraInfo info = com.pf.makeupcam.utility.CameraUtils.getCameraInfoForFacing(
                    backCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
            final int sensor = info == null ? 0 : info.orientation;
            final double turn = Math.toRadians(-(backCamera ? sensor - degrees : sensor + degrees));
            final int centerX = Math.round((float) (viewX * Math.cos(turn) - viewY * Math.sin(turn)));
            final int centerY = Math.round((float) (viewX * Math.sin(turn) + viewY * Math.cos(turn)));
            final Rect area = new Rect(Math.max(-1000, centerX - 100), Math.max(-1000, centerY - 100),
                    Math.min(1000, centerX + 100), Math.min(1000, centerY + 100));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            com.pf.common.utility.Log.w("FocusController", "focus at " + orientationSensor.getOrientation(), e);
        }
        return true;
    }
}
