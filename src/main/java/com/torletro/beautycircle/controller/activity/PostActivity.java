/*
 * The base of the screens that show a post; for a live show's post (its replay) the live panel
 * (live_panel) holds the show's player over the post's details. The post is the intent's "Post"
 * (its JSON). After the screen's own onCreate, the intent goes to handleIntent, a sponsored post
 * opens its product panel (initProductPurchase), and the server is asked for the live show whose
 * replay the post is; once known it becomes the player's room (initLiveRoom). A tap on the player
 * shows or hides its controls. Back leaves the screen, to the launcher's live shows when the intent
 * says ForceBackToVideoWall.
 */
package com.torletro.beautycircle.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.ListenableFuture;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.store.CheckoutResponse;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.model.Post;
import com.torletro.beautycircle.model.network.NetworkStore;
import com.torletro.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reactive.Disposable;
import app.ui.DisposableHost;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import io.reactivex.disposables.CompositeDisposable;
import ycl.livecore.model.Live;
import ycl.livecore.model.network.NetworkLive;
import ycl.livecore.pages.live.fragment.AudienceFragment;

public abstract class PostActivity extends BaseLivePlayerActivity implements DisposableHost {

    /** A post's or a show's text under the player: its title and one line. */
    public static class ContentFragment extends Fragment {
        public static ContentFragment newInstance(String title, String text) {
            final ContentFragment fragment = new ContentFragment();
            final Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("text", text);
            fragment.setArguments(args);
            return fragment;
        }

        /** Shows other text in the fragment. */
        public static void show(Fragment fragment, String title, String text) {
            fragment.requireArguments().putString("title", title);
            fragment.requireArguments().putString("text", text);
            if (fragment.getView() != null) {
                ((ContentFragment) fragment).bind(fragment.getView());
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_live_content, container, false);
            bind(view);
            return view;
        }

        private void bind(View view) {
            ((TextView) view.findViewById(R.id.live_content_title)).setText(requireArguments().getString("title"));
            ((TextView) view.findViewById(R.id.live_content_text)).setText(requireArguments().getString("text"));
        }
    }

    /** Puts the player (top) over the details (bottom) in the panel; the player takes half the screen. */
    static void setUpPanel(FragmentActivity activity, DraggableLivePanel panel, Fragment player, Fragment details) {
        panel.setLayoutId(R.layout.bc_draggable_camera_panel);
        panel.setFragmentManager(activity.getSupportFragmentManager());
        panel.setTopFragment(player);
        panel.setBottomFragment(details);
        panel.setTopViewHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        panel.initializeView();
    }

    /** The post that the screen shows; null when the intent holds none. */
    @Nullable
    public Post post;
    public AudienceFragment audienceFragment;
    public DraggableLivePanel liveView;
    /** Each deep-link type of the beauty modes, with the name of its event feature. */
    public final Map<String, String> deepLinkFeatures = new HashMap<>();
    /** The show's static info, null until it has loaded. */
    @Nullable
    public Live.GetStaticLiveInfoResponse staticLiveInfo;
    public boolean sponsoredMode;
    public boolean liveCameraMode;
    public boolean brandLiveMode;
    /** Whether back simply closes the screen (false when the intent asks to go back to the live shows). */
    public boolean closeOnBack;
    public final LiveAudienceActivity.CheckoutHandler urlHandler = new LiveAudienceActivity.CheckoutHandler(this);

    private Fragment liveFragment;
    @Nullable
    private AudienceFragment.RoomInfo liveRoom;
    private boolean liveControlsShown = true;
    private final CompositeDisposable tasks = new CompositeDisposable();

    public abstract int getLayoutId();

    /** The screen's own handling of the intent that it is started (or started again) with. */
    public abstract void handleIntent(Intent intent);

    /** Opens the panel of the products of a sponsored post. */
    public abstract void initProductPurchase(@Nullable Bundle savedInstanceState);

    /** Leaves the camera view for the plain view of the post. */
    public abstract void showCameraView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        post = Model.parseJson(Post.class, getIntent().getStringExtra("Post"));
        closeOnBack = !getIntent().getBooleanExtra("ForceBackToVideoWall", false);
    }

    /** Lays out the live panel: the player over the post's details. */
    public void initViews() {
        audienceFragment = new AudienceFragment();
        liveFragment = ContentFragment.newInstance(post != null ? post.title : "", post != null ? post.creatorName : "");
        liveView = findViewById(R.id.live_panel);
        setUpPanel(this, liveView, audienceFragment, liveFragment);
        attachGestureDetector();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        handleIntent(getIntent());
        if (sponsoredMode) {
            initProductPurchase(savedInstanceState);
        }
        loadLiveRoom();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** A tap on the player shows or hides its controls. */
    public void attachGestureDetector() {
        liveView.setGestureDetector(new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                showLiveControls(!liveControlsShown);
                return true;
            }
        }));
    }

    public void showLiveControls(boolean shown) {
        liveControlsShown = shown;
        audienceFragment.showControls(shown);
    }

    /** The live panel back in its place, full size and shown. */
    public void restoreLiveView() {
        liveView.moveTo(0, 0);
        liveView.expand();
        liveView.setVisibility(View.VISIBLE);
    }

    /** The fragment of the post's details, under the player. */
    public Fragment getLiveFragment() {
        return liveFragment;
    }

    /** Sets the live show up as the player's room. */
    public void initLiveRoom() {
        audienceFragment.setRoomInfo(liveRoom);
    }

    /** The back button: closes what is open over the post, else leaves the screen. Whether back was taken. */
    public boolean dismissCheckout() {
        handleBackPress();
        return true;
    }

    /** Leaves the screen, to the launcher's live shows when the intent asked for it. */
    public void handleBackPress() {
        if (!closeOnBack) {
            startActivity(new Intent(this, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
    }

    /** Checks out the cart's items (JSON) for the account (see NetworkStore.checkout). */
    public ListenableFuture<CheckoutResponse> checkout(String cartItems, @Nullable String cartId, @Nullable String token,
                                                       String source, String campaign) {
        return NetworkStore.INSTANCE.checkout(cartItems, cartId, token, source, campaign);
    }

    /** Keeps the task until the screen is destroyed. */
    public void subscribeTask(io.reactivex.disposables.Disposable task) {
        tasks.add(task);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        subscribeTask(disposable);
    }

    @Override
    protected void onDestroy() {
        tasks.dispose();
        super.onDestroy();
    }

    /** Asks the server for the live show whose replay the post is; nothing for a post of no show. */
    private void loadLiveRoom() {
        if (post == null) {
            return;
        }
        final long postId = post.postId;
        NetworkLive.listLiveSchedule().done(new PromisedTask.Callback<List<NetworkLive.LiveInfo>>() {
            @Override
            public void onDone(List<NetworkLive.LiveInfo> lives) {
                for (NetworkLive.LiveInfo live : lives) {
                    if (live.postId != null && live.postId == postId && !isFinishing()) {
                        liveRoom = new AudienceFragment.RoomInfo(live);
                        initLiveRoom();
                        return;
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.error("PostActivity", "listLiveSchedule failed: " + errorCode);
            }
        });
    }
}
