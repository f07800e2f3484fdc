package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.MakeupPreviewCtrl;
import com.pf.makeupcam.camera.k_2;
import com.torletro.clgpuimage.GPUImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.ConsultationMode;
import permissions.PermissionHelper2;

/**
 * The camera of a consultation call: the front (or back) camera's preview on the screen's camera
 * view, its frames handed to the live makeup controller (so that a capture takes the last frame),
 * and the consultation's category strip. The camera opens once its permissions are granted, previews
 * while the screen is resumed and the preview is enabled, and is released on stop; the screen drives
 * these steps from its own lifecycle. Leaving goes through the exit listener.
 */
public class VideoConsultationCameraCtrl extends CameraCtrl implements SurfaceHolder.Callback {
    private static final String TAG = "VideoConsultationCameraCtrl";

    /** Told when the consultation screen should close. */
    public interface ExitListener {
        void onExit();
    }

    /** The strip of the categories that the consultation's products cover. */
    public final CategoryCtrl categoryCtrl = new CategoryCtrl();

    private final BaseFragmentActivity host;
    private final View rootView;
    private final GPUImageCameraView cameraView;
    /** A trial meeting (meeting type 2). */
    private final boolean trialMeeting;
    private final MakeupPreviewCtrl previewController;
    private ExitListener exitListener;
    private PriraLinBaseUI baseUi;

    private Camera camera;
    private boolean frontCamera = true;
    private boolean surfaceReady;
    private boolean resumed;
    private boolean previewing;
    private boolean previewEnabled = true;
    private boolean intentPending;

    public VideoConsultationCameraCtrl(Activity activity, BaseFragmentActivity host, View rootView,
                                       GPUImageCameraView cameraView, ExitListener exitListener, boolean trialMeeting) {
        super(activity);
        this.host = host;
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.exitListener = exitListener;
        this.trialMeeting = trialMeeting;
        this.previewController = new MakeupPreviewCtrl(cameraView, LiveMakeupCtrl.getInstance().getFilter(),
                GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER, host.getSupportFragmentManager());
    }

    /** The makeup helper of the call's preview. */
    public k_2 getCameraController() {
        return previewController;
    }

    public void onCreate() {
        Log.info(TAG, "create, trial meeting: " + trialMeeting);
        categoryCtrl.setCategoryVisibility(View.GONE);
        // A preview (VideoConsultationUtility.startCall's PREVIEW) has no call: the preview UI
        // shows the meeting's products over the camera; a call gets the call's UI.
        if (activity.getIntent().getBooleanExtra("PREVIEW", false)) {
            baseUi = new app.priralin.preview.PriraLinPreviewUI(host, this);
        } else {
            baseUi = new PriraLinCallUI(host, this);
        }
    }

    /** The consultation's UI over the camera (none until onCreate makes it). */
    public PriraLinBaseUI getBaseUi() {
        return baseUi;
    }

    /** Whether the camera may open: its permissions are granted. */
    public boolean isReady() {
        return PermissionHelper2.hasPermissions(activity, getRequiredPermissions());
    }

    public void onStart() {
        openCamera();
    }

    /** Opens the camera (when it may) and points it at the camera view, ready for the preview. */
    public void beforeResume() {
        openCamera();
        prepareDisplay();
    }

    public void onResume() {
        resumed = true;
        LiveMakeupCtrl.getInstance().onResume();
        if (intentPending) {
            handleNewIntent();
        }
        startPreview();
    }

    public void onPause() {
        stopPreview();
        LiveMakeupCtrl.getInstance().onPause();
        resumed = false;
    }

    public void onStop() {
        releaseCamera();
    }

    public void onDestroy() {
        releaseCamera();
        LiveMakeupCtrl.getInstance().release();
        ConsultationMode.setActive(false);
        exitListener = null;
    }

    /** The screen's intent is about to change (or is read for the first time): it is handled on the next resume at the latest. */
    public void prepareForIntent() {
        intentPending = true;
    }

    /** A new intent is another meeting: its categories come with its own product query. */
    public void handleNewIntent() {
        intentPending = false;
        categoryCtrl.reset();
    }

    /** The consultation's product query has finished: its categories stand, and the strip is loaded. */
    public void handleQueryFinished() {
        categoryCtrl.load();
    }

    /**
     * Back leaves the call through the exit listener (false: the back press is taken here); a
     * capture going on holds it. With no exit listener the screen's own back runs (true).
     */
    public boolean handleBack() {
        if (LiveMakeupCtrl.isCapturing()) {
            return false;
        }
        if (exitListener != null) {
            requestLeave();
            return false;
        }
        return true;
    }

