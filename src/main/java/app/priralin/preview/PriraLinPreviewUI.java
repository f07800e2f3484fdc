/*
 * Runs the video-consultation screen in a preview mode that has no live call. The constructor
 * shows the cart indicator, loads the activity's products and brand logo, and wires the back
 * button to the permission exit check. After the query flow finishes or fails, the camera panel is
 * brought up (on success) and a preview-mode notice is always shown. The web view and camera panel
 * take turns on screen. All call, messaging and recommendation hooks do nothing, and the send
 * methods fail at once, so nothing in this class ever reaches a remote peer.
 */
package app.priralin.preview;

import android.view.View;

import androidx.annotation.NonNull;

import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.clgpuimage.FrameRenderer;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import consultation.message.Message2;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1to1RecommendProductEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneDuringTheCallEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.PriraLinBaseUI;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationStreamingFilter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;

import app.ui.ActivityHelper;

import util.ViewGroupUtils;

import w.dialogs.AlertDialog;

public class PriraLinPreviewUI extends PriraLinBaseUI {
    /**
     * One filter instance serves both as the renderer from createRenderer and as the value of
     * getStreamingFilter, so frames and callers share the same object.
     */
    public final VideoConsultationStreamingFilter streamingFilter = new VideoConsultationStreamingFilter();

    public PriraLinPreviewUI(BaseFragmentActivity activity, VideoConsultationCameraCtrl cameraCtrl) {
        super(activity, cameraCtrl);
        setCartIndicatorVisible(true);
        controlsGroup.hideAll();
        loadProducts(activity.showBusyIndicator());
        // In preview mode the back button does not navigate; it only ends the activity when the
        // permission check fails.
        backButton.setOnClickListener(this::onProductsContainerClick);
        this.activity.getLifecycle().addObserver(getActivityCallback());
        loadBrandLogo(meetingInfo.getBrandLogo());
    }

    @Override
    public long getBaId() {
        // Both the null check and the unboxing of the id sit inside the try, so a null id or any
        // throwable from AccountManager yields -1.
        try {
            if (AccountManager.getUserId() != null) {
                return AccountManager.getUserId();
            }
        } catch (Throwable t) {
        }
        return -1;
    }

    @Override
    public boolean isMakeupSessionActive() {
        // A null meetingInfo counts as no active makeup session rather than failing.
        return meetingInfo != null && meetingInfo.makeupSession;
    }

    @Override
    public void initVideoViews() {
        subPreviewArea.setVisibility(View.GONE);
        othersName.setVisibility(View.GONE);
        hangupButtonWhenPanelOpen.setVisibility(View.GONE);
        // Only these controls are collected into bottomGroup; the sub preview, remote name and
        // in-panel hang-up button are hidden because preview mode has no second party.
        bottomGroup = ViewGroupUtils.of(switchCamButton, backButton, previewModeText, checkoutCartButton, checkoutCartIndicatorText, callDuration, brandLogo);
    }

    @Override
    public void showLookInfoFragment(@NonNull String cid, boolean cancelIfShown) {
        // The click area is made visible before the base class shows the fragment.
        mainPreviewClickArea.setVisibility(View.VISIBLE);
        super.showLookInfoFragment(cid, cancelIfShown);
    }

    @Override
    public void setWebViewOpened(boolean open) {
        // The cart indicator is the inverse of the web view: hidden while the page is open, shown
        // again on close.
        setCartIndicatorVisible(!open);
        if (open) {
            webViewComponent.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the panel container's layout space while the web
            // page covers it.
            cameraPanelContainer.setVisibility(View.INVISIBLE);
            cameraPanelGroup.hide();
        } else {
            webViewComponent.setVisibility(View.INVISIBLE);
            checkCategoriesAndShowPanel();
        }
    }

    public final void exitIfNotPermitted() {
        // When the check fails, handleExit runs before finish so its exit handling happens while
        // the activity is still alive.
        if (!ActivityHelper.isPermitted(activity)) {
            ActivityHelper.navigateBack(activity);
            activity.finish();
        }
    }

    public final void showPreviewModeDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.preview_mode)
                .setMessage(R.string.enter_preview_mode_message)
                .setPositiveButton(R.string.dialog_Ok, null)
                .show();
    }

    @Override
    public boolean retryQueryFlow() {
        // Returns false until stateChecker is ready; once ready it always returns true. An open
        // web view steps back through its history and is closed only when there is nothing left to
        // go back to. A shown products panel is consumed with no action, and in every other case
        // the permission exit check runs.
        if (stateChecker.isAlive()) {
            if (isWebViewOpened()) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeWebView();
                }
            } else if (isProductsPanelShown()) {
            } else {
                exitIfNotPermitted();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onQueryError(Throwable error) {
        super.onQueryError(error);
        // A failed query still shows the preview-mode notice after the base error handling, so the
        // user sees it whether or not the query succeeded.
        showPreviewModeDialog();
    }

    @Override
    public void onQueryFinished(VideoConsultationCameraCtrl cameraCtrl) {
        // Order matters here: base handling first, then the camera controller finishes its own
        // query step, then the category panel appears, and the notice comes last on top of it.
        super.onQueryFinished(cameraCtrl);
        cameraCtrl.handleQueryFinished();
        checkCategoriesAndShowPanel();
        showPreviewModeDialog();
    }

    private void onProductsContainerClick(View view) {
        exitIfNotPermitted();
    }

    @Override
    public void setupCallControls() {
    }

    @Override
    public FrameRenderer.Listener<? super FrameRenderer.Frame> createRenderer() {
        return streamingFilter;
    }

    @Override
    public void onPreviewUpdate() {
    }

    @Override
    public void onCartUpdated() {
    }

    @Override
    public void onRemoteViewChanged(int remoteViewId) {
    }

    @Override
    public void onProductSelected(String productUrl) {
    }

    @Override
    public void registerMessageHandler(Class<? extends Message2> messageType, MessageHelper.MessageHandler<? extends Message2> messageHandler) {
    }

    @Override
    public void unregisterMessageHandler(Class<? extends Message2> messageType, MessageHelper.MessageHandler<? extends Message2> messageHandler) {
    }

    @Override
    public ListenableFuture<Void> sendErrorMessage(MessageHelper.Error error) {
        // Messaging is not available in preview, so callers get an already-failed future with
        // IllegalStateException instead of a pending one.
        return Futures.immediateFailedFuture(new IllegalStateException("not implemented"));
    }

    @Override
    public ListenableFuture<Void> sendMessage(Message2 message) {
        return Futures.immediateFailedFuture(new IllegalStateException("not implemented"));
    }

    @Override
    public VideoConsultationStreamingFilter getStreamingFilter() {
        return streamingFilter;
    }

    @Override
    public void onRecommendProduct(String recommender, boolean showInCart, YMK1to1RecommendProductEvent.Operation operation, String focusedURL) {
    }

    @Override
    public void onOneToOneOperation(YMKOneToOneDuringTheCallEvent.Operation operation) {
    }

    @Override
    public void onCallReset() {

    }

    @Override
    public void onCallConnected() {

    }

    @Override
    public boolean isCallEnded() {
        // Fixed answers for preview: the call never counts as ended, nothing is muted, and the
        // preview is always visible.
        return false;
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
    public boolean isPreviewVisible() {
        return true;
    }

    @Override
    public void onSkuItemClicked(SkuUnit item, int position) {

    }

    @Override
    public void onLookSelected(String cidWithPid) {
    }
}
