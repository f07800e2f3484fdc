/*
 * Runs the first-launch tutorial as a ViewPager of pages that auto-advance every three seconds,
 * with page dots and a login or get-started panel below. Outside the China store, for users who
 * are not subscribed and not in one-to-one mode, a web store page is added as the final page once
 * the web view reports it is ready. onCreate picks the page set from the intent flags, the store
 * region and whether the user counts as upgraded, then wires the pager, the listeners and the
 * login panel. The page-change listener connects the parts: it moves the dots, pauses or plays
 * page videos, starts or cancels auto-scroll, and logs completion on the final web page. Skip,
 * get-started, back and login results all end in finishTutorial, goToLauncher or
 * launchLauncherNewTask, which choose the next screen and finish this one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import mediautil.PlayerUtil;

import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.DialogUtils;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.beautycircle.utility.js.JsBridge;
import com.torletro.beautycircle.view.widgetpool.common.PostContentTextView;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.base.exoplayer2.ui.AspectRatioFrameLayout;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.NetworkState;
import com.pf.common.utility.PromisedTask;
import com.pf.exoplayer2.ui.LivePlayer;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PromoPopupEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOpeningTutorialEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.InterstitialHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.Usage;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.wigpreviewview.TouchGestureDetector;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;

import javax.annotation.Nullable;

import commonutil.ActivityUtils;
import commonutil.DimenUtils;
import commonutil.RegionUtils;
import commonutil.StringUtils2;

import analytics.ActivityVisibility;
import analytics.Analytics;
import tracking.LoginEventTracker;

import actionurl.PendingActionHelper;

import futures.AsyncCallback;
import futures.Futures2;

import iaptracking.IapTracker;

import pagetransform.ParallaxPageTransformer;

import webstore.WebStoreLauncher;

import w.dialogs.AlertDialog;

/**
 * Uses webView, webContainer, webPageReady, webUrl and loadUrlTask and overrides onWebEvent and
 * handleBack, none of which are declared here. It also forwards each lifecycle callback to
 * activitySupport.
 */
public class OpeningTutorialActivity extends IAPWebViewActivity {
    public ViewPager viewPager;
    public TutorialContentFragment.TutorialPagerAdapter tutorialAdapter;
    /**
     * Starts false, so the first onPageSelected that asks for visible controls fades them in.
     * animateControls compares against this flag, so asking again for the current state does
     * nothing.
     */
    public boolean controlsVisible;
    /**
     * Index of the selected page. onPageSelected and autoScrollTask write it. Analytics,
     * getCurrentTutorialId, the try-now link and tap handling read it.
     */
    public int currentPage;
    public View tutorialView;
    /**
     * Both this flag and pendingInitialPage are set true at the end of onCreate. onResume clears
     * pendingInitialPage after firing onPageSelected(0) by hand, because ViewPager does not report
     * its initial item. firstResume stops that same first resume from reporting the page a second
     * time.
     */
    public boolean firstResume;
    public boolean pendingInitialPage;
    /**
     * Read from the OneToOneLogin intent extra. It turns the screen into a single-page login with
     * an intro video and a back arrow instead of skip, and it makes handleSkip do nothing.
     */
    public boolean oneToOneLogin;
    public boolean openBeautyAcademy;
    public LinearLayout indicatorLayout;
    public LivePlayer videoPlayer;
    public View videoArea;
    public View playButton;
    public ImageView videoPreview;
    public ImageView muteButton;
    /**
     * Set only by onContentLoaded once the web page has been appended. It moves the auto-scroll
     * cutoff and lets skip and back jump to the last page.
     */
    public boolean contentReady;
    /**
     * Set when the web page is selected and never cleared, even if the user swipes back.
     * goToLauncher reads it to decide whether to open the reload store page.
     */
    public boolean reachedLastPage;
    public boolean fromSplash;
    /**
     * These two flags come from the intent. They block the promote-subscription screen in
     * goToLauncher and are passed on to the launcher unchanged.
     */
    public boolean skipPromoForNewUser;
    public boolean skipPromoForChurnUser;

    /**
     * Holds a pending action URL, loaded in onCreate. finishTutorial and handleBack launch that
     * URL instead of the launcher whenever one is present.
     */
    public PendingActionHelper actionHelper;
    /**
     * Guards preloadInterstitial so the interstitial is loaded at most once per activity instance.
     */
    public boolean interstitialPreloaded;
    public final BaseFragmentActivity.Support activitySupport = new BaseFragmentActivity.Support(this);

    /**
     * Maps only the first three page indexes to page-view names. Any other index, including a
     * fourth page or the appended web page, logs nothing.
     */
    public static void logTutorialPage(int page) {
        switch (page) {
            case 0:
                Analytics.trackPage("tutorial_cam");
                break;
            case 1:
                Analytics.trackPage("tutorial_facereshape");
                break;
            case 2:
                Analytics.trackPage("tutorial_skincare");
                break;
        }
    }

    /**
     * Toggled by muteClickListener and read when a tap reloads the video. Writes go through
     * setSoundEnabled so the mute button image changes with it.
     */
    public volatile boolean soundEnabled = true;
    /**
     * Lets only the first call of setupIntroVideo start loading the video automatically.
     */
    public boolean firstLoad = true;

    /**
     * Stays null until loadTestConfig runs. isUpgradedUser() unboxes it, so any call to that
     * accessor before loadTestConfig in onCreate throws a NullPointerException.
     */
    public Boolean isUpgradedUser = null;

    /**
     * Counts the device as a soft-key device when it reports neither a permanent menu key nor a
     * hardware back key. setupIntroVideo then uses the smaller 70% video size.
     */
    public static boolean isSoftKeyDevice(Context context) {
        boolean keysOnScreen = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean keysOnDevice = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !keysOnScreen && !keysOnDevice;
    }

    /**
     * Returns quietly when any level of the response is missing. Otherwise it loads the cover and,
     * when a video URL exists, prepares the player with the requested sound setting.
     */
    private void loadIntroMedia(boolean isSoundEnabled, DoNetworkManager doNetworkManager) throws Exception {
        if (doNetworkManager == null || doNetworkManager.response == null || doNetworkManager.response.misc == null) {
            return;
        }
        DoNetworkManager.Response.Misc intro = doNetworkManager.response.misc;
        String introVideoUrl = intro.introVideo;
        String introCoverImageUrl = intro.introCover;
        // The empty-drawable check stops a cover that is already shown from being fetched again
        // each time a tap retries playback. The second argument says whether a video exists, which
        // decides whether the play and mute buttons appear.
        if (videoPreview.getDrawable() == null && !StringUtils2.isEmpty(introCoverImageUrl)) {
            loadIntroCover(introCoverImageUrl, !StringUtils2.isEmpty(introVideoUrl));
        }
        if (introVideoUrl != null) {
            Uri videoUri = Uri.parse(introVideoUrl);
            // The content type is inferred from the URL's last path segment, that is its file
            // name, and not from anything the server returns.
            int contentType = PlayerUtil.inferContentType(videoUri.getLastPathSegment());
            playIntroVideo(videoUri, contentType, isSoundEnabled);
        }
    }

