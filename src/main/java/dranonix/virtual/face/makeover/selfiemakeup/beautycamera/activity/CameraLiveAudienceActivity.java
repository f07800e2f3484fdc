/*
 * Runs a live-stream audience screen in camera mode, where the viewer's camera fills the screen
 * and the live stream sits in a draggable panel. applyIntent starts the camera and reads the
 * intent flags, which decide whether the panel is shown docked, as a corner window or hidden, and
 * whether a shopping cart and checkout button appear. restoreAudienceView reverses this and
 * returns to the plain audience view. The camera handler's start, resume, pause, stop and destroy
 * calls follow the activity lifecycle, and static live info is handed to the network task manager
 * on a background thread.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torletro.beautycircle.controller.activity.LiveAudienceActivity;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.LiveInfoCache;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.util.concurrent.FutureCallback;
import com.perfectcorp.model.network.store.CheckoutResponse;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.BaseCameraHandler;

import java.util.Collections;
import java.util.List;

import utility.CollectionUtils;
import utility.DimenUtils;
import utility.StringUtils2;

import app.share.resultpage.LiveAudienceCallback;
import app.share.resultpage.LiveAudienceListener;

import app.ui.DisposableHost;

import panel.ProductPurchasePanel;

import app.helpers.CartWidgetHelper;
import app.helpers.LiveSessionTracker;
import app.helpers.LocaleHelper;

import async.FutureUtils;
import reactive.AsyncAction;
import threading.ThreadPools;
import functions.Actions;
import errors.ErrorHandlers;
import io.reactivex.disposables.Disposable;

import ycl.livecore.model.Live;
import ycl.livecore.model.network.LiveNetworkSettings;
import ycl.livecore.pages.live.fragment.AudienceFragment;

public class CameraLiveAudienceActivity extends LiveAudienceActivity
        implements LiveAudienceCallback, LiveAudienceListener, DisposableHost {

    /**
     * Collects the subscriptions passed to addSubscription, so background work started here is
     * registered with this helper rather than with the activity.
     */
    public final BaseFragmentActivity.Support fragmentSupport = new BaseFragmentActivity.Support(this);


    public BaseCameraHandler cameraController;
    public ShoppingCartWidget shoppingCartWidget;
    public View productPurchaseContainer;
    public View checkoutButton;
    public View cameraPanelContainer;
    public TextView checkoutCartIndicator;
    public View backButton;

    /**
     * Set from each intent; when true the live panel stays docked and the cart can be shown.
     */
    public boolean sponsoredMode;

    public boolean brandLiveMode;

    /**
     * Set from each intent's pip extra in readIntentExtras, and to true by its sponsored branch.
     */
    public boolean pipEnabled;

    public ProductPurchasePanel productPurchasePanel;

    /**
     * Runs once per expandLivePanel call: after the fragment is told the floating window closed
     * and refreshes its layout, the listener unregisters itself, and expandLivePanel registers it
     * again before each expand.
     */
    public DraggableLivePanel.AnimationCompleteCallback animationCompleteListener = new DraggableLivePanel.AnimationCompleteCallback() {
        @Override
        public void onComplete() {
            if (getFragmentForCompletion(CameraLiveAudienceActivity.this) != null) {
                getFragmentForPanelFinish(CameraLiveAudienceActivity.this).onFloatingWindowClosed();

                getFragmentForReset(CameraLiveAudienceActivity.this).refreshLayout();
            }

            if (getLivePanel(CameraLiveAudienceActivity.this) != null) {
                getLivePanelForAnimation(CameraLiveAudienceActivity.this).setAnimationCompleteCallback(null);
            }
        }
    };

    @Override
    public List<Live.SkuItem> getSkuItems() {
        // Returns an empty list until static live info has loaded, so callers never get null.
        return staticLiveInfo != null ? staticLiveInfo.skuItems : Collections.emptyList();
    }

    /**
     * Needs the checkout views found in onCreate. The first call builds the widget and hands it to
     * the camera handler; later calls only refresh it.
     */
    public final void setupShoppingCart() {
        if (checkoutButton != null && checkoutCartIndicator != null) {
            if (this.shoppingCartWidget == null) {
                shoppingCartWidget = CartWidgetHelper.createCartWidget(this, checkoutButton, checkoutCartIndicator, this::startCheckout);
                cameraController.setShoppingCart(shoppingCartWidget);
            } else {
                shoppingCartWidget.refresh();
            }
        }
    }

    /**
     * Only wired as the widget's checkout action, so shoppingCartWidget is set by the time this
     * runs. On success the response's targetUrl is opened through checkoutHandler; on failure the
     * error is only logged and nothing else changes.
     */
    private void startCheckout(View v) {
        FutureUtils.addCallback(createCheckout(shoppingCartWidget.getItems(), null, AccountManager.accountToken(), "", ""), new FutureCallback<CheckoutResponse>() {
            @Override
            public void onSuccess(CheckoutResponse result) {
                getActivityCallback(CameraLiveAudienceActivity.this).openUrl(result.targetUrl);
            }

            @Override
            public void onFailure(Throwable t) {
                Log.error("CameraLiveAudienceActivity", "", t);
            }
        });
    }

    @Override
    public void applyIntent(Intent intent) {
        // Switches into camera mode: the stream info is hidden and the audience fragment stops
        // taking input while the camera is shown.
        liveInfoContainer.setVisibility(View.GONE);
        audienceFragment.setInCameraMode(true);
        audienceFragment.setControlsEnabled(false);

        cameraController.startCamera(intent);

        readIntentExtras(intent);

        if (getContentFragment() != null && getContentFragment().getView() != null) {
            getContentFragment().getView().setVisibility(View.GONE);
        }
    }

    public void loadBeautyModes() {
        // A non-empty map means the modes are already loaded, so later calls do nothing.
        if (!CollectionUtils.isEmpty(deepLinkFeatureMap)) {
            return;
        }
        deepLinkFeatureMap.clear();
        // Load all deeplink types into map
        for (BeautyMode mode: BeautyMode.values()) {
            String deepLinkType = mode.getDeepLinkType();
            // Modes without a deep-link type are left out of the map.
            if (!StringUtils2.isEmpty(deepLinkType)) {
                deepLinkFeatureMap.put(deepLinkType, mode.getEventFeature().getName());
            }
        }
    }

    public final void readIntentExtras(Intent intent) {
        sponsoredMode = intent.getBooleanExtra("SponsoredMode", false);
        liveCameraMode = intent.getBooleanExtra("LiveCameraMode", false);
        brandLiveMode = intent.getBooleanExtra("LIVE_IS_BRAD_LIVE", false);
        boolean enableShoppingCart = intent.getBooleanExtra("extra_contain_shopping_cart", false);
        boolean enablePip = intent.getBooleanExtra("extra_enable_pip", false);
        pipEnabled = enablePip;

        // Sponsored mode keeps the panel docked, builds the cart and passes the intent's pip flag
        // to the panel.
        if (sponsoredMode) {
            pipEnabled = true;
            setupShoppingCart();
            CartWidgetHelper.applyPipMode(livePanel, enablePip);
        } else if (brandLiveMode || pipEnabled || enablePip) {
            // Show the live panel as a floating window in the bottom corner
            audienceFragment.setUiMode(AudienceFragment.UIMode.LIVE_FLOATING_WINDOW);
            // The panel's own size stands for the camera area. For example, with a 1080x1920
            // panel, scale ratios of 0.3, a 12dp margin of 36px and a 120px back button, the
            // scaled panel is 324x576 and it moves to (1080-324-36, 1920-576-36-120) = (720,
            // 1188).
            int cameraAreaWidth = livePanel.getWidth();
            int cameraAreaHeight = livePanel.getHeight();
            int livePanelWidth = (int)(livePanel.getWidth() * livePanel.getXScaleRatio());
            int livePanelHeight = (int)(livePanel.getHeight() * livePanel.getYScaleRatio());
            int horizontalMargin = cameraAreaWidth - livePanelWidth - DimenUtils.getPixelSize(R.dimen.t12dp);
            int verticalMargin = cameraAreaHeight - livePanelHeight - DimenUtils.getPixelSize(R.dimen.t12dp) - backButton.getHeight();
            livePanel.moveTo(horizontalMargin, verticalMargin);
        } else {
            // Hide live panel if not sponsored mode
            livePanel.setVisibility(View.GONE);
        }
        // Without a sponsored intent the camera panel is shown only when a SKU guid is given;
        // TextUtils.isEmpty also treats a missing extra as empty.
        if (!sponsoredMode) {
            String skuGuid = intent.getStringExtra("extra_sku_guid");
            if (TextUtils.isEmpty(skuGuid)) {
                cameraPanelContainer.setVisibility(View.GONE);
            }
        }

        // The cart is shown only when the intent asks for it and the screen is in sponsored mode.
        CartWidgetHelper.setCartVisible(enableShoppingCart && sponsoredMode, shoppingCartWidget, checkoutCartIndicator, checkoutButton);
    }

    @Override
    public void initProductPanel(Bundle savedInstanceState) {
        // The panel is built once and reused; restoreAudienceView drops it so the next call builds
        // a fresh one.
        if (productPurchasePanel == null) {
            productPurchasePanel = CartWidgetHelper.createPurchasePanel(this, R.id.product_purchase_container, shoppingCartWidget, savedInstanceState);
        }
        CartWidgetHelper.setupPurchaseContainer(this, productPurchaseContainer);
    }

    @Override
    public boolean handleBack() {
        // A back press that closes an open purchase panel is consumed there and goes no further.
        if (CartWidgetHelper.hidePurchasePanel(productPurchaseContainer)) {
            return true;
        }
        CartWidgetHelper.setCartVisible(false, shoppingCartWidget, checkoutCartIndicator, checkoutButton);

        return super.handleBack();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the activity closes with no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void restoreAudienceView() {
        // Undoes applyIntent: the cart is released, the camera is hidden and the content view
        // returns.
        if (shoppingCartWidget != null) {
            shoppingCartWidget.release();
        }
        audienceFragment.setInCameraMode(false);
        cameraController.hideLiveCamera();

        if (getContentFragment() != null && getContentFragment().getView() != null) {
            getContentFragment().getView().setVisibility(View.VISIBLE);
        }

        CartWidgetHelper.setCartVisible( false, shoppingCartWidget, checkoutCartIndicator, checkoutButton);

        // A brand live expands the panel with its animation, which runs animationCompleteListener
        // at the end; otherwise the panel only becomes visible again.
        if (brandLiveMode) {
            expandLivePanel();
        } else {
            livePanel.setVisibility(View.VISIBLE);
        }
        cameraPanelContainer.setVisibility(View.VISIBLE);


        if (productPurchasePanel != null) {
            productPurchasePanel.setSkuAction(null);
            productPurchasePanel = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A new bundle carrying only the bypass flag goes to the superclass instead of
        // savedInstanceState, so saved state never reaches super.onCreate. The view lookups below
        // run after super.onCreate, so the layout has to be in place by then.
        Bundle bundle = new Bundle();
        bundle.putBoolean("BY_PASS_PERMISSION_AND_BIPA", true);
        super.onCreate(bundle);
        findViewById(R.id.CameraArea).setOnClickListener(this::onCameraAreaClicked);
        productPurchaseContainer = findViewById(R.id.product_purchase_container);
        checkoutButton = findViewById(R.id.live_cam_checkout_btn);
        cameraPanelContainer = findViewById(R.id.cameraPanelContainer);
        checkoutCartIndicator = findViewById(R.id.live_cam_checkout_cart_indicator);
        // The camera handler is built and set up here, before any lifecycle callback forwards
        // start or resume calls to it.
        cameraController = new BaseCameraHandler(this, findViewById(R.id.camera_layout));
        cameraController.setupCamera();

        (backButton = findViewById(R.id.backButton)).setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);

        // Set the hardware buttons to control the music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LiveNetworkSettings.setCountryCode(LocaleHelper.getEffectiveCountryCode());

        // Paired with LiveSessionTracker.stop in onDestroy.
        LiveSessionTracker.start();
        loadBeautyModes();
    }

    @Override
    public void onDestroy() {
        Log.debug("CameraLiveAudienceActivity", "onDestroy");
        // Releases the camera and the session tracker and clears queued network tasks before the
        // superclass is torn down.
        cameraController.destroyCamera();
        if (shoppingCartWidget != null) {
            shoppingCartWidget.release();
        }
        LiveSessionTracker.stop();
        LiveInfoCache.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.debug("CameraLiveAudienceActivity", "onPause");
        // The camera pauses before super.onPause and resumes after super.onResume, so camera work
        // stays inside the activity's resumed period; onStart and onStop follow the same order.
        cameraController.onPause();
        Globals.getInstance().setViewName("cameraView");
        super.onPause();

    }

    @Override
    public void onResume() {
        Log.debug("CameraLiveAudienceActivity", "onResume");

        super.onResume();
        cameraController.onResume();

        Globals.getInstance().setViewName(null);
        StatusManager.getInstance().setCurrentView("cameraView");
    }

    @Override
    public void onStart() {
        Log.debug("CameraLiveAudienceActivity", "onStart");
        super.onStart();
        cameraController.onStart();
    }

    @Override
    public void onStop() {
        Log.debug("CameraLiveAudienceActivity", "onStop");
        cameraController.onStop();
        super.onStop();
    }

    private void onCameraAreaClicked(View v) {
        // The return value is ignored: tapping the camera area only dismisses the purchase panel.
        CartWidgetHelper.hidePurchasePanel(productPurchaseContainer);
    }

    private void onBackClicked(View v) {
        handleBack();
    }

    /**
     * Puts the fragment back in its default UI mode and reloads the stream before the panel
     * animates open.
     */
    public final void expandLivePanel() {
        if (livePanel == null) {
            return;
        }
        if (audienceFragment != null) {
            audienceFragment.setUiMode(audienceFragment.getDefaultUIMode());
            audienceFragment.reloadLive();
        }
        livePanel.setAnimationCompleteCallback(animationCompleteListener);
        livePanel.expand();
    }

    /**
     * These static accessors expose the same two inherited fields, audienceFragment and livePanel,
     * to the anonymous listener and the checkout callback.
     */
    public static AudienceFragment getFragmentForCompletion(CameraLiveAudienceActivity activity) {
        return activity.audienceFragment;
    }

    public static AudienceFragment getFragmentForPanelFinish(CameraLiveAudienceActivity activity) {
        return activity.audienceFragment;
    }

    public static AudienceFragment getFragmentForReset(CameraLiveAudienceActivity activity) {
        return activity.audienceFragment;
    }

    public static DraggableLivePanel getLivePanel(CameraLiveAudienceActivity activity) {
        return activity.livePanel;
    }

    public static DraggableLivePanel getLivePanelForAnimation(CameraLiveAudienceActivity activity) {
        return activity.livePanel;
    }

    public static LiveAudienceActivity.CheckoutHandler getActivityCallback(CameraLiveAudienceActivity activity) {
        return activity.checkoutHandler;
    }

    /**
     * Called from onStaticInfoLoaded on a background thread rather than on the UI thread.
     */
    public static void uploadLiveInfo(Live.GetStaticLiveInfoResponse response) {
        LiveInfoCache.put(response);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_live_audience;
    }


    @Override
    public void onStaticInfoLoaded(Live.GetStaticLiveInfoResponse response) {
        // The result is ignored and errors go to the default handler; the subscription is kept by
        // fragmentSupport.
        this.addSubscription(
                AsyncAction.fromRunnable(() -> uploadLiveInfo(response))
                        .runOn(ThreadPools.background())
                        .subscribe(Actions.EMPTY, ErrorHandlers.DEFAULT));
    }

    @Override
    public void addSubscription(Disposable subscription) {
        fragmentSupport.addSubscription(subscription);
    }

}
