/*
 * Shows a wall of one or two brand cards for video consultations. On each resume it loads the
 * service configuration, the server clock and a brand list together, then turns each card into a
 * Call Now or Remind Me action according to service hours and who is online. Call Now runs a chain
 * of network, app version, age, login, permission and credit checks before it asks for a call id
 * and starts the meeting. Remind Me toggles a reminder registration and confirms the result in a
 * dialog. A rotating customer review, a server-supplied title and an optional intro video fill the
 * rest of the page. Brand impressions are gathered while the page is visible and reported on
 * pause, and subscriptions are collected in disposables so onDestroy can release them.
 */
package elnolin;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;

import appcontext.AppContextProvider;

import com.torletro.beautycircle.controller.activity.MainActivity;
import com.torletro.beautycircle.model.network.NetworkUser;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.torletro.beautycircle.utility.doserver.DoNetworkBA;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand.BrandResult;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand.ExtraInfo;
import com.torletro.beautycircle.utility.doserver.DoNetworkCall;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkMisc;
import com.torletro.beautycircle.utility.doserver.DoNetworkUser;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;

import errors.ErrorHandler;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneCallOtherBAPopupEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneCallingEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationUserActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.OneOnOneRemindService;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import login.LoginFlow;

import preconditions.Preconditions2;

import resultpage.ResultPageHelper;

import toast.ToastHelper;

import app.ui.ActivityHelper;

import utils.ActivityUtils;
import utils.ClickTracker;
import utils.CollectionUtils;
import utils.DimenUtils;
import utils.NumberUtils;
import utils.RegionUtils;
import utils.StringUtils2;

import w.dialogs.AlertDialog;

