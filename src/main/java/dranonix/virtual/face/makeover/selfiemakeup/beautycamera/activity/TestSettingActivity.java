/*
 * Builds a developer settings screen. onCreate inflates the layout; buildInfoList fills the info,
 * clean, hot and IAP sections with action rows and then calls buildSettingsList, which reads each
 * value from the TestConfigHelper singleton into the rows kept in the public fields. Most edits
 * only change those rows and enable the apply button through markChanged; saveTestConfig later
 * copies every row back into the helper and saves it, after which the list is rebuilt and a
 * relaunch is offered. Server, environment and reset actions save at once and end by killing the
 * process, so the next start reads the new configuration. Background work runs on IoSchedulers and
 * returns to UiSchedulers.main before it touches views.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import json.JsonCodec;
import json.JsonCodecBuilder;

import com.torletro.beautycircle.BcLib;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.activity.PreviewFeedbackActivity;
import com.torletro.beautycircle.model.network.NetworkFeedback;
import com.torletro.beautycircle.model.network.NetworkFile;
import com.torletro.beautycircle.utility.LogFileUtils;
import com.torletro.youcammakeup.kernelctrl.BaseConfigHelper;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.ApiEndpoints;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.perfectcorp.billing.IabConfig;
import com.pf.common.debug.CrashMaker;
import com.pf.common.io.IO;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetTask;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.pfcamera.PfCameraFactory;

import promote.PromoteBannerHelper;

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

import app.core.CloseableHolder;

import toast.ToastHelper;

import app.ui.BaseDialogFragment;
import app.ui.DatabaseAccess;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import utils.ActivityUtils;
import utils.CollectionUtils;
import utils.FileUtils;
import utils.StringUtils2;

import churn.SubscriptionChurnRecoveryDialog;

import sku.SkuTestingDialog;

import helpers.AdCacheStore;
import app.helpers.CacheCleanHelper;
import app.helpers.SampleManager;
import app.helpers.ToastLogger;

import widget.PreferenceView;
import widget.dialogs.AlertDialog;

import app.network.response.BannerResponse;
import responses.ServerEnvResponse;

import async.CompletableTask;
import async.Task;

import disposables.LoadDisposable;
import schedulers.IoSchedulers;
import mainthread.UiSchedulers;
import functions.ThrowingAction;
import consumers.Consumers;
import prefs.PreferenceFiles;
import work.DebugSettings;
import ads.AdUnitConfig;
import check.Preconditions2;
import common.AppContextProvider;
import permissions.PermissionHelper2;
import errors.ErrorHandler;
import build.BuildInfo;
import arch.PointerSize;
import net.ApiResponse;

public class TestSettingActivity
        extends BaseFragmentActivity
{

    /**
     * Log tag for most messages here; onCreate, onResume and onDeviceYearClassError pass literal
     * tags of their own instead.
     */
    private static final String TAG = "TestSettingActivity";

    /**
     * Fragment tag shared by both churn recovery dialogs, so showChurnDialog can look up a dialog
     * already shown under the same tag before it shows the next one.
     */
    private static final String SHOW_CHURN_DIALOG_TAG = "subscriptionChurnRecoveryDialog";

    /**
     * Row that shows the current BC server name. It is kept as a field so refreshBcServer can
     * rewrite its text on every resume and after BcLib.chooseServer runs the refresh runnable.
     */
    public PreferenceView bcServerView;
    /**
     * Created empty in buildInfoList and filled by refreshStatus on each resume. saveTestConfig
     * writes its text back as the advertising id, so whatever refreshStatus last showed is what
     * gets saved.
     */
    public PreferenceView advertisingIdView;
    /**
     * This row and the face orientation, camera config and mirror rows are never read by
     * saveTestConfig; their pickers write the helper directly when an entry is chosen. The other
     * settings rows below are read by saveTestConfig, so buildSettingsList must have created them
     * before apply runs.
     */
    public PreferenceView cameraLibraryView;
    public PreferenceView faceOrientationView;
    public PreferenceView cameraConfigView;
    public PreferenceView cameraMirrorView;
    /**
     * Its initial checked state comes from YMKNetworkAPI.isTestServer rather than from a helper
     * getter; saveTestConfig writes it back through setTestServer.
     */
    public PreferenceView testServerView;
    /**
     * Holds the text accepted by showCountryDialog, at most five characters and possibly empty,
     * until saveTestConfig stores it unchanged with setCountry.
     */
    public PreferenceView countryView;
    public PreferenceView forceIpCountryView;
    public PreferenceView skuBypassDateView;
    public PreferenceView testUpgradeFailedView;
    public PreferenceView dbIntegrityView;
    public PreferenceView debugLiveFpsView;
    public PreferenceView consultationFastPassView;
    public PreferenceView forceCountlyEventView;
    public PreferenceView memoryToastView;
    /**
     * Shows the ad unit item ID typed in bannerAdUnitClickListener; the helper only receives it
     * when saveTestConfig runs.
     */
    public PreferenceView bannerAdUnitIdView;
    public PreferenceView checkingIntervalView;
    public PreferenceView idleTimeView;
    public PreferenceView retrieveSkinRecordView;
    public PreferenceView skinCareScoreInputView;
    public PreferenceView openingTutorialView;
    public PreferenceView skuDownloadToastView;
    public PreferenceView skuDebugInfoToastView;
    public PreferenceView gcButtonView;
    public PreferenceView priraLinFreeButtonView;
    public PreferenceView priraLinFrameDumperView;
    public PreferenceView priraLinFrameDumperDecodeView;
    public PreferenceView adaptiveCameraFpsView;
    public PreferenceView fakeProView;
    public PreferenceView fakeSubscribeView;
    public PreferenceView iapTestModeView;
    public PreferenceView webContentDebugView;
    public PreferenceView makeupCamSaveOriginalView;
    public PreferenceView acneSaveOriginalView;
    public PreferenceView requestHdView;
    public PreferenceView provideHdView;
    public PreferenceView forceCbrView;
    /**
     * Built in buildInfoList, not buildSettingsList, so a settings rebuild leaves it alone. Its
     * text is always a CategoryType constant name, which downloadMoreMakeup and
     * showDownloadMoreMakeupDialog parse back with valueOf.
     */
    public PreferenceView downloadMoreMakeupView;
    public PreferenceView filterLayoutView;
    public PreferenceView forceGpuBenchmarkView;
    /**
     * Its initial state comes from NetworkTaskManager.isPrintRequestEnabled, while saveTestConfig
     * writes it to the helper with setPrintNetworkRequest.
     */
    public PreferenceView printNetworkRequestView;
    public PreferenceView eyeContactIntensityView;
    public PreferenceView faceLightingToastView;
    public PreferenceView boundingBoxView;
    public PreferenceView disableAnimationView;
    public PreferenceView badLightingThresholdView;
    public PreferenceView backLightView;
    public PreferenceView tooLightView;
    public PreferenceView tooDarkView;
    public PreferenceView unevenLightingView;
    public PreferenceView engineLoadFailView;
    public PreferenceView promoteBannerOnResumeView;
    public PreferenceView hairAndMakeupView;
    public PreferenceView forceAiTrackingView;
    public PreferenceView promoteNoticeDialogView;
    public PreferenceView abTestDownloadCaseView;
    public PreferenceView upgradeDialogView;
    public PreferenceView newLauncherFragmentView;
    public PreferenceView exportPhotoTypeView;
    public PreferenceView smashboxAiSaveDetectImageView;
    public PreferenceView eyeShapeView;
    public PreferenceView flutterInterstitialView;
    public PreferenceView purchaseAllNftLooksView;
    public PreferenceView hideNftEntryView;
    public PreferenceView dumpThreadsView;

    /**
     * Both flags switch to true once the matching input dialog accepts a value, and nothing in
     * this class sets them back to false.
     */
    public boolean countryOverridden;
    public boolean forceIpOverridden;
    /**
     * Enabled by refreshStatus only when the helper reports saved changes; its click leads through
     * confirmDeleteFiles to clearDataFlow.
     */
    public View deleteFileButton;
    /**
     * Serves as the screen's dirty flag: bindButtons disables it, markChanged and the input
     * dialogs enable it, clearDataFlow disables it again, and handleBackPressed checks it to warn
     * that edits are being dropped.
     */
    public View applyButton;
    /**
     * Handle for the IAP summary load started in loadIapInfo. It is set back to null once the load
     * ends, and onDestroy disposes it if the load is still pending.
     */
    public LoadDisposable loadDisposable;

    /**
     * Shared by every plain switch row. A flip only marks the row changed; the checked state is
     * read later by saveTestConfig.
     */
    public final CompoundButton.OnCheckedChangeListener preferenceToggleListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // markChanged does not compare against the stored value, so flipping a switch and
            // flipping it back still leaves apply enabled.
            markChanged(PreferenceView.from(buttonView));
        }
    };

    /**
     * Display names of every LauncherABTesting constant in declaration order, so a position in
     * this list equals the constant's ordinal. fromDisplayName turns a chosen entry back into the
     * constant. The list is built when the activity object is constructed, before onCreate.
     */
    public final List<String> launcherAbValues = FluentIterable.from(TestConfigHelper.LauncherABTesting.values()).transform(new Function<TestConfigHelper.LauncherABTesting, String>()
    {
        @Override
        public String apply(TestConfigHelper.LauncherABTesting input)
        {
            return getLauncherAbName(input);
        }
    }).toList();

    /**
     * Mapping used by launcherAbValues; the row text and the helper value stay in step only
     * through this displayName.
     */
    public static String getLauncherAbName(TestConfigHelper.LauncherABTesting input)
    {
        return input.displayName;
    }

    public final View.OnClickListener launcherAbClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // indexOf gives -1 when the row text matches no display name; the zoom picker passes
            // the same -1 for a list with no current choice.
            int selectIndex = launcherAbValues.indexOf(newLauncherFragmentView.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this)
                    .singleChoiceItems(launcherAbValues, selectIndex, (dialog, which) -> selectLauncherAb(view, dialog, which))
                    .title(R.string.enable_new_launcher_fragment)
                    .show();
        }
    };

    /**
     * Runs resetPromoteBannerTime at once; the apply button is not involved.
     */
    public final View.OnClickListener promoteBannerResetListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            resetPromoteBannerTime(view);
        }
    };

    public final CompoundButton.OnCheckedChangeListener fakeProToggleListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            markChanged(PreferenceView.from(buttonView));
            // Only unchecking acts at once: IAPInfo is updated with nulls and the subscription
            // info is cleared before any save. Checking only marks the row changed, and the fake
            // pro flag itself is stored by saveTestConfig.
            if (!isChecked) {
                IAPInfo.getInstance().update(null, null);
                IAPHelper.setSubscriptionInfo(null);
            }
        }
    };

    public final View.OnClickListener closeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Uses the activity's normal back path rather than calling finish directly.
            TestSettingActivity.this.onBackPressed();
        }
    };

    public final View.OnClickListener applyClickListener = new AdGatedClickListener(this);

    public final View.OnClickListener deleteFileClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Nothing is reset here; the reset runs only after the warning dialog in
            // confirmDeleteFiles is confirmed.
            confirmDeleteFiles();
        }
    };

    public final View.OnClickListener clearDataClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Runs synchronously on the main thread with no confirmation. The same listener is
            // bound to the clearDataBtn layout button and to the clean list row.
            SampleManager.clear();
            CacheCleanHelper.clearData();
        }
    };

    public final View.OnClickListener dumpLauncherBannerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            dumpLauncherBanner(view);
        }
    };

    public final View.OnClickListener exportFeedbackClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            try {
                // The feedback is built with attachments enabled, and the export copies only the
                // files it lists.
                NetworkFeedback.FeedbackConfig feedbackConfig = Globals.getFeedbackConfig();
                PreviewFeedbackActivity.Options options = new PreviewFeedbackActivity.Options.Builder().withAttachments(true).build();
                NetworkFeedback.Result result = PreviewFeedbackActivity.buildFeedback(options, feedbackConfig);
                // A null result or one without files ends with the same error toast that an
                // exception produces.
                if (result == null || CollectionUtils.isEmpty(result.files)) {
                    ToastHelper.show("Export error!");
                    return;
                }
                // The pattern is fixed with Locale.US so the folder name uses ASCII digits. Its
                // precision is one second, so two exports in the same second share a folder and a
                // same-named file is overwritten.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
                File folder = new File(BaseConfigHelper.EXPORT_DIR, dateFormat.format(new Date()));
                // mkdirs also creates a missing EXPORT_DIR along the way.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                for (NetworkFile.UploadFile fileItem : result.files) {
                    // Null entries, entries without a path and paths that no longer exist are
                    // skipped, so the success toast can appear even when fewer files were copied
                    // than the result lists.
                    if (fileItem == null || TextUtils.isEmpty(fileItem.path)) {
                        continue;
                    }
                    File srcFile = new File(fileItem.path);
                    if (srcFile.exists()) {
                        // Only the file's own name is kept, so source files from different folders
                        // that share a name overwrite one another in the export folder.
                        FileUtils.copy(srcFile, new File(folder, srcFile.getName()));
                    }
                }
                ToastHelper.show("Export successful, " + folder);
            }
            catch (Throwable e) {
                ToastHelper.show("Export error!");
            }
        }
    };

    public final View.OnClickListener exportDbClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            DatabaseAccess.exportDatabase();
            ToastLogger.show("Database exported!");
        }
    };

    public final View.OnClickListener javaCrashClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            CrashMaker.JAVA.trigger();
        }
    };

    public final View.OnClickListener cCrashClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            CrashMaker.C.trigger();
        }
    };

    public final View.OnClickListener clearInternalDataClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The holder from openCloseable is opened before the work starts and closed on the
            // main thread, before the restart dialog appears on success or when the work fails.
            final CloseableHolder holder = openCloseable();
            // Clearing internal data runs on an IO thread; the dialog asking for a restart is
            // built only after returning to the main thread.
            addDisposable(CacheCleanHelper.clearInternalData()
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(UiSchedulers.main())
                    .subscribe(new ThrowingAction()
                    {
                        @Override
                        public void run() throws Exception
                        {
                            holder.close();
                            new AlertDialog.Builder(TestSettingActivity.this)
                                    .message(R.string.test_setting_restart_app)
                                    .positiveButton(R.string.dialog_Ok, null)
                                    .show();
                        }
                    }, e -> {
                        holder.close();
                        ErrorHandler.DEFAULT.accept(e);
                    }));
        }
    };

    public final View.OnClickListener applyEffectTestClickListener = ActivityUtils.guard(ActivityUtils.checker(this), new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            openApplyEffectTest(view);
        }
    });

    /**
     * This listener and the IAP listeners below act at once when tapped; none of them touches the
     * apply button or the settings rows.
     */
    public final View.OnClickListener deleteIapCacheClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            deleteIapCache(view);
        }
    };

    public final View.OnClickListener consumeProClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            consumeProPurchase(view);
        }
    };

    public final View.OnClickListener addFreeTrialClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            addFreeTrial(view);
        }
    };

    public final View.OnClickListener resetChurnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            resetChurnRecoveryTime(view);
        }
    };

    public final View.OnClickListener cancelFreeTrialChurnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showCancelFreeTrialChurnDialog(view);
        }
    };

    public final View.OnClickListener cancelledSubscriberChurnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showCancelledSubscriberChurnDialog(view);
        }
    };

    public final View.OnClickListener paymentUnsuccessfulClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showPaymentUnsuccessfulDialog(view);
        }
    };

    public final View.OnClickListener paymentSuccessfulClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showPaymentSuccessfulDialog(view);
        }
    };

    /**
     * For the first four entries, position times 90 is the stored face detection orientation;
     * position 4, "Auto", stands for a negative stored value. buildSettingsList and
     * OrientationPicker both depend on this order.
     */
    public final List<String> orientationValues = ImmutableList.of("0", "90", "180", "270", "Auto");

    /**
     * Positions are decoded in CameraConfigPicker and encoded in getCameraConfigIndex, so changing
     * the order or the count here means changing both of them.
     */
    public final List<String> cameraConfigValues = ImmutableList.of(
            "Front, 0\u00b0", "Front, 90\u00b0", "Front, 180\u00b0", "Front, 270\u00b0",
            "Rear, 0\u00b0", "Rear, 90\u00b0", "Rear, 180\u00b0", "Rear, 270\u00b0",
            "Use CameraInfo");

    /**
     * The stored camera mirror value is the list position itself, from 0 to 3, both when
     * buildSettingsList shows it and when CameraMirrorPicker saves it.
     */
    public final List<String> mirrorValues = ImmutableList.of("Use Brand Setting", "No flip", "Flip portrait", "Flip landscape");

    public final View.OnClickListener countryClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showCountryDialog(view);
        }
    };

    public final View.OnClickListener forceIpCountryClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showForceIpCountryDialog(view);
        }
    };

    public final View.OnClickListener bannerAdUnitClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(final View toggle)
        {
            new AlertDialog.Builder(TestSettingActivity.this)
                    .withInput()
                    .singleLine()
                    .messageText("Input Test Banner AD Unit Item ID:")
                    .inputText(TestConfigHelper.getInstance().getBannerAdUnitItemId())
                    .autoShowKeyboard(true)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .positiveButton(R.string.dialog_Ok, new AlertDialog.InputCallback()
                    {
                        @Override
                        public void onInput(DialogInterface dialog, int which, String inputValue)
                        {
                            // Apply is enabled and the banner caches are cleared as soon as the
                            // input is accepted. The ID itself reaches the helper only when
                            // saveTestConfig runs.
                            applyButton.setEnabled(true);
                            clearCaches();
                            bannerAdUnitIdView.setValue(inputValue);
                            // The row is flagged only when the clicked view is a PreferenceView,
                            // which is the same check markChanged makes.
                            if (toggle instanceof PreferenceView) {
                                ((PreferenceView) toggle).setAlert(true);
                            }
                        }
                    })
                    .show();
        }
    };

    public final View.OnClickListener checkingIntervalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View toggle) {
            // The value stays the raw typed string; nothing checks that it is numeric, so any
            // text, even empty, is passed to setDeviceStatusCheckingInterval at apply.
            new AlertDialog.Builder(TestSettingActivity.this)
                    .withInput()
                    .singleLine()
                    .message(R.string.test_setting_set_device_status_checking_interval)
                    .inputText(TestConfigHelper.getInstance().getDeviceStatusCheckingInterval())
                    .autoShowKeyboard(true)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .positiveButton(R.string.dialog_Ok, new AlertDialog.InputCallback() {
                        @Override
                        public void onInput(DialogInterface dialog, int which, String inputValue) {
                            applyButton.setEnabled(true);
                            checkingIntervalView.setValue(inputValue);
                            ((PreferenceView) toggle).setAlert(true);
                        }
                    })
                    .show();
        }
    };

    public final View.OnClickListener idleTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View toggle) {
            // Same free-text pattern as the checking interval row: the typed string is shown as is
            // and saved by saveTestConfig with setDeviceStatusIdleTime.
            new AlertDialog.Builder(TestSettingActivity.this)
                    .withInput()
                    .singleLine()
                    .message(R.string.test_setting_set_device_status_changing_dialog_idle_time)
                    .inputText(TestConfigHelper.getInstance().getDeviceStatusIdleTime())
                    .autoShowKeyboard(true)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .positiveButton(R.string.dialog_Ok, new AlertDialog.InputCallback()
                    {
                        @Override
                        public void onInput(DialogInterface dialog, int which, String inputValue) {
                            applyButton.setEnabled(true);
                            idleTimeView.setValue(inputValue);
                            ((PreferenceView) toggle).setAlert(true);
                        }
                    })
                    .show();
        }
    };

    public final View.OnClickListener badLightingThresholdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View toggle) {
            // Input is limited to three characters and otherwise taken as typed; the helper
            // receives it through setBadLightingThreshold at apply.
            new AlertDialog.Builder(TestSettingActivity.this)
                    .withInput()
                    .singleLine()
                    .maxLength(3)
                    .message(R.string.test_setting_bad_lighting_threshold)
                    .inputText(TestConfigHelper.getInstance().getBadLightingThreshold())
                    .autoShowKeyboard(true)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .positiveButton(R.string.dialog_Ok, new AlertDialog.InputCallback()
                    {
                        @Override
                        public void onInput(DialogInterface dialog, int which, String inputValue) {
                            applyButton.setEnabled(true);
                            badLightingThresholdView.setValue(inputValue);
                            ((PreferenceView) toggle).setAlert(true);
                        }
                    })
                    .show();
        }
    };

    public final View.OnClickListener deviceInfoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The device info screen opens only after the device year class arrives; see
            // showDeviceInfo.
            showDeviceInfo(view);
        }
    };

    public final View.OnClickListener bcExpertClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Opens the expert setting screen at once; nothing on this screen changes.
            Intents.startExpertSetting(TestSettingActivity.this);
        }
    };

    public final View.OnClickListener serverUrlClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Despite its name, production is true while the app is on the test server, so in that
            // case the dialog offers a switch to production. OK writes the opposite flag, which
            // toggles between the two servers.
            final boolean production = YMKNetworkAPI.isTestServer();
            new AlertDialog.Builder(TestSettingActivity.this)
                    .title(production ? R.string.test_setting_switch_to_production_title : R.string.test_setting_switch_to_testing_title)
                    .message(production ? R.string.test_setting_switch_to_production : R.string.test_setting_switch_to_testing)
                    .positiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // setDebugFlag saves and restarts at once, so this bypasses the apply
                            // button and drops any other unsaved edits.
                            setDebugFlag(!production);
                        }
                    })
                    .negativeButton(R.string.dialog_Cancel, null)
                    .show();
        }
    };

    public final View.OnClickListener bcServerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The runnable is passed along so the server row can be refreshed after a server is
            // chosen.
            BcLib.chooseServer(TestSettingActivity.this, bcServerRefreshRunnable);
        }
    };

    public Runnable bcServerRefreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Running it only rewrites the server row's text; no setting is saved.
            refreshBcServer();
        }
    };

    public final View.OnClickListener preferenceReaderClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The three preference file names are fixed here; other preference files are not
            // offered to the reader.
            ArrayList<String> preferenceNames = new ArrayList<>();
            preferenceNames.add("YOUCAMMAKEUP_ANDROID_SETTING");
            preferenceNames.add("YOUCAMMAKEUP_ANDROID_QUICK_LAUNCH_SETTING");
            preferenceNames.add("BeautyCircle");
            Intents.startPreferenceReader(TestSettingActivity.this, preferenceNames);
        }
    };

    public final View.OnClickListener networkHistoryClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // A raw list lets NetTask history entries and LogSource files share one list. History
            // comes first, and log files are appended only when there are any.
            final ArrayList logSources = new ArrayList<>();
            logSources.addAll(NetTask.getHistory().values());

            ArrayList<com.pf.common.utility.LogSource> rawLogFiles = LogFileUtils.getLogFiles();
            if (!CollectionUtils.isEmpty(rawLogFiles)) {
                logSources.addAll(rawLogFiles);
            }
            Intents.startNetworkHistory(TestSettingActivity.this, logSources);
        }
    };

    public final View.OnClickListener clearLauncherBannerCacheClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            clearLauncherBannerCache(view);
        }
    };

    public final View.OnClickListener dumpPreferencesClickListener = new View.OnClickListener()
    {
        // The target folder path is computed once, when the listener is created along with the
        // activity.
        public final File sharedPrefsDir = new File(IO.withTrailingSeparator(BaseConfigHelper.EXPORT_DIR) + "shared_prefs");

        @Override
        public void onClick(View view)
        {
            File[] prefsFiles = PreferenceFiles.list();
            // A null listing ends the dump before the previous dump folder is deleted.
            if (prefsFiles == null) {
                return;
            }
            // Wiping first means files from an earlier dump that no longer exist do not linger
            // beside the new copies.
            FileUtils.deleteRecursively(sharedPrefsDir);
            sharedPrefsDir.mkdirs();
            for (File prefsFile: prefsFiles) {
                File dumpFile = new File(sharedPrefsDir, prefsFile.getName());
                // Each file is copied on its own, so a failed copy is logged and the loop goes on
                // with the remaining files.
                try {
                    com.google.common.io.Files.copy(prefsFile, dumpFile);
                }
                catch (Throwable e) {
                    Log.e(TAG, "onDumpPreferencesButtonClick", e);
                }
            }
        }
    };

    public final View.OnClickListener skuTestingClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            new SkuTestingDialog.Builder(TestSettingActivity.this).show();
        }
    };

    public final View.OnClickListener pfWorkManagerTestClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            DebugSettings.startWorkManagerTest(TestSettingActivity.this);
        }
    };

    public final View.OnClickListener cameraPreviewSizeClickListener = new PreviewSizeClickListener(this);

    public final View.OnClickListener photoOutputSizeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            openPhotoOutputSizeInfo(view);
        }
    };

    public final View.OnClickListener advertisementInfoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            openAdvertisementInfo(view);
        }
    };

    public final View.OnClickListener abTestingInfoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            openAbTestingInfo(view);
        }
    };

    public final View.OnClickListener contentVersionInfoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            openContentVersionInfo(view);
        }
    };

    /**
     * Goes through openCameraInfoFlow, which asks for camera permission before the camera info
     * screen opens.
     */
    public final View.OnClickListener showAllCameraInfoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            openCameraInfoFlow(view);
        }
    };

    public final View.OnClickListener downloadMoreMakeupClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showDownloadMoreMakeupDialog(view);
        }
    };

    /**
     * Same construction as launcherAbValues: list positions follow DBIntegrity declaration order,
     * and selectDbIntegrity maps a chosen name back with fromDisplayName.
     */
    public final List<String> dbIntegrityValues = FluentIterable.from(TestConfigHelper.DBIntegrity.values()).transform(new Function<TestConfigHelper.DBIntegrity, String>()
    {
        @Override
        public String apply(TestConfigHelper.DBIntegrity input)
        {
            return getDbIntegrityName(input);
        }
    }).toList();

    public final View.OnClickListener dbIntegrityClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showDbIntegrityDialog(view);
        }
    };

    /**
     * Positions 0 to 2 are turned into camera library ordinals by
     * CameraLibraryPicker.toCameraLibrary, while buildSettingsList uses the stored number directly
     * as a position in this list. The display is therefore right only while those ordinals are 0,
     * 1 and 2 in this order.
     */
    public final List<String> cameraLibraryValues = ImmutableList.of("Camera1", "Camera2", "CameraVideoSource");

    public final View.OnClickListener shadeGroupFinderClickListener = ActivityUtils.guard(ActivityUtils.checker(this), new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            openShadeGroupFinder(view);
        }
    });

    /**
     * Display names of every HairAndMakeup constant in declaration order; selectHairAndMakeup
     * turns a chosen entry back into the constant.
     */
    public final List<String> hairAndMakeupValues = FluentIterable.from(TestConfigHelper.HairAndMakeup.values()).transform(new Function<TestConfigHelper.HairAndMakeup, String>()
    {
        @Override
        public String apply(TestConfigHelper.HairAndMakeup input)
        {
            return getHairMakeupName(input);
        }
    }).toList();

    public final View.OnClickListener hairAndMakeupClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showHairAndMakeupDialog(view);
        }
    };

    /**
     * Uses getDisplayName() rather than a displayName field; buildSettingsList shows the same
     * getter's value, so indexOf can find the current entry.
     */
    public final List<String> eyeShapeValues = FluentIterable.from(TestConfigHelper.SmashboxAIEyeShape.values()).transform(new Function<TestConfigHelper.SmashboxAIEyeShape, String>()
    {
        @Override
        public String apply(TestConfigHelper.SmashboxAIEyeShape input)
        {
            return input.getDisplayName();
        }
    }).toList();

    public final View.OnClickListener eyeShapeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showEyeShapeDialog(view);
        }
    };

    /**
     * Display names of every OpeningTutorial constant in declaration order, matched back by
     * fromDisplayName in selectOpeningTutorial and saveTestConfig.
     */
    public final List<String> openingTutorialValues = FluentIterable.from(TestConfigHelper.OpeningTutorial.values()).transform(new Function<TestConfigHelper.OpeningTutorial, String>()
    {
        @Override
        public String apply(TestConfigHelper.OpeningTutorial input)
        {
            return getOpeningTutorialName(input);
        }
    }).toList();

    public final View.OnClickListener openingTutorialClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showOpeningTutorialDialog(view);
        }
    };

    public final View.OnClickListener exportPhotoTypeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View toggle)
        {
            // Fixed list of three names. Preselection works only when the row text matches one of
            // them exactly; otherwise indexOf gives -1.
            final List types = new ArrayList<>();
            types.add("AUTO");
            types.add("MAIN_PROCESS");
            types.add("SECOND_PROCESS");
            int selectIndex = types.indexOf(exportPhotoTypeView.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this)
                    .singleChoiceItems(types, selectIndex, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String newValue = (String) types.get(which);
                            // The three fixed entries are never empty, so with this list the row
                            // text is always replaced. The row is marked changed and the dialog
                            // closed in either case.
                            if (!StringUtils2.isEmpty(newValue)) {
                                exportPhotoTypeView.setValue(newValue);
                            }
                            markChanged(toggle);
                            dialog.dismiss();
                        }
                    })
                    .title(R.string.test_setting_export_large_photo_type)
                    .show();
        }
    };

    @SuppressLint("CheckResult")
    public final View.OnClickListener chooseEnvClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Fetches the environment list from the server before any dialog appears; see
            // loadServerEnvList.
            loadServerEnvList(v);
        }
    };

    /**
     * Display names of every HideNftEntry constant in declaration order, turned back into
     * constants in selectHideNftEntry.
     */
    public final List<String> hideNftValues = FluentIterable.from(TestConfigHelper.HideNftEntry.values()).transform(new Function<TestConfigHelper.HideNftEntry, String>()
    {
        @Override
        public String apply(TestConfigHelper.HideNftEntry input)
        {
            return getHideNftName(input);
        }
    }).toList();

    public final View.OnClickListener hideNftClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showHideNftDialog(v);
        }
    };

    /**
     * Copies every settings row into the helper in one pass and calls save once at the end. Each
     * row is read without a null check, so buildInfoList and buildSettingsList must have run
     * first. Enum rows are converted with fromDisplayName, so their text must be a display name
     * that came from the matching values list.
     */
    private void saveTestConfig()
    {
        TestConfigHelper t = TestConfigHelper.getInstance();
        t.setTestServer(testServerView.isChecked());
        // The country text is saved exactly as shown, including an empty string when the dialog
        // was confirmed with no input.
        t.setCountry(countryView.getValue().toString());
        {
            String forceIpCountry = forceIpCountryView.getValue().toString();
            t.setForceIpCountry(forceIpCountry);
        }
        t.setSkuBypassDateCheck(skuBypassDateView.isChecked());
        t.setTestUpgradeFailed(testUpgradeFailedView.isChecked());
        {
            // The row text is turned back into a constant, so it must be one of the names from
            // dbIntegrityValues.
            TestConfigHelper.DBIntegrity integrity = TestConfigHelper.DBIntegrity.fromDisplayName(dbIntegrityView.getValue().toString());
            t.setDbIntegrity(integrity);
        }

        // Writes back the advertising id that refreshStatus last displayed.
        t.setAdvertisingId(advertisingIdView.getValue().toString());
        t.setDebugLiveFps(debugLiveFpsView.isChecked());
        t.setConsultationFastPass(consultationFastPassView.isChecked());
        t.setForceSendConsultationCountlyEvent(forceCountlyEventView.isChecked());
        t.setMemoryToastEnabled(memoryToastView.isChecked());
        t.setRetrieveSkinRecordEnabled(retrieveSkinRecordView.isChecked());
        t.setSkinCareScoreInputDialogEnabled(skinCareScoreInputView.isChecked());
        t.setBannerAdUnitItemId(bannerAdUnitIdView.getValue().toString());
        {
            TestConfigHelper.OpeningTutorial tutorial = TestConfigHelper.OpeningTutorial.fromDisplayName(openingTutorialView.getValue().toString());
            t.setOpeningTutorial(tutorial);
        }
        {
            TestConfigHelper.LauncherABTesting launcherABTesting = TestConfigHelper.LauncherABTesting.fromDisplayName(newLauncherFragmentView.getValue().toString());
            t.setLauncherAbTesting(launcherABTesting);
        }
        t.setShowSkuDownloadToast(skuDownloadToastView.isChecked());
        t.setShowSkuDebugInfoToast(skuDebugInfoToastView.isChecked());
        t.setGcButtonEnabled(gcButtonView.isChecked());
        t.setVideoConsultationFreeButton(priraLinFreeButtonView.isChecked());
        t.setPriraLinFrameDumperEnabled(priraLinFrameDumperView.isChecked());
        t.setPriraLinFrameDumperDecodeEnabled(priraLinFrameDumperDecodeView.isChecked());
        t.setAdaptiveCameraFpsEnabled(adaptiveCameraFpsView.isChecked());
        t.setIapFakePro(fakeProView.isChecked());
        t.setIapFakeSubscribe(fakeSubscribeView.isChecked());
        t.setIapTestMode(iapTestModeView.isChecked());
        t.setWebContentDebug(webContentDebugView.isChecked());
        t.setMakeupCamSaveOriginalPhoto(makeupCamSaveOriginalView.isChecked());
        t.setAcneSaveOriginalPhoto(acneSaveOriginalView.isChecked());
        t.setPriraLinProvideHd(provideHdView.isChecked());
        t.setPriraLinRequestHd(requestHdView.isChecked());
        t.setPriraLinForceCbr(forceCbrView.isChecked());
        // The interval, idle time and threshold rows are stored as the raw strings shown, with no
        // parsing here.
        t.setDeviceStatusCheckingInterval(checkingIntervalView.getValue().toString());
        t.setDeviceStatusIdleTime(idleTimeView.getValue().toString());
        t.setFilterLayout(filterLayoutView.isChecked());
        t.setForceGpuBenchmark(forceGpuBenchmarkView.isChecked());
        t.setPrintNetworkRequest(printNetworkRequestView.isChecked());
        t.setLiveEyeContactIntensityEnabled(eyeContactIntensityView.isChecked());
        t.setFaceLightingDebugToastEnabled(faceLightingToastView.isChecked());
        t.setFaceMeBoundingBox(boundingBoxView.isChecked());
        t.setAnimationDisabled(disableAnimationView.isChecked());
        t.setBadLightingThreshold(badLightingThresholdView.getValue().toString());
        t.setBadLightingBackLight(backLightView.isChecked());
        t.setBadLightingTooLight(tooLightView.isChecked());
        t.setBadLightingTooDark(tooDarkView.isChecked());
        t.setBadLightingUneven(unevenLightingView.isChecked());
        t.setForceShowEngineLoadFailDialog(engineLoadFailView.isChecked());
        t.setChangePromoteBannerOnResume(promoteBannerOnResumeView.isChecked());
        t.setLiveApplyHairAndMakeup(TestConfigHelper.HairAndMakeup.fromDisplayName(hairAndMakeupView.getValue().toString()));
        t.setForceAiTracking(forceAiTrackingView.isChecked());
        t.setShowPromoteNoticeDialog(promoteNoticeDialogView.isChecked());
        t.setForceServerAbTestDownloadCase(abTestDownloadCaseView.isChecked());
        t.setForceShowUpgradeDialog(upgradeDialogView.isChecked());
        t.setExportLargePhotoType(exportPhotoTypeView.getValue().toString());
        t.setSmashboxAiSaveDetectImage(smashboxAiSaveDetectImageView.isChecked());
        t.setSmashboxAiEyeShape(TestConfigHelper.SmashboxAIEyeShape.fromDisplayName(eyeShapeView.getValue().toString()));
        t.setUseFlutterInterstitial(flutterInterstitialView.isChecked());
        t.setPurchaseAllNftLooks(purchaseAllNftLooksView.isChecked());
        t.setHideNftEntry(TestConfigHelper.HideNftEntry.fromDisplayName(hideNftEntryView.getValue().toString()));
        t.setDumpThreads(dumpThreadsView.isChecked());
        // save runs after every setter, so all values are written together; the cache flush
        // follows the save.
        t.save();
        CacheCleanHelper.flush();
    }

    private void showHideNftDialog(View view) {
        // indexOf gives -1 when the row text is not a display name, which leaves nothing
        // preselected.
        int selectIndex = hideNftValues.indexOf(hideNftEntryView.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoiceItems(hideNftValues, selectIndex, (dialog, which) -> selectHideNftEntry(view, dialog, which))
                .title(R.string.test_setting_hide_nft_entry)
                .create()
                .show();
    }

    /**
     * Updates the row and the helper at the same moment. saveTestConfig later writes the same
     * value again from the row text, so the two stay in step.
     */
    private void selectLauncherAb(View view, DialogInterface dialog, int which) {
        markChanged(view);
        String newValue = launcherAbValues.get(which);
        newLauncherFragmentView.setValue(newValue);
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.fromDisplayName(newValue));
        dialog.dismiss();
    }

    private void copyRawText(String rawText, DialogInterface dialog, int which) {
        // The clipboard service is looked up on each call; the ClipData label is null and holds
        // only the plain text.
        ClipboardManager clipboard = Preconditions2.checkNotNull((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        ClipData clip = ClipData.newPlainText(null, rawText);
        clipboard.setPrimaryClip(clip);
        // The copied text is also echoed as a toast.
        ToastLogger.show(rawText);
    }

    /**
     * Shows a centered "done" toast, finishes every activity including this one, and then kills
     * the process, so the next launch starts fresh and reads the saved configuration.
     */
    private void restartApp() throws Exception {
        ToastLogger.builder()
                .centered()
                .text(AppContextProvider.get().getResources().getText(R.string.common_done))
                .show();
        Globals.getInstance();
        Globals.finishAllActivities();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        try {
            // If the process is still alive after killProcess, this thread sleeps for 30 seconds
            // so nothing else runs on it meanwhile. An interrupt sets the flag again and the
            // method returns.
            Thread.sleep(30000L);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Static, so clearDataFlow can run it on an IO thread without touching views. The flush
     * follows the reset, in the same order saveTestConfig uses after save.
     */
    public static void resetTestConfig() {
        TestConfigHelper.getInstance().reset();
        CacheCleanHelper.flush();
    }

    /**
     * Enabling apply marks the screen dirty; the alert state marks which row was edited. Views
     * that are not a PreferenceView only enable apply.
     */
    public final void markChanged(View toggle) {
        applyButton.setEnabled(true);
        if (toggle instanceof PreferenceView) {
            ((PreferenceView) toggle).setAlert(true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.d("TEST_SETTING", "onCreate");
        super.onCreate(bundle);
        // setContentView must come first because both builders look up containers with
        // findViewById. bindButtons runs afterwards, so applyButton is still null while the lists
        // are built; listeners read it only on click.
        setContentView(R.layout.activity_test_setting);
        buildInfoList();
        bindButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background page is cleared while the screen is visible and set to "testSettingPage"
        // in onPause.
        Globals.getInstance().setBackgroundPage(null);
        Log.d("TEST_SETTING", "onResume");
        // refreshStatus reloads the helper and fills the advertising id row, so both reflect
        // changes made while the screen was hidden.
        refreshStatus();
        refreshBcServer();
    }

    @Override
    public void onPause() {
        Globals.getInstance().setBackgroundPage("testSettingPage");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is copied to a local first because the load's completion also writes it; the
        // copy is checked and disposed.
        LoadDisposable disposable = loadDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void handleBackPressed() {
        // An enabled apply button means edits were never saved, so the toast says they are
        // discarded; the activity finishes either way.
        if (applyButton.isEnabled()) {
            ToastLogger.show("Did not write file, change discard !!!");
        }
        finish();
        super.handleBackPressed();
    }

    public final void refreshStatus() {
        // The reload picks up values saved by other code before the saved-changes check below;
        // it is skipped while edits are pending, so the choices the rows show are kept.
        if (!applyButton.isEnabled()) {
            TestConfigHelper.getInstance().reload();
        }
        advertisingIdView.setValue(QuickLaunchPreferenceHelper.getAdvertisingId());

        boolean isSettingsChanged = TestConfigHelper.getInstance().hasChanges();
        // Delete is available only when the helper reports saved changes; unsaved row edits do not
        // count.
        deleteFileButton.setEnabled(isSettingsChanged);
    }

    public final void refreshBcServer() {
        PreferenceView view = bcServerView;
        // Guards against running before buildInfoList has created the row.
        if (view != null) {
            view.setValue(BcLib.getServerName());
        }
    }

    /**
     * saveTestConfig runs on an IO thread when this is subscribed; reloadTestConfig adds the
     * main-thread follow-up.
     */
    public final CompletableTask prepareTestConfig() {
        return CompletableTask
                .fromAction(() -> saveTestConfig())
                .subscribeOn(IoSchedulers.io());
    }

    @SuppressLint("CheckResult")
    public final void saveAndRestart()
    {
        // The cache flush runs on an IO thread and restartApp runs on the main thread afterwards.
        // A failure is logged and no restart happens.
        CompletableTask
                .fromAction(CacheCleanHelper::flush)
                .subscribeOn(IoSchedulers.io())
                .observeOn(UiSchedulers.main())
                .subscribe(() -> restartApp(), ErrorHandler.DEFAULT);
    }

    public final PermissionHelper2 createCameraPermissions(@NonNull Activity activity) {
        // The permission set comes from CameraCtrl.cameraPermissions, and
        // R.string.permission_camera_fail is passed to the builder for the failure case.
        return PermissionHelper.buildPermissionDialog(Preconditions2.checkNotNull(activity), R.string.permission_camera_fail)
                .setPermissions(CameraCtrl.cameraPermissions())
                .build();
    }

    public final void clearDataFlow() {
        // Apply is disabled first, so any pending row edits are treated as dropped by the reset.
        applyButton.setEnabled(false);
        final CloseableHolder holder = openCloseable();
        // doFinally closes the holder on both success and error; only success goes on to
        // onTestConfigDeleted.
        CompletableTask
                .fromAction(() -> resetTestConfig())
                .subscribeOn(IoSchedulers.io())
                .observeOn(UiSchedulers.main())
                .doFinally(holder::close)
                .subscribe(() -> onTestConfigDeleted(), ErrorHandler.DEFAULT);
    }

    public void confirmRelaunch() {
        // Shown after a settings apply or a reset. Cancel keeps the process running with the new
        // configuration saved.
        new AlertDialog.Builder(this)
                .warning()
                .message(R.string.test_setting_relaunch_request)
                .positiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Globals.getInstance();
                        Globals.finishAllActivities();
                        TestSettingActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        try {
                            Thread.sleep(30000L);
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                        }
                        // Reached only if the process survived killProcess and the 30-second
                        // sleep; the error then stops this handler instead of letting it carry on.
                        throw new AssertionError("Must not be here because the above should kill this process!");
                    }
                })
                .negativeButton(R.string.dialog_Cancel, null)
                .show();
    }


    /**
     * ====================================================================================================
     * General block
     * [START]
     * --------------------
     */
    public final void buildInfoList() {
        // Adds the fixed action rows to the info, clean, hot and IAP containers and then calls
        // buildSettingsList. It adds views without clearing the containers first, so it runs once,
        // from onCreate.
        LinearLayout infoList;
        Log.d("TEST_SETTING", "updateUiStatus");

        // The helper is reloaded so the values shown below, such as the server env name and
        // download category, are current.
        TestConfigHelper.getInstance().reload();

        //region ==== Event block ====
        findViewById(R.id.clearDataBtn).setOnClickListener(clearDataClickListener);
        // These fixed layout buttons reuse the listeners of the matching rows added below.
        findViewById(R.id.exportDatabaseBtn).setOnClickListener(exportDbClickListener);
        findViewById(R.id.deviceInfoBtn).setOnClickListener(deviceInfoClickListener);
        findViewById(R.id.networkHistoryBtn).setOnClickListener(networkHistoryClickListener);
        //endregion

        //region ==== Info_list ====
        infoList = findViewById(R.id.info_list);

        // flavor holds the version name and version the build number, so the row reads as "name
        // (number)".
        final String flavor = BuildInfo.getVersionName();
        final String version = BuildInfo.getBuildNumber();
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_build_version)
                .value(flavor + " (" + version + ")")
                .build());

        // Current server URL
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_server_url)
                .onClick(serverUrlClickListener)
                .emphasized(true)
                .value(YMKNetworkAPI.getServerUrl())
                .build());

        // Kept in a field, unlike the other info rows, so refreshBcServer can update its value.
        bcServerView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_bc_server)
                .onClick(bcServerClickListener)
                .value(BcLib.getServerName())
                .build();
        infoList.addView(bcServerView);

        // BC expert mode
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_bc_expert)
                .onClick(bcExpertClickListener)
                .build());

        // Preference reader
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_preference_reader)
                .onClick(preferenceReaderClickListener)
                .build());

        // Display advertising id
        advertisingIdView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_advertising_id)
                .build();
        // Added without a value; refreshStatus fills it on every resume.
        infoList.addView(advertisingIdView);

        // The skincare intro state is read once here and not refreshed on resume.
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_title_skincare_intro)
                .value(PreferenceHelper.getSkinCareIntro().getValue())
                .build());
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_title_photo_output_size)
                .onClick(photoOutputSizeClickListener)
                .build());
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_advertisement_info)
                .onClick(advertisementInfoClickListener)
                .build());
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_ab_testing_info)
                .onClick(abTestingInfoClickListener)
                .build());
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_content_version_info)
                .onClick(contentVersionInfoClickListener)
                .build());
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_show_all_camera_info)
                .onClick(showAllCameraInfoClickListener)
                .build());

        // Native pointer size
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_native_pointer_size)
                .value(String.valueOf(PointerSize.is64Bit() ? 64 : 32))
                .build());

        // Shade group finder
        infoList
                .addView(
                        new PreferenceItemBuilder(this)
                                .title(R.string.test_setting_shade_group_finder)
                                .onClick(getClickGuard().wrap(shadeGroupFinderClickListener))
                                .build());

        // choose environment
        infoList
                .addView(
                        new PreferenceItemBuilder(this)
                                .title(R.string.test_setting_choose_env)
                                .value(TestConfigHelper.getInstance().getServerEnvName())
                                .onClick(chooseEnvClickListener)
                                .build());

        //endregion

        //region ==== Clean_list ====
        infoList = findViewById(R.id.clean_list);

        // Clear cached data
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_clear_data)
                .onClick(clearDataClickListener)
                .build());

        // Clear internal data
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_clear_internal_data)
                .onClick(ActivityUtils.guard(ActivityUtils.checker(this), clearInternalDataClickListener))
                .build());

        // Clear launcher banner cache
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_clear_launcher_banner_cache)
                .onClick(clearLauncherBannerCacheClickListener)
                .build());

        // Export Database
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_export_db)
                .onClick(exportDbClickListener)
                .build());

        // Dump shared preferences
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_dump_preferences)
                .onClick(dumpPreferencesClickListener)
                .build());

        // Export feedback
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_export_feedback)
                .onClick(exportFeedbackClickListener)
                .build());

        // Shows the cached launcher banner data in a dialog through dumpLauncherBanner.
        infoList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_dump_launcher_banner)
                .onClick(dumpLauncherBannerClickListener)
                .build());
        //endregion

        //region ==== Hot_list ====
        ViewGroup hotList = (LinearLayout) findViewById(R.id.hot_list);

        // Make Java crash
        hotList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_make_java_crash)
                .onClick(javaCrashClickListener)
                .build());

        // Make C crash
        hotList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_make_c_crash)
                .onClick(cCrashClickListener)
                .build());

        // SKU testing
        hotList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_sku_testing)
                .onClick(skuTestingClickListener)
                .build());

        // Opens the memory allocation screen through an explicit Intent on the application
        // context.
        hotList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_allocate_memory)
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), TestAllocateMemoryActivity.class);
                        startActivity(intent);
                    }
                })
                .build());

        // Camera zoom
        CameraZoomPicker cameraZoomPicker = new CameraZoomPicker();
        // Checking support opens and releases the camera once, synchronously during onCreate. The
        // picker caches the result, and a device without zoom gets no row.
        if (cameraZoomPicker.isZoomSupported()) {
            hotList.addView(new PreferenceItemBuilder(this)
                    .title(R.string.test_setting_camera_zoom_level)
                    .onClick(cameraZoomPicker)
                    .build());
        }

        // PFWorkManager test
        hotList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_pfworkmanager_test)
                .onClick(pfWorkManagerTestClickListener)
                .build());

        // The stored category string must be a CategoryType constant name, because valueOf parses
        // it; toString then gives the row text.
        String makeUpCategory = CategoryType.valueOf(TestConfigHelper.getInstance().getDownloadMoreMakeupCategory()).toString();
        downloadMoreMakeupView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_download_more_makeup)
                .onClick(downloadMoreMakeupClickListener)
                .value(makeUpCategory)
                .build();
        hotList.addView(downloadMoreMakeupView);

        // Apply effect test
        hotList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_apply_effect_test)
                .onClick(getClickGuard().wrap(applyEffectTestClickListener))
                .build());

        //endregion

        //region ==== IAP_list ====
        ViewGroup iapList = (LinearLayout) findViewById(R.id.iap_list);

        // The IAP rows use PreferenceView.Builder directly; PreferenceItemBuilder adds nothing to
        // it, so these rows are built the same way.
        iapList.addView(new PreferenceView.Builder(this)
                .title(R.string.test_setting_delete_iap_cached_file)
                .onClick(deleteIapCacheClickListener)
                .build());

        iapList.addView(new PreferenceView.Builder(this)
                .title(R.string.test_setting_consume_iap_pro_purchase)
                .onClick(consumeProClickListener)
                .build());

        iapList.addView(new PreferenceView.Builder(this)
                .title(R.string.test_setting_add_free_trial_period)
                .onClick(addFreeTrialClickListener)
                .build());

        iapList.addView(new PreferenceView.Builder(this)
                .title(R.string.test_setting_reset_last_time_for_show_churn_recovery_dialog)
                .onClick(resetChurnClickListener)
                .build());

        iapList.addView(new PreferenceView.Builder(this)
                .title(R.string.test_setting_show_churn_recovery_dialog_for_cancel_free_trial)
                .onClick(cancelFreeTrialChurnClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this)
                .title(R.string.test_setting_show_churn_recovery_dialog_for_cancelled_subscriber)
                .onClick(cancelledSubscriberChurnClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this)
                .title(R.string.test_setting_payment_unsuccessful_dialog)
                .onClick(paymentUnsuccessfulClickListener)
                .build());
        iapList.addView(new PreferenceView.Builder(this)
                .title(R.string.test_setting_payment_successful_dialog)
                .onClick(paymentSuccessfulClickListener)
                .build());

        final PreferenceView iapInfoView = new PreferenceView.Builder(this)
                .title(R.string.test_setting_display_iap_info)
                .layout(R.layout.pf_preference_long_view)
                .build();
        // The summary row stays hidden until loadIapInfo delivers text, and it allows any number
        // of lines for the HTML summary.
        iapList.addView(iapInfoView);
        iapInfoView.setVisibility(View.GONE);
        iapInfoView.setValueMaxLines(Integer.MAX_VALUE);
        loadIapInfo(iapInfoView);
        //endregion

        buildSettingsList();
    }

    public static void clearLauncherBannerCache(View view)
    {
        // Clears the ad caches and launcher banner state on the calling thread, then confirms with
        // a toast.
        clearCaches();
        ToastLogger.show("Clear YMK_LAUNCHER_BANNER cache!");
    }

    public static void resetPromoteBannerTime(View view)
    {
        // Resets the promote banner's stored display time at once, with no apply step.
        PromoteBannerHelper.resetDisplayTime();
        ToastHelper.showMessage("Promote banner previous display time be reset.");
    }

    public static void clearCaches()
    {
        // Empties the three ad cache stores and the launcher banner state; the banner ID dialog
        // calls this as well.
        AdCacheStore.CURRENT.clear();
        AdCacheStore.NEXT.clear();
        AdCacheStore.SECONDARY.clear();
        PreferenceHelper.clearLauncherBannerState();
    }

    private void dumpLauncherBanner(View v) {
        // Pretty printing is turned on for this codec.
        JsonCodec json = new JsonCodecBuilder().withPrettyPrinting().create();
        StringBuilder m = new StringBuilder();
        m.append("LauncherBannerLastSeenId=" + PreferenceHelper.getLauncherBannerLastSeenId() + "\n");
        m.append("isRacingMode=" + PreferenceHelper.isRacingMode() + "\n");
        m.append("\n");

        // The current cache is read from ALTERNATE_CURRENT while QuickLaunchPreferenceHelper.Mode
        // is active and from CURRENT otherwise; the next cache always comes from NEXT.
        AdCacheStore adUnitCacheStore = QuickLaunchPreferenceHelper.Mode.isActive()
                ? AdCacheStore.ALTERNATE_CURRENT
                : AdCacheStore.CURRENT;

        String currentCache = adUnitCacheStore.get();
        // An empty cache skips its section. Only the first ad unit of each cached response is
        // summarized.
        if (!TextUtils.isEmpty(currentCache)) {
            AdUnitConfig currentCacheAdUnit = (AdUnitConfig) json.fromJson(currentCache, BannerResponse.class).getAdUnits().get(0);
            m.append("Current Cache\n");
            appendAdUnitInfo(currentCacheAdUnit, m);
            m.append("\n");
        }
        String nextCache = AdCacheStore.NEXT.get();
        if (!TextUtils.isEmpty(nextCache)) {
            AdUnitConfig nextCacheAdUnit = (AdUnitConfig) json.fromJson(nextCache, BannerResponse.class).getAdUnits().get(0);
            m.append("Next Cache\n");
            appendAdUnitInfo(nextCacheAdUnit, m);
            m.append("\n");
        }
        // The raw text holds both cached strings exactly as read, whether or not they were
        // summarized above.
        final String rawMessage = "Current Cache\n"
                + currentCache + "\n"
                + "Next Cache\n"
                + nextCache + "\n";

        // The dialog shows the readable summary; "Copy Raw" copies the unparsed JSON through
        // copyRawText.
        new AlertDialog.Builder(this)
                .messageText(m.toString())
                .positiveButtonText("Copy Raw", (d, w) -> copyRawText(rawMessage, d, w))
                .layout(R.layout.pf_alert_dialog_android_style_no_title_scrollable)
                .show();
    }

    /**
     * Appends a fixed text layout where dashes show depth, for example "--AdUnit", then
     * "----adUnitID=..." and the other unit fields, then "--Banners" with "----[0]" and
     * "------adUnitItemID=..." for each banner. Returns the same builder so calls can be chained.
     */
    public static final StringBuilder appendAdUnitInfo(AdUnitConfig adUnit, StringBuilder buf) {
        buf.append("--AdUnit\n");
        AdUnitConfig.Info info = adUnit.getInfo();
        buf.append("----adUnitID=" + info.getAdUnitId() + "\n");
        buf.append("----rotationPeriod=" + info.getRotationPeriod() + "\n");
        buf.append("----adUnitVersion=" + info.getAdUnitVersion() + "\n");
        buf.append("----maxDisplayCount=" + info.getMaxDisplayCount() + "\n");

        buf.append("--Banners\n");
        List<AdUnitConfig.Banner> bannerArray = adUnit.getBanners();
        // Banners are numbered by list position starting at 0; an empty list leaves only the
        // "--Banners" header.
        for (int i = 0; i < bannerArray.size(); ++i) {
            AdUnitConfig.Banner banner = bannerArray.get(i);
            buf.append("----[" + i + "]\n");
            buf.append("------adUnitItemID=" + banner.getAdUnitItemId() + "\n");
            buf.append("------endDate=" + banner.getEndDate() + "\n");
            buf.append("------rotationMS=" + banner.getRotationMs() + "\n");
            buf.append("------adImageURL=" + banner.getAdImageUrl() + "\n");
            buf.append("------lastModified=" + banner.getLastModified() + "\n");
            buf.append("------type=" + banner.getType() + "\n");
            buf.append("------actionURL=" + banner.getActionUrl() + "\n");
            buf.append("------maxAppVersion=" + banner.getMaxAppVersion() + "\n");
            buf.append("------minAppVersion=" + banner.getMinAppVersion() + "\n");
        }
        return buf;
    }

    public static void deleteIapCache(View view)
    {
        // Deletes the IAP cached file and reports completion with a toast.
        IabConfig.deleteCachedFile();
        ToastLogger.show("Delete complete!");
    }

    public static void consumeProPurchase(View view)
    {
        // A new IAPUtils instance runs the consume call, and the toast follows it.
        new IAPUtils().consumeProPurchase();
        ToastLogger.show("Consume pro purchase complete!");
    }

    public static void addFreeTrial(View view)
    {
        // The free trial is reset before seven days are added.
        IAPHelper.resetFreeTrial();
        IAPHelper.addFreeTrialDays(7L);
        ToastHelper.showMessage("Add Free Trail 7 Days");
    }

    public static void resetChurnRecoveryTime(View view)
    {
        // Both stored times are set to 0, the smallest value, with the check time reset along with
        // the shown time.
        IAPHelper.setChurnRecoveryLastShownTime(0L);
        IAPHelper.setChurnRecoveryLastCheckTime(0L);
        ToastHelper.showMessage("Reset last time for show churn recovery dialog");
    }

    private void showCancelFreeTrialChurnDialog(View view)
    {
        // The dialog needs a purchase id under this type's pidName; without one only a toast shows
        // and no dialog is built.
        Map<String, String> ids = IAPUtils.purchaseIdMap;
        IAPUtils.purchaseIdType type = IAPUtils.purchaseIdType.CANCEL_FREE_TRIAL;

        if (ids.get(type.pidName) == null) {
            ToastHelper.showMessage("Get purchase id from server not yet");
        }
        else {
            SubscriptionChurnRecoveryData data = new SubscriptionChurnRecoveryData();
            data.userStatus = YMKChurnRecoveryEvent.UserType.cancel_free_trial;
            data.purchaseId = ids.get(type.pidName);
            // Fixed sample prices. Both churn dialogs use the same ones and differ only in user
            // status and discount.
            data.price = "$24.99";
            data.priceValue = 24.99d;
            data.introductionPrice = "$3.49";
            data.introductionPriceValue = 3.49d;
            data.oneMonthPrice = "$4.99";
            data.oneMonthPriceValue = 4.99d;
            data.discount = "30";
            SubscriptionChurnRecoveryDialog dialog = SubscriptionChurnRecoveryDialog.newInstance(data);
            // Not cancelable, so it closes only through its own buttons.
            dialog.setCancelable(false);
            showChurnDialog(dialog, SHOW_CHURN_DIALOG_TAG);
        }
    }

    private void showCancelledSubscriberChurnDialog(View view)
    {
        Map<String, String> ids = IAPUtils.purchaseIdMap;
        IAPUtils.purchaseIdType type = IAPUtils.purchaseIdType.CANCELLED_SUBSCRIBER;

        if (ids.get(type.pidName) == null) {
            ToastHelper.showMessage("Get purchase id from server not yet");
        }
        else {
            SubscriptionChurnRecoveryData data = new SubscriptionChurnRecoveryData();
            // Same data as the free trial case except for the user status and a discount of 65.
            data.userStatus = YMKChurnRecoveryEvent.UserType.cancel_subscribe;
            data.purchaseId = ids.get(type.pidName);
            data.price = "$24.99";
            data.priceValue = 24.99d;
            data.introductionPrice = "$3.49";
            data.introductionPriceValue = 3.49d;
            data.oneMonthPrice = "$4.99";
            data.oneMonthPriceValue = 4.99d;
            data.discount = "65";
            SubscriptionChurnRecoveryDialog dialog = SubscriptionChurnRecoveryDialog.newInstance(data);
            dialog.setCancelable(false);
            showChurnDialog(dialog, SHOW_CHURN_DIALOG_TAG);
        }
    }

    public final void showChurnDialog(BaseDialogFragment dialog, String tag)
    {
        // Nothing is shown unless ActivityUtils.checker reports the activity alive.
        if (ActivityUtils.checker(this).isAlive()) {
            FragmentManager fm = getSupportFragmentManager();
            // Returns early when there is no fragment manager or fm.J0() returns true.
            if (fm == null || fm.isDestroyed()) {
                return;
            }
            FragmentTransaction trans = fm.beginTransaction();
            // A fragment found under the same tag is passed to trans.q within the same
            // transaction, before the new dialog is shown.
            Fragment churnFragment = fm.findFragmentByTag(tag);
            if (churnFragment != null) {
                trans.remove(churnFragment);
            }
            // When fm.R0() returns true, neither trans.g(null) nor show runs, so nothing is shown.
            if (!fm.isStateSaved()) {
                trans.addToBackStack(null);
                dialog.show(trans, tag);
            }
        }
    }

    /**
     * Builds the HTML text for the IAP info row. It refreshes IAPUtils, picks the first purchase
     * id of the four known subscription types and adds the purchase history. It runs on a
     * background scheduler through loadIapInfo, and any exception goes to that task's empty error
     * consumer.
     */
    public static String buildIapSummary() throws Exception
    {
        IAPUtils.refresh();
        List<IAPStruct.IapStateItem> iapStateItems = IAPUtils.getIapStateItems();
        // An empty state list gives a plain notice instead of the table.
        if (iapStateItems.isEmpty()) {
            return "Data is not ready";
        }

        // Used only as the history fallback; every id starts as "Unknown" and keeps that text when
        // no state item matches its package name.
        String allPaymentHistory = "Unknown";
        String yearlyId = "Unknown";
        String monthlyId = "Unknown";
        String discountAnnualId = "Unknown";
        String discountMonthlyId = "Unknown";

        for (IAPStruct.IapStateItem state : iapStateItems) {
            String purchaseId = null;
            // Only the first purchase id of each item is shown, with its canTrial flag. An item
            // with no ids leaves purchaseId null, which is printed as "null" rather than
            // "Unknown".
            if (!state.purchaseIds.isEmpty()) {
                IAPStruct.PurchaseId id = state.purchaseIds.get(0);
                purchaseId = id.id + "(can trial : " + id.canTrial + ")";
            }
            // Package names are compared with four pidName values. Other items are ignored, and
            // when two items share a package name the later one wins.
            if (IAPUtils.purchaseIdType.ONE_MONTH.pidName.equals(state.packageName)) {
                monthlyId = purchaseId;
            } else if (IAPUtils.purchaseIdType.TWELVE_MONTH.pidName.equals(state.packageName)) {
                yearlyId = purchaseId;
            } else if (IAPUtils.purchaseIdType.AB_ONE_MONTH.pidName.equals(state.packageName)) {
                discountMonthlyId = purchaseId;
            } else if (IAPUtils.purchaseIdType.AB_TWELVE_MONTH.pidName.equals(state.packageName)) {
                discountAnnualId = purchaseId;
            }
        }
        List<String> purchaseHistoryList = IAPHelper.getPurchaseHistory();
        // History entries are joined with commas, for example ["a", "b"] becomes "a,b".
        String purchaseHistoryStr = !purchaseHistoryList.isEmpty() ? TextUtils.join(",", purchaseHistoryList) : allPaymentHistory;

        // Each value is wrapped in bold blue font tags, with br line breaks between entries;
        // showIapInfo renders it through StringUtils2.fromHtml.
        String staticStr = "Pro user :  <font color=\"#0000ff\"><b>" + IAPInfo.getInstance().isPro() + "</b></font>" +
                "<br>Yearly : <font color=\"#0000ff\"><b>" + yearlyId + "</b></font>" +
                "<br>Monthly : <font color=\"#0000ff\"><b>" + monthlyId + "</b></font>" +
                "<br>Yearly For A/B: <font color=\"#0000ff\"><b>" + discountAnnualId + "</b></font>" +
                "<br>Monthly For A/B: <font color=\"#0000ff\"><b>" + discountMonthlyId + "</b></font>" +
                "<br>Subscription History : <font color=\"#0000ff\"><b>" + purchaseHistoryStr + "</b></font>";

        return staticStr;
    }

    public final void loadIapInfo(final PreferenceView preferenceView) {
        // Runs on the computation scheduler and delivers on the main thread. The error consumer is
        // empty, so a failed load leaves the row hidden.
        loadDisposable = Task
                .fromCallable(() -> buildIapSummary())
                .subscribeOn(IoSchedulers.computation())
                .observeOn(UiSchedulers.main())
                .doFinally(() -> clearLoadDisposable())
                .subscribe(s -> showIapInfo(preferenceView, s), Consumers.empty());
    }

    /**
     * Runs from doFinally whether the load succeeded or failed, so onDestroy never disposes a
     * finished load.
     */
    private void clearLoadDisposable() throws Exception {
        loadDisposable = null;
    }

    private void showIapInfo(PreferenceView preferenceView, String info) throws Exception {
        // The field is cleared here as well, before the row becomes visible with the rendered
        // HTML.
        loadDisposable = null;
        preferenceView.setVisibility(View.VISIBLE);
        preferenceView.setValue(StringUtils2.fromHtml(info));
    }

    private void openApplyEffectTest(View v)
    {
        // Reached through two wrappers, ActivityUtils.guard on the listener field and
        // getClickGuard().wrap in buildInfoList.
        startActivity(new Intent(this, ApplyEffectTestActivity.class));
    }

    private void showPaymentUnsuccessfulDialog(View v)
    {
        BaseFragmentActivity.Navigator.showPaymentUnsuccessful(this, null, true);
    }

    private void showPaymentSuccessfulDialog(View v)
    {
        BaseFragmentActivity.Navigator.showPaymentSuccessful(this, true);
    }

    private void openPhotoOutputSizeInfo(View v)
    {
        startActivity(new Intent(this, PhotoOutputSizeInfoActivity.class));
    }

    private void openAdvertisementInfo(View v)
    {
        startActivity(new Intent(this, AdvertisementActivity.class));
    }

    private void openAbTestingInfo(View v)
    {
        startActivity(new Intent(this, ABTestingInfoActivity.class));
    }

    private void openContentVersionInfo(View v)
    {
        startActivity(new Intent(this, ContentVersionInfoActivity.class));
    }

    private void openShadeGroupFinder(View v)
    {
        startActivity(new Intent(this, ShadeGroupFinderActivity.class));
    }

    private void openCameraInfoFlow(View v)
    {
        // Only starts while the activity is alive. The permission request subscription is added to
        // the activity's disposables.
        if (ActivityUtils.isAlive(this)) {
            Log.d(TAG, "createCameraPermissions");
            PermissionHelper2 permissions = createCameraPermissions(this);
            Log.d(TAG, "RuntimePermissions#requestPermissions");
            addDisposable(permissions.request().subscribe(new PermissionHelper2.PermissionCallback(permissions)
            {
                @Override
                public void onGranted()
                {
                    // Starts the camera info screen only after the camera permission is granted; a
                    // denial shows a short toast instead.
                    Intent intent = new Intent(TestSettingActivity.this, ShowAllCameraInfoActivity.class);
                    TestSettingActivity.this.startActivity(intent);
                }

                @Override
                public void onDenied()
                {
                    Toast.makeText(TestSettingActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                }
            }, ErrorHandler.DEFAULT));
        }
    }

    private void showCountryDialog(final View toggle)
    {
        new AlertDialog.Builder(this)
                .withInput()
                .singleLine()
                .messageText("Hard Code Country Code")
                .inputText(countryView.getValue().toString())
                .maxLength(5)
                .autoShowKeyboard(true)
                .negativeButton(R.string.dialog_Cancel, null)
                .positiveButton(R.string.dialog_Ok, new AlertDialog.InputCallback()
                {
                    @Override
                    public void onInput(DialogInterface dialog, int which, String inputValue)
                    {
                        applyButton.setEnabled(true);
                        countryView.setValue(inputValue);
                        // Records that the country was entered by hand; saveTestConfig still
                        // stores whatever text the row shows.
                        countryOverridden = true;
                        ((PreferenceView) toggle).setAlert(true);
                    }
                })
                .show();
    }

    private void showForceIpCountryDialog(final View toggle)
    {
        new AlertDialog.Builder(this)
                .withInput()
                .singleLine()
                .message(R.string.test_setting_force_ip_country)
                .inputText(forceIpCountryView.getValue().toString())
                .maxLength(5)
                .autoShowKeyboard(true)
                .negativeButton(R.string.dialog_Cancel, null)
                .positiveButton(R.string.dialog_Ok, new AlertDialog.InputCallback()
                {
                    @Override
                    public void onInput(DialogInterface dialog, int which, String inputValue)
                    {
                        applyButton.setEnabled(true);
                        forceIpCountryView.setValue(inputValue);
                        forceIpOverridden = true;
                        ((PreferenceView) toggle).setAlert(true);
                    }
                })
                .show();
    }

    private void openDeviceInfo(Integer yearClass) throws Exception
    {
        // The year class is logged and passed, together with the stored device profile, to the
        // device info screen.
        Log.d(TAG, "get device year class: " + yearClass);
        Intents.startDeviceInfo(this, QuickLaunchPreferenceHelper.QuickLaunchPrefs.get(), yearClass);
    }

    private void showDeviceInfo(View view)
    {
        // The year class is delivered on the main thread. Success opens the info screen; an error
        // is only logged by onDeviceYearClassError.
        addDisposable(Globals.deviceYearClass
                .observeOn(UiSchedulers.main())
                .subscribe(yearClass -> openDeviceInfo(yearClass), e -> onDeviceYearClassError(e)));
    }

    private void downloadMoreMakeup(DialogInterface dialog, int which)
    {
        // The category is parsed from the row text, which showDownloadMoreMakeupDialog keeps in
        // step with the helper.
        CategoryType type = CategoryType.valueOf(downloadMoreMakeupView.getValue().toString());
        switch (type) {
            // LOOKS and EFFECTS are refused with a toast; every other category starts a
            // MoreMakeupDownloader.
            case LOOKS:
            case EFFECTS:
                ToastLogger.show("Please select another item to download!");
                break;
            default:
                new MoreMakeupDownloader(this, type, new DownloadItemUtility.DownloadCallback()
                {
                    @Override
                    public void onProgress(@NonNull MakeupItemMetadata metadata, double progress) {}

                    @Override
                    public void onError(@NonNull MakeupItemMetadata metadata, Throwable e)
                    {
                        Log.w(TAG, "downloadMoreMakeup error " + metadata.getId(), e);
                    }

                    @Override
                    public void onComplete(@NonNull MakeupItemMetadata metadata)
                    {
                        Log.d(TAG, "downloadMoreMakeup completes " + metadata.getId());
                    }
                }).start();
                break;
        }
        // The dialog closes whether the download started or was refused.
        dialog.dismiss();
    }

    private void showDownloadMoreMakeupDialog(View view)
    {
        // The preselected entry is the current category's position in CategoryType.values(), the
        // same order used to fill the list below.
        int selectIndex = Lists.newArrayList(CategoryType.values()).indexOf(CategoryType.valueOf(downloadMoreMakeupView.getValue().toString()));
        final List categories = new ArrayList<>();
        for (CategoryType type : CategoryType.values()) {
            categories.add(type.toString());
        }
        new AlertDialog.Builder(this)
                .checkableItems(categories, selectIndex, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Choosing an entry stores the category in the helper and the row right
                        // away, without marking the screen changed; the Download button then uses
                        // the row value.
                        TestConfigHelper.getInstance().setDownloadMoreMakeupCategory((String) categories.get(which));
                        downloadMoreMakeupView.setValue((CharSequence) categories.get(which));
                    }
                })
                .positiveButton(R.string.common_download, (dialog, which) -> downloadMoreMakeup(dialog, which))
                .title(R.string.test_setting_download_more_makeup)
                .show();
    }

    private void selectDbIntegrity(View view, DialogInterface dialog, int which)
    {
        // Marks the row changed, updates its text and sets the helper value at once;
        // saveTestConfig later derives the same constant again from the row text.
        markChanged(view);
        String newValue = dbIntegrityValues.get(which);
        dbIntegrityView.setValue(newValue);
        TestConfigHelper.getInstance().setDbIntegrity(TestConfigHelper.DBIntegrity.fromDisplayName(newValue));
        dialog.dismiss();
    }

    private void showDbIntegrityDialog(View view)
    {
        // indexOf gives -1 when the row text is not one of dbIntegrityValues, which leaves nothing
        // preselected.
        int selectIndex = dbIntegrityValues.indexOf(dbIntegrityView.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoiceItems(dbIntegrityValues, selectIndex, (dialog, which) -> selectDbIntegrity(view, dialog, which))
                .title(R.string.test_setting_test_db_integrity)
                .create()
                .show();
    }

    private void selectHairAndMakeup(View view, DialogInterface dialog, int which)
    {
        // Same pattern as selectDbIntegrity, for the hair and makeup setting.
        markChanged(view);
        String newValue = hairAndMakeupValues.get(which);
        hairAndMakeupView.setValue(newValue);
        TestConfigHelper.getInstance().setLiveApplyHairAndMakeup(TestConfigHelper.HairAndMakeup.fromDisplayName(newValue));
        dialog.dismiss();
    }

    private void showHairAndMakeupDialog(View view)
    {
        // Preselects the current hair and makeup entry by its display name.
        int selectIndex = hairAndMakeupValues.indexOf(hairAndMakeupView.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoiceItems(hairAndMakeupValues, selectIndex, (dialog, which) -> selectHairAndMakeup(view, dialog, which))
                .title(R.string.test_setting_live_apply_hair_and_makeup)
                .show();
    }

    private void selectEyeShape(View view, DialogInterface dialog, int which)
    {
        // Same pattern, using SmashboxAIEyeShape.fromDisplayName to go back from the shown name to
        // the constant.
        markChanged(view);
        String newValue = eyeShapeValues.get(which);
        eyeShapeView.setValue(newValue);
        TestConfigHelper.getInstance().setSmashboxAiEyeShape(TestConfigHelper.SmashboxAIEyeShape.fromDisplayName(newValue));
        dialog.dismiss();
    }

    private void showEyeShapeDialog(View view)
    {
        int selectIndex = eyeShapeValues.indexOf(eyeShapeView.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoiceItems(eyeShapeValues, selectIndex, (dialog, which) -> selectEyeShape(view, dialog, which))
                .title(R.string.test_setting_smashbox_ai_eye_shape)
                .show();
    }

    private void selectOpeningTutorial(View view, DialogInterface dialog, int which)
    {
        // Same pattern for the opening tutorial; the row text and the helper value change
        // together.
        markChanged(view);
        String newValue = openingTutorialValues.get(which);
        openingTutorialView.setValue(newValue);
        TestConfigHelper.getInstance().setOpeningTutorial(TestConfigHelper.OpeningTutorial.fromDisplayName(newValue));
        dialog.dismiss();
    }

    private void showOpeningTutorialDialog(View view)
    {
        // Preselects the current tutorial entry by display name.
        int selectIndex = openingTutorialValues.indexOf(openingTutorialView.getValue().toString());
        new AlertDialog.Builder(this)
                .singleChoiceItems(openingTutorialValues, selectIndex, (dialog, which) -> selectOpeningTutorial(view, dialog, which))
                .title(R.string.test_setting_force_enable_opening_tutorial)
                .show();
    }

    private void selectHideNftEntry(View view, DialogInterface dialog, int which)
    {
        // Same pattern for the hide NFT entry setting chosen in showHideNftDialog.
        markChanged(view);
        String newValue = hideNftValues.get(which);
        hideNftEntryView.setValue(newValue);
        TestConfigHelper.getInstance().setHideNftEntry(TestConfigHelper.HideNftEntry.fromDisplayName(newValue));
        dialog.dismiss();
    }

    public static String getEnvName(ServerEnvResponse.Env env)
    {
        // A null env fails the check instead of adding a null name to the picker list.
        Preconditions2.checkNotNull(env);
        return env.getName();
    }

    /**
     * Saves the env choice and restarts the app. A null env clears the stored name and JSON and
     * resets the BC server. Otherwise it stores the env's name plus the whole env list as JSON and
     * points BcLib at the env's first "bc" server.
     */
    private void switchServerEnv(ServerEnvResponse.Env env, JsonCodec json, List envs, DialogInterface dialog, int which)
    {
        if (env == null) {
            TestConfigHelper.getInstance().setServerEnvName("");
            TestConfigHelper.getInstance().setServerEnvList("");
            BcLib.resetServer();
        } else {
            TestConfigHelper.getInstance().setServerEnvName(env.getName());
            // The full list is stored, not just the chosen env.
            TestConfigHelper.getInstance().setServerEnvList(json.toJson(envs));
            // Only the first server whose type is "bc" is used; with none, BcLib keeps its current
            // server while the name and JSON are still saved.
            ServerEnvResponse.Server server = (ServerEnvResponse.Server) Iterables.tryFind(env.getServers(), candidate -> isBcServer(candidate)).orNull();
            if (server != null) {
                BcLib.resetServer();
                BcLib.setEnvName("TEST_ENV");
                BcLib.setServerUrl(server.getUrl());
            }
        }
        // save runs before saveAndRestart, so the choice is written before the process is killed.
        TestConfigHelper.getInstance().save();
        saveAndRestart();
    }

    private void confirmServerEnv(List<String> names, List<ServerEnvResponse.Env> envs, JsonCodec json, DialogInterface dialog, int which)
    {
        String envName = names.get(which);
        // "Disable" matches no env unless one is named that way, so it leads to a null env, which
        // switchServerEnv treats as clearing the env.
        ServerEnvResponse.Env env = Iterables.tryFind(envs, candidate -> matchesEnvName(envName, candidate)).orNull();
        new AlertDialog.Builder(this)
                .titleText("Switch to: " + envName)
                .messageText("Do you want to switch server env and close app?\n" + json.toJson(env))
                .positiveButton(R.string.dialog_Ok, (confirmDialog, button) -> switchServerEnv(env, json, envs, confirmDialog, button))
                .negativeButton(R.string.dialog_Cancel, null)
                .show();
        // The list dialog closes at once while the confirmation stays open; Cancel there leaves
        // the configuration unchanged.
        dialog.dismiss();
    }

    private void showServerEnvList(List<ServerEnvResponse.Env> envs) throws Exception
    {
        List<String> names = new ArrayList<>();
        // "Disable" always sits at position 0, ahead of the env names in server order.
        names.add("Disable");
        names.addAll(new ArrayList<>(Lists.transform(envs, env -> getEnvName(env))));
        String currentEnv = TestConfigHelper.getInstance().getServerEnvName();
        // With envs A and B and current name "B", the names are [Disable, A, B] and position 2 is
        // preselected. An empty current name selects "Disable"; a name that is not in the list
        // gives -1.
        int selectIndex = !TextUtils.isEmpty(currentEnv) ? names.indexOf(currentEnv) : 0;
        // This default codec formats the env in the confirmation message and also builds the JSON
        // stored by switchServerEnv.
        JsonCodec json = new JsonCodecBuilder().withDefaults().create();
        new AlertDialog.Builder(this)
                .singleChoiceItems(names, selectIndex, (dialog, which) -> confirmServerEnv(names, envs, json, dialog, which))
                .titleText("Change server env to ")
                .show();
    }

    private void loadServerEnvList(View view)
    {
        // Loads on an IO thread and shows the picker on the main thread; errors that get this far
        // are logged.
        fetchServerEnvList()
                .subscribeOn(IoSchedulers.io())
                .observeOn(UiSchedulers.main())
                .subscribe(envs -> showServerEnvList(envs), ErrorHandler.DEFAULT);
    }

    public final Task<List<ServerEnvResponse.Env>> fetchServerEnvList()
    {
        // Any load or parse error shows a toast and then becomes an empty list, so the picker
        // still opens with only "Disable".
        return new Factory.ServerEnvListLoader(ApiEndpoints.getServerEnvRequest())
                .load()
                .subscribeOn(IoSchedulers.io())
                .map(response -> getServerEnvList(response))
                .doOnError(e -> onEnvListError(e))
                .onErrorResumeNext(Task.just(Collections.emptyList()));
    }

    /**
     * --------------------
     * General block
     * [END]
     * ====================================================================================================
     */


    /**
     * ====================================================================================================
     * Creating the setting block
     * [START]
     * --------------------
     */
    public final void buildSettingsList() {
        // Rebuilds every settings row from the reloaded helper and replaces the row fields. It
        // runs from buildInfoList on creation and again after apply or reset.
        LinearLayout settingsList;
        TestConfigHelper.getInstance().reload();

        //region ==== Warning and Exceptional setting block ====
        settingsList = findViewById(R.id.setting_file_list);
        // Clearing first lets this method run again without adding duplicate rows.
        settingsList.removeAllViews();

        // The stored camera library number is used directly as a position in cameraLibraryValues.
        int cameraLibraryConfigIndex = TestConfigHelper.getInstance().getCameraLibrary();

        cameraLibraryView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_camera_library)
                .onClick(new CameraLibraryPicker())
                .value(cameraLibraryValues.get(cameraLibraryConfigIndex))
                .build();

        settingsList.addView(cameraLibraryView);

        // Face detection orientation
        int orientation = TestConfigHelper.getInstance().getFaceDetectionOrientation();
        // A negative stored orientation selects "Auto" at position 4; otherwise dividing by 90
        // gives the position, for example 270 gives 3, "270".
        int orientationIndex = orientation < 0 ? 4 : orientation / 90;
        faceOrientationView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_face_detection_orientation)
                .onClick(new OrientationPicker())
                .value(String.valueOf(orientationValues.get(orientationIndex)))
                .build();

        settingsList.addView(faceOrientationView);

        // Camera config
        int cameraConfigIndex = getCameraConfigIndex(TestConfigHelper.getInstance().getCameraConfig());
        // getCameraConfigIndex turns the stored config into a position; no stored config shows
        // "Use CameraInfo".
        cameraConfigView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_camera_config)
                .onClick(new CameraConfigPicker())
                .value(String.valueOf(cameraConfigValues.get(cameraConfigIndex)))
                .build();
        settingsList.addView(cameraConfigView);

        // Camera mirror
        cameraMirrorView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_camera_mirror)
                .onClick(new CameraMirrorPicker())
                .value(mirrorValues.get(TestConfigHelper.getInstance().getCameraMirror()))
                .build();

        // The stored mirror number, 0 to 3, picks the text directly from mirrorValues.
        settingsList.addView(cameraMirrorView);

        // Camera preview size
        settingsList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_camera_preview_size)
                .onClick(cameraPreviewSizeClickListener)
                .build());

        // Country
        countryView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_country)
                .onClick(countryClickListener)
                .value(TestConfigHelper.getInstance().getCountry())
                .build();
        // Shows the helper's country; showCountryDialog edits only this row until apply.
        settingsList.addView(countryView);

        // Force IP country
        forceIpCountryView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_force_ip_country)
                .onClick(forceIpCountryClickListener)
                .value(TestConfigHelper.getInstance().getForceIpCountry())
                .build();
        settingsList.addView(forceIpCountryView);

        // Test banner Ad Unit Item ID
        bannerAdUnitIdView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_banner_ad_unit_item_id)
                .onClick(bannerAdUnitClickListener)
                .value(TestConfigHelper.getInstance().getBannerAdUnitItemId())
                .build();
        settingsList.addView(bannerAdUnitIdView);

        // Free-text row whose value is sent as a string to the helper at apply.
        checkingIntervalView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_set_device_status_checking_interval)
                .onClick(checkingIntervalClickListener)
                .value(TestConfigHelper.getInstance().getDeviceStatusCheckingInterval())
                .build();
        settingsList.addView(checkingIntervalView);

        idleTimeView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_set_device_status_changing_dialog_idle_time)
                .onClick(idleTimeClickListener)
                .value(TestConfigHelper.getInstance().getDeviceStatusIdleTime())
                .build();
        settingsList.addView(idleTimeView);

        // Test server
        testServerView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_is_test_server)
                .checkedListener(preferenceToggleListener)
                .checked(YMKNetworkAPI.isTestServer())
                .build();
        // Initial state from YMKNetworkAPI.isTestServer, so the toggle shows the server actually
        // in use.
        settingsList.addView(testServerView);

        // SKU bypass date check
        skuBypassDateView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_sku_bypass_date_check)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isSkuBypassDateCheck())
                .build();
        settingsList.addView(skuBypassDateView);

        // Test upgrade failed
        testUpgradeFailedView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_test_upgrade_failed)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isTestUpgradeFailed())
                .build();
        settingsList.addView(testUpgradeFailedView);

        {
            // The stored constant is shown by its displayName, the same text dbIntegrityValues
            // uses, so its dialog can preselect it.
            TestConfigHelper.DBIntegrity integrity = TestConfigHelper.getInstance().getDbIntegrity();
            dbIntegrityView = new PreferenceItemBuilder(this)
                    .title(R.string.test_setting_test_db_integrity)
                    .onClick(dbIntegrityClickListener)
                    .value(integrity.displayName)
                    .build();
            settingsList.addView(dbIntegrityView);
        }

        debugLiveFpsView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_debug_live_fps)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isDebugLiveFps())
                .build();
        settingsList.addView(debugLiveFpsView);

        consultationFastPassView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_consultation_fast_pass)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isConsultationFastPass())
                .build();
        settingsList.addView(consultationFastPassView);

        forceCountlyEventView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_force_send_consultation_countly_event)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isForceSendConsultationCountlyEvent())
                .build();
        settingsList.addView(forceCountlyEventView);

        memoryToastView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_memory_toast)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isMemoryToastEnabled())
                .build();
        settingsList.addView(memoryToastView);

        retrieveSkinRecordView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_retrieve_skin_record)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isRetrieveSkinRecordEnabled())
                .build();
        settingsList.addView(retrieveSkinRecordView);

        skinCareScoreInputView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_skin_care_score_input_dialog)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isSkinCareScoreInputDialogEnabled())
                .build();
        settingsList.addView(skinCareScoreInputView);

        openingTutorialView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_force_enable_opening_tutorial)
                .onClick(openingTutorialClickListener)
                .value(TestConfigHelper.getInstance().getOpeningTutorial().displayName)
                .build();

        settingsList.addView(openingTutorialView);

        skuDownloadToastView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_show_sku_download_toast)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isShowSkuDownloadToast())
                .build();
        settingsList.addView(skuDownloadToastView);
        skuDebugInfoToastView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_show_sku_debug_info_toast)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isShowSkuDebugInfoToast())
                .build();
        settingsList.addView(skuDebugInfoToastView);

        gcButtonView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_gc_button)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isGcButtonEnabled())
                .build();
        settingsList.addView(gcButtonView);

        priraLinFreeButtonView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_is_video_consultation_free_button)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isVideoConsultationFreeButton())
                .build();
        settingsList.addView(priraLinFreeButtonView);

        priraLinFrameDumperView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_video_consult_frame_dumper)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isPriraLinFrameDumperEnabled())
                .build();
        settingsList.addView(priraLinFrameDumperView);

        priraLinFrameDumperDecodeView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_video_consult_frame_dumper_decode)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isPriraLinFrameDumperDecodeEnabled())
                .build();
        settingsList.addView(priraLinFrameDumperDecodeView);

        adaptiveCameraFpsView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_adaptive_camera_fps_by_qvi)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isAdaptiveCameraFpsEnabled())
                .build();
        settingsList.addView(adaptiveCameraFpsView);

        // The only switch row with its own listener, which clears IAP state immediately when
        // unchecked.
        fakeProView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_iap_fake_pro)
                .checkedListener(fakeProToggleListener)
                .checked(TestConfigHelper.getInstance().isIapFakePro())
                .build();
        settingsList.addView(fakeProView);

        fakeSubscribeView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_iap_fake_subscribe)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isIapFakeSubscribe())
                .build();
        settingsList.addView(fakeSubscribeView);

        iapTestModeView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_iap_test_mode)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isIapTestMode())
                .build();
        settingsList.addView(iapTestModeView);

        webContentDebugView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_web_content_debug)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isWebContentDebug())
                .build();
        settingsList.addView(webContentDebugView);

        makeupCamSaveOriginalView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_makeup_cam_save_original_photo)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isMakeupCamSaveOriginalPhoto())
                .build();
        settingsList.addView(makeupCamSaveOriginalView);

        acneSaveOriginalView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_acne_save_original_photo)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isAcneSaveOriginalPhoto())
                .build();
        settingsList.addView(acneSaveOriginalView);

        provideHdView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_video_consult_provide_hd)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isPriraLinProvideHd())
                .build();
        settingsList.addView(provideHdView);

        requestHdView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_video_consult_request_hd)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isPriraLinRequestHd())
                .build();
        settingsList.addView(requestHdView);

        forceCbrView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_video_consult_force_cbr)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isPriraLinForceCbr())
                .build();
        settingsList.addView(forceCbrView);

        filterLayoutView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_filter_layout)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isFilterLayout())
                .build();
        settingsList.addView(filterLayoutView);

        forceGpuBenchmarkView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_force_gpu_benchmark)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isForceGpuBenchmark())
                .build();
        settingsList.addView(forceGpuBenchmarkView);

        // Initial state from NetworkTaskManager rather than the helper.
        printNetworkRequestView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_print_network_request)
                .checkedListener(preferenceToggleListener)
                .checked(NetworkTaskManager.isPrintRequestEnabled())
                .build();
        settingsList.addView(printNetworkRequestView);

        eyeContactIntensityView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_live_eye_contact_intensity)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isLiveEyeContactIntensityEnabled())
                .build();
        settingsList.addView(eyeContactIntensityView);

        faceLightingToastView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_face_lighting_debug_toast)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isFaceLightingDebugToastEnabled())
                .build();
        settingsList.addView(faceLightingToastView);

        boundingBoxView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_faceme_bounding_box)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isFaceMeBoundingBox())
                .build();
        settingsList.addView(boundingBoxView);

        disableAnimationView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_disable_animation)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isAnimationDisabled())
                .build();
        settingsList.addView(disableAnimationView);

        badLightingThresholdView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_bad_lighting_threshold)
                .onClick(badLightingThresholdClickListener)
                .value(TestConfigHelper.getInstance().getBadLightingThreshold())
                .build();
        settingsList.addView(badLightingThresholdView);

        backLightView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_bad_lighting_back_light)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isBadLightingBackLight())
                .build();
        settingsList.addView(backLightView);

        tooLightView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_bad_lighting_too_light)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isBadLightingTooLight())
                .build();
        settingsList.addView(tooLightView);

        tooDarkView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_bad_lighting_too_dark)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isBadLightingTooDark())
                .build();
        settingsList.addView(tooDarkView);

        unevenLightingView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_bad_lighting_uneven)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isBadLightingUneven())
                .build();
        settingsList.addView(unevenLightingView);

        engineLoadFailView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_force_show_engine_load_fail_dialog)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isForceShowEngineLoadFailDialog())
                .build();
        settingsList.addView(engineLoadFailView);

        promoteBannerOnResumeView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_change_promote_banner_on_resume)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isChangePromoteBannerOnResume())
                .build();

        settingsList.addView(promoteBannerOnResumeView);

        // Action row rather than a setting: it resets the promote banner time at once and is not
        // read by saveTestConfig.
        settingsList.addView(new PreferenceItemBuilder(this)
                .title(R.string.test_setting_clear_promote_banner_previous_display_time)
                .onClick(promoteBannerResetListener)
                .build());

        hairAndMakeupView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_live_apply_hair_and_makeup)
                .onClick(hairAndMakeupClickListener)
                .value(TestConfigHelper.getInstance().getLiveApplyHairAndMakeup().displayName)
                .build();
        settingsList.addView(hairAndMakeupView);

        forceAiTrackingView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_enable_force_ai_tracking)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isForceAiTracking())
                .build();
        settingsList.addView(forceAiTrackingView);

        promoteNoticeDialogView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_show_promote_notice_dialog)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isShowPromoteNoticeDialog())
                .build();

        settingsList.addView(promoteNoticeDialogView);

        abTestDownloadCaseView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_force_server_ab_test_download_case)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isForceServerAbTestDownloadCase())
                .build();

        settingsList.addView(abTestDownloadCaseView);

        upgradeDialogView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_force_show_upgrade_dialog)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isForceShowUpgradeDialog())
                .build();

        settingsList.addView(upgradeDialogView);

        // Shows the stored launcher A/B value by displayName, matching launcherAbValues.
        newLauncherFragmentView = new PreferenceItemBuilder(this)
                .title(R.string.enable_new_launcher_fragment)
                .onClick(launcherAbClickListener)
                .value(TestConfigHelper.getInstance().getLauncherAbTesting().displayName)
                .build();

        settingsList.addView(newLauncherFragmentView);

        exportPhotoTypeView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_export_large_photo_type)
                .onClick(exportPhotoTypeClickListener)
                .value(TestConfigHelper.getInstance().getExportLargePhotoType())
                .build();
        // Shows the stored export type string as is; exportPhotoTypeClickListener can preselect it
        // only when it is one of its three fixed names.
        settingsList.addView(exportPhotoTypeView);

        smashboxAiSaveDetectImageView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_smashbox_ai_save_detect_image)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isSmashboxAiSaveDetectImage())
                .build();
        settingsList.addView(smashboxAiSaveDetectImageView);

        eyeShapeView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_smashbox_ai_eye_shape)
                .onClick(eyeShapeClickListener)
                .value(TestConfigHelper.getInstance().getSmashboxAiEyeShape().getDisplayName())
                .build();
        settingsList.addView(eyeShapeView);

        flutterInterstitialView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_use_flutter_interstitial)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isUseFlutterInterstitial())
                .build();
        settingsList.addView(flutterInterstitialView);

        purchaseAllNftLooksView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_purchase_all_nft_looks)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isPurchaseAllNftLooks())
                .build();
        settingsList.addView(purchaseAllNftLooksView);

        hideNftEntryView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_hide_nft_entry)
                .onClick(hideNftClickListener)
                .value(TestConfigHelper.getInstance().getHideNftEntry().displayName)
                .build();
        settingsList.addView(hideNftEntryView);

        dumpThreadsView = new PreferenceItemBuilder(this)
                .title(R.string.test_setting_dump_threads)
                .checkedListener(preferenceToggleListener)
                .checked(TestConfigHelper.getInstance().isDumpThreads())
                .build();
        settingsList.addView(dumpThreadsView);

    }

    public static List<ServerEnvResponse.Env> getServerEnvList(ApiResponse response) throws Exception
    {
        // Returns the server's env list wrapped so it cannot be modified; the picker and
        // switchServerEnv only read it.
        return Collections.unmodifiableList(((ServerEnvResponse) response.getResult()).getEnvs());
    }

    public static void onEnvListError(Throwable e) throws Exception
    {
        // Only shows a toast; fetchServerEnvList then swaps in an empty list.
        ToastHelper.showMessage("Unable to retrieve env list from server!");
    }

    // Front camera entries come first (0-3), then rear (4-7); the last entry means "use CameraInfo".
    public final int getCameraConfigIndex(@Nullable TestConfigHelper.CameraConfig config) {
        // A front config at 270 gives 0 + 3 = 3, "Front, 270°"; a rear config at 90 gives 4 + 1 =
        // 5; no config gives the last position, 8.
        return config != null
                ? (config.isFront ? 0 : 4) + config.orientation / 90
                : cameraConfigValues.size() - 1;
    }

    private void onTestConfigDeleted() throws Exception {
        // Rebuilds the rows from the reset helper and refreshes status before the done toast and
        // the relaunch prompt.
        buildSettingsList();
        refreshStatus();

        ToastLogger.builder().centered()
                .text(AppContextProvider.get().getResources().getText(R.string.common_done))
                .show();

        confirmRelaunch();
    }

    private void onTestConfigApplied() throws Exception {
        // Same sequence as after a reset, here after saveTestConfig has stored the edited rows.
        applyButton.setEnabled(false);
        buildSettingsList();
        refreshStatus();

        ToastLogger.builder().centered()
                .text(AppContextProvider.get().getResources().getText(R.string.common_done))
                .show();

        confirmRelaunch();
    }

    /**
     * Writes only the server flag and saves it, then restarts through saveAndRestart; other
     * unsaved rows are not saved.
     */
    public final void setDebugFlag(boolean isTestServer) {
        final TestConfigHelper testConfigHelper = TestConfigHelper.getInstance();
        testConfigHelper.setTestServer(isTestServer);
        testConfigHelper.save();
        saveAndRestart();
    }

    public final void bindButtons() {
        findViewById(R.id.closeTestSettingBtn).setOnClickListener(closeClickListener);
        // Apply starts disabled, so the screen is clean until markChanged or an input dialog
        // enables it.
        applyButton = findViewById(R.id.testSettingApplyBtn);
        applyButton.setOnClickListener(applyClickListener);
        applyButton.setEnabled(false);
        deleteFileButton = findViewById(R.id.deleteFileBtn);
        // Its enabled state is set later by refreshStatus on resume.
        deleteFileButton.setOnClickListener(deleteFileClickListener);
    }

    /**
     * Saves on an IO thread, then rebuilds and offers a relaunch on the main thread; errors are
     * logged and the rows stay as they were.
     */
    public final void reloadTestConfig() {
        addDisposable(prepareTestConfig()
                .observeOn(UiSchedulers.main())
                .subscribe(() -> onTestConfigApplied(), ErrorHandler.DEFAULT));
    }

    public final void confirmDeleteFiles() {
        new AlertDialog.Builder(this)
                .warning()
                .message(R.string.test_setting_delete_file_warning)
                .positiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The reset runs only after the warning is confirmed; Cancel does nothing.
                        clearDataFlow();
                    }
                })
                .negativeButton(R.string.dialog_Cancel, null)
                .show();
    }

    public static boolean isBcServer(ServerEnvResponse.Server s)
    {
        // Exact, case-sensitive match on "bc"; a null type gives false.
        return "bc".equals(s.getType());
    }

    public static boolean matchesEnvName(String name, ServerEnvResponse.Env env)
    {
        // Case-sensitive comparison; an env with a null name never matches.
        return name.equals(env.getName());
    }

    public static String getDbIntegrityName(TestConfigHelper.DBIntegrity input)
    {
        // The same display text that buildSettingsList shows, so dialog lookups by name succeed.
        return input.displayName;
    }

    public static String getHairMakeupName(TestConfigHelper.HairAndMakeup input)
    {
        return input.displayName;
    }

    public static String getOpeningTutorialName(TestConfigHelper.OpeningTutorial input)
    {
        return input.displayName;
    }

    public static String getHideNftName(TestConfigHelper.HideNftEntry input)
    {
        return input.displayName;
    }

    public static void onDeviceYearClassError(Throwable input) throws Exception
    {
        // Only logs the failure; no screen opens.
        Log.e("TestSettingActivity", "get device year class error: ", input);
    }

    /**
     * Dialog for picking the camera library. It maps a list position to a PfCameraFactory ordinal,
     * stores it in the helper and updates the row right away.
     */
    public class CameraLibraryPicker implements View.OnClickListener
    {

        /**
         * Position 1 gives CAMERA_2's ordinal and position 2 CAMERA_VIDEO_SOURCE's; any other
         * position, including -1, falls back to CAMERA_1.
         */
        public final int toCameraLibrary(int selectedIndex) {
            switch (selectedIndex) {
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

        private void selectCameraLibrary(View toggle, DialogInterface dialog, int which)
        {
            // Marks the row changed even though saveTestConfig never reads it; the helper already
            // holds the choice.
            markChanged(toggle);
            String newValue = cameraLibraryValues.get(which);
            cameraLibraryView.setValue(newValue);
            TestConfigHelper.getInstance().setCameraLibrary(toCameraLibrary(which));
            dialog.dismiss();
        }

        @Override
        public void onClick(final View toggle)
        {
            // Preselects the current library by its text, or nothing when the text is not in the
            // list.
            int selectIndex = cameraLibraryValues.indexOf(cameraLibraryView.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this)
                    .singleChoiceItems(cameraLibraryValues, selectIndex, (dialog, which) -> {
                        selectCameraLibrary(toggle, dialog, which);
                    })
                    .layout(R.layout.set_camera_config_dialog)
                    .title(R.string.test_setting_camera_library)
                    .negativeButton(R.string.dialog_Cancel, null)
                    .create()
                    .show();
        }

    }

    /**
     * Dialog for the camera mirror setting: the chosen position is stored directly as the mirror
     * value.
     */
    public class CameraMirrorPicker implements View.OnClickListener
    {

        @Override
        public void onClick(final View toggle)
        {
            int selectIndex = mirrorValues.indexOf(cameraMirrorView.getValue());
            new AlertDialog.Builder(TestSettingActivity.this)
                    .singleChoiceItems(mirrorValues, selectIndex, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            markChanged(toggle);
                            // The list position itself is stored, for example "Flip portrait"
                            // stores 2.
                            TestConfigHelper.getInstance().setCameraMirror(which);
                            cameraMirrorView.setValue(mirrorValues.get(which));
                            dialog.dismiss();
                        }
                    })
                    .title(R.string.test_setting_camera_mirror)
                    .show();
        }
    }

    /**
     * Dialog for the camera config. It decodes a list position into a front or rear camera and an
     * orientation, or clears the config for the last entry; the neutral button clears it too.
     */
    public class CameraConfigPicker implements View.OnClickListener
    {

        @Override
        public void onClick(final View toggle)
        {
            int selectIndex = cameraConfigValues.indexOf(cameraConfigView.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this)
                    .singleChoiceItems(cameraConfigValues, selectIndex, (dialog, which) -> {
                        markChanged(toggle);
                        cameraConfigView.setValue(cameraConfigValues.get(which));
                        // Position 6 gives 6 / 4 = 1, so a rear camera, and 6 % 4 * 90 = 180,
                        // matching "Rear, 180°". The last position, 8, clears the config instead.
                        if (which < cameraConfigValues.size() - 1) {
                            boolean isFront = (which / 4 == 0);
                            TestConfigHelper.getInstance().setCameraConfig(isFront, which % 4 * 90);
                        }
                        else {
                            TestConfigHelper.getInstance().clearCameraConfig();
                        }
                        dialog.dismiss();
                    })
                    .layout(R.layout.set_camera_config_dialog)
                    .title(R.string.test_setting_camera_config)
                    .setNeutralButton(R.string.dialog_Delete, (dialog, which) -> {
                        // Delete clears the config and shows "Use CameraInfo" but does not mark
                        // the row changed or close the list.
                        TestConfigHelper.getInstance().clearCameraConfig();
                        cameraConfigView.setValue(String.valueOf(cameraConfigValues.get(cameraConfigValues.size() - 1)));
                    })
                    .negativeButton(R.string.dialog_Cancel, null)
                    .create()
                    .show();
        }
    }

    /**
     * Dialog for the face detection orientation: positions 0 to 3 store that many quarter turns,
     * and "Auto" stores a negative value.
     */
    public class OrientationPicker implements View.OnClickListener
    {
        @Override
        public void onClick(final View toggle)
        {
            int selectIndex = orientationValues.indexOf(faceOrientationView.getValue());
            new AlertDialog.Builder(TestSettingActivity.this)
                    .singleChoiceItems(orientationValues, selectIndex, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            markChanged(toggle);
                            // The last entry ("Auto") is stored as -1.
                            int orientation = which != 4 ? which * 90 : -1;
                            // The value goes straight to the helper; buildSettingsList later turns
                            // -1 back into "Auto" and 180 into position 2.
                            TestConfigHelper.getInstance().setFaceDetectionOrientation(orientation);
                            faceOrientationView.setValue(orientationValues.get(which));
                            dialog.dismiss();
                        }
                    })
                    .title(R.string.test_setting_face_detection_orientation)
                    .show();
        }
    }

    /**
     * Lists the zoom ratios of the camera selected by CameraUtils.getCameraIndex(0). The list is
     * filled once and cached, so the camera is opened only on the first check.
     */
    public class CameraZoomPicker implements View.OnClickListener
    {
        /**
         * Null until isZoomSupported first runs; after that it is a list, empty when zoom is
         * unavailable.
         */
        public List<String> zoomLevels;

        public boolean isZoomSupported()
        {
            // Later calls reuse the cached list without opening the camera again.
            if (zoomLevels != null) {
                return !zoomLevels.isEmpty();
            }

            zoomLevels = new ArrayList<>();
            int cameraIndex = CameraUtils.findCameraId(0);
            Camera camera = null;
            try {
                camera = Camera.open(cameraIndex);
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.isZoomSupported()) {
                    // Camera.Parameters.getZoomRatios gives ratios times 100, so 100 means no zoom
                    // and 250 means 2.5x; they are listed as whole numbers.
                    for (int level : parameters.getZoomRatios()) {
                        zoomLevels.add(String.format(Locale.US, "%d", level));
                    }
                }
            }
            catch (Exception e) {
                // Any failure to open or query the camera leaves the list empty, which is cached
                // as "not supported" and never retried.
                Log.e("Camera", "getCameraZoomLevel", e);
            }
            finally {
                // The camera is released in every case once it has been opened; a failed release
                // is only logged.
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e) {
                        Log.e(TAG, "isZoomSupported", e);
                    }
                }
            }
            return !zoomLevels.isEmpty();
        }

        @Override
        public void onClick(View view)
        {
            // Relies on the cached list, so tapping does not open the camera again.
            if (!isZoomSupported()) {
                return;
            }
            // -1 preselects nothing, and a choice only closes the dialog; no zoom level is stored.
            new AlertDialog.Builder(TestSettingActivity.this).singleChoiceItems(zoomLevels, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .title(R.string.test_setting_camera_zoom_level)
                    .show();
        }
    }

    /**
     * Adds nothing to PreferenceView.Builder; rows built through it behave exactly like those
     * built with PreferenceView.Builder in the IAP list.
     */
    public static class PreferenceItemBuilder extends PreferenceView.Builder
    {
        public PreferenceItemBuilder(Context context)
        {
            super(context);
        }
    }
}
