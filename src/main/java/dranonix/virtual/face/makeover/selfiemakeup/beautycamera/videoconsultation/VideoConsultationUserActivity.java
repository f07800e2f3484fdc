/*
 * Runs the one-on-one video consultation user page. On every resume it reads the cached account.
 * With no account it loads only the brand list. With an account it chains a stats query, a brand
 * query and a called-advisor query into one ConsultationState. That state then drives the title,
 * the tabs and pager, the balance, the rating and the checkout cart. Both load paths open a busy
 * indicator, apply results only while the activity is alive and always close the indicator. Every
 * error dialog, cancel and back tap ends in handleBackPressed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import elnolin.BaseBrandWallFragment;
import elnolin.CallingBrandWallFragment;
import elnolin.CallingBrandWallFragment2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.controller.fragment.AdvisorsFragment;
import com.torletro.beautycircle.model.network.NetworkUser;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.beautycircle.utility.doserver.DoNetworkBA;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkUser;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.common.util.concurrent.FutureCallback;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.StringConverter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.dialogs.PouDialog;

import app.ui.ActivityHelper;

import core.AppContextProvider;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import util.ActivityUtils;
import util.CollectionUtils;
import util.NumberUtils;
import util.ViewGroupUtils;

import w.dialogs.AlertDialog;

/**
 * The header views are looked up once in onCreate and then shared by the load callbacks, the tab
 * listener and the balance refresh. These views must be bound before onResume starts any loading.
 */
public class VideoConsultationUserActivity extends BaseActivity {