import widget.ActionSheet;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public class CallingBrandWallFragment2 extends BaseBrandWallFragment {
    private static final String LOG_TAG = "CallingBrandWallFragment";
    /**
     * Argument key read in onCreateView. When it is true, the one-brand layout is inflated and
     * secondaryCard, redDotView and secondaryBrand are never set up, so every later use of them is
     * guarded by onlyDefaultBrand.
     */
    private static final String BUNDLE_ONLY_SHOW_DEFAULT_BRAND = "ONLY_DEFAULT_BRAND";

    /**
     * Subscriptions started in this fragment are added here, except the call-id request in
     * startVideoCall, so that onDestroy can release them all in one dispose call.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean onlyDefaultBrand;
    /**
     * Set at the start of loadBrands and cleared in onBrandsLoaded or on an early return.
     * onRefresh reads it so that a pull during a load stops the spinner and does not start a
     * second load.
     */
    public volatile boolean refreshing;
    /**
     * Gate for reportBrandShown. It is recomputed from the visibility hint on every resume and set
     * by onFirstVisible, so impressions are sent only for a page the user could have seen.
     */
    public volatile boolean hasBeenSeen;
    public UserInfo userInfo;

    /**
     * Decided once in updateCreditOnce; while it is true, refreshCredit skips the user-info query.
     */
    public boolean freeCall;
    /**
     * Spendable balance, the sum of credit and timeLimitCoin. startCallWithCredit compares it with
     * a brand's coin cost.
     */
    public long credits;
    public boolean firstLoad = true;
    /**
     * Both are copied from the service configuration in checkListBrandResult and read by callBrand
     * for the update and age checks. minAge stays 0 until the first successful load.
     */
    public String minimumAppVersion;
    public int minAge;

    /**
     * After applyBrands, defaultBrand is non-null. mainBrand falls back to defaultBrand when the
     * list is empty, and secondaryBrand is filled only in two-brand mode.
     */
    public BrandResult defaultBrand, mainBrand, secondaryBrand;

    /**
     * Server clock minus local clock, in milliseconds. If the server reports 10,000,500 while the
     * device reads 10,000,000, the offset is 500, and updateBrandCards adds it to the local time
     * to estimate the server's current time.
     */
    public long serverTimeOffset;
    public BrandCard mainCard, secondaryCard;

    public View mainPage, introVideoPlayIcon, redDotView;
    public TextView customerReviewText, promptText;

    /**
     * Brand id mapped to whether anyone was online the first time that brand was shown since the
     * last report. reportBrandShown empties it.
     */
    public final Map<String, Boolean> shownBrands = new HashMap<>();
    public ImageView introVideoPreview;

    /**
     * Once this page is visible, loadServerTexts returns early, so later loads cannot bring the
     * main page back.
     */
    public View underagePage;

    public PermissionHint permissionHint = new PermissionHint();

    public final LoginFlow loginFlow = new LoginFlow();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing arguments bundle counts as false, which selects the two-brand layout.
        onlyDefaultBrand = getArguments() != null && getArguments().getBoolean(BUNDLE_ONLY_SHOW_DEFAULT_BRAND);
        View view = onlyDefaultBrand ? inflater.inflate(R.layout.fragment_calling_wall_poc_one_brand, container, false)
                : inflater.inflate(R.layout.fragment_calling_wall_poc_two_brand, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        mainPage = view.findViewById(R.id.mainPage);
        promptText = (TextView) view.findViewById(R.id.prompt);
        customerReviewText = (TextView) view.findViewById(R.id.customerReview);
        // Default reviewer text, shown until fetchCustomerReviews delivers a real review or if
        // that fetch fails.
        customerReviewText.setText(Html.fromHtml(String.format(DimenUtils.getString(R.string.customer_review),
                getString(R.string.default_customer_review))));
        bindBrandCards(view);
        introVideoPreview = (ImageView) view.findViewById(R.id.introVideoPreview);
        introVideoPlayIcon = view.findViewById(R.id.introVideoPlayIcon);
        underagePage = view.findViewById(R.id.underage_page);

        // The intro cover is loaded only when its URL is non-empty, and the play icon is visible
        // only when a video URL also exists. Click listeners are attached only for a non-empty
        // video URL, so a cover without a video stays unclickable.
        disposables.add(DoNetworkManager.fetchManager().toSingle()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(manager -> {
                    if (manager == null || manager.response == null || manager.response.misc == null) {
                        return;
                    }
                    String introVideo = manager.response.misc.introVideo;
                    String introCover = manager.response.misc.introCover;
                    if (!StringUtils2.isEmpty(introCover)) {
                        loadIntroCover(introCover, !StringUtils2.isEmpty(introVideo));
                    }
                    if (!StringUtils2.isEmpty(introVideo)) {
                        introVideoPreview.setOnClickListener(introVideoClickListener);
                        introVideoPlayIcon.setOnClickListener(introVideoClickListener);
                    }
                }, ErrorHandler.DEFAULT));

        return view;
    }

    public final View.OnClickListener introVideoClickListener = this::onIntroVideoClick;
    private void onIntroVideoClick(final View v) {
        new YMKOneToOneConsultationEvent.EventBuilder(
                YMKOneToOneConsultationEvent.Operation.INTRO_VIDEO).send();
        // The preview and play icon are hidden while the action sheet is open; the dismiss
        // callback brings both back.
        introVideoPreview.setVisibility(View.INVISIBLE);
        introVideoPlayIcon.setVisibility(View.INVISIBLE);
        new ActionSheet.Builder(getActivity())
                .setOnDismiss(new Runnable() {
                    @Override
                    public void run() {
                        introVideoPreview.setVisibility(View.VISIBLE);
                        introVideoPlayIcon.setVisibility(View.VISIBLE);
                    }
                }).show();
    }

    public final void loadIntroCover(String introCover, boolean showPlayIcon) {
        // Play icon visibility is set at once, before the image request finishes, so the icon does
        // not wait for the cover.
        introVideoPlayIcon.setVisibility(showPlayIcon ? View.VISIBLE : View.INVISIBLE);
        com.bumptech.glide.Glide.with(this)
                .load(introCover)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Only the delivered drawable is applied; the placeholder callback above
                        // is left empty, so the preview keeps its previous content until the load
                        // completes.
                        introVideoPreview.setImageDrawable(resource);
                    }
                });
    }

    @Override
    public void onFirstVisible() {
        Log.d(LOG_TAG, "Set hasBeenSeen true");
        // Complements the visibility hint read in onResume, so a page first shown after resume
        // still counts as seen.
        hasBeenSeen = true;
    }

    /**
     * Used only by the guest login request in callBrand. After registration it leaves for the
     * launcher if no user id exists or if isBA returns a non-null result; otherwise it
     * reloads the brands. A failed check shows an error dialog whose confirm button also leaves
     * for the launcher.
     */
    public final AccountManager.RegisterCallback registerCallback = new AccountManager.RegisterCallbackAdapter() {
        @Override
        public void onComplete(String token) {
            Long userId = AccountManager.getUserId();
            if (userId == null) {
                exitToLauncher();
                return;
            }
            DoNetworkBA.isBA(userId, false)
                    .done(new PromisedTask.Callback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
                        @Override
                        public void onDone(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                            if ( result != null && result.getResult() != null) {
                                exitToLauncher();
                            } else {
                                loadBrands();
                            }
                        }

                        @Override
                        public void onError(PromisedTask.TaskError error) {
                            DoNetworkManager.logger().error(LOG_TAG, "[onError]isBA:" + error);
                            if ( getActivity() != null) {
                                VideoConsultationUtility.showErrorDialog(getActivity(), (dialog, which) -> exitOnConfirm(dialog, which));
                            }
                        }

                        private void exitOnConfirm(DialogInterface dialog, final int which) {
                            exitToLauncher();
                        }
                    });
        }
    };

    @Override
    public void refreshCredit() {
        Long userId = AccountManager.getUserId();
        // A free-call session never queries credits, and neither does a signed-out user.
        if (userId != null && !freeCall) {
            final String token = AccountManager.accountToken();
            NetworkUser.queryUserInfo(userId, userId, token)
                    .done(new PromisedTask.Callback<UserInfo>() {
                        @Override
                        public void onDone(UserInfo result) {
                            if (result != null) {
                                userInfo = result;
                                AccountManager.saveUserInfo(token, result, false);
                                // The two balances are parsed and added: credit "30" plus
                                // timeLimitCoin "20" gives 50 credits. A null credit object gives
                                // 0.
                                credits = result.credit != null ? NumberUtils.parseLong(result.credit.credit) + NumberUtils.parseLong(result.credit.timeLimitCoin) : 0;
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh listener is attached here, once the view from onCreateView exists. The
        // review stream keeps replacing customerReviewText for as long as it is held in
        // disposables.
        setupRefresh();
        disposables.add(fetchCustomerReviews().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::showCustomerReview, this::onCustomerReviewError));
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Only a false value touches the spinner. A true value just sets the flag, because the swipe
     * gesture has already shown the indicator.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!this.refreshing) {
            SwipeRefreshLayout layout = swipeRefreshLayout;
            if (layout != null) {
                layout.setRefreshing(false);
            }
        }
    }

    public final void setupRefresh() {
        if ( swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.bc_color_main_style, R.color.bc_color_main_style,
                    R.color.bc_color_main_style, R.color.bc_color_main_style);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    public final SwipeRefreshLayout.OnRefreshListener refreshListener = this::onRefresh;
    private void onRefresh() {
        // A pull while a load is running does not start a second load; it only clears the flag and
        // the spinner.
        if (!isRefreshing()) {
            loadBrands();
        } else {
            setRefreshing(false);
        }
    }

    private void showCustomerReview(String reviewer) throws Exception {
        // Each new reviewer is formatted into the same string resource as the default, then faded
        // in from transparent.
        customerReviewText.setText(Html.fromHtml(String.format(DimenUtils.getString(R.string.customer_review), reviewer)));
        fadeInView(customerReviewText);
    }

    private void onCustomerReviewError(Throwable reason) throws Exception {
        Log.e(LOG_TAG, "Something wrong when get customer review.", reason);
        // On failure the text is reset to the default reviewer and is not faded.
        customerReviewText.setText(Html.fromHtml(String.format(DimenUtils.getString(R.string.customer_review),
                getString(R.string.default_customer_review))));
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, this.getClass().getName() + " Lifecycle: onResume");
        super.onResume();
        // Recomputed on each resume so that a page resumed off screen does not report impressions.
        hasBeenSeen = getUserVisibleHint();
        Log.d(LOG_TAG, "getUserVisibleHint in onResume: " + hasBeenSeen);
        // Refreshed from the account store before loadBrands, so callBrand sees a login or logout
        // that happened elsewhere.
        userInfo = AccountManager.getUserInfo();
        // Brands reload on every resume, for example on return from a call, login or settings
        // screen.
        loadBrands();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Impressions gathered since resume are sent, or dropped if the page was never seen, each
        // time the fragment pauses.
        reportBrandShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public final void refreshUi() {
        if ( getActivity() == null) {
            return;
        }

        // Reached only through applyBrands, after checkListBrandResult has rejected a result
        // without a default brand, so defaultBrand is non-null here. updateCreditOnce runs before
        // refreshCredit so that freeCall is settled before refreshCredit decides whether to query
        // credits.
        boolean isDefaultBrandFree = defaultBrand.getCoinCost() == 0;
        updateCreditOnce(isDefaultBrandFree);

        refreshCredit();
        // false means the cards show their live state rather than the greyed-out one used after a
        // failed load.
        loadServerTexts(false);
    }

    public final void updateCreditOnce(boolean isDefaultBrandFree) {
        // Only the first refreshUi of this fragment sets freeCall; nothing in this file sets
        // firstLoad back to true. If the default brand costs 0 coins, or the test config forces
        // free calls, freeCall becomes true and later credit refreshes are skipped.
        if (firstLoad) {
            firstLoad = false;
            long credit = 0;
            if (userInfo != null && userInfo.credit != null) {
                credit = NumberUtils.parseLong(userInfo.credit.credit) + NumberUtils.parseLong(userInfo.credit.timeLimitCoin);
            }
            credits = credit;
            freeCall = isDefaultBrandFree || TestConfigHelper.getInstance().isFreeCallEnabled();
        }
    }

    public final void bindBrandCards(View view) {
        final View mainRemindMePopupPrompt = view.findViewById(R.id.mainRemindMePopupPrompt);
        final View secondaryRemindMePopupPrompt = view.findViewById(R.id.secondaryRemindMePopupPrompt);
        // Both cards share one callback, so an action on either card hides both remind prompts.
        final Runnable onRemindDone = () -> {
            hideViews(mainRemindMePopupPrompt, secondaryRemindMePopupPrompt);
        };
        mainCard = new BrandCard(view.findViewById(R.id.btnElnoLinMain), mainRemindMePopupPrompt, true, onRemindDone);
        if ( !onlyDefaultBrand) {
            secondaryCard = new BrandCard(view.findViewById(R.id.btnElnoLinSecondary), secondaryRemindMePopupPrompt, false, onRemindDone);
            redDotView = view.findViewById(R.id.redDotForPromoting);
            // The red dot is shown unless the stored red-dot time falls on today;
            // saveLastShownTime updates that time for POC brands.
            setRedDotVisible(!DateUtils.isToday(PreferenceHelper.getRedDotShownTime()));
        }
    }

    /**
     * The secondary prompt may be absent from the one-brand layout, which is why only it is
     * null-checked.
     */
    public static void hideViews(View mainPrompt, View secondaryPrompt) {
        mainPrompt.setVisibility(View.GONE);
        if (secondaryPrompt != null) {
            secondaryPrompt.setVisibility(View.GONE);
        }
    }

    public final void setRedDotVisible(boolean isUnReadItem)
    {
        if (redDotView == null)
        {
            return;
        }
        redDotView.setVisibility(isUnReadItem ? View.VISIBLE : View.GONE);
    }

    public final void updateBrandCards(boolean notSupported) {
        // The estimated server time is passed so that service-hour checks follow the server clock
        // rather than the device clock.
        mainCard.setBrandData(mainBrand, defaultBrand, System.currentTimeMillis() + serverTimeOffset);
        mainCard.refresh(notSupported);
        // Recorded after the card is refreshed; recordBrandShown keeps only the first sighting of
        // each brand until the next report.
        recordBrandShown(mainBrand);

        if ( !onlyDefaultBrand) {
            secondaryCard.setBrandData(secondaryBrand, defaultBrand, System.currentTimeMillis() + serverTimeOffset);
            secondaryCard.refresh(notSupported);
            recordBrandShown(secondaryBrand);
        }
    }

    /**
     * Holds the views of one card; isMain chooses between the main and secondary view ids.
     * setBrandData must run before refresh, because refresh reads brand, hasOnline and
     * inServiceHours.
     */
    public class BrandCard {
        public final boolean isMain;

        public final View actionView;
        public final Runnable onRemindDone;
        public final ImageView brandImage;
        public final TextView callNowText;
        public final TextView remindMeText;
        public final TextView serviceHoursText;
        public final View descriptionContainer;
        public final View remindPrompt;
        public final View servicePromptMask;
        public final TextView brandName;

        public BrandResult brand;
        public final ImageView icon;
        public final TextView liveChatLink;

        public boolean hasOnline;
        public boolean inServiceHours;

        public final void saveLastShownTime() {
            // Only POC brands move the red-dot time, so the dot in bindBrandCards stays hidden for
            // the rest of that day.
            if (this.brand != null && this.brand.getExtraInfo() != null && this.brand.getExtraInfo().isPocBrand()) {
                PreferenceHelper.setRedDotShownTime(System.currentTimeMillis());
            }
        }

        public final void finishAction(boolean saveLastShowTime) {
            if ( saveLastShowTime) {
                // true marks the remind prompt as already shown, so showRemindMe never shows it
                // again. Both paths hide the prompts through onRemindDone.
                PreferenceHelper.setRemindPromptShown(true);
            }
            this.onRemindDone.run();
        }

        public BrandCard(View action, View remindPrompt, Boolean isMain, Runnable onRemindDone) {
            this.actionView = action;
            this.isMain = isMain;
            this.remindPrompt = remindPrompt;
            this.onRemindDone = onRemindDone;

            if ( isMain) {
                this.brandImage = (ImageView) action.findViewById(R.id.mainBrandImage);
                this.callNowText = (TextView) action.findViewById(R.id.mainCallNow);
                this.remindMeText = (TextView) action.findViewById(R.id.mainRemindMe);
                this.servicePromptMask = action.findViewById(R.id.mainServicePromptMask);
                this.descriptionContainer = action.findViewById(R.id.mainDescriptionContainer);
                this.brandName = (TextView) action.findViewById(R.id.mainBrandName);
                this.icon = (ImageView) action.findViewById(R.id.mainIcon);
                this.serviceHoursText = (TextView) action.findViewById(R.id.mainServiceHours);
                this.liveChatLink = (TextView) action.findViewById(R.id.mainLiveChatLink);
            } else {
                this.brandImage = (ImageView) action.findViewById(R.id.secondaryBrandImage);
                this.callNowText = (TextView) action.findViewById(R.id.secondaryCallNow);
                this.remindMeText = (TextView) action.findViewById(R.id.secondaryRemindMe);
                this.servicePromptMask = action.findViewById(R.id.secondaryServicePromptMask);
                this.descriptionContainer = action.findViewById(R.id.secondaryDescriptionContainer);
                this.brandName = (TextView) action.findViewById(R.id.secondaryBrandName);
                this.icon = (ImageView) action.findViewById(R.id.secondaryIcon);
                this.serviceHoursText = (TextView) action.findViewById(R.id.secondaryServiceHours);
                this.liveChatLink = (TextView) action.findViewById(R.id.secondaryLiveChatLink);
            }
        }

        /**
         * The card counts as online if its own brand or the active brand has someone online. A
         * brand with 0 online beside a default brand with 2 still gets Call Now, and
         * CallNowListener then offers the default brand instead. A null brand or active brand
         * clears both flags.
         */
        public void setBrandData(BrandResult brand, BrandResult activeBrand, long deltaTime) {
            this.brand = brand;
            if ( this.brand == null || activeBrand == null) {
                this.inServiceHours = false;
                this.hasOnline = false;
                return;
            }
            this.hasOnline = this.brand.getOnlineCount() > 0 || activeBrand.getOnlineCount() > 0;
            this.inServiceHours = VideoConsultationUtility.isInServiceHours(this.brand.getServiceTime(), deltaTime);
        }

        private void onRemindClick() {
            saveLastShownTime();
            finishAction(true);
        }

        public final void refresh(boolean notSupported) {
            // A missing brand or a not-supported load skips all data binding and falls through to
            // a disabled Call Now.
            if (brand != null && !notSupported) {
                brandName.setText(brand.getBrandInfo().getName());

                if (brand.getExtraInfo() != null) {
                    if (onlyDefaultBrand) {
                        // The one-brand and two-brand layouts use separate images; an empty URL
                        // hides the image view instead of leaving an old picture.
                        if (TextUtils.isEmpty(brand.getExtraInfo().getOneBrandImage())) {
                            brandImage.setVisibility(View.INVISIBLE);
                        } else {
                            brandImage.setImageURI(Uri.parse(brand.getExtraInfo().getOneBrandImage()));
                            brandImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (TextUtils.isEmpty(brand.getExtraInfo().getTwoBrandImage())) {
                            brandImage.setVisibility(View.INVISIBLE);
                        } else {
                            brandImage.setImageURI(Uri.parse(brand.getExtraInfo().getTwoBrandImage()));
                            brandImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Call Now needs both service hours and someone online; failing either shows
                // Remind Me.
                if (inServiceHours && hasOnline) {
                    showCallNow(false);
                } else {
                    showRemindMe();
                }
                return;
            }
            // In this disabled state the brand may be null, and then CallNowListener returns
            // without acting, so clicks do nothing.
            showCallNow(true);
        }

        public final void showCallNow(boolean disabled) {
            icon.setImageResource(R.drawable.ico_1on1_phone_white_m);
            servicePromptMask.setVisibility(View.GONE);
            callNowText.setVisibility(View.VISIBLE);
            remindMeText.setVisibility(View.GONE);
            // CardClickListener runs the pre-action before the real listener, so the red-dot time
            // is saved before any call flow starts.
            actionView.setOnClickListener(new CardClickListener(new CallingBrandWallFragment2.CallNowListener(brand), () -> saveLastShownTime()));
            String bid = brand != null && brand.getExtraInfo() != null && brand.getExtraInfo().isPocBrand()
                    ? brand.getExtraInfo().getPocBrandId() : "";
            // A POC brand takes its theme colour from its POC id, while other brands pass an empty
            // id. The disabled case always uses the disabled background.
            descriptionContainer.setBackgroundColor(disabled
                    ? getResources().getColor(R.color.call_btn_disable_background)
                    : VideoConsultationUtility.POCBrand.from(bid).getThemeColor());
            // Hides both remind prompts without marking them as shown, so a later Remind Me state
            // can still show them.
            finishAction(false);
        }

        public final void showRemindMe() {
            String brandId = String.valueOf(brand.getBrandId());
            // Read once to style the card; RemindMeListener reads the registration again at click
            // time.
            boolean isRegistered = OneOnOneRemindService.isRegistered(brandId);
            actionView.setOnClickListener(new CardClickListener(new CallingBrandWallFragment2.RemindMeListener(brandId), () -> onRemindClick()));
            servicePromptMask.setVisibility(View.VISIBLE);

            // The service-hours string is split on comma-space and its first two parts are
            // rejoined with a line break: "Mon-Fri 10-18, Sat 10-14" becomes "Mon-Fri 10-18," then
            // "Sat 10-14" on the next line. Any parts after the second are not shown.
            String[] serviceHours = brand.getServiceHours().split(", ");
            String formattedServiceHours = serviceHours.length > 1 ? serviceHours[0] + ",\n" + serviceHours[1] : serviceHours[0];
            String bid = null;
            // A missing extra info leaves bid null, and POCBrand.from receives that null.
            try {
                bid = brand.getExtraInfo().getPocBrandId();
            } catch (Throwable ignored) { }
            VideoConsultationUtility.POCBrand pocBrand = VideoConsultationUtility.POCBrand.from(bid);
            serviceHoursText.setText(onlyDefaultBrand ? pocBrand.formatServiceHours(formattedServiceHours) :
                    pocBrand.formatServiceHoursWithBrand(formattedServiceHours, brand.getBrandInfo().getName()));

            updateLiveChatLink();

            callNowText.setVisibility(View.GONE);
            remindMeText.setVisibility(View.VISIBLE);
            // A registered reminder shows the disabled colour with a check icon; an unregistered
            // one shows the bell on the submit colour.
            if (isRegistered) {
                descriptionContainer.setBackgroundColor(getResources().getColor(R.color.call_btn_disable_background));
                icon.setImageResource(R.drawable.ico_1on1_v_white_s);
            } else {
                descriptionContainer.setBackgroundColor(getResources().getColor(R.color.rating_submit));
                icon.setImageResource(R.drawable.ico_1on1_bell_white_m);
            }

            // The prompt appears only for an unregistered reminder, only until it has been marked
            // shown, and only on the single card or the secondary card. In the two-brand layout
            // the main card never shows it.
            if (!isRegistered && !PreferenceHelper.isRemindPromptShown() && (onlyDefaultBrand || !isMain)) {
                remindPrompt.setVisibility(View.VISIBLE);
            }
        }

        public final void updateLiveChatLink() {
            final Activity activity = getActivity();
            // The link appears only for POC brands that have a live chat URL while the fragment is
            // attached; in every other case it is hidden so a reused card does not keep a stale
            // link.
            if (brand.getExtraInfo() != null && brand.getExtraInfo().isPocBrand()
                    && !TextUtils.isEmpty(brand.getExtraInfo().getLiveChatUrl()) && activity != null) {
                liveChatLink.setVisibility(View.VISIBLE);
                liveChatLink.setOnClickListener(ActivityUtils.guardClick(ActivityUtils.of(activity), v -> openLiveChat(activity, v)));
            } else {
                liveChatLink.setVisibility(View.GONE);
            }
        }

        private void openLiveChat(Activity activity, View v) {
            new YMKOneToOneConsultationEvent.EventBuilder(
                    YMKOneToOneConsultationEvent.Operation.EL_WEB_MESSAGE).send();
            String url = brand.getExtraInfo().getLiveChatUrl();

            // Passed to the web viewer as its back target, with the NO_SHOW_POU flag set, so
            // leaving the chat goes to the consultation user screen.
            Intent backTargetIntent = new Intent(
                    AppContextProvider.getContext(), VideoConsultationUserActivity.class);
            backTargetIntent.putExtra("NO_SHOW_POU", true);

            Intent intent = new Intent(activity, WebViewerExActivity.class);
            intent.putExtra("RedirectUrl", url);
            intent.putExtra("Title", AppContextProvider.getContext().getResources().
                    getString(R.string.el_live_chat_title));
            intent.putExtra(AppContextProvider.getContext().getResources().
                    getString(R.string.BACK_TARGET_INTENT), backTargetIntent);
            activity.startActivity(intent);
        }

        /**
         * Runs a bookkeeping pre-action and then the real click handler, in that fixed order.
         */
        public class CardClickListener implements View.OnClickListener {
            public final Runnable preAction;
            public final View.OnClickListener listener;

            public CardClickListener(View.OnClickListener onClickListener, Runnable runnable) {
                this.preAction = runnable;
                this.listener = onClickListener;
            }

            @Override
            public void onClick(View v) {
                this.preAction.run();
                this.listener.onClick(v);
            }
        }
    }

    public final void loadServerTexts(boolean notSupported) {
        // Skipped once the underage page is shown, so a late response cannot make the main page
        // visible again.
        if (getActivity() == null
                || underagePage.getVisibility() == View.VISIBLE) {
            return;
        }

        // Both title keys are requested for the current region; getCallPageTitle picks one.
        // notSupported is carried to showMainPage and on to updateBrandCards.
        disposables.add(DoNetworkMisc.getServerTexts(Arrays.asList(
                DoNetworkMisc.KeyOfServerTexts.CALL_PAGE_TITLE, DoNetworkMisc.KeyOfServerTexts.CALL_PAGE_RT_TITLE),
                RegionUtils.getRegion())
                .toSingle()
                .map(CallingBrandWallFragment2::getCallPageTitle)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> showMainPage(notSupported))
                .subscribe(this::showServerTitle, this::showDefaultPrompt));
    }

    private void showMainPage(boolean notSupported) throws Exception {
        mainPage.setVisibility(View.VISIBLE);
        updateBrandCards(notSupported);
    }

    public static String getCallPageTitle(DoNetworkMisc.ServerTexts serverTexts) throws Exception {
        // Prefers the second text when it is non-empty and falls back to the first. For texts
        // ["Welcome", ""] it returns "Welcome". An empty list, or two empty texts, throws, which
        // routes to showDefaultPrompt.
        if (serverTexts == null || CollectionUtils.isEmpty(serverTexts.getTexts())) {
            throw new IllegalArgumentException("theCallPageTitleFromServer is empty");
        } else if (serverTexts.getTexts().size() > 1 && !TextUtils.isEmpty(serverTexts.getTexts().get(1).getText())) {
            return serverTexts.getTexts().get(1).getText();
        } else if (!TextUtils.isEmpty(serverTexts.getTexts().get(0).getText())) {
            return serverTexts.getTexts().get(0).getText();
        } else {
            throw new IllegalArgumentException("theCallPageTitleFromServer is empty");
        }
    }

    private void showServerTitle(String theCallPageTitleFromServer) throws Exception {
        Log.d(LOG_TAG, "theCallPageTitleFromServer: " + theCallPageTitleFromServer);
        promptText.setText(Html.fromHtml(theCallPageTitleFromServer));
    }

    private void showDefaultPrompt(Throwable reason) throws Exception {
        Log.e(LOG_TAG, "Something wrong when getServerText", reason);
        // When the server gives no usable title, the bundled prompt is used.
        promptText.setText(Html.fromHtml(DimenUtils.getString(R.string.video_chat_free_prompt_bold)));
    }

    public static void fadeInView(final View view) {
        // Animates alpha from 0 to 1 over 1000 ms; the view snaps to transparent on the first
        // update.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewAlpha(view, animation);
            }
        });
        valueAnimator.setTarget(view);
        valueAnimator.start();
    }

    public static void setViewAlpha(View view, ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        view.setAlpha(value);
    }

    public static void showNotSupportedDialog(final Activity activity) {
        // No dialog is built for a finishing or destroyed activity. Its only button dismisses the
        // dialog, opens the launcher and finishes the activity.
        if (ActivityUtils.of(activity).isAlive()) {
            new AlertDialog.Builder(activity)
                    .noTitle()
                    .message(R.string.not_support_video_consultation)
                    .positiveButton(R.string.dialog_Ok, (dialog, which) -> dismissAndExit(activity, dialog, which))
                    .show();
        }
    }

    public static void dismissAndExit(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityHelper.openLauncher(activity);
        activity.finish();
    }

    /**
     * Bound to one card's brand at refresh time, with three outcomes: someone online for the brand
     * starts a call to it; otherwise someone online for the default brand leads to a confirm
     * dialog offering that brand; otherwise an information dialog. Each outcome first logs a Call
     * Now event with the online flag.
     */
    public class CallNowListener implements View.OnClickListener {
        public final BrandResult brand;

        public CallNowListener(BrandResult brand) {
            this.brand = brand;
        }

        @Override
        public void onClick(final View v) {
            final Activity activity = getActivity();
            if (activity == null || brand == null
                    || defaultBrand == null) {
                return;
            }

            if (brand.getOnlineCount() > 0) { // CallNow active brand
                new YMKOneToOneConsultationEvent.EventBuilder(
                        YMKOneToOneConsultationEvent.Operation.CALL_NOW)
                        .online(true).brandId(String.valueOf(brand.getBrandId())).send();
                callBrand(activity, brand, false);
            } else if (defaultBrand.getOnlineCount() > 0) { // CallNow default brand
                new YMKOneToOneConsultationEvent.EventBuilder(
                        YMKOneToOneConsultationEvent.Operation.CALL_NOW)
                        .online(false).brandId(String.valueOf(brand.getBrandId())).send();
                new YMKOneToOneCallOtherBAPopupEvent.EventBuilder(
                        YMKOneToOneCallOtherBAPopupEvent.Operation.SHOW)
                        .brandId(String.valueOf(brand.getBrandId())).send();
                // The dialog cannot be cancelled. Later closes it without acting, and Call Now
                // goes to callNowAfterConfirm.
                new AlertDialog.Builder(getActivity())
                        .noTitle()
                        .messageText(Html.fromHtml(String.format(DimenUtils.getString(R.string.check_if_need_call_default_brand), brand.getBrandInfo().getName())))
                        .positiveButton(R.string.call_now, (dialog, which) -> callNowAfterConfirm(dialog, which))
                        .negativeButton(R.string.later, null)
                        .cancelable(false)
                        .show();
            } else {  // Nobody online
                new YMKOneToOneConsultationEvent.EventBuilder(
                        YMKOneToOneConsultationEvent.Operation.CALL_NOW)
                        .online(false).brandId(String.valueOf(brand.getBrandId())).send();
                new AlertDialog.Builder(activity)
                        .noTitle()
                        .messageText(Html.fromHtml(String.format(DimenUtils.getString(R.string.no_beauty_advisors_are_available_now_from_the_specific_brand), brand.getBrandInfo().getName())))
                        .positiveButton(R.string.dialog_Ok, null)
                        .cancelable(false)
                        .show();
            }
        }

        private void callNowAfterConfirm(DialogInterface dialog, final int which) {
            new YMKOneToOneCallOtherBAPopupEvent.EventBuilder(
                    YMKOneToOneCallOtherBAPopupEvent.Operation.CALL_NOW)
                    .brandId(String.valueOf(brand.getBrandId())).send();
            // The call goes to the default brand, not the card's brand, with isCallActiveBA true.
            // startVideoCall maps that flag to the BA_NO_ONLINE previous page.
            callBrand(getActivity(), defaultBrand, true);
        }
    }

    public class RemindMeListener implements View.OnClickListener {
        public final String brandId;
        // Set while a toggle is pending; cleared when its dialog is confirmed.
        public boolean inProgress;
        public boolean shouldRegister;

        public RemindMeListener(String brandId) {
            this.brandId = brandId;
        }

        @Override
        public void onClick(View v) {
            if (this.inProgress) {
                return;
            }
            // Reads the current registration, lets toggleRemind flip it, checks the outcome in
            // checkRemindResult, then passes the value to onRemindToggled or the error to
            // onRemindError.
            disposables.add(Single.just(OneOnOneRemindService.isRegistered(this.brandId))
                    .flatMap(this::toggleRemind)
                    .filter(this::checkRemindResult)
                    .toSingle(false)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onRemindToggled, this::onRemindError));
        }

        private SingleSource<Boolean> toggleRemind(Boolean isRegistered) throws Exception {
            boolean isOnline = isRegistered;
            // While a toggle is pending, false is wrapped instead of calling the service;
            // checkRemindResult then returns false and onRemindToggled reports it.
            if (this.inProgress) {
                return Single.just(false);
            }

            this.inProgress = true;
            // The target is the opposite of the current state: registered leads to unregister,
            // unregistered leads to register.
            this.shouldRegister = !isOnline;
            if (this.shouldRegister) {
                ClickTracker.get().track("BA1on1_remind_me_click");
                ClickTracker.setScreen("BA11");
                new YMKOneToOneConsultationEvent.EventBuilder(
                        YMKOneToOneConsultationEvent.Operation.REMIND_ME).brandId(this.brandId).send();
                return OneOnOneRemindService.register(this.brandId);
            } else {
                ClickTracker.get().track("BA1on1_cancel_reminder_click");
                new YMKOneToOneConsultationEvent.EventBuilder(
                        YMKOneToOneConsultationEvent.Operation.CANCEL_REMINDER).brandId(this.brandId).send();
                return OneOnOneRemindService.unregister(this.brandId);
            }

        }

        private boolean checkRemindResult(Boolean isTargetRegistered) throws Exception {
            // For a true value, the stored registration must now equal shouldRegister. A match
            // returns true; a mismatch throws, which ends in onRemindError and its error dialog.
            if (isTargetRegistered) {
                if (this.shouldRegister == OneOnOneRemindService.isRegistered(this.brandId)) {
                    return this.shouldRegister == OneOnOneRemindService.isRegistered(this.brandId);
                } else {
                    throw new IllegalStateException("The action result not meets the expectation.");
                }
            }

            return false;
        }

        private void onRemindToggled(Boolean isTargetRegistered) throws Exception {
            if ( isTargetRegistered) {
                // Cards are rebuilt before the dialog so the bell or check icon already reflects
                // the new state.
                updateBrandCards(false);
                // The dialog shows the register or unregister message according to shouldRegister.
                // inProgress clears only when OK is pressed, so clicks in the meantime are
                // ignored.
                showRemindDialog(shouldRegister, (dialog, which) -> {
                    inProgress = false;
                });
            } else {
                onRemindError(new IllegalStateException("The action result not meets the expectation."));
            }
        }

        private void onRemindError(Throwable error) throws Exception {
            Log.d(LOG_TAG, "Click Remind Me button fail, throwable: " + error);
            VideoConsultationUtility.showErrorDialog(getActivity(), (dialog, which) -> {
                // The error dialog's confirm also clears inProgress, so the user can try again.
                inProgress = false;
            });
        }
    }

    public void showRemindDialog(boolean isSuccess, DialogInterface.OnClickListener onConfirm) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // A registration gets a titled dialog; an unregistration gets an untitled one with its
            // own message. Both are non-cancelable, so OK is the only way out.
            if (isSuccess) {
                builder.title(R.string.reminded_register_title);
            } else {
                builder.noTitle();
            }

            builder.message(isSuccess ?
                    R.string.reminded_register_prompt :
                    R.string.reminded_unregister_prompt)
                    .positiveButton(R.string.dialog_Ok, onConfirm)
                    .cancelable(false).show();
        }
    }

    public final void recordBrandShown(BrandResult result) {
        // Brands without extra info are not recorded. A repeat of the same id keeps its first
        // online flag: showing brand 7 online and then offline still reports it online.
        if (result != null
                && result.getExtraInfo() != null
                && !shownBrands.containsKey(String.valueOf(result.getBrandId()))) {
            shownBrands.put(String.valueOf(result.getBrandId()), result.getOnlineCount() > 0);
        }
    }

    public final void reportBrandShown() {
        // Entries are sent only when the page was seen, but the map is cleared in either case, so
        // impressions never carry over to the next resume.
        if (hasBeenSeen) {
            for (Map.Entry<String, Boolean> entry: shownBrands.entrySet()) {
                new YMKOneToOneConsultationEvent.EventBuilder(YMKOneToOneConsultationEvent.Operation.BRAND_SHOW)
                        .brandId(entry.getKey()).online(entry.getValue()).send();
            }
        }
        shownBrands.clear();
    }

    public final void loadBrands() {
        // Set before the attach check so every exit path can clear it uniformly.
        setRefreshing(true);

        if ( getActivity() == null) {
            setRefreshing(false);
            return;
        }

        // Without a network no request is made; the spinner is cleared and a dialog explains why.
        boolean consultationAvailable = YMKNetworkAPI.isNetworkAvailable();
        if (!consultationAvailable) {
            setRefreshing(false);
            VideoConsultationUtility.showNoNetworkDialog(getActivity());
        } else {
            // Three requests are combined: the service configuration, the server time and the
            // brand list. checkListBrandResult merges them and may throw; its result goes to
            // applyBrands and any failure to onBrandsError. onBrandsLoaded clears the refreshing
            // state.
            disposables.add(Single.zip(
                    DoNetworkManager.fetchManager().toSingle(),
                    DoNetworkMisc.getServerTime().toSingle(),
                    DoNetworkBrand.listBrands(AccountManager.getLocale(), 0L, 2).toSingle(),
                    (manager, serverTimeResult, result) -> checkListBrandResult(manager, serverTimeResult, result))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(this::onBrandsLoaded)
                    .subscribe(this::applyBrands, this::onBrandsError));
        }
    }

    private void onBrandsLoaded() throws Exception {
        DoNetworkManager.logger().info(LOG_TAG, "initUI listBrands done");
        setRefreshing(false);
    }

    private void applyBrands(DoNetworkBrand.ListBrandResult result) throws Exception {
        // The default brand also serves as the main brand when the list is empty. Otherwise the
        // first two listed brands fill the main and secondary cards.
        defaultBrand = result.getDefaultBrand();
        if (CollectionUtils.isEmpty(result.getBrands())) {
            mainBrand = defaultBrand;
        } else {
            mainBrand = result.getBrands().get(0);
            if ( !onlyDefaultBrand) {
                secondaryBrand = result.getBrands().size() > 1 ? result.getBrands().get(1) : null;
            }
        }
        refreshUi();
    }

    public final void onBrandsError(Throwable error) {
        if ( getActivity() == null) {
            return;
        }

        // Only the not-supported case from checkListBrandResult shows the exit dialog. A missing
        // brand list is logged and retried in the same way as a network failure.
        if (error instanceof IllegalStateException) {
            showNotSupportedDialog(getActivity());
        }

        DoNetworkManager.logger().error(LOG_TAG, "[onError] initUI listBrands: " + error);
        // The title is still loaded, with notSupported true, so the page appears with greyed-out
        // Call Now cards.
        Globals.runOnUiThread(() -> retryLoadTitle());
    }

    private void retryLoadTitle() {
        loadServerTexts(true);
        VideoConsultationUtility.onLoadFailed(getActivity());
    }

    private DoNetworkBrand.ListBrandResult checkListBrandResult
            (DoNetworkManager manager, DoNetworkMisc.ServerTime deltaTime, DoNetworkBrand.ListBrandResult result) throws Exception {
        // The offset is stored before the support check, so it is updated even when the load is
        // rejected.
        serverTimeOffset = deltaTime.getTime() - System.currentTimeMillis();
        // isOneOnOneSupported has already checked response, misc and appVer and found the minimum
        // version non-empty, before the next line reads them.
        if ( !isOneOnOneSupported(manager)) {
            throw new IllegalStateException("1 on 1 not supported");
        }
        minimumAppVersion = manager.response.misc.appVer.minimum;
        minAge = manager.response.misc.minAge;
        // A result without a default brand becomes an IllegalArgumentException, so onBrandsError
        // does not treat it as not supported.
        if (result == null || result.getDefaultBrand() == null) {
            throw new IllegalArgumentException("ListBrandResult is null");
        } else {
            return result;
        }
    }

    public static boolean isOneOnOneSupported(DoNetworkManager result) {
        // All of these are needed: a complete configuration, a non-empty minimum app version,
        // consultation enabled on the server, and ResultPageHelper.isSupported(). Any missing
        // piece counts as not supported.
        return result != null && result.response != null && result.response.misc != null &&
                result.response.misc.appVer != null &&
                !TextUtils.isEmpty(result.response.misc.appVer.minimum) &&
                result.response.enableConsult && ResultPageHelper.isSupported();
    }

    // Rotates through the reviews, one per period.
    public static String pickReview(List<String> reviews, Long periodIndex) throws Exception {
        Log.d(LOG_TAG, "period: " + periodIndex + ", reviewList: " + reviews);
        // The index wraps around the list; with 3 reviews, period 7 picks index 1.
        int pos = (int) (periodIndex % reviews.size());
        return reviews.get(pos);
    }

    public static Observable<Long> addReviews(List<String> reviews, DoNetworkUser.Result result) throws Exception {
        // An empty or missing review list throws, which leaves the default reviewer text in place
        // through onCustomerReviewError.
        if (result == null || CollectionUtils.isEmpty(result.getReviews())) {
            throw new IllegalArgumentException("The customer review is empty.");
        }

        // Fills the list that pickReview later indexes; the lambda in fetchCustomerReviews gives
        // both methods the same list.
        reviews.addAll(result.getReviews());
        return Observable.interval(0L, 5L, TimeUnit.SECONDS);
    }

    public static Observable<String> fetchCustomerReviews() {
        // Each call gets its own list, so two subscriptions never share reviews.
        final List<String> reviews = new ArrayList<>();
        return DoNetworkUser.listCustomerReviews(AccountManager.getLocale())
                .toSingle()
                .flatMapObservable(result -> addReviews(reviews, result))
                .map(period -> pickReview(reviews, period));
    }

    private void onMakeupCamClick(View v) {
        // Reached from the underage page. The camera permission request runs only after the login
        // flow succeeds or is skipped.
        runWithLogin(this::requestCameraPermission);
    }

    private void requestCameraPermission() {
        if (ActivityUtils.isValid(getActivity())) {
            // openCameraSettings is passed for both trailing callbacks, so the camera screen opens
            // through either path.
            permissionHint.checkPrimaryPermissions(getActivity(), PermissionHint.Type.VIDEO_CONSULTATION_CAMERA, CameraCtrl.getRequiredPermissions(),
                    CameraCtrl.getOptionalPermissions(), this::openCameraSettings, this::openCameraSettings);
        }
    }

    private void openCameraSettings() {
        ActivityHelper.openCamera(getActivity());
    }

    private void openSearch(final View v) {
        if (ActivityUtils.isValid(getActivity())) {
            // Opens the launcher on its search tab and closes this activity.
            Intent intent = new Intent(getActivity(), LauncherActivity.class);
            intent.putExtra("TabPage", MainActivity.TabPage.SEARCH);
            startActivity(intent);
            getActivity().finish();
        }
    }

    public final void exitToLauncher() {
        // Does nothing when detached; otherwise it opens the launcher and finishes the host
        // activity.
        if ( getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), LauncherActivity.class));
        getActivity().finish();
    }

    public final void callBrand(@NonNull final Activity activity, final BrandResult brand, final boolean isCallActiveBA) {
        // Checks run in a fixed order: network, required app version, then signed-in or guest
        // handling. Each failure shows its own dialog and stops.
        if ( !YMKNetworkAPI.isNetworkAvailable()) {
            VideoConsultationUtility.showNoNetworkDialog(activity);
        } else if (VideoConsultationUtility.needsAppUpdate(minimumAppVersion)) {
            VideoConsultationUtility.showUpdateDialog(activity, null);
        } else {
            if (userInfo != null) {
                // A signed-in user below minAge is refused; with minAge 18, an age of 16 shows the
                // formatted warning. A user of 18 or more continues to login and permissions and
                // then to the credit check.
                if (AccountManager.getAge(new Date()) < minAge) {
                    String underageWarning = String.format(getString(R.string.min_age_prompt), minAge);
                    VideoConsultationUtility.showMessageDialog(activity, underageWarning, null);
                } else {
                    runWithLogin(() -> requestPermissionsAndCall(brand, isCallActiveBA, activity));
                }
            } else {
                // A guest over the guest call limit is sent to registration, and registerCallback
                // later reloads the brands. A guest within the limit must pass an age check;
                // failing it shows the underage page.
                if ( !VideoConsultationUtility.canCallAsGuest()) {
                    Analytics.logEvent("1to1_call_limit");

                    AccountManager.LoginRequest.Builder builder = new AccountManager.LoginRequest.Builder(getActivity(), registerCallback)
                            .title(getString(R.string.user_main_register_title))
                            .description(getString(R.string.user_main_register_desc));
                    AccountManager.login(builder.build());
                } else {
                    VideoConsultationUtility.showAgeCheckDialog(activity,
                            () -> runWithLogin(() -> requestPermissionsAndCallDefault(brand, isCallActiveBA)),
                            this::showUnderageView);
                }
            }
        }
    }

    public final void runWithLogin(@NonNull Runnable nextAction) {
        // Success and skip both run the next action, while cancel drops it, so a user who cancels
        // login does not start a call.
        loginFlow.start(getActivity(), new CallbackWrapper(getActivity(), new ActivityCallback() {
            @Override
            public void onSuccess() {
                nextAction.run();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSkip() {
                nextAction.run();
            }
        }));
    }

    private void callBrandAfterConfirm(BrandResult brand, boolean isCallActiveBA, DialogInterface confirmDlg, final int which) {
        // The dialog and button arguments are unused; confirming the low-credit dialog starts the
        // call.
        startVideoCall(userInfo, brand, isCallActiveBA);
    }

    private void callBrandDirect(BrandResult brand, boolean isCallActiveBA) {
        startVideoCall(userInfo, brand, isCallActiveBA);
    }

    public final void showUnderageView() {
        // Pull-to-refresh is disabled and the main page replaced. From then on loadServerTexts
        // returns early, so the cards do not return for this view.
        swipeRefreshLayout.setEnabled(false);
        mainPage.setVisibility(View.GONE);
        underagePage.setVisibility(View.VISIBLE);

        View makeupCamBtn = underagePage.findViewById(R.id.launcherMakeupCamBtn);
        if (makeupCamBtn != null) {
            makeupCamBtn.setOnClickListener(v -> onMakeupCamClick(v));
        }

        TextView browseHotTrendBtn = (TextView) underagePage.findViewById(R.id.btn_browse_hot_trend);
        if ( browseHotTrendBtn != null) {
            // A non-breaking space and a greater-than sign are appended to the label through HTML
            // entities.
            browseHotTrendBtn.setText(Html.fromHtml(DimenUtils.getString(R.string.underage_browse_hot_trend_btn) + "&nbsp&gt"));
            browseHotTrendBtn.setOnClickListener(v -> openSearch(v));
        }
    }

    private void requestPermissionsAndCall(BrandResult brand, boolean isCallActiveBA, Activity activity) {
        Runnable callBrandRunner = () -> startCallWithCredit(brand, isCallActiveBA, activity);
        // The same runnable is given for both trailing callbacks, so the call goes on to the
        // credit check through either path.
        permissionHint.checkPrimaryPermissions(getActivity(), PermissionHint.Type.VIDEO_CONSULTATION_DO_NOTHING_WHEN_FAILED, VideoConsultationCameraCtrl
                .getRequiredPermissions(), VideoConsultationCameraCtrl.getOptionalPermissions(), callBrandRunner, callBrandRunner);
    }

    private void requestPermissionsAndCallDefault(BrandResult brand, boolean isCallActiveBA) {
        Runnable callBrandRunner = () -> callBrandDirect(brand, isCallActiveBA);
        permissionHint.checkPrimaryPermissions(getActivity(), PermissionHint.Type.VIDEO_CONSULTATION_DO_NOTHING_WHEN_FAILED, VideoConsultationCameraCtrl
                .getRequiredPermissions(), VideoConsultationCameraCtrl.getOptionalPermissions(), callBrandRunner, callBrandRunner);
    }

    private void startCallWithCredit(BrandResult brand, boolean isCallActiveBA, Activity activity) {
        int coinCosts = brand.getCoinCost();
        // A free brand skips credits entirely. With cost 10, 5 credits show the no-credit dialog;
        // 35 credits allow 3 calls, fewer than 5, so the low-credit dialog asks for confirmation;
        // 50 credits allow 5 calls and start at once.
        if ( coinCosts == 0) {
            startVideoCall(userInfo, brand, isCallActiveBA);
        } else if ( credits < coinCosts) {
            VideoConsultationUtility.showNoCreditDialog(activity, null,null);
        } else {
            long amount = credits / coinCosts;
            if (amount < 5) {
                VideoConsultationUtility.showLowCreditDialog(activity, null, (dialog, which) ->
                        callBrandAfterConfirm(brand, isCallActiveBA, dialog, which),
                        credits, coinCosts);
            } else {
                startVideoCall(userInfo, brand, isCallActiveBA);
            }
        }
    }

    public final void startVideoCall(final UserInfo userInfo, final BrandResult result, final boolean isCallActiveBA) {
        final Activity activity = getActivity();

        if (activity != null) {
            // This request is not added to disposables, so its result can arrive after the view is
            // destroyed; the activity captured above is the one finished later.
            DoNetworkCall.requestCallId().toSingle()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<DoNetworkCall.GetCallIdResponse>() {
                        @Override
                        public void accept(DoNetworkCall.GetCallIdResponse response) throws Exception {
                            // Kept in a static field on the event class so the calling screen can
                            // read which page started the call.
                            YMKOneToOneCallingEvent.previousPage = isCallActiveBA ? YMKOneToOneCallingEvent.PreviousPage.BA_NO_ONLINE.name : YMKOneToOneCallingEvent.PreviousPage.ONE_TO_ONE.name;
                            // A signed-out caller counts as a guest only when the response carries
                            // a guest id other than -1 and a non-empty guest token.
                            boolean isGuest = userInfo == null
                                    && response != null
                                    && response.getGuestId() != -1
                                    && !StringUtils2.isEmpty(response.getGuestToken());
                            // Read as (not guest and no user) or no call id: either case shows a
                            // toast and stops without starting a meeting.
                            if ( !isGuest && userInfo == null || StringUtils2.isEmpty(response.getCallId())) {
                                ToastHelper.show("Something wrong. !isGuest && userInfo == null");
                                return;
                            }

                            ExtraInfo extraInfo = result.getExtraInfo();
                            // Guest calls use the guest id, token and a generic caller name, while
                            // signed-in calls use the account's id, token and display name. A null
                            // brand image URL becomes an empty string, and a coin cost of 0 marks
                            // the meeting as free.
                            MeetingInfo.Builder extraBuilder = new MeetingInfo.Builder()
                                    .callId(response.getCallId())
                                    .guest(isGuest)
                                    .incoming(false)
                                    .userId(isGuest ? response.getGuestId() : Preconditions2.checkNotNull(userInfo).id)
                                    .accountToken(isGuest ? response.getGuestToken() : AccountManager.accountToken())
                                    .displayName(isGuest ? AppContextProvider.getContext().getString(R.string.guest_caller) : Preconditions2.checkNotNull(userInfo).displayName)
                                    .brandId(String.valueOf(result.getBrandId()))
                                    .defaultBrandId(String.valueOf(defaultBrand.getBrandId()))
                                    .status(0)
                                    .brandName(result.getBrandInfo().getName()).brandImageUrl(result.getBrandInfo().getImageUrl() == null ? "" : result.getBrandInfo().getImageUrl())
                                    .free(result.getCoinCost() == 0)
                                    .pocBrandId(extraInfo != null && extraInfo.isPocBrand() ? extraInfo.getPocBrandId() : "")
                                    .liveChatUrl(extraInfo != null && extraInfo.isPocBrand() ? extraInfo.getLiveChatUrl() : "")
                                    .extraEnabled(extraInfo != null ? extraInfo.isEnabled() : false);
                            VideoConsultationUtility.startMeeting(activity, extraBuilder.build(), false);
                            // The hosting activity finishes once the meeting is started, so
                            // returning from the call does not land on this wall.
                            activity.finish();
                        }
                    }, ErrorHandler.DEFAULT);
        }
    }
}