    /**
     * Here a missing response is an error, unlike the silent return in loadIntroMedia. It passes
     * the cover URL together with whether a video URL is non-empty.
     */
    private void showIntroCover(DoNetworkManager doNetworkManager) throws Exception {
        if (doNetworkManager == null || doNetworkManager.response == null || doNetworkManager.response.misc == null) {
            throw new IllegalArgumentException("The response is null");
        }
        String introCoverImageUrl = doNetworkManager.response.misc.introCover;
        String introVideoUrl = doNetworkManager.response.misc.introVideo;
        loadIntroCover(introCoverImageUrl, !StringUtils2.isEmpty(introVideoUrl));
    }

    /**
     * Makes the video area visible even though no cover was loaded, so the player frame is still
     * on screen to be tapped, and logs the error at debug level.
     */
    private void onIntroLoadError(Throwable throwable) throws Exception {
        videoArea.setVisibility(View.VISIBLE);
        Log.d("OpeningTutorialActivity", throwable.toString());
    }

    /**
     * Prepares the player, then sends the sound flag both to the player and to setSoundEnabled.
     * This keeps the player, the soundEnabled field and the mute image in step from the start.
     */
    public final void playIntroVideo(Uri videoUri, int videoType, boolean isSoundEnabled) {
        videoPlayer.prepare(this, true, videoUri, videoType, LivePlayer.VideoControlMode.NORMAL);
        videoPlayer.setMuted(!isSoundEnabled);
        setSoundEnabled(isSoundEnabled);
    }

