/*
 * Shows a live stream over a camera preview, with an optional shopping cart and product purchase
 * panel for sponsored streams. onCreate builds the camera handler and looks up the views.
 * handleIntent then starts the camera, turns off the live controls and reads the intent extras.
 * Those extras choose between cart mode, a floating live window and a hidden live view. A single
 * tap or showCameraView leaves camera mode and restores the full live view. Static room info is
 * fetched once per activity when the live room starts and kept in staticLiveInfo for getSkuItems.
 * It is also copied into LiveInfoCache until onDestroy clears it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torletro.beautycircle.controller.activity.PostActivity;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.LiveInfoCache;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.perfectcorp.model.network.store.CheckoutResponse;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.BaseCameraHandler;

import app.share.resultpage.LiveAudienceCallback;
import app.share.resultpage.LiveAudienceListener;
import app.ui.DisposableHost;
import app.helpers.CartWidgetHelper;
import app.helpers.LocaleHelper;
import app.helpers.NetworkUtils;
import context.AppContextProvider;
import errors.ErrorHandler;
import utils.CollectionUtils;
import utils.DimenUtils;
import utils.StringUtils2;
import panel.ProductPurchasePanel;
import futures.Futures2;

import java.util.Collections;
import java.util.List;

import ycl.livecore.model.Live;
import ycl.livecore.model.network.LiveNetworkSettings;
import ycl.livecore.model.network.NetworkLive;
import ycl.livecore.pages.live.fragment.AudienceFragment;

public class CameraPostActivity extends PostActivity implements LiveAudienceCallback, LiveAudienceListener, DisposableHost {

    /**
     * Holds the disposables registered through subscribeTask, including the task that caches
     * static live info.
     */
    public final BaseFragmentActivity.Support support = new BaseFragmentActivity.Support(this);
    /**
     * Created in initCamera during onCreate; the lifecycle methods, handleIntent and
     * showCameraView call it without a null check.
     */
    public BaseCameraHandler cameraController;
    public View cameraPanel;
    public TextView cartIndicator;
    public View checkoutButton;
    /**
     * Created lazily by initProductPurchase and dropped by showCameraView, so each camera session
     * gets a new panel.
     */
    public ProductPurchasePanel purchaseSession;
    /**
     * Created at most once by initShoppingCart, and only in sponsored mode, so it may stay null;
     * the other users check for null, except requestCheckout, which is only wired as this widget's
     * own checkout callback.
     */
    public ShoppingCartWidget shoppingCart;
    public View backButton;

    public View purchaseContainer;

    /**
     * Attached to liveView in attachGestureDetector; its confirmed taps are what leave camera
     * mode.
     */
    public final GestureDetector gestureDetector = new GestureDetector(AppContextProvider.get(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true reports the down event as handled, so the view keeps receiving the
            // rest of the gesture and a single tap can be confirmed.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap that hides an open purchase panel does only that. Otherwise a floating live
            // window goes back to its previous UI mode and camera mode ends, or, when the live
            // view is already full size, its controls are shown.
            if (!CartWidgetHelper.hidePurchasePanel(purchaseContainer)) {
                if (audienceFragment.isFloatingWindow()) {
                    restoreLiveView();
                    audienceFragment.setUiMode(audienceFragment.getPreviousUiMode());
                    showCameraView();
                } else {
                    showLiveControls(true);
                }
            }
            return true;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_post;
    }

    @Override
    public void subscribeTask(io.reactivex.disposables.Disposable task) {
        // Uses the same holder as the static info caching task.
        support.addDisposable(task);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is replaced by a bundle that skips the permission and BIPA checks.
        Bundle sBundle = new Bundle();
        sBundle.putBoolean("BY_PASS_PERMISSION_AND_BIPA", true);
        // Only the bypass flag reaches the base class, so any state saved by an earlier instance
        // is not restored.
        super.onCreate(sBundle);

        initViews();
        // Must come before anything uses cameraController; the view lookups that follow are read
        // later by initShoppingCart, applyIntentExtras and showCameraView.
        initCamera();
        findViewById(R.id.CameraArea).setOnClickListener(this::onCameraAreaClicked);
        purchaseContainer = findViewById(R.id.product_purchase_container);
        cartIndicator = findViewById(R.id.live_cam_checkout_cart_indicator);
        checkoutButton = findViewById(R.id.live_cam_checkout_btn);
        cameraPanel = findViewById(R.id.cameraPanelContainer);
        backButton = findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackButtonClicked);
        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LiveNetworkSettings.setCountryCode(LocaleHelper.getEffectiveCountryCode());
        registerBeautyModes();
    }

    public final void initCamera() {
        cameraController = new BaseCameraHandler(this, findViewById(R.id.camera_layout));
        cameraController.setupCamera();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Enters camera mode: the live controls are turned off and the live fragment's view is
        // hidden, while applyIntentExtras decides how the live view itself is shown.
        audienceFragment.setControlsEnabled(false);
        audienceFragment.setInCameraMode(true);
        cameraController.startCamera(intent);
        applyIntentExtras(intent);
        if (getLiveFragment() != null && getLiveFragment().getView() != null) {
            getLiveFragment().getView().setVisibility(View.GONE);
        }
    }

    public final void initShoppingCart() {
        // Needs both checkout views from onCreate. A later call reuses the existing widget and
        // only shows it, so the camera handler receives the widget only once.
        if (checkoutButton != null && cartIndicator != null) {
            if (shoppingCart == null) {
                shoppingCart = CartWidgetHelper.createCartWidget(this, checkoutButton, cartIndicator, this::requestCheckout);
                cameraController.setShoppingCart(shoppingCart);
            } else {
                shoppingCart.refresh();
            }
        }
    }

    // Maps each deep link type to the name of its event feature.
    public void registerBeautyModes() {
        // Does nothing when deepLinkFeatures already has entries; otherwise it is cleared and
        // built from every BeautyMode that has a deep link type.
        if (CollectionUtils.isNotEmpty(deepLinkFeatures)) {
            return;
        }

        deepLinkFeatures.clear();
        for (BeautyMode mode : BeautyMode.values()) {
            String liveLabel = mode.getDeepLinkType();
            if (!StringUtils2.isEmpty(liveLabel)) {
                deepLinkFeatures.put(liveLabel, mode.getEventFeature().getName());
            }
        }
    }

    @Override
    public List<Live.SkuItem> getSkuItems() {
        // Empty until fetchStaticLiveInfo has stored a response.
        return staticLiveInfo != null ? staticLiveInfo.skuItems : Collections.emptyList();
    }

    /**
     * Fails at once when the audience fragment has no live room and succeeds at once when static
     * info is already loaded; otherwise it requests the info for the room's liveId and completes
     * the future when the request ends.
     */
    public final ListenableFuture<Void> fetchStaticLiveInfo() {
        SettableFuture<Void> future = SettableFuture.create();

        if (audienceFragment == null || audienceFragment.getRoomInfo() == null || audienceFragment.getRoomInfo().live == null) {
            return Futures.immediateFailedFuture(new RuntimeException("live room info is null!"));
        }

        // Already loaded.
        if (staticLiveInfo != null) {
            return Futures.immediateFuture(null);
        }

        NetworkLive.getStaticLiveInfo(audienceFragment.getRoomInfo().live.liveId)
                .done(new PromisedTask.Callback<Live.GetStaticLiveInfoResponse>() {
                    @Override
                    public void onDone(Live.GetStaticLiveInfoResponse staticLiveInfoResponse) {
                        staticLiveInfo = staticLiveInfoResponse;
                        cacheStaticInfoAsync(staticLiveInfo);
                        // The response is stored before the future completes, so callbacks added
                        // by loadStaticRoomInfo already see staticLiveInfo set.
                        future.set(null);
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        // An error also completes the future normally and leaves staticLiveInfo
                        // null, so a later call requests again; loadStaticRoomInfo's failure
                        // branch only sees the missing-room case.
                        future.set(null);
                    }
                });
        return future;
    }

    public final void cacheStaticInfoAsync(final Live.GetStaticLiveInfoResponse response) {
        // The cache write is registered through subscribeTask, so support tracks it along with
        // this activity's other tasks.
        subscribeTask(xt.a_2.D(() -> cacheStaticInfo(response))
                .R(io.reactivex.schedulers.Schedulers.io())
                .P(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT));
    }

    private static void cacheStaticInfo(Live.GetStaticLiveInfoResponse staticInfo) {
        // Entries written here stay until onDestroy calls LiveInfoCache.clear().
        LiveInfoCache.put(staticInfo);
    }

    public final void applyIntentExtras(Intent intent) {
        sponsoredMode = intent.getBooleanExtra("SponsoredMode", false);
        liveCameraMode = intent.getBooleanExtra("LiveCameraMode", false);
        brandLiveMode = intent.getBooleanExtra("LIVE_IS_BRAD_LIVE", false);
        boolean containShoppingCartExtra = intent.getBooleanExtra("extra_contain_shopping_cart", false);
        boolean enablePip = intent.getBooleanExtra("extra_enable_pip", false);

        // Sponsored mode keeps the camera panel and adds the cart. Otherwise the camera panel is
        // hidden, and the live view either floats in a corner (brand live or picture-in-picture)
        // or is hidden.
        if (sponsoredMode) {
            initShoppingCart();
            CartWidgetHelper.applyPipMode(liveView, enablePip);
        } else {
            if (brandLiveMode || enablePip) {
                audienceFragment.setUiMode(AudienceFragment.UIMode.LIVE_FLOATING_WINDOW);

                // Show on the right-bottom corner
                int parentWidth = liveView.getWidth();
                int parentHeight = liveView.getHeight();
                // The floating size is the full live view size multiplied by its scale ratios.
                int floatingWidth = (int) (liveView.getWidth() * liveView.getXScaleRatio());
                int floatingHeight = (int) (liveView.getHeight() * liveView.getYScaleRatio());
                int x = parentWidth - floatingWidth - DimenUtils.get(R.dimen.t12dp);
                // Example: a 1080 x 1920 view with both ratios 0.3, a 36 px margin and a 120 px
                // back button gives a 324 x 576 window at x = 1080 - 324 - 36 = 720 and y = 1920 -
                // 576 - 36 - 120 = 1188.
                int y = parentHeight - floatingHeight - DimenUtils.get(R.dimen.t12dp) - backButton.getHeight();
                liveView.moveTo(x, y);
            } else {
                liveView.setVisibility(View.GONE);
            }
            cameraPanel.setVisibility(View.GONE);
        }
        // The cart shows only when the intent both asks for it and is sponsored; in every other
        // case the cart views are hidden, even if shoppingCart is null.
        CartWidgetHelper.setCartVisible(containShoppingCartExtra && sponsoredMode, shoppingCart, cartIndicator, checkoutButton);
    }

    @Override
    public void onPause() {
        // The camera is paused before the base class handles the pause and resumed after it, with
        // the paused-page and current-page markers set to cameraView to match.
        cameraController.onPause();
        Globals.getInstance().setPausedPage("cameraView");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraController.onResume();
        Globals.getInstance().setPausedPage(null);
        StatusManager.getInstance().setCurrentPage("cameraView");
    }

    @Override
    public void onStart() {
        super.onStart();
        cameraController.onStart();
    }

    @Override
    public void onStop() {
        // The camera stops before the base class's onStop, mirroring onStart, where it starts
        // after the base class.
        cameraController.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the camera and empties LiveInfoCache, which cacheStaticInfo filled, before the
        // base class tears down.
        cameraController.destroyCamera();
        if (shoppingCart != null) {
            shoppingCart.release();
        }
        LiveInfoCache.clear();
        super.onDestroy();
    }

    @Override
    public void handleBackPress() {
        // Closes through onBackPressed only when closeOnBack is set and a network is available;
        // otherwise the base class handles back.
        if (closeOnBack && NetworkUtils.isAvailable()) {
            onBackPressed();
        } else {
            super.handleBackPress();
        }
    }

    @Override
    public void initProductPurchase(Bundle sSavedInstanceState) {
        // The panel is created once per camera session and shares shoppingCart; the container
        // setup runs on every call.
        if (purchaseSession == null) {
            purchaseSession = CartWidgetHelper.createPurchasePanel(this, R.id.product_purchase_container, shoppingCart, sSavedInstanceState);
        }
        CartWidgetHelper.setupPurchaseContainer(this, purchaseContainer);
    }

    @Override
    public boolean dismissCheckout() {
        // An open purchase panel is closed first and nothing else happens; only when none was open
        // is the cart hidden and the base handling run.
        if (CartWidgetHelper.hidePurchasePanel(purchaseContainer)) {
            return true;
        }
        CartWidgetHelper.setCartVisible(false, shoppingCart, cartIndicator, checkoutButton);
        return super.dismissCheckout();
    }

    @Override
    public void showCameraView() {
        audienceFragment.setInCameraMode(false);
        audienceFragment.setControlsEnabled(true);
        if (shoppingCart != null) {
            shoppingCart.release();
        }
        cameraController.hideLiveCamera();
        if (getLiveFragment() != null && getLiveFragment().getView() != null) {
            getLiveFragment().getView().setVisibility(View.VISIBLE);
        }
        CartWidgetHelper.setCartVisible(false, shoppingCart, cartIndicator, checkoutButton);
        if (brandLiveMode) {
            restoreLiveView();
        } else {
            liveView.setVisibility(View.VISIBLE);
        }
        cameraPanel.setVisibility(View.VISIBLE);
        if (purchaseSession != null) {
            // The listener is cleared before the panel is dropped, so initProductPurchase builds a
            // new panel next time.
            purchaseSession.setSkuAction(null);
            purchaseSession = null;
        }
    }

    @Override
    public void attachGestureDetector() {
        super.attachGestureDetector();
        // Adds this activity's tap handling after the base class has attached its own.
        liveView.setGestureDetector(gestureDetector);
    }

    @Override
    public void initLiveRoom() {
        super.initLiveRoom();
        // Requested after the base class sets up the live room, because fetchStaticLiveInfo reads
        // the room from audienceFragment.
        loadStaticRoomInfo();
    }

    public final void loadStaticRoomInfo() {
        // Only logs the outcome; the data itself is read from staticLiveInfo.
        Futures2.addCallback(fetchStaticLiveInfo(), new FutureCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.debug("CameraPostActivity", "initStaticRoomInfo onSuccess.");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.error("CameraPostActivity", "getStaticRoomInfo onFailure: ", t);
            }
        });
    }

    private void requestCheckout(View view) {
        // Checks out the cart's current items with the signed-in account token and opens the
        // returned target URL on success.
        Futures2.addCallback(checkout(shoppingCart.getItems(), null, AccountManager.accountToken(), "", ""), new FutureCallback<CheckoutResponse>() {
            @Override
            public void onSuccess(CheckoutResponse result) {
                urlHandler.openUrl(result.targetUrl);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void onCameraAreaClicked(View view) {
        // Tapping the camera area only hides an open purchase panel.
        CartWidgetHelper.hidePurchasePanel(purchaseContainer);
    }

    private void onBackButtonClicked(View view) {
        // The back button runs the same steps as dismissCheckout on a back press.
        dismissCheckout();
    }
}
