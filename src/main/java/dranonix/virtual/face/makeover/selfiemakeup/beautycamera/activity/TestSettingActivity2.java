/*
 * Builds a developer test-settings screen from collapsible sections of preference rows, where a
 * tester can edit options, inspect app state and run maintenance actions. populateSettingLists
 * fills the fixed sections once in onCreate. buildOtherSettingList rebuilds the "other settings"
 * section from TestConfigHelper every time the config is reloaded. Editing a row updates its
 * PreferenceView, often writes TestConfigHelper at once, and calls markSettingChanged to enable
 * Apply. Apply runs saveAllSettings, which reads every row back into TestConfigHelper, saves it
 * and offers a relaunch. Server switches, env changes and config resets all end by killing the
 * process, so the new settings take effect only on the next start.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.GsonBuilder;

import com.torletro.beautycircle.BcLib;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.activity.PreviewFeedbackActivity;
import com.torletro.beautycircle.model.network.NetworkFeedback;
import com.torletro.beautycircle.model.network.NetworkFile;
import com.torletro.beautycircle.utility.NetworkLogUtils;
import com.torletro.youcammakeup.kernelctrl.BaseConfigHelper;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkUrls;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.perfectcorp.billing.IabConfig;
import com.pf.common.debug.CrashMaker;
import com.pf.common.io.IO;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetTask;
import com.pf.common.utility.NetworkRecord;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pf.pfcamera.PfCameraFactory;

import abi.AbiInfo;

import banner.LauncherBanner;

import buildinfo.BuildInfo;

import cache.CacheResult;

import checks.Preconditions2;

import context.AppContextProvider;

import app.core.CloseableHolder;

import churn.SubscriptionChurnRecoveryDialog;

import errors.ErrorHandler;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKChurnRecoveryEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.moreview.DownloadItemUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.moreview.MoreMakeupDownloader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import helpers.BannerCaches;
import app.helpers.CacheCleanHelper;
import app.helpers.ToastLogger;
import helpers.UserDataHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import permissions.PermissionHelper2;

import prefs.SharedPrefsFiles;

import promote.PromoteBannerHelper;

import app.network.response.BannerResponse;
import response.ServerEnvResponse;

import sku.SkuTesting;

import toast.ToastHelper;

import app.ui.BaseDialogFragment;
import app.ui.DatabaseAccess;

import utils.ActivityUtils;
import utils.CollectionUtils;
import utils.FileUtils;
import utils.StringUtils2;

import widgets.PreferenceView;
import widgets.dialogs.AlertDialog;

import work.WorkManagerTest;

/**
 * Keeps the row views in fields so the dialogs that edit them and saveAllSettings, which reads
 * them all back, share the same references. Nearly every listener is a field built at
 * construction, so it exists before populateSettingLists attaches it to a row.
 */
public class TestSettingActivity2 extends BaseFragmentActivity
{
    /**
     * These rows are assigned while populateSettingLists or buildOtherSettingList builds them.
     * buildOtherSettingList replaces the rows it owns with new views on every run, so code must
     * read the field each time instead of keeping an earlier reference. bcInfoPref is only read by
     * updateBcInfo, which skips it while it is null.
     */
    public PreferenceView bcInfoPref;
    public PreferenceView advertisingIdPref;
    public PreferenceView cameraLibraryPref;
    public PreferenceView faceOrientationPref;
    public PreferenceView cameraConfigPref;
    public PreferenceView cameraMirrorPref;
    public PreferenceView testServerPref;
    public PreferenceView countryPref;
    public PreferenceView forceIpCountryPref;
    public PreferenceView skuBypassDateCheckPref;
    public PreferenceView testUpgradeFailedPref;
    public PreferenceView dbIntegrityPref;
    public PreferenceView debugLiveFpsPref;
    public PreferenceView consultationFastPassPref;
    public PreferenceView forceSendConsultationEventPref;
    public PreferenceView memoryToastPref;
    public PreferenceView bannerAdUnitItemIdPref;
    public PreferenceView checkingIntervalPref;
    public PreferenceView idleTimePref;
    public PreferenceView retrieveSkinRecordPref;
    public PreferenceView openingTutorialPref;
    public PreferenceView skuDownloadToastPref;
    public PreferenceView skuDebugInfoToastPref;
    public PreferenceView gcButtonPref;
    public PreferenceView adaptiveCameraFpsPref;
    public PreferenceView webContentDebugPref;
    public PreferenceView makeupCamSaveOriginalPhotoPref;
    public PreferenceView acneSaveOriginalPhotoPref;
    public PreferenceView downloadMoreMakeupPref;
    public PreferenceView filterLayoutPref;
    public PreferenceView forceGpuBenchmarkPref;
    public PreferenceView printNetworkRequestPref;
    public PreferenceView liveEyeContactIntensityPref;
    public PreferenceView facemeBoundingBoxPref;
    public PreferenceView disableAnimationPref;
    public PreferenceView changePromoteBannerPref;
    public PreferenceView hairAndMakeupPref;
    public PreferenceView forceAiTrackingPref;
    public PreferenceView forceServerAbTestPref;
    public PreferenceView launcherAbTestingPref;
    public PreferenceView exportLargePhotoTypePref;
    public PreferenceView smashboxSaveDetectImagePref;
    public PreferenceView smashboxEyeShapePref;
    public PreferenceView flutterInterstitialPref;
    public PreferenceView purchaseAllNftLooksPref;
    public PreferenceView hideNftEntryPref;
    public PreferenceView dumpThreadsPref;
    public PreferenceView vivoStoreVersionPref;

    /**
     * Each flag is set to true when the tester confirms the matching input dialog, and nothing in
     * this class sets it back to false.
     */
    public boolean countryOverridden;
    public boolean forceIpCountryOverridden;

    /**
     * applyButton's enabled state doubles as the unsaved-changes flag: markSettingChanged turns it
     * on, resetConfigAndRestart turns it off and handleBackPressed checks it. deleteFileButton is
     * enabled by refreshStatus only while a config file exists. Both are assigned in initButtons,
     * which onCreate calls after the lists are built.
     */
    public View deleteFileButton;
    public View applyButton;

    /**
     * Handle for the IAP info load started by loadIapInfo. onIapInfoLoaded and
     * clearIapInfoDisposable both set it to null, so a non-null value in onDestroy means neither
     * has run yet and the load is disposed.
     */
    public io.reactivex.disposables.Disposable loadDisposable;

    /**
     * Display names in enum declaration order. Dialogs use a name's position in this list as the
     * option index and call fromDisplayName to turn the chosen text back into the enum, so the
     * text on a row must match one of these names exactly.
     */
    public final List<String> launcherAbTestingOptions = FluentIterable.from(TestConfigHelper.LauncherABTesting.values())
            .transform(testing -> getLauncherAbTestingName(testing)).toList();

    public final View.OnClickListener resetPromoteBannerClickListener = TestSettingActivity2::resetPromoteBanner;

    public final View.OnClickListener closeClickListener = this::onCloseClick;

    public final View.OnClickListener clearDataClickListener = TestSettingActivity2::clearData;

    public final View.OnClickListener dumpLauncherBannerClickListener = this::dumpLauncherBanner;

    /**
     * Wrapped with ActivityUtils.guard over this activity's monitor. The row built in
     * populateSettingLists wraps it again with clickThrottle.
     */
    public final View.OnClickListener shadeGroupFinderClickListener = ActivityUtils.guardClick(ActivityUtils.of(this), this::openShadeGroupFinder);

    public final View.OnClickListener exportFeedbackClickListener = TestSettingActivity2::exportFeedback;

    public final View.OnClickListener exportDbClickListener = TestSettingActivity2::exportDatabase;

    public final View.OnClickListener makeJavaCrashClickListener = TestSettingActivity2::crashJava;

    public final View.OnClickListener makeCCrashClickListener = TestSettingActivity2::crashC;

    /**
     * Runs closeDbThenRestart, which clears internal data, closes the database holder and then
     * tells the tester to restart.
     */
    public final View.OnClickListener clearInternalDataClickListener = this::closeDbThenRestart;

    public final View.OnClickListener applyEffectTestClickListener = ActivityUtils.guardClick(ActivityUtils.of(this), this::openApplyEffectTest);

    /**
     * These IAP actions change shared IAP state as soon as they are tapped. None of them calls
     * markSettingChanged, so they never enable Apply.
     */
    public final View.OnClickListener deleteIapCachedFileClickListener = TestSettingActivity2::deleteIapCachedFile;
    public final View.OnClickListener consumeProPurchaseClickListener = TestSettingActivity2::consumeProPurchase;
    public final View.OnClickListener addFreeTrialClickListener = TestSettingActivity2::addFreeTrialPeriod;
    public final View.OnClickListener resetChurnTimeClickListener = TestSettingActivity2::resetChurnRecoveryTime;
    /**
     * These open churn-recovery or payment dialogs so their layouts can be checked; they do not
     * touch TestConfigHelper.
     */
    public final View.OnClickListener cancelFreeTrialChurnClickListener = this::showCancelFreeTrialChurnDialog;
    public final View.OnClickListener cancelledSubscriberChurnClickListener = this::showCancelledSubscriberChurnDialog;
    public final View.OnClickListener paymentUnsuccessfulClickListener = this::showPaymentUnsuccessfulDialog;
    public final View.OnClickListener paymentSuccessfulClickListener = this::showPaymentSuccessfulDialog;

    /**
     * Position i stands for i*90 degrees, and the last entry, "Auto", is stored as -1.
     * FaceOrientationClickListener and populateSettingLists both rely on this mapping.
     */
    public final List<String> faceOrientationOptions = ImmutableList.of("0", "90", "180", "270", "Auto");

    /**
     * The order matters: the index is (front ? 0 : 4) + orientation/90, and the final "Use
     * CameraInfo" entry means no stored config. getCameraConfigIndex and CameraConfigClickListener
     * both compute with this layout, so an entry can't be inserted without changing both.
     */
    public final List<String> cameraConfigOptions = ImmutableList.of(
            "Front, 0\u00b0",
            "Front, 90\u00b0",
            "Front, 180\u00b0",
            "Front, 270\u00b0",
            "Rear, 0\u00b0",
            "Rear, 90\u00b0",
            "Rear, 180\u00b0",
            "Rear, 270\u00b0",
            "Use CameraInfo");

    /**
     * The chosen index is stored unchanged through setCameraMirror, and populateSettingLists uses
     * getCameraMirror as an index into this list, so the order is part of the stored value.
     */
    public final List<String> cameraMirrorOptions = ImmutableList.of("Use Brand Setting",
                                                                     "No flip",
                                                                     "Flip portrait",
                                                                     "Flip landscape");

    public final View.OnClickListener deviceInfoClickListener = this::loadDeviceYearClass;

    public final View.OnClickListener switchServerClickListener = this::showSwitchServerDialog;

    public final View.OnClickListener abTestingInfoClickListener = this::openAbTestingInfo;

    public final View.OnClickListener preferenceReaderClickListener = this::openPreferenceReader;

    /**
     * Opens a list built from both NetTask records and NetworkLogUtils records; see
     * shareNetworkLogs.
     */
    public final View.OnClickListener networkRequestClickListener = this::shareNetworkLogs;

    public final View.OnClickListener deepLinkClickListener = this::openDeepLink;

    public final View.OnClickListener deepLinkHistoryClickListener = this::openDeepLinkHistory;

    public final View.OnClickListener clearLauncherBannerCacheClickListener = TestSettingActivity2::clearLauncherBannerCache;

    /**
     * Copies every shared-preferences file into a shared_prefs folder under
     * BaseConfigHelper.rootFolder so the files can be pulled from there. The target path is
     * computed once, when this listener is created.
     */
    public final View.OnClickListener dumpPreferencesClickListener = new View.OnClickListener() {
        public final File sharedPrefsDir = new File(IO.withTrailingSeparator(BaseConfigHelper.rootFolder) + "shared_prefs");

        @Override
        public void onClick(View v)
        {
            // When SharedPrefsFiles.listFiles returns null, nothing happens at all, and the
            // earlier dump is not wiped either.
            File[] prefs = SharedPrefsFiles.listFiles();
            if (prefs != null) {
                // Wiping the target first means the dump holds only the files present now, with no
                // leftovers from an earlier dump.
                FileUtils.deleteRecursively(sharedPrefsDir);
                //noinspection ResultOfMethodCallIgnored
                sharedPrefsDir.mkdirs();
                for (File pref : prefs) {
                    File copy = new File(sharedPrefsDir, pref.getName());
                    // A failed copy is logged and the loop goes on, so one unreadable file does
                    // not stop the others from being copied.
                    try {
                        Files.copy(pref, copy);
                    } catch (Throwable ex) {
                        Log.warn("TestSettingActivity2", "onDumpPreferencesButtonClick", ex);
                    }
                }
            }
        }
    };

    public final View.OnClickListener skuTestingClickListener = this::showSkuTestingDialog;

    public final View.OnClickListener pfWorkManagerTestClickListener = this::showPfWorkManagerTest;

    public final View.OnClickListener showAllCameraInfoClickListener = this::requestShowAllCameraInfo;

    /**
     * Same scheme as launcherAbTestingOptions: list position is the dialog index, and
     * DBIntegrity.fromDisplayName maps the text back.
     */
    public final List<String> dbIntegrityOptions = FluentIterable.from(TestConfigHelper.DBIntegrity.values())
            .transform(integrity -> getDbIntegrityName(integrity)).toList();

