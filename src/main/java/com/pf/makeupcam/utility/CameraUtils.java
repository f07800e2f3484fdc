package com.pf.makeupcam.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;

import androidx.annotation.Nullable;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Facts about the device's cameras (Android's camera API): which camera faces which way, how the
 * preview turns with the display, which focus modes it has; the benchmark of the live makeup at a
 * measured frame rate; and an NV21 frame cropped in place.
 */
public class CameraUtils {
    /** Sorts sizes largest first (by area). */
    public static final Comparator<Camera.Size> SIZE_COMPARATOR =
            (a, b) -> Long.compare((long) b.width * b.height, (long) a.width * a.height);

    private static volatile int cameraCount = -1;

    protected CameraUtils() {
    }

    /** Reads how many cameras the device has, once, as the camera screen opens. */
    public static void init(Activity activity) {
        cameraCount = Camera.getNumberOfCameras();
    }

    private static int cameraCount() {
        int count = cameraCount;
        if (count < 0) {
            count = Camera.getNumberOfCameras();
            cameraCount = count;
        }
        return count;
    }

    /** The id of the first camera facing the way ({@code Camera.CameraInfo.CAMERA_FACING_*}); -1 when none does. */
    public static int findCameraId(int facing) {
        for (int id = 0; id < cameraCount(); id++) {
            Camera.CameraInfo info = getCameraInfoOrNull(id);
            if (info != null && info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    public static Camera.CameraInfo getCameraInfo(int cameraId) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    @Nullable
    private static Camera.CameraInfo getCameraInfoOrNull(int cameraId) {
        try {
            return getCameraInfo(cameraId);
        } catch (Exception e) {
            return null;
        }
    }

    /** The first camera facing the way; null when none does. */
    @Nullable
    public static Camera.CameraInfo getCameraInfoForFacing(int facing) {
        int id = findCameraId(facing);
        return id < 0 ? null : getCameraInfoOrNull(id);
    }

    /** The way the camera faces; -1 when it can't be read. */
    public static int getCameraFacing(int cameraId) {
        Camera.CameraInfo info = getCameraInfoOrNull(cameraId);
        return info == null ? -1 : info.facing;
    }

    /** The degrees to turn the camera's preview by for the display's rotation ({@code Surface.ROTATION_*}). */
    public static int getDisplayOrientation(int displayRotation, int cameraId) {
        int degrees;
        switch (displayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            case Surface.ROTATION_0:
            default:
                degrees = 0;
                break;
        }
        Camera.CameraInfo info = getCameraInfoOrNull(cameraId);
        if (info == null) {
            return 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front camera's image is mirrored
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static boolean supportsAutoFocus(Camera.Parameters parameters) {
        return hasFocusMode(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static boolean supportsContinuousPicture(Camera.Parameters parameters) {
        return hasFocusMode(parameters, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    private static boolean hasFocusMode(Camera.Parameters parameters, String mode) {
        List<String> modes = parameters == null ? null : parameters.getSupportedFocusModes();
        return modes != null && modes.contains(mode);
    }

    /**
     * The live makeup's benchmark, from a frame rate measured on frames of {@code pixels}: the
     * largest profile that keeps 24 fps. {@code kind} says what was measured (0 the CPU, 1 the GPU).
     */
    public static LiveMakeupBenchmark.Result estimate(int kind, float fps, float pixels) {
        return LiveMakeupBenchmark.bestProfile(fps, pixels);
    }

    /** The benchmark as the settings record it: size and expected frame rate, e.g. "1280x720@30.0". */
    public static String toScore(LiveMakeupBenchmark.Result result) {
        return String.format(Locale.US, "%dx%d@%.1f", result.size.width, result.size.height, result.estimatedFps);
    }

    /**
     * Crops an NV21 frame to the rectangle within the same array: the cropped frame (its Y plane,
     * then its interleaved VU plane) ends up at the start. The rectangle's edges are taken to even
     * pixels, as the chroma is sampled per 2 x 2 block.
     */
    public static void cropNV21(byte[] data, int width, int height, Rect crop) {
        int left = crop.left & ~1;
        int top = crop.top & ~1;
        int cropWidth = crop.width() & ~1;
        int cropHeight = crop.height() & ~1;
        int out = 0;
        for (int row = 0; row < cropHeight; row++) {
            System.arraycopy(data, (top + row) * width + left, data, out, cropWidth);
            out += cropWidth;
        }
        int uvStart = width * height;
        for (int row = 0; row < cropHeight / 2; row++) {
            System.arraycopy(data, uvStart + (top / 2 + row) * width + left, data, out, cropWidth);
            out += cropWidth;
        }
    }
}
