/*
 * Runs the one-to-one video call page for a single brand. It loads server config, server time and
 * the brand list together, then shows one of three states: a call button, an out-of-hours panel
 * with a reminder toggle, or an underage page. The server time offset found during loading
 * corrects the clock for the service-hours test. The coin balance and coinPerMin decide which
 * balance text appears and whether a call starts at once or after a warning. An intro video player
 * is built in onActivityCreated from the same config query and is paused or released by lifecycle
 * callbacks. Pressing call runs network, version, age, login and permission checks; startCall then
 * gets a call id, hands a MeetingInfo to the call screen and finishes the activity.
 */
package elnolin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;

import appcontext.AppContextProvider;

import com.google.android.exoplayer2.util.Util;

import com.torletro.beautycircle.controller.activity.MainActivity;
import com.torletro.beautycircle.model.network.NetworkUser;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.torletro.beautycircle.utility.doserver.DoNetworkBA;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand;
import com.torletro.beautycircle.utility.doserver.DoNetworkCall;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkMisc;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.base.exoplayer2.ui.AspectRatioFrameLayout;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pf.exoplayer2.ui.LivePlayer;

import io.reactivex.functions.Consumer;

import errors.ErrorHandler;

import feature.ConsultationFeature;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneCallingEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.OneOnOneRemindService;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import java.util.Arrays;
import java.util.Date;

import login.LoginFlow;

import app.ui.ActivityHelper;

import player.PlayerConfig;
import player.StatusViewConfig;

import preconditions.Preconditions2;

import toast.ToastHelper;

import util.ActivityUtils;
import util.CollectionUtils;
import util.DimenUtils;
import util.EventTracker;
import util.NumberUtils;
import util.RegionUtils;
import util.StringUtils2;

import widget.RoundedColorLayout;
import widget.dialogs.AlertDialog;

import io.reactivex.Single;

/**
 * Overrides loadUserInfo and onFirstSeen from BaseBrandWallFragment; every other member here
 * drives this page's own UI and call flow.
 */
public class CallingBrandWallFragment extends BaseBrandWallFragment {
    private static final String TAG = "CallingBrandWallFragment";

