/*
 * Runs a live front-camera preview and turns a button press into a saved skin diary record. The
 * camera opens only when the screen is resumed and the preview surface exists: whichever of
 * onResume or surfaceCreated comes second starts it, and onPause, surfaceDestroyed or onDestroy
 * close it. Each preview frame goes to the live makeup controller. A capture is analysed and
 * written to disk on an IO thread, then the diary opens on the main thread. onCreate must run
 * before onStart, onStop or any camera start, because the camera helper is null until then.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.MakeupCameraHelper;
import com.pf.makeupcam.camera.SkinCareEngine;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.clgpuimage.GPUImage;

import java.io.File;
import java.util.Date;

import app.helpers.ToastLogger;
import app.ui.ActivityHelper;
import app.ui.CameraHostActivity;

import camera.filter.MakeupFilterFactory;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneDaily;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;

/**
 * The skin analysis camera: the front camera's preview on the surface, a capture that the skin
 * engine analyses (the stand-in finds no concern), kept as a skin diary record with its photo,
 * and the diary opened on it. The host calls onCreate, onStart/onResume and onPause/onStop around
 * the visible period, and onDestroy last; the surface callbacks open and close the camera.
 */
public class SkinCareCtrl implements SurfaceHolder.Callback {
    private static final String TAG = "SkinCareCtrl";

    /** Told when the screen is to be left. */
    public interface OnSkinCareBackListener {
        void onBack();
    }

    private final Activity activity;
    private final CameraHostActivity host;
    private final View rootView;
    private final GPUImageCameraView cameraView;
    private final OnSkinCareBackListener backListener;
    /**
     * Capture errors are posted here so their toast is shown on the main thread, whatever thread
     * reports the error.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private MakeupCameraHelper cameraCtrl;
    private Camera camera;
    private boolean initialized;
    /**
     * The camera runs only while both this and surfaceReady are true; the lifecycle and the
     * surface callbacks each set one flag and check the other.
     */
    private boolean resumed;
    private boolean surfaceReady;

    public SkinCareCtrl(Activity activity, CameraHostActivity host, View rootView, GPUImageCameraView cameraView,
            OnSkinCareBackListener backListener) {
        this.activity = activity;
        this.host = host;
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.backListener = backListener;
    }

    /** Sets the longer of the diary's two bottom-bar labels, so the sample view can size both. */
    public static void applyBottomBarTextSize(TextView sample) {
        String detect = sample.getContext().getString(R.string.skin_care_detect_acne);
        String analyze = sample.getContext().getString(R.string.skin_care_analyze_skin);
        // Compares lengths in characters: labels of 12 and 14 characters pick the second, and a
        // tie picks the acne label.
        sample.setText(detect.length() >= analyze.length() ? detect : analyze);
    }