    /**
     * Logs SKIP with the current page's guid first. In one-to-one mode the back arrow runs the
     * back flow, because handleSkip returns early in that mode.
     */
    public final View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View unused) {
            new YMKOpeningTutorialEvent.EventBuilder(YMKOpeningTutorialEvent.Operation.SKIP)
                    .setGuid(getCurrentTutorialId())
                    .setUpgradeUser(isUpgradedUser())
                    .send();
            if (oneToOneLogin) {
                new LoginEventTracker("back");
                handleBack();
            } else {
                handleSkip();
            }
        }
    };

    public final View.OnClickListener getStartClickListener = this::onGetStartClicked;

    public final View.OnClickListener tryNowClickListener = new View.OnClickListener() {
        // Only position 0 builds a deep link: app scheme, action authority, the
        // try-makeup-collection path, collection and look ids, content and makeup versions, and a
        // live entry page. Every other position gives Uri.EMPTY.
        private Uri buildUri(int position) {
            Uri uri;
            if (position == 0) {
                uri = new Uri.Builder()
                        .scheme(DimenUtils.getString(R.string.appscheme))
                        .authority(DimenUtils.getString(R.string.action))
                        .path(DimenUtils.getString(R.string.tryMakeupCollection))
                        .appendQueryParameter("guid", "Collection_20220920_001")
                        .appendQueryParameter("LkGuid", "220819_Halloween_collection_phase1_02")
                        .appendQueryParameter("CoVer", String.valueOf(9.0F))
                        .appendQueryParameter("MkVer", String.valueOf(TemplateUtils.MAKEUP_VERSION))
                        .appendQueryParameter("enterPage", "Live")
                        .build();
            } else {
                uri = Uri.EMPTY;
            }

            return uri;
        }

        // A real URI opens DeepLinkActivity and finishes this screen. Uri.EMPTY falls back to the
        // normal get-started flow. Try-now is shown only to upgraded users, who have one tutorial
        // page, so page 0 opens the link; if the web page was appended and is selected, position 1
        // continues normally.
        private void openTryNowTarget(int position) {
            final Uri uri = buildUri(position);
            if (!Uri.EMPTY.equals(uri)) {
                final Intent intent = new Intent(getApplicationContext(), DeepLinkActivity.class);
                intent.setData(uri);
                startActivity(intent);
                finish();
            } else {
                proceedToNextStep();
            }
        }

        @Override
        public void onClick(View unused) {
            new YMKOpeningTutorialEvent.EventBuilder(YMKOpeningTutorialEvent.Operation.TRY_NOW)
                    .setGuid(getCurrentTutorialId())
                    .setUpgradeUser(isUpgradedUser())
                    .send();
            openTryNowTarget(currentPage);
        }
    };

    /**
     * Records the current page's guid as the banner before opening login. Each provider button
     * follows this pattern with its own integer arguments to startLoginActivity and its own
     * tracker label.
     */
    public final View.OnClickListener emailLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PromoPopupEvent.setBanner(getCurrentTutorialId());
            Intents.startLoginActivity(OpeningTutorialActivity.this, 0, 0, 0, oneToOneLogin);
            new LoginEventTracker("email");
        }
    };

    public final View.OnClickListener weiboLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PromoPopupEvent.setBanner(getCurrentTutorialId());
            Intents.startLoginActivity(OpeningTutorialActivity.this, 2, 2, 0, oneToOneLogin);
            new LoginEventTracker("weibo");
        }
    };

    public final View.OnClickListener wechatLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PromoPopupEvent.setBanner(getCurrentTutorialId());
            Intents.startLoginActivity(OpeningTutorialActivity.this, 2, 5, 0, oneToOneLogin);
            new LoginEventTracker("wechat");
        }
    };

    public final View.OnClickListener facebookLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PromoPopupEvent.setBanner(getCurrentTutorialId());
            Intents.startLoginActivity(OpeningTutorialActivity.this, 2, 1, 0, oneToOneLogin);
            new LoginEventTracker("facebook");
        }
    };

    /**
     * All three "more" buttons open the same options dialog and pass the one-to-one flag so login
     * keeps that mode.
     */
    public final View.OnClickListener moreLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtils.showMoreLoginOptions(OpeningTutorialActivity.this, oneToOneLogin);
        }
    };

    /**
     * Unlike the provider buttons, this path does not record a banner id before opening login.
     */
    public final View.OnClickListener loginHereListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intents.startLoginActivity(OpeningTutorialActivity.this, 1, 0, 0, oneToOneLogin);
            new LoginEventTracker("log_in_here");
        }
    };

    /**
     * Moves one page forward with a smooth scroll. The count - 1 guard means it never wraps from
     * the last page. It does not post itself again: the next onPageSelected decides whether to
     * schedule another run. Example: with 4 pages and currentPage 2 it moves to 3, and since page
     * 3 stops auto-scroll, nothing further is posted.
     */
    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && currentPage < tutorialAdapter.getCount() - 1) {
                currentPage++;
                currentPage %= tutorialAdapter.getCount();
                if (currentPage >= 0) {
                    viewPager.setCurrentItem(currentPage, true);
                }
            }
        }
    };

    /**
     * startTime is set in onCreate and is the base for both durations. contentLoadTime stays -1
     * unless web content loads. stayDuration is measured when the final web page is reached or in
     * onDestroy, whichever first leads to reportLeaveEvent.
     */
    public long startTime = -1;
    public long contentLoadTime = -1;
    public long stayDuration = -1;
    public boolean leaveLogged = false;

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pos) {
            // Only pages that have a dot update the dots. The last selected index is stored in the
            // dot layout's tag. Selecting the same page again returns from the whole method, so
            // video and auto-scroll handling below are skipped too.
            if (pos < indicatorLayout.getChildCount()) {
                Integer previousPos = (Integer) indicatorLayout.getTag();
                if (previousPos != null) {
                    if (previousPos == pos) {
                        return;
                    } else {
                        ImageView indicator = (ImageView) indicatorLayout.getChildAt(previousPos);
                        if (indicator != null) {
                            // Both branches set the same drawable for a given user type. The
                            // selected state alone marks which dot is active.
                            indicator.setImageResource(isUpgradedUser() ? R.drawable.upgrade_tutorial_indicator_dot : R.drawable.welcome_indicator_dot);
                            indicator.setSelected(false);
                        }
                    }
                }

                ImageView indicator = (ImageView) indicatorLayout.getChildAt(pos);
                if (indicator != null) {
                    indicator.setImageResource(isUpgradedUser() ? R.drawable.upgrade_tutorial_indicator_dot : R.drawable.welcome_indicator_dot);
                    indicator.setSelected(true);
                }
                indicatorLayout.setTag(pos);
                currentPage = pos;
                reportTutorialShown();
            }

            // Pauses every video page, then remembers the selected page if it is a video, so that
            // only that page starts playing below.
            TutorialContentFragment selectedFragment = null;
            for (int i = 0; i < tutorialAdapter.getCount(); i++) {
                TutorialContentFragment tutorialFragment = (TutorialContentFragment) tutorialAdapter.getItem(i);
                if (tutorialFragment.getTutorial() != null) {
                    if (tutorialFragment.getTutorial().isVideo) {
                        if (tutorialFragment.videoView != null) {
                            tutorialFragment.videoView.pause();
                        }

                        if (currentPage == i) {
                            selectedFragment = tutorialFragment;
                        }
                    }
                }
            }

            // With the web page appended, the last two pages do not auto-scroll
            if (viewPager.getAdapter() != null && currentPage >= viewPager.getAdapter().getCount() - (contentReady ? 2 : 1)) {
                // Example: 4 tutorial pages plus the web page gives a count of 5 with
                // contentReady, so pages 3 and 4 never auto-advance. Without web content the count
                // is 4 and only page 3 stops. A video there still plays.
                cancelAutoScroll();
                if (selectedFragment != null && selectedFragment.videoView != null) {
                    selectedFragment.videoView.start();
                }
            } else if (selectedFragment != null) {
                cancelAutoScroll();
                if (selectedFragment.videoView != null) {
                    selectedFragment.videoView.start();
                }
            } else {
                // Image pages before the cutoff advance after the 3000 ms delay in
                // scheduleAutoScroll.
                scheduleAutoScroll();
            }

            // Only when web content exists does the final page count as the end. The controls fade
            // out to show the web page, the web side is told content is ready and auto-swipe is
            // on, completion is tracked, and stay time goes out once through reportLeaveEvent.
            // Without web content the controls stay visible on every page.
            if (contentReady && currentPage >= viewPager.getAdapter().getCount() - 1) {
                animateControls(false);
                reachedLastPage = true;
                onWebEvent("", "web_content_ready", null);
                onTutorialFinishedHook();
                sendAutoSwipeEvent(true);
                stayDuration = System.currentTimeMillis() - startTime;
                reportLeaveEvent();
            } else {
                animateControls(true);
            }
        }

        // Visibility changes at the edges of the animation: the view is made visible when a
        // fade-in starts and is set to GONE only when a fade-out ends. controlsVisible flips at
        // once, so a repeat call while the animation is running is ignored.
        private void animateControls(final boolean show) {
            if (controlsVisible != show) {
                Animation anim = AnimationUtils.loadAnimation(OpeningTutorialActivity.this, show ? R.anim.bc_fade_in_short : R.anim.bc_fade_out_short);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (show) {
                            tutorialView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!show) {
                            tutorialView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                tutorialView.startAnimation(anim);
                controlsVisible = show;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Sends LEAVE at most once per activity, always with the finished flag set. A contentLoadTime
     * still at -1, meaning the web content never loaded, is reported as "na".
     */
    public final void reportLeaveEvent() {
        if (!leaveLogged) {
            leaveLogged = true;
            new YMKOpeningTutorialEvent.EventBuilder(YMKOpeningTutorialEvent.Operation.LEAVE)
                    .setUpgradeUser(isUpgradedUser())
                    .setFinished(true)
                    .setLoadTime(contentLoadTime < 0 ? "na" : String.valueOf(contentLoadTime))
                    .setStayTime(String.valueOf(stayDuration))
                    .send();
        }
    }

    /**
     * Page-view analytics run only for signed-out users; one-to-one mode logs its own page name.
     * The SHOW event goes out once per distinct guid, so swiping back or resuming does not send it
     * again, and a page without a guid never sends it.
     */
    public final void reportTutorialShown() {
        if (AccountManager.accountToken() == null) {
            if (!oneToOneLogin) {
                logTutorialPage(currentPage);
            } else {
                Analytics.trackPage("1to1");
            }

            final boolean isYCSManualLogin = false;
            new ActivityVisibility(isYCSManualLogin);
        }

        String tutorialId = getCurrentTutorialId();
        if (isTutorialNotShown(tutorialId)) {
            markTutorialShown(tutorialId);
            new YMKOpeningTutorialEvent.EventBuilder(YMKOpeningTutorialEvent.Operation.SHOW)
                    .setUpgradeUser(isUpgradedUser())
                    .setGuid(tutorialId)
                    .send();
        }
    }

    /**
     * Guids that already sent SHOW in this activity instance. It lives only in memory.
     */
    public HashSet<String> shownTutorialIds = new HashSet<>();

    public final boolean isTutorialNotShown(String tutorialId) {
        return !StringUtils2.isEmpty(tutorialId) && !shownTutorialIds.contains(tutorialId);
    }

    public final void markTutorialShown(String tutorialId) {
        shownTutorialIds.add(tutorialId);
    }

    /**
     * Sends an app event to the page in webView through the JS bridge. The payload is false when
     * the web content first becomes ready and true when the user reaches the web page.
     */
    public void sendAutoSwipeEvent(boolean autoSwipe) {
        IAPStruct.WebEventAppRequest req = new IAPStruct.WebEventAppRequest();
        req.eid = "nf.iap.auto.swipe";
        req.payload = autoSwipe;
        JsBridge.dispatchEvent(webView, req);
    }

    /**
     * Changes the flag and the mute button image together. Callers must update the player
     * themselves, as muteClickListener and playIntroVideo do.
     */
    public final void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        muteButton.setImageResource(enabled ? R.drawable.btn_1on1_intro_video_sound_off : R.drawable.btn_1on1_intro_video_sound_on);
    }

    /**
     * If the player is prepared but reports a duration of 0, the tap reloads the video when a
     * network exists and otherwise shows a network error dialog. A prepared player with a non-zero
     * duration ignores the tap. An unprepared player always reloads, keeping the current sound
     * setting.
     */
    public final View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoPlayer.isPrepared()) {
                if (videoPlayer.getPlayer().getDuration() == 0) {
                    if (YMKNetworkAPI.hasNetwork()) {
                        loadIntroVideo(soundEnabled);
                    } else {
                        VideoConsultationUtility.showNetworkErrorDialog(OpeningTutorialActivity.this);
                    }
                }
            } else {
                loadIntroVideo(soundEnabled);
            }
        }
    };

    /**
     * Ignored unless the player is prepared and actually playing, so sound cannot be toggled while
     * the video is paused or ended.
     */
    public final View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoPlayer == null) {
                return;
            }
            if (videoPlayer.isPrepared() && videoPlayer.getPlayer().isPlaying()) {
                setSoundEnabled(!soundEnabled);
                videoPlayer.setMuted(!soundEnabled);
            }
        }
    };

    /**
     * Requests the shared network response again. loadIntroMedia receives it with the requested
     * sound flag, and logLoadError only logs a warning.
     */
    public final void loadIntroVideo(final boolean isSoundEnabled) {
        DoNetworkManager.logger().getResponseSingle()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(doNetworkManager -> loadIntroMedia(isSoundEnabled, doNetworkManager),
                        OpeningTutorialActivity::logLoadError);
    }

    public static void logLoadError(Throwable throwable) throws Exception {
        com.pf.common.utility.Log.warn("OpeningTutorialActivity", throwable.toString());
    }

    /**
     * At the end of playback the cover and play button come back and the player pauses, so a later
     * tap starts the video-click logic again. The first rendered frame hides them.
     */
    public final LivePlayer.Listener playerListener = new LivePlayer.SimpleListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // 4: playback ended
            if (state == 4) {
                videoPreview.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                videoPlayer.pause();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            playButton.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
        }
    };

    /**
     * The callback that receives the drawable puts it into the preview and reveals the video area.
     * The play and mute buttons appear only when a video URL exists; otherwise INVISIBLE keeps the
     * space they take in the layout.
     */
    public final void loadIntroCover(String coverImageUrl, final boolean isVideoAvailable) {
        com.bumptech.glide.Glide.with(this)
                .load(coverImageUrl)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        videoPreview.setImageDrawable(resource);
                        videoArea.setVisibility(View.VISIBLE);
                        playButton.setVisibility(isVideoAvailable ? View.VISIBLE : View.INVISIBLE);
                        muteButton.setVisibility(isVideoAvailable ? View.VISIBLE : View.INVISIBLE);
                    }

                    @Override
                    public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Called only from onCreate in one-to-one mode. It makes the video area a square, 70% of
     * screen width on soft-key devices and 80% otherwise; a 1080 px wide screen gives 756 px or
     * 864 px. It then requests the cover, binds the tap handlers, creates the player and, on the
     * first call only, loads the video with sound on.
     */
    public final void setupIntroVideo() {
        videoArea = findViewById(R.id.adVideoViewArea);
        if (isSoftKeyDevice(this)) {
            videoArea.getLayoutParams().height = (int) (DimenUtils.getScreenWidth() * 0.7);
            videoArea.getLayoutParams().width = (int) (DimenUtils.getScreenWidth() * 0.7);
        } else {
            videoArea.getLayoutParams().height = (int) (DimenUtils.getScreenWidth() * 0.8);
            videoArea.getLayoutParams().width = (int) (DimenUtils.getScreenWidth() * 0.8);
        }
        AspectRatioFrameLayout videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        View statusView = findViewById(R.id.status_view);
        videoPreview = findViewById(R.id.introVideoPreview);
        playButton = findViewById(R.id.btnPlay);
        muteButton = findViewById(R.id.btnMute);
        DoNetworkManager.logger().getResponseSingle()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showIntroCover,
                        this::onIntroLoadError);
        videoFrame.setOnClickListener(videoClickListener);
        playButton.setOnClickListener(videoClickListener);
        videoPreview.setOnClickListener(videoClickListener);
        muteButton.setOnClickListener(muteClickListener);
        // The player must exist before loadIntroVideo below, because playIntroVideo and the click
        // and state listeners use videoPlayer directly.
        videoPlayer = LivePlayer.create(this, videoFrame, playerListener, false, player.LoadControlConfig.getDefault());
        videoPlayer.setAutoHideController(true);
        videoPlayer.setStatusView(statusView, player.StatusViewConfig.getDefault());

        if (firstLoad) {
            firstLoad = false;
            loadIntroVideo(true);
        }
    }

    /**
     * Removing any pending run first keeps at most one queued task on the pager, however often
     * this is called. A tutorial with one page never auto-scrolls.
     */
    public final void scheduleAutoScroll() {
        if (viewPager != null && tutorialAdapter.getCount() > 1) {
            viewPager.removeCallbacks(autoScrollTask);
            viewPager.postDelayed(autoScrollTask, 3000);
        }
    }

    public final void cancelAutoScroll() {
        if (viewPager != null) {
            viewPager.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Does nothing until the player is prepared. After pausing, it shows the play button and cover
     * again, as the end-of-playback handler does.
     */
    public void pauseVideo() {
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            videoPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
            videoPreview.setVisibility(View.VISIBLE);
        }
    }

    public void releaseVideo() {
        pauseVideo();
        videoPlayer.release();
    }

    /**
     * The dots sit 124dp above the bottom when the single-button panel is shown and 204dp above it
     * when the full login panel is shown.
     */
    public final void updateIndicatorMargin() {
        if (indicatorLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
            lp.bottomMargin = DimenUtils.getDimensionPixelSize(isSimplifiedLogin() ? R.dimen.t124dp : R.dimen.t204dp);
            indicatorLayout.setLayoutParams(lp);
        }
    }

    /**
     * Adds or removes dot views until their number equals count; new dots use the upgraded-user
     * layout when that applies. Example: 4 dots and a count of 2 gives diff -2, which removes the
     * views at indexes 2 and 3. The dot row is hidden for zero or one page, and nothing changes
     * when ActivityUtils reports the activity as unavailable.
     */
    public final void updateIndicators(int count) {
        if (indicatorLayout != null && ActivityUtils.of(this).isAvailable()) {
            int diff = count - indicatorLayout.getChildCount();
            if (diff > 0) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                while (diff > 0) {
                    if (inflater != null) {
                        ImageView indicator = (ImageView) inflater.inflate(
                                isUpgradedUser() ? R.layout.upgrade_tutorial_dot : R.layout.tutorial_dot,
                                indicatorLayout,
                                false);
                        indicatorLayout.addView(indicator);
                    }
                    diff--;
                }
            } else if (diff < 0) {
                indicatorLayout.removeViews(indicatorLayout.getChildCount() + diff, -diff);
            }
            if (indicatorLayout.getChildCount() > 1) {
                indicatorLayout.setVisibility(View.VISIBLE);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any failure, such as an index out of range or a page without a tutorial, is logged and
     * returns an empty string. Analytics callers therefore never throw here.
     */
    public final String getCurrentTutorialId() {
        try {
            final TutorialContentFragment fragment = ((TutorialContentFragment) tutorialAdapter.getItem(currentPage));
            return StringUtils2.isEmpty(fragment.getTutorial().guid) ? "" : fragment.getTutorial().guid;
        } catch (Throwable t) {
            Log.e("OpeningTutorialActivity", "event set banner id exception: " + t);
            return "";
        }
    }

    /**
     * Runs once, from onWebEvent. It appends the web page to the adapter, adds its dot, records
     * the load time since onCreate, reveals the web container hidden in onCreate, and sets the
     * tracking source for this tutorial type.
     */
    public final void onContentLoaded() {
        if (tutorialAdapter != null) {
            contentReady = true;
            tutorialAdapter.addIapTutorial();
            updateIndicators(tutorialAdapter.getCount());
            contentLoadTime = System.currentTimeMillis() - startTime;
            if (webContainer != null) {
                webContainer.setVisibility(View.VISIBLE);
            }
            PromoPopupEvent.setSourceName(getTutorialKeyName());
        }
    }

    public final void changeScrollerSpeed() {
        // Swaps ViewPager's private scroller so page changes take a fixed time
        try {
            // If the field is missing or has another type, the exception is only logged and the
            // pager keeps its default scroll timing.
            Field mScroller = ViewPager.class.getDeclaredField("j");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(), 1000);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e("OpeningTutorialActivity", "error of change scroller ", e);
        }
    }

    /**
     * Ignores the duration that ViewPager asks for and always uses the one given at construction,
     * 1000 ms here. Every page change therefore takes the same time, whatever the distance.
     */
    public static class FixedDurationScroller extends Scroller {
        public final int duration;

        public FixedDurationScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * Attached to an overlay view. Each touch is first passed to the pager so swiping still works,
     * then a copy is posted to a handler that feeds the gesture detector. Only its single-tap
     * callback acts.
     */
    public class TutorialGestureListener implements View.OnTouchListener, TouchGestureDetector.Listener {
        public final TouchGestureDetector gestureDetector;
        public final Handler handler;

        public TutorialGestureListener() {
            gestureDetector = new TouchGestureDetector(getResources());
            gestureDetector.setListener(this);
            handler = new Handler(new GestureMessageCallback());
        }

        /**
         * Taps act only on the last page: signed-out users, where the token is empty, go through
         * handleSkip, and signed-in users continue to the next step.
         */
        @Override
        public void onSingleTapConfirmed(MotionEvent e) {
            if (currentPage >= viewPager.getAdapter().getCount() - 1) {
                if (TextUtils.isEmpty(AccountManager.accountToken())) {
                    handleSkip();
                } else {
                    proceedToNextStep();
                }
            }
        }

        /**
         * Consumes only messages with what == 2, the code onTouch posts. It recycles the copied
         * event after use; a copy is needed because the framework may recycle the original once
         * onTouch returns.
         */
        public class GestureMessageCallback implements Handler.Callback {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 2) {
                    MotionEvent e = (MotionEvent) msg.obj;
                    gestureDetector.onTouchEvent(e);
                    e.recycle();
                    return true;
                } else {
                    return false;
                }
            }
        }

        /**
         * Returns true to take every event on the overlay, so the pager gets touches only through
         * this forwarding. An exception during dispatch is logged and the copy is still posted.
         */
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            try {
                viewPager.dispatchTouchEvent(e);
            } catch (Throwable t) {
                Log.e("OpeningTutorialActivity", "ViewPagerGesture#onTouch", t);
            }
            Message msg = handler.obtainMessage(2, MotionEvent.obtain(e));
            handler.sendMessage(msg);
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activitySupport.onCreate(savedInstanceState);

        // Base time for both the content load duration and the stay duration.
        this.startTime = System.currentTimeMillis();
        this.actionHelper = new PendingActionHelper(this);
        // Loaded before any exit path can run, so finishTutorial and handleBack can check for a
        // pending action URL.
        this.actionHelper.load();

        final ViewGroup mediaContainer = (ViewGroup) findViewById(R.id.layout_preview_container);
        mediaContainer.setVisibility(View.VISIBLE);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, inflate returns mediaContainer itself. tutorialView, and
        // the fades in animateControls, therefore act on the whole container.
        tutorialView = inflater.inflate(R.layout.activity_opening_tutorial, mediaContainer, true);

        oneToOneLogin = this.getIntent().getBooleanExtra("OneToOneLogin", false);
        openBeautyAcademy = this.getIntent().getBooleanExtra("TO_BA_PAGE", false);
        fromSplash = this.getIntent().getBooleanExtra("is_from_splash", false);
        skipPromoForNewUser = this.getIntent().getBooleanExtra("skip_promote_subscription_for_new_user", false);
        skipPromoForChurnUser = this.getIntent().getBooleanExtra("skip_promote_subscription_for_churn_user", false);

        viewPager = (ViewPager) tutorialView.findViewById(R.id.tutorialPager);
        viewPager.setBackgroundColor(Color.BLACK);

        // Parallax is applied to the view with this id inside each page, at a 0.75 ratio.
        ParallaxPageTransformer config = new ParallaxPageTransformer(R.id.opening_tutorial_media_container);
        config.setParallaxRatio(0.75f);
        viewPager.setPageTransformer(false, config);
        changeScrollerSpeed();

        tutorialAdapter = new TutorialContentFragment.TutorialPagerAdapter(getSupportFragmentManager());
        tutorialAdapter.setViewPager(viewPager);

        // Must run here, before the first isUpgradedUser() call in the page choice below, because
        // the accessor unboxes a field that is null until then.
        loadTestConfig();

        // Marks the tutorial as shown as soon as it is created, whether or not the user finishes
        // it.
        QuickLaunchPreferenceHelper.setOpeningTutorialShown(true);

        // One-to-one mode gets a single text page with no guid and dark text. The China store gets
        // one page for upgraded users and three for new users, the first a video. Other stores get
        // one page for upgraded users and four for new users, with pages 1 and 4 as videos.
        if (oneToOneLogin) {
            tutorialAdapter.addTutorial(
                    new TutorialContentFragment.Tutorial(
                            "",
                            R.color.white,
                            null,
                            R.string.login_for_one_to_one_service
                    )
                            .markAsCdata()
                            .withShadow(false)
                            .withColor(R.color.call_panel_text_color_black)
            );
            setupIntroVideo();
        } else if(StoreProvider.CURRENT.isChina()) {
            if(isUpgradedUser()) {
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA211201-0054_758",
                                R.drawable.opening_tutorial_g_object_removal_c_body_tunner,
                                R.string.tutorial_body_tuner_title,
                                R.string.tutorial_body_tuner_upgrade_description
                        )
                );
            } else {
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA211201-0053_768",
                                R.drawable.opening_tutorial_video_1_placeholder,
                                R.string.tutorial_makeup_style_title,
                                R.string.tutorial_makeup_style_description,
                                R.raw.opening_tutorial_video_1,
                                true
                        )
                );
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA211201-0053_769",
                                R.drawable.opening_tutorial_new_user_2,
                                R.string.tutorial_real_time_retouch_title,
                                R.string.tutorial_real_time_retouch_description
                        )
                );
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA211201-0053_770",
                                R.drawable.opening_tutorial_new_user_3,
                                R.string.tutorial_retouch_skin_title,
                                R.string.tutorial_retouch_skin_description
                        )
                );
            }
        } else {
            if (isUpgradedUser()) {
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA220920-0023_1004",
                                R.drawable.opening_tutorial_upgrade_user,
                                R.string.tutorial_halloween_title,
                                R.string.tutorial_halloween_description
                        )
                );
            } else {
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA220727-0027_962",
                                R.drawable.opening_tutorial_video_1_placeholder,
                                R.string.tutorial_generic_new_user_title_1,
                                R.string.tutorial_generic_new_user_description_1,
                                R.raw.opening_tutorial_video_1,
                                true
                        )
                );
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA220727-0027_963",
                                R.drawable.opening_tutorial_new_user_2,
                                R.string.tutorial_generic_new_user_title_2,
                                R.string.tutorial_generic_new_user_description_2
                        )
                );
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA220727-0027_964",
                                R.drawable.opening_tutorial_new_user_3,
                                R.string.tutorial_generic_new_user_title_3,
                                R.string.tutorial_generic_new_user_description_3
                        )
                );
                tutorialAdapter.addTutorial(
                        new TutorialContentFragment.Tutorial(
                                "PFA220727-0027_965",
                                R.drawable.opening_tutorial_video_4_placeholder,
                                R.string.tutorial_generic_new_user_title_4,
                                R.string.tutorial_generic_new_user_description_4,
                                R.raw.opening_tutorial_video_2,
                                true
                        )
                );
            }
        }

        // Set after all pages are added, so the pager's first count already includes every
        // tutorial page. Only the web page is added later.
        viewPager.setAdapter(tutorialAdapter);

        // One-to-one mode tints the back arrow black and uses it in place of the skip button, with
        // the same listener.
        if (oneToOneLogin) {
            Drawable leftArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.android_btn_backwhite_n, null);
            leftArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

            ImageView skipIcon = (ImageView) findViewById(R.id.tutorialBackButton);
            skipIcon.setOnClickListener(skipClickListener);
            skipIcon.setImageDrawable(leftArrow);
            skipIcon.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tutorialSkipBtn).setOnClickListener(skipClickListener);
        }
        hideSkipButton();

        indicatorLayout = (LinearLayout) findViewById(R.id.bc_view_indicator);
        updateIndicatorMargin();

        // The listener goes to the adapter, which was given the pager above. Dots are built for
        // the initial page count; the first selection itself is fired in onResume.
        currentPage = 0;
        tutorialAdapter.addOnPageChangeListener(pageChangeListener);
        updateIndicators(tutorialAdapter.getCount());
        setupLoginPanel();

        View gestureView = findViewById(R.id.tutorialGestureView);
        gestureView.setOnTouchListener(new TutorialGestureListener());

        // Checked again in onUserInfoUpdated whenever the account's user info changes.
        CountryPickerActivity.checkCountry(this, activitySupport);

        firstResume = true;
        pendingInitialPage = true;

        // Paired with unregisterListener in onDestroy.
        AccountManager.addAccountListener(this);

        // Kept invisible until onContentLoaded appends the web page.
        if (webContainer != null) {
            webContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Sends LEAVE with the stay time so far unless reaching the web page already sent it. The
        // one-to-one player is released only after super.onDestroy. Finally the interstitial
        // preloaded for this tutorial is shown.
        stayDuration = System.currentTimeMillis() - startTime;
        reportLeaveEvent();
        AccountManager.removeAccountListener(this);

        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        activitySupport.onDestroy();

        super.onDestroy();
        if (oneToOneLogin) {
            releaseVideo();
        }
        InterstitialHelper.showInterstitial(Usage.PRELOAD_INTERSTITIAL_OPENING_TUTORIAL);
    }

    @Override
    public void onPause() {
        Globals.getInstance().setCurrentPage("openingTutorial");
        // Auto-scroll is cancelled so it cannot fire while paused; onResume schedules it again. In
        // one-to-one mode exactly one of onPause and onStop pauses the video, depending on whether
        // the SDK level is at or below API 23.
        cancelAutoScroll();
        this.activitySupport.onPause();

        super.onPause();
        if (oneToOneLogin && PlayerUtil.SDK_INT <= Build.VERSION_CODES.M) {
            pauseVideoOnStop();
        }
    }

    @Override
    public void onResume() {
        this.activitySupport.onResume();

        super.onResume();
        Globals.getInstance().setCurrentPage(null);

        // Fires the first selection by hand so dots, analytics, video and auto-scroll start. Since
        // scheduleAutoScroll removes pending runs first, the scheduling just below cannot queue
        // the task twice.
        if (pendingInitialPage) {
            pageChangeListener.onPageSelected(0);
            pendingInitialPage = false;
        }

        TutorialContentFragment fragment = (TutorialContentFragment) tutorialAdapter.getItem(currentPage);

        // Later resumes restart auto-scroll only for a page before the auto-scroll cutoff (the
        // last page, or the last two with the web page appended) whose tutorial is not a video.
        if (currentPage < tutorialAdapter.getCount() - (contentReady ? 2 : 1) && fragment.getTutorial() != null && !fragment.getTutorial().isVideo ) {
            scheduleAutoScroll();
        }

        // Skipped on the first resume because onPageSelected(0) above has already reported the
        // page. SHOW is still limited by guid on later reports.
        if (!firstResume) {
            reportTutorialShown();
        }
        firstResume = false;
    }

    @Override
    public void onCleanup() {

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onUserInfoUpdated(final UserInfo userInfo) {
        CountryPickerActivity.checkCountry(this, activitySupport);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.activitySupport.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.activitySupport.onStart();
    }

    public boolean hasReachedLastPage() {
        return reachedLastPage;
    }

    @Override
    public boolean isTaskRoot() {
        // handleBack relies on this delegated check to send one-to-one users who are at the root
        // of the task to the launcher.
        return this.activitySupport.isTaskRoot();
    }

    @Override
    public void onStop() {
        this.activitySupport.onStop();
        super.onStop();
        if (oneToOneLogin && PlayerUtil.SDK_INT > Build.VERSION_CODES.M) {
            pauseVideoOnStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.activitySupport.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWebContentLoaded(String url) {
        // Fetches web content only when it is wanted and nothing real is loaded yet (an empty URL
        // or about:blank). The config loads asynchronously, then the store URL for this tutorial
        // type is built and loaded. In every other case only the interstitial preload runs.
        if (shouldLoadWebContent() && (TextUtils.isEmpty(url) || url.equals("about:blank"))) {
            loadUrlTask = Futures2.addCallback(
                    iapconfig.IapConfigLoader.getInstance().fetchAsync(),
                    new AsyncCallback<String>() {
                        @Override
                        public void onSuccess(@Nullable String webKey) {
                            // The URL passes through UrlBuilder before loading. A null or empty
                            // store URL leaves the page unloaded, so contentReady never becomes
                            // true and the tutorial behaves as image pages only.
                            webUrl = IAPWebStoreHelper.getStoreUrl(getTutorialKeyName());
                            if (!TextUtils.isEmpty(webUrl)) {
                                com.pf.common.utility.UrlBuilder urlBuilder = new com.pf.common.utility.UrlBuilder(webUrl);
                                webUrl = urlBuilder.build();
                            }
                            if (!TextUtils.isEmpty(webUrl)) {
                                loadWebPage();
                            }
                        }
                    }
            );
        } else {
            preloadInterstitial();
        }
    }

    public final void loadTestConfig() {
        // With the DEFAULT test setting the app version decides. Any other setting forces the
        // answer, upgraded only for UPGRADED_USER.
        if (TestConfigHelper.getInstance().getOpeningTutorial() == TestConfigHelper.OpeningTutorial.DEFAULT) {
            isUpgradedUser = AppVersionUtil.isUpgradeUser();
        } else {
            isUpgradedUser = TestConfigHelper.getInstance().getOpeningTutorial() == TestConfigHelper.OpeningTutorial.UPGRADED_USER;
        }
    }

    @Override
    public void onWebEvent(String oid, String eid, Model payload) {
        // action_skip from the page works like the skip button. Every other event goes to the
        // parent.
        if ("action_skip".equals(eid)) {
            handleSkip();
        } else {
            super.onWebEvent(oid, eid, payload);
        }
        // After any event, the first time webPageReady is true the web page is appended, the page
        // is told auto-swipe is off, and the interstitial is preloaded. contentReady stops this
        // from running twice.
        if (webPageReady && !contentReady) {
            onContentLoaded();
            sendAutoSwipeEvent(false);
            preloadInterstitial();
        }
    }

    /**
     * Web content is added only outside the China store, outside one-to-one mode, and for users
     * who are not subscribed.
     */
    public final boolean shouldLoadWebContent() {
        return !StoreProvider.CURRENT.isChina() && !oneToOneLogin && !IAPInfo.getInstance().isSubscribed();
    }

    /**
     * Does nothing in one-to-one mode. In the China store or when signed in it ends the tutorial
     * at once. Signed-out users elsewhere confirm through a dialog whose back button only closes
     * it.
     */
    public final void handleSkip() {
        if (oneToOneLogin) {
            return;
        }

        new LoginEventTracker("skip");

        if (StoreProvider.CURRENT.isChina() || !TextUtils.isEmpty(AccountManager.accountToken())) {
            finishTutorial(true);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tutorial_dialog_skip_login)
                    .setMessage(R.string.tutorial_dialog_skip_login_description)
                    .setPositiveButton(R.string.tutorial_dialog_skip, (dialog, which) -> onSkipDialogConfirm(dialog, which))
                    .setNegativeButton(R.string.tutorial_back, null)
                    .show();
        }
    }

    private void onSkipDialogConfirm(final DialogInterface dialog, final int which) {
        finishTutorial(true);
    }

    public final void proceedToNextStep() {
        finishTutorial(false);
    }

    /**
     * Skip and continue share this path; only continue logs GET_STARTED. If the web page is loaded
     * and the user is not on it, the pager jumps there and nothing else happens. Otherwise a
     * pending action URL wins, and if launching it throws the flow falls through to goToLauncher.
     */
    public final void finishTutorial(final boolean skipTutorial) {
        if (!skipTutorial) {
            new YMKOpeningTutorialEvent.EventBuilder(YMKOpeningTutorialEvent.Operation.GET_STARTED)
                    .setGuid(getCurrentTutorialId())
                    .setUpgradeUser(isUpgradedUser())
                    .send();

        }

        if (skipToLastPageIfNeeded()) return;

        String actionUrl = actionHelper.getActionUrl();
        if (!StringUtils2.isEmpty(actionUrl)) {
            try {
                ActionUrlHelper.startActivityByActionUrl(actionUrl, this, new Intent(), false);
                finish();
                return;
            } catch (Throwable t) {
                Log.e("OpeningTutorialActivity", "ActionUrlHelper.startActivityByActionUrl failed", t);
            }
        }

        goToLauncher();
    }

    public final boolean skipToLastPageIfNeeded() {
        // True only when web content was appended and the pager is not on the final page. Example:
        // a count of 5 with the current item at 1 jumps to item 4.
        if (contentReady && viewPager.getCurrentItem() < tutorialAdapter.getCount() - 1) {
            viewPager.setCurrentItem(tutorialAdapter.getCount() - 1);
            return true;
        }

        return false;
    }

    public final void goToLauncher() {
        Intent intent;

        // The checks run in priority order. First, from-splash users who should see the
        // promote-subscription screen and have neither skip flag set get that screen, handed to
        // InterstitialHelper.handleIntent. Next, non-upgraded users who never reached the web
        // page, are online and are outside China get the reload store page instead. Everyone else
        // goes to the launcher with both skip flags passed on.
        if (fromSplash && BannerUtils.shouldShowPromoteSubscribe() && !skipPromoForNewUser && !skipPromoForChurnUser) {
            intent = new Intent(getApplicationContext(), PromoteSubscribeActivity.class);
            intent.putExtra("is_from_splash", true);
            InterstitialHelper.handleIntent(this, intent, Usage.SHOW_INTERSTITIAL_PAGE);

            finish();
        } else if (!isUpgradedUser() && !reachedLastPage && NetworkState.isConnected() && !StoreProvider.CURRENT.isChina()) {
            openReloadPage();
            return;
        } else {
            intent = new Intent(getApplicationContext(), LauncherActivity.class);
            intent.putExtra("skip_promote_subscription_for_new_user", skipPromoForNewUser);
            intent.putExtra("skip_promote_subscription_for_churn_user", skipPromoForChurnUser);

            overridePendingTransition(R.anim.bc_fade_in, R.anim.bc_fade_out);
        }

        startActivity(intent);
        finish();
    }

    private void onGetStartClicked(View view) {
        proceedToNextStep();
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onTutorialFinishedHook() {
        // Reaching the end is tracked only when the web page was ready and the user actually
        // reached it.
        if (webPageReady && reachedLastPage) {
            IapTracker.onTutorialReachedEnd();
        }
    }

    public final boolean isSimplifiedLogin() {
        // True for upgraded users, signed-in users, and new users on lite China builds. It selects
        // the single-button login panel and the smaller dot margin.
        return isAccountPackageReady() || isUpgradedUser() || AccountManager.accountToken() != null;
    }

    public final boolean isAccountPackageReady() {
        // Requires a lite China build and a non-upgraded user. Since isSimplifiedLogin also
        // accepts any upgraded user, every lite China build ends up with the simplified panel.
        return PackageUtils.isLiteBuild()
                && PackageUtils.isChinaBuild()
                && !isUpgradedUser();
    }

    public final String getTutorialKeyName() {
        // Also chooses the web store URL in onWebContentLoaded and the tracking source name in
        // onContentLoaded.
        return isUpgradedUser() ?
                "tutorial_upgrade" : "tutorial_new";
    }

    public final boolean isUpgradedUser() {
        return isUpgradedUser;
    }

    /**
     * Only hides the button, and only in one-to-one mode; nothing here shows it again.
     * onActivityResult calls it again after results it does not route.
     */
    public final void hideSkipButton() {
        View skipButton = findViewById(R.id.tutorialSkipBtn);
        if (oneToOneLogin) {
            skipButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void setupLoginPanel() {
        // Layouts without a login panel skip all login wiring.
        final View bcLoginPanel = findViewById(R.id.bc_login_panel);
        if (bcLoginPanel == null) {
            return;
        }

        final View weiboLoginPanel = findViewById(R.id.bc_weibo_login_panel);
        final View emailLogin = findViewById(R.id.bc_email_login);
        final View fbLoginPanel = findViewById(R.id.bc_fb_login_panel);
        final View wechatLoginPanel = findViewById(R.id.bc_wechat_login_panel);
        final PostContentTextView welcomeDescription = (PostContentTextView) findViewById(R.id.welcome_description);

        // Lite China builds hide every provider row and the description here. They always take the
        // simplified branch below as well.
        if (PackageUtils.isLiteBuild() && PackageUtils.isChinaBuild()) {
            weiboLoginPanel.setVisibility(View.GONE);
            emailLogin.setVisibility(View.GONE);
            fbLoginPanel.setVisibility(View.GONE);
            wechatLoginPanel.setVisibility(View.GONE);
            welcomeDescription.setVisibility(View.GONE);
        }

        // The simplified panel shows one button, try-now for upgraded users and get-started
        // otherwise, and hides all provider rows.
        if (isSimplifiedLogin()) {
            if (isUpgradedUser()) {
                View tryNowBtn = bcLoginPanel.findViewById(R.id.tryNowBtn);
                tryNowBtn.setOnClickListener(tryNowClickListener);
                tryNowBtn.setVisibility(View.VISIBLE);
            } else {
                View getStartBtn = bcLoginPanel.findViewById(R.id.getStartBtn);
                getStartBtn.setOnClickListener(getStartClickListener);
                getStartBtn.setVisibility(View.VISIBLE);
            }

            weiboLoginPanel.setVisibility(View.GONE);
            emailLogin.setVisibility(View.GONE);
            fbLoginPanel.setVisibility(View.GONE);
            wechatLoginPanel.setVisibility(View.GONE);
            welcomeDescription.setVisibility(View.GONE);
        } else {
            if (oneToOneLogin) {
                welcomeDescription.setTextColor(getResources().getColor(R.color.call_panel_text_color_black));
                welcomeDescription.setLinkTextColor(getResources().getColor(R.color.call_panel_text_color_black));
            }
            // The region's sign-up format receives the sign-up text and the terms and privacy
            // URLs, each formatted with the locale code, and is rendered from HTML.
            welcomeDescription.setText(Html.fromHtml(String.format(RegionUtils.getSignUpDescriptionFormat(),
                    getResources().getString(R.string.bc_register_desc_sign_up),
                    String.format(DimenUtils.getString(R.string.bc_url_terms_of_service), RegionUtils.getLocaleCode()),
                    String.format(DimenUtils.getString(R.string.bc_url_privacy_policy), RegionUtils.getLocaleCode()))));
            welcomeDescription.setLinkBcSession(false);

            bcLoginPanel.findViewById(R.id.bc_email_login).setOnClickListener(emailLoginListener);
            bcLoginPanel.findViewById(R.id.bc_weibo_login).setOnClickListener(weiboLoginListener);
            bcLoginPanel.findViewById(R.id.bc_weibo_more).setOnClickListener(moreLoginListener);
            bcLoginPanel.findViewById(R.id.bc_wechat_login).setOnClickListener(wechatLoginListener);
            bcLoginPanel.findViewById(R.id.bc_wechat_more).setOnClickListener(moreLoginListener);
            bcLoginPanel.findViewById(R.id.bc_fb_login).setOnClickListener(facebookLoginListener);
            bcLoginPanel.findViewById(R.id.bc_fb_more).setOnClickListener(moreLoginListener);

            final TextView haveAccount = (TextView) bcLoginPanel.findViewById(R.id.bc_have_an_account);
            haveAccount.setVisibility(PackageUtils.isLiteBuild() && PackageUtils.isChinaBuild() ? View.GONE : View.VISIBLE);
            haveAccount.setOnClickListener(loginHereListener);

            if (oneToOneLogin) {
                haveAccount.setTextColor(getResources().getColor(R.color.call_panel_text_color_black));
            }

            // China builds keep the email and wechat rows. Other builds keep the email and fb
            // rows.
            if (PackageUtils.isChinaBuild()) {
                fbLoginPanel.setVisibility(View.GONE);
                weiboLoginPanel.setVisibility(View.GONE);
            } else {
                weiboLoginPanel.setVisibility(View.GONE);
                wechatLoginPanel.setVisibility(View.GONE);
            }
        }
    }

    public final void openReloadPage() {
        // Opens the tutorial reload store page and finishes this screen; goToLauncher returns
        // right after calling it.
        WebStoreLauncher.open(this, IAPWebStoreHelper.getStoreUrl("tutorial_new_reload"));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this one request and result code pair routes onward: one-to-one mode goes through
        // the age and consultation flow, China builds restart the launcher task, and other builds
        // open the complete-register store page. Any other result just reapplies hideSkipButton.
        if (requestCode == 48144 && resultCode == 48256) {
            if (oneToOneLogin) {
                handleOneToOneResult(data, this);
            } else {
                if (PackageUtils.isChinaBuild()) {
                    launchLauncherNewTask();
                } else {
                    WebStoreLauncher.open(this, IAPWebStoreHelper.getStoreUrl("complete_register"));
                    finish();
                }
            }
        } else {
            hideSkipButton();
        }
    }

    @Override
    public boolean handleBack() {
        // Follows finishTutorial's order without logging: jump to the web page first, then any
        // pending action URL, then one-to-one users at the task root go to the launcher.
        // Everything else goes to the parent's back handling.
        if (skipToLastPageIfNeeded()) {
            return false;
        }

        String actionUrl = actionHelper.getActionUrl();
        if (!StringUtils2.isEmpty(actionUrl)) {
            try {
                ActionUrlHelper.startActivityByActionUrl(actionUrl, this, new Intent(), false);
                finish();
                return false;
            } catch (Throwable t) {
                Log.e("OpeningTutorialActivity", "ActionUrlHelper.startActivityByActionUrl failed", t);
            }
        }

        if (oneToOneLogin && isTaskRoot()) {
            goToLauncher();
            return true;
        }
        return super.handleBack();
    }

    public final void handleOneToOneResult(Intent data, Activity activity) {
        // Proceeds only when the result marks the user and the beauty-academy flag is off. The age
        // test is strict: with a minAge of 13, age 12 shows the message, whose dismissal restarts
        // the launcher, and age 13 opens the one-to-one consultation. A missing response, or any
        // other case, restarts the launcher task.
        if (data.getBooleanExtra("isUser", false) && !openBeautyAcademy) {
            DoNetworkManager.logger().getResponse(new PromisedTask.TaskCallback<DoNetworkManager>() {
                @Override
                public void onDone(final DoNetworkManager result) {
                    if (result != null && result.response != null && result.response.misc != null) {
                        int minAge = result.response.misc.minAge;
                        int age = AccountManager.getUserAge(new Date());
                        if (minAge > age) {
                            VideoConsultationUtility.showMessageDialog(activity,
                                    String.format(getString(R.string.min_age_prompt), result.response.misc.minAge), (dialog, which) -> onMinAgeDismissed(dialog, which));
                        } else {
                            new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.ONE_TO_ONE, YMKLauncherEvent.Operation.CLICK).send();
                            YMKOneToOneConsultationEvent.registerPage = YMKOneToOneConsultationEvent.RegisterPage.YES.getValue();
                            Intent intent = new Intent().setComponent(VideoConsultationRoutes.openOneOnOne);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bc_fade_in, R.anim.bc_fade_out);
                            finish();
                        }
                    } else {
                        launchLauncherNewTask();
                    }
                }

                private void onMinAgeDismissed(DialogInterface dialog, int which) {
                    launchLauncherNewTask();
                }
            });
        } else {
            launchLauncherNewTask();
        }
    }

    public final void launchLauncherNewTask() {
        // NEW_TASK together with CLEAR_TASK clears the current task, so the launcher becomes its
        // only activity.
        Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.bc_fade_in, R.anim.bc_fade_out);
        finish();
    }

    public void pauseVideoOnStop() {
        pauseVideo();
    }

    public final void preloadInterstitial() {
        // Runs at most once per activity, whether it is reached from onWebContentLoaded or from
        // onWebEvent. onDestroy later shows the same interstitial usage.
        if (!interstitialPreloaded) {
            interstitialPreloaded = true;
            InterstitialHelper.loadInterstitial(Usage.PRELOAD_INTERSTITIAL_OPENING_TUTORIAL);
            InterstitialHelper.release();
        }
    }
}