    /**
     * The view fields below are bound in onCreateView, so any method that touches them must run
     * after that.
     */
    public RoundedColorLayout callButton;
    public TextView promptText;
    public TextView coinPerMinText;
    public View coinPerMinArea;
    public TextView balancePromptText;
    public TextView freePromptText;
    public AspectRatioFrameLayout videoFrame;
    public SwipeRefreshLayout refreshLayout;
    public View noBrandPage;
    public View underagePage;
    /**
     * Lets initCoinBalance compute the balance and freeCall only on the first successful brand
     * load; later refreshes keep that freeCall value.
     */
    public boolean firstLoad = true;
    public LivePlayer livePlayer;
    public View playButton;
    public View statusView;
    /**
     * Mirrors the player's mute state and the btnMute icon; setMuted keeps the two in step. It
     * starts true, matching the first intro play, which showBrandUi starts muted.
     */
    public volatile boolean muted = true;
    public ImageView btnMute;
    public ImageView introVideoPreview;
    /**
     * Makes showBrandUi start the intro video only on its first call; later refreshes leave the
     * player alone.
     */
    public boolean introPending = true;
    /**
     * Passed to AccountManager.register when handleCall finds guest calls are not allowed; it
     * decides where the user goes after registering.
     */
    public final AccountManager.RegisterCallback accountListener = new AccountManager.RegisterCallback() {
        @Override
        public void onCanceled() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onSucceeded(String accountKey) {
            // With no user id after registering, the page cannot continue, so it hands off to the
            // launcher.
            Long userId = AccountManager.getUserId();
            if (userId == null) {
                openLauncher();
            } else {
                DoNetworkBA.isBA(userId, false).done(new PromisedTask.Callback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
                    @Override
                    public void onDone(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                        // An empty check result reloads this page as a normal caller; any non-null
                        // result sends the user to the launcher instead.
                        if (result == null || result.getResult() == null) {
                            loadBrands();
                        } else {
                            openLauncher();
                        }
                    }

                    @Override
                    public void onError(PromisedTask.TaskError error) {
                        DoNetworkManager.logger().log(TAG, "[onError]isBA:" + error);
                        if (getActivity() != null) {
                            // Confirming the error dialog also ends on the launcher, so a failed
                            // check never leaves the user on this page.
                            VideoConsultationUtility.showErrorDialog(getActivity(), (dialog, which) -> onErrorConfirmed(dialog, which));
                        }
                    }

                    private void onErrorConfirmed(DialogInterface dialog, int which) {
                        openLauncher();
                    }
                });
            }
        }
    };
    /**
     * Holds the title subscription added in showBrandUi; onDestroy calls dispose on it.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public final PermissionHint permissionHint = new PermissionHint();
    public final LoginFlow accountGuard = new LoginFlow();
    /**
     * Sum of credit and timeLimitCoin from the user's credit info, or 0 when there is none.
     * showAvailableCallUi and startCallIfAllowed compare it with coinPerMin.
     */
    public long coinBalance;
    /**
     * Null until onBrandsLoaded stores the first result. Until then, getCoinPerMin returns 0 and
     * the service-hours test is skipped.
     */
    public DoNetworkBrand.BrandResult brandResult;
    public UserInfo userInfo;
    /**
     * Hides the play button and preview once video frames appear. It restores them and pauses at
     * the end state, so the user can replay from the cover.
     */
    public final LivePlayer.Listener playerListener = new LivePlayer.SimpleListener() {
        @Override
        public void onFirstFrameRendered() {
            playButton.setVisibility(View.GONE);
            introVideoPreview.setVisibility(View.GONE);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // 4: playback ended
            if (playbackState == 4) {
                introVideoPreview.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                livePlayer.pause();
            }
        }
    };
    /**
     * Tapping the frame, play button or preview reloads the intro when the player is not prepared.
     * It also reloads when the player is prepared but reports a zero duration, which needs the
     * network; offline it shows the server error dialog instead.
     */
    public final View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }
            if (livePlayer.isPrepared()) {
                if (livePlayer.getPlayer().getDuration() == 0) {
                    if (YMKNetworkAPI.isNetworkAvailable()) {
                        reloadIntro(muted);
                    } else {
                        VideoConsultationUtility.showServerErrorDialog(getActivity());
                    }
                } else if (!livePlayer.getPlayer().isPlaying()) {
                    reloadIntro(muted);
                }
            } else {
                reloadIntro(muted);
            }
        }
    };
    /**
     * Mute toggles only while the intro is actually playing. This keeps the icon from drifting
     * away from the player's real state.
     */
    public final View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (livePlayer == null) {
                return;
            }
            if (!livePlayer.isPrepared() || !livePlayer.getPlayer().isPlaying()) {
                return;
            }
            setMuted(!muted);
            livePlayer.setMuted(muted);
        }
    };
    /**
     * The reminder views are used only in the out-of-hours state built by showNoBAUi.
     */
    public View remindMeButton;
    public TextView remindMeText;
    public View remindCheckIcon;
    public TextView noBAPromptText;
    /**
     * Both are filled in resolveBrandResult from the config response. Until a load succeeds,
     * minAppVersion stays null and minAge stays 0.
     */
    public String minAppVersion;
    public int minAge;
    // Prevent multiple pull-to-refresh
    public volatile boolean refreshing;
    /**
     * True when the brand charges nothing or the test config enables free calls. It skips the
     * balance checks and the user info query, and is passed on in MeetingInfo.
     */
    public boolean freeCall;
    /**
     * Set from getUserVisibleHint in onResume and forced true by onFirstSeen.
     */
    public volatile boolean hasBeenSeen;
    public final SwipeRefreshLayout.OnRefreshListener refreshListener = this::onRefresh;
    /**
     * Server time minus device time, in milliseconds. For example, server 1,000,060,000 against
     * device 1,000,000,000 gives +60,000, and adding it to currentTimeMillis gives the server's
     * clock.
     */
    public long timeOffset;

    /**
     * Confirming the dialog dismisses it, goes home and finishes the activity. It is not shown for
     * a dead activity.
     */
    public static void showUnsupportedDialog(Activity activity) {
        if (ActivityUtils.from(activity).isAlive()) {
            new AlertDialog.Builder(activity)
                    .hideTitle()
                    .setMessage(R.string.not_support_video_consultation)
                    .setPositiveButton(R.string.dialog_Ok, (dialog, which) -> CallingBrandWallFragment.closeWithDialog(activity, dialog, which))
                    .show();
        }
    }

    /**
     * True only when the device reports neither a permanent menu key nor a back key.
     * onActivityCreated then shrinks the video frame.
     */
    public static boolean hasNoHardwareKeys(final Context context) {
        final boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * aBarProfileChanged is true only when the loaded brand has at least one available advisor.
     * Error paths pass false, which shows a disabled call button.
     */
    public final void showBrandUi(boolean aBarProfileChanged) {
        if (getActivity() == null) {
            return;
        }
        noBrandPage.setVisibility(View.VISIBLE);
        if (introPending) {
            introPending = false;
            reloadIntro(true);
        }
        // The service-hours test runs on the server-corrected time. With no brandResult it is
        // skipped, and the available-call layout is used in its disabled form.
        if (brandResult != null && !VideoConsultationUtility.isInServiceHours(brandResult.getServiceHours(), System.currentTimeMillis() + timeOffset)) {
            showNoBAUi();
        } else {
            showAvailableCallUi(aBarProfileChanged);
        }
        //Try to set call page title
        disposables.add(
                DoNetworkMisc.getServerTexts(
                        Arrays.asList(
                                DoNetworkMisc.KeyOfServerTexts.CALL_PAGE_TITLE,
                                DoNetworkMisc.KeyOfServerTexts.CALL_PAGE_RT_TITLE
                        ),
                        RegionUtils.getRegion()).toSingle()
                        .map(CallingBrandWallFragment::pickCallPageTitle)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::showTitle, this::showDefaultTitle)
        );
    }

    /**
     * With advisors available, the button starts a call priced at the current rate. With none, the
     * button is greyed, disabled and shows a no-advisors message. Minutes use integer division: a
     * balance of 47 at 10 coins per minute shows 4.
     */
    public final void showAvailableCallUi(boolean aBarProfileChanged) {
        final int coinPerMin = getCoinPerMin();
        coinPerMinText.setText(String.format(getString(R.string.coin_per_min), String.valueOf(coinPerMin)));

        noBAPromptText.setVisibility(View.GONE);
        remindMeButton.setVisibility(View.GONE);
        callButton.setVisibility(View.VISIBLE);
        if (aBarProfileChanged) {
            callButton.setEnabled(true);
            callButton.setColor(getResources().getColor(R.color.receive_call_btn_background));
            callButton.setOnClickListener(new CallClickListener(coinPerMin));
            // The coinPerMin != 0 test guards the division below. Free, zero-rate or logged-out
            // cases show the free prompt instead of a balance.
            if (!isCallUnavailable() && coinPerMin != 0) {
                final long availableMinutesWithoutBalance = coinBalance / coinPerMin;
                final String availableMinutesWithoutBalancePrompt = String.format(getString(R.string.your_call_minutes_available_without_balance), String.valueOf(availableMinutesWithoutBalance));
                balancePromptText.setText(availableMinutesWithoutBalancePrompt);
                coinPerMinArea.setVisibility(View.VISIBLE);
                balancePromptText.setVisibility(View.VISIBLE);
                freePromptText.setVisibility(View.GONE);
            } else {
                coinPerMinArea.setVisibility(View.GONE);
                balancePromptText.setVisibility(View.GONE);
                freePromptText.setVisibility(View.VISIBLE);
            }
        } else {
            callButton.setEnabled(false);
            callButton.setColor(getResources().getColor(R.color.call_btn_disable_background));
            coinPerMinArea.setVisibility(View.GONE);
            freePromptText.setVisibility(View.GONE);
            balancePromptText.setText(R.string.no_beauty_advisors_are_available_now);
            balancePromptText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Out-of-hours layout: hides the call controls and shows the prompt and reminder button. The
     * reminder state is read from OneOnOneRemindService each time, so it matches what is stored.
     */
    public final void showNoBAUi() {
        noBAPromptText.setVisibility(View.VISIBLE);
        remindMeButton.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.GONE);
        balancePromptText.setVisibility(View.GONE);
        freePromptText.setVisibility(View.GONE);
        coinPerMinArea.setVisibility(View.GONE);

        noBAPromptText.setText(buildNoBAPrompt());
        remindMeButton.setAlpha(OneOnOneRemindService.isReminderSet() ? 0.5f : 1f);
        remindMeText.setText(OneOnOneRemindService.isReminderSet() ? R.string.you_have_set_up_a_reminder : R.string.remind_me_when_service_hours_begin);
        remindCheckIcon.setVisibility(OneOnOneRemindService.isReminderSet() ? View.VISIBLE : View.GONE);
        // A fresh listener is attached on every call, so its inProgress flag starts false after
        // each refresh.
        remindMeButton.setOnClickListener(new RemindMeClickListener());
    }

    /**
     * Appends the brand's service time on a new line when one is known; otherwise only the fixed
     * prompt is shown.
     */
    public final CharSequence buildNoBAPrompt() {
        final String serviceTime = brandResult == null ? null : brandResult.getServiceTime();
        return getString(R.string.no_ba_prompt) + (serviceTime == null ? "" : ("\n" + serviceTime));
    }

    /**
     * Open launcher page and finish the wall page
     */
    public final void openLauncher() {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), LauncherActivity.class));
        getActivity().finish();
    }

    /**
     * The IllegalStateException comes from resolveBrandResult when consultation is disabled and
     * adds the unsupported dialog. Every error still renders the disabled brand UI and queues the
     * server error dialog on the main thread.
     */
    public final void onLoadError(final Throwable throwable) {
        if (getActivity() == null) {
            return;
        }
        if (throwable instanceof IllegalStateException) {
            showUnsupportedDialog(getActivity());
        }
        DoNetworkManager.logger().log(TAG, "[onError] initUI listBrands: " + throwable);
        showBrandUi(false);
        Globals.runOnMainThread(this::showNoBrandDialog);
    }

    private void showNoBrandDialog() {
        VideoConsultationUtility.showServerErrorDialog(getActivity());
    }

    /**
     * Returns at once while the underage page is shown, so showUnderageUi effectively freezes this
     * page. The refreshing flag is set before the other checks, and every early exit clears it
     * again.
     */
    public final void loadBrands() {
        if (underagePage.getVisibility() == View.VISIBLE) {
            return;
        }
        setRefreshing(true);
        if (getActivity() == null) {
            setRefreshing(false);
            return;
        }
        if (!YMKNetworkAPI.isNetworkAvailable()) {
            setRefreshing(false);
            VideoConsultationUtility.showNetworkErrorDialog(getActivity());
            return;
        }

        //Try to load brands
        Single.zip(
                DoNetworkManager.fetchManager().toSingle(),
                DoNetworkMisc.getServerTime().toSingle(),
                DoNetworkBrand.listBrands(
                        AccountManager.getAccountId(),
                        0L,
                        1
                ).toSingle(),
                this::resolveBrandResult
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        this::onBrandsLoaded,
                        this::onBrandsError
                );
    }

    /**
     * timeOffset is updated before any check, so even a rejected load corrects the clock. A
     * disabled config throws IllegalStateException, which onLoadError turns into the unsupported
     * dialog. A missing result or a null getBrand throws IllegalArgumentException, even when
     * getBrands has entries. Otherwise the first entry of getBrands is preferred and getBrand is
     * used only when that list is empty.
     */
    private DoNetworkBrand.BrandResult resolveBrandResult(DoNetworkManager mgr, DoNetworkMisc.ServerTime time, DoNetworkBrand.ListBrandResult result) throws Exception {
        timeOffset = time.getTime() - System.currentTimeMillis();
        if (!isConsultEnabled(mgr)) {
            throw new IllegalStateException("1 on 1 not supported");
        } else {
            minAppVersion = mgr.response.misc.appVer.minimum;
            minAge = mgr.response.misc.minAge;
        }
        if (result == null || result.getBrand() == null) {
            throw new IllegalArgumentException("ListBrandResult is null");
        }
        if (!CollectionUtils.isEmpty(result.getBrands())) {
            return result.getBrands().get(0);
        }
        return result.getBrand();
    }

    /**
     * brandResult is stored before the activity check, so later UI work sees the newest data even
     * if this screen is gone now.
     */
    private void onBrandsLoaded(DoNetworkBrand.BrandResult result) throws Exception {
        setRefreshing(false);
        brandResult = result;
        if (getActivity() == null) {
            return;
        }

        if (brandResult == null) {
            showBrandUi(false);
            VideoConsultationUtility.showServerErrorDialog(getActivity());
            return;
        }

        // A zero coinPerMin counts as a free consultation. Only the first load can set freeCall
        // this way.
        initCoinBalance(brandResult.getCoinPerMin() == 0);
        // The user info query runs after freeCall is settled, because loadUserInfo skips the query
        // for free calls.
        loadUserInfo();
        showBrandUi(brandResult.getAvailableCount() > 0);
    }

    private void onBrandsError(Throwable throwable) throws Exception {
        setRefreshing(false);
        onLoadError(throwable);
    }

    /**
     * Uses the userInfo read in onResume. For example, credit 30 plus timeLimitCoin 20 gives a
     * coinBalance of 50.
     */
    public final void initCoinBalance(boolean hasFreeConsult) {
        if (firstLoad) {
            firstLoad = false;
            coinBalance = (userInfo != null && userInfo.credit != null) ? NumberUtils.toLong(userInfo.credit.credit) + NumberUtils.toLong(userInfo.credit.timeLimitCoin) : 0L;
            freeCall = hasFreeConsult || TestConfigHelper.getInstance().isFreeCallEnabled();
        }
    }

    /**
     * Skipped for guests and free calls. On a reply it replaces userInfo and coinBalance and saves
     * the info. It only updates fields; the balance prompt changes on the next showBrandUi.
     */
    @Override
    public void loadUserInfo() {
        Long userId = AccountManager.getUserId();
        if (userId != null && !freeCall) {
            final String accountKey = AccountManager.accountToken();
            NetworkUser.queryUserInfo(userId, userId, accountKey)
                    .done(new PromisedTask.Callback<UserInfo>() {
                        @Override
                        public void onDone(UserInfo userInfo) {
                            if (userInfo != null) {
                                CallingBrandWallFragment.this.userInfo = userInfo;
                                AccountManager.saveUserInfo(accountKey, userInfo, false);
                                coinBalance = (userInfo.credit != null) ? NumberUtils.toLong(userInfo.credit.credit) + NumberUtils.toLong(userInfo.credit.timeLimitCoin) : 0L;
                            }
                        }
                    });
        }
    }

    /**
     * A pull while a load is running only stops the spinner, so overlapping loads are not started.
     */
    private void onRefresh() {
        if (isRefreshing()) {
            setRefreshing(false);
        } else {
            loadBrands();
        }
    }

    @Override
    public void onFirstSeen() {
        Log.d(TAG, "Set hasBeenSeen true");
        hasBeenSeen = true;
    }

    /**
     * The player is created here because it needs both the activity and videoFrame from
     * onCreateView. The frame is square: on a 1080-pixel-wide screen it is 756 px without hardware
     * keys and 864 px with them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean singlePlayer = PlayerConfig.isSinglePlayer();
        livePlayer = LivePlayer.create(getActivity(), videoFrame, playerListener, false, singlePlayer);
        livePlayer.setKeepScreenOn(true);
        livePlayer.setStatusView(statusView, StatusViewConfig.getDefault());

        if (hasNoHardwareKeys(getActivity())) {
            videoFrame.getLayoutParams().height = (int) (0.7 * DimenUtils.getScreenWidth());
            videoFrame.getLayoutParams().width = (int) (0.7 * DimenUtils.getScreenWidth());
        } else {
            videoFrame.getLayoutParams().height = (int) (0.8 * DimenUtils.getScreenWidth());
            videoFrame.getLayoutParams().width = (int) (0.8 * DimenUtils.getScreenWidth());
        }
        videoFrame.requestLayout();

        //Try to load video url list
        DoNetworkManager.fetchManager().toSingle()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showIntroMedia, this::onIntroError);

        setupRefresh();
    }

    /**
     * A missing response throws, which routes to onIntroError. That keeps the frame visible even
     * without a cover.
     */
    private void showIntroMedia(DoNetworkManager mgr) throws Exception {
        if (mgr == null || mgr.response == null || mgr.response.misc == null) {
            throw new IllegalArgumentException("The response is null");
        }
        DoNetworkManager.Response.Misc misc = mgr.response.misc;
        // The play and mute buttons appear only when the config names a non-empty intro video.
        showIntroCover(misc.introCover, !StringUtils2.isEmpty(misc.introVideo));
    }

    private void onIntroError(Throwable t) {
        videoFrame.setVisibility(View.VISIBLE);
        Log.d(TAG, t.toString());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Load View
        View result = inflater.inflate(R.layout.fragment_calling_wall, container, false);
        refreshLayout = (SwipeRefreshLayout) result.findViewById(R.id.pullToRefreshLayout);
        callButton = (RoundedColorLayout) result.findViewById(R.id.btnCall);
        promptText = (TextView) result.findViewById(R.id.prompt);
        coinPerMinText = (TextView) result.findViewById(R.id.coinPerMin);
        balancePromptText = (TextView) result.findViewById(R.id.balancePrompt);
        freePromptText = (TextView) result.findViewById(R.id.freePrompt);
        coinPerMinArea = result.findViewById(R.id.coinPerMinArea);
        noBrandPage = result.findViewById(R.id.no_brand_page);
        underagePage = result.findViewById(R.id.underage_page);
        videoFrame = (AspectRatioFrameLayout) result.findViewById(R.id.video_frame);
        playButton = result.findViewById(R.id.btnPlay);
        statusView = result.findViewById(R.id.status_view);
        introVideoPreview = (ImageView) result.findViewById(R.id.introVideoPreview);
        remindMeButton = result.findViewById(R.id.btnRemindMe);
        noBAPromptText = (TextView) result.findViewById(R.id.noBAPrompt);
        remindMeText = (TextView) result.findViewById(R.id.textRemindMe);
        remindCheckIcon = result.findViewById(R.id.iconCheck);
        btnMute = (ImageView) result.findViewById(R.id.btnMute);

        // All three intro views share one listener, so tapping any of them follows the same reload
        // rules.
        videoFrame.setOnClickListener(videoClickListener);
        playButton.setOnClickListener(videoClickListener);
        introVideoPreview.setOnClickListener(videoClickListener);
        btnMute.setOnClickListener(muteClickListener);

        return result;
    }

    /**
     * Does nothing if the layout lacks the pull-to-refresh view. Otherwise pulling calls
     * onRefresh.
     */
    public final void setupRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(
                    R.color.bc_color_main_style,
                    R.color.bc_color_main_style,
                    R.color.bc_color_main_style,
                    R.color.bc_color_main_style
            );
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the title subscription so its callbacks cannot reach the views after the fragment
        // is gone.
        disposables.dispose();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, getClass().getName() + " Lifecycle: onDestroyView");
        super.onDestroyView();

        // The player is released together with the views it draws into. It is created again in
        // onActivityCreated.
        releasePlayer();
    }

    @Override
    public void onPause() {
        Log.d(TAG, getClass().getName() + " Lifecycle: onPause");
        super.onPause();
        // Whether the video pauses in onPause or in onStop depends on Util.SDK_INT: at 23 or below it
        // pauses here, above 23 in onStop. Exactly one of the two pauses it.
        if (Util.SDK_INT <= 23) {
            pauseOnLeave();
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, getClass().getName() + " Lifecycle: onResume");
        super.onResume();

        // hasBeenSeen is taken from the current visibility hint.
        hasBeenSeen = getUserVisibleHint();
        Log.d(TAG, "getUserVisibleHint in onResume: " + hasBeenSeen);

        // userInfo is reloaded from AccountManager and the brands are fetched again on every
        // resume, so a login made elsewhere shows up here.
        userInfo = AccountManager.getUserInfo();

        loadBrands();
    }

    @Override
    public void onStop() {
        Log.d(TAG, getClass().getName() + " Lifecycle: onStop");
        super.onStop();
        if (Util.SDK_INT > 23) {
            pauseOnLeave();
        }
    }

    public void pauseOnLeave() {
        pauseVideo();
    }

    public void releasePlayer() {
        pauseVideo();
        livePlayer.release();
    }

    /**
     * Pauses the intro whenever the page stops being visible; becoming visible again does not
     * resume it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            pauseVideo();
        }
    }

    /**
     * Prepares the player from the URI with the given type. muteDefault is applied to both the
     * player and the icon. It does nothing when the host activity is no longer alive.
     */
    public final void playVideo(Uri videoUri, int type, boolean muteDefault) {
        final FragmentActivity host = getActivity();
        if (ActivityUtils.from(host).isAlive()) {
            livePlayer.prepare(host, true, videoUri, type, LivePlayer.VideoControlMode.NORMAL);
            livePlayer.setMuted(muteDefault);
            setMuted(muteDefault);
        }
    }

    /**
     * Without a video, the buttons are INVISIBLE rather than GONE, so the layout keeps its shape.
     * The callbacks below make videoFrame visible on success, failure and clearing; onResourceReady
     * also sets the loaded drawable as the preview.
     */
    public final void showIntroCover(String coverUrl, boolean playVideo) {
        playButton.setVisibility(playVideo ? View.VISIBLE : View.INVISIBLE);
        btnMute.setVisibility(playVideo ? View.VISIBLE : View.INVISIBLE);
        com.bumptech.glide.Glide.with(CallingBrandWallFragment.this)
                .load(coverUrl)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable placeholder, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                        introVideoPreview.setImageDrawable(placeholder);
                        videoFrame.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        videoFrame.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        onLoadFailed(placeholder);
                    }
                });
    }

    /**
     * Setting false clears the flag and stops the spinner. Setting true only sets the flag and
     * leaves the spinner as it is.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!this.refreshing && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
        btnMute.setImageResource(muted ? R.drawable.btn_1on1_intro_video_sound_off : R.drawable.btn_1on1_intro_video_sound_on);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Queries the config again on each call. The play argument is passed through as the mute
     * setting of playVideo, and failures are only logged.
     */
    public final void reloadIntro(boolean play) {
        DoNetworkManager.fetchManager().toSingle()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> playIntroVideo(play, r), CallingBrandWallFragment::logError);
    }

    /**
     * The cover is set only if the preview is still empty, so a replay does not reload the image.
     * The video type comes from Util.inferContentType applied to the URI's last path segment.
     */
    private void playIntroVideo(boolean play, DoNetworkManager mgr) throws Exception {
        if (mgr == null || mgr.response == null || mgr.response.misc == null) {
            return;
        }
        DoNetworkManager.Response.Misc misc = mgr.response.misc;
        String introVideo = misc.introVideo;
        String introCover = misc.introCover;
        if (introVideoPreview.getDrawable() == null && introCover != null) {
            showIntroCover(introCover, introVideo != null);
        }
        if (introVideo != null) {
            Uri videoUri = Uri.parse(introVideo);
            playVideo(videoUri, Util.inferContentType(videoUri.getLastPathSegment()), play);
        }
    }

    /**
     * Does nothing until the player is prepared. After a pause, the play button and preview return
     * so the user can start again.
     */
    public void pauseVideo() {
        if (livePlayer != null && livePlayer.isPrepared()) {
            livePlayer.pause();
            playButton.setVisibility(View.VISIBLE);
            introVideoPreview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0 before any brand is loaded, which the callers treat as free.
     */
    public final int getCoinPerMin() {
        return brandResult != null ? brandResult.getCoinPerMin() : 0;
    }

    /**
     * True for a free call, a zero rate or no user info. In any of these cases showAvailableCallUi
     * shows the free prompt instead of a minute count.
     */
    public final boolean isCallUnavailable() {
        return freeCall || getCoinPerMin() == 0 || userInfo == null;
    }

    private void showTitle(String theCallPageTitleFromServer) throws Exception {
        Log.d(TAG, "theCallPageTitleFromServer: " + theCallPageTitleFromServer);
        // The server text is read as HTML, so its markup styles the prompt.
        promptText.setText(Html.fromHtml(theCallPageTitleFromServer));
    }

    private void showDefaultTitle(Throwable throwable) throws Exception {
        Log.e(TAG, "Something wrong when getServerText", throwable);
        promptText.setText(Html.fromHtml(DimenUtils.getString(R.string.video_chat_free_prompt_bold)));
    }

    /**
     * Prefers the second text when it is non-empty, then the first. For example, ["A", ""] gives
     * "A", ["A", "B"] gives "B", and ["", ""] throws, so the default title is used.
     */
    public static String pickCallPageTitle(final DoNetworkMisc.ServerTexts serverTexts) throws Exception {
        if (serverTexts == null || CollectionUtils.isEmpty(serverTexts.getTexts())) {
            throw new IllegalArgumentException("theCallPageTitleFromServer is empty");
        }
        //[0]CALL_PAGE_TITLE [1]CALL_PAGE_RT_TITLE so RT first.
        if (serverTexts.getTexts().size() > 1 && !TextUtils.isEmpty(serverTexts.getTexts().get(1).getText())) {
            return serverTexts.getTexts().get(1).getText();
        } else if (!TextUtils.isEmpty(serverTexts.getTexts().get(0).getText())) {
            return serverTexts.getTexts().get(0).getText();
        }
        throw new IllegalArgumentException("theCallPageTitleFromServer is empty");
    }

    /**
     * Consultation counts as enabled only with a non-empty minimum app version, the server's
     * enableConsult flag and the local ConsultationFeature switch. Any missing part of the
     * response means disabled.
     */
    public static boolean isConsultEnabled(final DoNetworkManager mgr) {
        if (mgr == null || mgr.response == null || mgr.response.misc == null || mgr.response.misc.appVer == null) {
            return false;
        }
        return !TextUtils.isEmpty(mgr.response.misc.appVer.minimum) && mgr.response.enableConsult && ConsultationFeature.isEnabled();
    }

    public static void logError(Throwable throwable) throws Exception {
        Log.d(TAG, throwable.toString());
    }

    public static void closeWithDialog(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityHelper.goHome(activity);
        activity.finish();
    }

    /**
     * The dialog cannot be cancelled, so the OK listener always runs. RemindMeClickListener relies
     * on that listener to clear inProgress.
     */
    public void showRemindDialog(boolean set, DialogInterface.OnClickListener listener) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (set) {
            builder.setTitle(R.string.reminded_register_title);
        } else {
            builder.hideTitle();
        }
        builder.setMessage(set ? R.string.reminded_register_prompt : R.string.reminded_unregister_prompt)
                .setPositiveButton(R.string.dialog_Ok, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * userInfo null means a guest call. That is valid only if the reply has a guest id other than
     * -1 and a non-empty guest token. For example, a null userInfo with guest id 12 and a token
     * gives a guest meeting using that id, token and the guest caller name.
     */
    public final void startCall(@Nullable final UserInfo userInfo) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        DoNetworkCall.getCallId().toSingle()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DoNetworkCall.GetCallIdResponse>() {
                    @Override
                    public void accept(DoNetworkCall.GetCallIdResponse response) throws Exception {
                        YMKOneToOneCallingEvent.previousPage = YMKOneToOneCallingEvent.PreviousPage.ONE_TO_ONE.name;
                        boolean isGuestCall = userInfo == null && response != null && response.getGuestId() != -1 && !StringUtils2.isEmpty(response.getGuestToken());
                        // Without a call id, or when the user is neither logged in nor a valid
                        // guest, the call is dropped with a toast.
                        if ((!isGuestCall && userInfo == null) || StringUtils2.isEmpty(response.getCallId())) {
                            ToastHelper.show("Something wrong. !isGuest && userInfo == null");
                            return;
                        } else {
                            final DoNetworkBrand.ExtraInfo extraInfo = CallingBrandWallFragment.this.brandResult.getExtraInfo();
                            MeetingInfo meetingInfo = new MeetingInfo.Builder()
                                    .callId(response.getCallId())
                                    .guest(isGuestCall)
                                    .advisor(false)
                                    .userId(isGuestCall ? response.getGuestId() : Preconditions2.checkNotNull(userInfo).id)
                                    .token(isGuestCall ? response.getGuestToken() : AccountManager.accountToken())
                                    .displayName(isGuestCall ?
                                            AppContextProvider.get().getString(R.string.guest_caller) : Preconditions2.checkNotNull(userInfo).displayName)
                                    .brandId(String.valueOf(brandResult.getBrandId()))
                                    .extraEnabled(extraInfo != null ? extraInfo.isEnabled() : false)
                                    .callDuration(0)
                                    .freeCall(freeCall)
                                    .build();
                            // The activity captured at the start is finished after the call screen
                            // opens, so returning from the call does not land on this page.
                            VideoConsultationUtility.startVideoCall(activity, meetingInfo, false);
                            activity.finish();
                        }
                    }
                }, ErrorHandler.DEFAULT);
    }

    /**
     * Runs the action after a successful login or a skipped login. Cancelling runs nothing.
     */
    public final void requireLogin(final Runnable runnable) {
        accountGuard.start(getActivity(), new CallbackWrapper(getActivity(), new ActivityCallback() {
            @Override
            public void onSuccess() {
                runnable.run();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSkip() {
                runnable.run();
            }
        }));
    }

    private void openCameraSettings() {
        ActivityHelper.openCamera(getActivity());
    }

    /**
     * The same runnable is given for both callbacks, so camera settings open whichever way the
     * permission check ends.
     */
    private void requestCameraPermission() {
        if (ActivityUtils.isUsable(getActivity())) {
            final Runnable openSettings = this::openCameraSettings;
            permissionHint.checkPrimaryPermissions(
                    getActivity(),
                    PermissionHint.Type.VIDEO_CONSULTATION_CAMERA,
                    CameraCtrl.getRequiredPermissions(),
                    CameraCtrl.getOptionalPermissions(),
                    openSettings,
                    openSettings);
        }
    }

    private void onCameraButtonClick(View view) {
        requireLogin(this::requestCameraPermission);
    }

    /**
     * Opens the launcher on its search tab and finishes this page.
     */
    private void onSearchTrendClick(View view) {
        if (ActivityUtils.isUsable(getActivity())) {
            Intent intent = new Intent(getActivity(), LauncherActivity.class)
                    .putExtra("TabPage", MainActivity.TabPage.SEARCH);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Disables pull-to-refresh and replaces the brand page. Because the underage page is now
     * visible, loadBrands returns early from here on.
     */
    public final void showUnderageUi() {
        refreshLayout.setEnabled(false);
        underagePage.setVisibility(View.VISIBLE);
        noBrandPage.setVisibility(View.GONE);
        View cameraBtn = underagePage.findViewById(R.id.launcherMakeupCamBtn);
        if (cameraBtn != null) {
            cameraBtn.setOnClickListener(this::onCameraButtonClick);
        }

        TextView searchTrendBtn = (TextView) underagePage.findViewById(R.id.btn_browse_hot_trend);
        if (searchTrendBtn != null) {
            // The appended entities draw a space and a ">" after the button label.
            searchTrendBtn.setText(Html.fromHtml(DimenUtils.getString(R.string.underage_browse_hot_trend_btn) + "&nbsp&gt"));
            searchTrendBtn.setOnClickListener(this::onSearchTrendClick);
        }

    }

    /**
     * A new instance is created on each showNoBAUi, so inProgress and remindOn belong to that
     * render. The flow is: current state, then toggle, then verify, then update the UI or show an
     * error.
     */
    public class RemindMeClickListener implements View.OnClickListener {
        public boolean inProgress;
        public boolean remindOn;

        @Override
        public void onClick(View v) {
            if (inProgress) {
                return;
            }
            Single.just(OneOnOneRemindService.isReminderSet())
                    .flatMap(this::toggleReminder)
                    .filter(this::checkReminderState)
                    .toSingle(false)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            this::applyReminderUi,
                            this::onReminderError
                    );
        }

        /**
         * A click while a change is in flight yields false, so checkReminderState returns false
         * and applyReminderUi reports it. inProgress is cleared only by the dialogs that follow.
         */
        private io.reactivex.SingleSource<Boolean> toggleReminder(Boolean remindState) throws Exception {
            if (inProgress) {
                return Single.just(false);
            }
            inProgress = true;
            // The goal is the opposite of the stored state: a set reminder gets cancelled, an
            // unset one gets set.
            remindOn = !remindState;
            final String targetUserId = String.valueOf(brandResult.getBrandId());
            if (remindOn) {
                EventTracker.getInstance().logEvent("BA1on1_remind_me_click");
                EventTracker.getInstance();
                EventTracker.setSource("BA11");
                new YMKOneToOneConsultationEvent
                        .EventBuilder(YMKOneToOneConsultationEvent.Operation.REMIND_ME)
                        .brandId(targetUserId)
                        .send();
                return OneOnOneRemindService.register(targetUserId);
            } else {
                EventTracker.getInstance().logEvent("BA1on1_cancel_reminder_click");
                new YMKOneToOneConsultationEvent
                        .EventBuilder(YMKOneToOneConsultationEvent.Operation.CANCEL_REMINDER)
                        .brandId(targetUserId)
                        .send();
                return OneOnOneRemindService.unregister(targetUserId);
            }
        }

        /**
         * Checks the stored state against the goal after a reported change. A mismatch throws,
         * which leads to the error dialog. It returns true only when the change happened and
         * matches the goal.
         */
        private boolean checkReminderState(Boolean remindChanged) throws Exception {
            if (remindChanged) {
                if (remindOn != OneOnOneRemindService.isReminderSet()) {
                    throw new IllegalStateException("The action result not meets the expectation.");
                }
                return remindOn == OneOnOneRemindService.isReminderSet();
            }
            return false;
        }

        /**
         * Redraws the button from remindOn rather than asking the service again. Closing the
         * confirmation dialog unlocks further clicks; a false result shows the error dialog.
         */
        private void applyReminderUi(Boolean result) throws Exception {
            if (result) {
                remindMeButton.setAlpha(remindOn ? 0.5f : 1f);
                remindMeText.setText(remindOn ? R.string.you_have_set_up_a_reminder : R.string.remind_me_when_service_hours_begin);
                remindCheckIcon.setVisibility(remindOn ? View.VISIBLE : View.GONE);
                showRemindDialog(remindOn, (dialog, which) -> onRemindDialogDone(dialog, which));
            } else {
                onReminderError(new IllegalStateException("The action result not meets the expectation."));
            }
        }

        /**
         * The error dialog's OK also clears inProgress, so a failure does not lock the button.
         */
        private void onReminderError(Throwable throwable) throws Exception {
            Log.d(TAG, "Click Remind Me button fail, throwable: " + throwable);
            VideoConsultationUtility.showErrorDialog(getActivity(), (dialog, which) -> onErrorDialogDone(dialog, which));
        }

        private void onRemindDialogDone(DialogInterface dialog, int which) {
            inProgress = false;
        }

        private void onErrorDialogDone(DialogInterface dialog, int which) {
            inProgress = false;
        }
    }

    /**
     * coinPerMin is taken when showAvailableCallUi attaches the listener. A refresh that changes
     * the rate attaches a new instance.
     */
    public class CallClickListener implements View.OnClickListener {
        public final int coinPerMin;

        public CallClickListener(int coinPerMin) {
            this.coinPerMin = coinPerMin;
        }

        @Override
        public void onClick(View v) {
            // The analytics events are sent before the activity check, so they are counted even
            // when the click is then ignored.
            EventTracker.getInstance().logEvent("BA1on1_call_now_click");
            EventTracker.getInstance();
            EventTracker.setSource("BA11");
            new YMKOneToOneConsultationEvent
                    .EventBuilder(YMKOneToOneConsultationEvent.Operation.CALL_NOW)
                    .brandId(String.valueOf(brandResult.getBrandId()))
                    .send();
            if (getActivity() == null) {
                return; // Activity was terminated when the click callback occurred.
            }
            handleCall();
        }

        /**
         * Checks run in this order: network, required app version, then account. Logged-in users
         * under minAge get a message. Otherwise they go through login and the permission check.
         * Without user info, the user must register or confirm their age as a guest.
         */
        public final void handleCall() {
            if (!YMKNetworkAPI.isNetworkAvailable()) {
                VideoConsultationUtility.showNetworkErrorDialog(getActivity());
            } else if (VideoConsultationUtility.needUpgrade(minAppVersion)) {
                VideoConsultationUtility.showUpgradeDialog(getActivity(), null);
            } else if (userInfo != null) {
                if (AccountManager.getAge(new Date()) < minAge) {
                    VideoConsultationUtility.showMessageDialog(getActivity(), String.format(getString(R.string.min_age_prompt), minAge), null);
                } else {
                    requireLogin(this::requestCallPermission);
                }
            } else {
                if (!VideoConsultationUtility.isGuestCallAllowed()) {
                    Analytics.logEvent("1to1_call_limit");
                    // Registration results come back through accountListener, which either reloads
                    // brands or leaves for the launcher.
                    AccountManager.register(
                            new AccountManager.RegisterRequest.Builder(getActivity(), accountListener)
                                    .title(getString(R.string.user_main_register_title))
                                    .description(getString(R.string.user_main_register_desc))
                                    .build());
                } else {
                    // Confirming the age leads to login and the guest permission check. Declining
                    // switches the page to the underage layout.
                    VideoConsultationUtility.showAgeConfirmDialog(getActivity(), this::requireGuestPermission, this::showUnderageUiFromCall);
                }
            }
        }

        private void showUnderageUiFromCall() {
            showUnderageUi();
        }

        private void requireGuestPermission() {
            requireLogin(this::requestGuestPermission);
        }

        private void onBalanceDialogOk(DialogInterface dialog, int which) {
            startCall(userInfo);
        }

        /**
         * Free or zero-rate calls start at once. Otherwise the balance sets the outcome: 5 coins
         * at 10 per minute is insufficient; 30 coins gives 3 minutes, below 5, so a low-balance
         * dialog appears whose OK starts the call; 60 coins gives 6 minutes and starts the call
         * directly.
         */
        private void startCallIfAllowed() {
            if (coinPerMin == 0 || freeCall) {
                startCall(userInfo);
            } else {
                if (coinBalance < coinPerMin) {
                    VideoConsultationUtility.showInsufficientBalanceDialog(getActivity(), null, null);
                } else if (coinBalance / coinPerMin < 5) {
                    VideoConsultationUtility.showLowBalanceDialog(getActivity(), null, (dialog, which) -> onBalanceDialogOk(dialog, which), coinBalance, coinPerMin);
                } else {
                    startCall(userInfo);
                }
            }
        }

        /**
         * The same runnable is passed for both outcomes, so the balance check and the call follow
         * whichever way the permission check ends.
         */
        private void requestCallPermission() {
            final Runnable openCameraSettings = this::startCallIfAllowed;
            permissionHint.checkPrimaryPermissions(
                    getActivity(),
                    PermissionHint.Type.VIDEO_CONSULTATION_DO_NOTHING_WHEN_FAILED,
                    VideoConsultationCameraCtrl.getRequiredPermissions(),
                    VideoConsultationCameraCtrl.getOptionalPermissions(),
                    openCameraSettings,
                    openCameraSettings);
        }

        private void startGuestCall() {
            startCall(null);
        }

        /**
         * Same as requestCallPermission but starts a guest call with no user info, skipping the
         * balance check.
         */
        private void requestGuestPermission() {
            final Runnable openCameraSettings = this::startGuestCall;
            permissionHint.checkPrimaryPermissions(
                    getActivity(),
                    PermissionHint.Type.VIDEO_CONSULTATION_DO_NOTHING_WHEN_FAILED,
                    VideoConsultationCameraCtrl.getRequiredPermissions(),
                    VideoConsultationCameraCtrl.getOptionalPermissions(),
                    openCameraSettings,
                    openCameraSettings);
        }
    }
}
