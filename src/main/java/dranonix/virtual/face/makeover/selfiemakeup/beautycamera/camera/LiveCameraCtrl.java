/*
 * Runs a live makeup camera screen on the legacy android.hardware.Camera API. It opens the camera
 * on a worker executor only once the host is resumed and the preview surface exists. Each NV21
 * preview frame is cropped to the render texture's aspect ratio and passed to the makeup
 * controller, and the preview fades in after a frame has been drawn. Look and SKU identifiers
 * arrive in the launching intent or in broadcasts; handleIntentChange downloads and applies them,
 * replays host makeup history, then rewrites the activity intent and opens the matching category
 * panel. Panels are swapped with fragment transactions and animated open or closed, while frame
 * rates feed an analytics sampler and optional debug text views.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import app.live.LiveBaseFragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.clgpuimage.CLFilterGroup;
import com.torletro.clgpuimage.CLImageRenderer;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.CLMakeupLiveLeftRightFlipFilter;
import com.torletro.clgpuimage.GPUImage;
import com.torletro.clgpuimage.Rotation;
import com.torletro.youcammakeup.kernelctrl.LiveDemoConfigHelper;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.LookDownloader;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchPrefs;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.sku.SkuQuery;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.collect.Range;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.perfectcorp.model.Model;
import com.pf.common.android.PackageUtils;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.DefaultIntensities;
import com.pf.makeupcam.camera.EyeShadowParams;
import com.pf.makeupcam.camera.FocusAreaView;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.HairDyeParams;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.MakeupPreviewCtrl;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pf.pfcamera.PfCamera;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.FunStickerTemplate;
import com.pf.ymk.template.LocalizedString;
import com.pf.ymk.template.TemplateConsts;

import livestate.LiveSessionState;

import skudata.SkuFetchResult;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.BasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraPatternPalettePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LookListPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.FilterPageHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKMakeupStayTimeEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationLookHowToUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ExclusiveModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.ColoringSection;

import core.BenchmarkCache;
import app.core.CloseableHolder;
import app.core.SessionHost;

import app.ui.CameraHostActivity;
import app.ui.DatabaseAccess;

import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import util.ActivityUtils;
import utils.CollectionUtils;
import utils.DimenUtils;
import utils.StringUtils2;
import utils.ViewGroupUtils;
import login.LoginFlow;

import perf.LiveMakeupGate;

import helpers.IntentExtras;
import app.helpers.LiveSessionTracker;
import app.helpers.PerfectColorProductHelper;
import app.helpers.RegionInfoLoader;
import app.helpers.ToastLogger;

import hairdye.HairDyePatterns;

import analytics.events.MakeupCamFpsEvent;

import uikit.Dimension;
import uikit.InterceptableRelativeLayout;
import w.dialogs.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import ycl.socket.msg.HostMessage;

import camerafx.EffectSetting;
import camerafx.FocusController;
import camerafx.OrientationSensor;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import rxfunctions.RxConsumer;
import rxinternal.RxFunctions;
import rxerrors.ErrorConsumers;
import rxmain.UiSchedulers;
import rxio.BackgroundSchedulers;

import futures.CompletionCallback;
import futures.FutureChain;
import futures.FutureUtils;

import orientation.OrientationDetector;
import permission.PermissionHelper2;
import appcontext.AppContext;
import profiling.Profiler;
import prefs.LivePrefs;
import camera.filter.MakeupFilterFactory;
import color.ColorDataSource;
import lookprefs.LookPrefs;

public class LiveCameraCtrl extends BaseCameraCtrl
{
    /**
     * Static and volatile, so it is shared by every instance in the process and written on the UI
     * thread while the render-thread frame rate callback reads it. Once showPerformanceHint sets
     * it, neither that method nor the frame rate listener will show the low-performance dialog
     * again in this process.
     */
    public static volatile boolean hasShownPerformanceHint;
    /**
     * A single random value created when the class loads, so every instance in the same process
     * sees the same identifier.
     */
    public static final UUID sessionId = UUID.randomUUID();
    /**
     * Static one-shot switch for the low frame rate check. The frame rate listener clears it
     * before posting the hint, so the hint is requested at most once per process even if many slow
     * frames arrive before the UI thread runs.
     */
    public static boolean performanceCheckEnabled = true;
    /**
     * Stored zoom slider position shared across instances; -1 means nothing stored yet, in which
     * case refreshCameraZoom falls back to the slider's max minus min.
     */
    public static int sliderProgress = -1;
    /**
     * Placeholder look used when no look was requested. loadPanelTemplate returns it for the guid
     * "empty", and applySkuAndSave checks for that guid to clear LiveLookState instead of applying
     * a look.
     */
    public static final YMKPrimitiveData.Look EMPTY_LOOK =
            new YMKPrimitiveData.Look("empty", "", "", 1.0f, new LocalizedString(), new LocalizedString(), YMKPrimitiveData.SourceType.DEFAULT, Boolean.FALSE);

    public final String LOG_TAG = "LiveCameraCtrl";
    // Values of skuSourceMode and previousSourceMode
    public final int SOURCE_NONE = 0;
    public final int SOURCE_LOOK = 1;
    public final int SOURCE_SKU = 2;

    /**
     * The previous* fields are snapshots written by savePreviousSku and compared by
     * showSwitchToast against the current values to pick which switch message to show.
     */
    public String previousPatternGuid;
    public View panelContainer;
    /**
     * Filled from intent extras in handleIntentChange. Together with the look fields and
     * historySkuInfo, these are persisted in onStop by savePreferenceKeys in the order given by
     * preferenceKeys.
     */
    public String skuGuid;
    public String patternGuid;
    public String skuType;
    public String skuItemGuid;
    public String subPalette;
    public String lookGuid;
    public String lookDownloadUrl;
    public String historySkuInfo;
    /**
     * Registered in onCreateCamera only when canStartCamera holds; onDestroyCamera unregisters it
     * and nulls it, so it is never unregistered twice.
     */
    public BroadcastReceiver liveEventReceiver;
    public LiveCategoryCtrl.LiveCategory currentCategory;
    /**
     * The last requested panel state. setPanelStatus compares a new request against it to decide
     * between only changing visibility and running a slide animation.
     */
    public PanelDisplayStatus panelDisplayStatus;
    /**
     * Set by chooseCameraPreviewSize. The frame rate listener warns about low frame rates only
     * while this is true.
     */
    public boolean useLowResPreview;
    /**
     * Written by chooseCameraPreviewSize; startCamera reads benchmarkResult.size right after
     * calling it, so the size must be chosen before the preview callback is built.
     */
    public LiveMakeupBenchmark.Result benchmarkResult;
    public ShoppingCartWidget shoppingCartWidget;
    public View shoppingCartContainer;
    public TextView shopCartCountView;
    /**
     * Kept current by the filter group's onOutputSizeChanged and true only when both reported
     * dimensions are positive.
     */
    public boolean outputSizeValid;
    public FocusController focusController;
    public OrientationSensor orientationSensor;
    /**
     * Recomputed on the UI thread by setupCameraParameters from the chosen preview aspect ratio.
     */
    public boolean splitPreviewEnabled;
    /**
     * Counts look applications still in flight: applyLook increments it before submitting and
     * decrements it on completion. A value below zero is logged as an error but not corrected.
     */
    public int applyingEffectCount;
    public CameraZoomView cameraZoomView;
    public View cameraArea;
    public FocusAreaView focusAreaView;
    public Display display;
    /**
     * Non-null only between a successful startCamera and stopCamera, which are both synchronized
     * on this controller; restartPreview also releases and nulls it when startPreview throws.
     */
    public Camera camera;
    public int cameraId;
    public List<String> usedLookGuids;
    /**
     * When true, the next onResume resets it to false and returns without starting the camera or
     * touching the flags.
     */
    public boolean skipResume;
    public List<String> usedSkuGuids;
    public boolean fromExternalIntent;
    public TextView tryLookMessageView;
    public boolean fromDeepLink;
    public TextView tryLookNameView;
    public boolean fromOneOnOneHistory;
    /**
     * Which kind of request the current intent carried, as one of the SOURCE_* values.
     */
    public int skuSourceMode;
    public String previousSkuGuid;
    public LiveBaseFragment currentPanel;
    public String previousSkuItemGuid;
    /**
     * The three flags below gate startCamera, which runs only when all are true. onResume sets
     * resumedFlag and surfaceReadyFlag, surfaceCreated sets surfaceAvailableFlag only while
     * resumed, and onPause clears all three. They are atomic because startCamera reads them on the
     * worker executor.
     */
    public final AtomicBoolean resumedFlag = new AtomicBoolean(false);
    public final AtomicBoolean surfaceReadyFlag = new AtomicBoolean(false);
    public final AtomicBoolean surfaceAvailableFlag = new AtomicBoolean(false);
    /**
     * Starts at -1 and is not changed by the code in this class.
     */
    public int defaultIndex = -1;
    /**
     * Holds a Surface.ROTATION_* constant, refreshed from ConsultationModeUnit in every onResume.
     */
    public int deviceOrientation = Surface.ROTATION_0;
    /**
     * The initial value comes from preferences; startCamera overwrites it with the facing of the
     * camera it actually opened and writes the old value back to preferences first.
     */
    public boolean isBackCamera = PreferenceHelper.isBackCameraSelected();
    /**
     * Read once at construction and passed to the makeup controller in applyPreviewFilters.
     */
    public boolean resumedFlagInit = PreferenceHelper.getResumeFlag();
    /**
     * Refreshed by refreshQuickLaunch. When true, onResume enables the orientation detector.
     */
    public boolean lowLatencyFlagInit = QuickLaunchPreferenceHelper.isLowLatencyEnabled();
    /**
     * Volatile because setCameraEnabled may run on the UI thread while startCamera checks it on
     * the worker executor.
     */
    public volatile boolean cameraEnabled = true;
    /**
     * Holds the loading indicator created in initFullScreenUi; it is closed once the first preview
     * frame is shown or when the camera is destroyed.
     */
    public final CloseableHolder.Slot cameraSubscriptions = new CloseableHolder.Slot();
    /**
     * Holds the session host shown while a look request runs; the request chain closes it in
     * doFinally, and showSessionHost closes any earlier one before setting a new one.
     */
    public final CloseableHolder.Slot previewSubscriptions = new CloseableHolder.Slot();
    /**
     * Starts on the LOOKS tab. openCategory compares it with the category's tab to decide whether
     * a panel reload is needed.
     */
    public LiveCategoryCtrl.TabCategory currentTab = LiveCategoryCtrl.TabCategory.LOOKS;
    public UIMode uiMode = UIMode.FULL_SCREEN;
    /**
     * Averages the first five sampled frame rates into one analytics report.
     */
    public final FpsSampler fpsSampler = new FpsSampler(5);
    /**
     * Replaced with a fresh context on every handleIntentChange; panel data lookups and SKU
     * fetches for that request use it.
     */
    public com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskContext = com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.createTaskGroup();
    /**
     * Disposed at the start of each handleIntentChange so that only the most recent intent's
     * download and apply chain keeps running.
     */
    public Disposable lookRequestDisposable = Disposables.empty();
    /**
     * Returned unchanged by applySkuAndSave when there are no SKUs to download.
     */
    public final List<SkuFetchResult<SkuMetadata>> selectedSkus = new ArrayList<>();
    /**
     * 0 equals SOURCE_NONE, so no switch toast is shown for the first request.
     */
    public int previousSourceMode = 0;
    /**
     * Set by handleIntentChange. onResume consults it so that the activity's launch intent is
     * handled at most once across resumes.
     */
    public AtomicBoolean intentProcessed = new AtomicBoolean(false);
    /**
     * The order must match the values array in savePreferenceKeys, which pairs key i with value i.
     */
    public final String[] preferenceKeys = {
            "PREF_SKU_GUID", "PREF_SKU_PATTERN_GUID", "PREF_SKU_TYPE", "PREF_SKU_ITEM_GUID",
            "PREF_HISTORY_SKU_INFO", "PREF_LOOK_GUID", "PREF_LOOK_DOWNLOAD_URL"
    };

    /**
     * Installed on the category container. Returning true consumes every touch so none pass
     * through to views underneath.
     */
    public final View.OnTouchListener touchConsumer = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * The frame rate listener's throttled subscription; onDestroyCamera disposes it.
     */
    private Disposable fpsSampleSubscription = Disposables.empty();

    /**
     * Installed on the preview view by the first preview frame and removed in stopCamera. It
     * receives frame rate reports from the renderer.
     */
    public final CLImageRenderer.RenderFrameRateListener frameRateListener = new CLImageRenderer.RenderFrameRateListener() {
        // Evaluated once when the listener is created; later changes to the debug or demo settings
        // do not affect an existing listener.
        public final boolean fpsLogEnabled = TestConfigHelper.getInstance().isDebugMode()
                || LiveDemoConfigHelper.getInstance().isFpsLogEnabled();
        // The stream of raw frame rates; it is throttled below before reaching the debug text
        // view.
        public final PublishSubject<Float> fpsSubject = PublishSubject.create();
        public final Disposable fpsDisposable;

        {
            // sample(500 ms) forwards only the latest value in each half-second window. For
            // example, thirty reports in one window produce a single postFps call with the last
            // value.
            fpsDisposable = fpsSubject.sample(500L, TimeUnit.MILLISECONDS).subscribe(fps -> postFps(fps), ErrorConsumers.DEFAULT);
            fpsSampleSubscription = fpsDisposable;
        }

        @Override
        public void onFrameRate(float fps) {
            if (fpsLogEnabled) {
                fpsSubject.onNext(fps);
            }
            // Every report goes to the sampler, whether or not fps logging is on.
            fpsSampler.addSample(fps);
            // Warn once about low frame rate on the low resolution preview
            if (fps < 10.0f && useLowResPreview && !hasShownPerformanceHint && performanceCheckEnabled) {
                // Cleared before posting so that further slow frames, arriving before the UI
                // thread runs the hint, cannot queue more hints.
                performanceCheckEnabled = false;
                Globals.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passing true shows the dialog even if LiveMakeupGate does not
                        // classify the device as slow.
                        showPerformanceHint(true);
                    }
                });
            }
        }

        // Adapts postFpsValue to the throwing consumer signature used by the subscription.
        private void postFps(Float fps) throws Exception {
            postFpsValue(fps);
        }
    };

    /**
     * Emits after a non-first preview frame finishes drawing. setupCameraPreview waits on it
     * before making the preview visible.
     */
    public final PublishSubject<Object> frameDrawnSubject = PublishSubject.create();
    /** The preview shows its frames: a camera panel opened from now on is told so as it opens. */
    public boolean previewShown;
    /**
     * Emits once the preview view completes the layout requested by layoutPreview.
     */
    public final PublishSubject<Object> cameraReadySubject = PublishSubject.create();
    /**
     * The subscription that waits for the first drawn frame; onPause disposes it.
     */
    public Disposable previewDisposable = Disposables.empty();
    /**
     * getPreviewScale derives 15 for photo and 20 for video-like types from this, and
     * refreshPanelMode passes isPhoto to the panel.
     */
    public PreviewType previewType = PreviewType.PHOTO;
    /**
     * A one-shot task: startCamera runs it on the thread pool after the camera opens and then
     * resets it to a no-op.
     */
    public Runnable afterCameraStartTask = Runnables.doNothing();

    /**
     * Registered with EventUnit in onStart. It refreshes the live look only when the activity is
     * valid, the current panel is a BasePanel and a live session has started.
     */
    public final Runnable eventRunnable = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.from(activity).isValid() && currentPanel instanceof BasePanel
                    && LiveSessionState.getInstance().isLiveStarted()) {
                ((BasePanel) currentPanel).refreshLiveLook();
            }
        }
    };

    public final FragmentActivity activity;
    public final CameraHostActivity panelHost;
    public View rootView;
    public final GPUImageCameraView previewView;
    public final CameraCtrl.CloseListener closeListener;
    public int panelContainerId;
    /**
     * Bound to the main looper with BenchmarkTextHandler as its callback, so messages with numeric
     * codes update the debug views while posted Runnables run normally.
     */
    public final Handler uiHandler;
    public final OrientationDetector orientationDetector;
    public View categoryContainer;
    /**
     * Needs categoryContainer, so the constructor looks that view up first.
     */
    public final LiveCategoryCtrl categoryCtrl;
    /**
     * Runs camera start, stop and preview restart on MakeupPreviewCtrl.EXECUTOR, off the UI
     * thread.
     */
    public final CameraTaskRunner cameraWorker;
    public final MakeupPreviewCtrl previewController;

    /**
     * Assigns rootView before creating the handler because BenchmarkTextHandler's constructor
     * looks up its text views through findViewById on rootView. The subclassed preview controller
     * wraps every apply with ApplyCompleteCallback, and its tasks run the ApplyTask synchronously
     * inside the Callable.
     */
    public LiveCameraCtrl(FragmentActivity activity,
                          CameraHostActivity panelHost,
                          View rootView,
                          GPUImageCameraView previewView,
                          CameraCtrl.CloseListener closeListener) {
        super(activity);
        this.activity = activity;
        this.panelHost = panelHost;
        this.rootView = rootView;
        this.previewView = previewView;
        this.closeListener = closeListener;
        this.panelContainerId = R.id.cameraPanelContainer;
        uiHandler = new Handler(Looper.getMainLooper(), new BenchmarkTextHandler());
        orientationDetector = new OrientationDetector(activity, null);
        // Must come before LiveCategoryCtrl is built, which receives this container.
        categoryContainer = findViewById(R.id.liveCameraCategoryContainer);
        categoryCtrl = new LiveCategoryCtrl(categoryContainer, this, activity, panelHost);
        cameraWorker = new CameraTaskRunner(this);
        previewController = new MakeupPreviewCtrl(previewView, MakeupFilterFactory.createMakeupFilter(), GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER, activity.getSupportFragmentManager()) {
            @Override
            public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyFor(@Nullable Class<?> panelClass, @NonNull ApplyEffectCtrl.ApplyTask applyTask) {
                // Adds ApplyCompleteCallback to the parent's future, so a successful apply made
                // for BasePanel notifies the look list panel.
                return FutureUtils.addCallback(super.applyFor(panelClass, applyTask), new ApplyCompleteCallback(panelClass));
            }

            @Override
            public Callable<ApplyEffectCtrl.ApplyTask> createTask(@NonNull final ApplyEffectCtrl.ApplyTask applyTask) {
                // The returned Callable executes the task on whatever executor calls it and hands
                // back the same task object.
                return new Callable<ApplyEffectCtrl.ApplyTask>() {
                    @Override
                    public ApplyEffectCtrl.ApplyTask call() throws Exception {
                        applyTask.execute();
                        return applyTask;
                    }
                };
            }
        };
        previewController.getMakeupCtrl().setDebugMode(TestConfigHelper.getInstance().isDebugMode());
        // Smoothing precedence: a test-config level other than -1 wins; otherwise consultation
        // mode forces level 0; otherwise the makeup controller's default is left alone.
        if (TestConfigHelper.getInstance().getSmoothLevel() != -1) {
            previewController.getMakeupCtrl().setSmoothLevel(TestConfigHelper.getInstance().getSmoothLevel());
        } else if (ConsultationModeUnit.getInstance().isConsultationMode()) {
            previewController.getMakeupCtrl().setSmoothLevel(0);
        }

        // A missing model config leads to null being passed on to setModelConfig.
        final TestConfigHelper.ModelConfig settings = TestConfigHelper.getInstance().getModelConfig();
        previewController.getMakeupCtrl().setModelConfig(settings != null ? settings.getModel() : null);
    }

    @Override
    public MakeupPreviewCtrl getPreviewController() {
        return previewController;
    }

    @Override
    public boolean isPaused() {
        return !resumedFlag.get();
    }

    @Override
    public boolean isFullScreen() {
        return uiMode == UIMode.FULL_SCREEN;
    }

    /** The SKU that the feature's panel is to apply when it opens (LiveSettingCache); "" when none. */
    public static String getPendingEffectSetting(BeautyMode mode) {
        final String skuGuid = com.pf.makeupcam.camera.LiveSettingCache.getInstance().getPendingSkuGuid(mode);
        return skuGuid != null ? skuGuid : "";
    }

    /**
     * Permissions the live camera needs.
     */
    public static Collection<String> getRequiredPermissions() {
        // Builds a new list on every call; hasRequiredPermissions needs both camera and
        // external-storage write permissions.
        Collection<String> required = new ArrayList<>();
        required.add(Manifest.permission.CAMERA);
        required.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return required;
    }

    /**
     * True only when there is no camera info for facing value 1, there is one for facing value 0,
     * and consultation mode is on. Any Throwable from the camera queries yields false, so this
     * never throws.
     */
    public static boolean isConsultationCameraSupported() {
        try {
            return CameraUtils.getCameraInfoForFacing(1) == null && CameraUtils.getCameraInfoForFacing(0) != null && ConsultationModeUnit.getInstance().isConsultationMode();
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Moves the slider and also stores the index in the static sliderProgress, so a later
     * refreshCameraZoom restores the same position.
     */
    public final void setCameraPanelIndex(int index) {
        getPreviewController().getMakeupCtrl().getSlider().setProgress(index);
        setSliderProgress(index);
    }

    /**
     * Static, so the value outlives this controller and is shared with later instances.
     */
    public static void setSliderProgress(int progress) {
        LiveCameraCtrl.sliderProgress = progress;
    }

    /**
     * Snapshots the current source mode and identifiers so that the next request can be compared
     * against them in showSwitchToast.
     */
    public final void savePreviousSku() {
        previousSourceMode = skuSourceMode;
        previousSkuGuid = skuGuid;
        previousSkuItemGuid = skuItemGuid;
        previousPatternGuid = patternGuid;
    }

    /**
     * Does nothing without permissions. If a benchmark is still needed it starts one and returns
     * without consuming any pending record. Otherwise it takes at most one pending record and
     * stores its scores. For example, a 1280x720 report gives 921600 pixels, which is passed with
     * the report's fps to estimate under GPU code 1 and CPU code 0.
     */
    @Override
    public void updateBenchmark() {
        if (!hasRequiredPermissions()) {
            return;
        }

        if (QuickLaunchPrefs.needsBenchmark()) {
            LiveMakeupGate.start();
            return;
        }

        // takePending removes the record, so each benchmark result is converted and saved only
        // once.
        BenchmarkCache.Result perfRecord = BenchmarkCache.takePending();
        if (perfRecord != null) {
            QuickLaunchPrefs.setBenchmarkSource(perfRecord.source);
            BenchmarkCache.Info perfReport = perfRecord.info;
            Dimension size = new Dimension(perfReport.res_width, perfReport.res_height);
            // Computed as a float product of the reported width and height.
            float actualPixels = size.getWidth() * size.getHeight();
            LiveMakeupBenchmark.Result gpuBenchmarkResult = CameraUtils.estimate(1, perfReport.fps, actualPixels);
            LiveMakeupBenchmark.Result cpuBenchmarkResult = CameraUtils.estimate(0, perfReport.fps, actualPixels);
            GpuBenchmarkActivity.Result config = new GpuBenchmarkActivity.Result.Builder()
                    .setSize(size)
                    .setCpuFps(perfReport.cpu_fps)
                    .setFps(perfReport.fps)
                    .setGpuScore(CameraUtils.toScore(gpuBenchmarkResult))
                    .setCpuScore(CameraUtils.toScore(cpuBenchmarkResult))
                    .build();
            // The result and size are staged first; commit then persists the quick launch
            // preferences together.
            CameraCtrl.saveBenchmarkResult(config);
            QuickLaunchPrefs.setBenchmarkSize(size);
            QuickLaunchPrefs.commit();
        }
    }

    @Override
    public void updateFunStickerCount(int count) {

    }

    /**
     * Skips the update when no camera is open. With nothing stored, it uses max minus min; for a
     * slider from 0 to 100 that is 100.
     */
    public final void refreshCameraZoom() {
        if (camera == null) {
            return;
        }
        final LiveMakeupCtrl.Slider slider = getPreviewController().getMakeupCtrl().getSlider();
        int index = sliderProgress < 0 ? (slider.getMax() - slider.getMin()) : sliderProgress;
        setCameraPanelIndex(index);
    }

    /**
     * Builds a filter group with the makeup filter first and, depending on the test flip mode, a
     * left-right flip filter after it. Mode 2 flips for portrait, mode 3 flips for landscape, mode
     * 0 flips for landscape only on a consultation camera, and any other value adds no flip.
     */
    public final void setupPreviewFilters() {
        final CLMakeupLiveFilter makeupFilter = getPreviewController().getMakeupCtrl().getFilter();
        CLFilterGroup filterGroup = new CLFilterGroup() {
            @Override
            public void onOutputSizeChanged(int width, int height) {
                Log.d(LOG_TAG, "onOutputSizeChanged width " + width + " height " + height);
                super.onOutputSizeChanged(width, height);
                // outputSizeValid lets other code tell whether the renderer has real output
                // dimensions; a zero width or height keeps it false.
                outputSizeValid = width > 0 && height > 0;
            }
        };
        filterGroup.addFilter(makeupFilter);

        switch (TestConfigHelper.getInstance().getCameraMirror()) {
            case 2:
                CLMakeupLiveLeftRightFlipFilter filter = new CLMakeupLiveLeftRightFlipFilter();
                filter.setFlipMode(CLMakeupLiveLeftRightFlipFilter.FLIP_MODE.FOR_PORTRAIT_ORIENTATION);
                filterGroup.addFilter(filter);
                break;
            case 3:
                CLMakeupLiveLeftRightFlipFilter filterAlways = new CLMakeupLiveLeftRightFlipFilter();
                filterAlways.setFlipMode(CLMakeupLiveLeftRightFlipFilter.FLIP_MODE.FOR_LANDSCAPE_ORIENTATION);
                filterGroup.addFilter(filterAlways);
                break;
            case 0:
                if (LiveCameraCtrl.isConsultationCameraSupported()) {
                    CLMakeupLiveLeftRightFlipFilter filterAuto = new CLMakeupLiveLeftRightFlipFilter();
                    filterAuto.setFlipMode(CLMakeupLiveLeftRightFlipFilter.FLIP_MODE.FOR_LANDSCAPE_ORIENTATION);
                    filterGroup.addFilter(filterAuto);
                }
                break;
            default:
                break;
        }

        previewView.setFilter(filterGroup);
    }

    /**
     * Only BasePanel instances learn about the preview type; other panels are left unchanged.
     */
    public final void refreshPanelMode() {
        if (!(currentPanel instanceof BasePanel)) {
            return;
        }
        ((BasePanel) currentPanel).setPhotoMode(previewType.isPhoto());
    }

    /**
     * Reads the look extras into fields immediately, when the call is made rather than when the
     * Single is subscribed. Building the download itself is deferred until subscription and runs
     * on the database scheduler.
     */
    public final Single<String> fetchLookTask(Intent intent) {
        lookGuid = intent.getStringExtra("extra_look_guid");
        lookDownloadUrl = intent.getStringExtra("extra_download_url");
        Log.d(LOG_TAG, "getDownloadLookTask(), lookGuid:" + lookGuid + " ,lookDownloadUrl:" + lookDownloadUrl);
        return Single.defer(() -> buildLookDownloadTask())
                .subscribeOn(DatabaseAccess.SCHEDULER);
    }

    /**
     * Has three outcomes: the sentinel "empty" when neither a guid nor a URL was given; the guid
     * directly when that look is already downloaded; otherwise a download by URL when one exists,
     * or by guid when it does not.
     */
    private SingleSource<String> buildLookDownloadTask() throws Exception {
        if (TextUtils.isEmpty(lookGuid) && TextUtils.isEmpty(lookDownloadUrl)) {
            return Single.just("empty");
        }
        if (PanelDataCenter.isLookDownloaded(lookGuid, taskContext)) {
            return Single.just(lookGuid);
        }
        // The download uses a fresh task context rather than the shared taskContext, and
        // LOOK_CONVERTER turns the response into the look guid the Single emits.
        return (TextUtils.isEmpty(lookDownloadUrl)
                ? LookDownloader.Request.forGuids(Collections.singletonList(lookGuid))
                : LookDownloader.Request.forUrl(lookDownloadUrl, lookGuid))
                .setTaskContext(com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.createTaskGroup())
                .setConverter(TemplateUtils.LOOK_CONVERTER)
                .build()
                .execute()
                .toSource(true);
    }

    /**
     * Scales the preview's long side to the parent's width using integer math, multiplying before
     * dividing. For example, a 1280x720 preview in a 1080 px wide parent gives longSide 1280,
     * shortSide 720 and scaledHeight 1280*1080/720 = 1920. A floating window places the preview's
     * top at that height; full screen uses the category container's top.
     */
    public final void layoutPreview(int previewWidth, int previewHeight) {
        ViewGroup layout = (ViewGroup) cameraArea.getParent();
        int width = layout.getWidth();
        int height = layout.getHeight();
        int longSide;
        int shortSide;
        if (previewWidth > previewHeight) {
            longSide = previewWidth;
            shortSide = previewHeight;
        } else {
            longSide = previewHeight;
            shortSide = previewWidth;
        }
        int scaledHeight = longSide * width / shortSide;

        int top = uiMode == UIMode.FLOATING_WINDOW ? scaledHeight : categoryContainer.getTop();
        Rect dstRect = BaseCameraCtrl.computePreviewRect(shortSide, longSide, width, height, top, scaledHeight);
        setPreviewPadding(cameraArea, dstRect);

        // A one-shot listener removes itself on the next layout and then signals
        // cameraReadySubject. The requestLayout call after it makes sure such a layout pass
        // happens.
        previewView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                cameraReadySubject.onNext(this);
            }
        });
        previewView.requestLayout();
    }

    /**
     * Closes the session host before anything else, and presses back only if the activity is still
     * valid. It returns false in both cases.
     */
    private boolean onCameraBack(SessionHost sessionHost) {
        sessionHost.close();
        if (!ActivityUtils.from(activity).isValid()) {
            return false;
        }
        activity.onBackPressed();
        return false;
    }

    /**
     * For the "empty" sentinel it emits the placeholder look without touching PanelDataCenter; any
     * other guid is loaded through the current task context.
     */
    private SingleSource<YMKPrimitiveData.Look> loadPanelTemplate(final String guid) throws Exception {
        if (!"empty".equals(guid)) {
            return Single.fromFuture(PanelDataCenter.getLook(guid, taskContext));
        }
        return Single.just(EMPTY_LOOK);
    }

    /**
     * Applies the look before fetching SKUs. A real look is recorded in usedLookGuids and applied,
     * with its name shown only when the request came from a look; switching from a product to a
     * look shows a toast. The empty placeholder clears the live look state and hides the progress
     * views.
     */
    private SingleSource<List<SkuFetchResult<SkuMetadata>>> applySkuAndSave(final ArrayList<String> downloadSkuList,
                                                                              final YMKPrimitiveData.Look lookData) throws Exception {
        if (!"empty".equals(lookData.getGuid())) {
            triggerLook(lookData.getGuid());
            applyLookInfo(lookData, skuSourceMode == SOURCE_LOOK);
            if (skuSourceMode == SOURCE_LOOK) {
                if (previousSourceMode == SOURCE_SKU) {
                    ToastLogger.showText(DimenUtils.getString(R.string.camera_live_switch_product_to_look));
                }
                savePreviousSku();
            }
        } else {
            EventHelper.resetOriginalLook(false);
            showProgress(View.GONE);
        }

        // Without SKUs to download, the current selectedSkus list is passed on instead of running
        // a fetch.
        if (CollectionUtils.isEmpty(downloadSkuList)) {
            return Single.just(selectedSkus);
        }
        // Fetches at high priority under the request's task context.
        return SkuManager.getInstance()
                .fetchSkus(downloadSkuList,
                        new SkuQuery.Builder().setPriority(NetworkTaskManager.TaskPriority.HIGH).setTaskContext(taskContext).build())
                .toSource();
    }

    /**
     * Records the fetched SKU guids and replays the host's makeup history, then passes the same
     * list on unchanged.
     */
    private SingleSource<List<SkuFetchResult<SkuMetadata>>> applyHistorySkus(final HostMessage.Info info,
                                                                               List<SkuFetchResult<SkuMetadata>> skus) throws Exception {
        addSkuGuids(skus);
        applyHostMakeups(info, skus);
        return Single.just(skus);
    }

    /**
     * Adds each guid only if it is not already present, keeping first-seen order. usedSkuGuids
     * must already be loaded by loadQuickLaunch, which onCreateCamera calls.
     */
    public final void addSkuGuids(List<SkuFetchResult<SkuMetadata>> skus) {
        if (!CollectionUtils.isEmpty(skus)) {
            for (int i = 0; i < skus.size(); i++) {
                if (!usedSkuGuids.contains(skus.get(i).getMetadata().getSkuGuid())) {
                    usedSkuGuids.add(skus.get(i).getMetadata().getSkuGuid());
                }
            }
        }
    }

    /**
     * Exiting is triggered as a side effect when the panel asks for it, but the return value is
     * still computed. Panels that are not CameraBasePanel always allow going back. currentPanel
     * must be non-null here.
     */
    @Override
    public boolean canGoBack() {
        if (currentPanel.shouldExit()) {
            exitLiveCam();
        }
        return !(currentPanel instanceof CameraBasePanel) ||
                ((CameraBasePanel) currentPanel).canGoBack();
    }

    @Override
    public final void onMediaSaved(@NonNull Uri uri) {
        // nothing to do
    }

    @Override
    public void onMediaShared(@NonNull Uri uri) {
        // nothing to do
    }

    @Override
    public void onGuidSelected(String guid) {
    }

    @Override
    public YMKLiveCamEvent.Mode getLiveCamMode() {
        return YMKLiveCamEvent.Mode.CAMERA;
    }

    /**
     * Loads the categories first and reads the list only after loading completes.
     */
    @Override
    public Single<List<LiveCategoryCtrl.LiveCategory>> getCategories() {
        return Completable.wrap(categoryCtrl.getLoadChain())
                .andThen(Single.fromCallable(categoryCtrl::getDownloadedCategories));
    }

    @Override
    public LiveCategoryCtrl.LiveCategory getCurrentCategory() {
        return currentCategory;
    }

    @Override
    public LiveCategoryCtrl.TabCategory getTabCategory() {
        return currentTab;
    }

    /** The tab that the strip's tab click picked, recorded before the tab opens. */
    @Override
    public <T extends Enum<T>> void setCurrentTab(T tab) {
        currentTab = (LiveCategoryCtrl.TabCategory) tab;
    }

    @Override
    public boolean hasSplitPreview() {
        return splitPreviewEnabled;
    }

    @Override
    public void onFeatureToggled(boolean enabled) {

    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    @Override
    public void showCategoryName(CharSequence categoryName) {

    }

    @Override
    public boolean isFullTransparentPanel() {
        return false;
    }

    @Override
    public void setLowLatencyMode(boolean lowLatencyMode) {
    }

    @Override
    public void setSplitPreviewEnabled(boolean splitPreviewEnabled) {
    }

    @Override
    public ShoppingCartWidget getShoppingCartWidget() {
        return shoppingCartWidget;
    }

    public void setShoppingCartWidget(ShoppingCartWidget widget) {
        shoppingCartWidget = widget;
    }

    /**
     * The order of steps matters. orientationSensor must exist before initViews, which builds the
     * FocusController from it. initViews finds shoppingCartContainer before initCameraPreview uses
     * it. focusController is handed to the makeup controller only after initViews creates it. The
     * intent receiver is registered only when the camera can start.
     */
    @Override
    public void onCreateCamera() {
        Log.i(LOG_TAG, "Create");
        display = activity.getWindowManager().getDefaultDisplay();
        RegionInfoLoader.refreshRegion();
        // Color products are fetched only outside quick launch mode.
        if (!QuickLaunchPreferenceHelper.Features.isQuickLaunch()) {
            PerfectColorProductHelper.getInstance().fetchProducts();
        }
        orientationSensor = new OrientationSensor(activity);
        Intent intent = activity.getIntent();
        fromDeepLink = CameraCtrl.isFromDeepLink(intent);
        fromExternalIntent = CameraCtrl.isFromExternalIntent(intent);
        // A missing intent counts as not coming from one-on-one history.
        fromOneOnOneHistory = intent != null && intent.getBooleanExtra("FROM_ONE_ON_ONE_HISTORY", false);

        initViews();
        initCameraPreview();
        refreshQuickLaunch();
        CameraUtils.init(activity);
        Log.d(LOG_TAG, "setIntentFromCamera to false");
        StatusManager.getInstance().setIntentFromCamera(false);
        StatusManager.getInstance().setFromLiveCam(false);
        StatusManager.getInstance().setSelectedSkus(Collections.emptyList());
        EventHelper.resetOriginalLook(false);
        setupPreviewFilters();
        // Applies each live beauty mode's default setting in one batch, before any look is chosen.
        applyAllBeautyModes();
        getPreviewController().getMakeupCtrl().setFocusController(focusController);
        getPreviewController().getMakeupCtrl().setFeatures(false, false, false, false);
        initFullScreenUi();
        if (canStartCamera()) {
            registerIntentReceiver();
        }
        loadQuickLaunch();
        // The panel container starts hidden; applyDeepLinkIntent, onNewIntent or a
        // one-on-one-history resume make it visible.
        panelContainer.setVisibility(View.GONE);
    }

    /**
     * Releases in reverse of setup: event registration, makeup controller, orientation sensor,
     * loading indicator, broadcast receiver, then every task context.
     */
    @Override
    public void onDestroyCamera() {
        Log.i(LOG_TAG, "Destroy");
        EventUnit.unregister(activity.getIntent());
        getPreviewController().getMakeupCtrl().release();
        orientationSensor.release();
        cameraSubscriptions.close();
        fpsSampleSubscription.dispose();
        BroadcastReceiver receiver = liveEventReceiver;
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            liveEventReceiver = null;
        }
        TaskContexts.releaseAll();
    }

    @Override
    public void onResume() {
        Log.i(LOG_TAG, "Resume");

        // A skipped resume leaves all three gating flags untouched, so the camera stays as it was.
        if (skipResume) {
            skipResume = false;
            return;
        }
        // The flags are set before any start attempt, because startCamera returns early unless
        // resumed and surface-ready are both true.
        LiveMakeupCtrl.setAutoFocusMoving(false);
        resumedFlag.set(true);
        surfaceReadyFlag.set(true);
        getPreviewController().getMakeupCtrl().onResume();
        // If the surface already exists the camera starts at once. Otherwise the preview is hidden
        // and shown again so a fresh surfaceCreated callback can arrive, now with resumedFlag set.
        if (surfaceAvailableFlag.get()) {
            cameraWorker.start();
        } else {
            setPreviewAlpha(false);
            previewView.setVisibility(View.INVISIBLE);
            previewView.setVisibility(View.VISIBLE);
        }
        if (lowLatencyFlagInit) {
            orientationDetector.setEnabled(true);
        }
        // The orientation comes from ConsultationModeUnit rather than the display, and is pushed
        // to the panel, categories and zoom view.
        deviceOrientation = ConsultationModeUnit.getInstance().getDeviceOrientation();
        setDeviceOrientation(deviceOrientation);
        // A one-on-one-history launch shows the panel and skips intent handling. Otherwise the
        // launch intent is handled once, provided the camera can start.
        if (fromOneOnOneHistory) {
            panelContainer.setVisibility(View.VISIBLE);
        } else if (!intentProcessed.get() && canStartCamera()) {
            handleIntentChange(activity.getIntent());
        }
        // Progress views stay visible only for an external look request.
        int visibility = fromExternalIntent && skuSourceMode == SOURCE_LOOK ? View.VISIBLE : View.GONE;
        showProgress(visibility);
    }

    /**
     * The stop is queued on the worker executor and the flags are cleared right after, so a start
     * queued earlier finds the flags cleared and returns if it runs after this point.
     */
    @Override
    public void onPause() {
        Log.i(LOG_TAG, "Pause");
        orientationDetector.setEnabled(false);
        cameraWorker.stop();
        resumedFlag.set(false);
        surfaceReadyFlag.set(false);
        surfaceAvailableFlag.set(false);
        cameraZoomView.setCamera(null);
        setPreviewAlpha(false);

        getPreviewController().getMakeupCtrl().resetEffects();
        getPreviewController().getMakeupCtrl().onPause();

        // Cancels the pending wait for the first drawn frame.
        previewDisposable.dispose();
    }

    @Override
    public void onStart() {
        Log.i(LOG_TAG, "Start");
        // Pairs with unregister in onDestroyCamera, keyed by the activity's intent.
        EventUnit.register(activity.getIntent(), eventRunnable);
    }

    @Override
    public void onStop() {
        Log.i(LOG_TAG, "Stop");
        // Persists the used look and SKU lists and the current request identifiers each time the
        // host stops.
        saveQuickLaunchLists();
        savePreferenceKeys();
    }

    /**
     * The surface counts as available only while resumed. If it arrives earlier, onResume later
     * re-creates it through the visibility toggle.
     */
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        Log.i(LOG_TAG, "surfaceCreated");
        if (resumedFlag.get() && surfaceReadyFlag.get()) {
            surfaceAvailableFlag.set(true);
            cameraWorker.start();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        Log.i(LOG_TAG, "surfaceChanged");
    }

    /**
     * Clearing the flag before stopping makes any later start attempt return until a new surface
     * arrives.
     */
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        Log.i(LOG_TAG, "surfaceDestroyed");
        surfaceAvailableFlag.set(false);
        cameraWorker.stop();
        setPreviewAlpha(false);
    }

    @Override
    public final boolean isLowLatency() {
        return false;
    }

    @Override
    public void onSkuSelected(SkuUnit sku, int index) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        return false;
    }

    /**
     * Volume and camera keys are always consumed. Back is consumed only while the makeup
     * controller is processing, which keeps it from leaving mid-process.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_CAMERA
                || (keyCode == KeyEvent.KEYCODE_BACK && LiveMakeupCtrl.isProcessing());
    }

    @Override
    public final void increaseApplyingEffectCount() {
        ++applyingEffectCount;
    }

    public void restartCamera() {
        cameraWorker.start();
    }

    /**
     * Decrement first, then check: a count that goes below zero is logged with a stack trace and
     * left negative.
     */
    @Override
    public final void reduceApplyingEffectCount() {
        if (--applyingEffectCount < 0) {
            Log.e(LOG_TAG, "reduceApplyingEffectCount", new IllegalStateException("count < 0"));
        }
    }

    @Override
    public void onPreviewReady() {
        cameraWorker.start();
    }

    @Override
    public boolean hasRequiredPermissions() {
        return PermissionHelper2.hasPermissions(activity, getRequiredPermissions());
    }

    /**
     * Both the runtime switch and the permissions must allow it; onCreateCamera, initFullScreenUi
     * and onResume all ask here.
     */
    public boolean canStartCamera() {
        return cameraEnabled && hasRequiredPermissions();
    }

    /**
     * Callable from any thread: the guid goes to the debug view through the main-thread handler
     * under message code 8, while the sticker itself is applied by the makeup controller.
     */
    @AnyThread
    @Override
    public ListenableFuture<FunStickerTemplate> applyFunStickerTemplate(@NonNull FunStickerTemplate template) {
        uiHandler.obtainMessage(8, template.getGuid()).sendToTarget();
        return previewController.getMakeupCtrl().applyFunSticker(template);
    }

    /**
     * When the look's name is shown, showTryLook may close the current panel first; otherwise the
     * progress views are hidden. The look is applied in both cases.
     */
    public final void applyLookInfo(final YMKPrimitiveData.Look lookData, boolean showTryLookInfo) {
        Log.d(LOG_TAG, "needPopLookInfo = " + showTryLookInfo);
        if (showTryLookInfo) {
            showTryLook(lookData.getName().get());
        } else {
            showProgress(View.GONE);
        }
        applyLook(lookData);
    }

    /**
     * The counter is raised before the look request is built and lowered in onComplete, which runs
     * on success or failure. The map step hands the built task to the preview controller, so the
     * chain completes with that controller's apply future.
     */
    public final void applyLook(YMKPrimitiveData.Look lookData) {
        increaseApplyingEffectCount();
        FutureChain.from(BasePanel.applyLook(getPreviewController().newRequest(), lookData, com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.createTaskGroup(), getPreviewController().getExecutor()))
                .map(task -> submitEffect(task))
                .addCallback(new CompletionCallback<ListenableFuture<ApplyEffectCtrl.ApplyTask>>() {
                    @Override
                    public void onComplete() {
                        reduceApplyingEffectCount();
                    }

                    @Override
                    public void onSuccess(ListenableFuture<ApplyEffectCtrl.ApplyTask> future) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    /**
     * A CameraBasePanel is closed first and the name is shown from its close action. If the
     * activity is no longer valid, nothing is shown.
     */
    public final void showTryLook(String name) {
        if (currentPanel instanceof CameraBasePanel) {
            if (ActivityUtils.from(activity).isValid()) {
                ((CameraBasePanel) currentPanel).setOnClosedAction(() -> showTryLookName(name));
                ((CameraBasePanel) currentPanel).closePanel();
            }
        } else {
            showTryLookName(name);
        }
    }

    /**
     * Setting the name and showing the progress views go together, so the name is visible along
     * with the message view.
     */
    public final void showTryLookName(String name) {
        tryLookNameView.setText(name);
        showProgress(View.VISIBLE);
    }

    /**
     * Does nothing when the activity is invalid or the panel is already current. Otherwise it
     * waits until the host is ready, then posts a transaction that puts the panel into
     * panelContainerId with no custom animations; the isAdded check keeps a panel from being added
     * twice.
     */
    public final void setCurrentPanel(final LiveBaseFragment panel) {
        if (ActivityUtils.from(activity).isValid() && currentPanel != panel) {
            currentPanel = panel;
            if (previewShown && !ExclusiveModeUnit.isExclusiveMode() && panel instanceof CameraBasePanel) {
                ((CameraBasePanel) panel).onPreviewReady();
            }
            YMKTryoutEvent.setFlags(false, false);

            Runnable showPanelTask = new Runnable() {
                @Override
                public void run() {
                    refreshPanelMode();
                    Globals.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.from(activity).isValid() && !panel.isAdded()) {
                                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(panelContainerId, panel);
                                transaction.setCustomAnimations(0, 0, 0, 0);
                                transaction.setTransition(0);
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    });
                }
            };
            panelHost.runWhenReady(showPanelTask);
        }
    }

    @Override
    public void onCategoryChanged(LiveCategoryCtrl.LiveCategory category) {
        openCategory(category, null);
    }

    /**
     * Reopening the current tab's current category only passes the new arguments to the open
     * panel. Otherwise the panel loads asynchronously under panelHost's management; a
     * CameraBasePanel gets a close action that unblocks touch and returns to the makeup tab.
     */
    public final void openCategory(final LiveCategoryCtrl.LiveCategory category,
                                   @Nullable final Bundle arg) {
        if (category.getTabCategory() == currentTab && category == currentCategory) {
            // The category's panel may still be loading (the tab's selection and the launch
            // intent's deep-link mode both open it once the categories load): it has nothing to
            // take the arguments yet.
            if (currentPanel != null) {
                currentPanel.setBundle(arg);
            }
            return;
        }
        currentCategory = category;
        panelHost.manage(categoryCtrl.loadPanel(category, false)
                .subscribe(new RxConsumer<LiveBaseFragment>() {
                    @Override
                    public void accept(LiveBaseFragment panel) throws Exception {
                        panel.setBundle(arg);

                        if (panel instanceof CameraBasePanel) {
                            ((CameraBasePanel) panel).setOnClosedAction(new Runnable() {
                                @Override
                                public void run() {
                                    unblockTouch();
                                    selectMakeupTab();
                                }
                            });
                        }
                        blockTouchIfNeeded();
                        setCurrentPanel(panel);
                        panelDisplayStatus = PanelDisplayStatus.OPEN;
                        setPanelStatus(panelDisplayStatus);
                        // The eye shadow panel's container is invalidated 550 ms after opening,
                        // and only if the container still exists.
                        if (currentCategory == LiveCategoryCtrl.LiveCategory.EYE_SHADOW) {
                            Globals.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (panelContainer != null) {
                                        panelContainer.invalidate();
                                    }
                                }
                            }, 550L);
                        }
                    }
                }, ErrorConsumers.DEFAULT));
    }

    /**
     * The category is derived from the activity's current intent together with mode and subType.
     * Only the MAKEUP tab is recorded here; other tabs leave currentTab unchanged.
     */
    public final void selectCategory(final BeautyMode mode,
                                     final String subType,
                                     @Nullable Bundle arg) {
        final LiveCategoryCtrl.LiveCategory category =
                LiveCategoryCtrl.LiveCategory.fromIntent(mode, activity.getIntent(), subType);
        categoryCtrl.selectCategory(category);
        openCategory(category, arg);
        LiveCategoryCtrl.TabCategory tabCategory = category.getTabCategory();
        if (tabCategory == LiveCategoryCtrl.TabCategory.MAKEUP) {
            currentTab = LiveCategoryCtrl.TabCategory.MAKEUP;
        }
    }

    @Override
    public void onPanelChanged(int panelIndex) {
    }

    /**
     * Maps ROTATION_90 to 90 degrees, ROTATION_270 to 270, and anything else to 0. For example,
     * ROTATION_180 rotates the zoom view by 0.
     */
    public void setDeviceOrientation(int orientation) {
        float degrees = orientation != Surface.ROTATION_90 ? orientation != Surface.ROTATION_270 ? 0.0f : 270.0f : 90.0f;
        if (currentPanel != null) {
            currentPanel.setMode(this.deviceOrientation);
        }
        if (categoryCtrl != null) {
            categoryCtrl.setDeviceOrientation(orientation);
        }
        if (cameraZoomView != null) {
            cameraZoomView.setRotation(degrees);
        }
    }

    /**
     * The mode comes from the skuType field, not from the intent passed in. KEEP_CURRENT_SETTING
     * returns after only updating the panel container's visibility, which depends on whether a SKU
     * guid is set.
     */
    public final void applyDeepLinkIntent(Intent intent) {
        final Bundle arg = intent.getExtras();
        BeautyMode triggerMode = BeautyMode.UNDEFINED;
        boolean keepCurrentSetting = false;
        if (arg != null) {
            triggerMode = BeautyMode.valueOfDeepLinkType(skuType);
            keepCurrentSetting = arg.getBoolean("KEEP_CURRENT_SETTING", false);
        }

        panelContainer.setVisibility(TextUtils.isEmpty(skuGuid) ? View.GONE : View.VISIBLE);
        if (keepCurrentSetting) {
            return;
        }

        // This bundle tells the opened panel that it is being opened because of a new intent.
        final Bundle arg2 = new Bundle();
        arg2.putBoolean("BUNDLE_KEY_CALL_ON_NEW_INTENT", true);

        // A CameraBasePanel in a different mode is closed and the new mode is entered from its
        // close action. The same mode refreshes only a pattern palette panel. Without a camera
        // panel, the mode is entered immediately.
        if (currentPanel instanceof CameraBasePanel) {
            if (currentPanel.getBeautyMode() != triggerMode) {
                final BeautyMode triggerModeFinal = triggerMode;
                ((CameraBasePanel) currentPanel).setOnClosedAction(() -> enterModeWithBundles(triggerModeFinal, arg, arg2));
                ((CameraBasePanel) currentPanel).closePanel();
            } else if (currentPanel instanceof CameraPatternPalettePanel) {
                currentPanel.onPanelRefresh();
            }
        } else {
            Log.d(LOG_TAG, "enterPanel() " + skuGuid);
            enterModeNow(triggerMode, IntentExtras.fromBundle(arg, "subType", ""), arg2);
        }
    }

    /**
     * The LiveCameraMode extra is written first because LiveCategory.from reads the activity's
     * intent when deriving the category.
     */
    private void enterDeepLinkMode(final BeautyMode openMode) {
        activity.getIntent().putExtra("LiveCameraMode", true);
        openCategory(LiveCategoryCtrl.LiveCategory.fromIntent(openMode, activity.getIntent(), IntentExtras.fromActivity(activity, "subType", "")), null);
        categoryCtrl.selectCategory(LiveCategoryCtrl.LiveCategory.fromIntent(openMode, activity.getIntent(), IntentExtras.fromActivity(activity, "subType", "")));
    }

    /**
     * Clearing the category first means a later openCategory for any category will not be treated
     * as a repeat.
     */
    public final void selectMakeupTab() {
        currentCategory = LiveCategoryCtrl.LiveCategory.NONE;
        selectTab(LiveCategoryCtrl.TabCategory.MAKEUP);
    }

    public final void selectTab(LiveCategoryCtrl.TabCategory tab) {
        onTabSelected(tab, null);
    }

    /**
     * Switches the GPU image to FIT_XY scaling, hides the media, bar, reset, seek bar and
     * watermark views, and wires the back button to exit. The loading indicator appears only if
     * the camera can start, and stays in cameraSubscriptions until the first frame is shown.
     */
    public final void initFullScreenUi() {
        previewView.getGPUImage().setScaleType(GPUImage.ScaleType.FIT_XY_CAMERA_YUV_BUFFER);
        ViewGroupUtils.select(
                rootView, categoryContainer,
                R.id.cameraMediaButtons,
                R.id.cameraTopBarContainer,
                R.id.resetEffectButton,
                R.id.cameraBottomBarContainer,
                R.id.unitSeekBar,
                R.id.consultation_watermark).hide();
        View backButton = findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> exitLiveCam());
        if (canStartCamera()) {
            cameraSubscriptions.set(panelHost.showLoading(0L, 0));
        }
    }

    /**
     * Each matching broadcast re-runs handleIntentChange with the broadcast intent. The receiver
     * is registered as not exported, so only broadcasts from within the app reach it.
     */
    public final void registerIntentReceiver() {
        liveEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleIntentChange(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("live_event_message_change_sku");
        filter.addAction("live_event_message_change_look");
        activity.registerReceiver(liveEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public final void blockTouchIfNeeded() {
        if (shouldBlockTouch(currentCategory)) {
            setTouchIntercepted(true);
        }
    }

    /**
     * In quick launch mode touches are never blocked; otherwise every category except EFFECTS and
     * LOOKS blocks them.
     */
    public static boolean shouldBlockTouch(LiveCategoryCtrl.LiveCategory category) {
        return !QuickLaunchPreferenceHelper.Features.isQuickLaunch() && category != LiveCategoryCtrl.LiveCategory.EFFECTS
                && category != LiveCategoryCtrl.LiveCategory.LOOKS;
    }

    public final void unblockTouch() {
        setTouchIntercepted(false);
    }

    /**
     * Visits views under rootView and categoryContainer; only InterceptableRelativeLayout
     * instances change, and all other views are skipped.
     */
    public final void setTouchIntercepted(final boolean intercept) {
        ViewGroupUtils.ViewVisitor listener = new ViewGroupUtils.ViewVisitor() {
            @Override
            public void visit(View object) {
                if (!(object instanceof InterceptableRelativeLayout)) {
                    return;
                }
                InterceptableRelativeLayout layout = (InterceptableRelativeLayout) object;
                layout.setIntercepted(intercept);
            }
        };

        ViewGroupUtils.select(rootView, categoryContainer).forEach(listener);
    }

    private void openCategoryWithBundle(BeautyMode triggerModeFinal, String match, Bundle b) {
        selectCategory(triggerModeFinal, match, b);
    }

    /**
     * Unblocks touch before re-entering, since the closed panel may have blocked it.
     */
    private void enterModeWithBundles(BeautyMode triggerMode, Bundle first, Bundle second) {
        unblockTouch();
        enterModeNow(triggerMode, IntentExtras.fromBundle(first, "subType", ""), second);
    }

    /**
     * Defers opening until the category list is loaded, so calls made during start-up are not
     * lost.
     */
    public final void enterModeNow(BeautyMode triggerModeFinal, String match, @Nullable Bundle b) {
        categoryCtrl.runAfterLoad(() -> openCategoryWithBundle(triggerModeFinal, match, b));
    }

    /**
     * Like enterModeWithBundles, but the subType is read from the activity's current intent.
     */
    private void enterMode(BeautyMode triggerMode, Bundle arg) {
        unblockTouch();
        enterModeNow(triggerMode, IntentExtras.fromActivity(activity, "subType", ""), arg);
    }

    /**
     * Collects up to capacity frame-rate samples while sampling is on, dropping the first
     * skipCount of them. When the buffer fills it sends one average to analytics and becomes
     * finished. Each check is made once without the lock as a cheap early exit and again under the
     * lock before any state changes.
     */
    public static final class FpsSampler
    {
        public int sampleCount;
        public int skipCount;
        public boolean sampling;
        public boolean finished;
        /**
         * Incremented by cancelSampling under the lock, and volatile so other threads read the
         * latest value.
         */
        public volatile int generation;
        public final Object lock = new Object();
        public final MakeupCamFpsEvent.Builder fpsMeter = new MakeupCamFpsEvent.Builder();
        public final int capacity;
        public final float[] samples;

        public FpsSampler(int capacity)
        {
            this.capacity = capacity;
            samples = new float[capacity];
        }

        public void addSample(float value)
        {
            // This unlocked check lets the render thread return without taking the lock once
            // sampling is off, finished or full.
            if (finished || !sampling || sampleCount == capacity)
            {
                return;
            }

            synchronized (lock)
            {
                if (finished || !sampling || sampleCount == capacity)
                {
                    return;
                }

                // Skipped samples do not take a slot in the buffer.
                if (skipCount > 0)
                {
                    --skipCount;
                    return;
                }

                // For example, with capacity 5 the fifth stored sample triggers computeAverage.
                samples[sampleCount++] = value;
                if (sampleCount == capacity)
                {
                    computeAverage();
                }
            }
        }

        /**
         * Divides by the array length, which equals capacity; it is called only when the buffer is
         * full. For example, 30, 28, 32, 30 and 30 sum to 150, giving 150 / 5 = 30.
         */
        public final void computeAverage()
        {
            float sum = 0.0f;
            for (float sample : samples)
            {
                sum += sample;
            }
            fpsMeter.setFps(sum / samples.length).send();
            // Once set, finished is never cleared, so each sampler reports at most one average.
            finished = true;
        }

        /**
         * Has no effect after the average has been sent; otherwise it stops sampling and bumps
         * generation.
         */
        public void cancelSampling()
        {
            if (finished)
            {
                return;
            }

            synchronized (lock)
            {
                if (finished)
                {
                    return;
                }

                sampling = false;
                ++generation;
            }
        }
    }

    /**
     * layoutPreview reads this: FLOATING_WINDOW places the preview's top at the scaled height,
     * while FULL_SCREEN uses the category container's top.
     */
    public enum UIMode {
        FULL_SCREEN,
        FLOATING_WINDOW
    }

    /**
     * RANDOM_MAKEUP reuses the video hint and counts as video in isVideo, so getPreviewScale gives
     * it 20.
     */
    public enum PreviewType {
        PHOTO(R.string.camera_hint_photo_mode),
        VIDEO(R.string.camera_hint_video_mode),
        RANDOM_MAKEUP(R.string.camera_hint_video_mode);

        @StringRes
        public final int hintResId;

        PreviewType(int hintResId) {
            this.hintResId = hintResId;
        }

        public boolean isPhoto() {
            return this == PHOTO;
        }

        public boolean isVideo() {
            return this == VIDEO || this == RANDOM_MAKEUP;
        }
    }

    /**
     * NONE is only recorded by setPanelStatus and never animated.
     */
    public enum PanelDisplayStatus {
        OPEN,
        CLOSE,
        NONE
    }

    /**
     * One instance per camera start, holding that start's preview size. It checks each frame's
     * render size against an expected aspect ratio, crops frames to the texture's aspect ratio,
     * and hands them to the makeup controller.
     */
    public final class PreviewFrameProcessor implements Camera.PreviewCallback
    {
        /**
         * Set once a frame passes the aspect check; retryPreview clears it so repeated mismatched
         * frames post only one relayout until a frame is processed again.
         */
        public boolean processing;
        /**
         * True only for the first callback. That frame installs the frame rate listener and does
         * not register a draw-end signal.
         */
        public boolean firstFrame = true;
        public final Profiler nv21Cropper = Profiler.create(TestConfigHelper.getInstance().isDebugMode(), "cropNV21");
        public final float previewScale;
        public final Runnable frameReadyRunnable;
        public final int previewWidth;
        public final int previewHeight;
        public final float aspect;
        public final float targetAspect;
        public final Range<Float> aspectRange;
        public int lastWidth;
        public int lastHeight;

        /**
         * External and deep-link launches expect the screen's aspect ratio; other launches expect
         * the preview's own width over height. The accepted range is open, 0.1 on either side. For
         * example, 1280x720 gives about 1.778 and accepts values strictly between 1.678 and 1.878.
         */
        public PreviewFrameProcessor(int previewWidth, int previewHeight) {
            previewScale = getPreviewAspect();
            frameReadyRunnable = new Runnable() {
                @Override
                public void run() {
                    frameDrawnSubject.onNext(this);
                }
            };
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.aspect = (float) previewWidth / previewHeight;
            this.targetAspect = fromExternalIntent || fromDeepLink ? previewScale : aspect;
            this.aspectRange = Range.open(targetAspect - 0.1f, targetAspect + 0.1f);
            this.lastWidth = previewWidth;
            this.lastHeight = previewHeight;
        }

        /**
         * Null data is ignored. The finally block clears firstFrame even after an early return or
         * an exception, so the listener is installed at most once per processor.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            if (data == null)
            {
                return;
            }

            try
            {
                if (firstFrame)
                {
                    previewView.setRenderFrameRateListener(frameRateListener);
                }
                final int width = previewView.getGPUImage().getRenderer().getFrameWidth();
                final int height = previewView.getGPUImage().getRenderer().getFrameHeight();
                // The renderer's height over width is tested against the range. A mismatch
                // schedules a relayout and drops the frame.
                if (!aspectRange.contains((float) height / width))
                {
                    retryPreview();
                    return;
                }

                processing = true;
                // Cropping uses the renderer's frame size as the texture size.
                final LiveMakeupCtrl.Frame yuvData = processPreviewFrame(data, camera, width, height);
                if (!firstFrame)
                {
                    // Signal frameDrawnSubject once this frame is drawn
                    getPreviewController().getCameraView().getGPUImage().runOnDrawEnd(frameReadyRunnable);
                }
                // The draw-end hook is registered before the frame is processed, so
                // frameDrawnSubject fires for this frame's draw.
                getPreviewController().getMakeupCtrl().processFrame(yuvData);
            }
            finally
            {
                firstFrame = false;
            }
        }

        /**
         * Display height over width: for example, a 1080x2340 screen gives 2340 / 1080 ≈ 2.167.
         */
        public final float getPreviewAspect()
        {
            final Point previewSize = new Point();
            display.getSize(previewSize);
            return (float) previewSize.y / previewSize.x;
        }

        /**
         * Converts a Surface.ROTATION_* constant to degrees; unknown values map to 0.
         */
        public final int toOrientationDegrees(int surfaceRotation)
        {
            switch (surfaceRotation)
            {
                case Surface.ROTATION_90:
                    return 90;

                case Surface.ROTATION_180:
                    return 180;

                case Surface.ROTATION_270:
                    return 270;

                default:
                    return 0;
            }
        }

        /**
         * Returns the frame uncropped if camera info cannot be read. The rotation is (info -
         * display + 360) % 360 for a back camera and (360 - (info + display) % 360) % 360
         * otherwise. For example, a front sensor at 270 with the display at 0 gives 90, and a back
         * sensor at 90 with the display at 90 gives 0.
         */
        public final LiveMakeupCtrl.Frame cropPreviewFrame(byte[] data, int width, int height, int texWidth, int texHeight)
        {
            final LiveMakeupCtrl.Frame alternativeFrame = new LiveMakeupCtrl.Frame();
            alternativeFrame.data = data;
            alternativeFrame.width = width;
            alternativeFrame.height = height;
            alternativeFrame.isFirstFrame = firstFrame;
            final Camera.CameraInfo info;
            try
            {
                info = CameraUtils.getCameraInfo(cameraId);
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "onApplyOnPreview", e);
                return alternativeFrame;
            }

            final int displayDegrees = toOrientationDegrees(display.getRotation());
            final Rotation rotation = toRotation(isBackCamera ?
                    (info.orientation - displayDegrees + 360) % 360 :
                    (360 - (info.orientation + displayDegrees) % 360) % 360);

            // Swap the texture dimensions unless the frame is rotated sideways
            if (rotation != Rotation.ROTATION_270 && rotation != Rotation.ROTATION_90)
            {
                int swap = texHeight;
                texHeight = texWidth;
                texWidth = swap;
            }

            // The float comparison is exact, so any difference, however small, leads to a crop.
            final float frameAspect = (float) height / width;
            final float textureAspect = (float) texWidth / texHeight;
            if (frameAspect != textureAspect)
            {
                Profiler.Section token = nv21Cropper.start();
                final Rect cropRect = BaseCameraCtrl.computeCropRect(width, height, frameAspect, textureAspect);
                // Crops within the same byte array; the frame keeps that array and records the
                // crop rectangle's size.
                CameraUtils.cropNV21(data, width, height, cropRect);
                token.close();
                alternativeFrame.data = data;
                alternativeFrame.width = cropRect.width();
                alternativeFrame.height = cropRect.height();
            }
            return alternativeFrame;
        }

        /**
         * Pushes the new size to the makeup controller and filter only when the cropped size
         * differs from the last one, which avoids reconfiguring on every frame.
         */
        @NonNull
        public final LiveMakeupCtrl.Frame processPreviewFrame(byte[] data, Camera camera, int texWidth, int texHeight) {
            final LiveMakeupCtrl.Frame alternativeFrame = cropPreviewFrame(data, previewWidth, previewHeight, texWidth, texHeight);
            if (alternativeFrame.width != lastWidth || alternativeFrame.height != lastHeight)
            {
                lastWidth = alternativeFrame.width;
                lastHeight = alternativeFrame.height;
                if (camera != null)
                {
                    // Camera.Size is an inner class, so it is built through the camera instance; a
                    // null camera skips only this update.
                    getPreviewController().getMakeupCtrl().setFrameSize(camera.new Size(lastWidth, lastHeight));
                }
                getPreviewController().getMakeupCtrl().getFilter().setInputSize(lastWidth, lastHeight);
            }
            return alternativeFrame;
        }

        /**
         * Posts the relayout to the UI thread. The processing flag limits this to one post per run
         * of mismatched frames.
         */
        public final void retryPreview()
        {
            if (processing)
            {
                processing = false;
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        layoutPreview(previewWidth, previewHeight);
                    }
                });
            }
        }

        /**
         * Degrees other than 90, 180 or 270 map to NORMAL.
         */
        @NonNull
        public final Rotation toRotation(int rotation)
        {
            switch (rotation)
            {
                case 90:
                    return Rotation.ROTATION_90;

                case 180:
                    return Rotation.ROTATION_180;

                case 270:
                    return Rotation.ROTATION_270;

                default:
                    return Rotation.NORMAL;
            }
        }
    }

    /**
     * Holds the controller weakly so queued camera work does not keep it alive. Each call returns
     * quietly if the controller has been collected.
     */
    public static final class CameraTaskRunner
    {
        public final Executor executor;
        public final LoginFlow restartGate;
        public final Reference<LiveCameraCtrl> ctrlRef;

        public CameraTaskRunner(LiveCameraCtrl camera)
        {
            executor = MakeupPreviewCtrl.EXECUTOR;
            restartGate = new LoginFlow();
            ctrlRef = new WeakReference<>(camera);
        }

        public void start()
        {
            final LiveCameraCtrl a = ctrlRef.get();
            if (a == null)
            {
                return;
            }

            // A blocked gate drops the start request entirely instead of queueing it.
            if (restartGate.isRunning())
            {
                return;
            }

            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // startCamera does its own readiness checks, so extra start requests return
                    // early without side effects.
                    a.startCamera();
                    resetAutoFocus();
                }

                private void resetAutoFocus()
                {
                    // Auto-focus state is cleared on the main thread after every start attempt,
                    // successful or not.
                    a.uiHandler.post(() -> LiveMakeupCtrl.setAutoFocusMoving(false));
                }
            });
        }

        public void stop()
        {
            final LiveCameraCtrl a = ctrlRef.get();
            if (a == null)
            {
                return;
            }

            // Stops run on the same executor as starts.
            executor.execute(() -> a.stopCamera());
        }

        /**
         * setupCameraPreview calls this last, so the preview starts after layout, focus and filter
         * setup.
         */
        public void requestPreview()
        {
            executor.execute(() -> restartPreview());
        }

        /**
         * If startPreview throws, the camera is released (ignoring any release error) and nulled.
         * The camera facing is then passed to the makeup controller: 0 for a back camera, 1
         * otherwise.
         */
        private void restartPreview()
        {
            final LiveCameraCtrl a = ctrlRef.get();
            if (a != null && a.camera != null)
            {
                try
                {
                    a.camera.startPreview();
                }
                catch (Exception e)
                {
                    try
                    {
                        a.camera.release();
                    }
                    catch (Exception ignore)
                    {
                        // do nothing
                    }
                    a.camera = null;
                }

                a.previewController.getMakeupCtrl().setCameraFacing(a.isBackCamera ? 0 : 1);
            }
        }
    }

    /**
     * Turns handler messages into debug text: 1 fps, 2 preview size, 3 estimated fps, 4 bit rate,
     * 5 CPU score, 6 GPU score, 8 sticker guid. When debug info is off it returns false, so the
     * message is treated as unhandled; unknown codes are also unhandled.
     */
    public class BenchmarkTextHandler implements Handler.Callback {
        public final boolean enabled;
        public final TextView fpsTextView;
        public final TextView previewSizeTextView;
        public final TextView estimatedFpsTextView;
        public final TextView videoBitRateTextView;
        public final TextView cpuBenchmarkTextView;
        public final TextView gpuBenchmarkTextView;
        public final TextView funStickerGuidTextView;
        public final DecimalFormat decimalFormat;

        public BenchmarkTextHandler() {
            enabled = TestConfigHelper.getInstance().isDebugMode();
            fpsTextView = (TextView) findViewById(R.id.cameraFpsTextView);
            previewSizeTextView = (TextView) findViewById(R.id.previewSizeTextView);
            estimatedFpsTextView = (TextView) findViewById(R.id.estimatedFpsTextView);
            videoBitRateTextView = (TextView) findViewById(R.id.videoBitRateTextView);
            cpuBenchmarkTextView = (TextView) findViewById(R.id.cpuBenchmarkTextView);
            gpuBenchmarkTextView = (TextView) findViewById(R.id.gpuBenchmarkTextView);
            funStickerGuidTextView = (TextView) findViewById(R.id.funStickerGuidTextView);
            // The US locale keeps '.' as the decimal separator; for example, 29.97 formats as
            // "30.0". It is null when disabled, but handleMessage returns before using it.
            decimalFormat = enabled ? new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)) : null;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public boolean handleMessage(Message message) {
            if (!enabled) {
                return false;
            }
            switch (message.what) {
                case 1:
                    fpsTextView.setText("FPS : " + decimalFormat.format(message.obj));
                    break;
                case 2:
                    previewSizeTextView.setText("Preview Size : " + message.obj);
                    break;
                case 3:
                    estimatedFpsTextView.setText("Estimated FPS : " + decimalFormat.format(message.obj));
                    break;
                case 4:
                    videoBitRateTextView.setText("Video Bit Rate : " + message.obj);
                    break;
                case 5:
                    cpuBenchmarkTextView.setText("CPU Benchmark : " + message.obj);
                    break;
                case 6:
                    gpuBenchmarkTextView.setText("GPU Benchmark : " + message.obj);
                    break;
                case 8:
                    funStickerGuidTextView.setText("Fun Sticker GUID : " + message.obj);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Attached to every preview apply. Only applies made for BasePanel.class notify the look list
     * panel, and only on success.
     */
    @MainThread
    public final class ApplyCompleteCallback extends CompletionCallback<ApplyEffectCtrl.ApplyTask> {
        @Nullable
        public final Class<?> panelClass;

        public ApplyCompleteCallback(Class<?> panelClass) {
            this.panelClass = panelClass;
        }

        public final void notifyLookApplied() {
            if (panelClass == BasePanel.class) {
                LiveBaseFragment panel = categoryCtrl.getCurrentPanel();
                if (panel instanceof LookListPanel) {
                    ((LookListPanel) panel).onLookApplied();
                }
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(ApplyEffectCtrl.ApplyTask task) {
            notifyLookApplied();
        }

        @Override
        public void onFailure(Throwable t) {
        }
    }

    /**
     * Builds a single-mode task carrying the given effect setting through the preview controller's
     * request builder.
     */
    public final ApplyEffectCtrl.ApplyTask buildEffectTask(BeautyMode mode, EffectSetting result) {
        return getPreviewController().newRequest().setBeautyMode(mode).setEffectSetting(result).build();
    }

    /**
     * Gathers every live mode's default setting into one batch, so they are applied together
     * rather than one by one.
     */
    public final void applyAllBeautyModes() {
        Collection<ApplyEffectCtrl.ApplyTask> effects = new LinkedList<>();
        for (BeautyMode mode : ApplyEffectCtrl.LIVE_MODES) {
            effects.add(buildEffectTask(mode, CameraCtrl.getDefaultSetting(mode)));
        }
        applyEffects(effects);
    }

    public final void applyEffects(Collection<ApplyEffectCtrl.ApplyTask> effects) {
        getPreviewController().apply(new ApplyEffectCtrl.BatchTask(effects));
    }

    private ListenableFuture<ApplyEffectCtrl.ApplyTask> submitEffect(ApplyEffectCtrl.ApplyTask task) {
        return getPreviewController().apply(task);
    }

    /**
     * Re-reads the low latency preference and then updates the stored benchmark.
     */
    public final void refreshQuickLaunch() {
        lowLatencyFlagInit = QuickLaunchPreferenceHelper.isLowLatencyEnabled();
        updateBenchmark();
    }

    /**
     * Overridable; here it zeroes all padding of the container.
     */
    public void setPreviewPadding(View container, Rect previewRect) {
        container.setPadding(0, 0, 0, 0);
    }

    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    /**
     * Sends the stay-time event before closing; without a close listener only the event is sent.
     */
    public final void exitLiveCam() {
        new YMKMakeupStayTimeEvent(YMKMakeupStayTimeEvent.Button.BACK).send();
        CameraCtrl.CloseListener listener = closeListener;
        if (listener != null) {
            listener.onClose();
        }
    }

    public static void showCameraPermissionWarning() {
        ToastLogger.showRes(R.string.camera_permission_warning_message);
    }

    /**
     * Events are sent with the tab that was current before this call, since currentTab is updated
     * last. Selecting MAKEUP when the current tab is NONE logs a failure but continues. currentTab
     * is set for every tab, including ones the switch ignores.
     */
    public final void onTabSelected(LiveCategoryCtrl.TabCategory tab, @Nullable Bundle categoryArg) {
        switch (tab) {
            case EFFECTS:
                new YMKLiveCamEvent(YMKLiveCamEvent.Operation.EFFECT, getLiveCamMode(), getTabCategory()).send();
                openCategory(LiveCategoryCtrl.LiveCategory.EFFECTS, categoryArg);
                break;
            case LOOKS:
                new YMKLiveCamEvent(YMKLiveCamEvent.Operation.LOOKS, getLiveCamMode(), getTabCategory()).send();
                openCategory(LiveCategoryCtrl.LiveCategory.LOOKS, categoryArg);
                break;
            case MAKEUP:
                if (LiveCategoryCtrl.TabCategory.NONE == getTabCategory()) {
                    Log.wtf(LOG_TAG,
                            "getTabCategory() is NONE",
                            new IllegalStateException());
                }
                new YMKLiveCamEvent(YMKLiveCamEvent.Operation.MAKEUP, getLiveCamMode(), getTabCategory()).send();
                setCurrentPanel(categoryCtrl.getMakeupPanel());
                panelDisplayStatus = PanelDisplayStatus.OPEN;
                setPanelStatus(panelDisplayStatus);
                setLowLatencyMode(false);
                setSplitPreviewEnabled(false);
                break;
            case HAIR:
                openCategory(LiveCategoryCtrl.LiveCategory.HAIR, categoryArg);
                break;
            case RETOUCH:
                openCategory(LiveCategoryCtrl.LiveCategory.RETOUCH, categoryArg);
                break;
            default:
                break;
        }
        currentTab = tab;
    }

    /**
     * NONE is only recorded. A repeated status just sets visibility, and demo mode leaves a
     * repeated open panel hidden. A change animates: opening makes the panel visible first and
     * then slides it in, while closing slides it out and hides it when the animation ends. Without
     * a panel view the status is still recorded but nothing animates.
     */
    public final void setPanelStatus(PanelDisplayStatus status) {
        if (status == PanelDisplayStatus.NONE) {
            panelDisplayStatus = status;
            return;
        }
        if (panelDisplayStatus == status) {
            if (status == PanelDisplayStatus.OPEN) {
                if (!LiveDemoConfigHelper.getInstance().isDemoMode()) {
                    setPanelVisible(true);
                }
            } else {
                setPanelVisible(false);
            }
            return;
        }
        Animator animator;
        switch (status) {
            case OPEN:
                AnimatorListenerAdapter openedAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each listener removes itself so the inflated animator carries no stale
                        // callbacks.
                        animation.removeListener(this);
                        panelContainer.requestLayout();
                    }
                };
                setPanelVisible(true);
                panelDisplayStatus = PanelDisplayStatus.OPEN;
                animator = AnimatorInflater.loadAnimator(activity, R.animator.panel_slide_fade_in_top);
                animator.addListener(openedAdapter);
                break;
            default:
                AnimatorListenerAdapter closedAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeListener(this);
                        panelContainer.requestLayout();
                        setPanelVisible(false);
                    }

                };
                panelDisplayStatus = PanelDisplayStatus.CLOSE;
                animator = AnimatorInflater.loadAnimator(activity, R.animator.panel_slide_fade_out_bottom);
                animator.addListener(closedAdapter);
                break;
        }
        View panelView = getPanelView();
        if (panelView != null) {
            animator.setTarget(panelView);
            animator.start();
        }
    }

    /**
     * Acts only when a panel fragment exists. INVISIBLE, rather than GONE, keeps the panel's space
     * in the layout.
     */
    public final void setPanelVisible(boolean visible) {
        View view = getPanelView();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            panelContainer.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Looks up whatever fragment sits in the container and casts it to LiveBaseFragment; an empty
     * container yields null.
     */
    public final View getPanelView() {
        LiveBaseFragment basePanel = (LiveBaseFragment) activity.getSupportFragmentManager().findFragmentById(panelContainerId);
        return basePanel != null ? basePanel.getView() : null;
    }

    /**
     * join blocks the calling thread until the default look loads. On success it applies the
     * current filter and the look in one batch, whose getLook reports the look.
     */
    public void applyDefaultLook() {
        YMKPrimitiveData.Look data = (YMKPrimitiveData.Look) PanelDataCenter.getLook("default_original_looks", taskContext).join();
        FutureUtils.addCallback(BasePanel.applyLook(getPreviewController().newRequest(), data, taskContext, getPreviewController().getExecutor()),
                new CompletionCallback<ApplyEffectCtrl.ApplyTask>() {
                    @Override
                    public void onSuccess(ApplyEffectCtrl.ApplyTask param) {
                        ApplyEffectCtrl.ApplyTask filterTask = FilterPageHelper.createFilterTask(getPreviewController().getMakeupCtrl().getFilter());
                        previewController.apply(new ApplyEffectCtrl.BatchTask(Arrays.asList(new ApplyEffectCtrl.ApplyTask[]{filterTask, param})) {
                            @Nullable
                            @Override
                            public YMKPrimitiveData.Look getLook() {
                                return param.getLook();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    /**
     * Synchronized with stopCamera. It returns unless the camera is enabled, all three flags are
     * set and no camera is open, so duplicate start requests do nothing. It runs on the worker
     * executor and hands UI work to uiHandler or runOnUiThread.
     */
    public final synchronized void startCamera() {
        if (!cameraEnabled) {
            return;
        }
        boolean ready = surfaceAvailableFlag.get()
                && resumedFlag.get()
                && surfaceReadyFlag.get();
        if (camera != null || !ready) {
            return;
        }

        showProgress(fromExternalIntent && skuSourceMode == SOURCE_LOOK ? View.VISIBLE : View.GONE);

        Log.i(LOG_TAG, "startCamera");
        try {
            PreferenceHelper.setBackCameraSelected(isBackCamera);
            // The camera id comes from CameraUtils for facing value 1; isBackCamera is then
            // corrected from the facing of the camera actually opened.
            cameraId = CameraUtils.findCameraId(1);

            try {
                camera = Camera.open(cameraId);
            } catch (Exception ex) {

                Camera failedCamera = camera;
                if (failedCamera != null) {
                    try {
                        failedCamera.release();
                    } catch (Exception ex2) {

                    }
                }
                camera = null;

                // Certain installed packages or manufacturers change only which log message is
                // written; both paths warn and exit.
                if (PackageUtils.isInstalled(Globals.getContext(), "com.huawei.pmplus")
                        || PackageUtils.isInstalled(Globals.getContext(), "com.lbe.security.miui")
                        || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                        || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {

                    Log.d(LOG_TAG, "Open Camera failed: com.huawei.pmplus or com.lbe.security.miui package is installed.");
                }
                else {
                    Log.d(LOG_TAG, "Open Camera failed: Permission denied.");
                }

                // The toast is posted to the UI thread; the method then exits the camera and
                // returns without touching camera parameters.
                uiHandler.post(() -> showCameraPermissionWarning());

                exitLiveCam();

                return;
            }
            isBackCamera = CameraUtils.getCameraFacing(cameraId) == Camera.CameraInfo.CAMERA_FACING_BACK;
            Log.d(LOG_TAG, "isCameraFacingBack=" + String.valueOf(isBackCamera));
            // Must run before reading benchmarkResult below, since chooseCameraPreviewSize fills
            // it and applies the preview size.
            setupCameraParameters(chooseCameraPreviewSize());
            // Parameters are read again after chooseCameraPreviewSize has applied its own, so a
            // focus mode chosen here replaces the one set there.
            final Camera.Parameters param = camera.getParameters();
            setCameraDisplayOrientation();
            if (LiveDemoConfigHelper.getInstance().isAutoFocusEnabled()) {
                if (CameraUtils.supportsContinuousPicture(param)) {
                    param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    if (isBackCamera) {
                        // The focus-moving callback is attached only for a back camera and mirrors
                        // the start or stop into LiveMakeupCtrl.
                        camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                            @Override
                            public void onAutoFocusMoving(boolean start, Camera camera) {
                                Log.i("onAutoFocusMoving", String.valueOf(start));
                                if (start)
                                    LiveMakeupCtrl.setAutoFocusMoving(true);
                                else
                                    LiveMakeupCtrl.setAutoFocusMoving(false);
                            }
                        });
                    }
                } else if (CameraUtils.supportsAutoFocus(param)) {
                    param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            camera.setParameters(param);

            final PfCamera.Size size = benchmarkResult.size;
            final int previewWidth = size.width;
            final int previewHeight = size.height;
            // A new frame processor per start, so firstFrame and the expected aspect ratio are
            // fresh each time.
            camera.setPreviewCallback(new PreviewFrameProcessor(previewWidth, previewHeight));
            getPreviewController().getMakeupCtrl().attachCamera(camera, cameraId);

            setupCameraPreview(previewWidth, previewHeight);
            fpsSampler.fpsMeter.setResolution(previewWidth, previewHeight).setFacing(isBackCamera);
            synchronized (fpsSampler.lock) {
                fpsSampler.sampling = true;
            }
            // Runs the pending one-shot task off the worker thread, then resets it so it does not
            // run on the next start.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(afterCameraStartTask);
            afterCameraStartTask = Runnables.doNothing();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshCameraZoom();
                }
            });
        }
        catch (Exception ex)
        {
            // Any failure after opening releases the camera, then shows a long toast and exits on
            // the UI thread.
            Log.e(LOG_TAG, "startCamera", ex);
            if (camera != null)
            {
                camera.release();
                camera = null;
            }
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    CharSequence noCameraAvailable = AppContext
                            .get()
                            .getResources()
                            .getText(R.string.launcherNoCameraAvailable);
                    ToastLogger.builder().longDuration().text(noCameraAvailable).show();
                    exitLiveCam();
                }
            });
        }
    }

    /**
     * Shows nothing if already shown this process or if the activity is gone. It appears only on
     * slow devices or when requested by the frame rate check, and never after the user chose not
     * to be asked again.
     */
    @MainThread
    public final void showPerformanceHint(boolean isCheckFpsHintFromLiveComplete) {
        if (hasShownPerformanceHint || !ActivityUtils.from(activity).isValid()) {
            return;
        }
        if (LiveMakeupGate.isLowEnd() || isCheckFpsHintFromLiveComplete) {
            if (PreferenceHelper.getBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", false)) {
                return;
            }
            // Set before the dialog opens, so a second call cannot stack another dialog.
            hasShownPerformanceHint = true;
            new AlertDialog.Builder(activity)
                    .withCheckbox()
                    .setMessage(R.string.camera_live_makeup_warning_message)
                    .setCheckboxText(R.string.Message_Dialog_Do_not_ask_me_agian)
                    .setPositiveButton(R.string.dialog_Ok, new AlertDialog.OnCheckedClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // The opt-out is saved only when the checkbox is ticked at OK;
                            // otherwise the dialog may appear again in a later process.
                            if (isChecked) {
                                PreferenceHelper.putBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", true);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Hands the view update to the UI thread, since callers include startCamera and stopCamera on
     * the worker executor.
     */
    public final void postTryLookUpdate(final int visible, boolean clearText) {
        Activity host = activity;
        if (host != null) {
            host.runOnUiThread(() -> updateTryLookViews(visible, clearText));
        }
    }

    /**
     * Never clears the name text; only stopCamera asks for the text to be cleared.
     */
    public final void showProgress(int visible) {
        postTryLookUpdate(visible, false);
    }

    /**
     * Either view may be missing; each is updated only if present.
     */
    private void updateTryLookViews(int visible, boolean clearText) {
        if (tryLookMessageView != null) {
            tryLookMessageView.setVisibility(visible);
        }
        if (tryLookNameView != null) {
            if (clearText) {
                tryLookNameView.setText("");
            }
            tryLookNameView.setVisibility(visible);
        }
    }

    /**
     * An unchecked generic cast: the caller's expected type is not verified, so a wrong id type
     * fails where the result is used.
     */
    public <V extends View> V findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * Returns without work when there is no info or no SKUs. Otherwise it replays each history
     * makeup on the preview executor. It skips entries whose type is the current type or whose SKU
     * is not marked updated, while entries with a null type are never skipped.
     */
    public final void applyHostMakeups(final HostMessage.Info info, final List<SkuFetchResult<SkuMetadata>> skus) {
        if (info == null || CollectionUtils.isEmpty(skus)) {
            return;
        }

        Runnable applyRun = new Runnable() {
            // Completes the request with a mode-specific effect setting; modes without a case are
            // built from the request as it stands.
            public final ApplyEffectCtrl.ApplyTask buildTask(BeautyMode mode,
                                                             String paletteGuid,
                                                             String patternGuid,
                                                             String hairPattern,
                                                             YMKPrimitiveData.Palette skuData,
                                                             List<YMKPrimitiveData.Color> defaultList,
                                                             ApplyEffectCtrl.ApplyRequest requestBuilder) {
                // Defaults to true; only the hair dye case can clear it.
                boolean reversed = true;
                switch (mode) {
                    // Without eyebrow info for the pattern, the request keeps its generic color
                    // setup.
                    case EYE_BROW: {
                        YMKPrimitiveData.EyebrowInfo cfg =
                                PanelDataCenter.getEyebrowInfo(patternGuid, taskContext);
                        if (null != cfg) {
                            final YMKPrimitiveData.EyebrowMode eyebrowMode = cfg.getEyebrowMode();
                            requestBuilder.setEffectSetting(PanelDataCenter.toEffectSetting(new ApplyEffectCtrl.EffectParam.Builder()
                                    .setBeautyMode(mode)
                                    .setPaletteGuid(paletteGuid)
                                    .setPatternGuid(patternGuid)
                                    .setCurvature(eyebrowMode.getCurvature())
                                    .setThickness(eyebrowMode.getThickness())
                                    .setPositionX(eyebrowMode.getPositionX())
                                    .setDefinition(eyebrowMode.getDefinition())
                                    .setOversizeRatio(eyebrowMode.getOversizeRatio())
                                    .setDeformation(eyebrowMode.getDeformation())
                                    .setPositionY(eyebrowMode.getPositionY())
                                    .build(), taskContext));
                        }
                    }
                    break;
                    // The layer count is the custom color count, or the default palette size when
                    // there are no custom colors. Each layer uses its custom index if that is
                    // within the palette, otherwise its own position. For example, custom [2, 9]
                    // with 4 palette colors gives indexes 2 and 1.
                    case EYE_SHADOW: {
                        List<EyeShadowParams.Layer> eyeShadowList = new ArrayList<>();

                        List<Integer> customColors = skuData.getColorIndexes();
                        int size = !CollectionUtils.isEmpty(customColors) ? customColors.size() : defaultList.size();

                        for (int i = 0; i < size; ++i) {
                            int colorIndex = i < customColors.size() && customColors.get(i).intValue() < defaultList.size()
                                    ? customColors.get(i).intValue() : i;

                            eyeShadowList.add(new EyeShadowParams.Layer(patternGuid, paletteGuid, colorIndex, i, defaultList));
                        }
                        requestBuilder.setEffectSetting(PanelDataCenter.toEffectSetting(new ApplyEffectCtrl.EffectParam.Builder()
                                .setEyeShadowLayers(eyeShadowList)
                                .setPaletteGuid(paletteGuid)
                                .setBeautyMode(BeautyMode.EYE_SHADOW)
                                .build(), taskContext));
                    }
                    break;
                    case LIP_STICK: {
                        requestBuilder.setEffectSetting(PanelDataCenter.toEffectSetting(new ApplyEffectCtrl.EffectParam.Builder()
                                .setBeautyMode(mode)
                                .setPaletteGuid(paletteGuid)
                                .setPatternGuid(patternGuid)
                                .build(), taskContext));
                    }
                    break;
                    // Reversed stays true only when exactly one side is "top": the color data's
                    // coloring section or the raw hair pattern. For example, section TOP with
                    // pattern "bottom" keeps it reversed, while missing color data clears it.
                    case HAIR_DYE: {
                        ColorDataSource.ColorData colorData = PanelDataCenter.getHairDyeColorData(patternGuid, paletteGuid, taskContext);
                        if (colorData == null
                                || TextUtils.equals(colorData.getColoringSection(), ColoringSection.TOP.getKey()) == TextUtils.equals(hairPattern, "top")) {
                            reversed = false;
                        }
                        boolean isOmbre = HairDyePatterns.isOmbrePalette(patternGuid);
                        HairDyeParams.Builder builder = new HairDyeParams.Builder();
                        builder.setColors(HairDyeParams.mergeColors(Collections.singletonList(paletteGuid), defaultList));
                        if (isOmbre) {
                            builder.setPatternType(YMKPrimitiveData.HairDyePatternType.ONE_COLOR_OMBRE);
                            if (colorData != null) {
                                // Float.parseFloat throws on a non-numeric string; -1 leaves the
                                // builder's default ombre length.
                                float ombreLength = Float.parseFloat(colorData.getOmbreLength());
                                if (-1.0f != ombreLength) {
                                    builder.setOmbreLength(ombreLength);
                                }
                                float lineOffset = Float.parseFloat(colorData.getOmbreLineOffset());
                                // Only offsets listed in OMBRE_LINE_OFFSETS are accepted; others
                                // leave the default.
                                if (TemplateConsts.OMBRE_LINE_OFFSETS.contains(lineOffset)) {
                                    builder.setOmbreLineOffset(lineOffset);
                                }
                            }
                            builder.setReversed(reversed);
                        }
                        requestBuilder.setEffectSetting(builder.build());
                    }
                    break;
                    default:
                        break;
                }
                return requestBuilder.build();
            }

            // An explicit palette guid wins. Otherwise pattern-based modes use the pattern guid
            // and other modes use the SKU item guid.
            public final String resolvePaletteGuid(BeautyMode mode, HostMessage.Makeup makeup) {
                if (!StringUtils2.isNullOrEmpty(makeup.paletteGuid)) {
                    return makeup.paletteGuid;
                }
                return SkuTemplateUtils.usesPatternAsItem(mode) ? makeup.patternGuid : makeup.skuItemGuid;
            }

            // For hair dye, "top" or "bottom" selects the one-color ombre pattern and anything
            // else the full pattern; other modes pass the pattern through unchanged.
            public final String resolvePatternGuid(BeautyMode mode, HostMessage.Makeup makeup) {
                String patternGuid = makeup.patternGuid;
                if (mode == BeautyMode.HAIR_DYE) {
                    if (!TextUtils.equals(patternGuid, "top") && !TextUtils.equals(patternGuid, "bottom")) {
                        return "hairdye_pattern_one_color_full";
                    }
                    return "hairdye_pattern_one_color_ombre";
                }
                return patternGuid;
            }

            @Override
            public void run() {
                ArrayList<HostMessage.Makeup> makeups = info.makeups;
                if (makeups != null) {
                    for (HostMessage.Makeup makeup : makeups) {
                        SkuTemplateUtils.getBeautyMode(makeup.type);
                        String type = makeup.type;
                        // A changed SKU of another type is the only case that gets replayed.
                        if (type != null && (type.equals(info.currentType) || !isMakeupSkuChanged(makeup, skus))) {
                            continue;
                        }

                        BeautyMode mode = SkuTemplateUtils.getBeautyMode(makeup.type);
                        String patternGuid = resolvePatternGuid(mode, makeup);
                        String paletteGuid = resolvePaletteGuid(mode, makeup);
                        // Keeps the raw "top" or "bottom" value, since resolvePatternGuid has
                        // replaced it and the reversal check needs the original.
                        String hairPattern = mode == BeautyMode.HAIR_DYE ? makeup.patternGuid : "";
                        YMKPrimitiveData.Palette skuData =
                                PanelDataCenter.getPalette(paletteGuid, Boolean.FALSE, taskContext);
                        // Checked after the palette lookup; missing identifiers skip this makeup
                        // entirely.
                        if (isMakeupMissing(mode, patternGuid, paletteGuid)) {
                            continue;
                        }
                        List<YMKPrimitiveData.Color> defaultList = PanelDataCenter.getPaletteColors(skuData, taskContext);
                        // The default intensity is truncated to an int and used both as a fallback
                        // and as the color intensity passed to resolveSkuParams.
                        int index = (int) DefaultIntensities.getDefault(mode);
                        SkuUnit.FoundationIntensity intensity = new SkuUnit.FoundationIntensity.SkuSelectionBuilder().setColorIntensity(index).build();
                        // Stored intensities are used only when both guids are present; otherwise
                        // defaults are applied to every palette color.
                        if (!TextUtils.isEmpty(patternGuid) && !TextUtils.isEmpty(paletteGuid)) {
                            TemplateConsts.Intensities.apply(defaultList, resolveSkuParams(patternGuid, paletteGuid, intensity).getColorIntensity(), index);
                        } else {
                            TemplateConsts.Intensities.applyDefault(defaultList, index);
                        }
                        if (!defaultList.isEmpty()) {
                            Log.d(LOG_TAG, "applyUsedSkus->  beautyMode:" + mode +
                                    " ,skuGuid:" + makeup.skuGuid +
                                    " ,patternGuid:" + patternGuid +
                                    " ,paletteGuid:" + paletteGuid +
                                    " ,intensity:" + defaultList.get(0).getIntensity());
                        }
                        ApplyEffectCtrl.ApplyRequest requestBuilder = getPreviewController()
                                .newRequest()
                                .setBeautyMode(mode)
                                .setPatternGuid(patternGuid)
                                .setPaletteGuid(paletteGuid)
                                .setColors(defaultList);
                        // The color setting uses the first color of the request built just above.
                        PanelDataCenter.applyColorSetting(mode, requestBuilder.getColor(0), taskContext);
                        ApplyEffectCtrl.ApplyTask task = buildTask(mode, paletteGuid, patternGuid, hairPattern, skuData, defaultList, requestBuilder);
                        // Results are only logged; failures do not stop the remaining makeups.
                        FutureUtils.addCallback(getPreviewController().apply(task), new FutureCallback<ApplyEffectCtrl.ApplyTask>() {
                            @Override
                            public void onSuccess(ApplyEffectCtrl.ApplyTask result) {
                                Log.d(LOG_TAG, "[applyConfiguration] - onSuccess result: " + result);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.w(LOG_TAG, "[applyConfiguration] - onFailure: ", t);
                            }
                        });
                    }
                }
            }
        };
        // Running on the preview executor keeps the palette and template lookups off the UI
        // thread.
        getPreviewController().getExecutor().execute(applyRun);
    }

    /**
     * Skin toner needs only an item guid; every other mode needs both a pattern and an item guid.
     */
    public final boolean isMakeupMissing(BeautyMode mode, String patternGuid, String skuItemGuid) {
        if (mode == BeautyMode.SKIN_TONER) {
            return TextUtils.isEmpty(skuItemGuid);
        }
        return TextUtils.isEmpty(patternGuid) || TextUtils.isEmpty(skuItemGuid);
    }

    /**
     * Uses the first SKU whose guid matches. A makeup with no matching SKU counts as unchanged, so
     * it is skipped.
     */
    public final boolean isMakeupSkuChanged(HostMessage.Makeup makeup, List<SkuFetchResult<SkuMetadata>> selectedSkus) {
        for (int i = 0; i < selectedSkus.size(); i++) {
            if (selectedSkus.get(i).getMetadata().getSkuGuid().equals(makeup.skuGuid))
                return selectedSkus.get(i).isUpdated();
        }
        return false;
    }

    /**
     * Color intensity comes from the first stored intensity, else from the palette's first color,
     * else -1. Shine and transparency use stored values unless they are -1, in which case the
     * defaults passed in are used.
     */
    public SkuUnit.FoundationIntensity resolveSkuParams(String patternGuid, String paletteGuid,
                                                        SkuUnit.FoundationIntensity defaults) {
        List<Integer> intensities = PanelDataCenter.getIntensities(patternGuid, paletteGuid, taskContext);
        int colorIntensity;
        if (!intensities.isEmpty()) {
            colorIntensity = intensities.get(0).intValue();
        } else {
            colorIntensity = -1;
        }
        YMKPrimitiveData.Palette palette = PanelDataCenter.getPalette(paletteGuid, Boolean.FALSE, taskContext);
        if (colorIntensity == -1) {
            List<YMKPrimitiveData.Color> colors = PanelDataCenter.getPaletteColors(palette, taskContext);
            if (!CollectionUtils.isEmpty(colors)) {
                colorIntensity = colors.get(0).getIntensity();
            } else {
                colorIntensity = -1;
            }
        }
        int storedShine = PanelDataCenter.getShineIntensity(patternGuid, paletteGuid, taskContext);
        int shineIntensity = storedShine == -1 ? defaults.getShineIntensity() : storedShine;
        int storedTransparency = PanelDataCenter.getTransparency(patternGuid, paletteGuid, taskContext);
        int transparency = storedTransparency == -1 ? defaults.getTransparency() : storedTransparency;
        return new SkuUnit.FoundationIntensity.SkuSelectionBuilder().setColorIntensity(colorIntensity)
                .setShineIntensity(shineIntensity).setTransparency(transparency).build();
    }

    /**
     * Does nothing when no camera is open. Cleanup is ordered: sampling cancelled, frame rate
     * listener removed, fps shown as -1, focus detached, and the makeup controller told before
     * stopping the preview and again before release. Errors from stopPreview or release are logged
     * and cleanup continues, so camera always ends null.
     */
    @Override
    public synchronized void stopCamera() {
        if (camera == null) {
            return;
        }

        postTryLookUpdate(View.GONE, true);
        fpsSampler.cancelSampling();
        Log.i(LOG_TAG, "stopCamera");
        previewView.setRenderFrameRateListener(null);
        // Shows "FPS : -1.0" on the debug view when debug info is on.
        postFpsValue(-1.0f);
        focusController.setCamera(null);

        getPreviewController().getMakeupCtrl().stopProcessing();
        try {
            camera.stopPreview();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "stopCamera", ex);
        }

        getPreviewController().getMakeupCtrl().detachCamera();
        try {
            camera.release();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "stopCamera", ex);
        }
        camera = null;
        cameraZoomView.setCamera(null);
    }

    /**
     * Runs on the UI thread from setupCameraPreview, after startCamera has opened the camera.
     */
    public void setupCameraParameters2() {
        focusController.setCamera(camera);
        focusController.setBackCamera(isBackCamera);
    }

    /**
     * The benchmark source chooses between a measured fit and a screen-size fit. A test size
     * overrides the result only for a non-back camera with both test dimensions positive. The
     * preview format is NV21, the format cropNV21 works on.
     */
    public final Camera.Size chooseCameraPreviewSize() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        final float glReserved = QuickLaunchPrefs.getBenchmarkFps();
        final Dimension screenSize = QuickLaunchPrefs.getBenchmarkSize();
        Log.d(LOG_TAG, "setupPreviewSize(): benchmark from = " + QuickLaunchPrefs.getBenchmarkSource());
        if (QuickLaunchPrefs.getBenchmarkSource().equals("from_benchmark")) {
            benchmarkResult = LiveMakeupBenchmark.fromBenchmark(
                    sizes,
                    glReserved,
                    screenSize.getWidth() * screenSize.getHeight(),
                    getPreviewScale());
        } else {
            benchmarkResult = LiveMakeupBenchmark.selectBySize(
                    sizes,
                    screenSize.getWidth(),
                    screenSize.getHeight(),
                    isFullTransparentPanel());
        }

        final int testWidth = TestConfigHelper.getInstance().getCameraPreviewWidth();
        final int testHeight = TestConfigHelper.getInstance().getCameraPreviewHeight();
        if (!isBackCamera && testWidth > 0 && testHeight > 0) {
            Log.d(LOG_TAG, "Use testing preview size. width=" + testWidth + ", height=" + testHeight);
            benchmarkResult.size.width = testWidth;
            benchmarkResult.size.height = testHeight;
        }

        Log.d(LOG_TAG, "setupPreviewSize(): result width = " + benchmarkResult.size.getWidth() + ", benchmarkResult.size.height = " + benchmarkResult.size.getHeight());
        final Camera.Size previewSize = camera.new Size(
                benchmarkResult.size.width, benchmarkResult.size.height);
        previewController.getMakeupCtrl().getFilter().setInputSize(previewSize.width, previewSize.height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);

        sendBenchmarkMessages(benchmarkResult);

        //region Setup picture size
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // The picture size is set only when a supported size exactly matches the preview size;
        // otherwise the camera keeps its own.
        for (Camera.Size pictureSize : pictureSizes) {
            if (pictureSize.width == previewSize.width &&
                    pictureSize.height == previewSize.height) {
                parameters.setPictureSize(previewSize.width, previewSize.height);
            }
        }
        //endregion

        //region Setup focus mode
        List<String> supportedFocusMode = parameters.getSupportedFocusModes();
        // AUTO is preferred over continuous picture here; startCamera may replace this when demo
        // auto focus is on.
        if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        //endregion

        camera.setParameters(parameters);
        getPreviewController().getMakeupCtrl().setFrameSize(previewSize);

        // 640x480 or an unknown estimate counts as a low resolution preview
        useLowResPreview = (benchmarkResult.size.width == 640 && benchmarkResult.size.height == 480) || benchmarkResult.estimatedFps < 0.0f;
        return previewSize;
    }

    /**
     * Must run before triggerLook or addSkuGuids, which add to these lists.
     */
    public final void loadQuickLaunch() {
        usedLookGuids = QuickLaunchPreferenceHelper.getUsedLookGuids();
        usedSkuGuids = QuickLaunchPreferenceHelper.getUsedSkuGuids();
    }

    public final void saveQuickLaunchLists() {
        QuickLaunchPreferenceHelper.setUsedLookGuids(usedLookGuids);
        QuickLaunchPreferenceHelper.setUsedSkuGuids(usedSkuGuids);
    }

    public final void triggerLook(String guid) {
        if (!usedLookGuids.contains(guid)) {
            usedLookGuids.add(guid);
        }
    }

    /**
     * Value i pairs with preferenceKeys[i], and null fields are written as they are.
     */
    public final void savePreferenceKeys() {
        int length = preferenceKeys.length;
        String[] values = new String[7];
        values[0] = skuGuid;
        values[1] = patternGuid;
        values[2] = skuType;
        values[3] = skuItemGuid;
        values[4] = historySkuInfo;
        values[5] = lookGuid;
        values[6] = lookDownloadUrl;
        for (int i = 0; i < length; i++) {
            LivePrefs.getInstance().putString(preferenceKeys[i], values[i]);
        }
    }

    /**
     * Message code 1, turned into the FPS debug line by BenchmarkTextHandler.
     */
    public final void postFpsValue(float value) {
        uiHandler.obtainMessage(1, Float.valueOf(value)).sendToTarget();
    }

    /**
     * Computed from the display's current rotation and the open camera id; it needs an open
     * camera.
     */
    public final void setCameraDisplayOrientation() {
        int result = CameraUtils.getDisplayOrientation(display.getRotation(), cameraId);
        camera.setDisplayOrientation(result);
    }

    /**
     * Runs on the UI thread only while the activity is valid. For example, 1920x1080 gives 1.778,
     * which lies inside the open range and enables split preview with a see-through category
     * background and a faded divider, while 1280x960 gives 1.333 and keeps both opaque.
     */
    public final void setupCameraParameters(@NonNull final Camera.Size previewSize) {
        uiHandler.post(ActivityUtils.guard(ActivityUtils.from(activity), new Runnable() {
            @Override
            public void run() {
                final Range<Float> excludeAspectRange = Range.open(1.6777778f, 1.8777778f);
                final float previewAspect = (float) previewSize.width / previewSize.height;
                splitPreviewEnabled = excludeAspectRange.contains(previewAspect);
                final int transparencyColor = DimenUtils.getColor(isFullTransparentPanel()
                        ? R.color.camera_panel_background_full_transparent
                        : R.color.camera_panel_background_half_transparent
                );
                final int defaultColor = DimenUtils.getColor(R.color.camera_panel_background);
                findViewById(R.id.liveCameraCategoryContainer)
                        .setBackgroundColor(!splitPreviewEnabled ? defaultColor : transparencyColor);
                findViewById(R.id.liveCameraCategoryTopDivider)
                        .setAlpha(splitPreviewEnabled ? 0.8f : 1.0f);
            }
        }));
    }

    /**
     * Uses message codes 2 through 6; the size is formatted as width x height.
     */
    public final void sendBenchmarkMessages(LiveMakeupBenchmark.Result result) {
        uiHandler.obtainMessage(2, result.size.width + "x" + result.size.height).sendToTarget();
        uiHandler.obtainMessage(3, Float.valueOf(result.estimatedFps)).sendToTarget();
        uiHandler.obtainMessage(4, Integer.valueOf(result.bitRate)).sendToTarget();
        uiHandler.obtainMessage(5, Float.valueOf(QuickLaunchPrefs.getCpuBenchmark())).sendToTarget();
        uiHandler.obtainMessage(6, Float.valueOf(QuickLaunchPrefs.getGpuBenchmark())).sendToTarget();
    }

    /**
     * Runs on the preview thread: applies demo filter strength, re-applies the effects, then sets
     * skin smoothing, skin tone and the resume flag from preferences.
     */
    public final void applyPreviewFilters() {
        previewController.runOnPreview(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "applyOnPreview");
                CLMakeupLiveFilter filter = getPreviewController().getMakeupCtrl().getFilter();
                if (LiveDemoConfigHelper.getInstance().isDemoMode()) {
                    filter.setStrength(LiveDemoConfigHelper.getInstance().getFilterStrength());
                }
                getPreviewController().getMakeupCtrl().reapplyEffects();
                getPreviewController().getMakeupCtrl().setSmoothLevel(PreferenceHelper.getSkinSmoothLevel());
                getPreviewController().getMakeupCtrl().setSkinToneEnabled(PreferenceHelper.isSkinToneEnabled());
                getPreviewController().getMakeupCtrl().setResumeFlag(resumedFlagInit);
            }
        });
    }

    /**
     * Posted to the UI thread. The wait for the first frame is subscribed before the preview
     * starts, because the subjects do not replay earlier events and an early frame would otherwise
     * be missed. Any exception is logged and the remaining steps are skipped.
     */
    public final void setupCameraPreview(final int previewWidth, final int previewHeight) {
        uiHandler.post(new Runnable() {
            // Alpha on then off re-creates the preview surface before it is shown
            public final void togglePreviewAlpha() {
                // Called after the wait is subscribed, so the preview stays hidden until a frame
                // has been drawn.
                setPreviewAlpha(true);
                setPreviewAlpha(false);
            }

            // Shows the preview once a frame is drawn and the layout is done or five seconds passed
            public final void waitForPreviewReady() {
                previewShown = false;
                // combineLatest emits only after both a drawn frame and the layout-or-timeout
                // signal, and take(1) keeps just the first such pair.
                previewDisposable = Observable.combineLatest(
                        frameDrawnSubject, layoutReadyOrTimeout(), new BiFunction<Object, Object, Object>() {
                            @Override
                            public Object apply(Object o, Object o2) throws Exception {
                                return o;
                            }
                        })
                        .take(1L)
                        .observeOn(UiSchedulers.main())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Makes the preview visible, closes the loading indicator, and,
                                // outside exclusive mode, tells a camera panel that the preview is
                                // ready.
                                setPreviewAlpha(true);
                                cameraSubscriptions.close();
                                previewShown = true;
                                if (!ExclusiveModeUnit.isExclusiveMode()
                                        && currentPanel instanceof CameraBasePanel) {
                                    ((CameraBasePanel) currentPanel).onPreviewReady();
                                }
                            }
                        })
                        .subscribe(RxFunctions.emptyConsumer(), RxFunctions.emptyConsumer());
            }

            @Override
            public void run() {
                try {
                    layoutPreview(previewWidth, previewHeight);
                    setupCameraParameters2();
                    cameraZoomView.setCamera(camera);

                    if (LiveDemoConfigHelper.getInstance().isDemoMode()) {
                        cameraZoomView.setZoomLevel(LiveDemoConfigHelper.getInstance().getZoomLevel());
                    }
                    applyPreviewFilters();
                    waitForPreviewReady();
                    togglePreviewAlpha();
                    cameraWorker.requestPreview();
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "setupCameraParameters", ex);
                }
            }

            // Whichever comes first, the layout signal or a five-second timer, counts as ready, so
            // a missed layout delays the preview by at most five seconds.
            public final ObservableSource<Object> layoutReadyOrTimeout() {
                return Observable.merge(
                        Observable.timer(5L, TimeUnit.SECONDS),
                        cameraReadySubject);
            }
        });
    }

    /**
     * Handles only external intents. It starts a fresh task context, cancels the previous chain,
     * parses the request and builds the SKU download list from the history and the current SKU.
     */
    public void handleIntentChange(Intent intent) {
        if (!fromExternalIntent) {
            return;
        }
        taskContext = com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.createTaskGroup();
        intentProcessed.set(true);
        lookRequestDisposable.dispose();
        skuGuid = intent.getStringExtra("extra_sku_guid");
        patternGuid = intent.getStringExtra("extra_sku_pattern_guid");
        skuType = intent.getStringExtra("extra_sku_type");
        skuItemGuid = intent.getStringExtra("extra_sku_item_guid");
        // Any non-empty SKU guid makes this a SKU request; otherwise it is a look request.
        skuSourceMode = !TextUtils.isEmpty(skuGuid) ? SOURCE_SKU : SOURCE_LOOK;
        subPalette = intent.getStringExtra("extra_sku_sub_palette");
        final ArrayList<String> downloadSkuList = new ArrayList<>();
        String infoText = intent.getStringExtra("extra_history_sku_list");
        historySkuInfo = infoText;
        HostMessage.Info info;
        if (infoText != null) {
            // The history arrives as JSON in the extra and is parsed into HostMessage.Info.
            info = Model.fromJson(HostMessage.Info.class, infoText);
        } else {
            info = null;
        }
        if (info != null && info.makeups != null) {
            for (HostMessage.Makeup makeup : info.makeups) {
                downloadSkuList.add(makeup.skuGuid);
            }
        }
        // The current SKU is appended only if the history did not already list it. For example,
        // history [A, B] with current B downloads [A, B].
        if (skuGuid != null && !downloadSkuList.contains(skuGuid)) {
            downloadSkuList.add(skuGuid);
        }
        LiveSessionTracker.log(LOG_TAG, "triggerMirrorMode mCurrentSkuGuid=" + skuGuid);
        LiveSessionTracker.log(LOG_TAG, "triggerMirrorMode mSkuHistoryInfo=" + historySkuInfo);
        LiveSessionTracker.log(LOG_TAG, "triggerMirrorMode downloadSkuList=" + downloadSkuList);
        LiveSessionTracker.log(LOG_TAG, "triggerMirrorMode begin download look and sku.");
        final HostMessage.Info historyInfo = info;
        // The look is resolved on the database scheduler and the session host shown on subscribe.
        // The template loads on the io scheduler, then the look, SKUs and history apply on the
        // main thread. previewSubscriptions is closed in doFinally, and success and failure both
        // end in triggerPanel.
        lookRequestDisposable = fetchLookTask(intent)
                .observeOn(UiSchedulers.main())
                .doOnSubscribe(disposable -> onLookRequestSubscribed(disposable))
                .observeOn(UiSchedulers.main())
                .doFinally(previewSubscriptions::close)
                .observeOn(BackgroundSchedulers.io())
                .flatMap(guid -> loadPanelTemplate(guid))
                .observeOn(UiSchedulers.main())
                .flatMap(look -> applySkuAndSave(downloadSkuList, look))
                .observeOn(UiSchedulers.main())
                .flatMap(skus -> applyHistorySkus(historyInfo, skus))
                .subscribe(skus -> onLookRequestDone(skus),
                        error -> onLoadError(error));
    }

    private void onLookRequestSubscribed(Disposable disposable) throws Exception {
        showSessionHost();
    }

    private void onLookRequestDone(List<SkuFetchResult<SkuMetadata>> historySkuList) throws Exception {
        triggerPanel();
    }

    /**
     * Only a missing template shows an error dialog; every error still opens the panel.
     */
    private void onLoadError(Throwable error) throws Exception {
        LiveSessionTracker.log(LOG_TAG, "error:" + error.getMessage());
        if (error instanceof YMKNetworkAPI.TemplateNotFoundException) {
            new AlertDialog.Builder(activity).withoutTitle()
                    .setMessage(R.string.common_error_item_does_not_exist)
                    .setPositiveButton(R.string.dialog_Ok, null).show();
        }
        triggerPanel();
    }

    /**
     * Closes any earlier session host before creating one; its back action closes it and leaves
     * the screen.
     */
    public final void showSessionHost() {
        if (previewSubscriptions.isSet()) {
            previewSubscriptions.close();
        }
        final SessionHost sessionHost = (SessionHost) panelHost.createSessionHost();
        previewSubscriptions.set(sessionHost);
        sessionHost.setBackButton(activity.findViewById(R.id.cameraBackButton));
        sessionHost.setCancelable(true);
        sessionHost.setOnBackListener(() -> onCameraBack(sessionHost));
    }

    /**
     * Builds a fresh intent from selected extras and the current request fields, then installs it.
     * The new intent has no KEEP_CURRENT_SETTING extra, so applyDeepLinkIntent never returns early
     * on this path. SkuSubitemGuid is added only for modes that are not pattern-based.
     */
    public final void triggerPanel() {
        LiveSessionTracker.log(LOG_TAG, "triggerPanel() skuType:" + skuType + ", skuGuid:" + skuGuid + ", skuItemGuid:" + skuItemGuid +
                "skuPatternGuid:" + patternGuid + ", SkuSubPalette:" + subPalette);

        Intent backIntent = activity.getIntent();
        String uid = backIntent.getStringExtra("Guid");
        String liveId = backIntent.getStringExtra("LIVE_ID");
        String liveType = backIntent.getStringExtra("LIVE_TYPE");
        boolean withoutBottomEnter = backIntent.getBooleanExtra("WITHOUT_BOTTOM_CONTAINER_ENTER", false);
        Intent intent = new Intent();
        intent.putExtra("LiveCameraMode", true)
                .putExtra(DimenUtils.getString(R.string.BACK_TARGET_FINISH), true)
                .putExtra("version", String.valueOf(TemplateConsts.toVersion("62.0")))
                .putExtra("Guid", uid)
                .putExtra("LIVE_ID", liveId)
                .putExtra("LIVE_TYPE", liveType)
                .putExtra("SkuGuid", skuGuid)
                .putExtra("SkuType", skuType)
                .putExtra("SkuItemGuid", skuItemGuid)
                .putExtra("PatternGuid", patternGuid)
                .putExtra("subPalette", subPalette)
                .putExtra("WITHOUT_BOTTOM_CONTAINER_ENTER", withoutBottomEnter);

        if (!SkuTemplateUtils.usesPatternAsItem(SkuTemplateUtils.getBeautyMode(skuType))) {
            intent.putExtra("SkuSubitemGuid", patternGuid);
        }

        activity.setIntent(intent);
        applyDeepLinkIntent(intent);
        // Both request kinds snapshot the current SKU; the switch toast is skipped for the very
        // first request.
        if (skuSourceMode == SOURCE_SKU ||
                skuSourceMode == SOURCE_LOOK) {
            if (previousSourceMode != SOURCE_NONE) {
                showSwitchToast();
            }
            savePreviousSku();
        }
    }

    /**
     * The checks run in order: coming from a look, a changed SKU guid, a changed item guid, then a
     * changed pattern; the first match shows its message. Hair categories use the hair color
     * title.
     */
    public final void showSwitchToast() {
        LiveCategoryCtrl.LiveCategory currentLiveCategory =
                LiveCategoryCtrl.LiveCategory.fromIntent(SkuTemplateUtils.getBeautyMode(skuType), activity.getIntent(), IntentExtras.fromActivity(activity, "subType", ""));
        int titleResId = (currentLiveCategory == LiveCategoryCtrl.LiveCategory.HAIR ?
                R.string.beautifier_hair_color :
                currentLiveCategory.getTextId());

        //region Compare previous settings and show switch to toast if needed
        if (previousSourceMode == SOURCE_LOOK) {
            ToastLogger.showText(DimenUtils.getFormattedString(R.string.camera_live_switch_to_product,
                    DimenUtils.getString(titleResId)));
        } else if (previousSkuGuid != null && !TextUtils.equals(skuGuid, previousSkuGuid)) {
            ToastLogger.showText(DimenUtils.getFormattedString(R.string.camera_live_switch_to_product,
                    DimenUtils.getString(titleResId)));
        } else if (previousSkuItemGuid != null && !TextUtils.equals(skuItemGuid, previousSkuItemGuid)) {
            ToastLogger.showText(DimenUtils.getFormattedString(R.string.camera_live_switch_to_product,
                    DimenUtils.getString(titleResId)));
        } else if (previousPatternGuid != null && !TextUtils.equals(patternGuid, previousPatternGuid)) {
            ToastLogger.showText(DimenUtils.getString(R.string.camera_live_switch_pattern));
        }
        //endregion
    }

    /**
     * The mode comes from the SkuType extra, or UNDEFINED without extras. A panel already in that
     * mode refreshes; a camera panel closes and then enters the mode; otherwise the mode is
     * entered once categories load.
     */
    @Override
    public void onNewIntent() {
        BaseBundle extras = activity.getIntent().getExtras();
        BeautyMode mode = BeautyMode.UNDEFINED;
        if (extras != null) {
            String skuTypeExtra = extras.getString("SkuType", "");
            extras.getString("SkuGuid", "");
            mode = BeautyMode.valueOfDeepLinkType(skuTypeExtra);
        }
        final Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_KEY_CALL_ON_NEW_INTENT", true);
        // Shown before any mode change, so the panel area is visible while the new panel loads.
        panelContainer.setVisibility(View.VISIBLE);
        if (currentPanel != null && currentPanel.getBeautyMode() == mode) {
            currentPanel.onPanelRefresh();
        } else if (currentPanel instanceof CameraBasePanel) {
            final BeautyMode modeFinal = mode;
            ((CameraBasePanel) currentPanel).setOnClosedAction(() -> enterMode(modeFinal, bundle));
            ((CameraBasePanel) currentPanel).closePanel();
        } else {
            enterModeNow(mode, IntentExtras.fromActivity(activity, "subType", ""), bundle);
        }
    }

    /**
     * The category listener sends selections and tab changes back into this controller.
     * focusController is created here and needs orientationSensor. Stored look guids are cleared,
     * and the deep link mode from the launch intent is entered once categories load.
     */
    public final void initViews() {
        cameraArea = findViewById(R.id.CameraArea);
        focusAreaView = (FocusAreaView) findViewById(R.id.focusAreaView);
        cameraZoomView = (CameraZoomView) findViewById(R.id.cameraZoomView);
        shoppingCartContainer = findViewById(R.id.shoppingCartContainer);
        shopCartCountView = (TextView) findViewById(R.id.shopCartCount);
        categoryCtrl.setListener(new LiveCategoryCtrl.CategorySelectionListener() {
            @Override
            public void onLiveCategorySelected(LiveCategoryCtrl.LiveCategory category, String match, @Nullable Bundle b) {
                openCategory(category, b);
            }

            @Override
            public void onTabCategorySelected(LiveCategoryCtrl.TabCategory tabCategory, @Nullable Bundle arg) {
                LiveCameraCtrl.this.onTabSelected(tabCategory, arg);
            }
        });
        panelContainer = findViewById(R.id.cameraPanelContainer);
        focusController = new FocusController(orientationSensor, focusAreaView);
        BaseBundle arg = activity.getIntent().getExtras();
        BeautyMode triggerMode = BeautyMode.UNDEFINED;
        if (arg != null) {
            triggerMode = BeautyMode.valueOfDeepLinkType(arg.getString("SkuType", ""));
        }
        LookPrefs.setLookGuid("");
        ConsultationLookHowToUnit.setLookGuid("");
        final BeautyMode triggerModeFinal = triggerMode;
        categoryCtrl.runAfterLoad(() -> enterDeepLinkMode(triggerModeFinal));

        if (TestConfigHelper.getInstance().isDebugMode()) {
            findViewById(R.id.debugInfoContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers this controller as the surface callback, so surface creation and destruction drive
     * camera start and stop. The shopping cart widget is built only when both its container and
     * count view exist.
     */
    public final void initCameraPreview() {
        previewView.setKeepScreenOn(true);
        previewView.getHolder().addCallback(this);
        tryLookMessageView = (TextView) findViewById(R.id.tryLookMessage);
        tryLookNameView = (TextView) findViewById(R.id.tryLookName);
        categoryContainer.setOnTouchListener(touchConsumer);
        activity.getWindowManager().getDefaultDisplay().getRotation();
        if (shoppingCartContainer != null && shopCartCountView != null) {
            shoppingCartWidget = new ShoppingCartWidget.Builder(activity, shoppingCartContainer)
                    .setIndicatorView(shopCartCountView)
                    .setSourceType(ShoppingCartWidget.SourceType.SHOPCART_CAM)
                    .build();
        }
    }

    /**
     * Alpha controls visibility here while the view itself stays VISIBLE.
     */
    public final void setPreviewAlpha(boolean visible) {
        if (visible) {
            previewView.setAlpha(1.0f);
        } else {
            previewView.setAlpha(0.0f);
        }
    }

    /**
     * The scale is passed to the benchmark-based size choice: 20 for video-like previews and 15
     * for photo.
     */
    public final float getPreviewScale() {
        return previewType.isVideo() ? 20.0f : 15.0f;
    }

    @Override
    public void updateArgumentsFromCategory() {
    }

    @Override
    public boolean onBackground() {
        return false;
    }
}
