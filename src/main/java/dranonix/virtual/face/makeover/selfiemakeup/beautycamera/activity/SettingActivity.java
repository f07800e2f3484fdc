/*
 * Runs the settings screen. It picks a layout and theme from the build type, consultation mode and
 * store region, binds each row either to a stored preference or to another screen, and rebuilds
 * the account, premium and badge state each time the page resumes. Switch rows write straight to
 * PreferenceHelper or QuickLaunchPreferenceHelper. Text rows open other activities, and several of
 * those results come back through onActivityResult into refreshAccountSection, the save-path
 * choice or the avatar crop flow. The premium area is rebuilt by updatePremiumSection from
 * IAPInfo, plus a live SKU price query for free users, and its shine animation reschedules itself
 * until onDestroy. Log-out runs as a chain: stop the cloud album service, clear its cache, take
 * the business account offline, sign out, then close the page.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.torletro.beautycircle.BcLib;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.activity.AutoPlaySettingActivity;
import com.torletro.beautycircle.controller.activity.CropImageActivity;
import com.torletro.beautycircle.controller.activity.EmailVerifyActivity;
import com.torletro.beautycircle.controller.activity.WebViewerActivity;
import com.torletro.beautycircle.controller.clflurry.BC_Email_Verify;
import com.torletro.beautycircle.model.network.Key;
import com.torletro.beautycircle.model.network.NetworkFeedback;
import com.torletro.beautycircle.model.network.NetworkInit;
import com.torletro.beautycircle.model.network.NetworkUser;
import com.torletro.beautycircle.service.CloudAlbumService;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.BcToast;
import com.torletro.beautycircle.utility.DialogUtils;
import com.torletro.beautycircle.utility.doserver.DoNetworkBA;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.perfectcorp.model.network.account.SubscribeMail;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.android.PackageUtils;
import com.pf.common.database.CacheDatabase;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkState;
import com.pf.common.utility.PromisedTask;

import rxfunctions.RxConsumer;
import rxfunctions.ResponseMapper;

import storage.StoragePreferences;

import app.core.CloseableHolder;

import app.helpers.LocaleHelper;
import helpers.LocationPermissions;
import app.helpers.NetworkUtils;
import helpers.RateUsHelper;
import helpers.SettingRowHelper;
import app.helpers.ToastLogger;

import features.VideoFeatures;

import app.ui.ActivityHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PurchaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSettingEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.PremiumUpgradeInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.PhotoQualityDialog;

import appcontext.AppContextProvider;

import devmode.DeveloperMode;

import permissions.PermissionHelper2;

import debug.ToastHelper;

import premium.PremiumStatusRefresher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import errors.ErrorHandler;

import actions.Actions;

import activitybase.BaseActivity;

import kotlin.Pair;

import commonutils.ActivityUtils;
import commonutils.DimenUtils;
import commonutils.FileUtils;
import commonutils.RegionUtils;
import commonutils.StringUtils2;
import commonutils.ThrottledClick;
import commonutils.ViewGroupUtils;

import prefs.Preferences;

import analytics.Analytics;

import photo.PhotoPathUtils;

import billing.PurchaseCallback;
import billing.QueryCallback;

import badge.NewBadgeHelper;

import badgeview.BadgeViewHelper;

import iothread.IoSchedulers;

import mainthread.MainSchedulers;

import w.dialogs.AlertDialog;

import reactive.SingleTask;

/**
 * Listens to NewBadgeHelper so the events row badge can appear while the page is open; the
 * listener is added in doAfterOnCreate and removed in onPageDestroy.
 */
public class SettingActivity extends BaseActivity implements NewBadgeHelper.BadgeListener {

    private static final String TAG = "SettingActivity";

    /**
     * Index 0 is the local option and index 1 the SD card. The save-path dialog lists its labels
     * in the same order, so a dialog index maps straight into this array, and the chosen string is
     * what gets stored under PHOTO_SAVE_PATH.
     */
    public static final String[] SAVE_PATH_OPTIONS = {"Local", "SD Card"};

    /**
     * Created anew each time showProgressDialog runs and set back to null by dismissProgress once
     * dismissed; the log-out chain shows and hides it from sign-out callbacks.
     */
    public ProgressDialog progressDialog;
    public Button logOutButton;
    // Set after a purchase so that the premium section shows the purchased state once.
    public boolean purchaseCompleted = false;

    /**
     * Two view groups that showLoggedInState and showLoggedOutState swap; which views join the
     * logged-in group depends on baMode in initViews.
     */
    public ViewGroupUtils loggedInViews, loggedOutViews;

    public View accessGpsRow;
    public View autoSaveRow;
    public View autoFlipPhotoRow;
    public View filterRow;
    public View countdownSoundRow;
    public View topToolBar;
    public View watermarkRow;
    public View videoWatermarkRow;
    public View restorePurchaseRow;
    public View privacyRow;
    public View faceMeteringRow;
    public Dialog pathDialog;
    public boolean videoWatermarkPending;
    /**
     * Mirrors the PHOTO_SAVE_PATH preference; setSavePath updates both together, and
     * showSavePathDialog compares against it to preselect an option and to detect a change.
     */
    public String savePath = "Local";
    public TextView savePathText;
    public TextView clearCacheText;
    public TextView cloudAlbumText;
    /**
     * Target path for a new avatar photo, created on every avatar tap and read back when the photo
     * source dialog returns on request code 48134.
     */
    public String avatarPhotoPath;

    public TextView countryText;

    public View premiumMemberStatusContainer;
    public TextView premiumMemberStatusButton;
    public View newPremiumMemberStatusContainer;
    public View bannerArea;
    public TextView ctaFirstLine;
    public TextView ctaSecondLine;
    public TextView bannerPrivacyPolicy;
    public View shineView;
    public Animation shineAnimation;
    public TextView bannerTermsOfUse;
    /**
     * Billing helper used for the SKU price query and for purchases; released in onDestroy.
     */
    public IAPUtils iapUtils;
    public TextView deleteAccountRow;
    public TextView photoQualityRow;
    public PhotoQualityDialog photoQualityDialog;

    public ImageView avatarImage;
    public TextView usernameText;
    public TextView aboutMeText;
    public TextView emailText;
    public TextView emailTitle;
    public TextView emailVerifyButton;
    public View userIdRow;
    public View beautyProfileRow;
    public TextView emailSubscriptionsRow;
    public TextView changePasswordRow;
    public View changePasswordView;
    public View emailOptionRow;

    /**
     * Static, so the tap count and window start of the hidden five-tap gesture are shared by all
     * instances and survive leaving and reopening the screen.
     */
    public static int clickCount = 0;
    public static long firstClickTime = 0;

    @Override
    public void applyTheme() {
        // The consultation theme is applied only when consultation mode is on and the smallest
        // screen width is at least 1080dp; any smaller device keeps the default theme.
        Configuration config = getResources().getConfiguration();
        int smallestScreenSize = config.smallestScreenWidthDp;
        Log.debug(TAG, "smallestScreenWidthDp: " + smallestScreenSize);

        if (QuickLaunchPreferenceHelper.Consultation.isEnabled() && smallestScreenSize >= 1080) {
            setTheme(R.style.SettingTheme_Consultation1080);
        }

    }

