package dranonix.virtual.face.makeover.selfiemakeup.beautycamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's cameras of ./start's camera:FILE step: once an image file is given, each camera that
 * shows its preview delivers that image, at the camera's preview size, as its NV21 preview frames,
 * 20 a second on the device's clock; and the screen gives the shown screens' surface views their
 * surfaces (created, then sized), taking them back when they are hidden; a picture taken is the image,
 * as a JPEG. The image keeps its proportions in a frame of another shape, with black bands beside it. A GL view's own GL thread (the renderer's, which draws nothing here) is not started: it
 * is told its size only.
 */
@Implements(Camera.class)
public class FileCamera extends ShadowCamera {
    private static final long FRAME_MILLIS = 50;
    private static final Set<FileCamera> previewing = new CopyOnWriteArraySet<>();
    private static final Set<SurfaceView> surfaces = new HashSet<>();
    private static Bitmap image;
    private static byte[] frame;
    private static Handler ticks;
    private boolean screenSized;
    @org.robolectric.annotation.RealObject
    private Camera camera;

    /** From now on the cameras deliver the image file as their frames. */
    public static void use(File file) {
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
        if (decoded == null) {
            throw new AssertionError("not an image: " + file);
        }
        boolean started = image != null;
        image = decoded;
        frame = null;
        if (!started) {
            ticks = new Handler(Looper.getMainLooper());
            tick();
        }
    }

    /** The cameras deliver no more frames (a test's end: the next test's device starts without the image). */
    public static void stop() {
        ticks.removeCallbacksAndMessages(null);
        image = null;
        previewing.clear();
        surfaces.clear();
    }

    /**
     * The camera of the device's screen: it previews, and takes pictures, at the screen's size, the shape of the surface that the live
     * camera shows it on (its first-commit frame check, LiveCameraCtrl.PreviewFrameProcessor, takes only frames of
     * the surface's shape, and its size choice keeps to the sizes the camera offers).
     */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!screenSized) {
            screenSized = true;
            android.util.DisplayMetrics screen = android.content.res.Resources.getSystem().getDisplayMetrics();
            int longSide = Math.max(screen.widthPixels, screen.heightPixels);
            int shortSide = Math.min(screen.widthPixels, screen.heightPixels);
            parameters.set("preview-size-values", longSide + "x" + shortSide);
            parameters.setPreviewSize(longSide, shortSide);
            parameters.set("picture-size-values", longSide + "x" + shortSide);
            parameters.setPictureSize(longSide, shortSide);
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        previewing.add(this);
    }

    /**
     * The shutter: the preview stops, and the camera then gives the image that it sees, at its picture size, as a JPEG
     * to the picture callback (after the shutter's; the raw callback gets no data), on the main looper as a device's camera does.
     */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (image == null) {
            super.takePicture(shutter, raw, jpeg);
            return;
        }
        stopPreview();
        java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream();
        Camera.Size size = getParameters().getPictureSize();
        seen(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        ticks.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(photo.toByteArray(), camera);
            }
        });
    }

    private static void tick() {
        long start = System.nanoTime();
        showSurfaces();
        for (FileCamera camera : previewing) {
            if (camera.isReleased() || !camera.isPreviewing()) {
                previewing.remove(camera);
            } else {
                Camera.Size size = camera.getParameters().getPreviewSize();
                camera.invokePreviewCallback(nv21(size.width, size.height).clone());
            }
        }
        // a screen that takes longer over a frame than the frames' interval misses the frames meanwhile, as on a device
        ticks.postDelayed(FileCamera::tick, Math.max(FRAME_MILLIS, (System.nanoTime() - start) / 1_000_000));
    }

    /** The image as a camera of that size sees it: whole and in its proportions, in the middle of a black frame. */
    private static Bitmap seen(int width, int height) {
        float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
        int w = Math.round(image.getWidth() * scale), h = Math.round(image.getHeight() * scale);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.BLACK);
        new android.graphics.Canvas(frame).drawBitmap(image, null, new android.graphics.Rect((width - w) / 2, (height - h) / 2,
                (width - w) / 2 + w, (height - h) / 2 + h), new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return frame;
    }

    /** The image as the camera sees it at the size, as NV21: the luma plane, then the V and U samples of each 2 x 2 block. */
    private static byte[] nv21(int width, int height) {
        if (frame != null && frame.length == width * height * 3 / 2) {
            return frame;
        }
        int[] argb = new int[width * height];
        seen(width, height).getPixels(argb, 0, width, 0, 0, width, height);
        frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
                frame[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = width * height + y / 2 * width + x;
                    frame[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    frame[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        return frame;
    }

    /** The surface views of the resumed screens that are shown get their surface; those no longer shown lose it. */
    private static void showSurfaces() {
        Set<SurfaceView> shown = new HashSet<>();
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            collect(activity.getWindow().getDecorView(), shown);
        }
        for (SurfaceView view : shown) {
            if (surfaces.add(view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new HashSet<>(holder.getCallbacks())) {
                    if (!(callback instanceof GLSurfaceView)) {
                        callback.surfaceCreated(holder);
                    }
                }
                holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
        for (SurfaceView view : new HashSet<>(surfaces)) {
            if (!shown.contains(view)) {
                surfaces.remove(view);
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new HashSet<>(holder.getCallbacks())) {
                    if (!(callback instanceof GLSurfaceView)) {
                        callback.surfaceDestroyed(holder);
                    }
                }
            }
        }
    }

    private static void collect(View view, Set<SurfaceView> shown) {
        if (view instanceof SurfaceView && view.isShown() && view.isAttachedToWindow()) {
            shown.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
