package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import consultation.message.Message2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuAction;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.ServerMessageHandler;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.VideoConsultationHost;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.ConsultationMode;
import permissions.PermissionHelper2;

/**
 * The camera of a consultation call: a live camera whose category strip (LiveCategoryCtrl, in its
 * video consultation mode) opens the live panels, with the front (or back) camera's preview on the
 * screen's camera view, its frames handed to the live makeup controller (so that a capture takes the
 * last frame). The camera opens once its permissions are granted, previews while the screen is
 * resumed and the preview is enabled, and is released on stop; the screen drives these steps from
 * its own lifecycle. Leaving goes through the exit listener. To the strip it is the call's host (this
 * side is the advisor when the meeting says so; hints go to the call's UI), and to the live panels
 * the call's message client.
 */
public class VideoConsultationCameraCtrl extends LiveCameraCtrl implements ServerMessageHandler, VideoConsultationHost {
    private static final String TAG = "VideoConsultationCameraCtrl";

    /** Told when the consultation screen should close. */
    public interface ExitListener {
        void onExit();
    }

    private final BaseFragmentActivity host;
    private final View rootView;
    private final GPUImageCameraView cameraView;
    /** A trial meeting (meeting type 2). */
    private final boolean trialMeeting;
    private ExitListener exitListener;
    private PriraLinBaseUI baseUi;

    private Camera camera;
    private boolean frontCamera = true;
    private boolean surfaceReady;
    private boolean resumed;
    private boolean previewing;
    private boolean previewEnabled = true;
    private boolean intentPending;
    private final Map<MessageHelper.MessageListener<?>, MessageHelper.MessageHandler<?>> messageHandlers = new HashMap<>();
    /** Messages sent to the peer whose sending has not finished. */
    private final java.util.concurrent.atomic.AtomicInteger sending = new java.util.concurrent.atomic.AtomicInteger();

    public VideoConsultationCameraCtrl(Activity activity, BaseFragmentActivity host, View rootView,
                                       GPUImageCameraView cameraView, ExitListener exitListener, boolean trialMeeting) {
        super(host, host.support, rootView, cameraView, null);
        this.host = host;
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.exitListener = exitListener;
        this.trialMeeting = trialMeeting;
    }

    public void onCreate() {
        Log.info(TAG, "create, trial meeting: " + trialMeeting);
        // The strip's choices open their panels as in the live camera.
        initViews();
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
    @Override
    public PriraLinBaseUI getBaseUi() {
        return baseUi;
    }

    /** Whether the camera may open: its permissions are granted. */
    public boolean isReady() {
        return PermissionHelper2.hasPermissions(activity, getRequiredPermissions());
    }

    @Override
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

    /** A new intent is another meeting: its categories come with its own product query, and the strip waits for it. */
    public void handleNewIntent() {
        intentPending = false;
        categoryCtrl.setCategoryVisibility(View.GONE);
    }

    /** The consultation's product query has finished: the strip shows once it is loaded. */
    public void handleQueryFinished() {
        categoryCtrl.runAfterLoad(() -> categoryCtrl.setCategoryVisibility(View.VISIBLE));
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

    // The call as the category strip (VideoConsultationHost) and the live panels (ServerMessageHandler) see it.

    /** This side of the call is the beauty advisor when the meeting says so. */
    @Override
    public boolean isAdvisor() {
        final MeetingInfo meeting = activity.getIntent().getParcelableExtra("MEETING_INFO");
        return meeting != null && meeting.isBa;
    }

    /** The strip's hints show as the call UI's toast; none before onCreate makes the UI. */
    @Nullable
    @Override
    public Ui getUi() {
        final PriraLinBaseUI ui = baseUi;
        return ui == null ? null : ui::showToast;
    }

    @Override
    public ListenableFuture<Void> send(Message2 message) {
        if (baseUi == null) {
            return Futures.immediateFailedFuture(new IllegalStateException("no call UI"));
        }
        final ListenableFuture<Void> sent = baseUi.sendMessage(message);
        sending.incrementAndGet();
        sent.addListener(sending::decrementAndGet, com.google.common.util.concurrent.MoreExecutors.directExecutor());
        return sent;
    }

    /** A message sent to the peer is still on its way (the call's message queue). */
    @Override
    public boolean hasPendingItem() {
        return sending.get() > 0;
    }

    /** The peer's messages of the type go to the listener, through the call UI's handlers. */
    @Override
    public <T extends Message2> void addListener(Class<T> type, MessageHelper.MessageListener<T> listener) {
        if (baseUi != null) {
            final MessageHelper.MessageHandler<T> handler = listener::onMessage;
            messageHandlers.put(listener, handler);
            baseUi.registerMessageHandler(type, handler);
        }
    }

    @Override
    public <T extends Message2> void removeListener(Class<T> type, MessageHelper.MessageListener<T> listener) {
        final MessageHelper.MessageHandler<?> handler = messageHandlers.remove(listener);
        if (baseUi != null && handler != null) {
            baseUi.unregisterMessageHandler(type, handler);
        }
    }

    /** The call UI takes the SKU lists' shop, sample and info actions. */
    @Override
    public SkuAction getServerMsg() {
        return baseUi;
    }

    /**
     * The call's UI as the panels' screen: its toast shows their hints, its cart button follows
     * them, and a product that the meeting lacks goes to its consult action. None before onCreate.
     */
    @Nullable
    @Override
    public Callback getCallback() {
        final PriraLinBaseUI ui = baseUi;
        return ui == null ? null : new Callback() {
            @Override
            public void showHint(int messageId) {
                ui.showToast(messageId);
            }

            @Override
            public void setAddToCartEnabled(boolean enabled) {
                ui.checkoutCartButton.setEnabled(enabled);
            }

            @Override
            public void requestProduct(Activity from, SkuUnit.SkuItem item) {
                ui.openConsult(from, item);
            }
        };
    }

    /** Nothing is sent: the video call's stand-in has no other side to show the effect to. */
    @Override
    public void syncEffect(ListenableFuture<?> future) {
    }

    /** A call needs the camera and the microphone. */
    public static Collection<String> getPrimaryPermissions() {
        return ImmutableList.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The permissions that a call asks before it starts (the live camera's own are the camera and storage). */
    public static Collection<String> getRequiredPermissions() {
        return getPrimaryPermissions();
    }

    /** It can pause during phone calls when it may read the phone state. */
    public static Collection<String> getSecondaryPermissions() {
        return ImmutableList.of(Manifest.permission.READ_PHONE_STATE);
    }
}
