/*
 * Runs the start-up screen: it checks free storage and device support, sets up the native and data
 * layers, starts a set of parallel start-up jobs, and then picks the next screen. onCreate leads
 * to initOnCreate, which either navigates at once or goes through checkDataSpaceRunnable and init,
 * whose chain ends in initAfterSupportCheck and startBackgroundTasks. Each job reports to
 * markTaskComplete with one Task value. When TaskTracker has seen every value, the current version
 * is saved as initialised and gotoNextActivity runs on the UI thread. Handles created along the
 * way are collected in disposables and released together in onDestroy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.BcLib;
import com.torletro.beautycircle.model.network.NetworkManager;
import com.torletro.beautycircle.utility.ConsentUtils;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.beautycircle.utility.doserver.Logger;
import com.torletro.clrtc.util.DeviceCapability;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.IdSystemDataHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.android.PackageUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.restart.RestartService;
import com.pf.common.utility.CapacityUnit;
import com.pf.common.utility.Log;

import tracing.Tracer;

import skuconfig.ConsultationSkuConfig;
import skuconfig.SkuPrivileges;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationShareImageUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.BaseVenusPhoto;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.debug.MemoryDumper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuInitializer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CameraCapabilityHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ModifiedDateCacheUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.InterstitialHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.Usage;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.CacheProviders;

import units.CloudBenchmarkUnit;
import app.core.StorageUtils;

import uma.UmaFileCleaner;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import commonutil.ActivityUtils;
import commonutil.IntentUtils;
import commonutil.RegionUtils;
import commonutil.RequestContext;
import commonutil.StringUtils2;

import videoconsultation.VideoConsultationConfig;

import purchase.PurchaseLinkTracker;

import progress.ConsultationProgressDialog;

import app.helpers.FeatureFlags;
import helpers.LiveHairDyeHelper;
import helpers.LocationPermissionHelper;
import helpers.PreferenceCleaner;
import helpers.StoreLauncher;
import app.helpers.ToastLogger;

import analytics.UnsupportedDeviceEvent;

import w.dialogs.AlertDialog;

import appcontext.AppContextProvider;
import checks.Preconditions2;
import consultdialog.ConsultationErrorDialogBuilder;
import deeplink.DynamicLinks;
import futures.AsyncCallback;
import futures.Futures2;
import hairdye.HairDyeCacheHelper;
import permission.PermissionHelper2;
import prefs.MainPreference;
import prefs.NewUserPreference;
import prefs.UpdatablePreference;
import profiling.TimeMarker;
import rxutil.ErrorHandler;
import rxutil.Observers;
import skudb.SkuMetadataLoader;
import uicompat.AnimationCompat;
import uicompat.ConsentHelper;
import version.VersionInfo;

public class SplashActivity extends FragmentActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Set by waitForVenusModule together with venusLoadFailed. Because both fields are static, a
     * later SplashActivity instance in the same process reads this value in onCreate and shows the
     * same message without starting any initialisation.
     */
    @StringRes
    public static int errorMessageRes;
    /**
     * Static, so it outlives this activity within the process. It becomes true once
     * BUILTIN_TEMPLATES_COMPLETE is marked, and createConsultationFlow passes its negation to
     * ConsultationModeUnit.downloadTemplates.
     */
    public static boolean builtinTemplatesReady = false;
    /**
     * Once true, onCreate only resets Globals and shows the error dialog, and onResume returns
     * right after super.onResume. No code in this class sets it back to false.
     */
    public static boolean venusLoadFailed = false;
    public Uri pendingUri;
    /**
     * Set after init is started from checkDataSpaceRunnable or initializeAndMark, and
     * unconditionally at the end of onResume. onResume starts initialisation itself only while
     * this is false and dataSpaceEnough is true.
     */
    public boolean initDone = false;
    public final Handler handler = new Handler();
    public boolean promoteShown = false;
    /**
     * Computed in initOnCreate from IAPHelper.isPurchaseDeepLink. handleDeepLink later receives it
     * and, when it is true, records the incoming URI with PurchaseLinkTracker before handling it.
     */
    public boolean iapPending = false;
    /**
     * Written only by checkDataSpaceRunnable. When initOnCreate navigates straight to
     * gotoNextActivity, this stays false, so onResume does not start init for that instance.
     */
    public boolean dataSpaceEnough = false;
    /**
     * needsUpdatePreferences tests every entry here and UpdatePreferencesTask updates every entry.
     * Adding an updater to this list makes both the check and the update cover it, with no other
     * change.
     */
    public static final List<? extends UpdatablePreference> preferenceUpdaters = ImmutableList.of(MainPreference.getInstance());

    public final PermissionHint permissionHint = new PermissionHint();
    /**
     * Holds every handle passed to addDisposable, from the IAP query, cache init, SKU sync,
     * benchmark and consultation chains. onDestroy disposes the whole container before calling
     * super.onDestroy.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Each value is one start-up job that must report completion before the splash moves on.
     * TaskTracker finishes only when all eleven values are marked, so any new value needs a code
     * path that marks it. Otherwise startNextActivityRunnable never runs from markTaskComplete.
     */
    public enum Task {
        BUILTIN_TEMPLATES_COMPLETE,
        VIEW_ENGINE_COMPLETE,
        CAMERA_INFO_COLLECTED,
        UPDATE_PREFERENCES_COMPLETE,
        CLEAR_PREFERENCES_COMPLETE,
        UPDATE_SKU_DATA_COMPLETE,
        CAMERA_BENCHMARK_INFO_COMPLETE,
        CLEAN_UMA_OLD_FILES_COMPLETE,
        CLEAN_CHANNEL_HISTORY_DATA,
        REQUEST_IAP_PAGE_AB_TESTING,
        SETUP_VIDEO_CONSULTATION,
    }

    /**
     * Created when the activity instance is constructed, but its views are null until initOnCreate
     * calls bindViews. showDots and hideDots dereference container, so neither may run before that
     * call.
     */
    public final UpdatingDotsAnimator updatingAnimator = new UpdatingDotsAnimator(this, handler);

    /**
     * Counts distinct completed tasks in an EnumSet, so marking the same task twice does not bring
     * the splash closer to finishing. done is set by markTaskComplete, not here, and blocks any
     * later marks.
     */
    public static class TaskTracker {
        public final Set<Task> completedTasks;
        public boolean done;

        public TaskTracker() {
            completedTasks = EnumSet.noneOf(Task.class);
        }

        /**
         * Returns true only when the set size equals Task.values().length. With eleven values, the
         * tenth distinct task returns false, the eleventh returns true, and repeating an
         * already-marked task leaves the size and the result unchanged.
         */
        public boolean markComplete(Task task) {
            completedTasks.add(task);
            Log.d(TAG, "complete task:" + task.name() + " , total count:" + completedTasks.size());
            return completedTasks.size() == Task.values().length;
        }
    }

    /**
     * Created in initOnCreate before any background job starts. markTaskComplete dereferences it
     * without a null check, so no task may be marked earlier, for example from a path that skips
     * initOnCreate.
     */
    public TaskTracker taskTracker;

    /**
     * Posted by markTaskComplete once every task is done. It does nothing while
     * BaseFragmentActivity reports a restart or a leave in progress, so navigation does not
     * compete with those flows.
     */
    public final Runnable startNextActivityRunnable = new Runnable() {
        @Override
        public void run() {
            if (BaseFragmentActivity.Support.isRestarting() || BaseFragmentActivity.Support.isLeaving()) {
                return;
            }
            Tracer.Scope tracer = Tracer.begin(TAG, "startNextActivity");
            gotoNextActivity();
            tracer.close();
        }
    };

    /**
     * Runs synchronously from initOnCreate, not through the handler. It proceeds when at least 50
     * MB of data space is free, or when the activity is no longer alive, so the dialog is only
     * raised for a live activity. The consultation or demo case goes through
     * requestLocationPermission, which calls init from its callback. Every other case calls init
     * directly.
     */
    public final Runnable checkDataSpaceRunnable = new Runnable() {
        @Override
        public void run() {
            Tracer.Scope tracer = Tracer.begin(TAG, "SpaceLimitUnit.isDataSpaceEnough");
            dataSpaceEnough = StorageUtils.isDataSpaceEnough(50L, CapacityUnit.MBS);
            tracer.close();

            if (dataSpaceEnough || !ActivityUtils.checker(SplashActivity.this).isAlive()) {
                if (needsPreferenceWorkOrSession()) {
                    requestLocationPermission();
                } else {
                    init();
                    initDone = true;
                }
            } else {
                showNotEnoughSpaceDialog();
            }
        }
    };

    /**
     * The dialog is made non-cancelable after show, so the back key cannot dismiss it. Its OK
     * button finishes the activity, which means initialisation never starts in this branch.
     */
    public final void showNotEnoughSpaceDialog() {
        new AlertDialog.Builder(this)
                .defaultStyle()
                .setMessage(R.string.common_error_not_enough_space)
                .closeButtonVisible(true)
                .setPositiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show()
                .setCancelable(false);
    }

    /**
     * Every transition, including the fade pair used by gotoLauncher, is first mapped through
     * AnimationCompat.resolve. Any substitution AnimationCompat makes therefore applies to all
     * transitions this activity requests.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        enterAnim = AnimationCompat.resolve(enterAnim);
        exitAnim = AnimationCompat.resolve(exitAnim);
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Joins the GUIDs with commas. For example, ["a","b"] yields the message "The sku a,b have
     * been updated", which goes to a debug-only toast and to the log. An empty list only logs that
     * nothing needed updating.
     */
    public static void logUpdatedSkus(List<String> skus) throws Exception {
        if (skus.isEmpty()) {
            Log.d(TAG, "no sku need to update");
            return;
        }
        final String skusString = Joiner.on(",").join(skus);
        final String msg = "The sku " +
                skusString +
                " have been updated";
        ToastLogger.create().debugOnly().shortDuration().message(msg).show();
        Log.d(TAG, msg);
    }

    /**
     * Last step of the updateSkuData chain. It hides the updating dots that showUpdatingIfNotEmpty
     * may have shown, then marks UPDATE_SKU_DATA_COMPLETE.
     */
    private void finishSkuUpdate() throws Exception {
        updatingAnimator.hideDots();
        markTaskComplete(Task.UPDATE_SKU_DATA_COMPLETE);
    }

    /**
     * Both this handler and onVideoConsultationError mark SETUP_VIDEO_CONSULTATION. The splash
     * therefore continues whichever handler setupDeviceCapability's chain invokes.
     */
    private void onVideoConsultationReady() throws Exception {
        markTaskComplete(Task.SETUP_VIDEO_CONSULTATION);
    }

    private void onVideoConsultationError(Throwable throwable) throws Exception {
        markTaskComplete(Task.SETUP_VIDEO_CONSULTATION);
    }

    /**
     * Calls SkuManager only when the list is non-empty, but always returns the GUIDs through
     * Guava's Lists.transform, which is a view backed by needUpdate. An empty input gives an empty
     * result, which makes logUpdatedSkus log the no-update message.
     */
    public static List<String> updateSkus(List<SkuMetadata> needUpdate) throws Exception {
        Log.d(TAG, needUpdate.size() + " skus should be updated");
        if (!needUpdate.isEmpty()) {
            SkuManager.getInstance().updateSkus(needUpdate, RequestContext.get(), NetworkTaskHelper.getNetworkOption());
        }
        return Lists.transform(needUpdate, SkuMetadata::getSkuGuid);
    }

    /**
     * Delegates the decision to SkuManager.isReadyToUpdate with the current request context and
     * network option. It logs the outcome per GUID, which makes the log show why each SKU was or
     * was not included.
     */
    public static boolean isSkuReadyToUpdate(SkuMetadata skuMetadata) throws Exception {
        final boolean readyToUpdate = SkuManager.isReadyToUpdate(skuMetadata, RequestContext.get(), NetworkTaskHelper.getNetworkOption());
        Log.d(TAG, skuMetadata.getSkuGuid() + " is " + (readyToUpdate ? "" : "not ") + "ready to update");
        return readyToUpdate;
    }

    /**
     * Returns its argument unchanged. It sits in the updateSkuData chain so that the dots become
     * visible only when at least one metadata entry was loaded.
     */
    @NonNull
    private Collection<SkuMetadata> showUpdatingIfNotEmpty(Collection<SkuMetadata> metas) throws Exception {
        if (!metas.isEmpty()) {
            updatingAnimator.showDots();
        }
        return metas;
    }

    public static void removeFromList(List<String> list, String item) throws Exception {
        list.remove(item);
    }

    public static void ignoreSkuError(Throwable throwable) throws Exception {
        // no-op.
    }

    /**
     * Every long-lived chain in this activity passes its handle through here, so onDestroy can
     * release them all with one dispose call on disposables.
     */
    public final void addDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Writes the SKU IDs that are still pending back to preferences. updateSkusFromPreferences
     * calls it with the IDs that were not removed by the per-item callback.
     */
    public static void saveSkuList(List<String> list) throws Exception {
        QuickLaunchPreferenceHelper.setPendingSkuIds(list);
    }

    /**
     * Stops at once when checkDeviceSupported returns false; that method has already scheduled the
     * finish. Otherwise it clears a stored location flag that lacks permission, initialises the
     * Stylist model cache and NetworkManager, and then starts every background job.
     */
    public final void initAfterSupportCheck() {
        Tracer.Scope tracer;

        tracer = Tracer.begin(TAG, "isDeviceSupported");
        boolean isDeviceSupported = checkDeviceSupported();
        tracer.close();
        if (!isDeviceSupported) {
            return;
        }

        tracer = Tracer.begin(TAG, "updateLocationSetting");
        updateLocationSetting();
        tracer.close();

        tracer = Tracer.begin(TAG, "Stylist.getInstance().initModelCacheMap()");
        Stylist.getInstance().initModelCacheMap();
        tracer.close();

        tracer = Tracer.begin(TAG, "beautycircle.model.network.NetworkManager.init(");
        NetworkManager.init();
        tracer.close();

        startBackgroundTasks();
    }

    /**
     * Starts all start-up jobs and wires each to a Task value. Some jobs mark their Task
     * synchronously when no work is needed, such as camera info already collected or preferences
     * up to date. The SKU, consultation and channel-history tasks start only from the database
     * success callback, so the splash waits for the database future to succeed.
     */
    public final void startBackgroundTasks() {
        new ViewEngineTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // A stored benchmark result lets the stored CPU FPS drive LiveHairDyeHelper directly.
        // Otherwise the cloud benchmark data is fetched first, and its cpu_fps is used for the
        // same call.
        if (QuickLaunchPreferenceHelper.QuickLaunchPrefs.hasBenchmarkResult()) {
            runCameraBenchmark(QuickLaunchPreferenceHelper.QuickLaunchPrefs.getCpuFps(), () -> markCameraBenchmarkCompleteTask());
        } else {
            Tracer.Scope cloudBenchmarkInitTracer = Tracer.begin(TAG, "CloudBenchmarkUnit.initData");
            ListenableFuture<CloudBenchmarkUnit.Result> cloudBenchmarkInitFuture = CloudBenchmarkUnit.initData();
            cloudBenchmarkInitTracer.close();
            Futures2.addCallback(cloudBenchmarkInitFuture, new AsyncCallback<CloudBenchmarkUnit.Result>() {
                CloudBenchmarkUnit.Result cameraInfo;

                @Override
                public void onSuccess(@Nullable CloudBenchmarkUnit.Result info) {
                    cameraInfo = info;
                }

                // When onSuccess stored no result, including a null one, the benchmark task is
                // marked directly without running the hair dye check. This keeps
                // CAMERA_BENCHMARK_INFO_COMPLETE from being left unmarked.
                @Override
                public void onComplete() {
                    if (cameraInfo != null) {
                        runBenchmarkFor(SplashActivity.this, cameraInfo.benchmark.cpu_fps, () -> onBenchmarkDone());
                    } else {
                        markTaskCompleteFor(SplashActivity.this, Task.CAMERA_BENCHMARK_INFO_COMPLETE);
                    }
                }

                private void onBenchmarkDone() throws Exception {
                    markTaskCompleteFor(SplashActivity.this, Task.CAMERA_BENCHMARK_INFO_COMPLETE);
                }
            });
        }

        // Shows the dots early when the database, preferences, pending panels or SKUs, or
        // templates need work. The database success callback hides them again after it has started
        // the dependent jobs.
        if (needsPreferenceWork()) {
            updatingAnimator.showDots();
        }

        Tracer.Scope databaseTracer = Tracer.begin(TAG, "YMKDatabase.initData");
        ListenableFuture<SQLiteDatabase> readableDatabaseFuture = DatabaseAccess.initData2();
        databaseTracer.close();
        // The callback runs on the main thread. Preference sync, consultation set-up, SKU update
        // and channel-history cleanup all read the database, so they start only after the readable
        // database is ready. The failure branch only logs.
        Futures2.addCallbackOn(readableDatabaseFuture, new AsyncCallback<SQLiteDatabase>() {
            @Override
            public void onSuccess(@Nullable SQLiteDatabase result) {
                syncPreferencesFor(SplashActivity.this);
                startConsultationFor(SplashActivity.this);
                updateSkuDataFor(SplashActivity.this);
                startNetworkTasks(SplashActivity.this);
                getUpdatingAnimator(SplashActivity.this).hideDots();
            }

            @Override
            public void onFailure(Throwable t) {
                DatabaseAccess.logDatabaseFailure();
                Log.w(TAG, "YMKDatabase.initData()", t);
            }
        }, CallingThread.MAIN);

        // Marks SETUP_VIDEO_CONSULTATION through either of its handlers. initDeviceSupport does
        // real work only when video consultation is enabled.
        setupDeviceCapability();

        // Camera info is collected once per install, and only with camera permission. Without
        // permission, the task is marked complete and collection is attempted again on a later
        // launch, because the collected flag stays unset.
        if (!QuickLaunchPreferenceHelper.isCameraInfoCollected() && checkCameraPermission()) {
            new CollectCameraInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            markTaskComplete(Task.CAMERA_INFO_COLLECTED);
        }

        // Each preference job either runs an AsyncTask that marks its Task in onPostExecute, or
        // marks the Task immediately when nothing needs doing.
        if (needsUpdatePreferences()) {
            new UpdatePreferencesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            markTaskComplete(Task.UPDATE_PREFERENCES_COMPLETE);
        }

        if (needsClearPreferences()) {
            new ClearPreferencesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            markTaskComplete(Task.CLEAR_PREFERENCES_COMPLETE);
        }

        // No Task waits for the model copy. A Throwable thrown by copyModels is caught and logged,
        // so a failure here neither blocks navigation nor reaches the executor.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseVenusPhoto.getInstance().copyModels();
                } catch (Throwable e) {
                    Log.e(TAG, "BaseVenusPhoto copy models failed.", e);
                }
            }
        });

        // These three calls start jobs that report CLEAN_UMA_OLD_FILES_COMPLETE and
        // REQUEST_IAP_PAGE_AB_TESTING. scheduleCacheProviders has no Task.
        scheduleCacheProviders();
        runInitialLibraryCheck();
        finishLauncherPrep();
    }

    /**
     * Returns without work when the NETWORK_CACHE feature is off. Otherwise it builds a chain that
     * calls CacheProviders.init and keeps the handle in disposables, so onDestroy releases it.
     */
    public final void scheduleCacheProviders() {
        if (!AppVersionUtil.isFeatureEnabled(AppVersionUtil.NETWORK_CACHE)) {
            return;
        }
        final io.reactivex.disposables.Disposable disposable = xt.a_2.D(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                CacheProviders.init();
            }
        }).R(io.reactivex.schedulers.Schedulers.io()).P(eu.RxHandlers.NO_ACTION, eu.RxHandlers.ignore());
        addDisposable(disposable);
    }

    /**
     * Returns true when the check is skipped, and also for a device that only fails
     * Globals.isUnsupportedDevice: that case sends an event tagged [002] and continues. An
     * unsupported CPU without a force-support flag sends an event tagged [001], schedules finish
     * after three seconds and returns false. initAfterSupportCheck then stops.
     */
    public final boolean checkDeviceSupported() {
        final boolean isShowToolTip;
        String toolTip = null;
        if (!CameraCapabilityHelper.DeviceInfo.skipCheck) {
            if (CameraCapabilityHelper.DeviceInfo.isUnsupportedCpu && !CameraCapabilityHelper.DeviceInfo.isForceSupported) {
                isShowToolTip = true;
                toolTip = getString(R.string.Message_Dialog_Unsupport_Device_001) + " [001]";
            } else if (Globals.isUnsupportedDevice()) {
                isShowToolTip = false;
                toolTip = getString(R.string.Message_Dialog_Unsupport_Device_002) + " [002]";
            } else {
                isShowToolTip = false;
            }
        } else {
            isShowToolTip = false;
        }
        // The analytics event is sent for both the 001 and the 002 case, whenever a message was
        // built, whether or not the start-up continues.
        if (toolTip != null) {
            new UnsupportedDeviceEvent(toolTip, CameraCapabilityHelper.DeviceInfo.isUnsupportedCpu, CameraCapabilityHelper.DeviceInfo.isForceSupported).send();
        }
        if (toolTip != null && isShowToolTip) {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(toolTip);
            final android.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // The runnable is wrapped with an ActivityUtils checker for this activity, and runs 3
            // * 1000 ms after posting. It dismisses the dialog if it is showing and finishes the
            // activity.
            handler.postDelayed(
                    ActivityUtils.wrap(
                            ActivityUtils.checker(this),
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    finish();
                                }
                            }),
                    3 * 1000L);
            return false;
        }
        return true;
    }

    /**
     * Reached only from onCreateWithPermissions, that is, the consent path. The direct path in
     * onCreate goes to initOnCreate without calling Globals.preInit here.
     */
    public final void initDeviceSupportGlobals() {
        Globals.getInstance().preInit();
    }

    public final boolean checkCameraPermission() {
        return PermissionHelper2.hasPermission(this, "android.permission.CAMERA");
    }

    /**
     * Applies the consultation locale before the prompt so its text matches that locale. The same
     * runnable is passed for both of the last two arguments, so initializeAndMark runs whichever
     * one checkPermissions invokes.
     */
    public final void requestLocationPermission() {
        RegionUtils.applyLocale(this, QuickLaunchPreferenceHelper.ConsultationPrefs.getLocale(), false);

        Runnable requestPermissionCallback = () -> {
            initializeAndMark();
        };
        permissionHint.checkPermissions(this, PermissionHint.Type.CONSULTATION_SPLASH_LOCATION, Collections.emptyList(), LocationPermissionHelper.getPermissions(), requestPermissionCallback, requestPermissionCallback);
    }

    /**
     * Does nothing unless video consultation is enabled. The one-to-one logger is installed only
     * when the A/B test enables it, before DoNetworkManager is switched on, DeviceCapability is
     * loaded from the raw device list and BcLib is initialised.
     */
    public static void initDeviceSupport() throws Exception {
        if (VideoConsultationConfig.isEnabled()) {
            if (ABTestController.getOneToOneLog() == ABTestController.OneToOneLog.ENABLE) {
                DoNetworkManager.setLogger(Logger.create(AppContextProvider.getContext(), 0));
            }
            DoNetworkManager.setEnabled(true);
            DeviceCapability.init(AppContextProvider.getContext(), R.raw.devices_list);
            BcLib.init(1);
        }
    }

    /**
     * Channel history is cleaned only while NetworkTaskHelper.hasFlag(65571) returns false.
     * initNetworkManagerAsync marks CLEAN_CHANNEL_HISTORY_DATA afterwards in either case.
     */
    public static void initNetworkTaskManager() {
        if (!NetworkTaskHelper.hasFlag(65571)) {
            NetworkTaskHelper.cleanChannelHistory();
        }
    }

    /**
     * The initialised version is saved only when a splash run completes every Task. Until then,
     * any activity calling this is restarted through RestartService with its own intent, which
     * RestartService.getNextActivity can later return to gotoRestartedActivity.
     */
    public static void restartIfNotInitialized(Activity activity) {
        if (!isInitializedByThisVersion()) {
            RestartService.restart(activity, null, activity.getIntent());
        }
    }

    /**
     * Compares only the major, minor and patch fields of the parsed versions. For example, if the
     * stored version parses to 5.2.1 and the current one to 5.2.3, the patch fields differ and the
     * result is true.
     */
    public static boolean isAppVersionChanged() {
        AppVersionUtil.AppVersion previousVersion = AppVersionUtil.parse(QuickLaunchPreferenceHelper.getLastVersion());
        AppVersionUtil.AppVersion currentVersion = AppVersionUtil.parse(VersionInfo.getVersionName());
        return ((previousVersion.major != currentVersion.major) ||
                (previousVersion.minor != currentVersion.minor) ||
                (previousVersion.patch != currentVersion.patch));
    }

    /**
     * Has a side effect: a changed version is saved as the last version, so a second call in the
     * same run returns false for the version part. Demo builds never open the tutorial. Otherwise
     * it opens when the tutorial was never shown or the version changed.
     */
    public static boolean shouldOpenTutorial() {
        boolean isAppVersionChanged = isAppVersionChanged();
        saveVersionIfChanged(isAppVersionChanged);

        return (!PackageUtils.isDemoBuild() &&
                ((!QuickLaunchPreferenceHelper.isTutorialShown()) || isAppVersionChanged));
    }

    public static void saveVersionIfChanged(boolean isAppVersionChanged) {
        if (isAppVersionChanged) {
            QuickLaunchPreferenceHelper.setLastVersion(VersionInfo.getVersionName());
        }
    }

    /**
     * Returns on the first updater that reports it is not up to date. An empty list would return
     * false, and UPDATE_PREFERENCES_COMPLETE would then be marked at once.
     */
    public static boolean needsUpdatePreferences() {
        for (UpdatablePreference updater : preferenceUpdaters) {
            if (!updater.isUpToDate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while either the preference cleaner or the modified-date cache has not been marked
     * cleared. ClearPreferencesTask clears each part only if it is still pending.
     */
    public static boolean needsClearPreferences() {
        return !PreferenceCleaner.isCleared() ||
                !ModifiedDateCacheUtils.isOldKeysRemoved();
    }

    /**
     * Any one of these conditions is enough to show the updating dots in startBackgroundTasks. The
     * pending panel and SKU lists are emptied by syncPreferences.
     */
    public static boolean needsPreferenceWork() {
        return DatabaseOpenHelper.needsUpgrade() ||
                needsUpdatePreferences() ||
                needsClearPreferences() ||
                (!QuickLaunchPreferenceHelper.getPendingPanelIds().isEmpty()) ||
                (!QuickLaunchPreferenceHelper.getPendingSkuIds().isEmpty()) ||
                TemplateUtils.needsUpdate();
    }

    /**
     * True when consultation mode is enabled or the build is a demo build. In those cases start-up
     * goes through requestLocationPermission before init.
     */
    public final boolean needsPreferenceWorkOrSession() {
        return QuickLaunchPreferenceHelper.ConsultationPrefs.isEnabled() ||
                (!TextUtils.isEmpty("") &&
                        !QuickLaunchPreferenceHelper.ConsultationPrefs.isEnabled()) ||
                PackageUtils.isDemoBuild();
    }

    /**
     * Creating the ViewEngine singleton happens on the thread pool. onPostExecute, which AsyncTask
     * runs on the main thread, then marks VIEW_ENGINE_COMPLETE.
     */
    public final class ViewEngineTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            Tracer.Scope tracer = Tracer.begin(TAG, " - ViewEngine.getInstance");
            ViewEngine.getInstance();
            tracer.close();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            markTaskCompleteFor(SplashActivity.this, Task.VIEW_ENGINE_COMPLETE);
        }
    }

    public final class UpdatePreferencesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            Tracer.Scope tracer = Tracer.begin(TAG, "UpdatePreferencesTask");
            // The static accessor returns a raw List, so it is cast back to UpdatablePreference.
            // Each update runs in list order on the worker thread.
            for (UpdatablePreference updater : (List<UpdatablePreference>) getPreferenceUpdaters()) {
                updater.update();
            }
            tracer.close();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            markTaskCompleteFor(SplashActivity.this, Task.UPDATE_PREFERENCES_COMPLETE);
        }
    }

    /**
     * Both clear steps check their own cleared flag first and mark themselves afterwards. Running
     * the task again when only one part is pending touches only that part.
     */
    public final class ClearPreferencesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            Tracer.Scope tracer = Tracer.begin(TAG, "ClearPreferencesTask");
            clearPreferenceCache();
            clearModifiedCache();
            tracer.close();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            markTaskCompleteFor(SplashActivity.this, Task.CLEAR_PREFERENCES_COMPLETE);
        }

        /**
         * The cleared flag is written after the keys are wiped. A crash in between leaves the flag
         * unset, and the wipe is repeated on the next launch.
         */
        public final void clearPreferenceCache() {
            if (!PreferenceCleaner.isCleared()) {
                PreferenceCleaner.Keys.clearAll();
                PreferenceCleaner.markCleared();
            }
        }

        public final void clearModifiedCache() {
            if (!ModifiedDateCacheUtils.isOldKeysRemoved()) {
                ModifiedDateCacheUtils.CacheKeys.clearAllCaches();
                ModifiedDateCacheUtils.markOldKeysRemoved();
            }
        }
    }

    /**
     * When FeatureFlags is enabled, it initialises the primary then the secondary flag set before
     * apply, so apply sees both. prepareDataCompletable wraps this call.
     */
    public static void initKernelLibraries() throws Exception {
        if (FeatureFlags.isEnabled()) {
            FeatureFlags.Primary.init();
            FeatureFlags.Secondary.init();
            FeatureFlags.apply();
        }
    }

    /**
     * Callback for the location permission prompt. It starts init, clears the consultation
     * launch-pending flag and sets initDone, so the following onResume does not start init a
     * second time.
     */
    private void initializeAndMark() {
        init();
        ConsultationModeUnit.setLaunchPending(false);
        initDone = true;
    }

    /**
     * super.onCreate is called on both branches. A venus load failure from an earlier activity
     * resets Globals and shows the stored error message, with no initialisation. Otherwise
     * start-up waits for consent on Play Store builds that need it.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (venusLoadFailed) {
            super.onCreate(savedInstanceState);
            Globals.reset();
            showErrorDialog(this, errorMessageRes);
            return;
        } else {
            super.onCreate(savedInstanceState);
        }

        // The same permissionGrantedCallback is used both inside the consent callback and as the
        // second argument. onCreateWithPermissions runs from whichever path ConsentHelper takes.
        if (PackageUtils.isPlayStoreBuild() && PackageUtils.needsConsent()) {
            final Runnable permissionGrantedCallback = () -> {
                onCreateWithPermissions(savedInstanceState);
            };
            ConsentHelper.requestConsent(this, ConsentUtils.createCallback(this, permissionGrantedCallback), permissionGrantedCallback::run);
        } else {
            initOnCreate(savedInstanceState);
        }
    }

    private void onCreateWithPermissions(Bundle savedInstanceState) {
        initDeviceSupportGlobals();

        initOnCreate(savedInstanceState);
    }

    /**
     * IAPUtils is marked uninitialised before initIapUtils runs. A stored pending IAP value raises
     * the pending-purchase and show-purchase-page flags only if no purchase is already pending. A
     * purchase deep link then clears the pending purchase and is tracked through iapPending.
     */
    public final void initOnCreate(@Nullable final Bundle savedInstanceState) {
        Tracer.Scope tracer = Tracer.begin(TAG, "onCreate");
        IAPUtils.setInitialized(false);

        TimeMarker.mark("iapUtilsInitialize");
        initIapUtils();

        if (StringUtils2.hasText(QuickLaunchPreferenceHelper.getPendingIapValue())) {
            if (!IAPHelper.hasPendingPurchase()) {
                IAPHelper.setPendingPurchase(true);
                IAPHelper.setShowPurchasePage(true);
            }
        }

        iapPending = IAPHelper.isPurchaseDeepLink();
        if (iapPending) {
            IAPHelper.setPendingPurchase(false);
        }

        final Intent intent = getIntent();

        // A link delivered by DynamicLinks is handled at once through handleDeepLinkUri.
        // pendingUri is not assigned in this class.
        DynamicLinks.handle(intent, (uri) -> {
            handleDeepLinkUri(uri);
        });

        // A non-null restart info on the intent means RestartService relaunched the app. Globals
        // is reset and the data-space path below is forced.
        boolean isRestartBySetRegion = RestartService.getRestartInfo(intent) != null;
        if (isRestartBySetRegion) {
            Globals.reset();
        }

        // setContentView must come before bindViews, because bindViews looks up the updating views
        // in this layout. taskTracker is created right after, before any job can mark a task.
        setContentView(R.layout.splash);

        updatingAnimator.bindViews(savedInstanceState);

        taskTracker = new TaskTracker();

        // The force-launcher extra clears the pending URL and sets the view name to "launcher".
        // With that name, and no restart, the final branch below calls gotoNextActivity without
        // running init.
        String forceLauncher = getResources().getString(R.string.extra_key_force_launcher);

        if (intent.getBooleanExtra(forceLauncher, false)) {
            BaseActivity.setPendingUrl("");
            Globals.getInstance().setViewName("launcher");
        }

        boolean leaveModeMode = intent.getBooleanExtra("LEAVE_SPECIAL_MODE", false);

        InterstitialHelper.loadInterstitial(Usage.PRELOAD_INTERSTITIAL_SPLASH);

        final String viewName = Globals.getInstance().getViewName();

        // Three routes. Leaving special mode runs only the kernel-library part through
        // prepareDataCompletable and then navigates. A restart, a task-root launch with no view
        // name, "libraryView", or an edit launch goes through the space check and full init.
        // Anything else navigates at once.
        if (leaveModeMode) {
            prepareDataCompletable()
                    .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .b(Observers.fromAction(this::gotoNextActivity));
        } else if (isRestartBySetRegion ||
                (viewName == null && isTaskRoot()) ||
                "libraryView".equals(viewName) ||
                isEditViewLaunch()) {
            checkDataSpaceRunnable.run();
        } else {
            gotoNextActivity();
        }

        tracer.close();

        AnimationCompat.apply(this);
    }

    /**
     * Runs only on Play Store builds whose store is not China, and only when IAP info is missing
     * or purchase history was never queried. The IAPUtils instance is given to the chain through
     * iapUtils::release, and the handle is kept in disposables.
     */
    public final void initIapUtils() {
        if (PackageUtils.isPlayStoreBuild() && !StoreProvider.CURRENT.isChina()) {
            boolean needJoinAbTesting = !IAPInfo.getInstance().hasInfo() || !IAPHelper.hasQueriedHistory();
            if (needJoinAbTesting) {
                final IAPUtils iapUtils = new IAPUtils();
                final io.reactivex.disposables.Disposable disposable = iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync(true)
                        .r(iapUtils::release)
                        .P(
                                () -> logIapSuccess(),
                                (throwable) -> logIapError(throwable)
                        );
                addDisposable(disposable);
            }
        }
    }

    public static void logIapSuccess() throws Exception {
        Log.d(TAG, "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync success.");
    }

    public static void logIapError(Throwable throwable) throws Exception {
        Log.e(TAG, "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync failed", throwable);
    }

    /**
     * Skips a dead activity. The dialog has no buttons and is made non-cancelable, so the user
     * cannot dismiss it from this screen.
     */
    public static void showErrorDialog(Activity activity, @StringRes int messageRes) {
        if (!ActivityUtils.checker(activity).isAlive()) {
            return;
        }
        final String message = Globals.getInstance().getString(messageRes);
        new AlertDialog.Builder(activity)
                .defaultStyle()
                .setMessage(message)
                .show().setCancelable(false);
    }

    /**
     * Blocks the calling main thread until VenusHelper reports the module loaded. Any Throwable
     * sets the static failure state, which every later SplashActivity.onCreate in the process uses
     * to show the reinstall message.
     */
    @MainThread
    public static boolean waitForVenusModule(Activity activity) {
        try {
            VenusHelper.getInstance().waitForModuleLoaded();
        } catch (Throwable tr) {
            Log.e(TAG, "waitForVenusModuleLoaded", tr);
            venusLoadFailed = true;
            errorMessageRes = R.string.common_error_reinstall_app;
            showErrorDialog(activity, R.string.common_error_reinstall_app);
            return false;
        }
        return true;
    }

    private void markChannelHistoryClean() throws Exception {
        markTaskComplete(Task.CLEAN_CHANNEL_HISTORY_DATA);
    }

    /**
     * The cleaned flag is saved only on this path. cleanUmaFilesError marks the same Task without
     * saving it, so shouldInitLibrary asks for the cleanup again on the next launch.
     */
    private void cleanUmaFiles() throws Exception {
        QuickLaunchPreferenceHelper.setUmaOldFilesCleaned(true);
        markTaskComplete(Task.CLEAN_UMA_OLD_FILES_COMPLETE);
    }

    private void cleanUmaFilesError(Throwable throwable) throws Exception {
        markTaskComplete(Task.CLEAN_UMA_OLD_FILES_COMPLETE);
    }

    /**
     * Tries the destinations in a fixed order and stops at the first that handles the launch: deep
     * link, restarted activity, non-root finish with a view name, any non-root finish, then the
     * launcher. gotoLauncher is reached only when this activity is the task root.
     */
    public void gotoNextActivity() {
        Tracer.begin(TAG, "check and go to aborting activity");
        if (handleDeepLink(pendingUri, iapPending)) {
            TimeMarker.mark("isHandleDynamicLink");
            return;
        }

        Tracer.Scope tracer = Tracer.begin(TAG, "gotoRestartedActivity");
        boolean ret = gotoRestartedActivity();
        tracer.close();
        if (ret) {
            return;
        }

        tracer = Tracer.begin(TAG, "gotoBCActivity");
        ret = gotoBeautyCircleActivity();
        tracer.close();
        if (ret) {
            return;
        }

        tracer = Tracer.begin(TAG, "gotoPausedActivity");
        ret = finishIfNotTaskRoot();
        tracer.close();
        if (ret) {
            return;
        }

        tracer = Tracer.begin(TAG, "gotoTutorialOrPromoteOrLauncherActivity");
        gotoLauncher();
        tracer.close();
    }


    /**
     * Returns false for a null URI and when handling throws. After a throw,
     * ActionUrlHelper.handleError has already been told and gotoNextActivity goes on to the next
     * step. A purchase link is recorded and flushed before the action URL is handled.
     */
    public final boolean handleDeepLink(Uri uri, boolean isPurchaseDeepLink) {
        if (uri != null) {
            try {
                if (isPurchaseDeepLink) {
                    PurchaseLinkTracker.setLink(uri.toString(), true);
                    PurchaseLinkTracker.flush();
                }

                ActionUrlHelper.handleActionUrl(uri.toString(), this, getIntent(), true);
            } catch (Throwable tr) {
                ActionUrlHelper.handleError(this, tr, null);
                return false;
            }

            return true;
        }

        return false;
    }

    private void handleDeepLinkUri(Uri uri) {
        handleDeepLink(uri, iapPending);
    }

    /**
     * Only an intent whose package check names this app's package is started. It receives the
     * restart reason from the current intent, and the activity finishes even when starting it
     * threw and gotoLauncher ran instead.
     */
    public final boolean gotoRestartedActivity() {
        Tracer.Scope tracer = Tracer.begin(TAG, " - gotoRestartedActivity - RestartService.getNextActivity");
        Intent intent = getIntent();
        Intent nextActivity = RestartService.getNextActivity(intent);
        tracer.close();

        if (nextActivity != null) {
            Log.d(TAG, "Next activity: " + nextActivity);
            final String myPackageName = "dranonix.virtual.face.makeover.selfiemakeup.beautycamera";
            if (IntentUtils.isFromPackage(nextActivity, myPackageName, myPackageName)) {
                nextActivity.putExtra("RestartService.reason", RestartService.getReason(intent));
                try {
                    startActivity(nextActivity);
                } catch (final RuntimeException e) {
                    Log.d(TAG, "gotoRestartedActivity has exception: " + e.getMessage() + " goto launcher instead.");
                    gotoLauncher();
                }
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes when the activity is not the task root and a view name is set, with either a
     * pending URL or an empty name. For example, viewName "" on a non-root task finishes here,
     * while "launcher" with no pending URL falls through.
     */
    public final boolean gotoBeautyCircleActivity() {
        String viewName = Globals.getInstance().getViewName();
        if (viewName != null &&
                (!TextUtils.isEmpty(BaseActivity.getPendingUrl()) ||
                        viewName.isEmpty()) && !isTaskRoot()) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Any launch that is still not the task root finishes here without opening another activity.
     * This leaves the existing task's activities in front.
     */
    public final boolean finishIfNotTaskRoot() {
        if (!isTaskRoot()) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Picks one of four targets. A test-config tutorial override wins. Next comes the normal
     * tutorial, unless MemoryDumper is enabled or consultation mode is on. Then comes the promote
     * page, unless the user is churned or expired. Otherwise the launcher opens.
     * shouldOpenTutorial is evaluated only when MemoryDumper is disabled, so its version save
     * happens only then.
     */
    public final void gotoLauncher() {
        boolean skipPromoteForChurnUser = IAPHelper.isChurnUser() || IAPHelper.isExpiredUser();
        final Intent intent;
        if (TestConfigHelper.getInstance().getOpeningTutorial() != TestConfigHelper.OpeningTutorial.DEFAULT) {
            intent = createOpeningTutorialIntent();
        } else if (!MemoryDumper.INSTANCE.isEnabled() && shouldOpenTutorial()
                && !QuickLaunchPreferenceHelper.ConsultationPrefs.isEnabled()) {
            intent = createOpeningTutorialIntent();
        } else if (BannerUtils.shouldShowPromote() && !skipPromoteForChurnUser) {
            intent = new Intent(Globals.getInstance().getApplicationContext(), PromoteSubscribeActivity.class);
            promoteShown = true;
        } else {
            intent = new Intent(getApplicationContext(), LauncherActivity.class);
        }

        intent.putExtra("is_from_splash", true);
        intent.putExtra("skip_promote_subscription_for_churn_user", skipPromoteForChurnUser);

        // promoteShown is set only by the promote branch above, and only that branch opens through
        // InterstitialHelper. Every branch applies the fade transition and then finishes the
        // splash.
        if (promoteShown) {
            InterstitialHelper.handleIntent(this, intent, Usage.SHOW_INTERSTITIAL_PAGE);
        } else {
            startActivity(intent);
        }

        overridePendingTransition(R.anim.fade_in_faster, R.anim.fade_out_faster);

        finish();
    }

    /**
     * The new-user flag is read and then cleared, so a second tutorial intent in the same run
     * would not ask to skip the subscription promote. Upgraded installs never get the skip.
     */
    public final Intent createOpeningTutorialIntent() {
        final Intent intent = new Intent(getApplicationContext(), OpeningTutorialActivity.class);
        intent.putExtra("skip_promote_subscription_for_new_user", !AppVersionUtil.isUpgraded() && NewUserPreference.isNewUser());
        NewUserPreference.setNewUser(false);
        return intent;
    }

    /**
     * True only for the editView and editViewForIntent view names, and only when this instance is
     * a SplashActivityForResult.
     */
    public final boolean isEditViewLaunch() {
        String viewName = Globals.getInstance().getViewName();
        return ("editView".equals(viewName) || "editViewForIntent".equals(viewName)) && this instanceof SplashActivityForResult;
    }

    /**
     * Called from the database success callback. Each half reads its pending list from preferences
     * and writes back whatever its last callback is given.
     */
    public final void syncPreferences() {
        updatePanelsFromPreferences();
        updateSkusFromPreferences();
    }

    /**
     * remaining starts as a copy of the pending panel IDs. Each ID that reaches the first callback
     * is removed from it, and the last callback saves remaining as the new pending list. For
     * example, pending [a, b] with both handled saves an empty list.
     */
    public final void updatePanelsFromPreferences() {
        List<String> panelIds = QuickLaunchPreferenceHelper.getPendingPanelIds();
        List remaining = new ArrayList<>();
        remaining.addAll(panelIds);
        addDisposable(io.reactivex.Observable.fromIterable(panelIds).map(new io.reactivex.functions.Function<String, String>() {
            @Override
            public String apply(String panelId) throws Exception {
                PanelDataCenter.updatePanels(Collections.singletonList(panelId));
                return panelId;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String panelId) throws Exception {
                remaining.remove(panelId);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }, new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                QuickLaunchPreferenceHelper.setPendingPanelIds(remaining);
            }
        }));
    }

    /**
     * Works like updatePanelsFromPreferences: copy keeps the pending IDs, registerSku runs per ID,
     * removeFromList drops each ID that comes through, and saveSkuList stores what is left.
     */
    public final void updateSkusFromPreferences() {
        final List<String> updateSkuList = QuickLaunchPreferenceHelper.getPendingSkuIds();
        final List<String> copy = new ArrayList<String>();
        copy.addAll(updateSkuList);

        final io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.fromIterable(updateSkuList)
                .map((sku) -> registerSku(sku))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        (sku) -> removeFromList(copy, sku),
                        (throwable) -> ignoreSkuError(throwable),
                        () -> saveSkuList(copy)
                );

        addDisposable(disposable);
    }

    /**
     * Looks up the cached metadata for the SKU by its type, then grants it one privilege per name
     * listed in SkuSyncUtils' privileges. It returns the ID unchanged so later steps can remove it
     * from the pending list.
     */
    public static String registerSku(String sku) throws Exception {
        SkuPrivileges privileges = SkuSyncUtils.getPrivileges();

        SkuMetadata meta = SkuManager.getMetadataCache().getMetadata(sku, SkuUnit.getSkuType(sku));
        for (String packageName : privileges.getNames()) {
            SkuManager.getInstance().addPrivilege(meta, packageName);
        }
        return sku;
    }

    public static Collection<SkuMetadata> loadSkuMetadata() throws Exception {
        return SkuMetadataLoader.load(DatabaseAccess.getReadableDatabase2(), RequestContext.get());
    }

    public static void onLiveHairDyeFlagCompleted() throws Exception {
        Log.d(TAG, "initSupportedLiveHairDyeFlag completed.");
    }

    public static void onLiveHairDyeFlagError(Throwable throwable) throws Exception {
        Log.e(TAG, "initSupportedLiveHairDyeFlag error: ", throwable);
    }

    /**
     * The saved value is written only by saveInitializedVersion when every Task has completed. A
     * fresh install or a new version name therefore counts as not initialised until one full
     * splash run finishes.
     */
    public static boolean isInitializedByThisVersion() {
        return VersionInfo.getVersionName().equals(QuickLaunchPreferenceHelper.getInitializedVersion());
    }

    /** Whether a splash screen is the screen in front (the editor asks for no permission meanwhile). */
    public static boolean isShowing() {
        return Globals.getInstance().getCurrentActivity() instanceof SplashActivity;
    }

    /** Whether the splash screen is running, i.e. in front. */
    public static boolean isRunning() {
        return isShowing();
    }

    /**
     * Returns true when this version has not completed a splash run, or when BaseFragmentActivity
     * reports an abort for leaving special mode.
     */
    public static boolean shouldSuspendInit() {
        boolean hasInitializedByThisVersion = isInitializedByThisVersion();
        boolean abortForLeavingSpecialMode = BaseFragmentActivity.Support.isAbortForLeavingSpecialMode();
        Log.d(TAG, "suspendInitialization hasInitializedByThisVersion=" + hasInitializedByThisVersion + ", abortForLeavingSpecialMode=" + abortForLeavingSpecialMode);
        return !hasInitializedByThisVersion ||
                abortForLeavingSpecialMode;
    }

    /**
     * Only turns the stored location flag off, when permission has been revoked. It never turns it
     * on.
     */
    public static void updateLocationSetting() {
        final boolean isGrant = LocationPermissionHelper.isGranted();
        if (!isGrant && QuickLaunchPreferenceHelper.isLocationEnabled()) {
            QuickLaunchPreferenceHelper.setLocationEnabled(false);
        }
    }

    /**
     * The test config can force the failure path, and native link or class-loading errors from
     * Globals.initFully also set it. The reinstall dialog is posted to the main thread, and the
     * cache clearing below still runs.
     */
    private void initGlobalsAndClearCaches() {
        Tracer.Scope tracer = Tracer.begin(TAG, "Globals.initFully");
        boolean fail = TestConfigHelper.getInstance().isForceInitFail();
        try {
            Globals.initFully();
        } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
            Log.e(TAG, "Globals.initFully fail", e);
            fail = true;
        }
        if (fail) {
            AppContextProvider.runOnMainThread(() -> {
                showLeaveDialog();
            });
        }
        tracer.close();

        // Clearing the stored benchmark flag here makes startBackgroundTasks take the cloud
        // benchmark path in this same run.
        if (TestConfigHelper.getInstance().isClearBenchmark()) {
            QuickLaunchPreferenceHelper.QuickLaunchPrefs.setHasBenchmarkResult(false);
        }

        tracer = Tracer.begin(TAG, "StatusManager.removeSessionCacheFile");
        StatusManager.removeSessionCacheFile();
        tracer.close();

        tracer = Tracer.begin(TAG, "BeautifierEditCenter.getInstance().clearCacheFiles");
        BeautifierEditCenter.getInstance().clearCacheFiles();
        tracer.close();

        tracer = Tracer.begin(TAG, "Stylist.getInstance().clearGlobalCacheFiles");
        Stylist.getInstance().clearGlobalCacheFiles();
        tracer.close();

        tracer = Tracer.begin(TAG, "Stylist.clearWigThumbCacheFile");
        Stylist.clearWigThumbCacheFile();
        tracer.close();

        tracer = Tracer.begin(TAG, "HairDyeCacheHelper.clearAllCacheFile");
        HairDyeCacheHelper.clearAllCacheFile();
        tracer.close();
    }

    /**
     * Both of its handlers mark SETUP_VIDEO_CONSULTATION. The handle is kept in disposables.
     */
    public final void setupDeviceCapability() {
        final io.reactivex.disposables.Disposable disposable = prepareDeviceCompletable()
                .R(io.reactivex.schedulers.Schedulers.io())
                .P(
                        () -> onVideoConsultationReady(),
                        (throwable) -> onVideoConsultationError(throwable)
                );
        addDisposable(disposable);
    }

    /**
     * Shown only for a valid activity. Both buttons end the activity and then kill the process. OK
     * first opens the store page for this package.
     */
    public static void showReinstallDialog(final Activity activity) {
        if (ActivityUtils.isValid(activity)) {
            new AlertDialog.Builder(activity)
                    .defaultStyle()
                    .setNegativeButton(R.string.confirm_leave, (dialog, which) -> finishAndKill(activity, dialog, which))
                    .setPositiveButton(R.string.dialog_Ok, (dialog, which) -> redownloadAndExit(activity, dialog, which))
                    .setMessage(R.string.common_load_kernel_fail_ask_reinstall)
                    .show();
        }
    }

    public static void finishAndKill(Activity activity, DialogInterface dialog, int which) {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void redownloadAndExit(Activity activity, DialogInterface dialog, int which) {
        StoreLauncher.openStore(activity, PackageUtils.getPackageName(), "ymk", "redownload");
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void showLeaveDialog() {
        showReinstallDialog(SplashActivity.this);
    }

    /**
     * Called from markTaskComplete when every Task has completed. isInitializedByThisVersion and
     * restartIfNotInitialized depend on this write.
     */
    public static void saveInitializedVersion() {
        QuickLaunchPreferenceHelper.setInitializedVersion(VersionInfo.getVersionName());
    }

    private void markCameraBenchmarkCompleteTask() throws Exception {
        markTaskComplete(Task.CAMERA_BENCHMARK_INFO_COMPLETE);
    }

    /**
     * Both callers pass an action that marks CAMERA_BENCHMARK_INFO_COMPLETE, attached to the chain
     * through r. The two handlers given last only log.
     */
    public final void runCameraBenchmark(float cpuFps, io.reactivex.functions.Action onCompleted) {
        final io.reactivex.disposables.Disposable disposable = LiveHairDyeHelper.initSupportedLiveHairDyeFlag(cpuFps)
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .r(onCompleted)
                .P(
                        () -> onLiveHairDyeFlagCompleted(),
                        (throwable) -> onLiveHairDyeFlagError(throwable)
                );
        addDisposable(disposable);
    }

    /**
     * The chain runs initGlobalsAndClearCaches, then the kernel-library step from
     * prepareDataCompletable. The first handler is initAfterSupportCheck, and ErrorHandler.LOG is
     * the second.
     */
    public final void init() {
        addDisposable(
                createInitCompletable()
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .P(
                                () -> initAfterSupportCheck(),
                                ErrorHandler.LOG
                        ));
    }

    public final xt.a_2 createInitCompletable() {
        return xt.a_2.D(() -> initGlobalsAndClearCaches())
                .R(io.reactivex.schedulers.Schedulers.io())
                .e(prepareDataCompletable());
    }

    /**
     * Static so initOnCreate can run only this step when leaving special mode, without the Globals
     * set-up and cache clearing that createInitCompletable adds.
     */
    public static xt.a_2 prepareDataCompletable() {
        return xt.a_2.z(() -> initKernelLibraries())
                .R(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Runs initNetworkTaskManager and then markChannelHistoryClean. Its result is passed to
     * Observers.empty, not to addDisposable.
     */
    public final void initNetworkManagerAsync() {
        xt.a_2.D(() -> initNetworkTaskManager())
                .R(io.reactivex.schedulers.Schedulers.io())
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .x(() -> markChannelHistoryClean())
                .b(Observers.empty());
    }

    @WorkerThread
    public static xt.a_2 prepareDeviceCompletable() {
        return xt.a_2.z(() -> initDeviceSupport())
                .j();
    }

    /**
     * Consultation mode skips the SKU check and marks the Task at once. Otherwise the chain loads
     * metadata through loadSkuMetadata and passes it through showUpdatingIfNotEmpty. It then
     * applies isSkuReadyToUpdate per entry, hands the list to updateSkus, and ends with
     * finishSkuUpdate and logUpdatedSkus.
     */
    public final void updateSkuData() {
        if (QuickLaunchPreferenceHelper.ConsultationPrefs.isEnabled()) {
            markTaskComplete(Task.UPDATE_SKU_DATA_COMPLETE);
            return;
        }
        addDisposable(
                io.reactivex.Observable.fromCallable(() -> loadSkuMetadata())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .map((metas) -> showUpdatingIfNotEmpty(metas))

                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .concatMap(io.reactivex.Observable::fromIterable)

                        .filter((meta) -> isSkuReadyToUpdate(meta))
                        .toList()
                        .map((needUpdate) -> updateSkus(needUpdate))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doAfterTerminate(() -> finishSkuUpdate())
                        .subscribe(
                                (skus) -> logUpdatedSkus(skus),
                                ErrorHandler.LOG
                        ));
    }

    /**
     * The consultation SKU config must be set on SkuManager before downloadSkus runs, because it
     * carries the brand ID for this consultation.
     */
    @NonNull
    private xt.e_2 setupConsultationSku() throws Exception {
        SkuManager.getInstance().setConsultationConfig(new ConsultationSkuConfig(ConsultationModeUnit.getBrandId()));
        return ConsultationModeUnit.downloadSkus(this);
    }

    /**
     * With extra data, the template download and the extra-data download are both given to
     * xt.a_2.I. Without it, only the templates are downloaded. Both pass whether built-in
     * templates are still missing.
     */
    @NonNull
    public final xt.e_2 createConsultationFlow(ConsultationProgressDialog dialog) {
        if (ConsultationModeUnit.hasExtraData()) {
            ImmutableList<xt.e_2> completables = ImmutableList.of(
                    ConsultationModeUnit.downloadTemplates(this, dialog, !builtinTemplatesReady),
                    ConsultationModeUnit.downloadExtraData()
            );

            return xt.a_2.I(completables);
        } else {
            return ConsultationModeUnit.downloadTemplates(this, dialog, !builtinTemplatesReady);
        }
    }

    /**
     * Dismisses the progress dialog in the consultation chain and records a zero-length trace
     * scope, opened and closed at once.
     */
    public static void dismissAndEndTrace(ConsultationProgressDialog dialog) throws Exception {
        dialog.dismiss();
        Tracer.begin(TAG, "setupInputSkuIdAfterDbInitialized").close();
    }

    /**
     * BUILTIN_TEMPLATES_COMPLETE is marked before builtinTemplatesReady is set. If this is the
     * last Task, navigation is posted before the flag changes.
     */
    private void onConsultationDownloaded() throws Exception {
        ConsultationModeUnit.log("Test_Log", "enter consultation and download finished, start set splash flag");
        markTaskComplete(Task.BUILTIN_TEMPLATES_COMPLETE);
        builtinTemplatesReady = true;
        ConsultationModeUnit.log("Test_Log", "enter consultation and download finished, complete set splash flag");
    }

    private void setupConsultationLocale() {
        ConsultationModeUnit.log("Test_Log", "finish enter consultation mode, set locale before download");
        final String locale = ConsultationModeUnit.getConsultationLocale();
        RegionUtils.applyLocale(this, locale, false);
        ConsultationModeUnit.log("Test_Log", "finish enter consultation mode, finish set locale before download");
    }

    /**
     * Used as the exit action of the consultation error dialog. It resets Globals, finishes the
     * activity and kills the process.
     */
    private void exitOnDeny(DialogInterface dialog, int which) {
        Globals.reset();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Dismisses the old progress dialog and calls startInitConsultation again, which builds a new
     * progress dialog, error dialog and chain.
     */
    private void retryConsultation(ConsultationProgressDialog progressDialog, DialogInterface dialog, int which) {
        progressDialog.dismiss();
        startInitConsultation();
    }

    public static xt.e_2 syncConsultationSettings() throws Exception {
        return ConsultationModeUnit.syncSettings();
    }

    @NonNull
    private xt.e_2 createConsultationInit(ConsultationProgressDialog dialog) throws Exception {
        return createConsultationCompletable(dialog);
    }

    /**
     * Builds steps only when consultation mode is enabled and not yet initialised: locale, SKU
     * initializer, an ID-system query for the brand's SKU IDs, template flow, customer logos and
     * resources, in that order. Otherwise it returns xt.a_2.k().
     */
    @NonNull
    public final xt.a_2 createConsultationCompletable(ConsultationProgressDialog dialog) {
        ConsultationModeUnit.log("Test_Log", "initConsultation begin create consultation completable");

        if (QuickLaunchPreferenceHelper.ConsultationPrefs.isEnabled() && !ConsultationModeUnit.isInitialized()) {
            try {
                return xt.a_2.D(
                                () -> setupConsultationLocale()
                        )
                        .e(SkuInitializer.create())
                        .e(IdSystemDataHelper.query(ConsultationModeUnit.getBrandSetting().getSkuIds(), NetworkTaskManager.TaskPriority.NORMAL)
                                .ignoreElement().to(xt.a_2::new))
                        .e(createConsultationFlow(dialog))
                        .e(ConsultationModeUnit.downloadCustomerLogos())
                        .e(ConsultationModeUnit.prepareResources());
            } catch (Throwable tr) {
                // A Throwable raised while building the chain, for example from getBrandSetting,
                // is logged and passed to xt.a_2.y. It is not thrown out of this method.
                ConsultationModeUnit.logError("Test_Log", "create init consultation completable failed", tr);
                return xt.a_2.y(tr);
            }
        }
        ConsultationModeUnit.log("Test_Log", "consultation not enable, just complete init consultation flow");
        return xt.a_2.k();
    }

    /**
     * Logs the failure but does not show the error dialog while BaseFragmentActivity reports the
     * app is leaving.
     */
    public static void onConsultationDownloadError(AlertDialog dialog, Throwable tr) throws Exception {
        ConsultationModeUnit.logError("Test_Log", "enter consultation and download failed", tr);
        Log.e(TAG, "ConsultationModeUnit.downloadSkuAndCustomerLogos", tr);
        if (BaseFragmentActivity.Support.isLeaving()) {
            return;
        }
        dialog.show();
    }

    /**
     * When consultation mode is off, BUILTIN_TEMPLATES_COMPLETE is marked at once with no progress
     * dialog. When it is on, the progress and error dialogs are built and the chain below reports
     * through onConsultationDownloaded or onConsultationDownloadError.
     */
    public final void startInitConsultation() {
        ConsultationModeUnit.log("Test_Log", "startInitConsultation");
        Tracer.Scope tracer = Tracer.begin(TAG, "ConsultationModeUnit.downloadSkuAndCustomerLogos");
        xt.a_2 consultationCompletable;
        if (QuickLaunchPreferenceHelper.ConsultationPrefs.isEnabled()) {
            Log.d("Test_Log", "already in Consultation mode");
            consultationCompletable = xt.a_2.k();
        } else if (!TextUtils.isEmpty("")) {
            consultationCompletable = ConsultationModeUnit.enterConsultationMode(this);
        } else {
            consultationCompletable = null;
        }
        if (consultationCompletable != null) {
            Log.d("Test_Log", "before show progress");
            final ConsultationProgressDialog progressDialog = new ConsultationProgressDialog(this, true,
                    R.layout.consultation_download_progress_dialog);
            // A consultation that is updating shows the updating message in the progress dialog
            // instead of the dialog's default text.
            if (QuickLaunchPreferenceHelper.ConsultationPrefs.isUpdating()) {
                progressDialog.setMessage(R.string.splash_updating);
            }
            if (ActivityUtils.checker(this).isAlive()) {
                progressDialog.show();
            }
            // Built in advance so the error handler can show it directly. Retry gets this call's
            // progressDialog so it can be dismissed before the restart.
            final AlertDialog errorDialog = new ConsultationErrorDialogBuilder(this, ConsultationModeUnit.getErrorMessage())
                    .setOnExit((dialog, which) -> exitOnDeny(dialog, which))
                    .setOnRetry((dialog, which) -> retryConsultation(progressDialog, dialog, which))
                    .build();
            Log.d("Test_Log", "before call initConsultation");
            // After consultationCompletable come setupConsultationSku, syncConsultationSettings
            // and createConsultationInit in that order. Then dismissAndEndTrace runs, and the last
            // call takes onConsultationDownloaded and the error handler with errorDialog.
            addDisposable(consultationCompletable.R(io.reactivex.schedulers.Schedulers.io())
                    .e(xt.a_2.n(() -> setupConsultationSku()))
                    .e(xt.a_2.n(() -> syncConsultationSettings()))
                    .e(xt.a_2.n(() -> createConsultationInit(progressDialog)))
                    .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .q(() -> dismissAndEndTrace(progressDialog))
                    .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .P(() -> onConsultationDownloaded(), (throwable) -> onConsultationDownloadError(errorDialog, throwable)));
            Log.d("Test_Log", "after call initConsultation");
            ConsultationShareImageUnit.startMonitorNetworkCondition();
            Log.d("Test_Log", "after call startMonitorNetworkCondition");
        } else {
            markTaskComplete(Task.BUILTIN_TEMPLATES_COMPLETE);
            builtinTemplatesReady = true;
        }
        tracer.close();
        Log.d("Test_Log", "after tracer close");
    }

    /**
     * Starts initialisation only when no earlier path did and the space check passed. initDone is
     * set true on every resume that gets past the venus check, so this block acts at most once per
     * instance.
     */
    @Override
    public void onResume() {
        if (venusLoadFailed) {
            super.onResume();
            return;
        }
        super.onResume();
        if (!initDone && dataSpaceEnough) {
            if (needsPreferenceWorkOrSession()) {
                requestLocationPermission();
            } else {
                init();
            }
        }
        initDone = true;
    }

    /**
     * Disposing first releases the pending chains before the activity is torn down. The
     * interstitial preloaded in initOnCreate is released last.
     */
    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
        InterstitialHelper.release();
    }

    /**
     * Requests for the connectivity service are answered by the application context, not by this
     * activity. Every other service name goes to the normal activity lookup.
     */
    @Nullable
    @Override
    public Object getSystemService(@NonNull String name) {
        if (Context.CONNECTIVITY_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        } else {
            return super.getSystemService(name);
        }
    }

    /**
     * The consultation locale is applied again after every configuration change, so a system
     * locale change does not replace it on this screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RegionUtils.applyLocale(this, QuickLaunchPreferenceHelper.ConsultationPrefs.getLocale(), false);
    }

    public final boolean shouldInitLibrary() {
        return !QuickLaunchPreferenceHelper.isUmaOldFilesCleaned();
    }

    /**
     * The cleanup runs only while the old-files-cleaned flag is unset. cleanUmaFiles sets that
     * flag after a successful run.
     */
    private void initIfNeeded() throws Exception {
        if (shouldInitLibrary()) {
            UmaFileCleaner.cleanOldFiles();
        }
    }

    /**
     * Either handler marks CLEAN_UMA_OLD_FILES_COMPLETE, so a failed cleanup does not hold the
     * splash. Only the success handler saves the cleaned flag.
     */
    public final void runInitialLibraryCheck() {
        final io.reactivex.disposables.Disposable disposable = xt.a_2.z(() -> initIfNeeded())
                .R(io.reactivex.schedulers.Schedulers.io())
                .P(
                        () -> cleanUmaFiles(),
                        (throwable) -> cleanUmaFilesError(throwable)
                );
        addDisposable(disposable);
    }

    /**
     * These static helpers forward to the given activity's own methods and are used from anonymous
     * callbacks and AsyncTasks in this class.
     */
    public static void markTaskCompleteFor(SplashActivity activity, Task task) {
        activity.markTaskComplete(task);
    }

    /**
     * Returns at once after completion, so late reports from any job are ignored. The call that
     * completes the set saves the initialised version before posting navigation on the UI thread.
     */
    public final synchronized void markTaskComplete(Task task) {
        if (taskTracker.done) {
            return;
        }
        if (taskTracker.markComplete(task)) {
            taskTracker.done = true;
            saveInitializedVersion();
            runOnUiThread(startNextActivityRunnable);
        }
    }

    /**
     * The A/B request is started and its Task marked in the same call. Completion does not wait
     * for any result of requestIapPageAbTesting.
     */
    public final void finishLauncherPrep() {
        LauncherUtil.requestABResultIfNeeded();
        markTaskComplete(Task.REQUEST_IAP_PAGE_AB_TESTING);
    }

    public static void startNetworkTasks(SplashActivity activity) {
        activity.initNetworkManagerAsync();
    }

    public static void startConsultationFor(SplashActivity activity) {
        activity.startInitConsultation();
    }

    public static void syncPreferencesFor(SplashActivity activity) {
        activity.syncPreferences();
    }

    public static void updateSkuDataFor(SplashActivity activity) {
        activity.updateSkuData();
    }

    public static void runBenchmarkFor(SplashActivity activity, float cpuFps, io.reactivex.functions.Action action) {
        activity.runCameraBenchmark(cpuFps, action);
    }

    public static List getPreferenceUpdaters() {
        return preferenceUpdaters;
    }

    public static UpdatingDotsAnimator getUpdatingAnimator(SplashActivity activity) {
        return activity.updatingAnimator;
    }

    /**
     * Drives the "updating" row on the splash layout through the shared handler. bindViews must
     * run before showDots or hideDots.
     */
    public static class UpdatingDotsAnimator {
        @NonNull
        public final Activity activity;
        @NonNull
        public final Handler handler;
        public View container;
        public TextView dotText;

        public UpdatingDotsAnimator(@NonNull Activity activity, @NonNull Handler handler) {
            this.activity = Preconditions2.checkNotNull(activity);
            this.handler = Preconditions2.checkNotNull(handler);
        }

        /**
         * savedInstanceState is not used. Both views must exist in the splash layout, otherwise
         * container is null and showDots throws.
         */
        public void bindViews(@Nullable Bundle savedInstanceState) {
            container = activity.findViewById(R.id.updatingTextContainer);
            dotText = (TextView) activity.findViewById(R.id.updatingDotText);
        }

        /**
         * Posts the first tick one second later without removing an earlier post. hideDots removes
         * every pending post of dotsTicker.
         */
        public void showDots() {
            container.setVisibility(View.VISIBLE);
            handler.postDelayed(dotsTicker, 1000L);
        }

        public void hideDots() {
            container.setVisibility(View.GONE);
            handler.removeCallbacks(dotsTicker);
        }

        /**
         * Appends a dot while dotCount is below 3, then resets the text to a single dot. Starting
         * from dotCount 1, two ticks append one dot each and the third resets. Each tick posts
         * itself again one second later.
         */
        public final Runnable dotsTicker = new Runnable() {
            public int dotCount = 1;

            @Override
            public void run() {
                String nextText = ".";
                if (dotCount < 3) {
                    nextText = dotText.getText() + ".";
                    ++dotCount;
                } else {
                    dotCount = 1;
                }
                dotText.setText(nextText);
                handler.postDelayed(this, 1000L);
            }
        };
    }

    /**
     * Records the largest picture side across both cameras in preferences and sets the collected
     * flag. onPostExecute marks CAMERA_INFO_COLLECTED on the main thread.
     */
    public class CollectCameraInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            Log.d(TAG, "do CollectCameraInfoTask");
            Tracer.Scope tracer = Tracer.begin(TAG, "CollectCameraInfoTask");

            // Finds the max picture size from front and back camera.
            int front = PhotoQuality.MemoryCriteria.current().high;
            // Both sides default to the current memory criteria's high value. A camera that cannot
            // be opened or reports no sizes keeps this default in the final comparison.
            int rear = PhotoQuality.MemoryCriteria.current().high;

            Tracer.Scope tracer2 = Tracer.begin(TAG, " - CollectCameraInfoTask - background process - getCameraParameter CAMERA_FACING_FRONT");
            // Facing value 1 is Android's CAMERA_FACING_FRONT and 0 is CAMERA_FACING_BACK,
            // matching the trace labels.
            Camera.Parameters frontParameter = openCameraParameters(1);
            tracer2.close();

            tracer2 = Tracer.begin(TAG, " - CollectCameraInfoTask - background process - find max picture size for front camera");
            if (frontParameter != null) {
                try {
                    List<Camera.Size> size_list = frontParameter.getSupportedPictureSizes();
                    if (size_list != null && !size_list.isEmpty()) {
                        // The list is sorted with CameraUtils.SIZE_COMPARATOR and its first
                        // element is taken. The longer side of that size is kept, so 4000x3000
                        // gives 4000.
                        Collections.sort(size_list, com.pf.makeupcam.utility.CameraUtils.SIZE_COMPARATOR);
                        Camera.Size s = size_list.get(0);
                        front = s.width > s.height ? s.width : s.height;
                    }
                } catch (Throwable tr) {
                    Log.w(TAG, "get camera parameter(front) supported picture sizes fail. flatten:" + frontParameter.flatten(), tr);
                }
            }
            tracer2.close();

            tracer2 = Tracer.begin(TAG, " - CollectCameraInfoTask - background process - getCameraParameter CAMERA_FACING_BACK");
            Camera.Parameters rearParameter = openCameraParameters(0);
            tracer2.close();

            tracer2 = Tracer.begin(TAG, " - CollectCameraInfoTask - background process - find max picture size for back camera");
            if (rearParameter != null) {
                try {
                    List<Camera.Size> size_list = rearParameter.getSupportedPictureSizes();
                    if (size_list != null && !size_list.isEmpty()) {
                        Collections.sort(size_list, com.pf.makeupcam.utility.CameraUtils.SIZE_COMPARATOR);
                        Camera.Size s = size_list.get(0);
                        rear = s.width > s.height ? s.width : s.height;
                    }
                } catch (Throwable tr) {
                    Log.w(TAG, "get camera parameter(back) supported picture sizes fail. flatten:" + rearParameter.flatten(), tr);
                }
            }
            tracer2.close();

            // The flag is set even when both cameras failed, so collection is not retried later.
            // In that case the stored maximum is the default high value.
            QuickLaunchPreferenceHelper.setCameraInfoCollected(true);
            QuickLaunchPreferenceHelper.setMaxPictureSize(front > rear ? front : rear);

            tracer.close();
            return null;
        }

        /**
         * Opens the camera only when findCameraId returns an ID whose facing matches the request.
         * It reads the parameters and always releases the camera in finally. Any exception is
         * logged and results in null.
         */
        public final Camera.Parameters openCameraParameters(int facing) {
            Camera.Parameters parameters = null;
            Camera thisCamera = null;

            try {
                int id = com.pf.makeupcam.utility.CameraUtils.findCameraId(facing);
                if (com.pf.makeupcam.utility.CameraUtils.getCameraFacing(id) == facing) {
                    thisCamera = Camera.open(id);
                    parameters = thisCamera.getParameters();

                }
            } catch (Exception e) {
                Log.e(TAG, "getCameraParameter() fail.", e);
            } finally {
                if (thisCamera != null) {
                    thisCamera.release();
                }
            }
            return parameters;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            markTaskCompleteFor(SplashActivity.this, Task.CAMERA_INFO_COLLECTED);
        }
    }
}