    /**
     * Positions 0 to 2 are turned into camera-library enum ordinals by toCameraLibraryOrdinal.
     * populateSettingLists uses the stored library value directly as an index into this list.
     */
    public final List<String> cameraLibraryOptions = ImmutableList.of(
            "Camera1",
            "Camera2",
            "CameraVideoSource");

    /**
     * Display names in HairAndMakeup declaration order; onHairAndMakeupSelected and
     * saveAllSettings map the chosen text back through fromDisplayName.
     */
    public final List<String> hairAndMakeupOptions = FluentIterable.from(TestConfigHelper.HairAndMakeup.values())
            .transform(makeup -> getHairAndMakeupName(makeup)).toList();

    /**
     * This enum exposes getDisplayName instead of a displayName field; fromDisplayName reverses it
     * in onSmashboxEyeShapeSelected and saveAllSettings.
     */
    public final List<String> smashboxEyeShapeOptions = FluentIterable.from(TestConfigHelper.SmashboxAIEyeShape.values())
            .transform(TestConfigHelper.SmashboxAIEyeShape::getDisplayName).toList();

    /**
     * Display names in OpeningTutorial declaration order, read back through
     * OpeningTutorial.fromDisplayName.
     */
    public final List<String> openingTutorialOptions = FluentIterable.from(TestConfigHelper.OpeningTutorial.values())
            .transform(tutorial -> getOpeningTutorialName(tutorial)).toList();

    /**
     * Starts the env list fetch on every tap. The handle returned by onChooseEnvClick's chain is
     * not stored, unlike loadDeviceYearClass, which hands its handle to addDisposable.
     */
    @SuppressLint("CheckResult")
    public final View.OnClickListener chooseEnvClickListener = this::onChooseEnvClick;

    /**
     * Display names in HideNftEntry declaration order, read back through
     * HideNftEntry.fromDisplayName.
     */
    public final List<String> hideNftEntryOptions = FluentIterable.from(TestConfigHelper.HideNftEntry.values())
            .transform(entry -> getHideNftEntryName(entry)).toList();

    /**
     * Handed to BcLib.checkServerInfo as its callback. updateBcInfo then writes
     * BcLib.getServerInfo into bcInfoPref if that row exists.
     */
    public Runnable bcInfoUpdater = () -> updateBcInfo();

