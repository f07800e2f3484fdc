/*
 * The in-call UI of a one-on-one consultation that is a call (not a preview): the call's controls
 * over the camera, the products of the advisor's brand, and the wait for the advisor. On the
 * video-call stand-in nobody joins, so the UI waits, says whom it is calling, and when no one has
 * answered in NO_ANSWER_MS it says so and leaves; hanging up (after the base's confirmation)
 * leaves at once. Nothing can be sent while no one is in the call.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.clgpuimage.FrameRenderer;

import consultation.message.Message2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1to1RecommendProductEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneDuringTheCallEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;
import util.ViewGroupUtils;

/**
 * Waits for the advisor to join a one-on-one call. The constructor wires the three hang-up
 * buttons, loads the brand's products behind the busy indicator, shows whom it is calling and
 * schedules noAnswer on the main looper. onCallConnected sets connected and cancels that timer;
 * endCall sets ended, cancels it and asks the camera control to leave. onNoAnswer checks both
 * flags, so it ends only a call that neither connected nor ended. Both message sends return a
 * future that has already failed, and most other callbacks do nothing.
 */
public class PriraLinCallUI extends PriraLinBaseUI {
    /** How long the call waits for the advisor to answer. */
    public static final long NO_ANSWER_MS = 60_000L;

    /**
     * createRenderer and getStreamingFilter both return this one instance, so the frame renderer
     * and any caller of the getter share the same filter.
     */
    public final VideoConsultationStreamingFilter streamingFilter = new VideoConsultationStreamingFilter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable is kept so that removeCallbacks can cancel the very instance that was posted; a
     * new method reference at each call would not match it.
     */
    private final Runnable noAnswer = this::onNoAnswer;
    private boolean connected;
    /**
     * ended is only ever set to true, while connected goes back to false on onCallReset.
     */
    private boolean ended;

    public PriraLinCallUI(BaseFragmentActivity activity, VideoConsultationCameraCtrl cameraCtrl) {
        super(activity, cameraCtrl);
        setupCallControls();
        loadProducts(activity.showBusyIndicator());
        loadBrandLogo(meetingInfo.getBrandLogo());
        // An empty callee name falls back to the brand name; when that is null too, an empty
        // string fills the message's placeholder.
        String callee = !TextUtils.isEmpty(meetingInfo.calleeName) ? meetingInfo.calleeName : meetingInfo.brandName;
        messageNote.setText(activity.getString(R.string.consultation_calling, callee == null ? "" : callee));
        messageNote.setVisibility(View.VISIBLE);
        // For example, a call still unanswered 60,000 ms (one minute) after this line ends through
        // onNoAnswer.
        handler.postDelayed(noAnswer, NO_ANSWER_MS);
    }

    /** No one answered: the UI says so and the call ends. */
    private void onNoAnswer() {
        // A post that runs after the call connected or ended does nothing, so a late timer never
        // hangs up a live call.
        if (connected || ended) {
            return;
        }
        messageNote.setText(R.string.consultation_no_answer);
        showToast(R.string.consultation_no_answer);
        endCall();
    }

    /** Ends the call and leaves the screen through the camera control's exit. */
    public final void endCall() {
        // The flag is set before leaving, so isCallEnded reports true during the leave and a timer
        // that still fires returns at once.
        ended = true;
        handler.removeCallbacks(noAnswer);
        VideoConsultationCameraCtrl cameraCtrl = cameraCtrlRef.get();
        if (cameraCtrl != null) {
            // When the reference yields no camera control, nothing leaves the screen, but the call
            // still counts as ended.
            cameraCtrl.requestLeave();
        }
    }

    @Override
    public void setupCallControls() {
        // All three buttons share one listener, and endCall runs only from the confirmation
        // dialog's callback.
        View.OnClickListener hangUp = v -> showHangUpDialog(this::endCall);
        hangupButton.setOnClickListener(hangUp);
        hangupCenterButton.setOnClickListener(hangUp);
        hangupButtonWhenPanelOpen.setOnClickListener(hangUp);
    }

    @Override
    public void initVideoViews() {
        previewModeText.setVisibility(View.GONE);
        subPreviewArea.setVisibility(View.GONE);
        bottomGroup = ViewGroupUtils.of(switchCamButton, othersName, callDuration, brandLogo, checkoutCartButton,
                checkoutCartIndicatorText);
    }

    @Override
    public long getBaId() {
        return meetingInfo.getHostId();
    }

    @Override
    public boolean isMakeupSessionActive() {
        // Makeup counts as active only while someone is connected and the meeting allows a makeup
        // session.
        return connected && meetingInfo.makeupSession;
    }

    @Override
    public boolean retryQueryFlow() {
        // A retry reloads the products behind a new busy indicator and always reports that it was
        // handled.
        loadProducts(activity.showBusyIndicator());
        return true;
    }

    @Override
    public void onCallConnected() {
        connected = true;
        handler.removeCallbacks(noAnswer);
        messageNote.setVisibility(View.GONE);
    }

    @Override
    public void onCallReset() {
        connected = false;
    }

    @Override
    public boolean isCallEnded() {
        return ended;
    }

    @Override
    public boolean isPreviewVisible() {
        return true;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isRemoteMuted() {
        return false;
    }

    @Override
    public void setWebViewOpened(boolean open) {
        // INVISIBLE keeps the web view's layout space. Closing it checks the categories again so
        // that the panel can show.
        webViewComponent.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        if (!open) {
            checkCategoriesAndShowPanel();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Void> sendMessage(@NonNull Message2 message) {
        // The future fails at once, so a caller's completion listener runs immediately instead of
        // waiting on a peer.
        return Futures.immediateFailedFuture(new IllegalStateException("no one is in the call"));
    }

    @NonNull
    @Override
    public ListenableFuture<Void> sendErrorMessage(@NonNull MessageHelper.Error error) {
        return Futures.immediateFailedFuture(new IllegalStateException("no one is in the call"));
    }

    @Override
    public FrameRenderer.Listener<? super FrameRenderer.Frame> createRenderer() {
        return streamingFilter;
    }

    @Override
    public VideoConsultationStreamingFilter getStreamingFilter() {
        return streamingFilter;
    }

    @Override
    public void onRemoteViewChanged(int viewId) {
    }

    @Override
    public void onPreviewUpdate() {
    }

    @Override
    public void onProductSelected(String productId) {
    }

    @Override
    public void onLookSelected(String lookId) {
    }

    @Override
    public void onOneToOneOperation(YMKOneToOneDuringTheCallEvent.Operation operation) {
    }

    @Override
    public void registerMessageHandler(Class<? extends Message2> clazz, MessageHelper.MessageHandler<? extends Message2> handler) {
    }

    @Override
    public void unregisterMessageHandler(Class<? extends Message2> clazz, MessageHelper.MessageHandler<? extends Message2> handler) {
    }

    @Override
    public void onRecommendProduct(String brand, boolean isFunc, YMK1to1RecommendProductEvent.Operation operation, String id) {
    }

    @Override
    public void onCartUpdated() {
    }

    @Override
    public void onSkuItemClicked(@NonNull SkuUnit skuUnit, int index) {
    }
}