    /** Leaves the call: the camera is released and the exit listener told. */
    public void requestLeave() {
        releaseCamera();
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    /** Volume and camera keys are consumed, so that they change nothing during a call. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_CAMERA;
    }

    /** Takes a photo from the preview's last frame. */
    public ListenableFuture<LiveMakeupCtrl.CaptureResult> capture() {
        final SettableFuture<LiveMakeupCtrl.CaptureResult> result = SettableFuture.create();
        LiveMakeupCtrl.getInstance().capture(new LiveMakeupCtrl.CaptureCallback() {
            @Override
            public void onCaptured(LiveMakeupCtrl.CaptureResult captureResult) {
                result.set(captureResult);
            }

            @Override
            public void onError(Throwable error) {
                result.setException(error);
            }
        }, !frontCamera, false);
        return result;
    }

    /** Turns to the other camera (front or back); an open camera reopens on that side. */
    public void switchCamera() {
        frontCamera = !frontCamera;
        if (camera != null) {
            releaseCamera();
            openCamera();
            prepareDisplay();
            startPreview();
        }
    }

    /** Shows or stops the camera's preview (a page shown over the call stops it). */
    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
        if (enabled) {
            startPreview();
        } else {
            stopPreview();
        }
    }

    /** Whether the makeup panel is expanded to the whole screen; else it takes the room of its content. */
    public void setPanelExpanded(boolean expanded) {
        final View panel = rootView.findViewById(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cameraPanelContainer);
        if (panel != null && panel.getLayoutParams() != null) {
            panel.getLayoutParams().height = expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            panel.requestLayout();
        }
    }

    /** The category strip's vendor list opened over the panel, which then takes the room of its content. */
    public void onVendorListShown() {
        setPanelExpanded(false);
    }

    private void openCamera() {
        if (camera != null || !isReady()) {
            return;
        }
        final int cameraId = findCamera(frontCamera);
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.error(TAG, "cannot open the camera", e);
            return;
        }
        LiveMakeupCtrl.getInstance().attachCamera(camera, cameraId);
        camera.setPreviewCallback((data, fromCamera) -> {
            final Camera.Size size = fromCamera.getParameters().getPreviewSize();
            final LiveMakeupCtrl.Frame frame = new LiveMakeupCtrl.Frame();
            frame.data = data;
            frame.width = size.width;
            frame.height = size.height;
            LiveMakeupCtrl.getInstance().processFrame(frame);
        });
    }

    private void prepareDisplay() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(cameraView.getHolder());
        } catch (IOException e) {
            Log.error(TAG, "cannot show the preview", e);
        }
    }

    private void startPreview() {
        if (camera != null && surfaceReady && resumed && previewEnabled && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    private void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    private void releaseCamera() {
        stopPreview();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            LiveMakeupCtrl.getInstance().detachCamera();
        }
    }

    private static int findCamera(boolean front) {
        final int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        prepareDisplay();
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        stopPreview();
        surfaceReady = false;
    }

    /**
     * The consultation's category strip: the categories that the call's products cover, with their
     * vendors' names by index. Tasks asked to run after it is loaded wait for the product query.
     */
    public final class CategoryCtrl {
        private final List<Runnable> pending = new ArrayList<>();
        private final List<Object> categories = new ArrayList<>();
        private final List<Object> vendorNames = new ArrayList<>();
        private boolean loaded;

        /** Runs r once the strip is loaded; at once when it is. */
        public void runAfterLoad(@NonNull Runnable r) {
            if (loaded) {
                r.run();
            } else {
                pending.add(r);
            }
        }

        /** Replaces the categories, with their vendors' names by index; an empty list changes nothing. */
        public void setCategories(List<?> newCategories, List<?> newVendorNames) {
            if (newCategories == null || newCategories.isEmpty()) {
                return;
            }
            categories.clear();
            categories.addAll(newCategories);
            vendorNames.clear();
            if (newVendorNames != null) {
                vendorNames.addAll(newVendorNames);
            }
        }

        /** Shows or hides the strip (the screen's category container); nothing while the screen has none. */
        public void setCategoryVisibility(int visibility) {
            final View container = rootView.findViewById(
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.liveCameraCategoryContainer);
            if (container != null) {
                container.setVisibility(visibility);
            }
        }

        void load() {
            loaded = true;
            final List<Runnable> tasks = new ArrayList<>(pending);
            pending.clear();
            for (Runnable task : tasks) {
                task.run();
            }
        }

        void reset() {
            loaded = false;
            pending.clear();
            categories.clear();
            vendorNames.clear();
        }
    }

    /** A call needs the camera and the microphone. */
    public static Collection<String> getPrimaryPermissions() {
        return ImmutableList.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** It can pause during phone calls when it may read the phone state. */
    public static Collection<String> getSecondaryPermissions() {
        return ImmutableList.of(Manifest.permission.READ_PHONE_STATE);
    }

    // --- part camera ---

    /** The same as {@link #getPrimaryPermissions()}. */
    public static Collection<String> getRequiredPermissions() {
        return getPrimaryPermissions();
    }

    /** The same as {@link #getSecondaryPermissions()}. */
    public static Collection<String> getOptionalPermissions() {
        return getSecondaryPermissions();
    }
}