    public final View.OnClickListener bcClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            BcLib.checkServerInfo(TestSettingActivity2.this, bcInfoUpdater);
        }
    };

    public final View.OnClickListener downloadMoreMakeupClickListener = this::showDownloadMoreMakeupDialog;

    /**
     * One listener is shared by every toggle row. It only marks the row as changed; the checked
     * state itself is read later by saveAllSettings.
     */
    public final CompoundButton.OnCheckedChangeListener toggleChangeListener = (buttonView, isChecked) -> onToggleChanged(buttonView, isChecked);

    public final View.OnClickListener launcherAbTestingClickListener = this::showLauncherAbTestingDialog;

    public final View.OnClickListener countryClickListener = this::showCountryDialog;

    public final View.OnClickListener vivoStoreVersionClickListener = this::showVivoStoreVersionDialog;

    public final View.OnClickListener badLightingClickListener = this::openBadLightingSetting;

    public final View.OnClickListener showDialogSettingClickListener = this::openShowDialogSetting;

    public final View.OnClickListener videoConsultationClickListener = this::openVideoConsultationSetting;

    public final View.OnClickListener iapTestModeClickListener = this::openIapTestMode;

    public final View.OnClickListener forceIpCountryClickListener = this::showForceIpCountryDialog;

    /**
     * Asks for a test banner ad unit item id, prefilled with the stored id; an empty input is
     * accepted as is.
     */
    public final View.OnClickListener bannerAdUnitClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .inputDialog()
                    .showKeyboard()
                    .message("Input Test Banner AD Unit Item ID:")
                    .defaultInput(TestConfigHelper.getInstance().getBannerAdUnitItemId())
                    .cancelable(true)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .positiveButton(R.string.dialog_Ok, new AlertDialog.InputListener()
                    {
                        @Override
                        public void onInput(DialogInterface dialog, int which, String input)
                        {
                            // The launcher banner caches are cleared as soon as the input is
                            // confirmed, even if Apply is never pressed. The new id reaches
                            // TestConfigHelper only when saveAllSettings runs.
                            clearLauncherBannerCaches();
                            bannerAdUnitItemIdPref.setValue(input);
                            markSettingChanged(v);
                        }
                    }).show();
        }
    };

    /**
     * Asks for the device-status checking interval as free text. No numeric check is done here;
     * saveAllSettings passes the row's text unchanged to setDeviceStatusCheckingInterval.
     */
    public final View.OnClickListener checkingIntervalClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .inputDialog()
                    .showKeyboard()
                    .messageRes(R.string.test_setting_set_device_status_checking_interval)
                    .defaultInput(TestConfigHelper.getInstance().getDeviceStatusCheckingInterval())
                    .cancelable(true)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .positiveButton(R.string.dialog_Ok, new AlertDialog.InputListener()
                    {
                        @Override
                        public void onInput(DialogInterface dialog, int which, String input)
                        {
                            markSettingChanged(v);
                            checkingIntervalPref.setValue(input);
                        }
                    }).show();
        }
    };

    /**
     * Same flow as the checking-interval dialog, for the device-status dialog idle time, stored as
     * text through setDeviceStatusDialogIdleTime on Apply.
     */
    public final View.OnClickListener idleTimeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .inputDialog()
                    .showKeyboard()
                    .messageRes(R.string.test_setting_set_device_status_changing_dialog_idle_time)
                    .defaultInput(TestConfigHelper.getInstance().getDeviceStatusIdleTime())
                    .cancelable(true)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .positiveButton(R.string.dialog_Ok, new AlertDialog.InputListener()
                    {
                        @Override
                        public void onInput(DialogInterface dialog, int which, String input)
                        {
                            markSettingChanged(v);
                            idleTimePref.setValue(input);
                        }
                    }).show();
        }
    };

    /**
     * Offers the front camera's preview sizes that also match a LiveMakeupBenchmark encoding
     * profile, after a leading "Disabled" entry. options and selectedIndex are rebuilt on every
     * click by buildOptions, so they always reflect the current stored size.
     */
    public final View.OnClickListener cameraPreviewSizeClickListener = new View.OnClickListener()
    {
        // options always has "Disabled" at index 0 once buildOptions has run. selectedIndex is the
        // entry to preselect, and -1 means none.
        public List<String> options;
        public int selectedIndex = -1;

        private Point sizeToPoint(Camera.Size size)
        {
            Preconditions2.checkNotNull(size);
            return new Point(size.width, size.height);
        }

        private Point profileToPoint(LiveMakeupBenchmark.EncodingProfile profile)
        {
            Preconditions2.checkNotNull(profile);
            return new Point(profile.width, profile.height);
        }

        // Index 0 stores 0x0, which this listener uses for "Disabled". Any other index parses the
        // "WxH" text back into numbers: "1280x720" splits on "x" into 1280 and 720. A negative
        // index stores nothing and keeps the earlier selection, but still shows the hint toast and
        // dismisses the dialog.
        private void onPreviewSizeSelected(View v, DialogInterface dialog, int which)
        {
            markSettingChanged(v);
            if (which == 0) {
                TestConfigHelper.getInstance().setCameraPreviewSize(0, 0);
            } else if (which > 0) {
                String[] parts = options.get(which).split("x");
                TestConfigHelper.getInstance().setCameraPreviewSize(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            }
            selectedIndex = which < 0 ? selectedIndex : which;
            ToastLogger.showRes(R.string.test_setting_camera_preview_size_hint);
            dialog.dismiss();
        }

        // Keeps only the sizes whose width and height equal some encoding profile's, in camera
        // order. For example, if the camera reports 1280x720 and 640x480 and only 1280x720 matches
        // a profile, one point remains. Point compares x and y by value, which is what lets
        // Predicates.in match.
        public final List<Point> toPointList(Iterable<Camera.Size> sizes)
        {
            return FluentIterable.from(sizes)
                    .transform(size -> sizeToPoint(size))
                    .filter(Predicates.in(encodingPoints()))
                    .toList();
        }

        // Built as a set of Points, so the membership test in toPointList compares dimensions, not
        // identities. It is computed once for each toPointList call.
        public final Collection<Point> encodingPoints()
        {
            return FluentIterable.from(LiveMakeupBenchmark.EncodingProfile.values())
                    .transform(profile -> profileToPoint(profile))
                    .toSet();
        }

        // Opens the front camera only to read its parameters, and always releases it in finally.
        // Any failure, including a failed open, is logged and gives an empty list, which leaves
        // only "Disabled" in the dialog.
        public final Iterable<Camera.Size> supportedPreviewSizes()
        {
            int cameraId = CameraUtils.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            Camera camera = null;
            try {
                camera = Camera.open(cameraId);
                return camera.getParameters().getSupportedPreviewSizes();
            } catch (Throwable e) {
                Log.warn("TestSettingActivity2", "onCameraPreviewSizeClick", e);
                return Collections.emptyList();
            } finally {
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e) {
                        Log.warn("TestSettingActivity2", "onCameraPreviewSizeClick::release", e);
                    }
                }
            }
        }

        // Example: if the stored size is 640x480 and it is point 1, selectedIndex becomes 1 and
        // then 2 after "Disabled" is inserted at 0. If nothing matches, -1 becomes 0, so
        // "Disabled" is preselected, which is also what a stored 0x0 shows.
        public final void buildOptions()
        {
            selectedIndex = -1;
            options = new ArrayList<>();
            List<Point> points = toPointList(supportedPreviewSizes());
            for (int i = 0; i < points.size(); i++) {
                Point point = points.get(i);
                options.add(String.format(Locale.US, "%dx%d", point.x, point.y));
                if (point.x == TestConfigHelper.getInstance().getCameraPreviewWidth() &&
                        point.y == TestConfigHelper.getInstance().getCameraPreviewHeight()) {
                    selectedIndex = i;
                }
            }
            // Shift by one for the leading "Disabled" entry.
            selectedIndex += 1;
            options.add(0, "Disabled");
        }

        @Override
        public void onClick(View v)
        {
            // Building the options on every click picks up both the current stored size and any
            // change in what the camera reports.
            buildOptions();
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .singleChoice(options, selectedIndex, (dialog, which) -> onPreviewSizeSelected(v, dialog, which))
                    .titleRes(R.string.test_setting_camera_preview_size)
                    .show();
        }
    };

    public final View.OnClickListener dbIntegrityClickListener = this::showDbIntegrityDialog;

    public final View.OnClickListener hairAndMakeupClickListener = this::showHairAndMakeupDialog;

    public final View.OnClickListener smashboxEyeShapeClickListener = this::showSmashboxEyeShapeDialog;

    public final View.OnClickListener openingTutorialClickListener = this::showOpeningTutorialDialog;

    /**
     * Offers three fixed export modes. The preselection is the position of the row's current text,
     * or -1 if that text is not one of them. Picking a mode updates only the row; TestConfigHelper
     * receives it when saveAllSettings runs.
     */
    public final View.OnClickListener exportLargePhotoTypeClickListener = new View.OnClickListener()
    {
        // Only a non-empty option text is written to the row, but the row is marked changed and
        // the dialog dismissed in every case.
        private void onExportTypeSelected(List<String> options, View v, DialogInterface dialog, int which)
        {
            String option = options.get(which);
            if (!StringUtils2.isNullOrEmpty(option)) {
                exportLargePhotoTypePref.setValue(option);
            }
            markSettingChanged(v);
            dialog.dismiss();
        }

        @Override
        public void onClick(View v)
        {
            final List<String> options = new ArrayList<>();
            options.add("AUTO");
            options.add("MAIN_PROCESS");
            options.add("SECOND_PROCESS");
            int option = options.indexOf(exportLargePhotoTypePref.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .singleChoice(options, option, ((dialog, which) -> onExportTypeSelected(options, v, dialog, which)))
                    .titleRes(R.string.test_setting_export_large_photo_type).show();
        }
    };

    public final View.OnClickListener hideNftEntryClickListener = this::showHideNftEntryDialog;

    /**
     * Apply goes through startApplyFlow: save every row, rebuild, then offer a relaunch.
     */
    public final View.OnClickListener applyClickListener = new ApplyClickListener();

    public final View.OnClickListener deleteFileClickListener = this::onDeleteFileClick;

    /**
     * Each section header toggles its own LinearLayout through toggleListVisibility;
     * populateSettingLists attaches these listeners to the header views.
     */
    public final View.OnClickListener iapSettingClickListener = this::toggleIapList;

    public final View.OnClickListener hotFunctionClickListener = this::toggleHotList;

    public final View.OnClickListener infoClickListener = this::toggleInfoList;

    public final View.OnClickListener serverClickListener = this::toggleServerList;

    public final View.OnClickListener cleanClickListener = this::toggleCleanList;

    public final View.OnClickListener cameraClickListener = this::toggleCameraList;

    public final View.OnClickListener networkClickListener = this::toggleNetworkList;

    public final View.OnClickListener otherSettingClickListener = this::toggleOtherSettingList;

    public final View.OnClickListener testingFeatureClickListener = this::toggleTestingFeatureList;

    /**
     * Takes effect at once and does not mark anything changed.
     */
    public static void deleteIapCachedFile(View v)
    {
        IabConfig.deleteCachedFile();
        ToastLogger.show("Delete complete!");
    }

    /**
     * Writes the choice to the row and to TestConfigHelper at once. saveAllSettings later writes
     * the same value again from the row's text.
     */
    private void onHairAndMakeupSelected(View view, DialogInterface dialog, int which)
    {
        markSettingChanged(view);
        String selected = hairAndMakeupOptions.get(which);
        hairAndMakeupPref.setValue(selected);
        TestConfigHelper.getInstance().setLiveApplyHairAndMakeup(TestConfigHelper.HairAndMakeup.fromDisplayName(selected));
        dialog.dismiss();
    }

    /**
     * Consumes the pro purchase through a new IAPUtils instance, then confirms with a toast.
     */
    public static void consumeProPurchase(View v)
    {
        IAPUtils utils = new IAPUtils();
        utils.consumeProPurchase();
        ToastLogger.show("Consume pro purchase complete!");
    }

    /**
     * Preselects by the row's current text, or -1 if that text is not among the display names.
     */
    private void showHairAndMakeupDialog(View view)
    {
        int option = hairAndMakeupOptions.indexOf(hairAndMakeupPref.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoice(hairAndMakeupOptions, option, (dialog, which) -> onHairAndMakeupSelected(view, dialog, which))
                .titleRes(R.string.test_setting_live_apply_hair_and_makeup)
                .show();
    }

    /**
     * clearFreeTrial runs first, so each tap starts from a cleared trial and then adds seven days,
     * rather than adding to a trial already in place.
     */
    public static void addFreeTrialPeriod(View v)
    {
        IAPHelper.clearFreeTrial();
        IAPHelper.addFreeTrialDays(7L);
        ToastHelper.show("Add Free Trail 7 Days");
    }

    /**
     * Same pattern as onHairAndMakeupSelected: the row and TestConfigHelper are updated together,
     * and Apply writes it again.
     */
    private void onSmashboxEyeShapeSelected(View view, DialogInterface dialog, int which)
    {
        markSettingChanged(view);
        String selected = smashboxEyeShapeOptions.get(which);
        smashboxEyeShapePref.setValue(selected);
        TestConfigHelper.getInstance().setSmashboxAiEyeShape(TestConfigHelper.SmashboxAIEyeShape.fromDisplayName(selected));
        dialog.dismiss();
    }

    /**
     * Setting both the last dialog time and the last check time to 0 makes both read as never
     * having happened.
     */
    public static void resetChurnRecoveryTime(View v)
    {
        IAPHelper.setLastChurnDialogTime(0L);
        IAPHelper.setLastChurnCheckTime(0L);
        ToastHelper.show("Reset last time for show churn recovery dialog");
    }

    /**
     * Preselects the current eye shape by its display text, or nothing when the text does not
     * match.
     */
    private void showSmashboxEyeShapeDialog(View view)
    {
        int option = smashboxEyeShapeOptions.indexOf(smashboxEyeShapePref.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoice(smashboxEyeShapeOptions, option, (dialog, which) -> onSmashboxEyeShapeSelected(view, dialog, which))
                .titleRes(R.string.test_setting_smashbox_ai_eye_shape)
                .show();
    }

    /**
     * Shows the churn-recovery dialog for a user who cancelled a free trial. Only the purchase id
     * comes from IAPUtils.purchaseIdMap, looked up by the type's pidName; prices and discount are
     * fixed literals. When the map has no id for that name yet, only a toast appears.
     */
    private void showCancelFreeTrialChurnDialog(View view)
    {
        Map<String, String> map = IAPUtils.purchaseIdMap;
        IAPUtils.purchaseIdType type = IAPUtils.purchaseIdType.CANCEL_FREE_TRIAL;
        if (map.get(type.pidName) == null) {
            ToastHelper.show("Get purchase id from server not yet");
        } else {
            SubscriptionChurnRecoveryData data = new SubscriptionChurnRecoveryData();
            data.userStatus = YMKChurnRecoveryEvent.UserType.cancel_free_trial;
            data.purchaseId = map.get(type.pidName);
            data.price = "$24.99";
            data.priceValue = 24.99D;
            data.introductionPrice = "$3.49";
            data.introductionPriceValue = 3.49D;
            data.oneMonthPrice = "$4.99";
            data.oneMonthPriceValue = 4.99D;
            data.discount = "30";
            // Not cancelable, so back presses and outside touches do not dismiss it.
            SubscriptionChurnRecoveryDialog dialog = SubscriptionChurnRecoveryDialog.newInstance(data);
            dialog.setCancelable(false);
            showChurnRecoveryDialog(dialog);
        }
    }

    /**
     * Updates the row and TestConfigHelper together; Apply writes the same value again from the
     * row's text.
     */
    private void onOpeningTutorialSelected(View view, DialogInterface dialog, int which)
    {
        markSettingChanged(view);
        String selected = openingTutorialOptions.get(which);
        openingTutorialPref.setValue(selected);
        TestConfigHelper.getInstance().setOpeningTutorial(TestConfigHelper.OpeningTutorial.fromDisplayName(selected));
        dialog.dismiss();
    }

    /**
     * Same as showCancelFreeTrialChurnDialog, but for a cancelled subscriber: a different purchase
     * id type, user type cancel_subscribe and discount "65".
     */
    private void showCancelledSubscriberChurnDialog(View view)
    {
        Map<String, String> map = IAPUtils.purchaseIdMap;
        IAPUtils.purchaseIdType type = IAPUtils.purchaseIdType.CANCELLED_SUBSCRIBER;
        if (map.get(type.pidName) == null) {
            ToastHelper.show("Get purchase id from server not yet");
        } else {
            SubscriptionChurnRecoveryData data = new SubscriptionChurnRecoveryData();
            data.userStatus = YMKChurnRecoveryEvent.UserType.cancel_subscribe;
            data.purchaseId = map.get(type.pidName);
            data.price = "$24.99";
            data.priceValue = 24.99D;
            data.introductionPrice = "$3.49";
            data.introductionPriceValue = 3.49D;
            data.oneMonthPrice = "$4.99";
            data.oneMonthPriceValue = 4.99D;
            data.discount = "65";
            SubscriptionChurnRecoveryDialog dialog = SubscriptionChurnRecoveryDialog.newInstance(data);
            dialog.setCancelable(false);
            showChurnRecoveryDialog(dialog);
        }
    }

    /**
     * Preselects by the row's text; -1 leaves nothing selected.
     */
    private void showOpeningTutorialDialog(View view)
    {
        int option = openingTutorialOptions.indexOf(openingTutorialPref.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoice(openingTutorialOptions, option, (dialog, which) -> onOpeningTutorialSelected(view, dialog, which))
                .titleRes(R.string.test_setting_force_enable_opening_tutorial)
                .show();
    }

    /**
     * Updates the row and TestConfigHelper together, like the other enum-backed choices.
     */
    private void onHideNftEntrySelected(View view, DialogInterface dialog, int which)
    {
        markSettingChanged(view);
        String selected = hideNftEntryOptions.get(which);
        hideNftEntryPref.setValue(selected);
        TestConfigHelper.getInstance().setHideNftEntry(TestConfigHelper.HideNftEntry.fromDisplayName(selected));
        dialog.dismiss();
    }

    /**
     * Preselects by the row's text, like the other enum-backed dialogs.
     */
    private void showHideNftEntryDialog(View view)
    {
        int option = hideNftEntryOptions.indexOf(hideNftEntryPref.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoice(hideNftEntryOptions, option, (dialog, which) -> onHideNftEntrySelected(view, dialog, which))
                .titleRes(R.string.test_setting_hide_nft_entry)
                .create()
                .show();
    }

    /**
     * Logs the year class, then opens the device info screen with it and the quick-launch
     * preferences.
     */
    private void onDeviceYearClassLoaded(Integer deviceYearClass) throws Exception
    {
        Log.debug("TestSettingActivity2", "get device year class: " + deviceYearClass);
        Intents.startDeviceInfo(this, QuickLaunchPreferenceHelper.QuickLaunchPrefs.get(), deviceYearClass);
    }

    /**
     * Gathers a feedback bundle with logs and copies its attachment files into a new folder under
     * BaseConfigHelper.rootFolder, named from the current time. Any throwable anywhere, including
     * during collection or copying, ends in the same "Export error!" toast.
     */
    public static void exportFeedback(View v)
    {
        try {
            NetworkFeedback.FeedbackConfig config = Globals.getFeedbackConfig();
            NetworkFeedback.Feedback feedback = PreviewFeedbackActivity.collectFeedback(new PreviewFeedbackActivity.Options.Builder()
                    .includeLogs(true)
                    .build(), config);
            // With no feedback, or one without attachments, nothing is written and no folder is
            // created.
            if (feedback == null || CollectionUtils.isEmpty(feedback.attachments)) {
                ToastHelper.showLong("Export error!");
                return;
            }
            // Locale.US keeps the folder name in ASCII digits whatever the device locale is.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
            File dest = new File(BaseConfigHelper.rootFolder, dateFormat.format(new Date()));
            if (!dest.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dest.mkdirs();
            }
            // Null entries, empty paths and files that no longer exist are skipped. Each copy
            // keeps its source file name.
            for (NetworkFile.UploadFile file : feedback.attachments) {
                if (file != null && !TextUtils.isEmpty(file.path)) {
                    File src = new File(file.path);
                    if (src.exists()) {
                        FileUtils.copy(src, new File(dest, src.getName()));
                    }
                }
            }
            // The toast shows the folder path, so the tester knows where to pull the files from.
            ToastHelper.showLong("Export successful, " + dest);
        } catch (Throwable ex) {
            ToastHelper.showLong("Export error!");
        }
    }

    private void toggleIapList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.iap_list));
    }

    /**
     * Hands the year class to onDeviceYearClassLoaded and failures to onDeviceYearClassError. The
     * handle goes to addDisposable, which ties it to the activity.
     */
    private void loadDeviceYearClass(View view)
    {
        addDisposable(Globals.deviceYearClass.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onDeviceYearClassLoaded, TestSettingActivity2::onDeviceYearClassError));
    }

    private void toggleHotList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.hot_list));
    }

    private void toggleInfoList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.info_list));
    }

    /**
     * Reads whether the test server is in use when the dialog opens and picks texts for the
     * opposite switch. OK flips that captured state through setTestServerEnabled, which saves and
     * then restarts the app.
     */
    private void showSwitchServerDialog(View v)
    {
        boolean isTestServer = YMKNetworkAPI.isTestServer();
        new AlertDialog.Builder(this)
                .titleRes(isTestServer ? R.string.test_setting_switch_to_production_title : R.string.test_setting_switch_to_testing_title)
                .messageRes(isTestServer ? R.string.test_setting_switch_to_production : R.string.test_setting_switch_to_testing)
                .positiveButton(R.string.dialog_Ok, (dialog, which) -> onServerTestToggled(isTestServer, dialog, which))
                .negativeButton(R.string.dialog_Cancel, null)
                .show();
    }

    private void toggleServerList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.server_list));
    }

    /**
     * Marks the tapped row as changed, which enables Apply, before opening the info screen.
     */
    private void openAbTestingInfo(View v)
    {
        markSettingChanged(v);
        startActivity(new Intent(this, ABTestingInfoActivity.class));
    }

    private void toggleCleanList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.clean_list));
    }

    /**
     * Opens the preference reader on these three preference files.
     */
    private void openPreferenceReader(View view)
    {
        ArrayList<String> filenames = new ArrayList<>();
        filenames.add("YOUCAMMAKEUP_ANDROID_SETTING");
        filenames.add("YOUCAMMAKEUP_ANDROID_QUICK_LAUNCH_SETTING");
        filenames.add("BeautyCircle");
        Intents.startPreferenceReader(this, filenames);
    }

    private void toggleCameraList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.camera_list));
    }

    /**
     * Uses a raw list because it mixes NetTask records with NetworkRecord entries. A null or empty
     * NetworkLogUtils result is skipped, and the NetTask records are always included.
     */
    private void shareNetworkLogs(View v)
    {
        ArrayList requests = new ArrayList<>();
        requests.addAll(NetTask.getRecordMap().values());
        ArrayList<NetworkRecord> records = NetworkLogUtils.getRecords();
        if (!CollectionUtils.isEmpty(records)) {
            requests.addAll(records);
        }
        Intents.startNetworkHistory(this, requests);
    }

    private void toggleNetworkList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.network_list));
    }

    /**
     * Clears user data and then every cache, with no confirmation dialog.
     */
    public static void clearData(View v)
    {
        UserDataHelper.clearUserData();
        CacheCleanHelper.clearAll();
    }

    private void toggleOtherSettingList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.other_setting_list));
    }

    /**
     * Opens a bundled asset page in WebViewerExActivity; the extras set its title and top bar
     * style.
     */
    private void openDeepLink(View v)
    {
        Intent intent = new Intent(getApplicationContext(), WebViewerExActivity.class);
        intent.putExtra("RedirectUrl", "file:///android_asset/license/DeepLink.html");
        intent.putExtra("Title", "Deeplink");
        intent.putExtra("TopBarStyle", 1);
        startActivity(intent);
    }

    private void toggleTestingFeatureList(View view)
    {
        toggleListVisibility((LinearLayout) findViewById(R.id.testing_feature_list));
    }

    /**
     * Runs the export on the caller's thread and confirms with a toast.
     */
    public static void exportDatabase(View v)
    {
        DatabaseAccess.exportDatabase();
        ToastLogger.show("Database exported!");
    }

    /**
     * Shared with the banner ad unit dialog through clearLauncherBannerCaches; only this button
     * shows a toast.
     */
    public static void clearLauncherBannerCache(View v)
    {
        clearLauncherBannerCaches();
        ToastLogger.show("Clear YMK_LAUNCHER_BANNER cache!");
    }

    /**
     * Releases Globals, finishes the activity and kills this process, so the app starts fresh with
     * the saved settings on next launch.
     */
    private void onRelaunchConfirmed(DialogInterface dialog, int which)
    {
        Globals.getInstance();
        Globals.release();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        // Give the kill time to take effect.
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        // This line runs only if the process is still alive after the kill and the 30-second wait.
        throw new AssertionError("Must not be here because the above should kill this process!");
    }

    /**
     * Does nothing if the activity is no longer valid. Otherwise it asks for the camera
     * permissions and opens ShowAllCameraInfoActivity only once they are granted; a denial shows a
     * toast. The request handle goes to addDisposable.
     */
    private void requestShowAllCameraInfo(View v)
    {
        if (ActivityUtils.isValid(this)) {
            Log.debug("TestSettingActivity2", "createCameraPermissions");
            PermissionHelper2 permissions = buildCameraPermissionRequest(this);
            Log.debug("TestSettingActivity2", "RuntimePermissions#requestPermissions");
            addDisposable(permissions.requestPermissions()
                    .subscribe(new PermissionHelper2.PermissionCallback(permissions)
                    {
                        @Override
                        public void onGranted()
                        {
                            Intent intent = new Intent(TestSettingActivity2.this, ShowAllCameraInfoActivity.class);
                            TestSettingActivity2.this.startActivity(intent);
                        }

                        @Override
                        public void onDenied()
                        {
                            Toast.makeText(TestSettingActivity2.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                        }
                    }, ErrorHandler.DEFAULT));
        }
    }

    /**
     * Builds the HTML shown in the IAP info row. It loads the IAP state items, then fills four
     * plan slots and the subscription history, each shown in bold blue. When no state items are
     * loaded it returns "Data is not ready" instead.
     */
    public static String buildIapStatusHtml() throws Exception
    {
        IAPUtils.loadStateItems();
        List<IAPStruct.IapStateItem> items = IAPUtils.getStateItems();
        if (items.isEmpty()) {
            return "Data is not ready";
        }
        String yearly = "Unknown";
        String monthly = "Unknown";
        String yearlyAB = "Unknown";
        String monthlyAB = "Unknown";
        for (IAPStruct.IapStateItem item : items) {
            String purchaseId = null;
            // Only the first purchase id of each item is shown, with its canTrial flag. An item
            // with no ids leaves purchaseId null, and string concatenation then prints "null" in
            // that slot instead of "Unknown".
            if (!item.purchaseIds.isEmpty()) {
                IAPStruct.PurchaseId purchase = item.purchaseIds.get(0);
                purchaseId = purchase.id + "(can trial : " + purchase.canTrial + ")";
            }
            // Items whose package name matches none of the four pidNames are ignored. If two items
            // match the same name, the later one wins.
            if (IAPUtils.purchaseIdType.ONE_MONTH.pidName.equals(item.packageName)) {
                monthly = purchaseId;
            } else if (IAPUtils.purchaseIdType.TWELVE_MONTH.pidName.equals(item.packageName)) {
                yearly = purchaseId;
            } else if (IAPUtils.purchaseIdType.AB_ONE_MONTH.pidName.equals(item.packageName)) {
                monthlyAB = purchaseId;
            } else if (IAPUtils.purchaseIdType.AB_TWELVE_MONTH.pidName.equals(item.packageName)) {
                yearlyAB = purchaseId;
            }
        }
        List<String> subHists = IAPHelper.getSubscriptionHistory();
        String sub = "Unknown";
        // An empty history stays "Unknown"; otherwise the entries are joined with commas and no
        // spaces.
        if (!subHists.isEmpty()) {
            sub = TextUtils.join(",", subHists);
        }
        String iapInfo = "Pro user :  <font color=\"#0000ff\"><b>" + IAPInfo.getInstance().isProUser() + "</b></font>";
        iapInfo += "<br>Yearly : <font color=\"#0000ff\"><b>" + yearly + "</b></font>";
        iapInfo += "<br>Monthly : <font color=\"#0000ff\"><b>" + monthly + "</b></font>";
        iapInfo += "<br>Yearly For A/B: <font color=\"#0000ff\"><b>" + yearlyAB + "</b></font>";
        iapInfo += "<br>Monthly For A/B: <font color=\"#0000ff\"><b>" + monthlyAB + "</b></font>";
        iapInfo += "<br>Subscription History : <font color=\"#0000ff\"><b>" + sub + "</b></font>";
        return iapInfo;
    }

    /**
     * Clears the current, next and extra banner caches and the stored launcher banner preference.
     * BannerCaches.currentSecondary, which dumpLauncherBanner can read, is not cleared here.
     */
    public static void clearLauncherBannerCaches()
    {
        BannerCaches.current.clear();
        BannerCaches.next.clear();
        BannerCaches.extra.clear();
        PreferenceHelper.clearLauncherBannerState();
    }

    /**
     * Used to list env names in showServerEnvDialog; a null env fails the check before getName is
     * called.
     */
    @NonNull
    public static String toEnvName(@NonNull ServerEnvResponse.Env env)
    {
        Preconditions2.checkNotNull(env);
        return env.getName();
    }

    /**
     * Clears loadDisposable first, then shows the row, which populateSettingLists hides until now,
     * and renders the HTML into it.
     */
    private void onIapInfoLoaded(PreferenceView view, String html) throws Exception
    {
        loadDisposable = null;
        view.setVisibility(View.VISIBLE);
        view.setValue(StringUtils2.fromHtml(html));
    }

    /**
     * The clip has no label. The toast repeats the copied text, so it can be long.
     */
    private void copyToClipboard(String text, DialogInterface dialog, int which)
    {
        Preconditions2.checkNotNull((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
        ToastLogger.show(text);
    }

    /**
     * Rebuilds the other-settings section and refreshes status from the freshly saved config, then
     * asks whether to relaunch.
     */
    private void onSettingsSaved() throws Exception
    {
        applyButton.setEnabled(false);
        buildOtherSettingList();
        refreshStatus();
        ToastLogger.builder().shortDuration()
                .text(AppContextProvider.get().getResources().getText(R.string.common_done))
                .show();
        showRelaunchRequest();
    }

    /**
     * Writes an indented text dump of one ad unit and all its banners, using dash depth for
     * nesting: two dashes for the unit and its banner list, four for unit fields and indexes, six
     * for banner fields.
     */
    public static void appendAdUnitInfo(LauncherBanner launcherBanner, StringBuilder builder)
    {
        builder.append("--AdUnit\n");
        LauncherBanner.AdUnit adUnitInfo = launcherBanner.getAdUnit();
        builder.append("----adUnitID=").append(adUnitInfo.getAdUnitId()).append("\n");
        builder.append("----rotationPeriod=").append(adUnitInfo.getRotationPeriod()).append("\n");
        builder.append("----adUnitVersion=").append(adUnitInfo.getAdUnitVersion()).append("\n");
        builder.append("----maxDisplayCount=").append(adUnitInfo.getMaxDisplayCount()).append("\n");
        builder.append("--Banners\n");
        List<LauncherBanner.Banner> items = launcherBanner.getBanners();
        for (int i = 0; i < items.size(); ++i) {
            LauncherBanner.Banner item = items.get(i);
            builder.append("----[").append(i).append("]\n");
            builder.append("------adUnitItemID=").append(item.getAdUnitItemId()).append("\n");
            builder.append("------endDate=").append(item.getEndDate()).append("\n");
            builder.append("------rotationMS=").append(item.getRotationMs()).append("\n");
            builder.append("------adImageURL=").append(item.getAdImageUrl()).append("\n");
            builder.append("------lastModified=").append(item.getLastModified()).append("\n");
            builder.append("------type=").append(item.getType()).append("\n");
            builder.append("------actionURL=").append(item.getActionUrl()).append("\n");
            builder.append("------maxAppVersion=").append(item.getMaxAppVersion()).append("\n");
            builder.append("------minAppVersion=").append(item.getMinAppVersion()).append("\n");
        }
    }

    /**
     * A null env means "Disable" was chosen: the stored env name and list are cleared and the BC
     * test server is reset. Otherwise the env name and the whole list are stored. Either way the
     * config is saved and applySettings restarts the app.
     */
    private void onServerEnvConfirmed(ServerEnvResponse.Env env, com.google.gson.Gson viewGson, List<ServerEnvResponse.Env> envs, DialogInterface dialog, int which)
    {
        if (env == null) {
            TestConfigHelper.getInstance().setServerEnvName("");
            TestConfigHelper.getInstance().setServerEnvList("");
            BcLib.resetTestServer();
        } else {
            TestConfigHelper.getInstance().setServerEnvName(env.getName());
            TestConfigHelper.getInstance().setServerEnvList(viewGson.toJson(envs));
            // Only the first service of type "bc" is used. If the env has none, the BC settings
            // are left exactly as they were.
            ServerEnvResponse.Service bcEnv = (ServerEnvResponse.Service) Iterables.tryFind(env.getServices(), service -> isBcEnv(service)).orNull();
            if (bcEnv != null) {
                BcLib.resetTestServer();
                BcLib.setTestEnvName("TEST_ENV");
                BcLib.setTestServerUrl(bcEnv.getUrl());
            }
        }
        // Saving must come before applySettings, because that path ends in restartApp killing the
        // process.
        TestConfigHelper.getInstance().save();
        applySettings();
    }

    /**
     * Looks up the env whose name equals the chosen text and asks for confirmation, showing the
     * env's data. For "Disable", no env normally matches, so env is null and confirming clears the
     * env settings.
     */
    private void onServerEnvSelected(List<String> options, List<ServerEnvResponse.Env> envs, com.google.gson.Gson viewGson, DialogInterface dialog, int which)
    {
        String name = options.get(which);
        ServerEnvResponse.Env env = Iterables.tryFind(envs, e -> matchesEnvName(name, e)).orNull();
        new AlertDialog.Builder(this)
                .title("Switch to: " + name)
                .message("Do you want to switch server env and close app?\n" + viewGson.toJson(env))
                .positiveButton(R.string.dialog_Ok, (d, w) -> onServerEnvConfirmed(env, viewGson, envs, d, w))
                .negativeButton(R.string.dialog_Cancel, null)
                .show();
        // The choice dialog is dismissed after the confirmation dialog is opened, so only the
        // confirmation stays on screen.
        dialog.dismiss();
    }

    /**
     * Lists "Disable" followed by every env name. Example: envs "dev" and "stage" give options
     * "Disable", "dev", "stage"; a stored name "stage" preselects 2, and no stored name preselects
     * 0. A stored name that is no longer in the list gives -1, so nothing is preselected.
     */
    private void showServerEnvDialog(List<ServerEnvResponse.Env> envs) throws Exception
    {
        final List<String> options = new ArrayList<>();
        options.add("Disable");
        options.addAll(new ArrayList<>(Lists.transform(envs, env -> toEnvName(env))));
        String curName = TestConfigHelper.getInstance().getServerEnvName();
        int option = !TextUtils.isEmpty(curName) ? options.indexOf(curName) : 0;
        com.google.gson.Gson viewGson = new GsonBuilder().disableHtmlEscaping().create();
        new AlertDialog.Builder(this)
                .singleChoice(options, option, (dialog, which) -> onServerEnvSelected(options, envs, viewGson, dialog, which))
                .title("Change server env to ")
                .show();
    }

    /**
     * Fetches the env list and shows the picker with it. Errors go to ErrorHandler.LOG, and an
     * empty list shows only "Disable".
     */
    private void onChooseEnvClick(View view)
    {
        fetchServerEnvList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showServerEnvDialog, ErrorHandler.DEFAULT);
    }

    /**
     * Copies every row's current value into TestConfigHelper and saves it. Enum rows are mapped
     * back through fromDisplayName, so their text must be an exact display name. Every row field
     * read here must already have been built by populateSettingLists or buildOtherSettingList, and
     * a new setting needs a line here as well as a row there.
     */
    private void saveAllSettings()
    {
        TestConfigHelper helper = TestConfigHelper.getInstance();
        helper.setTestServer(testServerPref.isChecked());
        helper.setCountry(countryPref.getValue().toString());
        helper.setForceIpCountry(forceIpCountryPref.getValue().toString());
        helper.setSkuBypassDateCheck(skuBypassDateCheckPref.isChecked());
        helper.setTestUpgradeFailed(testUpgradeFailedPref.isChecked());
        helper.setDbIntegrity(TestConfigHelper.DBIntegrity.fromDisplayName(dbIntegrityPref.getValue().toString()));
        helper.setAdvertisingId(advertisingIdPref.getValue().toString());
        helper.setDebugLiveFps(debugLiveFpsPref.isChecked());
        helper.setConsultationFastPass(consultationFastPassPref.isChecked());
        helper.setForceSendConsultationCountlyEvent(forceSendConsultationEventPref.isChecked());
        helper.setMemoryToastEnabled(memoryToastPref.isChecked());
        helper.setRetrieveSkinRecordEnabled(retrieveSkinRecordPref.isChecked());
        helper.setBannerAdUnitItemId(bannerAdUnitItemIdPref.getValue().toString());
        helper.setOpeningTutorial(TestConfigHelper.OpeningTutorial.fromDisplayName(openingTutorialPref.getValue().toString()));
        helper.setLauncherAbTesting(TestConfigHelper.LauncherABTesting.fromDisplayName(launcherAbTestingPref.getValue().toString()));
        helper.setShowSkuDownloadToast(skuDownloadToastPref.isChecked());
        helper.setShowSkuDebugInfoToast(skuDebugInfoToastPref.isChecked());
        helper.setGcButtonEnabled(gcButtonPref.isChecked());
        helper.setAdaptiveCameraFpsEnabled(adaptiveCameraFpsPref.isChecked());
        helper.setWebContentDebug(webContentDebugPref.isChecked());
        helper.setMakeupCamSaveOriginalPhoto(makeupCamSaveOriginalPhotoPref.isChecked());
        helper.setAcneSaveOriginalPhoto(acneSaveOriginalPhotoPref.isChecked());
        helper.setDeviceStatusCheckingInterval(checkingIntervalPref.getValue().toString());
        helper.setDeviceStatusIdleTime(idleTimePref.getValue().toString());
        helper.setFilterLayout(filterLayoutPref.isChecked());
        helper.setForceGpuBenchmark(forceGpuBenchmarkPref.isChecked());
        helper.setPrintNetworkRequest(printNetworkRequestPref.isChecked());
        helper.setLiveEyeContactIntensityEnabled(liveEyeContactIntensityPref.isChecked());
        helper.setFaceMeBoundingBox(facemeBoundingBoxPref.isChecked());
        helper.setAnimationDisabled(disableAnimationPref.isChecked());
        helper.setChangePromoteBannerOnResume(changePromoteBannerPref.isChecked());
        helper.setLiveApplyHairAndMakeup(TestConfigHelper.HairAndMakeup.fromDisplayName(hairAndMakeupPref.getValue().toString()));
        helper.setForceAiTracking(forceAiTrackingPref.isChecked());
        helper.setForceServerAbTestDownloadCase(forceServerAbTestPref.isChecked());
        helper.setExportLargePhotoType(exportLargePhotoTypePref.getValue().toString());
        helper.setSmashboxAiSaveDetectImage(smashboxSaveDetectImagePref.isChecked());
        helper.setSmashboxAiEyeShape(TestConfigHelper.SmashboxAIEyeShape.fromDisplayName(smashboxEyeShapePref.getValue().toString()));
        helper.setUseFlutterInterstitial(flutterInterstitialPref.isChecked());
        helper.setPurchaseAllNftLooks(purchaseAllNftLooksPref.isChecked());
        helper.setHideNftEntry(TestConfigHelper.HideNftEntry.fromDisplayName(hideNftEntryPref.getValue().toString()));
        helper.setDumpThreads(dumpThreadsPref.isChecked());
        helper.setVivoStoreVersion(vivoStoreVersionPref.getValue().toString());
        // save writes all fields at once, after every setter has run. CacheCleanHelper.sync runs
        // after that.
        helper.save();
        CacheCleanHelper.sync();
    }

    /**
     * Shows "done", releases Globals, finishes and kills this process. Every applySettings call
     * ends here, and no code after the kill is expected to matter.
     */
    private void restartApp() throws Exception
    {
        ToastLogger.builder().shortDuration()
                .text(AppContextProvider.get().getResources().getText(R.string.common_done))
                .show();
        Globals.release();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        // Give the kill time to take effect.
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads the category from the row's text, which the choice dialog keeps up to date. LOOKS and
     * EFFECTS are refused with a toast. Any other category starts a MoreMakeupDownloader whose
     * callback logs each item's completion or error by guid. The dialog closes either way.
     */
    private void onMoreMakeupCategorySelected(DialogInterface dialog, int which)
    {
        CategoryType category = CategoryType.valueOf(downloadMoreMakeupPref.getValue().toString());
        switch (category) {
            case LOOKS:
            case EFFECTS:
                ToastLogger.show("Please select another item to download!");
                break;
            default:
                new MoreMakeupDownloader(this, category, new DownloadItemUtility.DownloadCallback()
                {
                    // Progress is not shown anywhere.
                    @Override
                    public void onProgress(@NonNull MakeupItemMetadata itemMetadata, double percent)
                    {
                    }

                    @Override
                    public void onError(@NonNull MakeupItemMetadata itemMetadata, Throwable throwable)
                    {
                        Log.error("TestSettingActivity2", "downloadMoreMakeup error " + itemMetadata.getGuid(), throwable);
                    }

                    @Override
                    public void onComplete(@NonNull MakeupItemMetadata itemMetadata)
                    {
                        Log.debug("TestSettingActivity2", "downloadMoreMakeup completes " + itemMetadata.getGuid());
                    }
                }).start();
                break;
        }
        dialog.dismiss();
    }

    /**
     * Deleting the config file is what turns deleteFileButton off the next time refreshStatus
     * runs.
     */
    public static void resetConfig()
    {
        TestConfigHelper.getInstance().reset();
        CacheCleanHelper.sync();
    }

    /**
     * Lists every CategoryType. Tapping an item stores it in TestConfigHelper and the row at once,
     * before Download is pressed, and the Download button then acts on that stored value.
     */
    private void showDownloadMoreMakeupDialog(View v)
    {
        // The enum's own order is also the order of arrayList, so this index preselects the
        // current category. A row text that is not a CategoryType name throws from valueOf.
        int index = Lists.newArrayList(CategoryType.values()).indexOf(CategoryType.valueOf(downloadMoreMakeupPref.getValue().toString()));
        final List<String> arrayList = new ArrayList<>();
        for (CategoryType type : CategoryType.values()) {
            arrayList.add(type.toString());
        }
        new AlertDialog.Builder(this)
                .singleChoiceItems(arrayList, index, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        TestConfigHelper.getInstance().setDownloadMoreMakeupCategory(arrayList.get(which));
                        downloadMoreMakeupPref.setValue(arrayList.get(which));
                    }
                })
                .positiveButton(R.string.common_download, (dialog, which) -> onMoreMakeupCategorySelected(dialog, which))
                .titleRes(R.string.test_setting_download_more_makeup)
                .show();
    }

    /**
     * Same follow-up as onSettingsSaved. Here refreshStatus disables deleteFileButton, because the
     * config file has just been deleted.
     */
    private void onConfigReset() throws Exception
    {
        buildOtherSettingList();
        refreshStatus();
        ToastLogger.builder().shortDuration()
                .text(AppContextProvider.get().getResources().getText(R.string.common_done))
                .show();
        showRelaunchRequest();
    }

    /**
     * Shows launcher banner state as readable text, with a button that copies the raw cache
     * strings. The current cache is read from the secondary slot when
     * BannerPrefs.useSecondaryCache is true.
     */
    private void dumpLauncherBanner(View v)
    {
        com.google.gson.Gson gson = new GsonBuilder().setPrettyPrinting().create();
        StringBuilder builder = new StringBuilder();
        builder.append("LauncherBannerLastSeenId=").append(PreferenceHelper.getLauncherBannerLastSeenId()).append("\n");
        builder.append("isRacingMode=").append(PreferenceHelper.isRacingMode()).append("\n");
        builder.append("\n");
        String currentCache = (QuickLaunchPreferenceHelper.Mode.isActive() ? BannerCaches.currentSecondary : BannerCaches.current).get();
        // Empty caches are skipped in the readable part. Only the first ad unit of each cache is
        // parsed and shown.
        if (!TextUtils.isEmpty(currentCache)) {
            LauncherBanner adUnit = (LauncherBanner) gson.fromJson(currentCache, BannerResponse.class).getAdUnits().get(0);
            builder.append("Current Cache\n");
            appendAdUnitInfo(adUnit, builder);
            builder.append("\n");
        }
        String nextCache = BannerCaches.next.get();
        if (!TextUtils.isEmpty(nextCache)) {
            LauncherBanner adUnit = (LauncherBanner) gson.fromJson(nextCache, BannerResponse.class).getAdUnits().get(0);
            builder.append("Next Cache\n");
            appendAdUnitInfo(adUnit, builder);
            builder.append("\n");
        }
        // The raw text always names both caches, even when one is empty or null, so the copied
        // text shows exactly what was stored.
        String rawText = "Current Cache\n" + currentCache + "\nNext Cache\n" + nextCache + "\n";
        new AlertDialog.Builder(this)
                .message(builder.toString())
                .positiveButtonText("Copy Raw", (dialog, which) -> copyToClipboard(rawText, dialog, which))
                .layout(R.layout.pf_alert_dialog_android_style_no_title_scrollable)
                .show();
    }

    /**
     * Updates the row and TestConfigHelper together; Apply writes it again from the row's text.
     */
    private void onLauncherAbTestingSelected(View view, DialogInterface dialog, int which)
    {
        markSettingChanged(view);
        String selected = launcherAbTestingOptions.get(which);
        launcherAbTestingPref.setValue(selected);
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.fromDisplayName(selected));
        dialog.dismiss();
    }

    /**
     * Preselects by the row's text, or -1 when it doesn't match.
     */
    private void showLauncherAbTestingDialog(View view)
    {
        int current = launcherAbTestingOptions.indexOf(launcherAbTestingPref.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoice(launcherAbTestingOptions, current, (dialog, which) -> onLauncherAbTestingSelected(view, dialog, which))
                .titleRes(R.string.enable_new_launcher_fragment)
                .show();
    }

    /**
     * Input is limited to 5 characters and stored in the row only. countryOverridden is set and
     * Apply is enabled on OK.
     */
    private void showCountryDialog(View v)
    {
        new AlertDialog.Builder(this)
                .inputDialog()
                .showKeyboard()
                .message("Hard Code Country Code")
                .defaultInput(countryPref.getValue().toString())
                .maxInputLength(5)
                .cancelable(true)
                .negativeButton(R.string.dialog_Cancel, null)
                .positiveButton(R.string.dialog_Ok, new AlertDialog.InputListener()
                {
                    @Override
                    public void onInput(DialogInterface dialog, int which, String input)
                    {
                        countryPref.setValue(input);
                        countryOverridden = true;
                        markSettingChanged(v);
                    }
                }).show();
    }

    /**
     * Free-text version input; it is written to config by saveAllSettings.
     */
    private void showVivoStoreVersionDialog(View v)
    {
        new AlertDialog.Builder(this)
                .inputDialog()
                .showKeyboard()
                .message("Hard Code Vivo Store Version (ex: 6.1.0)")
                .defaultInput(vivoStoreVersionPref.getValue().toString())
                .cancelable(true)
                .negativeButton(R.string.dialog_Cancel, null)
                .positiveButton(R.string.dialog_Ok, new AlertDialog.InputListener()
                {
                    @Override
                    public void onInput(DialogInterface dialog, int which, String input)
                    {
                        vivoStoreVersionPref.setValue(input);
                        markSettingChanged(v);
                    }
                }).show();
    }

    /**
     * Opening a sub-settings screen also marks the row changed, so Apply becomes enabled even if
     * nothing is changed there.
     */
    private void openBadLightingSetting(View v)
    {
        startActivity(new Intent(this, BadLightingSettingActivity.class));
        markSettingChanged(v);
    }

    private void openAllocateMemory(View v)
    {
        startActivity(new Intent(getApplicationContext(), TestAllocateMemoryActivity.class));
    }

    private void openShowDialogSetting(View v)
    {
        startActivity(new Intent(this, ShowDialogSettingActivity.class));
        markSettingChanged(v);
    }

    private void openVideoConsultationSetting(View v)
    {
        startActivity(new Intent(this, VideoConsultationSettingActivity.class));
        markSettingChanged(v);
    }

    public static void resetPromoteBanner(View v)
    {
        PromoteBannerHelper.resetDisplayTime();
        ToastHelper.show("Promote banner previous display time be reset.");
    }

    private void openIapTestMode(View v)
    {
        startActivity(new Intent(this, IAPTestModeActivity.class));
        markSettingChanged(v);
    }

    /**
     * Like showCountryDialog: at most 5 characters, stored in the row, and
     * forceIpCountryOverridden set on OK.
     */
    private void showForceIpCountryDialog(View v)
    {
        new AlertDialog.Builder(this)
                .inputDialog()
                .showKeyboard()
                .messageRes(R.string.test_setting_force_ip_country)
                .defaultInput(forceIpCountryPref.getValue().toString())
                .maxInputLength(5)
                .cancelable(true)
                .negativeButton(R.string.dialog_Cancel, null)
                .positiveButton(R.string.dialog_Ok, new AlertDialog.InputListener()
                {
                    @Override
                    public void onInput(DialogInterface dialog, int which, String input)
                    {
                        markSettingChanged(v);
                        forceIpCountryPref.setValue(input);
                        forceIpCountryOverridden = true;
                    }
                }).show();
    }

    /**
     * Closes the database holder before telling the tester to restart. The dialog only informs; it
     * does not restart anything.
     */
    private void closeAndShowRestartDialog(CloseableHolder holder) throws Exception
    {
        holder.close();
        new AlertDialog.Builder(this)
                .messageRes(R.string.test_setting_restart_app)
                .positiveButton(R.string.dialog_Ok, null)
                .show();
    }

    private void onDbIntegritySelected(View view, DialogInterface dialog, int which)
    {
        markSettingChanged(view);
        String selected = dbIntegrityOptions.get(which);
        dbIntegrityPref.setValue(selected);
        TestConfigHelper.getInstance().setDbIntegrity(TestConfigHelper.DBIntegrity.fromDisplayName(selected));
        dialog.dismiss();
    }

    /**
     * Obtains the database holder first, so the same holder is closed after clearInternalData
     * finishes. That work is handed to addDisposable.
     */
    private void closeDbThenRestart(View view)
    {
        CloseableHolder holder = getDbHolder();
        addDisposable(CacheCleanHelper.clearInternalData()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> closeAndShowRestartDialog(holder), eu.RxHandlers.ignore()));
    }

    private void openShadeGroupFinder(View v)
    {
        startActivity(new Intent(this, ShadeGroupFinderActivity.class));
    }

    /**
     * Preselects by the row's text, like the other enum-backed dialogs.
     */
    private void showDbIntegrityDialog(View view)
    {
        int option = dbIntegrityOptions.indexOf(dbIntegrityPref.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoice(dbIntegrityOptions, option, (dialog, which) -> onDbIntegritySelected(view, dialog, which))
                .titleRes(R.string.test_setting_test_db_integrity)
                .create()
                .show();
    }

    /**
     * If Apply is still enabled, the edits were never saved; the toast says they are discarded,
     * then the activity finishes.
     */
    @Override
    public void handleBackPressed()
    {
        if (applyButton.isEnabled()) {
            ToastLogger.show("Did not write file, change discard !!!");
        }
        finish();
        super.handleBackPressed();
    }

    /**
     * Wraps saveAllSettings so startApplyFlow can chain onSettingsSaved after it.
     */
    public final xt.a_2 buildSaveTask()
    {
        return xt.a_2.D(() -> saveAllSettings()).R(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Runs CacheCleanHelper.sync with restartApp as the callback paired with ErrorHandler.LOG.
     * Server toggles and env changes both go through here, so they end in the process being
     * killed.
     */
    @SuppressLint("CheckResult")
    public final void applySettings()
    {
        xt.a_2.D(CacheCleanHelper::sync)
                .R(io.reactivex.schedulers.Schedulers.io())
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .P(() -> restartApp(), ErrorHandler.DEFAULT);
    }

    /**
     * Camera permissions come from CameraCtrl; the dialog uses the camera-failure message.
     */
    @NonNull
    public final PermissionHelper2 buildCameraPermissionRequest(@NonNull Activity activity)
    {
        Preconditions2.checkNotNull(activity);
        return PermissionHelper.buildPermissionDialog(activity, R.string.permission_camera_fail)
                .setPermissions(CameraCtrl.getCameraPermissions())
                .build();
    }

    /**
     * Disables Apply, since pending edits are about to be replaced. It deletes the config file and
     * syncs caches, closes the database holder, then rebuilds the UI and offers a relaunch through
     * onConfigReset.
     */
    @SuppressLint("CheckResult")
    public final void resetConfigAndRestart()
    {
        applyButton.setEnabled(false);
        CloseableHolder holder = getDbHolder();
        xt.a_2.D(() -> resetConfig())
                .R(io.reactivex.schedulers.Schedulers.io())
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .r(holder::close)
                .P(() -> onConfigReset(), ErrorHandler.DEFAULT);
    }

    /**
     * Confirming runs resetConfigAndRestart; Cancel does nothing.
     */
    public final void showDeleteFileWarning()
    {
        new AlertDialog.Builder(this)
                .warningStyle()
                .messageRes(R.string.test_setting_delete_file_warning)
                .positiveButton(R.string.dialog_Ok, (dialog, which) -> onDeleteConfirmed(dialog, which))
                .negativeButton(R.string.dialog_Cancel, null)
                .show();
    }

    /**
     * A height of 0 is the collapsed state. Any other height collapses to 0, and 0 expands to wrap
     * content, so each call flips the section.
     */
    public final void toggleListVisibility(LinearLayout layout)
    {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params.height == 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = 0;
        }
        layout.setLayoutParams(params);
    }

    /**
     * Saves the test-server flag directly, without going through Apply, then restarts through
     * applySettings.
     */
    public final void setTestServerEnabled(boolean active)
    {
        TestConfigHelper helper = TestConfigHelper.getInstance();
        helper.setTestServer(active);
        helper.save();
        applySettings();
    }

    /**
     * Reloads TestConfigHelper and rebuilds this section from scratch. removeAllViews drops the
     * earlier rows, and each field is reassigned to its new row, so state left on an old row (such
     * as an alert mark) is lost. Called from populateSettingLists, onSettingsSaved and
     * onConfigReset.
     */
    public final void buildOtherSettingList()
    {
        TestConfigHelper.getInstance().reload();
        ViewGroup otherSettingList = (LinearLayout) findViewById(R.id.other_setting_list);
        findViewById(R.id.other_setting_text).setOnClickListener(otherSettingClickListener);
        otherSettingList.removeAllViews();
        otherSettingList.addView(openingTutorialPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_force_enable_opening_tutorial)
                .onClick(openingTutorialClickListener)
                .value(TestConfigHelper.getInstance().getOpeningTutorial().displayName)
                .build());
        otherSettingList.addView(countryPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_country)
                .onClick(countryClickListener)
                .value(TestConfigHelper.getInstance().getCountry())
                .build());
        otherSettingList.addView(forceIpCountryPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_force_ip_country)
                .onClick(forceIpCountryClickListener)
                .value(TestConfigHelper.getInstance().getForceIpCountry())
                .build());
        otherSettingList.addView(bannerAdUnitItemIdPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_banner_ad_unit_item_id)
                .onClick(bannerAdUnitClickListener)
                .value(TestConfigHelper.getInstance().getBannerAdUnitItemId())
                .build());
        otherSettingList.addView(checkingIntervalPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_set_device_status_checking_interval)
                .onClick(checkingIntervalClickListener)
                .value(TestConfigHelper.getInstance().getDeviceStatusCheckingInterval())
                .build());
        otherSettingList.addView(idleTimePref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_set_device_status_changing_dialog_idle_time)
                .onClick(idleTimeClickListener)
                .value(TestConfigHelper.getInstance().getDeviceStatusIdleTime())
                .build());
        otherSettingList.addView(new SimplePreferenceBuilder(this).title("Video Consultation Setting")
                .onClick(videoConsultationClickListener)
                .build());
        otherSettingList.addView(new SimplePreferenceBuilder(this).title("Show Dialog Setting")
                .onClick(showDialogSettingClickListener)
                .build());
        otherSettingList.addView(testUpgradeFailedPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_test_upgrade_failed)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isTestUpgradeFailed())
                .build());
        otherSettingList.addView(consultationFastPassPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_consultation_fast_pass)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isConsultationFastPass())
                .build());
        otherSettingList.addView(forceSendConsultationEventPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_force_send_consultation_countly_event)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isForceSendConsultationCountlyEvent())
                .build());
        otherSettingList.addView(makeupCamSaveOriginalPhotoPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_enable_makeup_cam_save_original_photo)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isMakeupCamSaveOriginalPhoto())
                .build());
        otherSettingList.addView(acneSaveOriginalPhotoPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_acne_save_original_photo)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isAcneSaveOriginalPhoto())
                .build());
        otherSettingList.addView(exportLargePhotoTypePref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_export_large_photo_type)
                .onClick(exportLargePhotoTypeClickListener)
                .value(TestConfigHelper.getInstance().getExportLargePhotoType())
                .build());
        otherSettingList.addView(retrieveSkinRecordPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_enable_retrieve_skin_record)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isRetrieveSkinRecordEnabled())
                .build());
        otherSettingList.addView(skuBypassDateCheckPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_sku_bypass_date_check)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isSkuBypassDateCheck())
                .build());
        otherSettingList.addView(skuDownloadToastPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_show_sku_download_toast)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isShowSkuDownloadToast())
                .build());
        otherSettingList.addView(skuDebugInfoToastPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_show_sku_debug_info_toast)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isShowSkuDebugInfoToast())
                .build());
        otherSettingList.addView(gcButtonPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_enable_gc_button)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isGcButtonEnabled())
                .build());
        otherSettingList.addView(adaptiveCameraFpsPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_enable_adaptive_camera_fps_by_qvi)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isAdaptiveCameraFpsEnabled())
                .build());
        otherSettingList.addView(webContentDebugPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_web_content_debug)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isWebContentDebug())
                .build());
        otherSettingList.addView(filterLayoutPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_filter_layout)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isFilterLayout())
                .build());
        otherSettingList.addView(forceGpuBenchmarkPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_force_gpu_benchmark)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isForceGpuBenchmark())
                .build());
        otherSettingList.addView(facemeBoundingBoxPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_faceme_bounding_box)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isFaceMeBoundingBox())
                .build());
        otherSettingList.addView(disableAnimationPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_disable_animation)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isAnimationDisabled())
                .build());
        otherSettingList.addView(changePromoteBannerPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_enable_change_promote_banner_on_resume)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isChangePromoteBannerOnResume())
                .build());
        otherSettingList.addView(forceAiTrackingPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_enable_force_ai_tracking)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isForceAiTracking())
                .build());
        otherSettingList.addView(smashboxSaveDetectImagePref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_smashbox_ai_save_detect_image)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isSmashboxAiSaveDetectImage())
                .build());
        otherSettingList.addView(smashboxEyeShapePref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_smashbox_ai_eye_shape)
                .onClick(smashboxEyeShapeClickListener)
                .value(TestConfigHelper.getInstance().getSmashboxAiEyeShape().getDisplayName())
                .build());
        otherSettingList.addView(flutterInterstitialPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_use_flutter_interstitial)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isUseFlutterInterstitial())
                .build());
        otherSettingList.addView(purchaseAllNftLooksPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_purchase_all_nft_looks)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isPurchaseAllNftLooks())
                .build());
        otherSettingList.addView(hideNftEntryPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_hide_nft_entry)
                .onClick(hideNftEntryClickListener)
                .value(TestConfigHelper.getInstance().getHideNftEntry().displayName)
                .build());
        otherSettingList.addView(dumpThreadsPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_dump_threads)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isDumpThreads())
                .build());
        otherSettingList.addView(vivoStoreVersionPref = new SimplePreferenceBuilder(this)
                .titleRes(R.string.test_setting_vivo_store_version)
                .onClick(vivoStoreVersionClickListener)
                .value(TestConfigHelper.getInstance().getVivoStoreVersion())
                .build());
    }

    /**
     * OK leads to onRelaunchConfirmed, which kills the process; Cancel leaves the saved config in
     * place until the next launch.
     */
    public void showRelaunchRequest()
    {
        new AlertDialog.Builder(this)
                .warningStyle()
                .messageRes(R.string.test_setting_relaunch_request)
                .positiveButton(R.string.dialog_Ok, ((dialog, which) -> onRelaunchConfirmed(dialog, which)))
                .negativeButton(R.string.dialog_Cancel, null)
                .show();
    }

    /**
     * Front configs take indices 0-3 and rear configs 4-7 by orientation; the last entry means no override.
     */
    public final int getCameraConfigIndex(@Nullable TestConfigHelper.CameraConfig config)
    {
        if (config != null) {
            // Example: rear at 270 gives 4 + 270/90 = 7, "Rear, 270°"; front at 90 gives 1.
            // Orientation is assumed to be a multiple of 90.
            return (config.isFront ? 0 : 4) + config.orientation / 90;
        }
        return cameraConfigOptions.size() - 1;
    }

    /**
     * Fetches the env list from NetworkUrls.getEnvListUrl and unwraps it into an unmodifiable
     * list. A load failure shows a toast through onServerEnvLoadError, and an empty list is also
     * wired into the chain.
     */
    public final io.reactivex.Single<List<ServerEnvResponse.Env>> fetchServerEnvList()
    {
        return new Factory.EnvListFetcher(NetworkUrls.getEnvListUrl()).fetch()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(result -> unwrapServerEnvs(result))
                .doOnError(e -> onServerEnvLoadError(e))
                .onErrorResumeNext(io.reactivex.Single.just(Collections.emptyList()));
    }

    /**
     * Apply starts disabled, so it stays off until markSettingChanged runs.
     */
    public final void initButtons()
    {
        findViewById(R.id.closeTestSettingBtn).setOnClickListener(closeClickListener);
        (applyButton = findViewById(R.id.testSettingApplyBtn)).setOnClickListener(applyClickListener);
        applyButton.setEnabled(false);
        (deleteFileButton = findViewById(R.id.deleteFileBtn)).setOnClickListener(deleteFileClickListener);
    }

    /**
     * Enables Apply and sets the alert mark when the view is a PreferenceView. Other views only
     * enable Apply. It needs initButtons to have run, which onCreate ensures before any click can
     * happen.
     */
    public final void markSettingChanged(View view)
    {
        applyButton.setEnabled(true);
        if (view instanceof PreferenceView) {
            ((PreferenceView) view).setAlert(true);
        }
    }

    /**
     * Adds rows to each fixed section without clearing it first, so it must run only once;
     * onCreate is its only caller here. It ends by building the other-settings section.
     */
    public final void populateSettingLists()
    {
        Log.debug("TEST_SETTING2", "updateUiStatus");
        TestConfigHelper.getInstance().reload();
        ViewGroup infoList = (LinearLayout) findViewById(R.id.info_list);
        findViewById(R.id.info_text).setOnClickListener(infoClickListener);
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_build_version)
                .value(BuildInfo.getVersionName() + " (" + BuildInfo.getVersionCode() + ")")
                .build());
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_content_version_info)
                .onClick(this::openContentVersionInfo)
                .build());
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_native_pointer_size)
                .value(AbiInfo.is64Bit() ? "64" : "32")
                .build());
        infoList.addView(advertisingIdPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_advertising_id)
                .build());
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_advertisement_info)
                .onClick(this::openAdvertisementInfo)
                .build());
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.device_info)
                .onClick(this::openDeviceInfo)
                .build());
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_ab_testing_info)
                .onClick(abTestingInfoClickListener)
                .build());
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_preference_reader)
                .onClick(preferenceReaderClickListener)
                .build());
        // This row uses TestSettingActivity.PreferenceItemBuilder instead of
        // SimplePreferenceBuilder, and its listener is also wrapped by clickThrottle.
        infoList.addView(new TestSettingActivity.PreferenceItemBuilder(this).titleRes(R.string.test_setting_shade_group_finder)
                .onClick(clickThrottle().wrap(shadeGroupFinderClickListener))
                .build());
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_bc_expert)
                .onClick(this::openBcExpert)
                .build());
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_server_url)
                .onClick(switchServerClickListener)
                .wrapValue(true)
                .value(YMKNetworkAPI.getServerUrl())
                .build());
        // Shows the stored env name, which is empty when none was chosen.
        infoList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_choose_env)
                .value(TestConfigHelper.getInstance().getServerEnvName())
                .onClick(chooseEnvClickListener)
                .build());

        ViewGroup serverList = (LinearLayout) findViewById(R.id.server_list);
        findViewById(R.id.server_text).setOnClickListener(serverClickListener);
        // The toggle starts from YMKNetworkAPI.isTestServer; saveAllSettings writes it back
        // through setTestServer.
        serverList.addView(testServerPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_is_test_server)
                .onCheckedChange(toggleChangeListener)
                .checked(YMKNetworkAPI.isTestServer())
                .build());
        serverList.addView(dbIntegrityPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_test_db_integrity)
                .onClick(dbIntegrityClickListener)
                .value(TestConfigHelper.getInstance().getDbIntegrity().displayName)
                .build());
        serverList.addView(forceServerAbTestPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_force_server_ab_test_download_case)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isForceServerAbTestDownloadCase())
                .build());
        serverList.addView(launcherAbTestingPref = new SimplePreferenceBuilder(this).titleRes(R.string.enable_new_launcher_fragment)
                .onClick(launcherAbTestingClickListener)
                .value(TestConfigHelper.getInstance().getLauncherAbTesting().displayName)
                .build());

        ViewGroup clearDataList = (LinearLayout) findViewById(R.id.clean_list);
        findViewById(R.id.clear_text).setOnClickListener(cleanClickListener);
        clearDataList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_clear_data)
                .onClick(clearDataClickListener)
                .build());
        clearDataList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_clear_internal_data)
                .onClick(ActivityUtils.guardClick(ActivityUtils.of(this), clearInternalDataClickListener))
                .build());
        clearDataList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_clear_launcher_banner_cache)
                .onClick(clearLauncherBannerCacheClickListener)
                .build());
        clearDataList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_export_db)
                .onClick(exportDbClickListener)
                .build());
        clearDataList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_dump_preferences)
                .onClick(dumpPreferencesClickListener)
                .build());
        clearDataList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_export_feedback)
                .onClick(exportFeedbackClickListener)
                .build());
        clearDataList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_dump_launcher_banner)
                .onClick(dumpLauncherBannerClickListener)
                .build());

        ViewGroup cameraList = (LinearLayout) findViewById(R.id.camera_list);
        findViewById(R.id.camera_text).setOnClickListener(cameraClickListener);
        cameraList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_show_all_camera_info)
                .onClick(showAllCameraInfoClickListener)
                .build());
        // The zoom row is added only when the back camera reports zoom levels. Checking opens and
        // releases the camera while this screen is built.
        CameraZoomClickListener zoomClickListener = new CameraZoomClickListener();
        if (zoomClickListener.loadZoomLevels()) {
            cameraList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_camera_zoom_level)
                    .onClick(zoomClickListener)
                    .build());
        }
        cameraList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_title_photo_output_size)
                .onClick(this::openPhotoOutputSizeInfo)
                .build());
        // The stored library value is used directly as an index, so it must be 0, 1 or 2.
        int libraryOption = TestConfigHelper.getInstance().getCameraLibrary();
        cameraList.addView(cameraLibraryPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_camera_library)
                .onClick(new CameraLibraryClickListener())
                .value(cameraLibraryOptions.get(libraryOption))
                .build());
        int oldOrientation = TestConfigHelper.getInstance().getFaceDetectionOrientation();
        // A negative stored orientation means Auto (index 4); otherwise the value is divided by
        // 90, so 180 maps to index 2.
        int orientationOption = oldOrientation < 0 ? 4 : oldOrientation / 90;
        cameraList.addView(faceOrientationPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_face_detection_orientation)
                .onClick(new FaceOrientationClickListener())
                .value(String.valueOf(faceOrientationOptions.get(orientationOption)))
                .build());
        int configOption = getCameraConfigIndex(TestConfigHelper.getInstance().getCameraConfig());
        cameraList.addView(cameraConfigPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_camera_config)
                .onClick(new CameraConfigClickListener())
                .value(String.valueOf(cameraConfigOptions.get(configOption)))
                .build());
        // The stored mirror value is used directly as the list index.
        cameraList.addView(cameraMirrorPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_camera_mirror)
                .onClick(new CameraMirrorClickListener())
                .value(cameraMirrorOptions.get(TestConfigHelper.getInstance().getCameraMirror()))
                .build());
        cameraList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_camera_preview_size)
                .onClick(cameraPreviewSizeClickListener)
                .build());
        cameraList.addView(debugLiveFpsPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_debug_live_fps)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isDebugLiveFps())
                .build());
        cameraList.addView(liveEyeContactIntensityPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_enable_live_eye_contact_intensity)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isLiveEyeContactIntensityEnabled())
                .build());
        cameraList.addView(hairAndMakeupPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_live_apply_hair_and_makeup)
                .onClick(hairAndMakeupClickListener)
                .value(TestConfigHelper.getInstance().getLiveApplyHairAndMakeup().displayName)
                .build());
        cameraList.addView(new SimplePreferenceBuilder(this).title("Bad Light Setting")
                .onClick(badLightingClickListener)
                .build());

        ViewGroup hotList = (LinearLayout) findViewById(R.id.hot_list);
        findViewById(R.id.hot_function_text).setOnClickListener(hotFunctionClickListener);
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.cleardata)
                .onClick(clearDataClickListener)
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.device_info)
                .onClick(deviceInfoClickListener)
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_export_db)
                .onClick(exportDbClickListener)
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_network_request)
                .onClick(networkRequestClickListener)
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.enter_server_setting_page)
                .onClick(this::openEnvSettings)
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_make_java_crash)
                .onClick(makeJavaCrashClickListener)
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_make_c_crash)
                .onClick(makeCCrashClickListener)
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_sku_testing)
                .onClick(skuTestingClickListener)
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_allocate_memory)
                .onClick(this::openAllocateMemory)
                .build());
        // A second CameraZoomClickListener is made for the hot list. It opens the camera again,
        // because zoom levels are cached per instance.
        CameraZoomClickListener zoomClickListener2 = new CameraZoomClickListener();
        if (zoomClickListener2.loadZoomLevels()) {
            hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_camera_zoom_level)
                    .onClick(zoomClickListener2)
                    .build());
        }
        hotList.addView(memoryToastPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_enable_memory_toast)
                .onCheckedChange(toggleChangeListener)
                .checked(TestConfigHelper.getInstance().isMemoryToastEnabled())
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_pfworkmanager_test)
                .onClick(pfWorkManagerTestClickListener)
                .build());
        // The stored category name is parsed with valueOf, so a name that is not a CategoryType
        // fails here.
        hotList.addView(downloadMoreMakeupPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_download_more_makeup)
                .onClick(downloadMoreMakeupClickListener)
                .value(CategoryType.valueOf(TestConfigHelper.getInstance().getDownloadMoreMakeupCategory()).toString())
                .build());
        hotList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_apply_effect_test)
                .onClick(clickThrottle().wrap(applyEffectTestClickListener))
                .build());

        ViewGroup iapList = (LinearLayout) findViewById(R.id.iap_list);
        findViewById(R.id.iap_setting_text).setOnClickListener(iapSettingClickListener);
        iapList.addView(new SimplePreferenceBuilder(this).title("IAP Test Mode")
                .onClick(iapTestModeClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this).titleRes(R.string.test_setting_delete_iap_cached_file)
                .onClick(deleteIapCachedFileClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this).titleRes(R.string.test_setting_consume_iap_pro_purchase)
                .onClick(consumeProPurchaseClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this).titleRes(R.string.test_setting_add_free_trial_period)
                .onClick(addFreeTrialClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this).titleRes(R.string.test_setting_reset_last_time_for_show_churn_recovery_dialog)
                .onClick(resetChurnTimeClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this).titleRes(R.string.test_setting_show_churn_recovery_dialog_for_cancel_free_trial)
                .onClick(cancelFreeTrialChurnClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this).titleRes(R.string.test_setting_show_churn_recovery_dialog_for_cancelled_subscriber)
                .onClick(cancelledSubscriberChurnClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this).titleRes(R.string.test_setting_payment_unsuccessful_dialog)
                .onClick(paymentUnsuccessfulClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this).titleRes(R.string.test_setting_payment_successful_dialog)
                .onClick(paymentSuccessfulClickListener)
                .build());
        // The IAP info row stays hidden until loadIapInfo delivers its HTML. An unlimited line
        // count lets the whole report show.
        PreferenceView iapInfo = new PreferenceView.Builder(this).titleRes(R.string.test_setting_display_iap_info)
                .layout(R.layout.pf_preference_long_view)
                .build();
        iapList.addView(iapInfo);
        iapInfo.setVisibility(View.GONE);
        iapInfo.setValueMaxLines(Integer.MAX_VALUE);
        loadIapInfo(iapInfo);

        ViewGroup networkList = (LinearLayout) findViewById(R.id.network_list);
        findViewById(R.id.network_text).setOnClickListener(networkClickListener);
        networkList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_network_request)
                .onClick(networkRequestClickListener)
                .build());
        networkList.addView(new SimplePreferenceBuilder(this).titleRes(R.string.deeplink_history)
                .onClick(deepLinkHistoryClickListener)
                .build());
        // An empty cached IP location shows "No cache".
        String ipLocation = PreferenceHelper.getIpLocation();
        networkList.addView(new PreferenceView.Builder(this).titleRes(R.string.ip_location)
                .value(ipLocation.isEmpty() ? "No cache" : ipLocation)
                .build());
        // The toggle starts from NetworkTaskManager.isLogEnabled, not from TestConfigHelper, but
        // Apply saves it through setPrintNetworkRequest.
        networkList.addView(printNetworkRequestPref = new SimplePreferenceBuilder(this).titleRes(R.string.test_setting_print_network_request)
                .onCheckedChange(toggleChangeListener)
                .checked(NetworkTaskManager.isPrintRequestEnabled())
                .build());

        ViewGroup testingFeatureList = (LinearLayout) findViewById(R.id.testing_feature_list);
        findViewById(R.id.testing_feature_text).setOnClickListener(testingFeatureClickListener);
        testingFeatureList.addView(new PreferenceView.Builder(this).titleRes(R.string.deep_link_test)
                .onClick(deepLinkClickListener)
                .wrapValue(true)
                .build());
        // Built last; it reloads the config once more and fills the other-settings section.
        buildOtherSettingList();
    }

    /**
     * Shows the dialog only while ActivityUtils.monitor reports this activity alive, returning
     * early when fragmentManager.J0() is true. The tag "subscriptionChurnRecoveryDialog" is used
     * both to find an earlier instance and to show the new one, and the show call happens only
     * while R0() is false.
     */
    public final void showChurnRecoveryDialog(BaseDialogFragment dialog)
    {
        if (ActivityUtils.of(this).isAlive()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.isDestroyed()) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("subscriptionChurnRecoveryDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            if (!fragmentManager.isStateSaved()) {
                ft.addToBackStack(null);
                dialog.show(ft, "subscriptionChurnRecoveryDialog");
            }
        }
    }

    /**
     * Builds the IAP HTML through buildIapStatusHtml and delivers it to onIapInfoLoaded. Failures
     * go to the handler from eu.RxHandlers.ignore(). loadDisposable holds the handle until one of the two
     * clearing methods runs.
     */
    public final void loadIapInfo(PreferenceView view)
    {
        loadDisposable = io.reactivex.Single.fromCallable(() -> buildIapStatusHtml())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> clearIapInfoDisposable())
                .subscribe(html -> onIapInfoLoaded(view, html), eu.RxHandlers.ignore());
    }

    /**
     * Reads bcInfoPref into a local, so a null row is skipped.
     */
    public final void updateBcInfo()
    {
        PreferenceView view = bcInfoPref;
        if (view != null) {
            view.setValue(BcLib.getServerInfo());
        }
    }

    /**
     * Reloads the config unless edits are pending, and shows the current advertising id. deleteFileButton tracks whether a
     * config file exists. It needs both advertisingIdPref and deleteFileButton, so it must run
     * after populateSettingLists and initButtons.
     */
    public final void refreshStatus()
    {
        if (!applyButton.isEnabled()) {
            TestConfigHelper.getInstance().reload();
        }
        advertisingIdPref.setValue(QuickLaunchPreferenceHelper.getAdvertisingId());
        boolean hasConfigFile = TestConfigHelper.getInstance().hasChanges();
        deleteFileButton.setEnabled(hasConfigFile);
    }

    /**
     * The handle goes to addDisposable. After a successful save, onSettingsSaved rebuilds the
     * section and offers a relaunch.
     */
    public final void startApplyFlow()
    {
        addDisposable(buildSaveTask()
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .P(() -> onSettingsSaved(), ErrorHandler.DEFAULT));
    }

    /**
     * The layout must be set before populateSettingLists looks up its sections, and the lists
     * before initButtons.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        Log.debug("TEST_SETTING", "onCreate");
        super.onCreate(bundle);
        setContentView(R.layout.activity_test_setting2);
        populateSettingLists();
        initButtons();
    }

    /**
     * Disposes the IAP load only if it is still pending.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        io.reactivex.disposables.Disposable disposable = loadDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * While this screen is paused, the current page is "testSettingPage"; onResume sets it back to
     * null.
     */
    @Override
    public void onPause()
    {
        Globals.getInstance().setCurrentPage("testSettingPage");
        super.onPause();
    }

    /**
     * refreshStatus picks up config changes made by sub-screens, and updateBcInfo shows the latest
     * BC server info.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Globals.getInstance().setCurrentPage(null);
        Log.debug("TEST_SETTING", "onResume");
        refreshStatus();
        updateBcInfo();
    }

    /**
     * Goes through the normal back handling, which for this activity is handleBackPressed with its
     * unsaved-changes toast.
     */
    private void onCloseClick(View view)
    {
        onBackPressed();
    }

    private void showPaymentUnsuccessfulDialog(View view)
    {
        BaseFragmentActivity.PaymentDialogs.showPaymentUnsuccessful(this, null, true);
    }

    private void showPaymentSuccessfulDialog(View view)
    {
        BaseFragmentActivity.PaymentDialogs.showPaymentSuccessful(this, true);
    }

    /**
     * Deleting always asks first; see showDeleteFileWarning.
     */
    private void onDeleteFileClick(View view)
    {
        showDeleteFileWarning();
    }

    /**
     * Only logs the error; no dialog is opened.
     */
    public static void onDeviceYearClassError(Throwable ex) throws Exception
    {
        Log.warn("TestSettingActivity2", "get device year class error: ", ex);
    }

    /**
     * The flag captured when the dialog opened is flipped, so a change made in between is not
     * seen.
     */
    private void onServerTestToggled(boolean isTestServer, DialogInterface dialog, int which)
    {
        setTestServerEnabled(!isTestServer);
    }

    private void openDeepLinkHistory(View v)
    {
        Intents.startDeepLinkHistory(this);
    }

    /**
     * Triggers a Java crash on purpose so crash reporting can be tested.
     */
    public static void crashJava(View v)
    {
        CrashMaker.JAVA.make();
    }

    private void showSkuTestingDialog(View view)
    {
        new SkuTesting.TestingDialog(this).show();
    }

    /**
     * Confirming deletion deletes the config file and then rebuilds the UI.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which)
    {
        resetConfigAndRestart();
    }

    private void showPfWorkManagerTest(View view)
    {
        WorkManagerTest.start(this);
    }

    /**
     * The result data is cast to ServerEnvResponse, and its env list is wrapped read-only.
     */
    public static List<ServerEnvResponse.Env> unwrapServerEnvs(CacheResult result) throws Exception
    {
        return Collections.unmodifiableList(((ServerEnvResponse) result.getData()).getEnvs());
    }

    public static String getDbIntegrityName(TestConfigHelper.DBIntegrity integrity)
    {
        return integrity.displayName;
    }

    public static void onServerEnvLoadError(Throwable ex) throws Exception
    {
        ToastHelper.show("Unable to retrieve env list from server!");
    }

    public static String getHairAndMakeupName(TestConfigHelper.HairAndMakeup makeup)
    {
        return makeup.displayName;
    }

    public static String getOpeningTutorialName(TestConfigHelper.OpeningTutorial tutorial)
    {
        return tutorial.displayName;
    }

    private void clearIapInfoDisposable() throws Exception
    {
        loadDisposable = null;
    }

    /**
     * Exact, case-sensitive match on the env name.
     */
    public static boolean matchesEnvName(String name, ServerEnvResponse.Env env)
    {
        return name.equals(env.getName());
    }

    /**
     * A service counts as the BC service only when its type equals "bc" exactly; a null type gives
     * false.
     */
    public static boolean isBcEnv(ServerEnvResponse.Service env)
    {
        return "bc".equals(env.getType());
    }

    public static String getHideNftEntryName(TestConfigHelper.HideNftEntry entry)
    {
        return entry.displayName;
    }

    /**
     * Marks the row that owns the toggle, found through PreferenceView.from, as changed.
     */
    private void onToggleChanged(CompoundButton buttonView, boolean isChecked)
    {
        markSettingChanged(PreferenceView.from(buttonView));
    }

    private void openContentVersionInfo(View v)
    {
        startActivity(new Intent(this, ContentVersionInfoActivity.class));
    }

    private void openAdvertisementInfo(View v)
    {
        startActivity(new Intent(this, AdvertisementActivity.class));
    }

    private void openDeviceInfo(View v)
    {
        Intents.startDeviceInfo(this);
    }

    private void openBcExpert(View v)
    {
        Intents.startExpertSetting(this);
    }

    private void openPhotoOutputSizeInfo(View v)
    {
        startActivity(new Intent(this, PhotoOutputSizeInfoActivity.class));
    }

    private void openEnvSettings(View v)
    {
        startActivity(new Intent(this, TestEnvironmentActivity.class));
    }

    public static String getLauncherAbTestingName(TestConfigHelper.LauncherABTesting testing)
    {
        return testing.displayName;
    }

    /**
     * Triggers a native crash through CrashMaker.C so native crash reporting can be tested.
     */
    public static void crashC(View v)
    {
        CrashMaker.C.make();
    }

    private void openApplyEffectTest(View view)
    {
        startActivity(new Intent(this, ApplyEffectTestActivity.class));
    }

    /**
     * Named wrapper so the Apply button's listener can be created as a field; all it does is start
     * the apply flow.
     */
    public class ApplyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            startApplyFlow();
        }
    }

    /**
     * Lets the tester pick a camera library. The row shows the option text, and TestConfigHelper
     * stores the library enum's ordinal.
     */
    public class CameraLibraryClickListener implements View.OnClickListener
    {
        public CameraLibraryClickListener()
        {
        }

        /**
         * Stores the ordinal mapped from the index immediately; Apply later only saves what
         * TestConfigHelper already holds.
         */
        private void onLibrarySelected(View v, DialogInterface dialog, int which)
        {
            markSettingChanged(v);
            String selected = cameraLibraryOptions.get(which);
            cameraLibraryPref.setValue(selected);
            TestConfigHelper.getInstance().setCameraLibrary(toCameraLibraryOrdinal(which));
            dialog.dismiss();
        }

        /**
         * Maps 0, 1 and 2 to the CAMERA_1, CAMERA_2 and CAMERA_VIDEO_SOURCE ordinals, and any
         * other value to CAMERA_1. The stored value is an enum ordinal, so populateSettingLists
         * reads it back as an index only while these ordinals match the list order.
         */
        public final int toCameraLibraryOrdinal(int value)
        {
            switch (value) {
                case 0:
                    return PfCameraFactory.CameraLibrary.CAMERA_1.ordinal();
                case 1:
                    return PfCameraFactory.CameraLibrary.CAMERA_2.ordinal();
                case 2:
                    return PfCameraFactory.CameraLibrary.CAMERA_VIDEO_SOURCE.ordinal();
                default:
                    return PfCameraFactory.CameraLibrary.CAMERA_1.ordinal();
            }
        }

        @Override
        public void onClick(View v)
        {
            int currentOption = cameraLibraryOptions.indexOf(cameraLibraryPref.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .singleChoice(cameraLibraryOptions, currentOption, (dialog, which) -> onLibrarySelected(v, dialog, which))
                    .layout(R.layout.set_camera_config_dialog)
                    .titleRes(R.string.test_setting_camera_library)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .create()
                    .show();
        }
    }

    /**
     * Stores the mirror mode as the chosen index and shows its text on the row.
     */
    public class CameraMirrorClickListener implements View.OnClickListener
    {
        public CameraMirrorClickListener()
        {
        }

        private void onMirrorSelected(View v, DialogInterface dialog, int which)
        {
            markSettingChanged(v);
            TestConfigHelper.getInstance().setCameraMirror(which);
            cameraMirrorPref.setValue(cameraMirrorOptions.get(which));
            dialog.dismiss();
        }

        @Override
        public void onClick(View v)
        {
            // Preselects by the row's current value; no match leaves nothing selected.
            int currentOption = cameraMirrorOptions.indexOf(cameraMirrorPref.getValue());
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .singleChoice(cameraMirrorOptions, currentOption, (dialog, which) -> onMirrorSelected(v, dialog, which))
                    .titleRes(R.string.test_setting_camera_mirror)
                    .show();
        }
    }

    /**
     * Chooses a forced camera facing and orientation, or none. The Delete button clears the stored
     * config without marking the row changed.
     */
    public class CameraConfigClickListener implements View.OnClickListener
    {
        public CameraConfigClickListener()
        {
        }

        /**
         * Example: index 6 gives 6/4 = 1, so rear, and 6%4*90 = 180, so "Rear, 180°". The last
         * index clears the stored config, which getCameraConfigIndex maps back to that last entry.
         */
        private void onConfigSelected(View v, DialogInterface dialog, int which)
        {
            markSettingChanged(v);
            cameraConfigPref.setValue(cameraConfigOptions.get(which));
            if (which < cameraConfigOptions.size() - 1) {
                boolean isFacingFront = which / 4 == 0;
                int orientation = which % 4 * 90;
                TestConfigHelper.getInstance().setCameraConfig(isFacingFront, orientation);
            } else {
                TestConfigHelper.getInstance().clearCameraConfig();
            }
            dialog.dismiss();
        }

        /**
         * Clears the stored config and resets the row to the last entry, "Use CameraInfo". It does
         * not enable Apply.
         */
        private void onConfigDeleted(DialogInterface dialog, int which)
        {
            TestConfigHelper.getInstance().clearCameraConfig();
            cameraConfigPref.setValue(String.valueOf(cameraConfigOptions.get(cameraConfigOptions.size() - 1)));
        }

        @Override
        public void onClick(View v)
        {
            int currentOption = cameraConfigOptions.indexOf(cameraConfigPref.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .singleChoice(cameraConfigOptions, currentOption, (dialog, which) -> onConfigSelected(v, dialog, which))
                    .layout(R.layout.set_camera_config_dialog)
                    .titleRes(R.string.test_setting_camera_config)
                    .neutralButton(R.string.dialog_Delete, (dialog, which) -> onConfigDeleted(dialog, which))
                    .negativeButton(R.string.dialog_Cancel, null)
                    .create()
                    .show();
        }
    }

    /**
     * Chooses a fixed face-detection orientation, or Auto.
     */
    public class FaceOrientationClickListener implements View.OnClickListener
    {
        public FaceOrientationClickListener()
        {
        }

        private void onOrientationSelected(View v, DialogInterface dialog, int which)
        {
            markSettingChanged(v);
            // Index 4 (Auto) stores -1, and any other index stores index*90; for example, index 3
            // stores 270. populateSettingLists maps a negative value back to Auto.
            TestConfigHelper.getInstance().setFaceDetectionOrientation(which != 4 ? which * 90 : -1);
            faceOrientationPref.setValue(faceOrientationOptions.get(which));
            dialog.dismiss();
        }

        @Override
        public void onClick(View v)
        {
            int currentOption = faceOrientationOptions.indexOf(faceOrientationPref.getValue());
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .singleChoice(faceOrientationOptions, currentOption, (dialog, which) -> onOrientationSelected(v, dialog, which))
                    .titleRes(R.string.test_setting_face_detection_orientation)
                    .show();
        }
    }

    /**
     * Lists the back camera's zoom ratios. Choosing one only closes the dialog and stores nothing.
     */
    public class CameraZoomClickListener implements View.OnClickListener
    {
        /**
         * Null until the first load. After that it is cached, even when empty, so the camera is
         * opened at most once per instance.
         */
        public List<String> zoomLevels;

        public CameraZoomClickListener()
        {
        }

        /**
         * Returns whether any zoom level is known. A cached empty list returns false without
         * trying again, so a failed first attempt keeps the row hidden.
         */
        public boolean loadZoomLevels()
        {
            if (zoomLevels != null) {
                return !zoomLevels.isEmpty();
            }
            zoomLevels = new ArrayList<>();
            int cameraId = CameraUtils.findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            Camera camera = null;
            try {
                camera = Camera.open(cameraId);
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.isZoomSupported()) {
                    // Each ratio is written as a plain integer with Locale.US, so the list shows
                    // the camera's own ratio numbers.
                    for (int zoomRatio : parameters.getZoomRatios()) {
                        zoomLevels.add(String.format(Locale.US, "%d", zoomRatio));
                    }
                }
            } catch (Exception e) {
                // Failures, including a failed open or no back camera, are logged and leave the
                // list empty; the camera is still released in finally.
                Log.warn("Camera", "getCameraZoomLevel", e);
            } finally {
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e) {
                        Log.warn("TestSettingActivity2", "isZoomSupported", e);
                    }
                }
            }
            return !zoomLevels.isEmpty();
        }

        /**
         * Returns without a dialog when no levels are known. Nothing is preselected, because the
         * current zoom is not stored.
         */
        @Override
        public void onClick(View v)
        {
            if (!loadZoomLevels()) {
                return;
            }
            new AlertDialog.Builder(TestSettingActivity2.this)
                    .singleChoice(zoomLevels, -1, (dialog, which) -> onZoomLevelSelected(dialog, which))
                    .titleRes(R.string.test_setting_camera_zoom_level)
                    .show();
        }

        public void onZoomLevelSelected(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }

    /**
     * Adds nothing to PreferenceView.Builder; most rows in this screen are built through it, and
     * some IAP and network rows use PreferenceView.Builder directly.
     */
    public static class SimplePreferenceBuilder extends PreferenceView.Builder
    {
        public SimplePreferenceBuilder(Context context)
        {
            super(context);
        }
    }

    /** The row builder under the name that the IAP, A/B-testing and environment screens use. */
    public static class TestSettingBuilder extends PreferenceView.Builder
    {
        public TestSettingBuilder(Context context)
        {
            super(context);
        }
    }
}
