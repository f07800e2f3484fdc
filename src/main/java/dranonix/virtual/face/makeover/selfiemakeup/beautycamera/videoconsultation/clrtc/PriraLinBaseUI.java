/*
 * Runs the in-call screen of a one-on-one video consultation. The constructor binds every view of
 * the activity layout once, abstract hooks supply the call-specific behaviour (messaging,
 * previews, call state, analytics), and the shared flows are built around those hooks. Product
 * data is fetched by loadProducts and reported back through onQueryFinished or onQueryError. A
 * capture goes from the camera controller through image export into saveLook and the look saver.
 * Product links and checkout all end in loadWebViewUrl, which builds a fresh WebView, and
 * closeWebView tears it down and copies page cookies into the cart session. The camera controller
 * is held weakly, so every path that reaches it must cope with it being gone.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import appcontext.AppContextProvider;

import appinfo.AppVersion;

import async.AsyncCallback;
import async.Futures2;

import catalog.ProductCatalog;

import check.Preconditions2;

import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.activity.DeepLinkActivity;
import com.torletro.beautycircle.controller.activity.WebViewerActivity;
import com.torletro.beautycircle.controller.fragment.YcsShopFragment;
import com.torletro.beautycircle.utility.DialogUtils;
import com.torletro.beautycircle.utility.RegionUtils;
import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.beautycircle.utility.js.JsActionHandler;
import com.torletro.beautycircle.utility.js.JsBridge;
import com.torletro.beautycircle.utility.js.YouCamEvent;
import com.torletro.clgpuimage.FrameRenderer;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TemplateItems;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.perfectcorp.model.Model;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkState;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.UriUtils;
import com.pf.common.utility.UrlEditor;
import com.pf.common.utility.ViewAnimationUtils;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.makeupcam.camera.LiveMakeupCtrl;

import deeplink.DeepLinkParser;

import device.DeviceInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1To1TryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1to1RecommendProductEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneDuringTheCallEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuAction;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nonnull;

import json.JsonHelper;
import looks.LookPrefs;

import app.live.BeautyModeSkuManager;

import app.helpers.ToastLogger;

import look.LookSaver;

import consultation.message.Message2;

import org.jetbrains.annotations.NotNull;

import panel.ProductPurchasePanel;

import app.network.response.ProductCardInfo;

import savedlook.SavedLooks;

import makeupstate.MakeupStateManager;

import toast.ToastHelper;

import app.core.CloseableHolder;
import app.core.ShoppingCartTopBar;

import util.ActivityUtils;
import util.CollectionUtils;
import util.DimenUtils;
import util.LoginEventTracker;
import util.StringUtils2;
import util.ViewGroupUtils;

import widget.AutoResizeTextView;
import widget.PfImageView;
import widget.PfWebView;
import widget.dialogs.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

/**
 * Implements SkuAction so that product panels can send their shop, free-sample and more-info taps
 * back into openWebView.
 */
public abstract class PriraLinBaseUI implements SkuAction {
    private static final String TAG = "PriraLinBaseUI";
    /**
     * Event receiver bound to the current web view, or null while no web view is open.
     * loadWebViewUrl replaces it and closeWebView clears it. onResume and onPause register and
     * unregister it only when it is present.
     */
    public JsBridge webJsHelper;

    @NonNull
    public final BaseFragmentActivity activity;
    @NonNull
    public final WeakReference<VideoConsultationCameraCtrl> cameraCtrlRef;
    @NonNull
    public final ActivityUtils stateChecker;
    /**
     * Read from the launching intent's MEETING_INFO extra. The constructor dereferences it when
     * building the cart widget, so the extra must be present.
     */
    public final MeetingInfo meetingInfo;

    @NonNull
    public final View webViewComponent;
    @NonNull
    public final ShoppingCartTopBar webViewController;
    @NonNull
    public final ViewGroup webViewContainer;

    @NonNull
    public final TextView customToast;

    @NonNull
    public final View bottomContainer;
    @Nullable
    public final View categoryDivider;
    @Nullable
    public ViewGroupUtils bottomGroup;
    public final View categoryMenuButton;
    public final View categoryVendor;
    @NonNull
    public final View cameraPanelContainer;
    @NonNull
    public final ViewGroupUtils cameraPanelGroup;

    @Nullable
    public final AutoResizeTextView teachingModeMessageText;
    @Nullable
    public final TextView messageNote;
    @Nullable
    public final TextView othersName;
    @Nullable
    public final ImageView switchCamButton;
    @Nullable
    public final TextView callDuration;
    @Nullable
    public final ImageView brandLogo;
    @Nullable
    public final View captureButton;
    @Nullable
    public final View checkoutCartButton;
    @Nullable
    public final TextView checkoutCartIndicatorText;
    @Nullable
    public final View hangupButtonWhenPanelOpen;
    @Nullable
    public final View backButton;
    @Nullable
    public final View previewModeText;
    @Nullable
    public final View tryOnMakeupIndicator;
    @Nullable
    public final View tryOnMakeup;
    @Nullable
    public final View muteButton;
    @Nullable
    public final View hangupCenterButton;
    @Nullable
    public final View noCamButton;
    @Nullable
    public final View hangupButton;
    @Nullable
    public final ViewGroupUtils controlsGroup;

    @Nullable
    public final ViewGroup mainPreviewContainer;
    @Nullable
    public final ViewGroup mainForePreviewMaskContainer;
    @Nullable
    public final ViewGroup mainBackPreviewMaskContainer;
    @Nullable
    public final View mainPreviewOffMask;
    @Nullable
    public final TextView mainPreviewMaskText;
    @Nullable
    public final View mainPreviewClickArea;
    @Nullable
    public final ViewGroup remotePanelFirst;
    @Nullable
    public final ViewGroup remotePanelSecond;
    @Nullable
    public final View subPreviewOffMask;
    @Nullable
    public final View subPreviewMuteIcon;
    @Nullable
    public final View subPreviewMuteOnlyIcon;
    @Nullable
    public final View subPreviewArea;
    @Nullable
    public final View backgroundMask;
    @Nullable
    public final View productsContainer;
    /**
     * The look panel currently shown, or null when the products container holds a
     * ProductInfoFragment instead. hideProductsPanel notifies it when the panel slides out.
     */
    @Nullable
    public ProductPurchasePanel lookFragment;
    @Nullable
    public final ImageView captureImage;
    @Nullable
    public final View captureImageArea;
    @Nullable
    public final ViewGroupUtils zoomFocusGroup;

    // Camera off
    @Nullable
    public final View bothCameraOffView;
    @Nullable
    public final ImageView cameraOffOthersAvatar;
    @Nullable
    public final TextView cameraOffOthersName;
    @Nullable
    public final TextView cameraOffCallDuration;

    @Nullable
    public final View preselectedInfo;

    /**
     * IDs of looks saved during this call. An ID is appended only when
     * meetingInfo.recordSavedLooks is set.
     */
    public final ArrayList<String> savedLookIds;

    public final ShoppingCartWidget shoppingCartWidget;

    // Web View
    public final CookieManager cookieManager = CookieManager.getInstance();
    /**
     * Every URL whose page finished loading in any web view of this screen. Repeated visits add
     * one entry, and the set is never cleared, so closeWebView gathers cookies for all pages seen
     * since construction.
     */
    public final Collection<String> visitedUrls = new HashSet<>();
    @Nullable
    public WebView webView;
    // Call Timer
    public final AtomicLong callStartTime = new AtomicLong(0);