    public void onCreate() {
        cameraCtrl = new MakeupCameraHelper(cameraView, MakeupFilterFactory.createMakeupFilter(),
                GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER, ((FragmentActivity) activity).getSupportFragmentManager());
        cameraCtrl.getLiveMakeupCtrl().setSkinCareMode(true);
        // The engine is prepared here, before the capture button can call analyzeSkin.
        SkinCareEngine.getInstance().prepare();
        rootView.findViewById(R.id.skinCareCaptureButton).setOnClickListener(view -> capture());
        rootView.findViewById(R.id.skinCareBackButton).setOnClickListener(view -> onBackPressedHandled());
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onStart() {
        cameraCtrl.getLiveMakeupCtrl().onResume();
    }

    public void onResume() {
        resumed = true;
        // Without a surface, this only records the state, and surfaceCreated starts the camera
        // later.
        if (surfaceReady) {
            startCamera();
        }
    }

    public void onPause() {
        resumed = false;
        // Closes the camera even while the surface is still alive, so the device is released
        // whenever the screen is not in the foreground.
        stopCamera();
    }

    public void onStop() {
        cameraCtrl.getLiveMakeupCtrl().onPause();
    }

    public void onDestroy() {
        // stopCamera returns at once when onPause has already closed the camera, so the repeated
        // call does no harm.
        stopCamera();
        initialized = false;
    }

    /** Back leaves the screen. */
    public boolean onBackPressedHandled() {
        backListener.onBack();
        return true;
    }

    /** The skin camera has no tabs. */
    public boolean handleTab(int tabId) {
        return false;
    }

    /** The skin camera has no options. */
    public boolean handleOption(int optionId) {
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (resumed) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged " + width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    /** Opens the front camera and hands its preview frames to the engine. */
    public synchronized void startCamera() {
        // Both onResume and surfaceCreated can reach this method, so a second call leaves the
        // already open camera in place rather than opening another.
        if (camera != null) {
            return;
        }
        int cameraId = frontCameraId();
        try {
            camera = Camera.open(cameraId);
            // The size is read once when the camera opens, and every frame in the callback below
            // is described with it.
            Camera.Size size = camera.getParameters().getPreviewSize();
            LiveMakeupCtrl makeupCtrl = cameraCtrl.getLiveMakeupCtrl();
            makeupCtrl.attachCamera(camera, cameraId);
            makeupCtrl.setDetectionEnabled(true);
            camera.setPreviewCallback((data, previewCamera) -> {
                LiveMakeupCtrl.Frame frame = new LiveMakeupCtrl.Frame();
                frame.data = data;
                frame.width = size.width;
                frame.height = size.height;
                makeupCtrl.processFrame(frame);
            });
            camera.startPreview();
        } catch (RuntimeException e) {
            // A failure at any step releases a partly opened camera and clears the field, so a
            // later start can try again.
            Log.e(TAG, e);
            if (camera != null) {
                camera.release();
            }
            camera = null;
            ToastLogger.show(R.string.skin_care_camera_unavailable);
        }
    }

    /** Closes the camera. */
    public synchronized void stopCamera() {
        if (camera == null) {
            return;
        }
        // The callback is cleared before the preview stops, so no frame is handed to the
        // controller after the camera is released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        // The controller is detached only after the camera is gone, so it never holds a camera
        // that is still sending frames.
        cameraCtrl.getLiveMakeupCtrl().detachCamera();
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first front-facing id; with no front camera it falls back to id 0, whatever
        // that camera faces.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return 0;
    }

    /** Takes the photo from the preview, analyses it and keeps the record. */
    private void capture() {
        cameraCtrl.getLiveMakeupCtrl().capture(new LiveMakeupCtrl.CaptureCallback() {
            @Override
            public void onCaptured(LiveMakeupCtrl.CaptureResult result) {
                // saveRecord encodes and writes two JPEGs, so it runs on the IO scheduler; the
                // result comes back on the main thread, and the subscription is handed to the
                // host.
                host.addDisposable(io.reactivex.Single.fromCallable(() -> saveRecord(result.bitmap)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(record -> ActivityHelper.openSkinCareDiary(activity, false, SkinCareDaily.Score.ALL, false,
                                "", false), error -> {
                            Log.e(TAG, error);
                            ToastLogger.show(R.string.skin_care_analysis_failed);
                        }));
            }

            @Override
            public void onError(Throwable error) {
                Log.e(TAG, error);
                uiHandler.post(() -> ToastLogger.show(R.string.skin_care_analysis_failed));
            }
        }, false, false);
    }

    /** Analyses the photo and keeps it with the record; an unknown skin age is the user's age. */
    private SkinCareDaily.SkinRecord saveRecord(Bitmap photo) {
        SkinCareEngine.SkinResult result = SkinCareEngine.getInstance().analyzeSkin(photo);
        Date now = new Date();
        File folder = SkinCareDaily.getPhotoFolder();
        // A folder that cannot be created throws here, which ends in the analysis-failed toast.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IllegalStateException("no photo folder");
        }
        // Both files share one millisecond stamp: a time of 1000 ms gives 1000.jpg and
        // 1000_avatar.jpg.
        File original = new File(folder, now.getTime() + ".jpg");
        File avatar = new File(folder, now.getTime() + "_avatar.jpg");
        Bitmaps.Encoder.DEFAULT.save(photo, original);
        int width = photo.getWidth();
        int height = photo.getHeight();
        // Uses the middle half of the photo as the face. For a 1280x960 photo the rect is
        // (320,240)-(960,720); createThumbnail squares it to (320,160)-(960,800), crops 640x640
        // and scales it to 256x256.
        Bitmap thumbnail = AcneDaily.createThumbnail(photo, new Rect(width / 4, height / 4, width * 3 / 4, height * 3 / 4));
        Bitmaps.Encoder.DEFAULT.save(thumbnail, avatar);
        SkinCareDaily.SkinRecord record = new SkinCareDaily.SkinRecord();
        record.date = now;
        record.time = now;
        // A negative engine age is treated as unknown and replaced with the account's age, never
        // below 0.
        record.skinAge = result.skinAge >= 0 ? result.skinAge : Math.max(AccountManager.getUserAge(now), 0);
        record.spot = result.spot;
        record.wrinkle = result.wrinkle;
        record.texture = result.texture;
        record.darkCircle = result.darkCircle;
        record.originalUrl = Uri.fromFile(original);
        record.avatarUrl = Uri.fromFile(avatar);
        SkinCareDaily.prepareRecords(java.util.Collections.singletonMap(now, record));
        SkinCareDaily.addRecord(record);
        return record;
    }
}
