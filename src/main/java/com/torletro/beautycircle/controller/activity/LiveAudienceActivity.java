/*
 * The base of the screens that watch a live show as its audience. The show is the intent's
 * extra_live_id; the screen lays out its layout (getLayoutId), with the live panel (live_panel: the
 * player over the show's details) and the show's info line (live_info_container), then hands the
 * intent to applyIntent, asks the server for the show and then for its static info (the products
 * that it features), which goes to onStaticInfoLoaded; when the show features products, the
 * product panel opens (initProductPanel). A tap on the floating player brings the plain audience
 * view back (restoreAudienceView). Back goes to handleBack, which leaves the screen.
 */
package com.torletro.beautycircle.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.ListenableFuture;
import com.perfectcorp.model.network.store.CheckoutResponse;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.model.network.NetworkStore;
import com.torletro.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reactive.Disposable;
import app.ui.DisposableHost;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ShopCartWebViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;
import io.reactivex.disposables.CompositeDisposable;
import ycl.livecore.model.Live;
import ycl.livecore.model.network.NetworkLive;
import ycl.livecore.pages.live.fragment.AudienceFragment;

public abstract class LiveAudienceActivity extends BaseLivePlayerActivity implements DisposableHost {

    /** Opens the page that a checkout answered with, in the app's shop page. */
    public static class CheckoutHandler {
        private final Activity activity;

        public CheckoutHandler(Activity activity) {
            this.activity = activity;
        }

        public void openUrl(@Nullable String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            activity.startActivity(new Intent(activity, ShopCartWebViewActivity.class).putExtra(WebViewerExActivity.EXTRA_URL, url));
        }
    }

    public AudienceFragment audienceFragment;
    public DraggableLivePanel livePanel;
    public View liveInfoContainer;
    /** Each deep-link type of the beauty modes, with the name of its event feature. */
    public final Map<String, String> deepLinkFeatureMap = new HashMap<>();
    public boolean liveCameraMode;
    /** The show's static info, null until it has loaded. */
    @Nullable
    public Live.GetStaticLiveInfoResponse staticLiveInfo;
    public final CheckoutHandler checkoutHandler = new CheckoutHandler(this);

    private Fragment contentFragment;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public abstract int getLayoutId();

    /** The screen's own handling of the intent that it is started (or started again) with. */
    public abstract void applyIntent(Intent intent);

    /** Told the show's static info once it has loaded. */
    public abstract void onStaticInfoLoaded(Live.GetStaticLiveInfoResponse response);

    /** Opens the panel of the products that the show features. */
    public abstract void initProductPanel(@Nullable Bundle savedInstanceState);

    /** Brings back the plain audience view (the player in its panel). */
    public abstract void restoreAudienceView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        liveInfoContainer = findViewById(R.id.live_info_container);
        audienceFragment = new AudienceFragment();
        contentFragment = PostActivity.ContentFragment.newInstance("", "");
        livePanel = findViewById(R.id.live_panel);
        PostActivity.setUpPanel(this, livePanel, audienceFragment, contentFragment);
        livePanel.setGestureDetector(new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (audienceFragment.isFloatingWindow()) {
                    restoreAudienceView();
                }
                return true;
            }
        }));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The live camera puts an intent of its own in place of the screen's, so the show is read
        // from the intent that opened the screen.
        final Intent intent = getIntent();
        applyIntent(intent);
        loadLive(getLiveId(intent));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        applyIntent(intent);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /** Back, as the screen takes it: it leaves the screen. Whether back was taken. */
    public boolean handleBack() {
        finish();
        return true;
    }

    public Fragment getContentFragment() {
        return contentFragment;
    }

    /** Checks out the cart's items (JSON) for the account (see NetworkStore.checkout). */
    public ListenableFuture<CheckoutResponse> createCheckout(String cartItems, @Nullable String cartId, @Nullable String token,
                                                             String source, String campaign) {
        return NetworkStore.INSTANCE.checkout(cartItems, cartId, token, source, campaign);
    }

    public void addSubscription(io.reactivex.disposables.Disposable subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        subscriptions.add(disposable);
    }

    @Override
    protected void onDestroy() {
        subscriptions.dispose();
        super.onDestroy();
    }

    private static long getLiveId(Intent intent) {
        try {
            return Long.parseLong(intent.getStringExtra("extra_live_id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Asks the server for the show and shows it, then for its static info. */
    private void loadLive(long liveId) {
        NetworkLive.listLiveSchedule().done(new PromisedTask.Callback<List<NetworkLive.LiveInfo>>() {
            @Override
            public void onDone(List<NetworkLive.LiveInfo> lives) {
                for (NetworkLive.LiveInfo live : lives) {
                    if (live.liveId == liveId && !isFinishing()) {
                        audienceFragment.setRoomInfo(new AudienceFragment.RoomInfo(live));
                        ((TextView) liveInfoContainer).setText(live.title);
                        PostActivity.ContentFragment.show(contentFragment, live.title, live.brandName);
                        loadStaticInfo(liveId);
                        return;
                    }
                }
                Log.error("LiveAudienceActivity", "no live show " + liveId);
            }

            @Override
            public void onError(int errorCode) {
                Log.error("LiveAudienceActivity", "listLiveSchedule failed: " + errorCode);
            }
        });
    }

    private void loadStaticInfo(long liveId) {
        NetworkLive.getStaticLiveInfo(liveId).done(new PromisedTask.Callback<Live.GetStaticLiveInfoResponse>() {
            @Override
            public void onDone(Live.GetStaticLiveInfoResponse response) {
                if (isFinishing()) {
                    return;
                }
                staticLiveInfo = response;
                onStaticInfoLoaded(response);
                if (!response.skuItems.isEmpty()) {
                    initProductPanel(null);
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.error("LiveAudienceActivity", "getStaticLiveInfo failed: " + errorCode);
            }
        });
    }
}