    /**
     * Views are looked up in the activity's already inflated layout, so the activity must have set
     * its content view before this object is built. An id missing from that layout leaves its
     * field null.
     */
    public PriraLinBaseUI(@NonNull BaseFragmentActivity activity, @NonNull VideoConsultationCameraCtrl cameraCtrl) {
        this.cameraCtrlRef = new WeakReference<>(cameraCtrl);
        this.activity = activity;
        this.stateChecker = ActivityUtils.of(activity);
        this.meetingInfo = activity.getIntent().getParcelableExtra("MEETING_INFO");
        savedLookIds = new ArrayList<>();

        // webView
        webViewComponent = findView(R.id.web_view_component);
        webViewController = new ShoppingCartTopBar(activity);
        webViewContainer = findView(R.id.web_view_container);
        // The top bar's pending action closes the web view, so the bar and the page's back host
        // both end in the same teardown.
        webViewController.setPendingAction(this::closeWebView);

        customToast = findView(R.id.customToast);

        // Essential UI components
        bottomContainer = findView(R.id.bottomContainer);
        categoryDivider = findView(R.id.categoryDivider);
        categoryMenuButton = findView(R.id.categoryMenuButton);
        categoryVendor = findView(R.id.categoryVendor);
        cameraPanelContainer = findView(R.id.cameraPanelContainer);
        // The camera panel, its bottom container and the divider start hidden.
        // updatePanelVisibility shows them later unless a web view is open.
        cameraPanelGroup = ViewGroupUtils.of(bottomContainer, cameraPanelContainer, categoryDivider);
        cameraPanelGroup.hideAll();

        // Text Views
        teachingModeMessageText = findView(R.id.teaching_mode_message_text);
        messageNote = findView(R.id.message_note);
        othersName = findView(R.id.others_name);
        switchCamButton = findView(R.id.switch_cam_button);
        callDuration = findView(R.id.call_duration);
        brandLogo = findView(R.id.brand_logo);

        captureButton = findView(R.id.capture_button);
        captureButton.setOnClickListener(activity.getClickGuard().wrap(new CaptureClickListener()));

        // A device reporting exactly one camera has nothing to switch to, so the button is removed
        // from the layout. Otherwise the button gets a debounced switch listener.
        if (Camera.getNumberOfCameras() == 1) {
            switchCamButton.setVisibility(View.GONE);
        } else {
            switchCamButton.setOnClickListener(activity.getClickGuard().wrap(new SwitchCamClickListener()));
        }

        checkoutCartButton = findView(R.id.checkout_cart_button);
        checkoutCartIndicatorText = findView(R.id.checkout_cart_indicator_text);
        hangupButtonWhenPanelOpen = findView(R.id.hangup_button_when_panel_open);
        backButton = findView(R.id.back_button);
        previewModeText = findView(R.id.preview_mode_text);
        tryOnMakeupIndicator = findView(R.id.try_on_makeup_indicator);
        tryOnMakeup = findView(R.id.try_on_makeup);
        muteButton = findView(R.id.mute_button);
        hangupCenterButton = findView(R.id.hangup_center_button);
        noCamButton = findView(R.id.no_cam_button);
        hangupButton = findView(R.id.hangup_button);

        // Collects the try-on, mute and both hangup controls into one ViewGroupUtils for
        // subclasses to drive together.
        controlsGroup = ViewGroupUtils.of(tryOnMakeup, muteButton, hangupCenterButton, hangupButton);

        // Camera preview
        mainPreviewContainer = findView(R.id.main_preview_container);
        mainForePreviewMaskContainer = findView(R.id.main_fore_preview_off_mask_container);
        mainBackPreviewMaskContainer = findView(R.id.main_back_preview_off_mask_container);
        mainPreviewOffMask = findView(R.id.main_preview_off_mask);
        mainPreviewMaskText = findView(R.id.main_preview_mask_text);
        mainPreviewClickArea = findView(R.id.main_preview_click_area);

        // Preview on host screen
        remotePanelFirst = findView(R.id.remoteViewPanel0);
        remotePanelSecond = findView(R.id.remoteViewPanel1);
        subPreviewOffMask = findView(R.id.sub_preview_off_mask);
        subPreviewMuteIcon = findView(R.id.sub_preview_mute_icon);
        subPreviewMuteOnlyIcon = findView(R.id.sub_preview_mute_only_icon);
        subPreviewArea = findView(R.id.sub_preview_area);

        // Ycl Panel
        backgroundMask = findView(R.id.video_consultation_background_mask);
        productsContainer = findView(R.id.video_consultation_products_container);
        // A tap on the products container itself hides the panel.
        productsContainer.setOnClickListener(view -> onProductsContainerClick(view));
        captureImage = findView(R.id.imgCapture);
        captureImageArea = findView(R.id.imgCaptureArea);

        zoomFocusGroup = ViewGroupUtils.fromActivity(activity,
                R.id.cameraZoomView,
                R.id.focusAreaView
        );

        bothCameraOffView = findView(R.id.bothCameraOffView);
        cameraOffOthersAvatar = findView(R.id.cameraOffOthersAvatar);
        cameraOffOthersName = findView(R.id.cameraOffOthersName);
        cameraOffCallDuration = findView(R.id.cameraOffCallDuration);

        preselectedInfo = findView(R.id.preselectedInfo);

        // Shop module
        shoppingCartWidget = new ShoppingCartWidget.Builder(this.activity, checkoutCartButton)
                .setIndicatorView(checkoutCartIndicatorText)
                .setCheckoutCallback(new YmkCheckoutCartCallback())
                .setSourceType(ShoppingCartWidget.SourceType.UNDEFINE)
                .setAffiliateType(ShoppingCartWidget.AffiliateType.ONE_ON_ONE_DURING_CALL)
                .setAffiliateId(meetingInfo.getMeetingId())
                .build();
        // getBaId is abstract, so this runs subclass code before the subclass constructor body has
        // run.
        shoppingCartWidget.setBaId(getBaId());

        // Runs last, after every base view is bound, but still inside this constructor. Fields
        // that a subclass sets in its own constructor or field initializers are not yet assigned
        // when it runs.
        initVideoViews();
    }

    @Nonnull
    public abstract ListenableFuture<Void> sendMessage(@Nonnull Message2 message);

    @Nonnull
    public abstract ListenableFuture<Void> sendErrorMessage(@Nonnull MessageHelper.Error error);

    public abstract void setupCallControls();

    public abstract void initVideoViews();

    public abstract boolean isPreviewVisible();

    public abstract boolean isCallEnded();

    public abstract FrameRenderer.Listener<? super FrameRenderer.Frame> createRenderer();

    public abstract VideoConsultationStreamingFilter getStreamingFilter();

    public abstract void onRemoteViewChanged(int viewId);

    public abstract void onPreviewUpdate();

    /**
     * The default does nothing. Subclasses override it when they need the preview size.
     */
    public void onPreviewLayout(int width, int height) {
    }

    public abstract long getBaId();

    public abstract void onProductSelected(String productId);

    public abstract void onLookSelected(String lookId);

    public abstract boolean retryQueryFlow();

    public abstract void onCallReset();

    public abstract void onCallConnected();

    public abstract boolean isMakeupSessionActive();

    public abstract boolean isMuted();

    public abstract boolean isRemoteMuted();