    public TextView titleText;
    public View dividerTitle;
    public View divider;
    public TextView userRate;
    public View balanceArea;
    public View ratingScoreArea;
    public View checkoutCartArea;
    public View checkoutCart;
    public View bottomBarShadow;
    public TextView checkoutCartIndicatorText;
    public TextView balanceText;
    public ViewPager userPageViewPager;
    public TabLayout tabLayout;
    /**
     * The adapter keeps this same list object. getCount and getPageTitle read it directly, so
     * clearing and refilling it in setupPager changes the tabs. onTabLayoutChanged looks for the
     * recents title here.
     */
    public final List<String> tabTitles = new ArrayList<>();
    /**
     * Stays null until the first setupPager. While it is null, the busy indicator gets a cancel
     * callback that backs out of the page. Later reloads pass null, so cancelling does not close
     * the page.
     */
    public TabPagerAdapter pageAdapter;
    /**
     * Groups balance, rating, cart and shadow so the no-account path can hide all four in one
     * call.
     */
    public ViewGroupUtils visibilityGroup;
    public View shoppingCartPopupPrompt;
    /**
     * The sum of the account's credit and timeLimitCoin. It is 0 when userInfo or its credit is
     * null.
     */
    public long balance;
    /**
     * applyBrandData calls refreshHeader only when this is true. setBalanceAreaVisible also needs
     * it before it turns the bottom shadow back on.
     */
    public boolean statsReady;
    /**
     * Set in setupUserMode. refreshBalance then keeps the balance area hidden and skips the
     * user-info request.
     */
    public boolean hideBalance;
    /**
     * Reread from AccountManager in onResume and checkBeautyAdvisor, and replaced by
     * refreshBalance. loadAll, the second tab's handler and onTabLayoutChanged read its id without
     * a null check.
     */
    public UserInfo userInfo;
    // set true when the user page needs to be set up again
    public boolean needsUpdate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_consultation_user);
        defaultSetupEnabled = false;

        ImageView backBtn = (ImageView) findViewById(R.id.btnChatMenuBack);
        titleText = (TextView) findViewById(R.id.title);
        dividerTitle = findViewById(R.id.dividerForTitle);
        divider = findViewById(R.id.divider);
        userRate = (TextView) findViewById(R.id.userRate);
        balanceText = (TextView) findViewById(R.id.balance);

        balanceArea = findViewById(R.id.balanceArea);
        balanceArea.setOnClickListener(balanceClickListener);

        ratingScoreArea = findViewById(R.id.ratingScoreArea);
        ratingScoreArea.setOnClickListener(ratingClickListener);

        checkoutCartArea = findViewById(R.id.checkoutCartArea);
        checkoutCart = findViewById(R.id.checkoutCart);

        checkoutCartIndicatorText = (TextView) findViewById(R.id.checkoutCartIndicatorText);

        bottomBarShadow = findViewById(R.id.bottomBarShadow);
        // The ViewGroupUtils group is built after all four member views are found, so
        // hideVisibilityGroup can hide them together later.
        visibilityGroup = ViewGroupUtils.of(balanceArea, ratingScoreArea, checkoutCartArea, bottomBarShadow);

        shoppingCartPopupPrompt = findViewById(R.id.shoppingCartPopupPrompt);

        // The click listeners are field initializers, so they already exist when onCreate attaches
        // them here.
        backBtn.setOnClickListener(backClickListener);
        userPageViewPager = (ViewPager) findViewById(R.id.userPageViewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Set up checkout cart
        setupCheckoutCart();
        // Called last, once every view and the cart widget are set up.
        VideoConsultationUtility.onUserPageCreated();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        // userInfo is refreshed on each resume, so a sign-in done on another screen takes effect
        // here without recreating the activity.
        super.onResume();

        // update UserInfo (balance)
        userInfo = AccountManager.getUserInfo();
        // With no cached user, the legal-age dialog takes priority. Only when no confirmation is
        // needed does the page hide the account-only views and load brands without stats or
        // advisor history.
        if (userInfo == null) {
            if (!VideoConsultationUtility.needsLegalAgeConfirm()) {
                hideVisibilityGroup();
                loadBrandsAndStats();
            } else {
                showLegalAgeDialog(this);
            }
        } else {
            // loadAll needs userInfo to be non-null because it reads userInfo.id straight away,
            // which this branch guarantees.
            loadAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Sends the back event along with the current tab
    @Override
    public boolean handleBackPressed() {
        // super runs first and the event is sent afterwards. The tab name is taken after super has
        // run. The method returns true no matter what super returned.
        super.handleBackPressed();
        new YMKOneToOneConsultationEvent.EventBuilder(YMKOneToOneConsultationEvent.Operation.BACK).setTab(currentTabEventName()).send();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 48144 that comes back with result 48256 starts the advisor check. Every
        // other request or result code is ignored.
        switch (requestCode) {
            case 48144:
                if (resultCode == 48256) {
                    checkBeautyAdvisor();
                }
                break;
        }
    }

    /**
     * Without an account id the page goes straight to the launcher. Otherwise it reloads userInfo
     * and sets needsUpdate, so the next updateFromBrandResult rebuilds the user mode and the
     * pager, then asks the server with isBA.
     */
    public final void checkBeautyAdvisor() {
        Long accountId = AccountManager.getUserId();
        if (accountId == null) {
            goToLauncher();
            return;
        }
        userInfo = AccountManager.getUserInfo();
        needsUpdate = true;
        DoNetworkBA.isBA(accountId, false).done(new PromisedTask.Callback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
            @Override
            public void onDone(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                // The isBA value itself is never read here. Any non-null result that has a
                // non-null inner result leads to the launcher. A null result leaves the user on
                // this page.
                if (result == null || result.getResult() == null) {
                    return;
                }
                goToLauncher();
            }

            @Override
            public void onError(PromisedTask.TaskError error) {
                DoNetworkManager.logger().logError("VideoConsultationUserActivity", "[onError]isBA:" + error);
                // The error dialog's button also calls goToLauncher through retry, so an isBA
                // failure still leaves this page once it is acknowledged.
                VideoConsultationUtility.showErrorDialog(VideoConsultationUserActivity.this, (dialog1, which1) -> retry(dialog1, which1));
            }

            private void retry(DialogInterface dialog, int which) {
                goToLauncher();
            }

        });
    }

    /**
     * finish runs after startActivity, so this page is removed and the launcher takes its place
     * with the slide transition.
     */
    public final void goToLauncher() {
        startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
        overridePendingTransition(R.anim.bc_slide_in_left, R.anim.bc_slide_out_right);
        finish();
    }

    /**
     * Needs a non-null userInfo. Each then stage waits for its server call with get() and returns
     * null on failure. The next stage checks that null, reports it and passes null on.
     */
    public final void loadAll() {
        // With no network, nothing is requested. The dialog's OK button backs out of the page.
        if (!YMKNetworkAPI.isNetworkAvailable()) {
            VideoConsultationUtility.showNoNetworkDialog(this, (dialog, which) -> onNoNetworkOkFromLoad(dialog, which));
            return;
        }

        showBusyIndicator(pageAdapter == null ? di -> onCancelBusyAgain(di) : null);
        DoNetworkManager.logger().logInfo("VideoConsultationUserActivity", "open BusyIndicator");

        // This single state object is captured by every stage and filled bit by bit: stats first,
        // then brand data, then the advisor flag.
        ConsultationState state = new ConsultationState();
        DoNetworkUser.getStats(userInfo.id)
                .then(new PromisedTask<DoNetworkUser.Result<DoNetworkUser.Stats>, Object, DoNetworkBrand.ListBrandResult>() {
                    @Override
                    public DoNetworkBrand.ListBrandResult run(DoNetworkUser.Result<DoNetworkUser.Stats> statsResult) {
                        // A null stats response is stored as null and does not stop the chain.
                        state.setStats(statsResult != null ? statsResult.getResults() : null);
                        try {
                            // The brand query runs only after stats have arrived, and the stage
                            // blocks on get() until the brand result is ready.
                            return DoNetworkBrand.listBrands(AccountManager.getLocale(), 0L, 2).get();
                        } catch (Throwable e) {
                            // A thrown failure is reported through reportError and logged. The
                            // stage then returns null, which the next stage treats as a missing
                            // brand list.
                            reportError(new PromisedTask.TaskError(e));
                            VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationUserActivity", "something wrong when listBrands: " + e);
                        }
                        return null;
                    }
                })
                .then(new PromisedTask<DoNetworkBrand.ListBrandResult, Object, DoNetworkUser.Result<List<DoNetworkUser.BAInfo>>>() {
                    @Override
                    public DoNetworkUser.Result<List<DoNetworkUser.BAInfo>> run(DoNetworkBrand.ListBrandResult listBrandResult) {
                        if (listBrandResult == null) {
                            reportError(new PromisedTask.TaskError().withMessage("listBrandResult is null"));
                            return null;
                        }
                        state.setBrandResult(listBrandResult.getBrand());
                        state.setBrandCount(listBrandResult.getOnlineCount());

                        // Zero or one listed brand counts as single brand. For example, an empty
                        // list gives true, one brand gives true and two brands give false. This
                        // choice decides which brand wall fragment TabPagerAdapter builds.
                        if (CollectionUtils.isEmpty(listBrandResult.getBrands())
                                || listBrandResult.getBrands().size() == 1) {
                            state.setSingleBrand(true);
                        } else {
                            state.setSingleBrand(false);
                        }
                        try {
                            // Asks for the advisors this user has called. Any non-empty list later
                            // gives the page a history tab, a recents tab and the checkout cart.
                            return DoNetworkUser.listCalledBA(userInfo.id, 1, null, false).get();
                        } catch (Throwable e) {
                            reportError(new PromisedTask.TaskError(e));
                            VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationUserActivity", "something wrong when listCalledBA: " + e);
                        }

                        return null;
                    }
                })
                .then(new PromisedTask<DoNetworkUser.Result<List<DoNetworkUser.BAInfo>>, Object, ConsultationState>() {
                    @Override
                    public ConsultationState run(DoNetworkUser.Result<List<DoNetworkUser.BAInfo>> listCalledBAResult) {
                        if (listCalledBAResult == null) {
                            reportError(new PromisedTask.TaskError().withMessage("listCalledBAResult is null"));
                            return null;
                        }
                        // A null results list counts as no advisor, the same as an empty one.
                        state.setHasBeautyAdvisor(!CollectionUtils.isEmpty(listCalledBAResult.getResults()));
                        return state;
                    }
                })
                .done(new PromisedTask.Callback<ConsultationState>() {
                    @Override
                    public void onDone(ConsultationState consultationState) {
                        try {
                            // The alive check keeps a late result from touching views of a
                            // destroyed activity. The finally block hides the busy indicator even
                            // if applying the data throws.
                            if (ActivityUtils.of(VideoConsultationUserActivity.this).isAlive()) {
                                statsReady = true;
                                applyBrandData(consultationState);
                            }
                        } finally {
                            DoNetworkManager.logger().logInfo("VideoConsultationUserActivity", "close BusyIndicator");
                            hideBusyIndicator();
                        }
                    }

                    @Override
                    public void onError(PromisedTask.TaskError error) {
                        try {
                            // An error only shows the fallback dialog while the activity is alive.
                            // Closing the busy indicator is posted to the main thread in every
                            // case.
                            if (ActivityUtils.of(VideoConsultationUserActivity.this).isAlive()) {
                                onBrandFallbackError(error);
                            }
                        } finally {
                            DoNetworkManager.logger().logInfo("VideoConsultationUserActivity", "close BusyIndicator");
                            AppContextProvider.runOnMainThread(() -> closeBusyIndicator());
                        }
                    }

                    private void closeBusyIndicator() {
                        hideBusyIndicator();
                    }

                });
    }

    /**
     * A null brand result shows an error dialog whose OK backs out. Otherwise the pager is set up
     * once, the header is refreshed only when statsReady is set, and the show event for the
     * selected tab is sent after every load.
     */
    public final void applyBrandData(final ConsultationState state) {
        if (state.getBrandResult() == null) {
            VideoConsultationUtility.showErrorDialog(VideoConsultationUserActivity.this, (dialog, which) -> onDialogOk(dialog, which));
            return;
        }
        updateFromBrandResult(state);
        if (statsReady) {
            refreshHeader(state);
        }
        trackTabShow(state);
    }

    /**
     * The no-account load. Only the brand list is requested, so the state's stats stay null and
     * the advisor flag is forced to false in onBrandListResult.
     */
    public final void loadBrandsAndStats() {
        if (!YMKNetworkAPI.isNetworkAvailable()) {
            VideoConsultationUtility.showNoNetworkDialog(this, (dialog, which) -> onNoNetworkOk(dialog, which));
            return;
        }

        // As in loadAll, the busy indicator can back out of the page only before the first pager
        // exists.
        showBusyIndicator(pageAdapter == null ? di -> onCancelBusy(di) : null);
        DoNetworkManager.logger().logInfo("VideoConsultationUserActivity", "open BusyIndicator");

        ConsultationState state = new ConsultationState();

        // The brand result goes to onBrandListResult and a failure goes to handleBrandLoadError.
        // The two arguments 0L and 2 are the same ones loadAll passes.
        DoNetworkBrand.listBrands(AccountManager.getLocale(), 0L, 2)
                .toSingle()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(listBrandResult -> onBrandListResult(state, listBrandResult),
                        error -> handleBrandLoadError(error));
    }

    /**
     * The error itself is not examined. Both the dialog and the hiding of the busy indicator are
     * posted to the main thread, and the finally block makes sure the hide is posted even if
     * posting the dialog throws.
     */
    private void handleBrandLoadError(Throwable e) throws Exception {
        try {
            AppContextProvider.runOnMainThread(() -> showInitErrorDialog());
        } finally {
            DoNetworkManager.logger().logInfo("VideoConsultationUserActivity", "close BusyIndicator");
            AppContextProvider.runOnMainThread(() -> closeBusy());
        }
    }

    public final void updateCheckoutCart(final ConsultationState consultationState) {
        // The cart and its shadow are shown only for users who have called an advisor. A null
        // state hides them.
        if (consultationState != null && consultationState.hasBeautyAdvisor()) {
            checkoutCartArea.setVisibility(View.VISIBLE);
            bottomBarShadow.setVisibility(View.VISIBLE);

            // The extra is removed after it is first used, so later refreshes on the same intent
            // do not replay the prompt animation.
            if (getIntent().getBooleanExtra("INTENT_KEY_CHECK_OUT_CART", false)) {
                getIntent().removeExtra("INTENT_KEY_CHECK_OUT_CART");

                shoppingCartPopupPrompt.setVisibility(View.VISIBLE);
                Animation shoppingCartPromptAni = AnimationUtils.loadAnimation(AppContextProvider.getContext(), R.anim.shopping_cart_prompt);
                shoppingCartPopupPrompt.startAnimation(shoppingCartPromptAni);
            }
        } else {
            checkoutCartArea.setVisibility(View.GONE);
            bottomBarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Runs its body once per needsUpdate. Later loads skip straight past it, so the pager and user
     * mode are built only on the first load or after checkBeautyAdvisor.
     */
    public final void updateFromBrandResult(final ConsultationState state) {
        if (needsUpdate) {
            needsUpdate = false;

            // For example, credit 120 and timeLimitCoin 30 give a balance of 150. A missing credit
            // object gives 0.
            balance = userInfo != null && userInfo.credit != null ? NumberUtils.toLong(userInfo.credit.credit) + NumberUtils.toLong(userInfo.credit.timeLimitCoin) : 0;
            // Passes true when the brand's paymentType equals 0, which hides the balance.
            // setupUserMode runs before setupPager.
            setupUserMode(state.getBrandResult().getPaymentType() == 0);
            setupPager(state);
        }
    }

    public final void setupUserMode(boolean hasMulBrand) {
        // The balance is hidden when the parameter is true or the test configuration asks for it.
        // The text is still filled in, so refreshBalance only needs to toggle visibility.
        hideBalance = hasMulBrand || TestConfigHelper.getInstance().isBalanceHidden();

        balanceText.setText(String.valueOf(balance));

        balanceArea.setVisibility(hideBalance ? View.GONE : View.VISIBLE);

        // show POU dialog
        Long accountId = AccountManager.getUserId();
        // The gift check is skipped when there is no account or when the launch intent carries
        // NO_SHOW_POU set to true.
        if (accountId != null && !getIntent().getBooleanExtra("NO_SHOW_POU", false)) {
            checkGiftDialog(accountId);
        }
    }

    /**
     * The first stage looks for a gift group whose condition type and on value both match
     * POU_ENTER_CONSULTATION, then fetches that group's details. The second stage compares the
     * details with the stored count of visits to this page. That count decides whether the gift
     * dialog appears.
     */
    public final void checkGiftDialog(@NonNull Long accountId) {
        DoNetworkUser.listGiftGroup()
                .then(new PromisedTask<DoNetworkUser.Result<List<DoNetworkUser.GiftGroup>>, Void, DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>>>() {
                    @Override
                    public DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>> run(final DoNetworkUser.Result<List<DoNetworkUser.GiftGroup>> listGiftGroupResult) {
                        if (listGiftGroupResult == null || listGiftGroupResult.getResults() == null) {
                            VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationUserActivity",
                                    "listGiftGroup result is null");
                            return null;
                        }

                        // Groups without a condition are skipped. The first matching group whose
                        // detail fetch succeeds is returned. If a fetch throws, the loop goes on
                        // to the next matching group, and the stage returns null if none succeeds.
                        for (DoNetworkUser.GiftGroup giftGroup : listGiftGroupResult.getResults()) {
                            if (giftGroup.getCondition() == null) {
                                continue;
                            }

                            if (DoNetworkManager.GiftType.POU_ENTER_CONSULTATION.getType().equals(giftGroup.getCondition().getType()) &&
                                    DoNetworkManager.GiftType.POU_ENTER_CONSULTATION.getOn().equals(giftGroup.getCondition().getOn())) {
                                try {
                                    VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationUserActivity",
                                            "listGiftGroup result - type: " + giftGroup.getCondition().getType() + " on: " + giftGroup.getCondition().getOn());
                                    return DoNetworkUser.getGiftDetail(giftGroup.getGroupId(), accountId).get();
                                } catch (Throwable e) {
                                    reportError(new PromisedTask.TaskError(e));
                                    VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationUserActivity", "something wrong when listGiftGroup: " + e);
                                }
                            }
                        }

                        return null;
                    }

                })
                .done(new PromisedTask.Callback<DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>>>() {
                    @Override
                    public void onDone(final DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>> listGiftDetailResult) {
                        VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationUserActivity",
                                "Times of entering VC user page: " + PreferenceHelper.getEnterConsultationTimes(accountId));

                        // When the activity is already gone, the page returns without counting the
                        // visit.
                        if (!ActivityUtils.of(VideoConsultationUserActivity.this).isAlive()) {
                            VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationUserActivity",
                                    "Already leave VideoConsultationUserActivity when GiftDetail result get");
                            return;
                        }

                        // A missing detail list still counts the visit, so the next entry compares
                        // against the higher count.
                        if (listGiftDetailResult == null || listGiftDetailResult.getResults() == null) {
                            VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationUserActivity", "getGiftDetail result is null");
                            PreferenceHelper.increaseEnterConsultationTimes(accountId);
                            return;
                        }

                        // For example, with a stored count of 2, an unreceived gift whose
                        // enterTimes is 2 opens the dialog. In that case the count is raised only
                        // when the dialog finishes. With enterTimes 3, no dialog appears and the
                        // count becomes 3, so the next visit matches.
                        for (DoNetworkUser.GiftDetail giftDetail : listGiftDetailResult.getResults()) {
                            if (giftDetail.getCondition() != null &&
                                    PreferenceHelper.getEnterConsultationTimes(accountId) == giftDetail.getCondition().getEnterTimes() &&
                                    !giftDetail.isReceived()) {
                                VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationUserActivity", "Call POUDialog");
                                new PouDialog.PouDialogBuilder(VideoConsultationUserActivity.this, giftDetail)
                                        .setOnFinishListener(() -> refreshAfterGift(accountId))
                                        .setCancelable(true)
                                        .show();
                                return;
                            }
                        }

                        VideoConsultationUtility.VideoConsultationLogger.info("VideoConsultationUserActivity", "Didn't fit conditions of calling POUDialog");
                        PreferenceHelper.increaseEnterConsultationTimes(accountId);
                    }

                    @Override
                    public void onError(PromisedTask.TaskError error) {
                        VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationUserActivity", "listGiftGroup fail, task error: " + error);
                    }

                    // Counts the visit, reloads the balance and refreshes the brand wall at
                    // position 0. The refresh happens only if that page has been created. The cast
                    // assumes position 0 always holds a BaseBrandWallFragment, which getItem
                    // ensures.
                    private void refreshAfterGift(Long accountId) {
                        PreferenceHelper.increaseEnterConsultationTimes(accountId);
                        refreshBalance();

                        final BaseBrandWallFragment fragment = (BaseBrandWallFragment) pageAdapter.getFragment(0);
                        if (fragment != null) {
                            fragment.refresh();
                        }

                    }

                });
    }

    /**
     * Users who have called an advisor get two tabs, history and recents, and the title is hidden.
     * Other users get one tab named like the visible title. A new adapter is made each time, built
     * on the shared tabTitles list.
     */
    public final void setupPager(ConsultationState state) {
        tabTitles.clear();
        if (state.hasBeautyAdvisor()) {
            // hide title if has BA
            titleText.setVisibility(View.GONE);
            dividerTitle.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            tabTitles.add(getString(R.string.history_call));
            tabTitles.add(getString(R.string.recents_call));
        } else {
            tabTitles.add(getString(R.string.beauty_advisor_one_on_one));
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.beauty_advisor_one_on_one);
            dividerTitle.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        pageAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, state.isSingleBrand());
        userPageViewPager.setAdapter(pageAdapter);
        setupTabs(state);
    }

    public final void setupTabs(final ConsultationState state) {
        // Tab views are created from the adapter first. The custom views are added at the end of
        // this method, after the listener is in place.
        tabLayout.setupWithViewPager(userPageViewPager);
        // Callback a switches on tab.getPosition(). For 0 it sends the show or no-online-show event,
        // depending on whether brandCount is above 0, and notifies the brand wall. For 1 it sends
        // the recents event and clears the recents badge both in preferences and on screen. It
        // then applies the highlight color, and callback b restores the plain color.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getFragment returns null until position 0 has been created, hence the null check
                // below.
                final BaseBrandWallFragment fragment = (BaseBrandWallFragment) pageAdapter.getFragment(0);
                switch (tab.getPosition()) {
                    case 0:
                        new YMKOneToOneConsultationEvent.EventBuilder(
                                state.getBrandCount() > 0 ?
                                        YMKOneToOneConsultationEvent.Operation.SHOW :
                                        YMKOneToOneConsultationEvent.Operation.NO_ONLINE_SHOW)
                                .send();
                        if (fragment != null) {
                            fragment.onTabShown();
                        }
                        break;
                    case 1:
                        new YMKOneToOneConsultationEvent.EventBuilder(YMKOneToOneConsultationEvent.Operation.RECENT_SHOW).send();
                        // Only advisor users have a second tab, and that state comes only from
                        // loadAll, so userInfo is non-null when this runs.
                        PreferenceHelper.setRecentBadge(userInfo.id, false);
                        setRecentBadge(false);
                        break;
                }
                setTabTextColor(true, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextColor(false, tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The badge is applied after layout because setRecentBadge reads the second tab's view,
        // which may not exist before the tabs are laid out.
        tabLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onTabLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        // Every tab gets the inflated title view from the adapter. Its color is set at once from
        // whether the tab is currently selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pageAdapter.createTabView(this, i));
                setTabTextColor(tab.isSelected(), tab.getPosition());
            }
        }
    }

    /**
     * Sends the same events as the tab listener for whichever tab is selected after a load. It
     * does not touch the badge, so reloads never clear it.
     */
    public final void trackTabShow(ConsultationState data) {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                new YMKOneToOneConsultationEvent.EventBuilder(
                        data.getBrandCount() > 0 ?
                                YMKOneToOneConsultationEvent.Operation.SHOW :
                                YMKOneToOneConsultationEvent.Operation.NO_ONLINE_SHOW)
                        .send();
                break;
            case 1:
                new YMKOneToOneConsultationEvent.EventBuilder(YMKOneToOneConsultationEvent.Operation.RECENT_SHOW).send();
                break;
        }
    }

    public final void setTabTextColor(boolean isSelected, int position) {
        // Reaches into the tab layout's first child and takes its child at the tab position. A tab
        // with no custom title view is skipped.
        TextView tabTitle = (TextView) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position).findViewById(R.id.tabTitle);

        if (tabTitle != null) {
            tabTitle.setTextColor(androidx.core.content.ContextCompat.getColor(this,
                    isSelected ? R.color.main_style_color_ex : R.color.call_panel_text_color_black));

        }
    }

    /**
     * data must be non-null, because statsOf reads its field directly. The cart is updated first,
     * then the balance and the rating.
     */
    public final void refreshHeader(final ConsultationState data) {
        updateCheckoutCart(data);
        refreshBalance();
        setUserRate(ConsultationState.statsOf(data));
    }

    public final void setupCheckoutCart() {
        // The widget is bound to the cart view and its count indicator. A click only sends the
        // cart event and dismisses the prompt.
        ShoppingCartWidget.Builder builder = new ShoppingCartWidget.Builder(this, checkoutCart)
                .setIndicatorView(checkoutCartIndicatorText)
                .setOnClickListener(v -> onCheckoutCartClicked(v))
                .setCheckoutCallback(new FutureCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String cartItemJson) {
                        // The cart JSON from the server is converted with StringConverter before
                        // being handed to the checkout, with the fixed arguments 1 and 0L and the
                        // shopping cart title.
                        StringConverter bundle = new StringConverter(cartItemJson);
                        String cartItemJsonNew = bundle.convert();
                        Log.info("VideoConsultationUserActivity", "OnCheckoutCartCallback: " + cartItemJsonNew);
                        ShoppingCartWidget.openCheckout(VideoConsultationUserActivity.this, cartItemJsonNew,
                                1,
                                0L,
                                AppContextProvider.getContext().getString(R.string.ycs_shopping_cart_title));
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        Log.error("VideoConsultationUserActivity", "shoppingCartWidget checkout cart server response error.", t);
                    }
                })
                .setSourceType(ShoppingCartWidget.SourceType.UNDEFINE);
        // The built widget is not stored. Everything it needs was wired up through the builder.
        builder.build();
    }

    public final void setBalanceAreaVisible(boolean isVisible) {
        // This only ever turns the shadow on, never off, and only when stats are ready. Hiding the
        // balance leaves the shadow's visibility as it was.
        if (bottomBarShadow.getVisibility() == View.GONE && isVisible && statsReady) {
            bottomBarShadow.setVisibility(View.VISIBLE);
        }
        balanceArea.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void setRateVisible(boolean isVisible) {
        ratingScoreArea.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Assumes the tab strip has a second child that contains a badge view. Callers reach this only
     * when the recents tab exists.
     */
    public final void setRecentBadge(boolean isVisible) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        View view = tabStrip.getChildAt(1).findViewById(R.id.badge);
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);

    }

    public final void setUserRate(DoNetworkUser.Stats stats) {
        boolean visible = stats != null && stats.getRatingCount() >= 3L; // rating score shows only from 3 rated calls on
        if (visible) {
            // For example, a rating sum of 14 over 4 calls shows 3.5. A sum of 10 over 3 calls
            // shows 3.3 with the default locale's separator. With a count below 3, the text is
            // left as it was and only the area is hidden.
            float rate = (float) stats.getRatingSum() / stats.getRatingCount();
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(1);
            userRate.setText(String.valueOf(format.format(rate)));
        }
        setRateVisible(visible);
    }

    /**
     * The area is shown right away with the current balance. A fresh user-info request then
     * replaces userInfo, stores it in AccountManager and redraws the text. A null user keeps the
     * old value.
     */
    public void refreshBalance() {
        Long accountId = AccountManager.getUserId();
        if (accountId == null || hideBalance) {
            setBalanceAreaVisible(false);
        } else {
            setBalanceAreaVisible(true);

            String token = AccountManager.accountToken();
            NetworkUser.queryUserInfo(accountId, accountId, token)
                    .done(new PromisedTask.Callback<UserInfo>() {
                        @Override
                        public void onDone(UserInfo user) {
                            if (user != null) {
                                userInfo = user;
                                AccountManager.saveUserInfo(token, user, false);
                                // Uses the same formula as updateFromBrandResult, so both paths
                                // show credit plus timeLimitCoin.
                                balance = user.credit != null ? NumberUtils.toLong(user.credit.credit) + NumberUtils.toLong(user.credit.timeLimitCoin) : 0;
                                balanceText.setText(String.valueOf(balance));
                            }
                        }
                    });
        }
    }

    /////////////////////////////////////
    // CallBack

    private void onBrandListResult(final ConsultationState state, DoNetworkBrand.ListBrandResult listBrandResult) throws Exception {
        // Fills the state the same way loadAll does, except that hasBeautyAdvisor is forced to
        // false. This gives a single tab and no cart. The finally block hides the busy indicator
        // even if applying the data throws.
        try {
            state.setBrandResult(listBrandResult.getBrand());
            state.setBrandCount(listBrandResult.getOnlineCount());
            if (CollectionUtils.isEmpty(listBrandResult.getBrands())
                    || listBrandResult.getBrands().size() == 1) {
                state.setSingleBrand(true);
            } else {
                state.setSingleBrand(false);
            }
            state.setHasBeautyAdvisor(false);

            if (ActivityUtils.of(VideoConsultationUserActivity.this).isAlive()) {
                applyBrandData(state);
            }
        } finally {
            DoNetworkManager.logger().logInfo("VideoConsultationUserActivity", "close BusyIndicator");
            hideBusyIndicator();
        }
    }

    /**
     * Cancelling the busy indicator during the no-account load leaves the page.
     */
    private void onCancelBusy(DialogInterface dlg) {
        handleBackPressed();
    }

    /**
     * Cancelling the busy indicator during the signed-in load leaves the page.
     */
    private void onCancelBusyAgain(DialogInterface dlg) {
        handleBackPressed();
    }

    /**
     * The dialog is posted to the main thread because this may be called from the chain's error
     * callback.
     */
    public final void onBrandFallbackError(PromisedTask.TaskError error) {
        DoNetworkManager.logger().logError("VideoConsultationUserActivity", "[onError] initUI listBrands (get default brand): " + error);
        AppContextProvider.runOnMainThread(() -> showFallbackDialog());
    }

    private void showFallbackDialog() {
        VideoConsultationUtility.showErrorDialog(VideoConsultationUserActivity.this, (dialog, which) -> onFallbackDialogOk(dialog, which));
    }

    /**
     * Acknowledging the fallback error leaves the page.
     */
    private void onFallbackDialogOk(DialogInterface dialog, int which) {
        handleBackPressed();
    }

    /**
     * Acknowledging a missing brand result leaves the page.
     */
    private void onDialogOk(DialogInterface dialog, int which) {
        handleBackPressed();
    }

    /**
     * Posted from handleBrandLoadError so that the busy indicator is hidden on the main thread.
     */
    private void closeBusy() {
        hideBusyIndicator();
    }

    private void onNoNetworkOk(DialogInterface dialog, int which) {
        // Logs the time of the tap before backing out, so the delay can be measured.
        Log.info("onBackSlow", "Click No Network dialog OK in VideoConsultationUserActivity, timestamp: " + System.currentTimeMillis());
        handleBackPressed();
    }

    private void onNoNetworkOkFromLoad(DialogInterface dialog, int which) {
        // Logs the same entry as onNoNetworkOk, then backs out.
        Log.info("onBackSlow", "Click No Network dialog OK in VideoConsultationUserActivity, timestamp: " + System.currentTimeMillis());
        handleBackPressed();
    }

    private void showInitErrorDialog() {
        // The init error dialog backs out on OK through onInitDialogOk.
        VideoConsultationUtility.showErrorDialog(VideoConsultationUserActivity.this, (dialog, which) -> onInitDialogOk(dialog, which));
    }

    private void onInitDialogOk(DialogInterface dialog, int which) {
        handleBackPressed();
    }

    /**
     * A mutable holder passed between the load stages. Fields that a path never sets keep their
     * defaults: null stats and brand result, 0 brands, false flags.
     */
    public static class ConsultationState {

        public DoNetworkUser.Stats stats;
        public DoNetworkBrand.BrandResult brandResult;
        public int brandCount;
        public boolean singleBrand;
        public boolean hasBeautyAdvisor;

        public ConsultationState() {
        }

        /**
         * Static helper that reads the stats field. It throws if given a null state.
         */
        public static DoNetworkUser.Stats statsOf(ConsultationState state) {
            return state.stats;
        }

        public boolean hasBeautyAdvisor() {
            return hasBeautyAdvisor;
        }

        public DoNetworkBrand.BrandResult getBrandResult() {
            return brandResult;
        }

        public int getBrandCount() {
            return brandCount;
        }

        public boolean isSingleBrand() {
            return singleBrand;
        }

        public void setBrandResult(DoNetworkBrand.BrandResult brandResult1) {
            brandResult = brandResult1;
        }

        public void setBrandCount(int brandCount1) {
            brandCount = brandCount1;
        }

        public void setSingleBrand(boolean singleBrand1) {
            singleBrand = singleBrand1;
        }

        public void setHasBeautyAdvisor(boolean hasBeautyAdvisor1) {
            hasBeautyAdvisor = hasBeautyAdvisor1;
        }

        public void setStats(DoNetworkUser.Stats stats1) {
            stats = stats1;
        }

    }

    /**
     * Records each page that the superclass returns, keyed by position, so the activity can reach
     * live pages. Page titles come from the list it shares with the activity.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<String> titles;
        public final boolean singleBrand;
        /**
         * Holds only pages created so far. A position that has not been created yet returns null
         * from getFragment.
         */
        public final SparseArray<Fragment> fragments = new SparseArray<>();

        public TabPagerAdapter(FragmentManager fm, List<String> titles1, boolean singleBrand1) {
            super(fm);
            this.titles = titles1;
            this.singleBrand = singleBrand1;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Whatever the superclass returns is recorded before being handed back, including a
            // page it already had.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);

            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    // The single-brand state gets the first wall. Otherwise the second wall is
                    // built with ONLY_DEFAULT_BRAND set to false.
                    if (singleBrand) {
                        return new CallingBrandWallFragment();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("ONLY_DEFAULT_BRAND", false);
                        CallingBrandWallFragment2 fragment2 = new CallingBrandWallFragment2();
                        fragment2.setArguments(bundle);
                        return fragment2;
                    }
                }
                case 1: {
                    return AdvisorsFragment.newInstance(AdvisorsFragment.Page.ONE_ON_ONE_TAB.getValue());
                }
            }
            // getCount is 1 or 2 with the titles setupPager builds, so only positions 0 and 1
            // arise here.
            return null;
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public View createTabView(Activity activity, int position) {
            // Inflated with no parent, because the tab takes ownership of the view through
            // setCustomView.
            View tabLayout = LayoutInflater.from(activity).inflate(R.layout.vc_user_tab_title_layout, null);
            TextView tab = (TextView) tabLayout.findViewById(R.id.tabTitle);
            tab.setText(titles.get(position));
            return tabLayout;
        }

    }

    private void onBalanceClicked(View v) {
        // The event records which tab was selected when the balance was tapped.
        new YMKOneToOneConsultationEvent.EventBuilder(YMKOneToOneConsultationEvent.Operation.BALANCE).setTab(currentTabEventName()).send();
        VideoConsultationUtility.openBalancePage(VideoConsultationUserActivity.this);
    }

    private void onRatingClicked(View v) {
        new YMKOneToOneConsultationEvent.EventBuilder(YMKOneToOneConsultationEvent.Operation.RATING).setTab(currentTabEventName()).send();
        // The dialog is only informational: the OK button has no listener and just closes it.
        new AlertDialog.Builder(VideoConsultationUserActivity.this)
                .setTitle(R.string.your_rating)
                .setMessage(R.string.rating_prompt)
                .setPositiveButton(R.string.skin_care_detect_result_ok, (DialogInterface.OnClickListener) null)
                .show();
    }

    private void onBackClicked(View v) {
        // Logs the tap time, then follows the same back path as the device back key.
        Log.info("onBackSlow", "Click back button in VideoConsultationUserActivity, timestamp: " + System.currentTimeMillis());
        handleBackPressed();
    }

    private void onCheckoutCartClicked(View v) {
        new YMKOneToOneConsultationEvent.EventBuilder(YMKOneToOneConsultationEvent.Operation.SHOP_CART).setTab(currentTabEventName()).send();

        // The running prompt animation is cleared before hiding, so it cannot keep drawing.
        shoppingCartPopupPrompt.clearAnimation();
        shoppingCartPopupPrompt.setVisibility(View.GONE);
    }

    /**
     * The recents title exists only after a signed-in load, so userInfo is non-null when the badge
     * preference is read.
     */
    private void onTabLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // set up new badge
        if (tabTitles.contains(getString(R.string.recents_call))) {
            setRecentBadge(PreferenceHelper.hasRecentBadge(userInfo.id));
        }
    }

    public final View.OnClickListener balanceClickListener = v -> onBalanceClicked(v);

    public final View.OnClickListener ratingClickListener = v -> onRatingClicked(v);

    public final View.OnClickListener backClickListener = v -> onBackClicked(v);

    /**
     * Returns an empty string when no tab is selected or the position is neither 0 nor 1.
     */
    public final String currentTabEventName() {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                return YMKOneToOneConsultationEvent.Tab.CALL.getName();
            case 1:
                return YMKOneToOneConsultationEvent.Tab.RECENT_SHOW.getName();
        }
        return "";
    }

    public final void hideVisibilityGroup() {
        visibilityGroup.setVisibility(View.GONE);
    }

    /**
     * Static so that it works for any activity. It dismisses the dialog, navigates back and
     * finishes the activity.
     */
    public static void onLegalAgeOk(Activity activity, DialogInterface dlg, int which) {
        dlg.dismiss();
        ActivityHelper.navigateBack(activity);
        activity.finish();
    }

    /**
     * Not cancelable, so only OK closes it, and OK always leaves the page. It is skipped when the
     * activity is no longer alive.
     */
    public static void showLegalAgeDialog(Activity activity) {
        if (ActivityUtils.of(activity).isAlive()) {
            new AlertDialog.Builder(activity)
                    .withoutTitle()
                    .setMessage(R.string.legal_age_prompt)
                    .setPositiveButton(R.string.dialog_Ok, (dlg, which) -> onLegalAgeOk(activity, dlg, which))
                    .setCancelable(false)
                    .show();
        }
    }
}