    @Override
    public void applyWindowFlags() {
        // FLAG_SECURE keeps the window out of screenshots and screen recordings; developer mode,
        // pro builds and beta builds skip it.
        if (!DeveloperMode.isEnabled() && !PackageUtils.isProBuild() && !PackageUtils.isBetaBuild()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public int getLayoutId() {
        // Order matters: a pro build in consultation mode gets the consultation layout even in the
        // China store, then comes the China layout, then the default. Some views may be absent
        // from some of these layouts, which is why doAfterOnCreate and setupTermsAndPrivacy
        // null-check their lookups.
        if (PackageUtils.isProBuild() && QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            return R.layout.activity_setting_consultation;
        } else if (StoreProvider.CURRENT.isChina()) {
            return R.layout.activity_china_setting;
        } else {
            return R.layout.activity_setting;
        }

    }

    @Override
    public String getPageName() {
        return "settingPage";
    }

    @Override
    public void initViews() {
        // Every tap on the toolbar feeds the hidden five-tap gesture handled by secretTapListener.
        topToolBar = findViewById(R.id.settingTopToolBar);
        topToolBar.setOnClickListener(secretTapListener);

        // account login and logout
        View accountLoginRow = findViewById(R.id.accountLoginBtn);
        SettingRowHelper.setupTextRow(accountLoginRow, R.string.setting_profile_account_login, accountLoginClickListener);

        premiumMemberStatusContainer = findViewById(R.id.premiumMemberStatusContainer);
        premiumMemberStatusContainer.setOnClickListener(premiumStatusClickListener);

        premiumMemberStatusButton = findViewById(R.id.premiumMemberStatusBtn);
        premiumMemberStatusButton.setOnClickListener(premiumStatusClickListener);
        newPremiumMemberStatusContainer = findViewById(R.id.newPremiumMemberStatusContainer);

        bannerArea = findViewById(R.id.bannerArea);
        ctaFirstLine = findViewById(R.id.textCTAFirstLine);
        ctaSecondLine = findViewById(R.id.textCTASecondLine);
        bannerPrivacyPolicy = findViewById(R.id.bannerPrivacyPolicy);
        shineView = findViewById(R.id.shine);
        shineAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right);
        bannerTermsOfUse = findViewById(R.id.bannerTermsOfUse);
        // Must follow the banner lookups above, since it reads bannerTermsOfUse and
        // bannerPrivacyPolicy and does nothing when the terms view is absent.
        setupTermsAndPrivacy();

        // Created here and released in onDestroy; updatePremiumSection and onPurchaseClick both
        // use this one instance.
        iapUtils = new IAPUtils();

        final View profile_detail_region = findViewById(R.id.profile_detail_region);
        findViewById(R.id.profile_banner_inside).setOnClickListener(profileBannerClickListener);

        avatarImage = findViewById(R.id.profile_avatar);
        avatarImage.setOnClickListener(avatarClickListener);

        usernameText = findViewById(R.id.profile_username_item);

        final View email_info_container = findViewById(R.id.email_info_container);
        emailOptionRow = findViewById(R.id.email_option);
        emailText = findViewById(R.id.email_text);

        emailTitle = findViewById(R.id.email_title);
        emailVerifyButton = findViewById(R.id.email_btn);

        // setupRow returns the row so that updateProfileSection, updateProfileHints and
        // onUserIdClick can later change its value and alert mark.
        userIdRow = SettingRowHelper.setupRow(findViewById(R.id.userId), R.string.bc_user_profile_user_id, userIdClickListener);

        final View aboutMeRow = findViewById(R.id.aboutMe);
        aboutMeText = SettingRowHelper.setupTextRow(aboutMeRow, R.string.bc_user_profile_about_me, aboutMeClickListener);

        beautyProfileRow = SettingRowHelper.setupRow(findViewById(R.id.beautyProfile), R.string.bc_user_profile_beauty_profile, beautyProfileClickListener);
        final View emailSubscriptionsView = findViewById(R.id.emailSubscriptions);
        emailSubscriptionsRow = SettingRowHelper.setupTextRow(emailSubscriptionsView, R.string.bc_user_profile_email_subscriptions, emailSubscriptionsClickListener);
        changePasswordView = findViewById(R.id.changePassword);
        changePasswordRow = SettingRowHelper.setupTextRow(changePasswordView, R.string.bc_user_profile_change_password, changePasswordClickListener);

        final View deleteAccountView = findViewById(R.id.deleteAccount);
        deleteAccountRow = SettingRowHelper.setupTextRow(deleteAccountView, R.string.bc_user_delete_account, deleteAccountClickListener);

        logOutButton = findViewById(R.id.bc_log_out_btn);
        logOutButton.setOnClickListener(logOutClickListener);

        // While signed out, only the login row is shown.
        loggedOutViews = ViewGroupUtils.of(accountLoginRow);

        // Business-account mode means a business device whose account is not itself a business
        // account. In that mode the log-out button is left out of the logged-in group and the
        // privacy row is hidden further down.
        boolean baMode = NetworkUtils.isBusinessDevice(Globals.getInstance()) && !NetworkUtils.isBusinessAccount();
        if (baMode) {
            // Without logOutButton in the group, showing or hiding the group never touches the
            // button, so it keeps whatever visibility it already has.
            loggedInViews = ViewGroupUtils.of(profile_detail_region, email_info_container, userIdRow, aboutMeRow, beautyProfileRow, emailSubscriptionsView, changePasswordView, deleteAccountView);
        } else {
            loggedInViews = ViewGroupUtils.of(profile_detail_region, email_info_container, userIdRow, aboutMeRow, beautyProfileRow, emailSubscriptionsView, changePasswordView, deleteAccountView, logOutButton);
        }

        // access gps rows checking
        {
            // The switch starts from the stored GPS flag; turning it on goes through
            // gpsCheckedListener, which first asks for location permission.
            accessGpsRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.accessGpsBtn),
                    R.string.camera_access_gps_location,
                    gpsCheckedListener,
                    QuickLaunchPreferenceHelper.isGpsEnabled());
        }