    public abstract void onOneToOneOperation(YMKOneToOneDuringTheCallEvent.Operation operation);

    public abstract void registerMessageHandler(Class<? extends Message2> clazz, MessageHelper.MessageHandler<? extends Message2> handler);

    public abstract void unregisterMessageHandler(Class<? extends Message2> clazz, MessageHelper.MessageHandler<? extends Message2> handler);

    public abstract void onRecommendProduct(String brand, boolean isFunc, YMK1to1RecommendProductEvent.Operation operation, String Id);

    /**
     * Called with true at the end of loadWebViewUrl and with false at the end of closeWebView.
     * isWebViewOpened reflects whatever implementations do here.
     */
    public abstract void setWebViewOpened(boolean isOpened);

    /**
     * Called by the checkout callback before the checkout page is loaded.
     */
    public abstract void onCartUpdated();

    public abstract void onSkuItemClicked(@Nonnull SkuUnit skuUnit, int index);

    public void onCreate() {
        Log.debug(TAG, "onCreate");
    }

    /** Hands the screen's lifecycle on to this UI: its onCreate, onStart, onResume, onPause and onDestroy. */
    public androidx.lifecycle.DefaultLifecycleObserver getActivityCallback() {
        return new androidx.lifecycle.DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull androidx.lifecycle.LifecycleOwner owner) {
                PriraLinBaseUI.this.onCreate();
            }

            @Override
            public void onStart(@NonNull androidx.lifecycle.LifecycleOwner owner) {
                PriraLinBaseUI.this.onStart();
            }

            @Override
            public void onResume(@NonNull androidx.lifecycle.LifecycleOwner owner) {
                PriraLinBaseUI.this.onResume();
            }

            @Override
            public void onPause(@NonNull androidx.lifecycle.LifecycleOwner owner) {
                PriraLinBaseUI.this.onPause();
            }

            @Override
            public void onDestroy(@NonNull androidx.lifecycle.LifecycleOwner owner) {
                PriraLinBaseUI.this.onDestroy();
            }
        };
    }

    public void onStart() {
        Log.debug(TAG, "onStart");
    }

    /**
     * Restores the registration dropped in onPause, so a web view that stayed open keeps receiving
     * events. Nothing happens when no web view is open.
     */
    public void onResume() {
        Log.debug(TAG, "onResume");
        if (webJsHelper != null) {
            YouCamEvent.register(webJsHelper);
        }
    }

    /**
     * Stops event delivery to the page while the screen is not in the foreground.
     */
    public void onPause() {
        Log.debug(TAG, "onPause");
        if (webJsHelper != null) {
            YouCamEvent.unregister(webJsHelper);
        }
    }

    public void onDestroy() {
        Log.debug(TAG, "onDestroy");
        webViewController.topBarFragment.setTopBarListener(null);
        shoppingCartWidget.release();
    }

    /**
     * The extra key is itself a string resource. The result is null when the launching intent
     * carries no such extra.
     */
    public final Intent getBackTargetIntent() {
        return activity.getIntent().getParcelableExtra(AppContextProvider.getContext().getResources().getString(R.string.BACK_TARGET_INTENT));
    }

    /**
     * Only LOAD_CACHE_ELSE_NETWORK is rewritten. While a network is connected it becomes
     * LOAD_DEFAULT, and while offline it stays cache-first. Any other mode passes through
     * unchanged, and null settings are ignored.
     */
    public static void updateCacheMode(WebSettings webSettings, int mode) {
        if (webSettings != null) {
            if (mode == WebSettings.LOAD_CACHE_ELSE_NETWORK && NetworkState.isConnected()) {
                mode = WebSettings.LOAD_DEFAULT;
            }
            Log.info("WebView updateCacheMode:" + mode);
            webSettings.setCacheMode(mode);
        }
    }

    /**
     * A missing connection is detected from the throwable's cause, not from the throwable itself,
     * and it offers a retry dialog. Other errors show an error dialog with retry only in debug
     * mode. In other builds they are only logged and the screen stays as it was.
     */
    public void onQueryError(Throwable t) {
        DoNetworkManager.logger().logError(TAG, "doQueryFlow error: " + t);
        Log.error(TAG, "doQueryFlow error: ", t);

        if (t.getCause() instanceof YMKNetworkAPI.NoConnectionException) {
            VideoConsultationUtility.showNoConnectionDialog(activity, this::onRetryConnection);
            return;
        }

        if (AppContextProvider.isDebugMode()) {
            String msg = AppContextProvider.getContext().getResources().getString(R.string.more_error) + '\n' + t;
            VideoConsultationUtility.showErrorDialog(activity, msg, this::onRetryFlow);
        }
    }

    /**
     * Both dialog retries go through retryQueryFlow, and its boolean result is ignored.
     */
    private void onRetryConnection(@NonNull DialogInterface unused, int unused2) {
        retryQueryFlow();
    }

    private void onRetryFlow(@NonNull DialogInterface unused, int unused2) {
        retryQueryFlow();
    }

    /**
     * The default only logs that the query finished.
     */
    public void onQueryFinished(@NonNull VideoConsultationCameraCtrl cameraCtrl) {
        DoNetworkManager.logger().logInfo(TAG, "doQueryFlow finish");
        Log.debug(TAG, "doQueryFlow finish");
    }

    /**
     * Predicate used by the timer chain. The tick count is ignored; the only question is whether
     * the call has ended.
     */
    private boolean shouldTick(Long unused) throws Exception {
        return !isCallEnded();
    }

    public ShoppingCartWidget getShoppingCartWidget() {
        return shoppingCartWidget;
    }

    /**
     * Measures elapsed time from callStartTime. For example, a start 65 s ago gives 65,000,000,000
     * ns, which becomes 65,000 ms before formatting. The normal label and the camera-off label
     * always show the same text.
     */
    private void updateCallDuration(Long unused) throws Exception {
        long nanoCallDuration = System.nanoTime() - callStartTime.get();
        long milliCallDuration = TimeUnit.NANOSECONDS.toMillis(nanoCallDuration);
        String display = VideoConsultationUtility.formatDuration(milliCallDuration);
        callDuration.setText(display);
        cameraOffCallDuration.setText(display);
    }

    // activity view helper
    public <V extends View> V findView(@IdRes int id) {
        return activity.findViewById(id);
    }

    /**
     * Clears the SKU and palette caches first so that entries from an earlier query are not
     * reused. In meeting-query mode the meeting's products are queried; otherwise the host's brand
     * products are queried together with the BA flag.
     */
    public final void loadProducts(@NonNull CloseableHolder holder) {
        SkuUnit.resetSkuCache();
        SkuUnit.resetPaletteCache();
        Single<DoNetworkBrand.ProductObjects> flow;

        if (VideoConsultationUtility.getInstance().isMeetingQuery()) {
            flow = VideoConsultationUtility.getInstance().queryMeetingProducts(meetingInfo);
        } else {
            flow = VideoConsultationUtility.getInstance().queryBrandProducts(meetingInfo.getHostId(), meetingInfo.isBa);
        }
        // The chain built on flow passes each result to queryProducts and hands holder::close to
        // doFinally. It gives onQueryFlowResult and onQueryError to subscribe as its two handlers.
        // The resulting handle is registered with the activity.
        activity.addDisposable(flow
                .flatMapObservable(this::queryProducts)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doFinally(holder::close)
                .subscribe(t -> onQueryFlowResult(t), this::onQueryError));
    }

    /**
     * The product list itself is not used here. When a makeup session is active and the product
     * types include makeups or a single makeup, the result is the utility's makeupReady, so
     * completion waits on that. Every other case returns Observable.just(true).
     */
    private ObservableSource<Boolean> queryProducts(DoNetworkBrand.ProductObjects productObjects) throws Exception {
        if (isMakeupSessionActive() && (VideoConsultationUtility.getInstance().productTypes.contains(VideoConsultationUtility.ProductType.MAKEUPS)
                || VideoConsultationUtility.getInstance().productTypes.contains(VideoConsultationUtility.ProductType.ONLY_ONE_MAKEUP))) {
            return VideoConsultationUtility.getInstance().makeupReady;
        }

        return Observable.just(true);
    }

    /**
     * If the camera controller has been collected by the time results arrive, the outcome is
     * reported through onQueryError as an IllegalStateException instead of through
     * onQueryFinished.
     */
    private void onQueryFlowResult(Boolean unused) throws Exception {
        VideoConsultationCameraCtrl cameraCtrl = cameraCtrlRef.get();

        if (cameraCtrl != null) {
            onQueryFinished(cameraCtrl);
        } else {
            onQueryError(new IllegalStateException("mCameraCtrl.get() is null"));
        }
    }

    /**
     * The action runs only on the positive button, after the dialog is dismissed. The negative
     * button only dismisses the dialog.
     */
    public void showHangUpDialog(@Nonnull Runnable action) {
        new AlertDialog.Builder(activity)
                .withDefaultStyle()
                .setPositiveButton(R.string.yes_hang_up, (dialog, which) -> onHangUpConfirmed(action, dialog, which))
                .setNegativeButton(R.string.camera_live_preview_disable, (dialog, which) -> dismissDialog(dialog, which))
                .setMessage(R.string.end_this_call)
                .create()
                .show();
    }

    private static void onHangUpConfirmed(Runnable action, DialogInterface dialog, int unused) {
        VideoConsultationUtility.VideoConsultationLogger.debug(TAG, "hangUpWithConfirmDialog clicked");
        dialog.dismiss();
        action.run();
    }

    private static void dismissDialog(DialogInterface dialog, int unused) {
        dialog.dismiss();
    }

    /**
     * Shows the text in the layout's own customToast view, so it appears over the call screen.
     */
    public void showToast(@StringRes int strId) {
        customToast.setText(strId);
        DialogUtils.showFadeToast(customToast);
    }

    /**
     * Returns true only when it starts the hide animations. That needs the container to exist and
     * be visible, and the activity to be alive. GONE is set only in the animation end callbacks,
     * so the container still counts as visible while it slides out.
     */
    public boolean hideProductsPanel() {
        if (productsContainer != null && productsContainer.getVisibility() == View.VISIBLE && stateChecker.isAlive()) {
            Animation slideOut = AnimationUtils.loadAnimation(AppContextProvider.getContext(), R.anim.slide_out_bottom);
            Animation fadeOut = AnimationUtils.loadAnimation(AppContextProvider.getContext(), R.anim.bc_fade_out);

            slideOut.setAnimationListener(new ViewAnimationUtils.AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Read when the animation starts, so the panel notified is the one shown at
                    // that moment. It is null for product info panels.
                    if (lookFragment != null) {
                        lookFragment.onPanelHidden();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    productsContainer.setVisibility(View.GONE);
                }
            });

            fadeOut.setAnimationListener(new ViewAnimationUtils.AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    backgroundMask.setVisibility(View.GONE);
                }
            });

            productsContainer.startAnimation(slideOut);
            backgroundMask.startAnimation(fadeOut);

            return true;
        }

        return false;
    }

    private void onProductsContainerClick(View v) {
        hideProductsPanel();
    }

    /** Whether the products panel is on screen. */
    public boolean isProductsPanelShown() {
        return productsContainer != null && productsContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Judged from webViewComponent's visibility, not from the webView field. This class never
     * changes that visibility itself.
     */
    public boolean isWebViewOpened() {
        return webViewComponent.getVisibility() == View.VISIBLE;
    }

    /**
     * Only a non-null, non-empty URI is considered. With a query string, the RedirectUrl parameter
     * is used, or else the URL extracted by LoginEventTracker and decoded. The top bar stays
     * visible when HideTopBar is absent or parses as true, and ShowYMKTitle must be present and
     * true. Without a query, any URI that is not an action URL is loaded as is.
     */
    public final void openWebView(URI uri, SkuUnit.PaletteItem<?> paletteItem, YMK1To1TryoutEvent.Operation operation) {
        String openUrl = null;

        if (isValidUri(uri)) {
            if (!TextUtils.isEmpty(uri.getQuery())) {
                UrlEditor ue = new UrlEditor(uri.toString());
                String redirectUrl = ue.getParameter("RedirectUrl");
                String hideTopBar = ue.getParameter("HideTopBar");
                String showYMKTitle = ue.getParameter("ShowYMKTitle");
                if (TextUtils.isEmpty(redirectUrl)) {
                    redirectUrl = UriUtils.decode(LoginEventTracker.extractUrl(uri.toString()));
                }
                if (!TextUtils.isEmpty(redirectUrl)) {
                    webViewController.showSearchWithText(redirectUrl);
                    webViewController.setTopBarVisible(TextUtils.isEmpty(hideTopBar) || Boolean.valueOf(hideTopBar));
                    webViewController.setAppTitleIfNeeded(!TextUtils.isEmpty(showYMKTitle) && Boolean.valueOf(showYMKTitle));
                    openUrl = redirectUrl;
                }
            } else if (!ActionUrlHelper.isActionUrl(uri.toString())) {
                webViewController.showSearchWithText(uri.toString());
                webViewController.setTopBarVisible(true);
                openUrl = uri.toString();
            }
        }

        // Whatever is loaded gets hideTryItBtn=true appended. When nothing was chosen, for example
        // an action URL with no query, the SKU id, operation and URL are logged and shown as a
        // toast, so paletteItem and operation must be non-null.
        if (openUrl != null) {
            loadWebViewUrl(ActionUrlHelper.appendQuery(openUrl, "hideTryItBtn=true"));
        } else {
            String msg = "[openWebView] item action: open url failed"
                    + ", SKU ID:" + paletteItem.getSkuId()
                    + ", action: " + operation.name
                    + ", url: " + uri;
            Log.debug(TAG, msg);
            ToastHelper.show(msg);
        }
    }

    /**
     * Builds a new ProductPurchasePanel each time, keeps it in lookFragment and makes this object
     * its SkuAction, so panel buttons come back to openShoppingCart and the other SkuAction
     * methods. An unknown look id still opens the panel with empty look text. Nothing happens if
     * the container is missing or the activity is no longer alive.
     */
    public void showLookInfoFragment(@NonNull String lookId, boolean isBA) {
        if (productsContainer != null && stateChecker.isAlive()) {
            lookFragment = new ProductPurchasePanel();
            lookFragment.setSkuAction(this);
            Model lookInfo = VideoConsultationUtility.getInstance().getLookModel(lookId);
            Bundle fragData = new Bundle();
            String lookInfoText = (lookInfo == null ? "" : lookInfo.toString());
            fragData.putString("KEY_LOOK_INFO", lookInfoText);
            fragData.putBoolean("KEY_IS_BA", isBA);
            fragData.putBoolean("KEY_SHOW_LOOK_SECTION", false);
            lookFragment.setArguments(fragData);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_consultation_products_container, lookFragment)
                    .commit();
            showProductsPanel();
        }
    }

    /**
     * Clears lookFragment because the container now holds a ProductInfoFragment, which
     * hideProductsPanel must not notify. The product is stored as a string under
     * KEY_TOOL_PRODUCT_INFO, and ProductInfoFragment reads it back from there.
     */
    public void showToolProductFragment(@NotNull ProductCardInfo.CardData product) {
        if (productsContainer != null && stateChecker.isAlive()) {
            lookFragment = null;
            Bundle fragData = new Bundle();
            fragData.putString("KEY_TOOL_PRODUCT_INFO", JsonHelper.GSON.toJson(product));
            Fragment fragment = new ProductInfoFragment();
            fragment.setArguments(fragData);
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.video_consultation_products_container, fragment)
                    .commit();
            showProductsPanel();
        }
    }

    /**
     * Same flow as the tool product panel, but under KEY_SKINCARE_PRODUCT_INFO, which
     * ProductInfoFragment checks first.
     */
    public void showSkincareProductFragment(@NotNull ProductCatalog.ProductEntry product) {
        if (productsContainer != null && stateChecker.isAlive()) {
            lookFragment = null;
            Bundle fragData = new Bundle();
            fragData.putString("KEY_SKINCARE_PRODUCT_INFO", JsonHelper.GSON.toJson(product));
            Fragment fragment = new ProductInfoFragment();
            fragment.setArguments(fragData);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_consultation_products_container, fragment)
                    .commit();
            showProductsPanel();
        }
    }

    /**
     * Makes both views visible before starting their animations so the slide and fade are actually
     * drawn. Unlike the fragment methods, it does not check the activity state or the container,
     * so callers must do that first.
     */
    public final void showProductsPanel() {
        Animation slideIn = AnimationUtils.loadAnimation(AppContextProvider.getContext(), R.anim.slide_in_bottom);
        Animation fadeIn = AnimationUtils.loadAnimation(AppContextProvider.getContext(), R.anim.bc_fade_in);

        backgroundMask.setVisibility(View.VISIBLE);
        backgroundMask.startAnimation(fadeIn);
        productsContainer.setVisibility(View.VISIBLE);
        productsContainer.startAnimation(slideIn);
    }

    /**
     * A look is saved only when live makeup is enabled with at least one effect and the capture
     * reports makeup with applied items. Any other capture only shows the photo-saved toast. The
     * applied items are pushed into StatusManager before the snapshot is taken. They are reset to
     * empty later by the saver callback's onFinished or by onSaveLookError.
     */
    public final void saveLook(@NonNull LiveMakeupCtrl.CaptureResult captureResult) {
        if (CameraMakeupState.getInstance().isEnabled() && !CameraMakeupState.getInstance().getAppliedModes().isEmpty()
                && captureResult.hasMakeup && !CollectionUtils.isEmpty(captureResult.appliedItems)) {
            StatusManager.getInstance().setAppliedItems(captureResult.appliedItems);
            MakeupState makeupState = BeautyModeSkuManager.getMakeupState();
            TemplateItems.Snapshot itemsSource = TemplateItems.INSTANCE.snapshot();
            // The look name comes from the same snapshot that is saved, and saveLookToServer
            // receives that name as lookId.
            TemplateUtils.generateOneOnOneLookName(itemsSource)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new ConsumerSingleObserver<>(lookId -> saveLookToServer(makeupState, captureResult, itemsSource, lookId),
                            error -> onSaveLookError(error)));
        } else {
            showToast(R.string.photo_saved);
        }
    }

    private void saveLookToServer(@NonNull MakeupState makeupState,
                                  @NonNull LiveMakeupCtrl.CaptureResult captureResult,
                                  @NonNull TemplateItems.Snapshot itemsSource,
                                  @NonNull String lookId) throws Exception {
        LookSaver.Callback callback = new LookSaver.Callback() {
            @Override
            public void onFinished() {
                StatusManager.getInstance().setAppliedItems(Collections.emptyList());
            }

            @Override
            public xt.a_2 onSaved(Pair<String, String> val) {
                // The bookkeeping below is passed as a lambda to xt.a_2.z, and the result is
                // returned to the saver.
                return xt.a_2.z(() -> {
                    Log.debug(TAG, "[onComplete] - lookIdAndThumbnailPath: " + val);
                    String saveLookId = (String) val.first;
                    VideoConsultationUtility.VideoConsultationLogger.info(TAG, "[saveLook] look saved.");

                    // Save the look ID to camera model.
                    long baId = getBaId();
                    // A BA id of 0 or an empty saved id leaves the camera model, the registry and
                    // savedLookIds untouched. Otherwise the saved look becomes the camera model's
                    // current, unsynced look and is mapped to the BA.
                    if (baId != 0 && !TextUtils.isEmpty(saveLookId)) {
                        CameraMakeupState.getInstance().setLookGuid(saveLookId);
                        CameraMakeupState.getInstance().setLookType(LookPrefs.getLookType(saveLookId));
                        CameraMakeupState.getInstance().setLookSynced(false);
                        SavedLooks.Registry.put(baId, saveLookId);
                        if (meetingInfo.recordSavedLooks) {
                            savedLookIds.add(saveLookId);
                        }
                        // Posted through AppContextProvider instead of being shown directly from
                        // this lambda.
                        AppContextProvider.post(this::showSavedToast);
                    } else {
                        VideoConsultationUtility.VideoConsultationLogger.info(TAG, "[saveLook] invalid BA ID, saved look map not updated.");
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                ToastLogger.log("error:" + error);
                Log.error(TAG, "[saveLook] failed", error);
            }

            private void showSavedToast() {
                showToast(R.string.look_saved);
            }
        };

        LookSaver.save(makeupState,
                captureResult.bitmap,
                lookId,
                itemsSource,
                TemplateItems.getDefaultOption(),
                callback);
    }

    /**
     * Resets the applied items in the same way as onFinished, because the saver is never reached
     * when naming fails.
     */
    private static void onSaveLookError(Throwable error) throws Exception {
        StatusManager.getInstance().setAppliedItems(Collections.emptyList());
        ToastLogger.log("error:" + error);
        VideoConsultationUtility.VideoConsultationLogger.error(TAG, "[saveLook] generateOneOnOneLookName failed. " + error);
    }

    /**
     * Does nothing when the camera controller is gone. A successful capture is shown in the
     * preview area for 2 seconds and then exported with the config for the current makeup session
     * key. Only after the export succeeds does it try saveLook. An export failure shows a toast
     * and skips the save.
     */
    public class CaptureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View unused) {
            VideoConsultationCameraCtrl cameraCtrl = cameraCtrlRef.get();

            if (cameraCtrl == null) {
                return;
            }

            Futures2.addCallback(cameraCtrl.capture(), new FutureCallback<LiveMakeupCtrl.CaptureResult>() {
                @Override
                public void onSuccess(@NonNull LiveMakeupCtrl.CaptureResult captureResult) {
                    captureImage.setImageBitmap(captureResult.bitmap);
                    captureImageArea.setVisibility(View.VISIBLE);
                    AppContextProvider.postDelayed(this::hideCapturePreview, TimeUnit.SECONDS.toMillis(2));
                    ViewEngine.getInstance().setExportConfig(-7L, Exporter.ExportConfig.DEFAULT);
                    Exporter.ExportConfig targetExporter = ViewEngine.getInstance().getExportConfig(MakeupStateManager.INSTANCE.getSessionKey());
                    Futures2.addCallback(Exporter.saveImage(captureResult.bitmap, targetExporter), new AsyncCallback<Exporter.SaveResult>() {
                        @Override
                        public void onSuccess(@NonNull Exporter.SaveResult saveResult) {
                            DoNetworkManager.logger().logInfo(TAG, "Save image success");
                            Log.debug(TAG, "Save image success");
                            saveLook(captureResult);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            showToast(R.string.camera_save_picture_faild);
                            DoNetworkManager.logger().logInfo(TAG, "Save image fail, Throwable: " + t);
                            Log.failure(TAG, "Save image fail", t);
                        }
                    });

                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    DoNetworkManager.logger().logInfo(TAG, "capture fail, Throwable: " + t);
                    Log.failure(TAG, "capture fail", t);
                }

                private void hideCapturePreview() {
                    captureImageArea.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Switches the camera first and then reports SWITCH_CAM to the subclass. If the controller has
     * been collected, neither happens.
     */
    public class SwitchCamClickListener implements View.OnClickListener {
        @Override
        public void onClick(View unused) {
            VideoConsultationCameraCtrl cameraCtrl = cameraCtrlRef.get();

            if (cameraCtrl == null) {
                return;
            }
            cameraCtrl.switchCamera();
            onOneToOneOperation(YMKOneToOneDuringTheCallEvent.Operation.SWITCH_CAM);
        }
    }

    /**
     * Receives the query parameters needed for checkout, adds utm_campaign and loads the result in
     * the in-app web view. The campaign joins meeting id, user id and partner id with @, putting
     * the user first when isBa is set. For meeting m1, user u7 and partner p3 that gives m1@u7@p3
     * for a BA and m1@p3@u7 otherwise. Server errors are only logged.
     */
    protected class YmkCheckoutCartCallback implements FutureCallback<String> {
        @Override
        public void onSuccess(@NonNull String requiredQueryParams) {
            PriraLinBaseUI.this.onCartUpdated();
            webViewController.showCartTitle();

            UrlEditor ue = new UrlEditor(requiredQueryParams);
            ue.putParameter("utm_campaign", (meetingInfo.getMeetingId() + "@"
                    + (meetingInfo.isBa ?
                    (meetingInfo.userId + "@" + meetingInfo.getPartnerId()) :
                    (meetingInfo.getPartnerId() + "@" + meetingInfo.userId))));

            String url = ue.build();
            Log.debug(TAG, "OnCheckoutCartCallback: " + url);
            loadWebViewUrl(url);
        }

        @Override
        public void onFailure(@NonNull Throwable t) {
            Log.error(TAG, "shoppingCartWidget checkout cart server response error.", t);
        }
    }

    /**
     * The SkuAction entries ignore the activity argument and open the palette item's matching URL
     * in the in-app web view. openConsult does nothing here.
     */
    @Override
    public void openShoppingCart(Activity activity, SkuUnit.PaletteItem<?> paletteItem) {
        openWebView(paletteItem.getShopUrl(), paletteItem, YMK1To1TryoutEvent.Operation.SHOP_NOW);
    }

    @Override
    public void openFreeSample(Activity activity, SkuUnit.PaletteItem<?> paletteItem) {
        openWebView(paletteItem.getFreeGiftUrl(), paletteItem, YMK1To1TryoutEvent.Operation.FREE_GIFT);
    }

    @Override
    public void openConsult(Activity activity, SkuUnit.PaletteItem<?> paletteItem) {
    }

    @Override
    public void openMoreInfo(Activity activity, SkuUnit.PaletteItem<?> paletteItem) {
        openWebView(paletteItem.getMoreInfoUrl(), paletteItem, YMK1To1TryoutEvent.Operation.MORE_INFO);
    }

    /**
     * False for null and for a URI whose string form is empty.
     */
    public static boolean isValidUri(URI uri) {
        return uri != null && !uri.toString().isEmpty();
    }

    public static boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Error handler of the call timer chain; it shows the error text as a toast.
     */
    public static void logError(Throwable t) throws Exception {
        ToastHelper.show(t.toString());
    }

    /**
     * Records the start time before building the chain, so the first update already measures from
     * this call. The chain is built on Observable.interval(1L, TimeUnit.SECONDS), with shouldTick passed to takeWhile
     * and updateCallDuration and logError passed to subscribe. The returned Disposable belongs to the caller.
     * Calling this again resets the displayed duration.
     */
    public io.reactivex.disposables.Disposable startCallTimer() {
        // measure call duration
        callStartTime.set(System.nanoTime());
        return Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .takeWhile(this::shouldTick)
                .subscribe(this::updateCallDuration, PriraLinBaseUI::logError);
    }

    /**
     * Must run after webView is assigned; loadWebViewUrl assigns it just before calling this. With
     * no web view it only logs a warning.
     */
    public final void setupWebView() {
        if (webView == null) {
            Log.warn(TAG, "setupWebView, mWebView is null!");
            return;
        }

        webView.setWebViewClient(new WebViewClient() {
            // Built lazily on the first unhandled host and reused for the life of this client.
            public JsActionHandler jsBridgeHandler;

            /**
             * Returns true when the application handles the url itself.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once the activity is gone, the WebView is left to load the URL itself.
                if (!stateChecker.isAlive()) {
                    return false;
                }

                Uri uri;
                try {
                    Log.debug(TAG, "WebView shouldOverrideUrlLoading:" + (url != null ? url : "null"));
                    uri = Uri.parse(url);
                    if (uri == null) {
                        return false;
                    }

                    // 1. host checker
                    if (handleHost(uri)) {
                        return true;
                    }

                    // 2. scheme checker
                    if (handleScheme(uri)) {
                        return true;
                    }
                } catch (NullPointerException e) {
                    return true;
                }

                // 3. hand other schemes to external handlers
                String scheme = uri.getScheme();
                // http and https are left to the WebView. Anything else not handled above,
                // including internal schemes other than ymk, goes to Intents.openExternal, whose
                // result becomes the answer.
                return (!TextUtils.isEmpty(scheme) && "http".equalsIgnoreCase(scheme)
                        || "https".equalsIgnoreCase(scheme)) ? false : Intents.openExternalUri(activity, uri);
            }

            // Host names are compared with string resources. The back host closes the web view,
            // and the layout host shows the top bar unless discovertopbar=true. The redirect host
            // passes the whole URI to DeepLinkActivity, and the web-ready host notifies the
            // current receiver. Any other host goes to the shop bridge. A URI without a host is
            // never handled here.
            public final boolean handleHost(Uri uri) {
                Log.verbose(TAG, "askShouldOverrideUrlLoading uri=" + uri);

                String host = uri.getHost();
                if (host != null) {
                    if (host.equals(DimenUtils.getString(R.string.bc_host_action_back))) {
                        closeWebView();
                        return true;
                    } else if (host.equals(DimenUtils.getString(R.string.bc_host_layout))) {
                        boolean discovertopbar = uri.getBooleanQueryParameter("discovertopbar", false);
                        webViewController.setTopBarVisible(!discovertopbar);
                        return true;
                    } else if (host.equals(DimenUtils.getString(R.string.bc_host_action_redirect))) {
                        Intent intent = new Intent().setClass(activity, DeepLinkActivity.class).setData(uri);
                        activity.startActivity(intent);
                        return true;
                    } else if (host.equals(DimenUtils.getString(R.string.host_web_ready))) {
                        webJsHelper.setWebReady();
                        return true;
                    } else {
                        return checkYcsShopJsBridge(uri);
                    }
                }

                return false;
            }

            // The bridge needs the cart widget's session, so while the widget is absent the
            // handler stays null and nothing is handled.
            private boolean checkYcsShopJsBridge(Uri uri) {
                if (jsBridgeHandler == null) {
                    if (shoppingCartWidget != null) {
                        jsBridgeHandler = new YcsShopFragment.ShopJsBridge("ymk", shoppingCartWidget.getCartSession());
                    }
                }
                return jsBridgeHandler != null && jsBridgeHandler.handle(uri);
            }

            // Internal links are ymk, ycsbc and two schemes taken from resources. Only ymk is
            // opened here, as an ACTION_VIEW intent that is flagged to finish on back when the
            // parsed link names a back target. The other internal schemes return false and fall
            // through to the external handler.
            public final boolean handleScheme(Uri uri) {
                String scheme = uri.getScheme();
                if (scheme != null) {
                    final boolean isInternalLink = StringUtils2.isEqual("ymk", scheme)
                            || StringUtils2.isEqual("ycsbc", scheme)
                            || StringUtils2.isEqual(DimenUtils.getString(R.string.bc_scheme), scheme)
                            || StringUtils2.isEqual(DimenUtils.getString(R.string.bc_scheme_ybc), scheme);

                    if (!isInternalLink) {
                        return false;
                    }

                    DeepLinkParser.ParsedLink parsedLink = DeepLinkParser.parse(uri);
                    if (StringUtils2.isEqual("ymk", scheme)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (!TextUtils.isEmpty(parsedLink.backTarget)) {
                            intent.putExtra(DimenUtils.getString(R.string.BACK_TARGET_FINISH), true);
                        }
                        activity.startActivity(intent);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Recorded so that closeWebView can collect the cookies of each finished page.
                visitedUrls.add(url);
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach WebJsBridge under the name _WebView. Only its methods marked
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new WebJsBridge(), "_WebView");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // File URLs may not reach other origins or other files, and general file access is turned
        // off below. Content URIs stay readable.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // Append the package name, app version and device info to the UA string.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + " ("
                + Globals.getAppContext().getPackageName()
                + " " + AppVersion.getVersionName()
                + " " + DeviceInfo.describe(AppContextProvider.getContext())
                + ")");
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Database storage goes to an app-private directory; mode 0 is Context.MODE_PRIVATE.
        webSettings.setDatabasePath(AppContextProvider.getContext().getDir("database", 0).getPath());
        File appCacheDir = WebViewerActivity.getAppCacheDir(Globals.getAppContext());
        // The app cache path is set only when a cache directory is available.
        if (appCacheDir != null) {
            webSettings.setAppCachePath(appCacheDir.getPath());
        }
        // Starts cache-first and then passes through updateCacheMode, which switches to
        // LOAD_DEFAULT while a network is connected.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        updateCacheMode(webSettings, WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * Each call builds a new PfWebView and replaces whatever the container held, so history from
     * an earlier page never carries over. The new receiver is registered at once and gets the cart
     * session's region and locale when one is known. setupWebView runs after the field is set and
     * before loadUrl, so the client and settings apply to the first load.
     */
    public void loadWebViewUrl(String url) {
        PfWebView pfWebView = new PfWebView(activity);
        webView = pfWebView;

        // Add YouCamEvent receiver
        webJsHelper = new JsBridge(pfWebView);
        YouCamEvent.register(webJsHelper);

        // Pass the sign-in region to the page
        RegionUtils region = shoppingCartWidget != null
                ? shoppingCartWidget.getCartSession().getRegion()
                : null;
        if (region != null) {
            YouCamEvent.updateRegion(webJsHelper, region.getRegion(), region.getLocale());
        }

        webViewContainer.removeAllViews();
        webViewContainer.addView(webView);
        setupWebView();
        webView.loadUrl(url);
        UriUtils.recordUrl(url);
        setWebViewOpened(true);
    }

    /**
     * An empty id is ignored. Any other id must parse as a long, or Long.parseLong throws before
     * the query starts. The logo changes only when every level of the result, down to a non-empty
     * logo URL, is present.
     */
    public void loadBrandLogo(String brandId) {
        if (TextUtils.isEmpty(brandId)) {
            return;
        }
        DoNetworkBrand.getBrandInfo(Long.parseLong(brandId))
                .done(new PromisedTask.DoneCallback<DoNetworkBrand.Result<DoNetworkBrand.BrandResult>>() {
                    @Override
                    public void onDone(DoNetworkBrand.Result<DoNetworkBrand.BrandResult> result) {
                        if (result != null && result.getResult() != null && result.getResult().getBrandInfo() != null
                                && !TextUtils.isEmpty(result.getResult().getBrandInfo().getImageUrl())) {
                            brandLogo.setImageURI(Uri.parse(result.getResult().getBrandInfo().getImageUrl()));
                        }
                    }
                });
    }

    /**
     * Acts only when the component is visible and a web view exists; otherwise it logs both
     * values. The receiver is unregistered before the references are dropped. The cookies of every
     * visited URL are then joined with "; " into the cart session, and URLs with no cookie add
     * nothing.
     */
    public void closeWebView() {
        if (isWebViewOpened() && webView != null) {
            // Unregister the YouCamEvent receiver
            YouCamEvent.unregister(webJsHelper);
            webView.clearHistory();
            webView = null;
            webJsHelper = null;
            webViewContainer.removeAllViews();
            // Collect cookies of the urls opened in the web view
            StringBuilder builder = new StringBuilder();
            for (String url : visitedUrls) {
                String append = cookieManager.getCookie(url);
                if (!TextUtils.isEmpty(append)) {
                    builder.append(builder.length() > 0 ? "; " : "").append(append);
                }
            }
            shoppingCartWidget.getCartSession().setCookies(builder.toString());
            setWebViewOpened(false);
        } else {
            Log.warn(TAG, "closeWebView error, isWebViewOpened=" + isWebViewOpened() + " mWebView=" + webView);
        }
    }

    /**
     * Does nothing once the camera controller has been collected.
     */
    public void setCameraPreviewEnabled(boolean preview) {
        VideoConsultationCameraCtrl cameraCtrl = cameraCtrlRef.get();

        if (cameraCtrl != null) {
            cameraCtrl.setPreviewEnabled(preview);
        }
    }

    public void setCartIndicatorVisible(boolean visible) {
        bottomGroup.setVisibility(visible ? View.VISIBLE : View.GONE);

        // An empty indicator text is hidden even right after the group was made visible.
        if (TextUtils.isEmpty(checkoutCartIndicatorText.getText())) {
            checkoutCartIndicatorText.setVisibility(View.GONE);
        }
    }

    /**
     * An open web view hides the whole camera panel group. Otherwise the intent's
     * WITHOUT_BOTTOM_CONTAINER flag decides the bottom container and divider, and the panel
     * container is always shown. The menu button needs a bottom container, at least 12 live
     * categories and an active makeup session: 11 categories keep it hidden, and 12 show it.
     */
    public void updatePanelVisibility() {
        VideoConsultationUtility.VideoConsultationLogger.debug(TAG, "[isOnlyPanelContainer] isWebViewOpened=" + isWebViewOpened());
        if (isWebViewOpened()) {
            cameraPanelGroup.hideAll();
        } else {
            Bundle extras = activity.getIntent().getExtras();
            boolean withoutBottomContainer = extras != null && extras.getBoolean("WITHOUT_BOTTOM_CONTAINER", false);
            bottomContainer.setVisibility(withoutBottomContainer ? View.GONE : View.VISIBLE);
            categoryDivider.setVisibility(withoutBottomContainer ? View.GONE : View.VISIBLE);
            cameraPanelContainer.setVisibility(View.VISIBLE);
            List<LiveCategoryCtrl.LiveCategory> categories =
                    (List<LiveCategoryCtrl.LiveCategory>) VideoConsultationUtility.getInstance().getLiveCategories().first;
            categoryMenuButton.setVisibility(withoutBottomContainer || categories.size() < 12 || !isMakeupSessionActive()
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reads the categories and vendors once and returns at once when there are no categories or
     * the camera controller is gone. Otherwise showProductPanels is deferred until the category
     * controller is ready, using the values read now.
     */
    public void checkCategoriesAndShowPanel() {
        VideoConsultationUtility.VideoConsultationLogger.debug("PriraLinBaseUI", "[checkProvidedCategoriesAndShowMakeupPanel] by productPanelTypeHelper productTypeEnumSet: " + VideoConsultationUtility.getInstance().productTypes.getTypes());
        VideoConsultationUtility utility = VideoConsultationUtility.getInstance();
        VideoConsultationUtility.ProductTypeSet productTypeEnumSet = utility.productTypes;
        Pair<?, ?> allCats = VideoConsultationUtility.getInstance().getLiveCategories();
        List<LiveCategoryCtrl.LiveCategory> cats = (List<LiveCategoryCtrl.LiveCategory>) allCats.first;
        List vendors = (List) allCats.second;
        VideoConsultationCameraCtrl cameraCtrl = cameraCtrlRef.get();
        if (cats.isEmpty() || cameraCtrl == null) {
            return;
        }

        cameraCtrl
                .categoryCtrl
                .runAfterLoad(() -> showProductPanels(cats, productTypeEnumSet, utility, vendors));
    }

    /**
     * With a single category that stands for a single makeup, nothing is shown until the makeup
     * panel is ready. With several categories, the controller also receives the category and
     * vendor lists. In both shown cases the controller's panel is hidden while a web view is open
     * and visible otherwise. A camera controller collected meanwhile leaves the controller's part
     * out.
     */
    private void showProductPanels(List<LiveCategoryCtrl.LiveCategory> categories, VideoConsultationUtility.ProductTypeSet typeSet, VideoConsultationUtility utility, List vendors) {
        VideoConsultationCameraCtrl cameraCtrl = cameraCtrlRef.get();
        if (categories.size() == 1) {
            if (typeSet.contains(VideoConsultationUtility.ProductType.ONLY_ONE_MAKEUP) && !utility.isMakeupPanelReady()) {
                return;
            }
            updatePanelVisibility();
        } else {
            updatePanelVisibility();

            if (cameraCtrl != null) {
                cameraCtrl.categoryCtrl
                        .setCategories(categories, vendors);
            }
        }

        if (cameraCtrl != null) {
            cameraCtrl.categoryCtrl
                    .setCategoryVisibility(isWebViewOpened() ? View.GONE : View.VISIBLE);
        }
    }

    public class WebJsBridge {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void notifyVideoEnd() {
            new Handler(Looper.getMainLooper()).post(() -> onVideoEnded());
        }

        public static void onVideoEnded() {
        }
    }

    /**
     * Shows a single product's details in the products container and hides the list that the
     * shared layout also contains.
     */
    public static class ProductInfoFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.unit_products_bottom_bar, container, false);
            View productRec = v.findViewById(R.id.recyclerView);
            productRec.setVisibility(View.GONE);
            // Skincare data is tried first and returns early. Tool data is read only when no
            // skincare product decodes. With no arguments, or with neither product present, the
            // bare layout with its list hidden is returned.
            if (getArguments() != null) {
                ProductCatalog.ProductEntry skincareProduct = JsonHelper.GSON.fromJson(getArguments()
                        .getString("KEY_SKINCARE_PRODUCT_INFO"), ProductCatalog.ProductEntry.class);
                if (skincareProduct != null) {
                    bindProductInfo(v, skincareProduct.getDetail().getImageUrl(),
                            skincareProduct.getDetail().getBrandName(),
                            skincareProduct.getDetail().getName(),
                            skincareProduct.getDetail().getDescription(),
                            skincareProduct.getDetail().getPrice());
                    return v;
                }

                ProductCardInfo.CardData toolProduct = JsonHelper.GSON.fromJson(getArguments()
                        .getString("KEY_TOOL_PRODUCT_INFO"), ProductCardInfo.CardData.class);
                if (toolProduct != null) {
                    VideoConsultationUtility.ConsultationPrice price = VideoConsultationUtility.getInstance().getToolProductPrice(toolProduct);
                    String priceDisplay = null;
                    // A price appears only when an amount exists. It is built from prefix,
                    // currency and amount with no separator, so "from ", "$" and "25" give "from
                    // $25". Otherwise null hides the price view.
                    if (price != null && !TextUtils.isEmpty(price.sellingPrice)) {
                        priceDisplay = price.prefix + price.currency + price.sellingPrice;
                    }
                    bindProductInfo(v, toolProduct.getProduct().getImageUrl(),
                            toolProduct.getProduct().getBrandName(),
                            toolProduct.getProduct().getName(),
                            toolProduct.getProduct().getDescription(),
                            priceDisplay);
                }
            }
            return v;
        }

        /**
         * The info container must exist in the layout, which checkNotNull enforces before it is
         * made visible. An empty or null price hides the price view instead of showing blank text.
         */
        public final void bindProductInfo(View v, String productIcon,
                                          String productBrand,
                                          String productName,
                                          String productDesc,
                                          String productPrice) {
            View productInfo = Preconditions2.checkNotNull(v.findViewById(R.id.product_info_container));
            productInfo.setVisibility(View.VISIBLE);
            ((PfImageView) productInfo.findViewById(R.id.product_image))
                    .setImageURI(Uri.parse(productIcon));
            ((TextView) productInfo.findViewById(R.id.brand_name))
                    .setText(productBrand);
            ((TextView) productInfo.findViewById(R.id.product_name))
                    .setText(productName);
            ((TextView) productInfo.findViewById(R.id.product_detail))
                    .setText(formatDetail(productDesc));
            TextView price = (TextView) productInfo.findViewById(R.id.product_price);
            if (!TextUtils.isEmpty(productPrice)) {
                price.setText(productPrice);
                price.setVisibility(View.VISIBLE);
            } else {
                price.setVisibility(View.GONE);
            }
        }

        @NonNull
        public final String formatDetail(String productDesc) {
            if (StringUtils2.isNullOrEmpty(productDesc)) {
                return "";
            }
            String[] effects = productDesc.split("  ");
            if (effects.length > 1) {
                StringBuilder formatDetail = new StringBuilder();
                for (String data : effects) {
                    if (data.length() > 0) {
                        formatDetail.append(String.format("%s%s\n", "\u25aa", data));
                    }
                }
                productDesc = formatDetail.toString();
            }
            return productDesc;
        }
    }

    /**
     * Source-only annotation with no members, so it carries nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TitleMode {
    }
}