        // auto save rows
        autoSaveRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.autoSaveBtn),
                R.string.camera_auto_save_photo,
                autoSaveCheckedListener,
                PreferenceHelper.isAutoSaveEnabled());

        // Bound to FilterCheckedListener, which also overwrites the skin beauty level whenever the
        // switch is toggled.
        filterRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.skinBeautyBtn),
                R.string.camera_filter,
                filterCheckedListener,
                PreferenceHelper.isSkinBeautyEnabled());

        countdownSoundRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.countdownSoundBtn),
                R.string.camera_sound,
                soundCheckedListener,
                PreferenceHelper.isCameraSoundEnabled());

        // Defaults to on when AUTO_FLIP_PHOTO was never stored; autoFlipCheckedListener writes the
        // same key.
        autoFlipPhotoRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.autoFlipPhotoBtn),
                R.string.setting_auto_flip_photo,
                autoFlipCheckedListener,
                PreferenceHelper.getBoolean("AUTO_FLIP_PHOTO", true));

        // Photo quality
        {
            // Created once and reused by every tap on the photo quality row; onActivityResult also
            // refreshes its premium state.
            photoQualityDialog = new PhotoQualityDialog(this);

            photoQualityRow = SettingRowHelper.setupTextRow(findViewById(R.id.photoQualityRowBtn),
                    R.string.setting_photo_quality,
                    photoQualityClickListener);
            // Shows the label resource of the current quality setting; it is refreshed when the
            // dialog is dismissed and when the watermark rows are refreshed.
            setPhotoQualityText(PreferenceHelper.getPhotoQuality().getLabelRes());
        }

        // cloud album
        {
            cloudAlbumText = SettingRowHelper.setupTextRow(findViewById(R.id.CloudAlbumBtn),
                    R.string.setting_backup_to_cloud,
                    cloudAlbumClickListener);
            updateCloudAlbumText();
            // In consultation mode cloud backup is hidden, but its label is still set above, so
            // updateCloudAlbumText in onPageResume always has a view to write to.
            if(QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
                findViewById(R.id.CloudAlbumBtn).setVisibility(View.GONE);
            }

        }

        savePathText = findViewById(R.id.savePathTextView);
        // A stored SD Card choice falls back to Local when no SD card is available now.
        // setSavePath persists that fallback, so the preference stays in step with the row;
        // savePathText must be looked up first because setSavePath writes to it.
        savePath = PreferenceHelper.getString("PHOTO_SAVE_PATH", "Local");
        if ("SD Card".equals(savePath) && !Exporter.isSdCardAvailable()) {
            setSavePath("Local");
        }
        // The row shows the path Exporter reports, not the option name, so it reflects the folder
        // actually in use.
        String displayingPath = Exporter.getDisplayPath();

        savePathText.setText(displayingPath);

        StoreProvider provider = StoreProvider.CURRENT;
        // Outside China a free user always sees the photo watermark switch on, whatever the stored
        // preference; in China the preference alone decides.
        watermarkRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.watermarkBtn),
                R.string.setting_photo_watermark,
                watermarkCheckedListener,
                provider.isChina() ? PreferenceHelper.isPhotoWatermarkEnabled() : (IAPInfo.getInstance().isFreeUser() || PreferenceHelper.isPhotoWatermarkEnabled()));
        // Consultation mode hides the photo watermark row entirely.
        watermarkRow.setVisibility(QuickLaunchPreferenceHelper.Consultation.isEnabled() ? View.GONE : View.VISIBLE);

        SettingRowHelper.setupTextRow(findViewById(R.id.videoAutoPlayBtn)
                , R.string.setting_video_autoplay
                , videoAutoPlayClickListener);

        // Same rule for free users as the photo watermark, without a China exception because the
        // row is hidden in China anyway.
        videoWatermarkRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.videoWatermarkBtn),
                R.string.setting_video_watermark,
                videoWatermarkCheckedListener,
                IAPInfo.getInstance().isFreeUser() || PreferenceHelper.isVideoWatermarkEnabled());
        // Hidden in consultation mode, in the China store, or when video features are off.
        videoWatermarkRow.setVisibility((QuickLaunchPreferenceHelper.Consultation.isEnabled() || provider.isChina() || !VideoFeatures.isEnabled()) ? View.GONE : View.VISIBLE);

        SettingRowHelper.setupTextRow(findViewById(R.id.pushNotificationsBtn),
                R.string.bc_user_profile_push_notifications,
                pushNotificationsClickListener);

        // events and version updates
        {
            SettingRowHelper.setupTextRow(findViewById(R.id.eventsAndVersionBtn),
                    R.string.setting_events_and_version_updates,
                    eventsClickListener);
        }

        // select country
        {
            CountryPickerActivity.requestCountry(this, support);
            countryText = SettingRowHelper.setupTextRow(findViewById(R.id.countryBtn),
                    R.string.bc_user_profile_country,
                    countryClickListener);
            // The country row is hidden in the China store; onPageResume still updates its text.
            if (provider.isChina()) {
                findViewById(R.id.countryBtn).setVisibility(View.GONE);
            }
        }

        //Rate us
        SettingRowHelper.setupTextRow(findViewById(R.id.rateUsBtn),
                R.string.setting_rate_us,
                rateUsClickListener);

        // A non-empty consultation brand id hides the events and version row set up above.
        if (!QuickLaunchPreferenceHelper.Consultation.getBrandId().isEmpty()) {
             findViewById(R.id.eventsAndVersionBtn).setVisibility(View.GONE);
        }


        SettingRowHelper.setupTextRow(findViewById(R.id.tutorialBtn),
                R.string.common_tutorials,
                tutorialClickListener);

        // The feedback row is shown only when cloud settings enable it; otherwise its visibility
        // is left untouched.
        if(CloudSettingUtils.isFeedbackEnabled()) {
            // Label precedence: FAQ-only mode wins, pro builds get the feedback label, and other
            // builds get the combined FAQ and feedback label. feedbackClickListener chooses
            // between feedback and FAQ by build type alone.
            SettingRowHelper.setupTextRow(findViewById(R.id.sendFeedbackBtn),
                    NetworkUtils.isFaqOnly() ? R.string.setting_faq : PackageUtils.isProBuild() ? R.string.setting_feedback : R.string.faq_and_send_feedback,
                    feedbackClickListener);
            findViewById(R.id.sendFeedbackBtn).setVisibility(View.VISIBLE);
        }


        SettingRowHelper.setupTextRow(findViewById(R.id.aboutBtn),
                R.string.AboutPage_About,
                aboutClickListener);


        restorePurchaseRow = findViewById(R.id.restorePurchaseBtn);
        SettingRowHelper.setupTextRow(restorePurchaseRow, R.string.setting_restore_purchase, restorePurchaseClickListener);
        // Depends on purchase state, consultation mode and store; refreshWatermarkRows and a
        // finished restore update it again later.
        updateRestorePurchaseVisibility();


        privacyRow = findViewById(R.id.privacy);
        // With no account token, or in business-account mode, the privacy row is hidden and gets
        // no click listener.
        if (AccountManager.accountToken() == null || baMode) {
            privacyRow.setVisibility(View.GONE);
        } else {
            SettingRowHelper.setupTextRow(privacyRow,
                    R.string.setting_privacy,
                    privacyClickListener);
        }

        SettingRowHelper.setupTextRow(findViewById(R.id.followUsBtn),
                R.string.setting_follow_us,
                followUsClickListener);

        {
            clearCacheText = SettingRowHelper.setupTextRow(findViewById(R.id.clearCacheBtn),
                    R.string.setting_photo_clear_cache,
                    clearCacheClickListener);
            // Computed on the UI thread by walking three cache directories; clearing the cache
            // recomputes it.
            clearCacheText.setText(getCacheSizeText());
        }


        // Business accounts get an extra section, whose row opens ChinaBcLoginActivity with
        // SignInMode set to 1.
        if (NetworkUtils.isBusinessAccount()) {
            View businessTab = findViewById(R.id.businessTab);
            View businessAccountBtn = findViewById(R.id.businessAccountBtn);
            businessTab.setVisibility(View.VISIBLE);
            businessAccountBtn.setVisibility(View.VISIBLE);
            SettingRowHelper.setupTextRow(businessAccountBtn,
                    R.string.setting_business,
                    chinaLoginClickListener);
        }

        // Follow-us is made visible only for the Google store; other stores keep its layout
        // visibility.
        if (provider == StoreProvider.Google) {
            findViewById(R.id.followUsBtn).setVisibility(View.VISIBLE);
        }

        // face metering
        {
            faceMeteringRow = findViewById(R.id.faceMeteringBtn);

            // The returned row is not kept; faceMeteringRow is the view looked up just above.
            SettingRowHelper.setupSwitchRow(faceMeteringRow,
                    R.string.camera_face_metering,
                    faceMeteringCheckedListener,
                    PreferenceHelper.isFaceMeteringEnabled());
        }

        // Returns at once unless consultation mode is on.
        setupConsultationInfo();
    }

    @Override
    public void doAfterOnCreate() {
        // The helper singleton may be null, so the badge listener is registered only when it
        // exists; onPageDestroy removes it the same way.
        NewBadgeHelper helper = NewBadgeHelper.getInstance();
        if (helper != null) {
            helper.addListener(this);
        }
        // These buttons are null-checked because findViewById returns null when the chosen layout
        // has no such view.
        if (findViewById(R.id.btn_setting_back) != null) {
            findViewById(R.id.btn_setting_back).setOnClickListener(backClickListener);
        }
        if (findViewById(R.id.photoSavePathBtn) != null) {
            findViewById(R.id.photoSavePathBtn).setOnClickListener(savePathClickListener);
        }
    }

    @Override
    public void onPageDestroy() {
        NewBadgeHelper helper = NewBadgeHelper.getInstance();
        if (helper != null) {
            helper.removeListener(this);
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();

        // Settings changed on other screens, such as cloud album and country, are re-read here,
        // because those screens are opened with startActivity and return no result.
        updateCloudAlbumText();
        countryText.setText(LocaleHelper.getCountryName());


        NewBadgeHelper helper = NewBadgeHelper.getInstance();
        if(helper != null) {
            final NewBadgeState state = helper.getBadgeState();
            // Opening settings clears the launcher's settings badge. Outside China, the events row
            // badge then mirrors whether a notice badge is still pending.
            state.clearBadge(NewBadgeState.BadgeItemType.LauncherSettingItem);
            if (!StoreProvider.CURRENT.isChina()) {
                final View view = getEventsBadgeView();
                if(view != null) {
                    // INVISIBLE rather than GONE keeps the badge's space in the row.
                    view.setVisibility(state.hasBadge(NewBadgeState.BadgeItemType.NoticeItem) ?
                            View.VISIBLE :
                            View.INVISIBLE);
                }
            }
        }

        // Re-reads purchase state on every return to the page, so a purchase made in the store web
        // view shows without any result code.
        refreshWatermarkRows();

        // Returns early for pro builds and consultation mode; otherwise it rebuilds the login
        // state and the premium, profile, email and hint rows.
        refreshAccountSection();
    }

    @Override
    public void onBadgeChanged() {
        NewBadgeState.BadgeItemType badgeItemType = NewBadgeState.BadgeItemType.NoticeItem;
        // Only ever shows the badge; hiding it is left to onPageResume.
        if (!StoreProvider.CURRENT.isChina() && BadgeViewHelper.hasBadge(badgeItemType)) {
            BadgeViewHelper.showBadge(this, getEventsBadgeView(), badgeItemType);
        }
    }


    @Override
    public boolean closePage() {
        // Every close reports RESULT_OK with an empty intent to the caller.
        setResult(Activity.RESULT_OK, new Intent());
        return super.closePage();
    }

    @Override
    public boolean onBackNavigation() {
        // In pro builds and consultation mode the launcher is started explicitly before this
        // screen finishes; other builds just finish.
        if(PackageUtils.isProBuild() || QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            Intent homeIntent = new Intent(this.getApplicationContext(), LauncherActivity.class);
            startActivity(homeIntent);
        }
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shine loop. playShineAnimation reposts shineRunnable after every run, so
        // without this removal it would keep firing after the activity is gone.
        AppContextProvider.removeCallbacks(shineRunnable);
        if (iapUtils != null) {
            iapUtils.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Result of openSdCardPicker. A picked tree URI on a removable volume is saved as the
            // SD card tree, and the SD save path is chosen only if an external card or an SD path
            // can then be found. Every other outcome, including a cancel with no data, falls back
            // to Local.
            case 41:
                if (null != intent) {
                    final Uri path = intent.getData();
                    if (null != path && isSdCardUri(path)) {
                        StoragePreferences.getInstance().setSdCardTreeUri(path.toString());

                        // First asks for an external SD card, then for a non-empty SD card path;
                        // either one is enough.
                        boolean hasExtSDCard = (Exporter.getExternalSdCard() != null);
                        if (!hasExtSDCard) {
                            hasExtSDCard = !TextUtils.isEmpty(Exporter.getSdCardPath());
                        }

                        if (hasExtSDCard) {
                            setSavePath(SAVE_PATH_OPTIONS[1]);
                            // The save folder is reinitialized after the switch; its errors go to
                            // the default handler.
                            Globals.initSaveFolder(0).subscribe(Actions.EMPTY, ErrorHandler.DEFAULT);
                        } else {
                            setSavePath(SAVE_PATH_OPTIONS[0]);
                            ToastLogger.show(R.string.setting_sdcard_not_mounted);
                        }
                    } else {
                        // A URI that is not on a removable volume, or that points into its Android
                        // folder, is rejected with a hint.
                        ToastLogger.show(R.string.setting_choose_current_sd_folder);
                        setSavePath(SAVE_PATH_OPTIONS[0]);
                    }
                } else {
                    setSavePath(SAVE_PATH_OPTIONS[0]);
                }
                break;
            // The quality dialog needs refreshing only for a user who is now subscribed; nothing
            // happens otherwise.
            case 34567: {
                if (IAPInfo.getInstance().isSubscribedPurchase()) {
                    photoQualityDialog.refreshPremiumState();
                }
            }
            break;
            // Both request codes are handled the same way: RESULT_OK refreshes the whole account
            // section. 48135 is the crop request started in the cases below.
            case 48129:
            case 48135:
                if (resultCode == Activity.RESULT_OK) {
                    refreshAccountSection();
                }
                break;
            // Result for the first request code given to the photo source dialog. The returned
            // data URI, when present, goes to the avatar crop screen; a null data URI still opens
            // the crop screen, with an empty list.
            case 48133:
                if (resultCode == RESULT_OK) {
                    if (null != intent) {
                        ArrayList<Uri> imagePaths = new ArrayList<>();
                        Uri imagePath = intent.getData();
                        if (imagePath != null) {
                            imagePaths.add(imagePath);
                        }
                        Intents.openCropImage(this, imagePaths, CropImageActivity.CropSettings.Avatar, 48135);
                    }
                }
                break;
            case 48134: {
                // Result for the second request code, for which the photo was written to
                // avatarPhotoPath; skipped if that path was never set.
                if (resultCode == RESULT_OK && avatarPhotoPath != null) {
                    // Scanning the new file makes the media store aware of it before cropping.
                    MediaScannerConnection.scanFile(
                            this,
                            new String[] { avatarPhotoPath },
                            null,
                            null
                    );
                    ArrayList<Uri> imagePaths = new ArrayList<>();
                    Uri uri = Objects.equals(Uri.parse(avatarPhotoPath).getScheme(), "content") ? Uri.parse(avatarPhotoPath) : Uri.fromFile(new File(avatarPhotoPath));
                    if (uri != null) {
                        imagePaths.add(uri);
                    }
                    Intents.openCropImage(this, imagePaths, CropImageActivity.CropSettings.Avatar, 48135);
                }
                break;
            }
            case 48141:
                // Only this result code refreshes the account section here; RESULT_OK is ignored
                // for this request.
                if (resultCode == 48256) {
                    refreshAccountSection();
                }
                break;
            default:
                break;
        }
        // Base handling runs after every case, including unhandled codes.
        super.onActivityResult(requestCode, resultCode, intent);

    }

    // A tree URI on a removable volume, outside its Android folder.
    public final boolean isSdCardUri(final Uri uri) {
        // Only tree URIs from the external storage document provider qualify. Path segments are
        // decoded, so the second one reads VOLUME:relative/path. For example, tree/1234-ABCD:DCIM
        // returns true, primary:DCIM returns false and 1234-ABCD:Android/data returns false.
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            final List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() >= 2 && "tree".equals(pathSegments.get(0)) ) {
                final String docId = pathSegments.get(1);
                final String[] split = docId.split(":");
                if (split.length != 0 && !split[0].equalsIgnoreCase("primary")) {
                    // A single part means the volume root was picked, which counts as true;
                    // otherwise the first folder after the colon must not be Android.
                    return  (split.length == 1) || !pathSegments.get(1).split(":")[1].split("/")[0].equals("Android");
                }
            }
        }
        return false;
    }

    /**
     * Restarts the shine animation; playShineAnimation posts it with a delay and onDestroy removes
     * it.
     */
    public final Runnable shineRunnable = SettingActivity.this::startShine;

    public final OnClickListener photoQualityClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dismiss listener is set after show on every tap; on dismissal the row label and
            // the premium section pick up whatever quality the dialog stored.
            photoQualityDialog.show();
            photoQualityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setPhotoQualityText(PreferenceHelper.getPhotoQuality().getLabelRes());
                    updatePremiumSection();
                }
            });

        }
    };

    public final OnClickListener cloudAlbumClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intents.openCloudAlbumSettings(SettingActivity.this);
        }
    };

    // handler for photoSavePathBtn row
    public final OnClickListener savePathClickListener = new OnClickListener() {
        // Writing to the chosen folder needs this permission before the path dialog opens.
        List<String> permissions = Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        @Override
        public void onClick(View view) {
            if (PermissionHelper2.hasPermissions(SettingActivity.this, permissions)) {
                showSavePathDialog();
            } else {
                // Both callbacks passed here open the path dialog, so the dialog appears once the
                // hint flow ends either way.
                new PermissionHint().checkPrimaryPermissions(
                        SettingActivity.this,
                        PermissionHint.Type.SETTING_SAVE_PATH,
                        permissions,
                        Collections.emptyList(),
                        this::openSavePathDialog,
                        this::openSavePathDialog
                );
            }
        }

        private void openSavePathDialog() {
            showSavePathDialog();
        }
    };

    /**
     * Guarded against repeated taps by the base class click guard. Only a successful login
     * refreshes the account section; failure and cancel just show a toast.
     */
    public final OnClickListener accountLoginClickListener = getClickGuard().wrap(view -> {
        Analytics.logEvent("ymk_setting_login");
        AccountManager.login(this, "", new AccountManager.RegisterCallback() {
            @Override
            public void onFail() {
                ToastHelper.show("Get AccountToken Fail");
            }

            @Override
            public void onCancel() {
                ToastHelper.show("Get AccountToken Cancel");
            }

            @Override
            public void onSuccess(String token) {
                refreshAccountSection();
            }
        });
    });

    /**
     * The profile banner and the about-me row both open edit profile, with arguments 2 and 3.
     */
    public final OnClickListener profileBannerClickListener = view -> onProfileBannerClick(view);

    public final OnClickListener avatarClickListener = view -> {
        // A fresh photo path is created and stored in avatarPhotoPath on every tap, before the
        // dialog opens, so that onActivityResult can read it back for request code 48134.
        DialogUtils.showPhotoSourceDialog(SettingActivity.this, 48133, 48134, avatarPhotoPath = PhotoPathUtils.createPhotoPath(view.getContext()));
    };

    public final OnClickListener premiumStatusClickListener = view -> onPremiumMemberStatusClick(view);
    public final OnClickListener userIdClickListener = view -> onUserIdClick(view);
    public final OnClickListener aboutMeClickListener = view -> onAboutMeClick(view);
    public final OnClickListener beautyProfileClickListener = view -> onBeautyProfileClick(view);
    public final OnClickListener emailSubscriptionsClickListener = view -> onEmailSubscriptionsClick(view);
    public final OnClickListener changePasswordClickListener = view -> onChangePasswordClick(view);
    public final OnClickListener deleteAccountClickListener = view -> onDeleteAccountClick(view);
    public final OnClickListener logOutClickListener = view -> onLogOutClick(view);

    public final OnCheckedChangeListener gpsCheckedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // Turning on waits for permission; turning off disables GPS at once.
            if (isChecked) {
                requestGpsPermission(buttonView);
            } else {
                setGpsEnabled(false);
            }
        }
    };

    /**
     * Writes the toggle straight to AUTO_FLIP_PHOTO, the key read in initViews.
     */
    public final OnCheckedChangeListener autoFlipCheckedListener = new PreferenceKeyCheckedListener("AUTO_FLIP_PHOTO");

    // Five taps on the toolbar within three seconds open the consultation mode dialog.
    public OnClickListener secretTapListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first tap starts a three-second window, and a tap more than 3000 ms after the
            // window start restarts counting from that tap. For example, taps at 0, 0.5, 1, 2 and
            // 2.8 s reach five and open the password dialog, while a tap at 3.5 s after only three
            // taps resets the count to one.
            long currentTime = System.currentTimeMillis();
            if (SettingActivity.clickCount == 0) {
                SettingActivity.firstClickTime = currentTime;
            } else if (currentTime - SettingActivity.firstClickTime > 3000){
                SettingActivity.clickCount = 0;
                SettingActivity.firstClickTime = currentTime;
            }

            // The count is cleared before the dialog opens, so the next attempt needs five fresh
            // taps.
            if (++SettingActivity.clickCount >= 5) {
                SettingActivity.clickCount = 0;
                ConsultationModeUnit.showPasswordDialog(SettingActivity.this, SettingActivity.this.support);
            }
        }

    };

    public final OnClickListener videoAutoPlayClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), AutoPlaySettingActivity.class);
            startActivity(intent);
        }
    };

    public final OnClickListener pushNotificationsClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), NotificationSettingsActivity.class);
            startActivity(intent);
        }
    };


    public final OnClickListener countryClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), CountryPickerActivity.class);
            startActivity(intent);
        }
    };


    public final OnClickListener rateUsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is stored only when RateUsHelper reports success.
            boolean result = RateUsHelper.rate(SettingActivity.this);
            if (result) {
                PreferenceHelper.setBoolean("HAS_RATE_THIS_APP", true);
            }
        }
    };

    public final OnClickListener tutorialClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            new YMKSettingEvent.SettingBuilder(YMKSettingEvent.Operation.TUTORIAL).send();
            Intents.openTutorial(SettingActivity.this, "YMK");
        }
    };


    // Opens the notice page.
    public final OnClickListener eventsClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logs the notice tile click, then opens the notice page with launcher as its previous
            // activity and this class as the back target.
            new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.NOTICE, YMKLauncherEvent.Operation.CLICK).send();
            Intent intent = new Intent(getApplicationContext(), NoticeActivity.class);
            intent.putExtra("previousActivity", "launcher");
            intent.putExtra(getResources().getString(R.string.BACK_TARGET_CLASS), SettingActivity.class);
            startActivity(intent);
        }
    };

    public final OnClickListener aboutClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
        }
    };

    public final OnClickListener restorePurchaseClickListener = new OnClickListener() {
        // Decides the outcome once a restore finishes. A subscription found refreshes web store
        // state, the watermark rows and the restore row, then shows success; otherwise the error
        // for code 6 is shown. The premium section is rebuilt either way.
        private void restoreCompleted() {
            if (IAPInfo.getInstance().isSubscribedPurchase()) {
                IAPWebStoreHelper.refreshPurchaseState();
                refreshWatermarkRows();
                updateRestorePurchaseVisibility();
                IAPUtils.showSuccess(null, R.string.restored_successfully);
            } else {
                IAPUtils.showError(6);
            }
            updatePremiumSection();
        }

        @Override
        public void onClick(View view) {
            // Only free users trigger a restore; anyone else just gets the premium section
            // rebuilt.
            if (IAPInfo.getInstance().isFreeUser()) {
                IAPUtils.restorePurchases(() -> restoreCompleted(), new IAPUtils());
            } else {
                updatePremiumSection();
            }
        }
    };

    public final OnClickListener feedbackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pro builds start feedback with the feedback config; other builds open the FAQ.
            if(PackageUtils.isProBuild()) {
                NetworkFeedback.FeedbackConfig config = Globals.getFeedbackConfig();
                if (config != null) {
                    // Attachments on the config are set to an empty list before feedback starts; a
                    // null config is still passed on.
                    config.attachmentPath = Collections
                            .emptyList();
                }
                ActivityHelper.startFeedback(SettingActivity.this, config);
            } else {
                ActionUrlHelper.openFaq(SettingActivity.this);
            }

        }
    };

    public final OnClickListener privacyClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), PrivacySettingsActivity.class);
            startActivity(intent);
        }
    };

    public final OnClickListener followUsClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            openFacebookPage(SettingActivity.this);
        }
    };

    public final OnClickListener clearCacheClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The busy indicator is closed on both the success and the error path.
            final CloseableHolder c = showBusyIndicator(0L, 0);
            // The seed value is ignored; it only starts the chain, so the clearing runs on the IO
            // scheduler and the result comes back on the main thread.
            SingleTask.just(0)
                    .subscribeOn(IoSchedulers.io())
                    .map(new ResponseMapper<Integer, Boolean>() {
                        @Override
                        public Boolean apply(Integer integer) throws Exception {
                            // Clears the cache database and, below, deletes the web viewer cache
                            // and the app's internal and external cache directories, the same
                            // three that getCacheSizeText measures.
                            CacheDatabase.getInstance().clearAll();
                            com.bumptech.glide.Glide.get(AppContextProvider.getContext()).clearDiskCache();
                            File f = WebViewerActivity.getWebCacheDir(getApplicationContext());
                            FileUtils.deleteAll(
                              f,
                              Globals.getInstance().getCacheDir(),
                              Globals.getInstance().getExternalCacheDir()
                            );
                            return true;
                        }
                    })
                    .observeOn(MainSchedulers.mainThread())
                    .subscribe(new RxConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) throws Exception {
                            c.close();
                            // The size is recomputed rather than set to zero, so any files left
                            // behind still count.
                            if (clearCacheText != null) {
                                clearCacheText.setText(getCacheSizeText());
                            }
                            showToastMessage(getString(R.string.setting_photo_clear_cached));
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors only close the indicator; no toast is shown and the size text
                            // stays as it was.
                            c.close();
                        }
                    });
        }
    };

    public final OnClickListener chinaLoginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), ChinaBcLoginActivity.class);
            intent.putExtra("SignInMode", 1);
            startActivity(intent);
        }
    };


    public final OnCheckedChangeListener watermarkCheckedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // For free users outside China the switch cannot be turned off: the store web view
            // opens and the switch is forced back on. For paid users and in China the change is
            // written to the preference.
            if (IAPInfo.getInstance().isFreeUser() && !StoreProvider.CURRENT.isChina()) {
                String url = IAPWebStoreHelper.getStoreUrl("setting_photo_watermark");
                Log.debug(TAG, "startIAPWebViewActivity");
                ActivityHelper.openWebPage(SettingActivity.this, url);
                buttonView.setChecked(true);
            } else {
                PreferenceHelper.setPhotoWatermark(isChecked);
            }

        }
    };


    public final OnCheckedChangeListener videoWatermarkCheckedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            if (IAPInfo.getInstance().isFreeUser() && !StoreProvider.CURRENT.isChina()) {
                // Same gate as the photo watermark; videoWatermarkPending is set before the store
                // opens.
                videoWatermarkPending = true;
                String url = IAPWebStoreHelper.getStoreUrl("setting_video_watermark");
                Log.debug(TAG, "startIAPWebViewActivity");
                ActivityHelper.openWebPage(SettingActivity.this, url);
                buttonView.setChecked(true);
            } else {
                PreferenceHelper.setVideoWatermark(isChecked);
            }

        }
    };


    public final OnCheckedChangeListener autoSaveCheckedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceHelper.setAutoSave(isChecked);
        }
    };

    /**
     * Static, so it holds no activity reference. Turning the filter on sets the skin beauty level
     * to 70 and turning it off sets it to 0, replacing any level chosen elsewhere.
     */
    public static class FilterCheckedListener implements OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceHelper.setSkinBeautyEnabled(isChecked);
            final int value = isChecked ? 70 : 0;
            PreferenceHelper.setSkinBeautyLevel(value);
        }
    }

    public final OnCheckedChangeListener filterCheckedListener = new FilterCheckedListener();

    /**
     * Stores the checked state as a boolean under a single preference key; reused for sound, face
     * metering and auto flip.
     */
    public static class PreferenceKeyCheckedListener implements OnCheckedChangeListener {
        public final String key;

        public PreferenceKeyCheckedListener(@NonNull String key) {
            this.key = key;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceHelper.setBoolean(key, isChecked);
        }
    }

    /**
     * CAMERA_SETTING_SOUND is the key the countdown sound row toggles.
     */
    public final OnCheckedChangeListener soundCheckedListener = new PreferenceKeyCheckedListener("CAMERA_SETTING_SOUND");

    /**
     * CAMERA_SETTING_FACE_METERING is the key the face metering row toggles.
     */
    public final OnCheckedChangeListener faceMeteringCheckedListener = new PreferenceKeyCheckedListener("CAMERA_SETTING_FACE_METERING");

    public static void openFacebookPage(@NonNull Context context) {
        String pageUrl = context.getString(R.string.setting_follow_fb_url);
        Intent intent;
        if (PackageUtils.isPackageInstalled(context, "com.facebook.katana")) {
            String appUrl = "fb://page/" + context.getString(R.string.setting_follow_fb_id);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
        }
    }

    private void showProgressDialog() {
        // A new spinner that cannot be cancelled is made each time, so the user cannot dismiss it
        // during log-out; it is shown only when the activity is not finishing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.bc_waiting_text));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMax(10000);

        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Only a dialog that is showing is dismissed and cleared; one that never showed stays in
        // the field.
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            Log.verbose("closeProgress");
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void showProgressOnUi() {
        // Posts to the UI thread so that sign-out callbacks, which may run off it, can show and
        // hide the dialog.
        runOnUiThread(this::showProgressDialog);
    }

    public final void dismissProgressOnUi() {
        runOnUiThread(this::dismissProgress);
    }

    @RequiresApi
    public final void openSdCardPicker() {
        // The persistable grant flag goes with the request; the result arrives in onActivityResult
        // under request code 41, which stores the tree URI.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(intent, 41);
    }

    @RequiresApi
    public final void showSdCardWarning() {
        // Cancel leaves the save path unchanged; Select opens the folder picker.
        new AlertDialog.Builder(this)
                .setDefaultStyle()
                .setMessage(R.string.Message_Dialog_Access_SD_Warning)
                .setNegativeButton(R.string.dialog_Cancel, null)
                .setPositiveButton(R.string.common_Select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSdCardPicker();
                    }
                })
                .show();

    }

    /**
     * A single OK-button dialog; used when the SD card is not mounted.
     */
    public final void showErrorDialog(int messageId) {
        new AlertDialog.Builder(this)
                .setDefaultStyle()
                .setMessage(messageId)
                .setPositiveButton(R.string.dialog_Ok, null)
                .show();
    }

    public final void showSavePathDialog() {
        // Any path dialog still open is dismissed first, so only one exists at a time.
        if (pathDialog != null) {
            pathDialog.dismiss();
            pathDialog = null;
        }
        // Local preselects index 0 and anything else index 1, but an unavailable SD card forces 0.
        // For example, savePath SD Card with no card present preselects Local.
        int checked = savePath.equalsIgnoreCase(SAVE_PATH_OPTIONS[0]) ? 0 : 1;
        checked = !Exporter.isSdCardAvailable() ? 0 : checked;
        List<String> options = Arrays.asList(getString(R.string.setting_photo_path_local), getString(R.string.setting_photo_path_sdcard));
        pathDialog = new AlertDialog.Builder(SettingActivity.this)
                .setSingleChoiceItems(options, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the choice is acted on, since the next step may
                        // open another dialog.
                        if (pathDialog != null) {
                            pathDialog.dismiss();
                            pathDialog = null;
                        }

                        // Choosing the SD card never sets the path here. With a card present it
                        // shows the warning and returns, and the path changes only after the
                        // picker result; with no card it shows an error and falls back to Local.
                        // Any other choice, including picking the current option again, is stored
                        // directly.
                        if (!savePath.equals(SAVE_PATH_OPTIONS[which]) && which == 1) {
                            if (Exporter.isSdCardAvailable()) {
                                showSdCardWarning();
                                return;
                            }
                            showErrorDialog(R.string.setting_sdcard_not_mounted);
                            which = 0;
                        }
                        setSavePath(SAVE_PATH_OPTIONS[which]);
                    }
                })
                .setTitle(R.string.setting_photo_save_path)
                .display();
    }

    public final void setSavePath(String path) {
        // The field, the preference and the displayed path are updated together; savePathText must
        // already be set.
        savePath = path;
        PreferenceHelper.setString("PHOTO_SAVE_PATH", savePath);
        String displayingPath = Exporter.getDisplayPath();
        savePathText.setText(displayingPath);
    }

    public static boolean isUserInfoComplete(final UserInfo userInfo) {
        // True only when all eight fields are non-empty; a null info counts as incomplete.
        return userInfo != null &&
                    !TextUtils.isEmpty(userInfo.name) &&
                    !TextUtils.isEmpty(userInfo.phone) &&
                    !TextUtils.isEmpty(userInfo.gender) &&
                    !TextUtils.isEmpty(userInfo.birthDay) &&
                    !TextUtils.isEmpty(userInfo.email) &&
                    !TextUtils.isEmpty(userInfo.address) &&
                    !TextUtils.isEmpty(userInfo.moreInfo) &&
                    !TextUtils.isEmpty(userInfo.attribute);
    }

    private void onBeautyProfileClick(View view) {
        // Tapping the row clears the beauty profile hint for good, because updateProfileHints
        // recomputes it only while the flag is still true.
        Preferences.getInstance().putBoolean("AlertBeautyProfile", false);
        Intents.openBeautyProfile(this, 0);
    }


    private void onChangePasswordClick(View view) {
        Intents.openChangePassword(this);
    }

    private void onEmailSubscriptionsClick(View view) {
        Intents.openEmailSubscriptions(this);
    }

    private void onDeleteAccountClick(View view) {
        // Does nothing unless the init response carries a non-empty deleteUser value, which is
        // passed to the delete-account screen together with 5.
        final Key.Init.Response response = NetworkInit.initResponse;
        if (null != response) {
            final Key.Init.Response.User user = response.user;
            if (null != user && !TextUtils.isEmpty(user.deleteUser)) {
                Intents.openDeleteAccount(SettingActivity.this, NetworkInit.initResponse.user.deleteUser, 5);
            }
        }
    }

    private void clearCloudAlbumAndGoOffline() {
        // Cloud album cache entries are removed by prefix before the business account goes
        // offline.
        CacheDatabase.getInstance().deleteByPrefix("CloudAlbumService-");
        // Arguments as passed are the user id, account token, BA token and BA locale; the first is
        // used only in log messages.
        goOfflineBusinessAccount(AccountManager.getUserId(),
                AccountManager.accountToken(),
                AccountManager.getBaToken(),
                AccountManager.getBaLocale());
    }


    private void onLogOutConfirmed(DialogInterface dialog, int which) {
        // Starts the log-out chain: the spinner is shown, then the cloud album service is stopped,
        // and only its stop callback clears the cache and goes offline.
        showProgressOnUi();
        CloudAlbumService.stop(this::clearCloudAlbumAndGoOffline);
    }

    private void onLogOutClick(View view) {
        // The log-out action sits on the negative button and the no answer on the positive one;
        // only the negative button runs onLogOutConfirmed.
        new AlertDialog.Builder(this)
                .setDefaultStyle()
                .setNegativeButton(R.string.bc_user_log_out_btn, this::onLogOutConfirmed)
                .setPositiveButton(R.string.bc_dialog_button_no, null)
                .setMessage(R.string.bc_user_log_out_title_description)
                .show();
    }

    private void onAboutMeClick(View view) {
        Intents.openEditProfile(this, 3);
    }

    private void onProfileBannerClick(View view) {
        Intents.openEditProfile(this, 2);
    }

    private void onUserIdClick(View view) {
        // The user ID hint is cleared on any tap.
        Preferences.getInstance().putBoolean("AlertUserID", false);
        if (userIdRow != null) {
            // When signed in with an ID, the ID is copied to the clipboard and a hint toast is
            // shown; otherwise edit profile opens with argument 9.
            String userId = SettingRowHelper.getValue(userIdRow);
            if (NetworkUser.isSignedIn() && !TextUtils.isEmpty(userId)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText(null, userId));
                }
                BcToast.show(R.string.bc_user_profile_userid_copy_hint);
            } else {
                Intents.openEditProfile(this, 9);
            }
        }
    }

    private void onPremiumMemberStatusClick(View view) {
        // A subscribed user, or an activity that is no longer alive, gets no reaction; anyone else
        // has the event logged and the store web view opened.
        if (ActivityUtils.isAlive(SettingActivity.this) && !IAPInfo.getInstance().isSubscribedPurchase()) {
            Log.debug(TAG, "startIAPWebViewActivity");
            new YMKSettingEvent.SettingBuilder(YMKSettingEvent.Operation.PREMIUM_MEMBER_STATUS).send();
            ActivityHelper.openWebPage(SettingActivity.this, IAPWebStoreHelper.getStoreUrl("setting_member_status"));
        }
    }

    private void onVerifyEmailClick(View view) {
        // Constructs the verify-button event, then opens email verification with edit_profile_page
        // as the source.
        new BC_Email_Verify(BC_Email_Verify.Operation.verify_email_button, BC_Email_Verify.PageType.verify_email, "edit_profile_page");
        Intents.openEmailVerify(this, "edit_profile_page");
    }

    /**
     * Uses the upgrade URL rather than the store URL, with the same setting_member_status entry.
     */
    private void onUpgradeClick(View view) {
        if (!ActivityUtils.isAlive(SettingActivity.this)) {
            return;
        }
        ActivityHelper.openWebPage(SettingActivity.this, IAPWebStoreHelper.getUpgradeUrl("setting_member_status"));
    }

    private void onTermsClick(String tittle, View v) {
        try {
            // The terms URL template is filled with the current language code. Both title and URL
            // must be non-empty, and any failure is logged instead of thrown.
            final String url = String.format(DimenUtils.getString(R.string.bc_url_terms_of_service), RegionUtils.getLanguageCode());
            if (!TextUtils.isEmpty(tittle) && !TextUtils.isEmpty(url)) {
                Intents.openWebViewer(this, url, 0, 0L, tittle, false);
            }
        } catch (Throwable e) {
            Log.exception(TAG, "Start terms of use failed", e);
        }
    }

    private void onPrivacyClick(String tittle, View v) {
        try {
            // Same flow as onTermsClick, but with the privacy policy URL template.
            final String url = String.format(DimenUtils.getString(R.string.bc_url_privacy_policy), RegionUtils.getLanguageCode());
            if (!TextUtils.isEmpty(tittle) && !TextUtils.isEmpty(url)) {
                Intents.openWebViewer(this, url, 0, 0L, tittle, false);
            }
        } catch (Throwable e) {
            Log.exception(TAG, "Start terms of use failed", e);
        }
    }

    public final void setupTermsAndPrivacy() {
        // Layouts without the banner skip setup; the privacy view is used without a null check, so
        // it must exist whenever the terms view does.
        if(bannerTermsOfUse == null)
            return;

        // Titles are converted to plain text and captured by the click lambdas, so the web viewer
        // gets the same title the banner shows.
        final String termTitle = StringUtils2.toPlainText(DimenUtils.getString(R.string.free_trial_user_profile_terms));
        bannerTermsOfUse.setText(termTitle);
        bannerTermsOfUse.setOnClickListener(v -> onTermsClick(termTitle, v));

        final String privacyTitle = StringUtils2.toPlainText(DimenUtils.getString(R.string.free_trial_user_profile_privacy));
        bannerPrivacyPolicy.setText(privacyTitle);
        bannerPrivacyPolicy.setOnClickListener(v -> onPrivacyClick(privacyTitle, v));
    }

    public final void showPremiumPlan(View premiumMemberStatusContainer,
                                 View premiumPlanContainer,
                                 PremiumUpgradeInfo data) {
        // beforeDuration 1 selects the monthly label and any other value the quarterly one; that
        // label is then inserted into the current-plan template.
        final String priceConsultantPlan = DimenUtils.getString(data.beforeDuration == 1 ?
                R.string.setting_monthly :
                R.string.setting_Quarterly);

        String consultantPlan = String.format(DimenUtils.getString(R.string.setting_current_plan), priceConsultantPlan);

        setCurrentPlan(premiumPlanContainer, consultantPlan);
        // The discount is formatted into the upgrade hint; a discount of 0 or less hides the hint
        // again just after showDiscountHint made it visible.
        String msg = String.format(
                DimenUtils.getString(R.string.setting_discount_for_upgrade_yearly), data.discount);

        showDiscountHint(premiumPlanContainer, msg);

        if(data.discount <= 0) {
            premiumPlanContainer.findViewById(R.id.premiumUpgradeDiscountHint).setVisibility(View.GONE);
        }
        // The plan container replaces the status container, and taps go through a throttled click
        // to the upgrade web view.
        premiumPlanContainer.setVisibility(View.VISIBLE);
        premiumMemberStatusContainer.setVisibility(View.GONE);

        premiumPlanContainer.setOnClickListener(new ThrottledClick().wrap(this::onUpgradeClick));

    }

    private void startShine() {
        // Called by playShineAnimation directly and, through shineRunnable, after each delay.
        shineView.startAnimation(shineAnimation);
    }


    public final void showPriceBanner(String productID, String price) {
        // Both call-to-action lines are shown at the same size. The text depends on whether the
        // free trial was already used, and the price goes into an HTML string so that its markup
        // is rendered.
        ctaFirstLine.setVisibility(View.VISIBLE);
        ctaFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.t15dp));
        ctaSecondLine.setVisibility(View.VISIBLE);
        ctaSecondLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.t15dp));
        if (IAPUtils.isFreeTrialUsed()) {
            ctaFirstLine.setText(AppContextProvider.getContext()
                    .getString(R.string.setting_premium_banner_cta_button_go_premium));
            String entry = AppContextProvider.getContext()
                    .getString(R.string.setting_premium_banner_cta_button_with_yearly_subscribe, price);
            ctaSecondLine.setText(Html.fromHtml(entry));
        } else {
            ctaFirstLine.setText(AppContextProvider.getContext()
                    .getString(R.string.setting_premium_banner_cta_button_start_7_days_free_trial));
            String entry = AppContextProvider.getContext()
                    .getString(R.string.setting_premium_banner_cta_button_then_yearly_subscribe, price);
            ctaSecondLine.setText(Html.fromHtml(entry));
        }
        // Unlike showCheckPremiumBanner, this click is not throttled and starts a purchase of
        // productID directly.
        bannerArea.setOnClickListener(
                view -> onPurchaseClick(productID, view)
        );
    }

    /**
     * Single-line banner whose key picks the store URL the throttled click opens, for example
     * setting_member_status_no_network when offline or when the price query fails.
     */
    public final void showCheckPremiumBanner(String bannerKey) {
        ctaFirstLine.setVisibility(View.VISIBLE);
        ctaFirstLine.setText(AppContextProvider.getContext()
                .getString(R.string.setting_premium_banner_cta_button_check_all_premium_features));
        ctaFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.t16dp));
        ctaSecondLine.setVisibility(View.GONE);

        bannerArea.setOnClickListener(
                (new ThrottledClick()).wrap(
                        view -> onBannerClick(bannerKey, view)
                )
        );
    }

    private void onBannerClick(String bannerKey, View view) {
        // Taps are ignored once the activity is no longer alive.
        if (!ActivityUtils.isAlive(SettingActivity.this)) {
            return;
        }
        ActivityHelper.openWebPage(this, IAPWebStoreHelper.getStoreUrl(bannerKey));
    }

    private void onPurchaseClick(String productID, View view) {
        new YMKSettingEvent.SettingBuilder(YMKSettingEvent.Operation.PREMIUM_MEMBER_STATUS).send();
        // Results arrive through this callback. Success sets purchaseCompleted so the next
        // updatePremiumSection shows the member view once, records the purchase and logs yes;
        // failure shows the error and logs no.
        iapUtils.purchase(this, productID, true, new PurchaseCallback() {
            @Override
            public void onFailure(int error) {
                Log.error(TAG, "Purchase error:" + error);
                IAPUtils.showError(error);
                sendPurchaseResult("no");
            }

            @Override
            public void onSuccess(Purchase purchase) {
                Log.info(TAG, "Purchase success: " + purchase);
                handlePurchaseSuccess(productID, purchase);
                Log.info(TAG, "handlePurchaseSuccess end");
            }

            private void handlePurchaseSuccess(String productID, Purchase purchase) {
                purchaseCompleted = true;
                recordPurchase(productID, purchase.getOrderId(), purchase.getToken());
                sendPurchaseResult("yes");
            }

            private void sendPurchaseResult(String result) {
                // The entry is set on PurchaseEvent before each result is built and sent.
                PurchaseEvent.setEntry("setting_member_status");
                new PurchaseEvent.Builder()
                        .withPurchaseSuccess(result)
                        .withPurchaseId(productID)
                        .send();
            }
        });
    }

    public final void recordPurchase(String googleSkuId, String orderId, String purToken) {
        // The web store record comes first, then a premium status refresh, so IAP state can catch
        // up.
        IAPWebStoreHelper.recordPurchase(googleSkuId, orderId, purToken);
        PremiumStatusRefresher.INSTANCE.refresh();
    }

    public final void updateRestorePurchaseVisibility() {
        // Visible only for a free user, outside consultation mode and outside the China store.
        restorePurchaseRow.setVisibility(IAPInfo.getInstance().isFreeUser() && !QuickLaunchPreferenceHelper.Consultation.isEnabled() && !StoreProvider.CURRENT.isChina()?
                View.VISIBLE : View.GONE);
    }

    public final void refreshWatermarkRows() {
        // Only paid users are handled; for a free user the rows keep what they show. Inside this
        // branch isFreeUser is false, so each switch reflects its stored preference alone.
        if (!IAPInfo.getInstance().isFreeUser()) {
            setPhotoQualityText(PreferenceHelper.getPhotoQuality().getLabelRes());
            boolean isNoWheaterChecked = IAPInfo.getInstance().isFreeUser() || PreferenceHelper.isPhotoWatermarkEnabled();
            // Calling setupSwitchRow again rebinds the row with the current checked state and
            // listener, and replaces the stored row reference.
            watermarkRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.watermarkBtn),
                    R.string.setting_photo_watermark,
                    watermarkCheckedListener,
                    isNoWheaterChecked);

            boolean isNoVideoChecked = IAPInfo.getInstance().isFreeUser() || PreferenceHelper.isVideoWatermarkEnabled();
            videoWatermarkRow = SettingRowHelper.setupSwitchRow(findViewById(R.id.videoWatermarkBtn),
                    R.string.setting_video_watermark,
                    videoWatermarkCheckedListener,
                    isNoVideoChecked);
            // A paid user has nothing to restore, so the row is hidden directly.
            restorePurchaseRow.setVisibility(View.GONE);
        }
    }

    public final void setupConsultationInfo() {
        if (!QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            return;
        }
        final View consultationInfo = findViewById(R.id.consultationInfo);
        consultationInfo.setVisibility(View.VISIBLE);
        final TextView expiredDateText = consultationInfo.findViewById(R.id.consultationExpiredDate);
        final TextView brandIdText = consultationInfo.findViewById(R.id.consultationBrandID);
        final View enableButton = consultationInfo.findViewById(R.id.consultationEnableBtn);
        final long expiredDate = QuickLaunchPreferenceHelper.Consultation.getExpiredTime();
        // An expiry of 0 hides the expiry line; any other value is shown as date and time in
        // yyyy/MM/dd HH:mm:ss using the region locale.
        if (expiredDate == 0) {
            findViewById(R.id.consultationExpiredDateContainer).setVisibility(View.GONE);
        } else {
            final String format = "yyyy/MM/dd HH:mm:ss";
            final SimpleDateFormat dateFormat = new SimpleDateFormat(format, RegionUtils.getLocale());
            expiredDateText.setText(dateFormat.format(expiredDate));
        }
        brandIdText.setText(QuickLaunchPreferenceHelper.Consultation.getBrandId());
        enableButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enable button calls ConsultationModeUnit.enable with an empty string and 0L.
                ConsultationModeUnit.enable(SettingActivity.this, "", 0L);
            }
        });
    }

    public final void refreshAccountSection() {
        // Pro builds and consultation mode never show the account section, so nothing is refreshed
        // for them.
        if (PackageUtils.isProBuild() || QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            return;
        }

        // Login state depends only on whether account info exists; the four updates below run in
        // either state.
        if (AccountManager.getUserInfo() == null) {
                showLoggedOutState();
        } else {
            showLoggedInState();
        }

        updatePremiumSection();
        updateProfileSection();
        updateEmailSection();
        updateProfileHints();
    }

    public final void showLoggedOutState() {
        loggedOutViews.show();
        loggedInViews.hide();
    }

    public final void showLoggedInState() {
        loggedOutViews.hide();
        loggedInViews.show();
    }


    public final void updatePremiumSection() {
        // The premium UI is skipped when premium is unsupported or the store is China.
        if (!PackageUtils.isPremiumSupported() || StoreProvider.CURRENT.isChina()) {
            return;
        }

        if (IAPInfo.getInstance().isSubscribedPurchase()) {
            Log.info(TAG, "IAPInfo.getInstance().isSubscribedPurchase(): true");
            // A stale subscription state starts a refresh, but this pass still uses the current
            // values.
            if (NetworkUtils.shouldRefresh(IAPHelper.getSubscriptionState())) {
                PremiumStatusRefresher.INSTANCE.refresh();
            }

            // Upgrade info may be null; together with purchaseCompleted it decides between the
            // new-member view and the plan view below.
            PremiumUpgradeInfo data = IAPHelper.getPremiumUpgradeInfo();

            Log.info(TAG, "data:" + data);


            View premiumPlanContainer = findViewById(R.id.PremiumInfoContainer);

            // purchaseCompleted is consumed here, so the new-member view appears once after a
            // purchase, and beforeDuration 12 always gets it. Other subscribers see the status
            // container, plus the upgrade plan when upgrade data exists.
            if (purchaseCompleted || (data != null && data.beforeDuration == 12)) {
                purchaseCompleted = false;
                premiumPlanContainer.setVisibility(View.GONE);
                premiumMemberStatusContainer.setVisibility(View.GONE);
                newPremiumMemberStatusContainer.setVisibility(View.VISIBLE);
                playShineAnimation();
                showCheckPremiumBanner("setting_member_status");
            } else {
                if (data != null) {
                    premiumMemberStatusContainer.setVisibility(View.VISIBLE);
                    premiumMemberStatusButton.setText(R.string.setting_profile_premium);
                    newPremiumMemberStatusContainer.setVisibility(View.GONE);
                    showPremiumPlan(premiumMemberStatusContainer, premiumPlanContainer, data);
                } else {
                    premiumMemberStatusContainer.setVisibility(View.VISIBLE);
                    premiumMemberStatusButton.setText(R.string.setting_profile_premium);
                    newPremiumMemberStatusContainer.setVisibility(View.GONE);

                }
            }
        } else {
            // Free users get the new-member view with the shine animation and a banner. That is
            // the check-premium banner when offline or when no product id is available; otherwise
            // it is a price banner after the SKU query.
            Log.info(TAG, "IAPInfo.getInstance().isSubscribedPurchase(): false");
            premiumMemberStatusContainer.setVisibility(View.GONE);
            newPremiumMemberStatusContainer.setVisibility(View.VISIBLE);
            playShineAnimation();
            if(!NetworkState.isAvailable()) {
                showCheckPremiumBanner("setting_member_status_no_network");
            } else {
                IAPStruct.IapStateItem iapItem = IAPUtils.getIapStateItem();
                final ArrayList<String> productIds = new ArrayList<>();
                if (iapItem != null) {
                    // Only the first purchase id of the IAP state item is queried; a null item
                    // leaves the list empty.
                    productIds.add(iapItem.purchaseIds.get(0).id);
                }
                if (productIds.isEmpty()) {
                    showCheckPremiumBanner("setting_member_status_no_network");
                } else {
                    iapUtils.querySkuDetails(productIds, new QueryCallback() {
                        @Override
                        public void onFailure(int error) {
                            Log.error(TAG, "queryPurchase errorCode: " + error);
                            showCheckPremiumBanner("setting_member_status_no_network");
                        }

                        @Override
                        public void onSuccess(Inventory inventory) {
                            // Looked up with the same id that was queried; its price feeds the
                            // banner.
                            SkuDetails skuDetails = inventory.getSkuDetails(productIds.get(0));
                            Log.info(TAG, "Inventory: " + skuDetails.toString());
                            showPriceBanner(productIds.get(0), skuDetails.getPrice());
                        }
                    });
                }
            }
        }
    }

    public final void playShineAnimation() {
        // At each end the shine is hidden and shineRunnable is posted after 2000 ms, which starts
        // the same animation again. The shine therefore repeats every two seconds plus its own
        // length until onDestroy removes the callback.
        shineView.startAnimation(shineAnimation);
        shineAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                shineView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shineView.setVisibility(View.GONE);
                AppContextProvider.postDelayed(shineRunnable, 2*1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });
    }

    public final View getEventsBadgeView() {
        // The badge is the bc_new_image child of the events row; the result is null when the
        // layout has no events row.
        View view = findViewById(R.id.eventsAndVersionBtn);
        return view == null ? null : view.findViewById(R.id.bc_new_image);
    }

    public final void setGpsEnabled(boolean gpsEnabled) {
        // Sets the row's selected state, the quick-launch flag and the synced preference, in that
        // order; a missing row only skips the first step.
        if(accessGpsRow != null) {
            accessGpsRow.setSelected(gpsEnabled);
        }
        QuickLaunchPreferenceHelper.setGpsEnabled(gpsEnabled);
        PreferenceHelper.syncGpsSetting();
    }

    @SuppressLint("CheckResult")
    public final void requestGpsPermission(final Checkable toggle) {
        final Pair<List<String>, List<String>> permissions = LocationPermissions.getPermissions();
        // If permission is already granted, GPS is enabled at once; otherwise a dialog requests
        // the required and optional location permissions.
        if (!LocationPermissions.isGranted()) {
            PermissionHelper2 permissionHelper = PermissionHelper.buildPermissionDialog(this, R.string.location_permission_fail)
                    .setRequiredPermissions(permissions.getFirst())
                    .setOptionalPermissions(permissions.getSecond())
                    .build();

            permissionHelper.request().subscribe(new PermissionHelper2.ResultCallback(permissionHelper) {
                @Override
                public void onDenied() {
                    super.onDenied();

                    // Unchecking the toggle fires gpsCheckedListener again with false, which
                    // disables GPS.
                    toggle.setChecked(false);
                }

                @Override
                public void onGranted() {
                    // setChecked(true) on a switch that is already checked fires no listener, so
                    // GPS is enabled explicitly here.
                    toggle.setChecked(true);
                    setGpsEnabled(true);
                }
            }, ErrorHandler.DEFAULT);
        } else {
            setGpsEnabled(true);
        }
    }

    public final void updateCloudAlbumText() {
        // Reads the service flag each time, so changes made on the cloud album screen show on
        // resume.
        cloudAlbumText.setText(CloudAlbumService.isEnabled() ?
                R.string.setting_photo_cloud_album_on :
                R.string.setting_photo_cloud_album_off);
    }

    public final void setPhotoQualityText(int quality) {
        photoQualityRow.setText(quality);
    }

    public final String getCacheSizeText() {
        final File f = WebViewerActivity.getWebCacheDir(getApplicationContext());
        final File a = Globals.getInstance().getCacheDir();
        final File b = Globals.getInstance().getExternalCacheDir();
        final long cacheSize = FileUtils.getSize(f) + FileUtils.getSize(a) + FileUtils.getSize(b);
        // The three directory sizes in bytes are summed, divided by 1024 twice and shown with two
        // decimals; for example, 3,145,728 bytes gives 3.00MB.
        return String.format("%.2fMB", cacheSize / 1024. /1024.);
    }

    public final void showDiscountHint(View premiumPlanContainer, String msg) {
        // Styled text, so markup in the message is rendered; made visible here, though
        // showPremiumPlan may hide it again.
        TextView tv = premiumPlanContainer.findViewById(R.id.premiumUpgradeDiscountHint);
        tv.setText(StringUtils2.toStyledText(msg));
        tv.setVisibility(View.VISIBLE);
    }

    public final void setCurrentPlan(View premiumPlanContainer, String consultantPlan) {
        ((TextView)premiumPlanContainer.findViewById(R.id.premiumCurrentPlan))
                .setText(StringUtils2.toStyledText(consultantPlan));
    }


    public final void updateProfileSection() {
        // Skipped when ActivityUtils reports the activity as not alive.
        if(!ActivityUtils.isAlive(SettingActivity.this))
            return;

        final UserInfo info = AccountManager.getUserInfo();
        final Uri avatarUrl = (info != null) ? info.avatarUrl : null;
        // With no info, the name falls back to the anonymous label, about-me and both emails to
        // empty, and the user ID to a hint text.
        final String name = (info != null && info.displayName != null) ? info.displayName : getResources().getString(R.string.bc_me_anonymous);
        final String aboutMe = (info != null && info.description != null) ? info.description : "";
        final String email = (info != null && info.email != null) ? info.email : "";
        final String mailNotification = (info != null && info.subscribeMail != null && !StringUtils2.isNullOrEmpty(info.subscribeMail.email)) ? info.subscribeMail.email : "";
        final String userId = (info != null && info.uniqueId != null) ? info.uniqueId : getResources().getString(R.string.bc_user_profile_userid_hint_choose);
        final AccountManager.AccountSource source = AccountManager.getAccountSource();
        if (avatarImage != null) {
            avatarImage.setImageURI(avatarUrl);
        }
        if (usernameText != null) {
            usernameText.setText(name);
        }
        if (aboutMeText != null) {
            aboutMeText.setText(aboutMe);
        }
        if (userIdRow != null) {
            SettingRowHelper.setValue(userIdRow, userId);
        }
        if (emailText != null) {
            // Email sign-ins show the account email; other sources show the subscription email, or
            // nothing.
            if (source == AccountManager.AccountSource.EMAIL) {
                emailText.setText(email);
            } else {
                emailText.setText(mailNotification);
            }
        }

        if (emailVerifyButton != null && emailText != null && emailTitle != null) {
            if (EmailVerifyActivity.needsVerification(info)) {
                // The show event is created only when the button goes from gone to visible, so
                // repeated refreshes do not repeat it.
                if (emailVerifyButton.getVisibility() == View.GONE) {
                    new BC_Email_Verify(BC_Email_Verify.Operation.show, BC_Email_Verify.PageType.verify_email, "edit_profile_page");
                }
                emailVerifyButton.setVisibility(View.VISIBLE);
                emailText.setTextColor(DimenUtils.getColor(R.color.bc_color_app_main_style));
                emailTitle.setTextColor(DimenUtils.getColor(R.color.bc_color_app_main_style));

                emailVerifyButton.setOnClickListener(this::onVerifyEmailClick);
            } else {
                // hide the verify button when the email needs no verification
                emailVerifyButton.setVisibility(View.GONE);

                emailText.setTextColor(DimenUtils.getColor(R.color.preference_view_text));
                emailTitle.setTextColor(DimenUtils.getColor(R.color.preference_view_text));
            }
        }

    }

    public final void updateProfileHints() {
        final UserInfo info = AccountManager.getUserInfo();
        {
            // The beauty profile hint starts true and is recomputed only while still true; once
            // stored as false, through a complete profile or a tap on the row, it stays false. For
            // example, a stored true and a profile missing its phone keeps the hint on.
            boolean hasBeautyProfileHint = Preferences.getInstance().getBoolean("AlertBeautyProfile", true);
            if (hasBeautyProfileHint) {
                hasBeautyProfileHint = !isUserInfoComplete(info);
                Preferences.getInstance().putBoolean("AlertBeautyProfile", hasBeautyProfileHint);
            }
            if (beautyProfileRow != null) {
                SettingRowHelper.setAlert(beautyProfileRow, hasBeautyProfileHint);
            }
        }

        {
            boolean hasUserIdHint = Preferences.getInstance().getBoolean("AlertUserID", true);
            // The user ID hint is recomputed only while true and when info exists; without info,
            // the stored value is shown as is. An empty or missing uniqueId keeps the hint on.
            if (hasUserIdHint && info != null) {
                hasUserIdHint = info.uniqueId == null || info.uniqueId.isEmpty();
                Preferences.getInstance().putBoolean("AlertUserID", hasUserIdHint);
            }
            if (userIdRow != null) {
                SettingRowHelper.setAlert(userIdRow, hasUserIdHint);
            }

        }
    }

    public final void updateEmailSection() {
        UserInfo info = AccountManager.getUserInfo();
        // isValid counts as false when info or its subscription is missing.
        Boolean isApprove = false;
        if (info != null && info.subscribeMail != null && info.subscribeMail.isValid != null) {
            isApprove = info.subscribeMail.isValid;
        }
        boolean isEmailAddressValid = (info != null && info.subscribeMail != null && !StringUtils2.isNullOrEmpty(info.subscribeMail.email));

        // The email option row is hidden for sign-ins other than email that have no subscription
        // email. Otherwise it is shown, and the subscriptions row appears only when the
        // subscription is valid.
        if (AccountManager.getAccountSource() != AccountManager.AccountSource.EMAIL && !isEmailAddressValid) {
            emailOptionRow.setVisibility(View.GONE);
        } else {
            emailOptionRow.setVisibility(View.VISIBLE);
            emailSubscriptionsRow.setVisibility(isApprove ? View.VISIBLE : View.GONE);
        }

        // Password change is offered only for email sign-ins.
        if (AccountManager.getAccountSource() == AccountManager.AccountSource.EMAIL) {
            changePasswordView.setVisibility(View.VISIBLE);
        } else {
            changePasswordView.setVisibility(View.GONE);
        }
    }


    public final void goOfflineBusinessAccount(Long uidAccount, String uidBA, String token, String locale) {
        // Sign-out follows whether going offline succeeds or fails; only the log output differs.
        DoNetworkBA.goOffline(uidBA, token, locale).done(new PromisedTask.Callback<Void>() {
            @Override
            public void onDone(Void result) {
                signOutAccount();
                DoNetworkManager.logger().logSuccess(TAG, "BA " + uidAccount + " go offline successful");
                Log.debug(TAG, "BA " + uidAccount + " go offline successful");
            }

            @Override
            public void onError(PromisedTask.TaskError result) {
                signOutAccount();
                DoNetworkManager.logger().logError(TAG, "[onError] BA go offline:" + result);
                Log.debug(TAG, "BA go offline:" + ((result != null)?result.errorCode + " " + result.message : ""));
            }
        });
    }

    public final void signOutAccount() {
        // The signed-in flag is cleared first. When the server sign-out task runs, is cancelled or
        // fails, the spinner is dismissed and the page is closed on the UI thread; the local
        // account is also signed out, except on cancel.
        NetworkUser.setSignedIn(false);
        NetworkUser.signOut(AccountManager.accountToken()).then(new PromisedTask<Void, Void, Void>() {
            @Override
            public Void run(Void param) {
                try {
                    // Blocks until the local sign-out completes, so the page closes only
                    // afterwards; a failure is logged and the page still closes.
                    AccountManager.signOut(true, false, BcLib.getContext()).get();
                } catch (Exception e) {
                    Log.exception(TAG, "", e);
                }
                dismissProgressOnUi();
                runOnUiThread(SettingActivity.this::closePage);
                return null;
            }

            @Override
            public void onCancelled() {
                dismissProgressOnUi();
                runOnUiThread(SettingActivity.this::closePage);
            }

            @Override
            public void onError(int errorCode) {
                // On error the local sign-out is forced the same way as on success.
                Log.warn("Force signOut, error: ", errorCode);
                try {
                    AccountManager.signOut(true, false, BcLib.getContext()).get();
                } catch (Exception e) {
                    Log.exception(TAG, "", e);
                }
                dismissProgressOnUi();
                runOnUiThread(SettingActivity.this::closePage);
            }
        });
    }


}
