/*
 * Runs a live-camera acne check. Each camera preview frame is processed, and skin-care quality
 * checks on those frames gate a three-second countdown. Three automatic captures are taken: one
 * straight on and then one turned to each side. They are analysed and shown on a detail page with
 * scores, a survey and product suggestions. Opening and closing the camera runs on the camera
 * executor through CameraTaskRunner, view updates are posted to the main-thread uiHandler, and
 * startCamera and stopCamera are synchronized on the controller. The host calls onCreate, then
 * onResume/onPause around the visible period, and onDestroy last.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.acne.AcneGeaTipDialog;
import app.acne.AcneTutorialDialog;

import app.AppContextProvider;

import com.bumptech.glide.Glide;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.model.network.NetworkUser;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.RecyclerViews;
import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.clgpuimage.BaseEffectPanel;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.FilterGroup;
import com.torletro.clgpuimage.GPUImage;
import com.torletro.clgpuimage.Rotation;
import com.torletro.youcammakeup.kernelctrl.LiveDemoConfigHelper;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.google.common.util.concurrent.SettableFuture;
import com.perfectcorp.model.Model;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.FocusAreaView;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.MakeupCameraHelper;
import com.pf.makeupcam.camera.SkinCare;
import com.pf.makeupcam.camera.SkinCareEngine;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pf.pfcamera.PfCamera;
import com.pf.ymk.model.BeautyMode;

import concurrent.ThreadFactories;
import concurrent.ThreadPools;

import config.Config;
import config.ConfigBuilder;

import core.BenchmarkCache;
import app.core.CloseableHolder;

import detect.CaptureResult;
import detect.FocusHelper;
import detect.SkinCareCheckListener;
import detect.SkinScore;
import detect.SoundPlayer;

import camera.filter.MakeupFilterFactory;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CropUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKAcneCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKAcneDiagnosticEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneCompareView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneDaily;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.Product;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.ProductMenuAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareBrandCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LowMemoryRestriction;

import future.AsyncCallback;
import future.Futures2;

import app.helpers.LocaleHelper;
import app.helpers.ToastLogger;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import orientation.OrientationStateHolder;

import perf.LiveMakeupGate;

import permission.PermissionHelper2;

import profiling.Profiler;

import rx.ErrorHandler;

import snap.ProductSnapHelper;

import app.ui.ActivityHelper;
import app.ui.CameraHostActivity;

import util.ActivityUtils;
import util.CollectionUtils;
import util.ElapsedTimer;
import util.PaintFactory;
import util.RegionUtils;
import util.ResourceUtils;
import util.Timeouts;
import util.ViewGroupUtils;

import widget.BarrierView;
import widget.LoadingCircleView;
import widget.Size;
import widget.dialogs.AlertDialog;

/**
 * Implements the surface callbacks that start and stop the camera, the skin-care check listener
 * that drives automatic capture, and the text-to-speech init listener used for spoken prompts.
 */
public final class AcneCameraCtrl implements SurfaceHolder.Callback,
        LiveCameraView, SkinCareCheckListener, TextToSpeech.OnInitListener {

    private static final String TAG = "AcneCameraCtrl";
    /**
     * Static counter shared by every instance in the process; onCreate increments it to build a
     * distinct brandCenterTag, so the third controller created registers "SkinCareBrandCenter3".
     */
    public static int brandCenterCount;
    /**
     * Directories under the download folder from which setTurnArrowsVisible loads the turn-hint
     * animation frames; when a directory is missing or empty no animation is set on the view.
     */
    public static final String TURN_LEFT_ANIMATION_DIR = DownloadFolderHelper.getDownloadFolder() + "/camera/left";
    public static final String TURN_RIGHT_ANIMATION_DIR = DownloadFolderHelper.getDownloadFolder() + "/camera/right";
    /**
     * Process-wide once-only guard: showPerformanceHint flips it with getAndSet, so at most one
     * performance dialog is built per process, even across several controllers.
     */
    public static final AtomicBoolean PERFORMANCE_HINT_SHOWN = new AtomicBoolean(false);
    /**
     * Also static; the frame-rate listener clears it before posting the hint, so only the first
     * slow frame in the process schedules a dialog.
     */
    public static boolean performanceHintPending = true;
    /**
     * Order matches the AcneDaily.Score ordinals used to index scoreViews: bindMainViews pairs
     * scoreViews[i] with SCORE_VIEW_IDS[i], and only index 0, the GEA view, gets the true flag.
     */
    public static final int[] SCORE_VIEW_IDS = {R.id.skin_care_gea, R.id.skin_care_pimple, R.id.skin_care_blackHead,
            R.id.skin_care_pigmentedMark};
    public View switchPreviousButton;
    public View switchNextButton;
    public View backMenuButton;
    public View bottomLeftContainer;
    /**
     * Set by ShotAndCountdownTimer while a countdown runs; isCountingDown exposes it, and
     * onSkinCareCheck stops updating the detection steps while it is true.
     */
    public boolean countingDown;
    public View saveToDiaryButton;
    public View turnLeftArrow;
    /**
     * True while the before/after compare view is open. It is not cleared by leaveDetailPage, so
     * showResultPage reopens the compare view if it was left open.
     */
    public boolean comparing;
    public View turnRightArrow;
    public ImageView turnLeftAnimation;
    /**
     * Set in setupPreviewSize when the chosen preview is 640x480 or the benchmark fps is negative;
     * the frame-rate listener only offers the performance hint while this is true.
     */
    public boolean cameraNeedsRotation;
    public ImageView turnRightAnimation;
    public LiveMakeupBenchmark.Result benchmarkResult;
    /**
     * True between showResultPage and leaveDetailPage; onResume, surfaceCreated, the swipe flings,
     * the countdown and the product loader all branch on it.
     */
    public boolean inDetailPage;
    public FilterGroup outputFilter;
    public boolean tipShown;
    /**
     * Marks a tip-panel slide in progress: showTipPanel and hideTipPanel return early while it is
     * set, and the animation listeners set it on start and clear it on end.
     */
    public boolean cameraStopping;
    /**
     * Written from the render side by outputFilter.onOutputSizeChanged and read on a worker thread
     * by detectAcneAsync, hence volatile; a capture is cancelled while it is false.
     */
    public volatile boolean outputReady;
    public ProductMenuAdapter productMenuAdapter;
    public DetectStepView lightingStep;
    public RecyclerView productGridView;
    public DetectStepView faceStep;
    public DetectStepView faceInCircleStep;
    /**
     * Set when onResume finds the detail page still open; it tells leaveDetailPage that the camera
     * was not started on that resume, so it is only re-enabled instead of reopened.
     */
    public boolean resumedInDetailPage;
    /**
     * Non-null only while a countdown runs; onSkinCareCheck starts one only when this is null, so
     * there is at most one live timer.
     */
    public ShotAndCountdownTimer shotTimer;
    public OrientationEventListener orientationListener;
    public boolean paused;
    public TextView countdownTextView;
    /**
     * Created on the first onResume, paused in onPause and resumed in the next onResume;
     * restartAnalysisTimer zeroes it when a new measurement begins.
     */
    public ElapsedTimer analysisTimer;
    public TextView takePhotoTextView;
    public long analysisDuration;
    public TextToSpeech textToSpeech;
    /**
     * Survey answers from showSurvey; both are sent with the product request and stored in the
     * diary record.
     */
    public boolean doctorFlag;
    public boolean tightFlag;
    public View analyzingView;
    public View faceCenterRegion;
    public View loadingView;
    public LoadingCircleView loadingCircle;
    public ImageView backgroundPhoto;
    public FocusAreaView focusAreaView;
    public BarrierView barrierView;
    public View cameraFacingButton;
    public ViewGroupUtils detailViews;
    public View cameraBackButton;
    public View compareDisclaimerText;
    public View compareButton;
    public SkinCareBrandCenter brandCenter;
    public TextView faceCenterWarningText;
    public String brandCenterTag;
    public ImageView detailImage;
    public boolean surveyAnswered;
    public AcneCompareView compareView;
    public boolean analysisDone;
    public GestureDetector gestureDetector;
    public View swipeView;
    public Display display;
    public GestureDetector tipGestureDetector;
    public boolean diarySaved;
    public AnimatorSet tipAnimatorSet;
    public View takePhotoAutoText;
    public Camera camera;
    public View scorePanel;
    public FocusHelper focusHelper;
    public TextView gradeTextSample;
    public int cameraId;
    public View productPanel;
    public ImageView brandIconView;
    public View acneTipPanel;
    public View productTitle;
    public View tipShortDescriptionView;
    public View tipDescriptionView;
    public SoundPlayer soundPlayer;
    public View tipBackground;
    public View gradeTipView;
    public boolean wideAspectRatio;
    /**
     * Single-thread executor with a named thread; onDestroy shuts it down, so nothing may be
     * queued on it after that.
     */
    public final ExecutorService executor = ThreadPools.newFixedPool(1, ThreadFactories.named("ACNE_CAMERA_CTRL_EXECUTOR"));
    public final io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.from(executor);
    /**
     * All three flags must be true for startCamera to open a camera. cameraEnabled is set by
     * onResume and leaveDetailPage, resumed by onResume, and surfaceReady by surfaceCreated;
     * onPause clears all three.
     */
    public final AtomicBoolean cameraEnabled = new AtomicBoolean(false);
    public final AtomicBoolean resumed = new AtomicBoolean(false);
    public final AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * First read from the CAMERA_FACING_BACK intent extra in the constructor; changeCameraFacing
     * flips it, and startCamera re-derives it from the camera id actually opened.
     */
    public boolean cameraFacingBack = false;
    /**
     * These settings are read once at construction; applyOnPreview pushes them to the live makeup
     * controller on every preview setup.
     */
    public final boolean faceAlignmentEnabled = PreferenceHelper.isFaceAlignmentEnabled();
    public final boolean shutterSoundEnabled = PreferenceHelper.isShutterSoundEnabled();
    public final boolean skinSmoothEnabled = PreferenceHelper.isSkinSmoothEnabled();
    public boolean quickLaunch = QuickLaunchPreferenceHelper.isQuickLaunchEnabled();
    /**
     * Set when a countdown ends and a capture begins, and cleared when the next camera opens;
     * while it is set, the orientation listener ignores all readings.
     */
    public final AtomicBoolean takingPhoto = new AtomicBoolean(false);
    /**
     * Quarter-turn bucket (0 to 3) of the last device orientation; the orientation listener
     * returns early when a new reading falls in the same bucket.
     */
    public int orientationIndex = -1;
    public final AtomicBoolean landscape = new AtomicBoolean(false);
    /**
     * Captures in the order taken: index 0 straight on, then the two turned views. The size drives
     * the flow: 0, 1 or 2 picks the yaw target and the prompt, and 3 stops new countdowns.
     */
    public final List<CaptureResult> captureResults = new ArrayList<>();
    /**
     * Filled by showResultPage as left, front, right (captures 2, 0, 1); detailIndex indexes it
     * and starts at 1, the front view.
     */
    public final List<CaptureResult> detailResults = new ArrayList<>();
    public int detailIndex = 1;
    public final ProductSnapHelper snapHelper = new ProductSnapHelper();
    public List<Product> productList = Collections.emptyList();
    public final Config config = new ConfigBuilder().build();
    /**
     * Routines and product ids already reported as shown; reportProductShown skips entries found
     * here. Both lists are cleared on pause and when leaving the detail page, so products are
     * reported again after that.
     */
    public final List<String> shownRoutines = new ArrayList<>();
    public final List<String> shownProductIds = new ArrayList<>();
    public final AcneDaily.ScoreView[] scoreViews = new AcneDaily.ScoreView[4];
    /**
     * Removes itself after either outcome, so each registration gets at most one callback;
     * onDestroy also removes it in case no result arrived.
     */
    public final AccountManager.LoginListener accountListener = new AccountManager.LoginListener() {
        @Override
        public void onSuccess() {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            AccountManager.removeListener(this);
            Log.d(TAG, "AcneCameraCtrl onSuccess");
        }

        @Override
        public void onFail(int errorCode) {
            AccountManager.removeListener(this);
            Log.e(TAG, "AcneCameraCtrl onFail");
        }
    };
    /**
     * Drives the swipe area of the detail page. A leftward fling (negative velocityX) moves to the
     * next capture and a rightward one to the previous, but only while the matching switch button
     * is visible, which keeps the index inside 0 to 2.
     */
    public final GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("fling", "Flinged.");
            if (inDetailPage) {
                if (velocityX < 0 && switchNextButton.getVisibility() == View.VISIBLE) {
                    showNextCapture();
                } else if (velocityX > 0 && switchPreviousButton.getVisibility() == View.VISIBLE) {
                    showPreviousCapture();
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    };
    /**
     * Fires whenever the full tip description is laid out while visible, which follows
     * showTipPanel making it visible. The description height is only known at this point, so the
     * slide target is computed here rather than in showTipPanel.
     */
    public final View.OnLayoutChangeListener tipLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (tipDescriptionView.getVisibility() != View.VISIBLE) {
                return;
            }

            // The target translation is endY - dY. With products, a t80dp of 240 px, a 300 px
            // description and a t134dp of 402 px give 240 - 300 - 402 = -462, lifting the panel
            // above the product strip; without products it is 240 - 300 = -60.
            int endY, dY;
            if (!CollectionUtils.isEmpty(productList)) {
                endY = ResourceUtils.getDimensionPixelSize(R.dimen.t80dp) - tipDescriptionView.getHeight();
                dY = ResourceUtils.getDimensionPixelSize(R.dimen.t134dp);
            } else {
                endY = ResourceUtils.getDimensionPixelSize(R.dimen.t80dp);
                dY = tipDescriptionView.getHeight();
            }
            animateTipPanel(endY - dY, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Blocks further show or hide requests until the slide ends; tipShown flips at
                    // the start, so a gesture during the slide already sees the new state.
                    cameraStopping = true;
                    acneTipPanel.findViewById(R.id.tipScrollUp).setRotation(180f);
                    tipShown = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cameraStopping = false;
                    tipAnimatorSet.removeAllListeners();
                }
            });
        }
    };
    public final View.OnClickListener gradeTipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Anchors the grade tip dialog at the horizontal centre and top edge of gradeTipView
            // in window coordinates; a 60 px wide view at (100, 800) gives (130, 800).
            int[] loc = new int[2];
            gradeTipView.getLocationInWindow(loc);
            new AcneGeaTipDialog(activity, loc[0] + gradeTipView.getWidth() / 2, loc[1]).show();
        }
    };
    /**
     * Returning true consumes every touch, so touches on the product title and product panel are
     * not passed on to the views below them.
     */
    public final View.OnTouchListener consumeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    /**
     * Feeds every touch to tipGestureDetector and claims the whole gesture, so flings and single
     * taps are recognised anywhere on the tip panel.
     */
    public final View.OnTouchListener tipTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            tipGestureDetector.onTouchEvent(event);
            return true;
        }
    };
    public final BaseEffectPanel.FrameRateListener frameRateListener = new BaseEffectPanel.FrameRateListener() {
        // FPS values are forwarded to the debug overlay only in debug mode or when the demo config
        // asks for it.
        public final boolean showFps = TestConfigHelper.getInstance().isDebugMode() || LiveDemoConfigHelper.getInstance().isShowFps();
        public final PublishSubject<Float> fpsSubject = PublishSubject.create();
        public final io.reactivex.disposables.Disposable fpsDisposable;

        {
            // Throttle the FPS updates shown in the debug overlay.
            fpsDisposable = fpsSubject
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(fps -> postFps(fps), ErrorHandler.DEFAULT);
        }

        @Override
        public void onFrameRate(float fps) {
            if (showFps) {
                fpsSubject.onNext(fps);
            }

            // Offers the performance hint when rendering drops below 10 fps on the low preview
            // setting flagged by cameraNeedsRotation. The static pending flag is cleared first, so
            // only one hint is posted per process even though slow frames keep arriving.
            if (fps < 10f && cameraNeedsRotation && !PERFORMANCE_HINT_SHOWN.get() && performanceHintPending) {
                performanceHintPending = false;
                Globals.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // force=true skips the low-end device test in showPerformanceHint; the
                        // stored "do not ask again" preference still applies.
                        showPerformanceHint(true);
                    }
                });
            }
        }
    };
    /**
     * Receives one emission per drawn frame from the second frame on; showPreviewOnFirstFrame
     * subscribes to it to reveal the preview.
     */
    public final PublishSubject<Object> firstFrameSubject = PublishSubject.create();
    public io.reactivex.disposables.Disposable firstFrameDisposable = io.reactivex.disposables.Disposables.empty();
    /**
     * Runs once at the end of a successful startCamera and is then reset to a no-op, so a queued
     * action runs only with an open camera.
     */
    public Runnable pendingStartTask = Runnables.doNothing();
    /**
     * Posted one second after the first preview frame and removed in onPause; until it runs,
     * skin-care check results are not delivered to this controller.
     */
    public final Runnable attachCheckListenerTask = new Runnable() {
        @Override
        public void run() {
            cameraCtrl.getLiveMakeupCtrl().setSkinCareCheckListener(AcneCameraCtrl.this);
        }
    };
    public final ProductMenuAdapter.OnItemClickListener productClickListener = new ProductMenuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The product is read from the current adapter before showProductPanel replaces it. In
            // the collapsed state a tap opens the full-width product panel and selects the item;
            // in the expanded state it opens the product's more page.
            final Product product = productMenuAdapter.getItem(position).getProduct();
            if (!productMenuAdapter.isExpanded()) {
                YMKAcneDiagnosticEvent.newBuilder("open_product_detail").withProductId(product.getId()).send();
                // showProductPanel rebuilds productMenuAdapter in full-width mode, so the select
                // and scroll below act on the new adapter.
                showProductPanel();
                productMenuAdapter.select(position);
                RecyclerViews.scrollToPosition(productGridView, position);
            } else {
                productMenuAdapter.select(position);
                YMKAcneDiagnosticEvent.newBuilder("more").withProductId(product.getId()).send();
                startWebViewer(productMenuAdapter.getSelectedItem().getProduct().getMoreUrl());
            }
        }
    };
    public final ProductMenuAdapter.OnStoreClickListener storeClickListener = new ProductMenuAdapter.OnStoreClickListener() {
        @Override
        public void onStoreClick(int position) {
            final Product product = productMenuAdapter.getItem(position).getProduct();
            productMenuAdapter.select(position);
            YMKAcneDiagnosticEvent.newBuilder("find_store").withProductId(product.getId()).send();
            startWebViewer(productMenuAdapter.getSelectedItem().getProduct().getStoreUrl());
        }
    };
    public final View.OnClickListener compareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (comparing) {
                hideCompareView();
            } else {
                showCompareView();
            }
        }
    };
    public String lastSpokenText = "";
    public final Activity activity;
    public final CameraHostActivity speechHolder;
    public final View rootView;
    public final GPUImageCameraView gpuImageCameraView;
    public final ExitCallback exitCallback;
    public final Timeouts detailPageState;
    public final Handler uiHandler;
    public final OrientationStateHolder orientationStateHolder;
    public final CameraTaskRunner cameraTaskRunner;
    public final MakeupCameraHelper cameraCtrl;

    public AcneCameraCtrl(Activity activity, CameraHostActivity speechHolder, View rootView, GPUImageCameraView gpuImageCameraView, ExitCallback exitCallback) {
        this.activity = activity;
        this.speechHolder = speechHolder;
        this.rootView = rootView;
        this.gpuImageCameraView = gpuImageCameraView;
        this.exitCallback = exitCallback;
        this.detailPageState = new Timeouts();
        // rootView must already be assigned here, because DebugInfoHandler looks up its debug text
        // views through findViewOf in its constructor.
        this.uiHandler = new Handler(Looper.getMainLooper(), new DebugInfoHandler());
        this.orientationStateHolder = new OrientationStateHolder(activity, null);
        // The runner keeps only a weak reference back to this controller.
        this.cameraTaskRunner = new CameraTaskRunner(this);
        // The subclass passes applyEffect results through ApplyEffectCallback, and its callable
        // performs the task synchronously and returns that same task. The CENTER_INSIDE scale type
        // given here is replaced by FIT_XY right after construction.
        this.cameraCtrl = new MakeupCameraHelper(gpuImageCameraView, MakeupFilterFactory.createMakeupFilter(), GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER,
                ((FragmentActivity) activity).getSupportFragmentManager()) {
            @Override
            public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffect(@Nullable Class<?> from, @NonNull ApplyEffectCtrl.ApplyTask task) {
                return Futures2.withCallback(super.applyEffect(from, task), new ApplyEffectCallback(from));
            }

            @Override
            public Callable<ApplyEffectCtrl.ApplyTask> createApplyCallable(@NonNull final ApplyEffectCtrl.ApplyTask task) {
                return new Callable<ApplyEffectCtrl.ApplyTask>() {
                    @Override
                    public ApplyEffectCtrl.ApplyTask call() throws Exception {
                        task.execute();
                        return task;
                    }
                };
            }
        };
        // Defaults to the front camera when the extra is absent.
        this.cameraFacingBack = activity.getIntent().getBooleanExtra("CAMERA_FACING_BACK", false);
        gpuImageCameraView.getGPUImage().setScaleType(GPUImage.ScaleType.FIT_XY_CAMERA_YUV_BUFFER);

        this.cameraCtrl.getLiveMakeupCtrl().setDebugMode(TestConfigHelper.getInstance().isDebugMode());
        this.cameraCtrl.getLiveMakeupCtrl().setDetectorOption(TestConfigHelper.getInstance().getDetectorOption());
        final TestConfigHelper.CustomConfig customConfig = TestConfigHelper.getInstance().getCustomConfig();
        this.cameraCtrl.getLiveMakeupCtrl().setCustomConfigValue(customConfig != null ? customConfig.getValue() : null);
        // Puts the live makeup controller in skin-care mode with a single skin-toner effect.
        // SkinCareEngine is prepared here so that it is ready before the first capture is
        // analysed.
        this.cameraCtrl.getLiveMakeupCtrl().setSkinCareMode(true);
        this.cameraCtrl.setEffect(this.cameraCtrl.newEffectBuilder().withMode(BeautyMode.SKIN_TONER).build());
        SkinCareEngine.getInstance().prepare();
    }

    /**
     * Saves debug copies of the frames when enabled, then runs acne detection over all captures
     * and wraps the boolean result. A false result is only logged, not thrown, so callers must
     * check the value.
     */
    private io.reactivex.SingleSource detectAcneFrames(List<CaptureResult> captureResults) throws Exception {
        saveDetectionImages(captureResults);
        boolean detected = getCameraController().getLiveMakeupCtrl().detectAcne(captureResults);
        if (!detected) {
            Log.e(TAG, "detectAcne unsuccessful, captureResult size: " + captureResults.size());
        }
        return io.reactivex.Single.just(detected);
    }

    /**
     * Sets the longest of the score labels so the sample view can size the score texts.
     */
    public static void setScoreText(TextView view) {
        final String geaGrade = AppContextProvider.get().getString(R.string.gea_grade);
        final String pimplesFound = AppContextProvider.get().getString(R.string.pimples_found);
        final String blackHeadFound = AppContextProvider.get().getString(R.string.blackheads_found);
        final String pigmentedMarks = AppContextProvider.get().getString(R.string.pigmented_marks_found);

        String text = geaGrade.length() >= pimplesFound.length() ? geaGrade : pimplesFound;
        text = text.length() >= blackHeadFound.length() ? text : blackHeadFound;
        text = text.length() >= pigmentedMarks.length() ? text : pigmentedMarks;

        view.setText(text);
    }

    /**
     * Does nothing unless the test config enables capture saving; when it does, each original
     * frame is written as a JPEG into the export folder.
     */
    public static void saveDetectionImages(List<CaptureResult> captureResultsSav) {
        if (TestConfigHelper.getInstance().isSaveCaptureEnabled()) {
            for (CaptureResult captureResult : captureResultsSav) {
                PaintFactory.saveBitmap(captureResult.getOriginal(), Bitmap.CompressFormat.JPEG, Exporter.getExportFolder());
            }
        }
    }

    /**
     * Builds a looping or one-shot animation in which each frame lasts duration ms. It returns
     * null when the directory yields no frames, so callers must null-check.
     */
    public static AnimationDrawable createAnimationDrawable(String src, boolean isOneShot, int duration) {
        AnimationDrawable animation = new AnimationDrawable();
        animation.setOneShot(isOneShot);
        List<Drawable> frames = listAnimationFrames(src);
        if (CollectionUtils.isEmpty(frames)) {
            return null;
        }
        for (Drawable frame : frames) {
            animation.addFrame(frame, duration);
        }
        return animation;
    }

    /**
     * Returns null for a missing or empty directory. Files are sorted in natural File order, which
     * compares paths lexicographically, so "frame10" sorts before "frame2"; frame names need
     * equal-width numbering to play in order.
     */
    public static List<Drawable> listAnimationFrames(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return null;
        }
        List<File> filelist = Arrays.asList(dir.listFiles());
        Collections.sort(filelist);
        List<Drawable> drawables = new ArrayList<>();
        for (File file : filelist) {
            Log.d(TAG, "animation image path:" + file.getPath());
            drawables.add(Drawable.createFromPath(file.getPath()));
        }
        return drawables;
    }

    /**
     * Skipped entirely on low-memory devices, which leaves the view without an animation. The
     * animation is started from a pre-draw listener so that it begins when the view is about to
     * draw; returning true lets that draw proceed.
     */
    public static void loadAnimationDrawable(final ImageView imageView, String src, boolean isOneShot, int duration) {
        if (LowMemoryRestriction.isLowMemoryDevice()) {
            return;
        }

        final AnimationDrawable animation = createAnimationDrawable(src, isOneShot, duration);
        if (animation != null) {
            releaseAnimationDrawable(imageView);
            imageView.setBackground(animation);
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    animation.start();
                    return true;
                }
            });
        }
    }

    /**
     * Stops a running animation, recycles every frame bitmap, detaches the callbacks and then
     * clears the background. After this the frames cannot be drawn again, so the drawable must not
     * be shared with another view.
     */
    public static void releaseAnimationDrawable(ImageView imageView) {
        Drawable drawable = imageView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (animation.isRunning()) {
                animation.setVisible(false, true);
                animation.stop();
            }
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                Drawable frame = animation.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animation.setCallback(null);
            imageView.setBackground(null);
        }
    }

    /**
     * Entry point once the countdown ends. It fails at once when there is no camera or the live
     * controller is not ready; otherwise the switch and back buttons are disabled and the analysis
     * is queued.
     */
    public final ListenableFuture<Void> captureAndAnalyze() {
        if (camera != null && LiveMakeupCtrl.isReady(false, true)) {
            uiHandler.post(() -> setCameraPreviewEnabled(false));
            return runAnalysisTask();
        }
        return Futures.immediateFailedFuture(new IllegalStateException("Camera is not ready"));
    }

    /**
     * GEA is averaged over the three detail results and rounded; for example, GEA values of 1, 2
     * and 4 give round(7/3) = 2. The pimple, blackhead and pigmented-mark counts come from the
     * page currently shown. Expects detailResults to have been filled by showResultPage.
     */
    public final void refreshScores() {
        int score = 0;
        for (final CaptureResult captureResult : detailResults) {
            score += captureResult.getScore().getGea();
        }
        int avgGea = Math.round((float) score / detailResults.size());
        final SkinScore skinScore = detailResults.get(detailIndex).getScore();
        scoreViews[AcneDaily.Score.GEA.ordinal()].setScore(avgGea);
        scoreViews[AcneDaily.Score.PIMPLE.ordinal()].setScore(skinScore.getPimple());
        scoreViews[AcneDaily.Score.BLACKHEAD.ordinal()].setScore(skinScore.getBlackhead());
        scoreViews[AcneDaily.Score.PIGMENTEDMARK.ordinal()].setScore(skinScore.getPigmentedMark());

        // The compare button shows only for an average GEA of 2 or below outside the US locale, so
        // the example above shows it everywhere but the US.
        if (avgGea <= 2 && !isUsLocale()) {
            compareButton.setVisibility(View.VISIBLE);
        } else {
            compareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the current camera and facing to the focus helper; does nothing before bindMainViews
     * has created the helper.
     */
    public final void applyCameraOptions() {
        final FocusHelper helper = focusHelper;
        if (helper != null) {
            helper.setCamera(camera);
            focusHelper.setFacingBack(cameraFacingBack);
        }
    }

    /**
     * Each value goes to the debug overlay under its own message code: 2 for size, 3 for estimated
     * fps, 4 for bit rate, 5 for the CPU benchmark and 6 for the GPU benchmark. DebugInfoHandler
     * drops them all when debug mode is off.
     */
    public final void postBenchmark(LiveMakeupBenchmark.Result benchmark) {
        uiHandler.obtainMessage(2, benchmark.size.width + "x" + benchmark.size.height).sendToTarget();
        uiHandler.obtainMessage(3, benchmark.fps).sendToTarget();
        uiHandler.obtainMessage(4, benchmark.bitRate).sendToTarget();
        uiHandler.obtainMessage(5, QuickLaunchPreferenceHelper.QuickLaunchPrefs.getCpuBenchmark()).sendToTarget();
        uiHandler.obtainMessage(6, QuickLaunchPreferenceHelper.QuickLaunchPrefs.getGpuBenchmark()).sendToTarget();
    }

    /**
     * Loads only once both the survey and the analysis are finished; it is called from each side,
     * and whichever finishes last does the loading. The tip text is set from the averaged score,
     * then products are requested with the survey flags and the locale.
     */
    public final void loadSkinCareProducts() {
        if (surveyAnswered && analysisDone) {
            final SkinScore skinScore = buildAverageResult();
            showSkinCareTip(skinScore.getGea());
            acneTipPanel.setVisibility(View.VISIBLE);

            NetworkUser.getSkinCareProducts(AccountManager.accountToken(), skinScore.getGea(), skinScore.getPimple(), skinScore.getBlackhead(), false, doctorFlag, tightFlag, Value.getLanguage(), null, null, LocaleHelper.getCountryCode())
                    .then(new PromisedTask<String, Object, List<SkinCareDaily.Product>>() {
                        @Override
                        public List<SkinCareDaily.Product> run(String result) throws PromisedTask.TaskError {
                            final List<SkinCareDaily.Product> skinCareProducts;
                            // An empty response gives an empty list instead of a parse attempt.
                            if (!TextUtils.isEmpty(result)) {
                                skinCareProducts = Model.parseList(SkinCareDaily.Product.class, result);
                            } else {
                                skinCareProducts = Collections.emptyList();
                            }
                            return skinCareProducts;
                        }
                    }).done(new PromisedTask.Callback<List<SkinCareDaily.Product>>() {
                @Override
                public void onDone(List<SkinCareDaily.Product> products) {
                    // Results that arrive after the user left the detail page, and empty lists,
                    // are ignored; productList then keeps its previous value.
                    if (!CollectionUtils.isEmpty(products) && inDetailPage) {
                        final ImmutableList.Builder<Product> builder = ImmutableList.builder();
                        for (final SkinCareDaily.Product product : products) {
                            builder.add(new Product(product));
                        }
                        productList = builder.build();
                        if (ActivityUtils.of(activity).isAlive()) {
                            // The brand icon comes from the first product only, and the load is
                            // skipped once the activity is no longer alive.
                            Glide.with(activity).load(productList.get(0).getBrandIconUrl()).into(brandIconView);
                        }
                        setupProductMenu(false);
                    }
                }
            });
        }
    }

    /**
     * The doctor answer overrides the grade. With doctorFlag set, the third text is used;
     * otherwise a GEA of 0 or 1 gets description1 and anything higher gets the general text. The
     * short and the full description always show the same text.
     */
    public final void showSkinCareTip(int gea) {
        final String description;

        if (!doctorFlag) {
            if (gea <= 1) {
                description = ResourceUtils.getString(R.string.skincare_tip_description1);
            } else {
                description = ResourceUtils.getString(R.string.skincare_tip_description);
            }
        } else {
            description = ResourceUtils.getString(R.string.skincare_tip_description2);
        }

        final TextView descriptionText = (TextView) tipDescriptionView.findViewById(R.id.tipDescriptionText);
        final TextView shortDescriptionText = (TextView) tipShortDescriptionView.findViewById(R.id.tipShortDescriptionText);
        descriptionText.setText(description);
        shortDescriptionText.setText(description);
    }

    /**
     * Returns the screen to live detection. It clears the result state and views, drops all
     * captures and restarts the camera; detailIndex goes back to 1, so the next result page opens
     * on the front view.
     */
    public final void leaveDetailPage() {
        Log.d(TAG, "leaveDetailPage start");
        YMKAcneCamEvent.setEnabled(true);
        diarySaved = false;
        inDetailPage = false;
        surveyAnswered = false;
        analysisDone = false;
        Log.d(TAG, "leaveDetailPage mDetailImage.setImageBitmap(null)  " + detailImage);
        detailImage.setImageBitmap(null);
        detailImage.setVisibility(View.GONE);
        Log.d(TAG, "leaveDetailPage compareView.release();  " + compareView);
        compareView.releaseImages();
        compareView.setVisibility(View.GONE);
        // Runs while the captures are still present, so it hides the detection steps; they are
        // shown again just below.
        cancelCountdown();
        swipeView.setVisibility(View.GONE);
        switchPreviousButton.setVisibility(View.GONE);
        switchNextButton.setVisibility(View.GONE);
        setDetectionViewsVisible(true);
        faceCenterRegion.setVisibility(View.VISIBLE);
        takePhotoAutoText.setVisibility(View.VISIBLE);
        cameraFacingButton.setVisibility(View.VISIBLE);
        acneTipPanel.setVisibility(View.GONE);
        productTitle.setVisibility(View.GONE);
        scorePanel.setVisibility(View.GONE);
        productPanel.setVisibility(View.GONE);
        saveToDiaryButton.setVisibility(View.GONE);
        compareButton.setVisibility(View.GONE);

        hideProductPanel();
        resetTipViews();

        LiveMakeupCtrl.setFocusing(false);
        captureResults.clear();
        detailResults.clear();
        detailIndex = 1;
        hideResultViews();
        // When onResume found the detail page open, the camera was not started on that resume.
        // Here cameraEnabled is set and the camera view is cycled; the open itself comes from
        // surfaceCreated or onResume, not from reopenCamera.
        if (resumedInDetailPage) {
            resumedInDetailPage = false;
            if (Camera.getNumberOfCameras() == 1) {
                cameraFacingButton.setVisibility(View.INVISIBLE);
            }

            cameraEnabled.set(true);
            setPreviewVisible(false);
            gpuImageCameraView.setVisibility(View.INVISIBLE);
            gpuImageCameraView.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the camera is closed and reopened on the calling thread.
            reopenCamera();
        }

        // Cleared so that the next result page reports its products as shown again.
        shownRoutines.clear();
        shownProductIds.clear();
        analysisDuration = 0L;
        Log.d(TAG, "leaveDetailPage end");
    }

    /**
     * Without a stored benchmark but with camera permission, a cached benchmark, if present, is
     * turned into CPU and GPU estimates and saved, and LiveMakeupGate is not started; a cached
     * 1280x720 result gives previewPixels 921600. With a stored benchmark, or without permission,
     * LiveMakeupGate.start runs instead.
     */
    public final void checkGpuBenchmark() {
        if (!QuickLaunchPreferenceHelper.QuickLaunchPrefs.hasBenchmark() && PermissionHelper2.hasPermission(activity, "android.permission.CAMERA")) {
            final BenchmarkCache.Result cached = BenchmarkCache.getResult();
            if (cached != null) {
                QuickLaunchPreferenceHelper.QuickLaunchPrefs.setBenchmarkSource(cached.source);
                final BenchmarkCache.Info info = cached.info;
                final Size previewSize = new Size(info.res_width, info.res_height);
                final float previewPixels = previewSize.getWidth() * previewSize.getHeight();
                final LiveMakeupBenchmark.Result gpuBenchmark = CameraUtils.estimate(1, info.fps, previewPixels);
                final LiveMakeupBenchmark.Result cpuBenchmark = CameraUtils.estimate(0, info.fps, previewPixels);
                CameraCtrl.saveBenchmarkResult(new GpuBenchmarkActivity.Result.Builder()
                        .previewSize(previewSize).cpuFps(info.cpu_fps).gpuFps(info.fps)
                        .gpuBenchmark(CameraUtils.toScore(gpuBenchmark))
                        .cpuBenchmark(CameraUtils.toScore(cpuBenchmark)).build());
                QuickLaunchPreferenceHelper.QuickLaunchPrefs.setDetectionSize(previewSize);
                QuickLaunchPreferenceHelper.QuickLaunchPrefs.apply();
            }
            return;
        }
        LiveMakeupGate.start();
    }

    public final void refreshQuickLaunch() {
        quickLaunch = QuickLaunchPreferenceHelper.isQuickLaunchEnabled();
        checkGpuBenchmark();
    }

    /**
     * Back always counts as handled: it closes the compare view first; otherwise it leaves the
     * detail page or exits.
     */
    public boolean onBackPressedHandled() {
        if (comparing) {
            hideCompareView();
        } else {
            handleBack();
        }
        return true;
    }

    /**
     * Order matters: soundPlayer must exist before bindMainViews builds FocusHelper with it.
     * bindMainViews binds the buttons before bindCameraControls attaches listeners to them. The
     * focus helper is handed to the live controller only after it exists.
     */
    public void onCreate() {
        Log.d(TAG, "Create");
        display = activity.getWindowManager().getDefaultDisplay();
        orientationIndex = display.getRotation();

        soundPlayer = new SoundPlayer(activity);
        textToSpeech = new TextToSpeech(activity, this);

        SkinCareDaily.Period period = SkinCareDaily.Period.TITLE_1W;
        // Loads the last week of skin-care and acne diary records.
        SkinCareDaily.loadRecords(period, true);
        AcneDaily.loadRecords(period, true);
        bindMainViews();
        bindCameraControls();

        brandCenter = new SkinCareBrandCenter();
        brandCenter.load().subscribe(eu.RxHandlers.ignore(), ErrorHandler.DEFAULT);

        // Registers this instance's brand center under a tag unique within the process; the same
        // tag is passed whenever the diary is opened.
        brandCenterCount++;
        brandCenterTag = "SkinCareBrandCenter" + brandCenterCount;
        SkinCareBrandCenter.register(brandCenterTag, brandCenter);
        refreshQuickLaunch();
        CameraUtils.init(activity);

        Log.d(TAG, "setIntentFromCamera to false");
        StatusManager.getInstance().setIntentFromCamera(false);
        StatusManager.getInstance().setLiveCameraMode(false);
        StatusManager.getInstance().setAppliedEffects(Collections.emptyList());

        cameraCtrl.getLiveMakeupCtrl().setFocusHelper(focusHelper);
        // Keeps preview callbacks off while the first-run tutorial is showing.
        checkFirstRunDialog();
        gestureDetector = new GestureDetector(activity, flingListener);
    }

    /**
     * Shuts down the private executor, releases sound, live processing and text-to-speech, and
     * detaches listeners. The camera is stopped in onPause, not here.
     */
    public void onDestroy() {
        Log.d(TAG, "Destroy");
        executor.shutdown();
        AccountManager.removeListener(accountListener);
        soundPlayer.release();
        cameraCtrl.getLiveMakeupCtrl().release();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        tipDescriptionView.removeOnLayoutChangeListener(tipLayoutListener);
    }

    /**
     * A new intent while results are shown drops the results and returns to live detection.
     */
    public void onNewIntent(Intent intent) {
        if (inDetailPage) {
            leaveDetailPage();
        }
    }

    /**
     * Clears resumed, cameraEnabled and surfaceReady, so no queued or later startCamera call can
     * open the camera before onResume. The camera is closed on the camera executor, a running
     * countdown is cancelled and the analysis timer is paused.
     */
    public void onPause() {
        Log.d(TAG, "Pause");
        orientationStateHolder.setEnabled(false);
        orientationListener.disable();
        uiHandler.removeCallbacks(attachCheckListenerTask);
        cameraCtrl.getLiveMakeupCtrl().setSkinCareCheckListener(null);
        cameraTaskRunner.stop();
        cameraEnabled.set(false);
        resumed.set(false);
        surfaceReady.set(false);
        setPreviewVisible(false);
        cameraCtrl.getLiveMakeupCtrl().stopProcessing();
        cameraCtrl.getLiveMakeupCtrl().onPause();
        firstFrameDisposable.dispose();
        if (analysisTimer != null) {
            analysisTimer.pause();
        }
        paused = true;
        if (shotTimer != null) {
            shotTimer.cancel();
            shotTimer = null;
        }
        shownProductIds.clear();
        shownRoutines.clear();
    }

    /**
     * On the live page the camera starts at once if the surface already exists; otherwise the
     * preview is hidden and the camera view cycled, so the camera waits for surfaceCreated. On the
     * detail page the camera stays closed and the results are shown again.
     */
    public void onResume() {
        Log.d(TAG, "Resume");
        paused = false;
        LiveMakeupCtrl.setFocusing(false);
        resumed.set(true);
        if (!inDetailPage) {
            cancelCountdown();
            speakText(ResourceUtils.getString(R.string.skin_care_keep_your_face_inside_the_circle));
            faceCenterWarningText.setText(ResourceUtils.getString(R.string.skin_care_keep_your_face_inside_the_circle));

            if (Camera.getNumberOfCameras() == 1) {
                cameraFacingButton.setVisibility(View.INVISIBLE);
            }

            cameraEnabled.set(true);
            if (surfaceReady.get()) {
                cameraTaskRunner.start();
            } else {
                setPreviewVisible(false);
                gpuImageCameraView.setVisibility(View.INVISIBLE);
                gpuImageCameraView.setVisibility(View.VISIBLE);
            }
            // When the earlier call spoke, this one is dropped, because speakText ignores a repeat
            // of the last spoken text.
            speakText(ResourceUtils.getString(R.string.skin_care_keep_your_face_inside_the_circle));
            faceCenterWarningText.setText(ResourceUtils.getString(R.string.skin_care_keep_your_face_inside_the_circle));

            orientationListener.enable();

            // The first resume creates the timer; later resumes continue it from where onPause
            // left it.
            if (analysisTimer == null) {
                analysisTimer = new ElapsedTimer();
            } else {
                analysisTimer.resume();
            }

            YMKAcneCamEvent.newBuilder("show").send();
        } else {
            resumedInDetailPage = true;
            showResultPage();
            YMKAcneDiagnosticEvent.newBuilder("show").withAnalyzeTime(analysisDuration).send();
            reportProductShown();
        }

        cameraCtrl.getLiveMakeupCtrl().onResume();
        // Orientation state tracking is re-enabled only with quick launch on.
        if (quickLaunch) {
            orientationStateHolder.setEnabled(true);
        }
    }

    /**
     * Shifts the bottom-left container by f_40dp, shows the back arrow and rebuilds the product
     * list in full-width mode with snapping.
     */
    public final void showProductPanel() {
        float offset = ResourceUtils.getDimensionPixelSize(R.dimen.f_40dp);
        backMenuButton.setVisibility(View.VISIBLE);
        bottomLeftContainer.setTranslationX(offset);
        setupProductMenu(true);
    }

    /**
     * An empty or null URL is ignored.
     */
    public final void startWebViewer(String url) {
        if (!TextUtils.isEmpty(url)) {
            Log.d(TAG, "startWebViewerActivity. url" + url);
            Intent intent = new Intent(activity, WebViewerExActivity.class);
            intent.putExtra("RedirectUrl", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the full tip and, when products exist, the product panel and title. The slide itself
     * is started by tipLayoutListener once the description is laid out. Ignored while a tip slide
     * is running.
     */
    public final void showTipPanel() {
        if (cameraStopping) {
            return;
        }

        if (!CollectionUtils.isEmpty(productList)) {
            productPanel.setVisibility(View.VISIBLE);
            productTitle.setVisibility(View.VISIBLE);
        }
        tipShortDescriptionView.setVisibility(View.GONE);
        tipDescriptionView.setVisibility(View.VISIBLE);
        tipBackground.setVisibility(View.VISIBLE);

        // The read-more handler opens the first product's read-more page and does nothing while no
        // products are loaded.
        acneTipPanel.findViewById(R.id.readMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CollectionUtils.isEmpty(productList)) {
                    YMKAcneDiagnosticEvent.newBuilder("read_more").send();
                    Intents.openWebPage(activity, Uri.parse(productList.get(0).getReadMoreUrl()), null, null, true, false, null, 0L, true);
                }
            }
        });

        reportProductShown();
    }

    /**
     * A two-step survey that cannot be cancelled. The flags follow the button position, not its
     * label: outside the US the negative button reads "no" and clears doctorFlag, while in the US
     * it reads "yes" and also clears it. Only the positive first answer leads to the second
     * question, which sets tightFlag.
     */
    public final void showSurvey() {
        new AlertDialog.Builder(activity).withDefaultStyle()
                .setMessage(isUsLocale() ? R.string.survey_question1_us : R.string.survey_question1)
                .setCancelable(false)
                .setNegativeButton(isUsLocale() ? R.string.btn_yes : R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doctorFlag = false;
                        dialog.dismiss();
                        // Each final answer marks the survey done, hides whatever loading layers
                        // are ready to go and tries to load products.
                        surveyAnswered = true;
                        hideDetectionAnimation();
                        loadSkinCareProducts();
                    }
                })
                .setPositiveButton(isUsLocale() ? R.string.btn_no : R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doctorFlag = true;
                        new AlertDialog.Builder(activity).withDefaultStyle()
                                .setMessage(isUsLocale() ? R.string.survey_question2_us : R.string.survey_question2)
                                .setCancelable(false)
                                .setNegativeButton(isUsLocale() ? R.string.blemishes : R.string.btn_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tightFlag = false;
                                        dialog.dismiss();
                                        surveyAnswered = true;
                                        hideDetectionAnimation();
                                        loadSkinCareProducts();
                                    }
                                })
                                .setPositiveButton(isUsLocale() ? R.string.oily_skin : R.string.btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tightFlag = true;
                                        dialog.dismiss();
                                        surveyAnswered = true;
                                        hideDetectionAnimation();
                                        loadSkinCareProducts();
                                    }
                                }).show();
                        // The first dialog is dismissed after the second is shown.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Runs on the camera controller's executor. It sends the capture-count event, then cancels if
     * the output has no size yet, re-enabling the buttons on the main thread. Otherwise the
     * capture result completes the returned future through AcneCaptureCallback.
     */
    @WorkerThread
    public final ListenableFuture<Void> detectAcneAsync() {
        sendAutoCaptureEvent();
        if (!outputReady) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setCameraPreviewEnabled(true);
                }
            });
            return Futures.immediateCancelledFuture();
        }

        final SettableFuture<Void> future = SettableFuture.create();
        cameraCtrl.getLiveMakeupCtrl().capture(new AcneCaptureCallback(this, future), cameraFacingBack, true);
        return future;
    }

    /**
     * Closes and reopens the camera synchronously on the calling thread; only the view changes are
     * posted to the UI thread.
     */
    public final void reopenCamera() {
        Log.d(TAG, "reopenCamera");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPreviewVisible(false);
                setCameraPreviewEnabled(false);
            }
        });

        stopCamera();
        if (cameraCtrl.getLiveMakeupCtrl() != null) {
            cameraCtrl.getLiveMakeupCtrl().stopProcessing();
        }
        startCamera();
    }

    /**
     * Restarts the analysis timer from zero; does nothing before the first onResume has created
     * it.
     */
    public final void restartAnalysisTimer() {
        if (analysisTimer != null) {
            analysisTimer.pause();
            analysisTimer.reset();
            analysisTimer.resume();
        }
    }

    /**
     * Puts the tip panel back in its collapsed resting state without animating: running animations
     * are cancelled and all translations are zeroed.
     */
    public final void resetTipViews() {
        cancelAnimations();
        tipShown = false;
        cameraStopping = false;
        acneTipPanel.findViewById(R.id.tipScrollUp).setRotation(0);
        acneTipPanel.setTranslationY(0);
        scorePanel.setTranslationY(0);
        saveToDiaryButton.setTranslationY(0);
        tipBackground.setTranslationY(0);
        productPanel.setVisibility(View.GONE);
        productTitle.setVisibility(View.GONE);
        tipShortDescriptionView.setVisibility(View.VISIBLE);
        tipDescriptionView.setVisibility(View.GONE);
        tipBackground.setVisibility(View.GONE);
    }

    /**
     * Saves the three captures and a diary record in the background, with a loading indicator
     * shown on a 500 ms delay, then opens the diary. isContinue is passed through to the diary
     * screen.
     */
    public final void saveResultToDiary(final boolean isContinue) {
        final Date time = new Date();
        final String recordId = AcneDaily.getRecordId(time);
        final String frontOriImgPath = AcneDaily.getFrontOriginalPath(recordId);
        final String frontThumbnailImgPath = AcneDaily.getFrontThumbnailPath(recordId);
        final String frontResultImgPath = AcneDaily.getFrontResultPath(recordId);
        final String leftOriImgPath = AcneDaily.getLeftOriginalPath(recordId);
        final String leftThumbnailImgPath = AcneDaily.getLeftThumbnailPath(recordId);
        final String leftResultImgPath = AcneDaily.getLeftResultPath(recordId);
        final String rightOriImgPath = AcneDaily.getRightOriginalPath(recordId);
        final String rightThumbnailImgPath = AcneDaily.getRightThumbnailPath(recordId);
        final String rightResultImgPath = AcneDaily.getRightResultPath(recordId);
        final CloseableHolder loadingHolder = speechHolder.showLoading(500L, 0);

        new PromisedTask<Void, Void, Void>() {
            @Override
            public Void run(Void result) throws PromisedTask.TaskError {
                // Faces are saved in capture order: front (0), right (1), left (2). The && chain
                // stops at the first failed save, and then no record is written.
                if (saveFaceImages(captureResults.get(0), frontOriImgPath, frontThumbnailImgPath, frontResultImgPath)
                        && saveFaceImages(captureResults.get(1), rightOriImgPath, rightThumbnailImgPath, rightResultImgPath)
                        && saveFaceImages(captureResults.get(2), leftOriImgPath, leftThumbnailImgPath, leftResultImgPath)) {
                    saveRecord();
                }
                return null;
            }

            public final void saveRecord() {
                final AcneDaily.AcneRecord acneRecord = new AcneDaily.AcneRecord();
                // The record's date and time are the same instant used to build the file paths.
                acneRecord.time = acneRecord.date = time;
                acneRecord.deviceInfo = new AcneDaily.DeviceInfo();
                acneRecord.deviceInfo.manufacture = Build.MANUFACTURER.toLowerCase(Locale.US).trim();
                acneRecord.deviceInfo.model = Build.MODEL.toLowerCase(Locale.US).trim();
                acneRecord.doctor = doctorFlag;
                acneRecord.tight = tightFlag;
                int gea = 0;
                // Per-side counts are stored by capture index, and GEA is averaged and rounded;
                // values of 3, 2 and 2 give round(7/3) = 2.
                for (int i = 0; i < captureResults.size(); ++i) {
                    final SkinScore score = captureResults.get(i).getScore();
                    gea += score.getGea();
                    switch (i) {
                        case 0: {
                            acneRecord.frontFacePimple = score.getPimple();
                            acneRecord.frontFaceBlackhead = score.getBlackhead();
                            acneRecord.frontFacePigmentedMark = score.getPigmentedMark();
                        }
                        break;
                        case 1: {
                            acneRecord.rightFacePimple = score.getPimple();
                            acneRecord.rightFaceBlackhead = score.getBlackhead();
                            acneRecord.rightFacePigmentedMark = score.getPigmentedMark();
                        }
                        break;
                        case 2: {
                            acneRecord.leftFacePimple = score.getPimple();
                            acneRecord.leftFaceBlackhead = score.getBlackhead();
                            acneRecord.leftFacePigmentedMark = score.getPigmentedMark();
                        }
                        break;
                    }
                }
                acneRecord.geaGrade = Math.round((float) gea / captureResults.size());
                acneRecord.leftFaceOriImg = leftOriImgPath;
                acneRecord.leftFaceThumbnail = leftThumbnailImgPath;
                acneRecord.leftFaceResultImg = leftResultImgPath;
                acneRecord.frontFaceOriImg = frontOriImgPath;
                acneRecord.frontFaceThumbnail = frontThumbnailImgPath;
                acneRecord.frontFaceResultImg = frontResultImgPath;
                acneRecord.rightFaceOriImg = rightOriImgPath;
                acneRecord.rightFaceThumbnail = rightThumbnailImgPath;
                acneRecord.rightFaceResultImg = rightResultImgPath;
                AcneDaily.addRecord(acneRecord);
            }

            // Writes the original, the analysed result and a thumbnail cropped around the first
            // detected face. It returns false when a parent folder is missing and cannot be
            // created, or when the thumbnail fails; in the thumbnail case the original file is
            // deleted. The thumbnail bitmap is always recycled.
            public final boolean saveFaceImages(final CaptureResult result, final String oriImgPath,
                                                final String thumbnailImgPath, final String resultImgPath) {
                final File oriImgFile = new File(oriImgPath);
                if (!oriImgFile.getParentFile().exists() && !oriImgFile.getParentFile().mkdirs()) {
                    return false;
                }
                final Bitmaps.Encoder encoder = Bitmaps.Encoder.DEFAULT;
                encoder.save(result.getOriginal(), oriImgFile);

                final File resultImgFile = new File(resultImgPath);
                if (!resultImgFile.getParentFile().exists() && !resultImgFile.getParentFile().mkdirs()) {
                    return false;
                }
                encoder.save(result.getResult(), resultImgFile);
                Bitmap thumbnail = null;
                try {
                    thumbnail = AcneDaily.createThumbnail(result.getOriginal(), result.getFaceRects().get(0));
                    encoder.save(thumbnail, new File(thumbnailImgPath));
                } catch (Exception e1) {
                    oriImgFile.delete();
                    Log.w(TAG, "createThumbnail exception", e1);
                    return false;
                } finally {
                    if (thumbnail != null) {
                        thumbnail.recycle();
                    }
                }
                return true;
            }
        }.execute(null).done(new PromisedTask.Callback<Void>() {
            @Override
            public void onDone(Void result) {
                // Marks the result saved, so the save button opens the diary directly from then
                // on.
                closeLoadingHolder();
                diarySaved = true;
                ActivityHelper.openSkinCareDiary(activity, isContinue, SkinCareDaily.Score.ALL, cameraFacingBack, brandCenterTag, true);
            }

            // On error only the loading indicator is closed; diarySaved stays false, so the button
            // offers saving again.
            @Override
            public void onError(int error) {
                super.onError(error);
                closeLoadingHolder();
            }

            public final void closeLoadingHolder() {
                loadingHolder.close();
            }
        });
    }

    /**
     * Hides both turn arrows and their animations; their frames are not released here.
     */
    public final void hideResultViews() {
        turnLeftArrow.setVisibility(View.GONE);
        turnRightArrow.setVisibility(View.GONE);
        turnLeftAnimation.setVisibility(View.GONE);
        turnRightAnimation.setVisibility(View.GONE);
    }

    /**
     * Appends on the main thread, so this path changes captureResults only from there; the future
     * completes after the append.
     */
    public final ListenableFuture<Void> addCaptureResult(final CaptureResult result) {
        final SettableFuture<Void> future = SettableFuture.create();
        final ActivityUtils activityRef = ActivityUtils.of(activity);
        uiHandler.post(ActivityUtils.guard(activityRef, new Runnable() {
            @Override
            public void run() {
                captureResults.add(result);
                future.set(null);
            }
        }));
        return future;
    }

    /**
     * Cancels any countdown. It then resets the detection steps when nothing has been captured, or
     * hides them once the turned captures are being taken.
     */
    public final void cancelCountdown() {
        if (shotTimer != null) {
            shotTimer.cancel();
            shotTimer = null;
        }
        if (hasNoCaptures()) {
            resetDetectionPanels();
        } else {
            setDetectionViewsVisible(false);
        }
    }

    /**
     * Reports which capture this is: with 0 captures so far "auto_captured_1", with 1
     * "auto_captured_2", with 2 "auto_captured_3"; nothing is sent with 3.
     */
    public final void sendAutoCaptureEvent() {
        if (hasNoCaptures()) {
            YMKAcneCamEvent.newBuilder("auto_captured_1").send();
        } else if (hasOneCapture()) {
            YMKAcneCamEvent.newBuilder("auto_captured_2").send();
        } else if (hasTwoCaptures()) {
            YMKAcneCamEvent.newBuilder("auto_captured_3").send();
        }
    }

    /**
     * Counts only while the product panel is visible; each product id and routine is reported once
     * until the shown lists are cleared.
     */
    public final void reportProductShown() {
        if (productPanel.getVisibility() == View.VISIBLE) {
            for (final Product product : productList) {
                if (!shownProductIds.contains(product.getId())) {
                    YMKAcneDiagnosticEvent.newBuilder("product_show").withProductId(product.getId()).send();
                    shownProductIds.add(product.getId());
                }

                if (!shownRoutines.contains(product.getRoutine())) {
                    YMKAcneDiagnosticEvent.newBuilder("product_routine_show").withRoutineId(product.getRoutine()).send();
                    shownRoutines.add(product.getRoutine());
                }
            }
        }
    }

    /**
     * Listeners are removed before cancel, because cancelling an AnimatorSet calls its listeners'
     * end callbacks, which would change panel visibility and flags.
     */
    public final void cancelAnimations() {
        if (tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
            tipAnimatorSet.removeAllListeners();
            tipAnimatorSet.cancel();
        }
    }

    /**
     * Disabling also clears any pressed state, so a button held down does not stay highlighted.
     */
    public final void setCameraPreviewEnabled(boolean enabled) {
        ViewGroupUtils buttons = ViewGroupUtils.of(cameraBackButton, cameraFacingButton);
        if (!enabled) {
            buttons.setPressed(false);
        }
        buttons.setEnabled(enabled);
    }

    /**
     * Runs on the camera executor. The camera is stopped here; the facing flip and the restart
     * then happen on the main thread, where CameraTaskRunner.start disables the buttons and queues
     * startCamera again.
     */
    public final void changeCameraFacing() {
        Log.d(TAG, "changeCameraFacing");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPreviewVisible(false);
            }
        });

        stopCamera();
        if (cameraCtrl.getLiveMakeupCtrl() != null) {
            cameraCtrl.getLiveMakeupCtrl().stopProcessing();
        }
        // The facing is flipped only after the old camera is stopped, so startCamera opens the
        // other one.
        Globals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cameraFacingBack = !cameraFacingBack;
                cameraTaskRunner.start();
            }
        });
    }

    /**
     * Undoes showProductPanel: the container returns to its place, the back arrow is hidden and
     * the product list is rebuilt in compact mode.
     */
    public final void hideProductPanel() {
        bottomLeftContainer.setTranslationX(0.0F);
        backMenuButton.setVisibility(View.INVISIBLE);
        setupProductMenu(false);
    }

    /**
     * Slides the tip panel back to 0; the full tip and product views are hidden only when the
     * slide ends.
     */
    public final void hideTipPanel() {
        if (cameraStopping) {
            return;
        }

        animateTipPanel(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cameraStopping = true;
                acneTipPanel.findViewById(R.id.tipScrollUp).setRotation(0F);
                tipShown = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                productPanel.setVisibility(View.GONE);
                productTitle.setVisibility(View.GONE);
                tipShortDescriptionView.setVisibility(View.VISIBLE);
                tipDescriptionView.setVisibility(View.GONE);
                tipBackground.setVisibility(View.GONE);
                cameraStopping = false;
                tipAnimatorSet.removeAllListeners();
            }
        });
    }

    public final void setDetectionViewsVisible(boolean fVisible) {
        lightingStep.setVisibility(fVisible ? View.VISIBLE : View.GONE);
        faceStep.setVisibility(fVisible ? View.VISIBLE : View.GONE);
        faceInCircleStep.setVisibility(fVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Wraps captureResults and runs detectAcneFrames on it; the resulting Boolean is true only
     * when detectAcne succeeded.
     */
    @SuppressLint("CheckResult")
    public final io.reactivex.Single<Boolean> runDetection() {
        return io.reactivex.Single.just(captureResults).flatMap(list -> detectAcneFrames(list)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(scheduler);
    }

    /**
     * detailIndex 0 is the left view with no previous page, 2 is the right view with no next page,
     * and 1 is the front view with both arrows.
     */
    public final void updateSwitchButtons() {
        switch (detailIndex) {
            case 0:
                switchPreviousButton.setVisibility(View.GONE);
                switchNextButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                switchPreviousButton.setVisibility(View.VISIBLE);
                switchNextButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                switchPreviousButton.setVisibility(View.VISIBLE);
                switchNextButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Turns face detection and all four skin-care checks on or off together.
     */
    public final void setPreviewCallbacksEnabled(boolean fEnabled) {
        cameraCtrl.getLiveMakeupCtrl().setDetectionEnabled(fEnabled);
        cameraCtrl.getLiveMakeupCtrl().setSkinCareChecksEnabled(fEnabled, fEnabled, fEnabled, fEnabled);
    }

    /**
     * Shows the analysed image and gives the compare view the original and compare images of the
     * same capture.
     */
    public final void showCurrentImage() {
        detailImage.setImageBitmap(detailResults.get(detailIndex).getResult());
        compareView.setBeforeImage(detailResults.get(detailIndex).getOriginal());
        compareView.setAfterImage(detailResults.get(detailIndex).getCompareImage());
    }

    /**
     * Hides the other detail views as one group, so detailViews must already have been built by
     * showResultPage.
     */
    public final void showCompareView() {
        YMKAcneDiagnosticEvent.newBuilder("compare").send();
        comparing = true;
        compareView.startComparing();
        compareView.setVisibility(View.VISIBLE);
        compareButton.setActivated(true);

        detailViews.hide();
        compareDisclaimerText.setVisibility(View.VISIBLE);
    }

    /**
     * The rotation depends on the display rotation and the chosen camera id; does nothing without
     * an open camera.
     */
    public final void updateDisplayOrientation() {
        if (camera != null) {
            int result = CameraUtils.getDisplayOrientation(display.getRotation(), cameraId);
            camera.setDisplayOrientation(result);
        }
    }

    /**
     * Switches to the result page, disabling camera events and restarting the timer. It needs all
     * three captures. detailViews is built before the compare view may be reopened, because
     * showCompareView hides that group.
     */
    public final void showResultPage() {
        YMKAcneCamEvent.setEnabled(false);
        if (!inDetailPage) {
            restartAnalysisTimer();
        }
        inDetailPage = true;
        // Order the detail pages as left, front, right.
        detailResults.clear();
        detailResults.add(captureResults.get(2));
        detailResults.add(captureResults.get(0));
        detailResults.add(captureResults.get(1));
        compareView.loadImages();
        showCurrentImage();
        detailImage.setVisibility(View.VISIBLE);
        compareView.setVisibility(View.INVISIBLE);
        swipeView.setVisibility(View.VISIBLE);
        updateSwitchButtons();
        cameraFacingButton.setVisibility(View.INVISIBLE);
        compareButton.setOnClickListener(compareClickListener);
        refreshScores();
        detailViews = ViewGroupUtils.of(detailImage, scorePanel, saveToDiaryButton, acneTipPanel, swipeView, cameraBackButton, switchPreviousButton, switchNextButton);
        setDetectionViewsVisible(false);
        faceCenterRegion.setVisibility(View.GONE);
        takePhotoAutoText.setVisibility(View.GONE);
        scorePanel.setVisibility(View.VISIBLE);
        saveToDiaryButton.setVisibility(View.VISIBLE);
        LiveMakeupCtrl.setFocusing(false);
        if (comparing) {
            showCompareView();
        }
    }

    /**
     * Picks the preview size. When the source is "from_benchmark" it selects by the stored CPU fps
     * against a 15 fps target; otherwise it selects by the stored detection size. The camera and
     * the filter input are then configured to that size. Requires an open camera.
     */
    public final PfCamera.PreviewSize setupPreviewSize() {
        final Camera.Parameters params = camera.getParameters();
        final List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        final float benchmarkCpuFps = QuickLaunchPreferenceHelper.QuickLaunchPrefs.getCpuFps();
        final Size detectionSize = QuickLaunchPreferenceHelper.QuickLaunchPrefs.getDetectionSize();

        Log.d(TAG, "setupPreviewSize(): benchmark from = " + QuickLaunchPreferenceHelper.QuickLaunchPrefs.getBenchmarkSource());

        if (QuickLaunchPreferenceHelper.QuickLaunchPrefs.getBenchmarkSource().equals("from_benchmark")) {
            benchmarkResult = LiveMakeupBenchmark.selectByBenchmark(sizes, benchmarkCpuFps, detectionSize.getWidth() * detectionSize.getHeight(), getTargetFps());
        } else {
            benchmarkResult = LiveMakeupBenchmark.selectBySize(sizes, detectionSize.getWidth(), detectionSize.getHeight(), preferHighResolution());
        }

        Log.d(TAG, "setupPreviewSize(): result width = " + benchmarkResult.size.getWidth() + ", benchmarkResult.size.height = " + benchmarkResult.size.getHeight());

        final PfCamera.PreviewSize previewSize = benchmarkResult.size;
        cameraCtrl.getLiveMakeupCtrl().getFilter().setInputSize(previewSize.width, previewSize.height);
        params.setPreviewSize(previewSize.width, previewSize.height);
        params.setPreviewFormat(ImageFormat.NV21);

        postBenchmark(benchmarkResult);
        // The picture size is set only when the camera supports one exactly equal to the preview
        // size; otherwise the default stays.
        for (final Camera.Size size : params.getSupportedPictureSizes()) {
            if (size.width == previewSize.width && size.height == previewSize.height) {
                params.setPictureSize(previewSize.width, previewSize.height);
            }
        }

        // Auto focus is preferred and continuous-picture is the fallback; startCamera may still
        // override this when the demo focus option is on.
        final List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(params);

        cameraCtrl.getLiveMakeupCtrl().setPreviewDimension(previewSize);
        // Flags the low setting that the performance hint checks.
        cameraNeedsRotation = (benchmarkResult.size.width == 640 && benchmarkResult.size.height == 480) || benchmarkResult.fps < 0f;
        return previewSize;
    }

    public final void hideCompareView() {
        comparing = false;
        compareView.stopComparing();
        compareView.setVisibility(View.INVISIBLE);
        compareButton.setActivated(false);

        detailViews.show();
        updateSwitchButtons();
        compareDisclaimerText.setVisibility(View.GONE);
    }

    /**
     * After OK the result page is left and the timer restarted; the dialog has no other button.
     */
    public final void showLiveWarningDialog() {
        new AlertDialog.Builder(activity).withDefaultStyle()
                .setPositiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveDetailPage();
                        restartAnalysisTimer();
                    }
                }).setMessage(R.string.skin_care_analysis_status_warning).show();
    }

    /**
     * Shows the first, straight-on capture behind the loading circle while analysis runs;
     * hideDetectionAnimation removes it.
     */
    public final void showDetectionAnimation() {
        backgroundPhoto.setImageBitmap(captureResults.get(0).getOriginal());
        loadingCircle.start();
        loadingView.setVisibility(View.VISIBLE);
        analyzingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown once at most. It needs a low-end device or force, the "do not ask again" preference
     * unset, and the process-wide flag still false. Checking the box stores the preference, so
     * later sessions skip it too.
     */
    public final synchronized void showPerformanceHint(final boolean force) {
        final boolean haveShownPerformanceHint = PreferenceHelper.getBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", false);
        if ((LiveMakeupGate.isLowEnd() || force) && !haveShownPerformanceHint) {
            if (PERFORMANCE_HINT_SHOWN.getAndSet(true)) {
                return;
            }
            new AlertDialog.Builder(activity).withCheckbox()
                    .setMessage(R.string.camera_live_makeup_warning_message)
                    .setCheckboxText(R.string.Message_Dialog_Do_not_ask_me_agian)
                    .setPositiveButton(R.string.dialog_Ok, new AlertDialog.OnCheckedClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked) {
                                PreferenceHelper.setBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", true);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Sets normal pitch and rate and the region's locale. A missing language or a failed init is
     * only logged.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setPitch(1f);
            textToSpeech.setSpeechRate(1f);
            int result = textToSpeech.setLanguage(RegionUtils.getLocale());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * On first run, preview callbacks stay off until the tutorial dialog is dismissed, which also
     * records it as shown.
     */
    public final void checkFirstRunDialog() {
        if (!PreferenceHelper.isAcneTutorialShown()) {
            setPreviewCallbacksEnabled(false);
            Dialog dialog = new AcneTutorialDialog(activity);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setPreviewCallbacksEnabled(true);
                    PreferenceHelper.setAcneTutorialShown(true);
                }
            });
        } else {
            setPreviewCallbacksEnabled(true);
        }
    }

    /**
     * Averages the GEA grade; pimples and blackheads take the larger of the front face count and the sum of the sides.
     */
    public final SkinScore buildAverageResult() {
        // For example, GEA values of 2, 3 and 3 give round(8/3) = 3. Pimples of 5 on the front and
        // 2 and 4 on the sides give max(5, 6) = 6. The score is built from gea, blackHead, pimple,
        // then 0.
        final int size = captureResults.size();
        int geaTotal = 0;
        int pimple = 0;
        int sumOfPimple = 0;
        int blackHead = 0;
        int sumOfBlackHead = 0;
        for (int i = 0; i < size; i++) {
            final SkinScore score = captureResults.get(i).getScore();
            geaTotal += score.getGea();
            if (i == 0) {
                pimple = score.getPimple();
                blackHead = score.getBlackhead();
            } else {
                sumOfPimple += score.getPimple();
                sumOfBlackHead += score.getBlackhead();
            }
        }
        final int gea = Math.round((float) geaTotal / size);
        pimple = Math.max(pimple, sumOfPimple);
        blackHead = Math.max(blackHead, sumOfBlackHead);
        return new SkinScore(gea, blackHead, pimple, 0);
    }

    /**
     * Slides the tip panel, score panel and save button together from their current offsets to
     * tranY over 500 ms while fading tipBackground. Opening (tranY non-zero, tip not yet shown)
     * fades 0 to 1, closing (tranY 0) fades 1 to 0, and an opening slide while already shown stays
     * at 1.
     */
    public final void animateTipPanel(int tranY, Animator.AnimatorListener tipAnimationListener) {
        final ObjectAnimator aTip = ObjectAnimator.ofFloat(acneTipPanel, "translationY", acneTipPanel.getTranslationY(), tranY);
        final ObjectAnimator aShade = ObjectAnimator.ofFloat(scorePanel, "translationY", scorePanel.getTranslationY(), tranY);
        final ObjectAnimator aGrid = ObjectAnimator.ofFloat(saveToDiaryButton, "translationY", saveToDiaryButton.getTranslationY(), tranY);
        final ObjectAnimator aDismiss = ObjectAnimator.ofFloat(tipBackground, "alpha", tranY != 0 && !tipShown ? 0.0F : 1.0F, tranY != 0 ? 1.0F : 0.0F);
        // Each call replaces tipAnimatorSet, so cancelAnimations only reaches the latest set.
        tipAnimatorSet = new AnimatorSet();
        tipAnimatorSet.addListener(tipAnimationListener);
        tipAnimatorSet.playTogether(aTip, aShade, aGrid, aDismiss);
        tipAnimatorSet.setDuration(500L);
        tipAnimatorSet.start();
    }

    /**
     * On the detail page, back returns to live detection; otherwise the host's exit callback runs
     * and camera events are turned off.
     */
    public final void handleBack() {
        if (inDetailPage) {
            restartAnalysisTimer();
            leaveDetailPage();
            YMKAcneCamEvent.newBuilder("show").send();
            YMKAcneDiagnosticEvent.newBuilder("back").send();
        } else if (exitCallback != null) {
            YMKAcneCamEvent.newBuilder("back").send();
            exitCallback.onExit();
            YMKAcneCamEvent.setEnabled(false);
        }
    }

    /**
     * Skips empty text, a repeat of the last spoken text (case-insensitive), anything while speech
     * is playing, and all speech until the tutorial has been shown. QUEUE_FLUSH drops anything
     * still queued.
     */
    public final void speakText(String speechText) {
        if (!TextUtils.isEmpty(speechText) && !lastSpokenText.equalsIgnoreCase(speechText)
                && !textToSpeech.isSpeaking() && PreferenceHelper.isAcneTutorialShown()) {
            lastSpokenText = speechText;
            textToSpeech.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Called from both the analysis and the survey paths. The loading layer goes once analysis is
     * done, and the analysing view and photo go only when the survey is also answered, so
     * whichever finishes last clears everything.
     */
    public final void hideDetectionAnimation() {
        if (analysisDone) {
            loadingView.setVisibility(View.GONE);
            if (surveyAnswered) {
                analyzingView.setVisibility(View.GONE);
                backgroundPhoto.setImageBitmap(null);
            }
        }
    }

    /**
     * The surface counts as ready only when the controller is enabled, resumed and not on the
     * detail page; otherwise surfaceReady stays false, and onResume will not start the camera from
     * it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        if (cameraEnabled.get() && resumed.get() && !inDetailPage) {
            surfaceReady.set(true);
            cameraTaskRunner.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        surfaceReady.set(false);
        cameraTaskRunner.stop();
        setPreviewVisible(false);
    }

    /**
     * Called once the first frame is drawn. Preview callbacks are enabled only if the tutorial was
     * already shown, so a preview that starts behind the tutorial dialog leaves them off.
     */
    public final void onPreviewStarted() {
        cameraCtrl.getLiveMakeupCtrl().setSkinCareThreshold(65);
        if (PreferenceHelper.isAcneTutorialShown()) {
            setPreviewCallbacksEnabled(true);
        }
    }

    /**
     * Opens and configures the camera only when none is open and the surface, enabled and resumed
     * flags are all set. A failed open shows the permission warning and goes back; any later
     * failure releases the camera, shows a toast and goes back on the UI thread. With a camera
     * already open, it only re-enables the buttons that CameraTaskRunner.start disabled.
     */
    public final synchronized void startCamera() {
        final boolean isReady = surfaceReady.get() && cameraEnabled.get() && resumed.get();
        final Camera current = camera;

        if (current == null && isReady) {
            Log.d(TAG, "startCamera");
            try {
                // The camera is chosen by the requested facing.
                cameraId = CameraUtils.findCameraId(cameraFacingBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
                try {
                    camera = Camera.open(cameraId);
                } catch (Exception e) {
                    // The warning is posted to the main thread because this method may run on the
                    // camera executor.
                    uiHandler.post(() -> showCameraPermissionWarning());
                    handleBack();
                    return;
                }

                // A newly opened camera clears the photo flag, so the orientation listener handles
                // readings again.
                takingPhoto.set(false);
                checkPreviewAspectRatio(setupPreviewSize());

                // Taken from the camera actually opened, in case findCameraId returned a camera
                // with the other facing.
                cameraFacingBack = CameraUtils.getCameraFacing(cameraId) == Camera.CameraInfo.CAMERA_FACING_BACK;
                Log.d("FacingBack", String.valueOf(cameraFacingBack));

                final Camera.Parameters params = camera.getParameters();

                updateDisplayOrientation();
                // The demo focus option replaces the mode chosen in setupPreviewSize. The
                // focus-moving callback is installed only for the back camera and marks
                // LiveMakeupCtrl as focusing while the lens moves.
                if (LiveDemoConfigHelper.getInstance().isFocusModeEnabled()) {
                    if (CameraUtils.supportsContinuousPicture(params)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        if (cameraFacingBack) {
                            camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                                @Override
                                public void onAutoFocusMoving(boolean start, Camera camera) {
                                    Log.d("onAutoFocusMoving", String.valueOf(start));
                                    if (start) {
                                        LiveMakeupCtrl.setFocusing(true);
                                    } else {
                                        LiveMakeupCtrl.setFocusing(false);
                                    }
                                }
                            });
                        }
                    } else if (CameraUtils.supportsAutoFocus(params)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }

                camera.setParameters(params);

                final PfCamera.PreviewSize previewSize = benchmarkResult.size;
                final int previewWidth = previewSize.width;
                final int previewHeight = previewSize.height;

                // Each preview frame is cropped when needed and passed on to live processing;
                // width and height remember the last size given to LiveMakeupCtrl.
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    public boolean isFirstFrame = true;
                    public final Profiler profiler = Profiler.create(TestConfigHelper.getInstance().isDebugMode(), "cropNV21");
                    public int width = previewWidth;
                    public int height = previewHeight;
                    public final Runnable notifyFrameDrawn = new Runnable() {
                        @Override
                        public void run() {
                            firstFrameSubject.onNext(this);
                        }
                    };

                    // Builds a frame from the NV21 buffer, or returns it uncropped when the camera
                    // info cannot be read. The rotation decides whether the renderer size is
                    // compared as is or with width and height swapped, and the buffer is cropped
                    // in place when the aspect ratios differ.
                    public final LiveMakeupCtrl.Frame a(byte[] data, int width, int height, int frameWidth, int frameHeight) {
                        final LiveMakeupCtrl.Frame frame = new LiveMakeupCtrl.Frame();
                        frame.data = data;
                        frame.width = width;
                        frame.height = height;
                        frame.firstFrame = isFirstFrame;

                        final Camera.CameraInfo info;
                        try {
                            info = CameraUtils.getCameraInfo(cameraId);
                        } catch (Exception e) {
                            Log.w(TAG, "onApplyOnPreview", e);
                            return frame;
                        }

                        int degrees = 0;
                        switch (display.getRotation()) {
                            case Surface.ROTATION_0:
                                degrees = 0;
                                break;
                            case Surface.ROTATION_90:
                                degrees = 90;
                                break;
                            case Surface.ROTATION_180:
                                degrees = 180;
                                break;
                            case Surface.ROTATION_270:
                                degrees = 270;
                                break;
                        }

                        // Example: a back camera with sensor orientation 90 and the display at 0
                        // gives 90. A front camera with orientation 270 at 0 gives 270, then (360
                        // - 270) % 360 = 90 after the mirror step.
                        int result;
                        if (cameraFacingBack) {
                            result = (info.orientation - degrees + 360) % 360;
                        } else {  // front-facing
                            result = (info.orientation + degrees) % 360;
                            result = (360 - result) % 360;  // compensate the mirror
                        }
                        final Rotation rotation;
                        switch (result) {
                            case 90:
                                rotation = Rotation.ROTATION_90;
                                break;
                            case 180:
                                rotation = Rotation.ROTATION_180;
                                break;
                            case 270:
                                rotation = Rotation.ROTATION_270;
                                break;
                            default:
                                rotation = Rotation.NORMAL;
                        }
                        // For 90 or 270 the renderer size is used unchanged; otherwise width and
                        // height swap.
                        int targetWidth;
                        int targetHeight;
                        if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
                            targetWidth = frameWidth;
                            targetHeight = frameHeight;
                        } else {
                            targetWidth = frameHeight;
                            targetHeight = frameWidth;
                        }

                        // Example: a 640x480 preview has a frameRatio of 480/640 = 0.75. With
                        // rotation 90 and a 1080x1920 renderer frame, targetRatio is 1080/1920 =
                        // 0.5625, so the buffer is cropped.
                        final float frameRatio = (float) height / width;
                        final float targetRatio = (float) targetWidth / targetHeight;

                        if (frameRatio != targetRatio) {
                            final Rect rect = CropUtils.computeCropRect(width, height, frameRatio, targetRatio);
                            final Profiler.Section section = profiler.begin();
                            // The crop rewrites the same array; the frame keeps that array and
                            // takes the crop rectangle's size.
                            CameraUtils.cropNV21(data, width, height, rect);
                            section.close();

                            frame.data = data;
                            frame.width = rect.width();
                            frame.height = rect.height();
                        }
                        return frame;
                    }

                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        if (data == null) {
                            return;
                        }
                        try {
                            // The first frame hooks up the frame-rate listener and schedules the
                            // check listener one second later. From the second frame on, each
                            // frame queues a draw-time notification that feeds firstFrameSubject.
                            if (isFirstFrame) {
                                gpuImageCameraView.setRenderFrameRateListener(frameRateListener);
                                uiHandler.postDelayed(attachCheckListenerTask, 1000L);
                            } else {
                                cameraCtrl.getCameraView().getGPUImage().runOnDraw(notifyFrameDrawn);
                            }
                            final int frameWidth = gpuImageCameraView.getGPUImage().getRenderer().getFrameWidth();
                            final int frameHeight = gpuImageCameraView.getGPUImage().getRenderer().getFrameHeight();
                            final LiveMakeupCtrl.Frame frame;
                            try {
                                frame = a(data, previewWidth, previewHeight, frameWidth, frameHeight);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                final Camera.Size cameraSize = camera.getParameters().getPreviewSize();
                                Log.wtf(TAG, String.format(Locale.US,
                                        "data.length=%d, previewW=%d, previewH=%d, frameW=%d, frameH=%d, cameraW=%d, cameraH=%d",
                                        data.length, previewWidth, previewHeight, frameWidth, frameHeight,
                                        cameraSize.width, cameraSize.height), e);
                                return;
                            }

                            // When cropping changes the size, the live controller and its filter
                            // input are updated before this frame is processed.
                            if (frame.width != width || frame.height != height) {
                                width = frame.width;
                                height = frame.height;
                                if (AcneCameraCtrl.this.camera != null) {
                                    cameraCtrl.getLiveMakeupCtrl().setFrameSize(AcneCameraCtrl.this.camera.new Size(width, height));
                                }
                                cameraCtrl.getLiveMakeupCtrl().getFilter().setInputSize(width, height);
                            }

                            cameraCtrl.getLiveMakeupCtrl().processFrame(frame);
                        } finally {
                            // Cleared even when the frame was dropped, so first-frame setup
                            // happens only once per camera start.
                            isFirstFrame = false;
                        }
                    }
                });
                // The live controller is attached to the open camera before the UI setup is
                // posted.
                cameraCtrl.getLiveMakeupCtrl().attachCamera(camera, cameraId);
                setupCameraParameters();
                pendingStartTask.run();
                pendingStartTask = Runnables.doNothing();
            } catch (Exception e) {
                Log.e(TAG, "startCamera", e);
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLogger.show(R.string.launcherNoCameraAvailable);
                        handleBack();
                    }
                });
            }
            return;
        }
        if (current != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCameraPreviewEnabled(true);
                }
            });
        }
    }

    /**
     * Each step view is null-checked, so this can run before bindMainViews has created them.
     */
    public final void resetDetectionPanels() {
        if (lightingStep != null) {
            lightingStep.setResult(0);
        }
        if (faceStep != null) {
            faceStep.setResult(0);
        }
        if (faceInCircleStep != null) {
            faceInCircleStep.setResult(0);
        }
    }

    /**
     * true shows the right arrow and animation and false the left ones; the matching frames are
     * loaded at 200 ms each and loop.
     */
    public final void setTurnArrowsVisible(boolean turnsTo) {
        turnLeftArrow.setVisibility(turnsTo ? View.GONE : View.VISIBLE);
        turnRightArrow.setVisibility(turnsTo ? View.VISIBLE : View.GONE);
        turnLeftAnimation.setVisibility(turnsTo ? View.GONE : View.VISIBLE);
        turnRightAnimation.setVisibility(turnsTo ? View.VISIBLE : View.GONE);
        loadAnimationDrawable(turnsTo ? turnRightAnimation : turnLeftAnimation, turnsTo ? TURN_RIGHT_ANIMATION_DIR : TURN_LEFT_ANIMATION_DIR, false, 200);
    }

    /**
     * Creates a fresh adapter from productList on every call; full-width mode attaches the snap
     * helper and compact mode detaches it.
     */
    public final void setupProductMenu(boolean fullWidth) {
        productMenuAdapter = new ProductMenuAdapter(activity, productList, fullWidth, SkinCareDaily.Score.ACNE, productClickListener, storeClickListener);
        productGridView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        productGridView.setAdapter(productMenuAdapter);
        if (fullWidth) {
            snapHelper.attach(productGridView);
        } else {
            snapHelper.attach(null);
        }
    }

    public final void bindTipViews() {
        gradeTipView = findViewOf(R.id.gradeTip);
        gradeTipView.setOnClickListener(detailPageState.wrap(gradeTipClickListener));

        acneTipPanel = findViewOf(R.id.acneTipPanel);
        acneTipPanel.setOnTouchListener(tipTouchListener);
        tipGestureDetector = new GestureDetector(acneTipPanel.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // An upward fling (negative velocityY) opens the tip only when products exist; a
                // downward fling closes it when it is open.
                if (!tipShown && velocityY < 0 && !CollectionUtils.isEmpty(productList)) {
                    showTipPanel();
                } else if (tipShown && velocityY > 0) {
                    hideTipPanel();
                }
                return true;
            }

            // A single tap toggles the tip even when there are no products.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tipShown) {
                    hideTipPanel();
                } else {
                    showTipPanel();
                }
                return true;
            }
        });

        tipShortDescriptionView = acneTipPanel.findViewById(R.id.tipShortDescription);
        tipDescriptionView = acneTipPanel.findViewById(R.id.tipDescription);
        // The layout listener starts the slide whenever the full description is laid out;
        // onDestroy removes it.
        tipDescriptionView.addOnLayoutChangeListener(tipLayoutListener);

        tipBackground = findViewOf(R.id.tipBackground);
        tipBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTipPanel();
            }
        });

        productTitle = findViewOf(R.id.productTitle);
        productTitle.setOnTouchListener(consumeTouchListener);

        productPanel = findViewOf(R.id.productPanel);
        productPanel.setOnTouchListener(consumeTouchListener);
        productGridView = (RecyclerView) findViewOf(R.id.productGridView);

        brandIconView = (ImageView) productPanel.findViewById(R.id.brandIcon);
        backMenuButton = productPanel.findViewById(R.id.backMenu);
        backMenuButton.setOnClickListener(detailPageState.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProductPanel();
            }
        }));

        bottomLeftContainer = productPanel.findViewById(R.id.bottomLeftContainer);
        bottomLeftContainer.findViewById(R.id.brandBorder).setBackgroundResource(R.drawable.unit_skincare_acne_border);
        bottomLeftContainer.findViewById(R.id.brandIndicator).setVisibility(View.GONE);
    }

    /**
     * Returns at once when no camera is open. It clears the frame-rate listener and sends -1 to
     * the FPS overlay, then stops the preview, detaches from LiveMakeupCtrl and releases. Failures
     * in stop or release are logged, and camera is cleared anyway.
     */
    public synchronized void stopCamera() {
        if (camera == null) {
            return;
        }
        Log.d(TAG, "stopCamera");
        gpuImageCameraView.setRenderFrameRateListener(null);
        postFps(-1f);

        try {
            camera.stopPreview();
        } catch (Exception e) {
            Log.w(TAG, "stopCamera", e);
        }

        cameraCtrl.getLiveMakeupCtrl().detachCamera();
        try {
            camera.release();
        } catch (Exception e) {
            Log.w(TAG, "stopCamera", e);
        }
        camera = null;
    }

    /**
     * Must run after soundPlayer exists, because FocusHelper is built with it, and before
     * bindCameraControls uses the bound buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindMainViews() {
        focusAreaView = (FocusAreaView) findViewOf(R.id.focusAreaView);
        cameraFacingButton = findViewOf(R.id.cameraFacingButton);
        cameraBackButton = findViewOf(R.id.cameraBackButton);
        compareButton = findViewOf(R.id.compareButton);
        focusHelper = new FocusHelper(soundPlayer, focusAreaView);
        faceCenterWarningText = (TextView) findViewOf(R.id.faceCenterWaringText);

        lightingStep = new DetectStepView(R.id.detectLightingPanel, R.id.detectLighting);
        faceStep = new DetectStepView(R.id.detectFacePanel, R.id.detectFace);
        faceInCircleStep = new DetectStepView(R.id.detectFaceInCirclePanel, R.id.detectFaceInCircle);

        detailImage = (ImageView) findViewOf(R.id.detail_image);
        compareView = (AcneCompareView) findViewOf(R.id.compareView);
        swipeView = findViewOf(R.id.swipeView);
        // Touches on the swipe area go to the fling detector and are always consumed.
        swipeView.setOnTouchListener((v, event) -> onSwipeTouch(v, event));

        if (TestConfigHelper.getInstance().isDebugMode()) {
            findViewOf(R.id.debugInfoContainer).setVisibility(View.VISIBLE);
        }

        analyzingView = findViewOf(R.id.analyzingView);
        loadingView = findViewOf(R.id.loadingView);
        loadingCircle = (LoadingCircleView) findViewOf(R.id.loadingCircle);
        backgroundPhoto = (ImageView) findViewOf(R.id.backgroundPhoto);

        barrierView = (BarrierView) findViewOf(R.id.barrier_view);
        // The barrier touch handler always returns true.
        barrierView.setOnBarrierTouchListener((v, event, touched) -> onBarrierTouch(v, event, touched));

        faceCenterRegion = findViewOf(R.id.faceCenterRegion);
        takePhotoAutoText = findViewOf(R.id.takePhotoAutoText);
        scorePanel = findViewOf(R.id.scorePanel);

        gradeTextSample = (TextView) findViewOf(R.id.gradeTextSample);
        setScoreText(gradeTextSample);
        // One-shot: after the sample label first lays out, its text size is copied to every score
        // view and the listener removes itself. The sample holds the longest score label chosen by
        // setScoreText.
        gradeTextSample.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                gradeTextSample.removeOnLayoutChangeListener(this);
                final float txtSz = gradeTextSample.getTextSize();
                for (final AcneDaily.ScoreView view : scoreViews) {
                    view.setTextSize(txtSz);
                }
            }
        });

        for (int i = 0; i < scoreViews.length; ++i) {
            scoreViews[i] = new AcneDaily.ScoreView(findViewOf(SCORE_VIEW_IDS[i]), i == 0);
        }
        // Tapping the GEA score opens the same grade tip as the info button.
        scoreViews[AcneDaily.Score.GEA.ordinal()].getView().setOnClickListener(detailPageState.wrap(gradeTipClickListener));

        bindTipViews();
        switchPreviousButton = findViewOf(R.id.switchPrevious);
        switchNextButton = findViewOf(R.id.switchNext);

        switchPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousCapture();
            }
        });

        switchNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextCapture();
            }
        });

        saveToDiaryButton = findViewOf(R.id.saveTodiary);
        // After a successful save, the button opens the diary instead of saving again.
        saveToDiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diarySaved) {
                    ActivityHelper.openSkinCareDiary(activity, false, SkinCareDaily.Score.ALL, cameraFacingBack, brandCenterTag, true);
                } else {
                    YMKAcneDiagnosticEvent.newBuilder("save_to_diary").send();
                    saveResultToDiary(false);
                }
            }
        });

        turnLeftArrow = findViewOf(R.id.turnLeftArrow);
        turnRightArrow = findViewOf(R.id.turnRightArrow);
        turnLeftAnimation = (ImageView) findViewOf(R.id.turnLeftAnimation);
        turnRightAnimation = (ImageView) findViewOf(R.id.turnRightAnimation);

        countdownTextView = (TextView) findViewOf(R.id.countdownTextView);
        takePhotoTextView = (TextView) findViewOf(R.id.takePhotoText);

        compareDisclaimerText = findViewOf(R.id.compareDisclaimerText);
    }

    /**
     * Moves one page right. Stepping past the end clamps back: from 2 the index becomes 3 and then
     * 2 again, and nothing is redrawn.
     */
    public final void showNextCapture() {
        if (++detailIndex < detailResults.size()) {
            refreshScores();
            showCurrentImage();
        } else {
            detailIndex = detailResults.size() - 1;
        }
        updateSwitchButtons();
    }

    /**
     * Registers this controller for surface callbacks and binds the facing and back buttons, which
     * act only while the live controller is ready.
     */
    public final void bindCameraControls() {
        YMKAcneCamEvent.setEnabled(true);
        gpuImageCameraView.setKeepScreenOn(true);
        gpuImageCameraView.getHolder().addCallback(this);
        cameraFacingButton.setOnClickListener(detailPageState.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveMakeupCtrl.isReady(false, true)) {
                    setCameraPreviewEnabled(false);
                    cameraTaskRunner.changeFacing();
                    if (hasOneCapture() || hasTwoCaptures()) {
                        // With one or two captures, the turn arrow is updated using the facing
                        // held when the click is handled. With one capture on the front camera,
                        // true != false gives true, so the right arrow shows.
                        setTurnArrowsVisible(hasOneCapture() != cameraFacingBack);
                    }
                    YMKAcneCamEvent.newBuilder("change_camera").send();
                }
            }
        }));
        cameraBackButton.setOnClickListener(detailPageState.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveMakeupCtrl.isReady(false, true)) {
                    handleBack();
                }
            }
        }));
        // Maps the angle to a quarter-turn bucket: 350 gives (395 % 360) / 90 = 0, 80 gives 1 and
        // 300 gives 3. Buckets 1 and 3 count as landscape, and onSkinCareCheck pauses detection
        // while landscape is set.
        orientationListener = new OrientationEventListener(activity, 3) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (camera != null && orientation != OrientationEventListener.ORIENTATION_UNKNOWN && !takingPhoto.get()) {
                    int index = (orientation + 45) % 360 / 90;
                    if (index == orientationIndex) {
                        return;
                    }
                    orientationIndex = index;
                    boolean isLandscape = orientationIndex == 1 || orientationIndex == 3;
                    // Speaks only on the change into landscape; turning back to portrait only
                    // clears the flag.
                    if (isLandscape != landscape.get()) {
                        landscape.set(isLandscape);
                        if (isLandscape) {
                            speakText(ResourceUtils.getString(R.string.skin_care_landscape_warning));
                            faceCenterWarningText.setText(ResourceUtils.getString(R.string.skin_care_landscape_warning));
                        }
                    }
                }
            }
        };
    }

    /**
     * Moves one page left; from 0 the index becomes -1 and is clamped back to 0.
     */
    public final void showPreviousCapture() {
        if (--detailIndex >= 0) {
            refreshScores();
            showCurrentImage();
        } else {
            detailIndex = 0;
        }
        updateSwitchButtons();
    }

    /**
     * Plays sound 2, then runs detectAcneAsync on the camera controller's executor; the returned
     * future follows the one it produces.
     */
    public final ListenableFuture<Void> runAnalysisTask() {
        soundPlayer.play(2);
        final SettableFuture<Void> future = SettableFuture.create();
        getCameraController().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                future.setFuture(detectAcneAsync());
            }
        });
        return future;
    }

    private boolean onSwipeTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public static boolean onBarrierTouch(View v, MotionEvent event, boolean barrierTouched) {
        return true;
    }

    public static void showCameraPermissionWarning() {
        ToastLogger.show(R.string.camera_permission_warning_message);
    }

    public final boolean hasTwoCaptures() {
        return captureResults.size() == 2;
    }

    public final boolean hasOneCapture() {
        return captureResults.size() == 1;
    }

    /**
     * The country code is compared case-insensitively.
     */
    public final boolean isUsLocale() {
        return LocaleHelper.getCountryCode().equalsIgnoreCase("US");
    }

    /**
     * Marks a wide preview when width divided by height lies strictly between the two bounds.
     * 1920x1080 gives 1.778 and is wide; 640x480 gives 1.333 and is not. Evaluated on the main
     * thread.
     */
    public final void checkPreviewAspectRatio(@NonNull final PfCamera.PreviewSize previewSize) {
        uiHandler.post(ActivityUtils.guard(ActivityUtils.of(activity), new Runnable() {
            @Override
            public void run() {
                Range<Float> range = Range.open(1.6777778F, 1.8777778F);
                float ratio = (float) previewSize.width / previewSize.height;
                wideAspectRatio = range.contains(ratio);
            }
        }));
    }

    @Override
    public void onCaptureStateChanged(boolean enabled) {
    }

    /**
     * All handling of each check result is posted to the main thread.
     */
    @Override
    public void onSkinCareCheck(final SkinCare.SkinCareCheckResult result, final float yaw) {
        uiHandler.post(new Runnable() {
            // Shows the step panels only before the first capture and outside a countdown.
            // Lighting 0 is invalid, 2 and 3 are kept and other values become 1; frontal 0 is
            // invalid, 2 becomes 3 and others become 1; area 3 stays 3 and others become 1. Any
            // invalid code blanks all three, so lighting 2 with frontal 0 shows every step empty.
            public final void updateDetectSteps() {
                if (!hasTwoCaptures() && !hasOneCapture() && !isCountingDown()) {
                    setDetectionViewsVisible(true);
                    boolean invalid = false;
                    int lighting;
                    switch (result.m_lighting_quality) {
                        case 0:
                            lighting = 0;
                            invalid = true;
                            break;
                        case 2:
                            lighting = 2;
                            break;
                        case 3:
                            lighting = 3;
                            break;
                        default:
                            lighting = 1;
                    }
                    int frontal;
                    if (result.m_face_frontal_quality == 0) {
                        frontal = 0;
                        invalid = true;
                    } else {
                        frontal = result.m_face_frontal_quality != 2 ? 1 : 3;
                    }
                    int area = result.m_face_area_quality == 3 ? 3 : 1;
                    lightingStep.setResult(invalid ? 0 : lighting);
                    faceStep.setResult(invalid ? 0 : frontal);
                    faceInCircleStep.setResult(invalid ? 0 : area);
                    return;
                }
                setDetectionViewsVisible(false);
            }

            @Override
            public void run() {
                if (!landscape.get()) {
                    updateDetectSteps();
                    // A capture needs face area quality 3 and a non-zero eye quality; frontal and
                    // lighting quality only count before the first capture.
                    boolean ready = (result.m_face_frontal_quality != 0 || hasOneCapture() || hasTwoCaptures())
                            && result.m_face_area_quality == 3
                            && (result.m_lighting_quality != 0 || hasOneCapture() || hasTwoCaptures())
                            && result.m_naked_eye_quality != 0;
                    // Yaw target per step: the first capture needs yaw strictly between -10 and
                    // 10. After one capture, the back camera needs more than 20 and the front
                    // camera less than -20; after two captures it is the reverse.
                    if (hasNoCaptures()) {
                        ready = ready && yaw < 10.0F && yaw > -10.0F;
                    } else if (hasTwoCaptures()) {
                        ready = ready && (cameraFacingBack ? yaw < -20.0F : yaw > 20.0F);
                    } else if (hasOneCapture()) {
                        ready = ready && (cameraFacingBack ? yaw > 20.0F : yaw < -20.0F);
                    }

                    String warning = "";
                    String speech;
                    // Before the first capture the on-screen warning prefers lighting, then
                    // frontal, then area problems, and nothing is spoken.
                    if (hasNoCaptures()) {
                        String areaWarning;
                        if (!result.m_is_face_detected) {
                            areaWarning = getString(R.string.skin_care_keep_your_face_inside_the_circle);
                        } else if (result.m_face_area_quality == 1) {
                            areaWarning = getString(R.string.skin_care_too_far_away);
                        } else if (result.m_face_area_quality == 2) {
                            areaWarning = getString(R.string.skin_care_keep_your_face_inside_the_circle);
                        } else {
                            areaWarning = "";
                        }
                        String frontalWarning = result.m_face_frontal_quality == 1
                                ? getString(R.string.skin_care_frontal_face_warning) : areaWarning;
                        warning = result.m_lighting_quality == 1
                                ? getString(R.string.skin_care_light_warning) : frontalWarning;
                        speech = "";
                    } else if (hasTwoCaptures() || hasOneCapture()) {
                        if (!result.m_is_face_detected) {
                            warning = getString(R.string.skin_care_keep_your_face_inside_the_circle);
                            speech = getString(R.string.acne_your_face_cannot_be_detected);
                        } else if (result.m_face_area_quality == 1) {
                            warning = getString(R.string.skin_care_too_far_away);
                            speech = getString(R.string.acne_please_come_closer);
                        } else if (!ready) {
                            if (hasOneCapture()) {
                                warning = getString(R.string.turn_left_and_hold_still);
                                speech = getString(R.string.turn_left_and_hold_still);
                            } else if (hasTwoCaptures()) {
                                warning = getString(R.string.turn_right_and_hold_still);
                                speech = getString(R.string.turn_right_and_hold_still);
                            } else {
                                speech = "";
                            }
                        } else {
                            speech = "";
                        }
                    } else {
                        speech = "";
                    }

                    // Losing readiness cancels a running countdown.
                    if (!ready && shotTimer != null) {
                        shotTimer.cancel();
                        shotTimer = null;
                    }
                    // A countdown starts only with no warning, no timer running, not paused, on
                    // the live page, with fewer than three captures and all conditions met.
                    if (TextUtils.isEmpty(warning) && shotTimer == null && !paused && !inDetailPage
                            && captureResults.size() < 3 && ready) {
                        shotTimer = new ShotAndCountdownTimer();
                        shotTimer.start(3);
                    }
                    // speakText drops the empty speech that most branches produce.
                    speakText(speech);
                    faceCenterWarningText.setText(warning);
                } else {
                    resetDetectionPanels();
                }
            }

            public final String getString(@StringRes int resId) {
                return Globals.getContext().getString(resId);
            }
        });
    }

    /**
     * Queued on the render thread. It resets effects, applies the intensity and the face alignment
     * and smoothing settings, and installs the output filter group. The group is rebuilt only when
     * the camera view shows a different filter.
     */
    public final void applyOnPreview() {
        cameraCtrl.queueOnRender(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "applyOnPreview");
                CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getFilter();
                if (LiveDemoConfigHelper.getInstance().hasFilterParam()) {
                    filter.setDemoParam(LiveDemoConfigHelper.getInstance().getFilterParam());
                }
                cameraCtrl.getLiveMakeupCtrl().resetEffects();
                cameraCtrl.getLiveMakeupCtrl().setEffectIntensity(50);
                cameraCtrl.getLiveMakeupCtrl().setFaceAlignmentEnabled(faceAlignmentEnabled);
                cameraCtrl.getLiveMakeupCtrl().setSkinSmoothEnabled(skinSmoothEnabled);
                if (outputFilter != null && outputFilter == gpuImageCameraView.getFilter()) {
                    return;
                }
                outputFilter = new FilterGroup() {
                    @Override
                    public void onOutputSizeChanged(int width, int height) {
                        Log.d(TAG, "onOutputSizeChanged width " + width + " height " + height);
                        super.onOutputSizeChanged(width, height);
                        // A zero width or height keeps captures off until the output has real
                        // dimensions.
                        outputReady = width > 0 && height > 0;
                    }
                };
                outputFilter.addFilter(filter);
                gpuImageCameraView.setFilter(outputFilter);
            }
        });
    }

    /**
     * Uses alpha rather than visibility, so the view stays visible to the layout and keeps its
     * surface.
     */
    public final void setPreviewVisible(boolean visible) {
        gpuImageCameraView.setAlpha(visible ? 1.0F : 0.0F);
    }

    public final void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }

    /**
     * Posted to the main thread after the camera opens. It lays out the view, applies the focus
     * options and the filter, re-enables the buttons and waits for the first drawn frame, then
     * starts the preview on the camera executor. Any failure is only logged.
     */
    public final void setupCameraParameters() {
        uiHandler.post(new Runnable() {
            // Ends transparent; the preview is revealed only when the first frame arrives or the
            // subscription fails.
            public final void refreshPreview() {
                setPreviewVisible(true);
                setPreviewVisible(false);
            }

            // The emission makes the preview visible and posts onPreviewStarted; onPause disposes
            // this subscription.
            public final void showPreviewOnFirstFrame() {
                firstFrameDisposable = firstFrameSubject.take(1L).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object frame) {
                        setPreviewVisible(true);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPreviewStarted();
                            }
                        });
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        setPreviewVisible(true);
                    }
                });
            }

            @Override
            public void run() {
                try {
                    gpuImageCameraView.requestLayout();
                    applyCameraOptions();
                    applyOnPreview();
                    setCameraPreviewEnabled(true);
                    showPreviewOnFirstFrame();
                    refreshPreview();
                    cameraTaskRunner.startPreview();
                } catch (Exception e) {
                    Log.w(TAG, "setupCameraParameters", e);
                }
            }
        });
    }

    public final <V extends View> V findViewOf(@IdRes int id) {
        return rootView.findViewById(id);
    }

    public final void postFps(float fps) {
        uiHandler.obtainMessage(1, fps).sendToTarget();
    }

    public final float getTargetFps() {
        return 15.0F;
    }

    @Override
    public boolean isCountingDown() {
        return countingDown;
    }

    @Override
    public boolean preferHighResolution() {
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public MakeupCameraHelper getCameraController() {
        return cameraCtrl;
    }

    @Override
    public ApplyEffectCtrl getApplyEffectCtrl() {
        return cameraCtrl.getApplyEffectCtrl();
    }

    @Override
    public ShoppingCartWidget getShoppingCart() {
        return null; // the acne camera has no shopping cart
    }

    @Override
    public YMKLiveCamEvent.Mode getLiveMode() {
        return YMKLiveCamEvent.Mode.CAMERA;
    }

    @Override
    public void setPreviewUri(@NonNull Uri uri) {
        // the acne camera previews only its own captures
    }

    @Override
    public void setTryOnEnabled(boolean enable) {
        // the acne camera tries on no makeup
    }

    @Override
    public void setMirrored(boolean input) {
        // the acne camera mirrors by its camera's facing, with no setting of its own
    }

    /** The detection steps shown over the preview. */
    @Override
    public void setOverlayVisible(boolean visible) {
        setDetectionViewsVisible(visible);
    }

    @Override
    public void applySkuItem(final SkuUnit skuUnit, int version) {
        // the acne camera has no SKUs
    }

    /** A capture is being taken and analysed. */
    @Override
    public boolean isCapturing() {
        return takingPhoto.get();
    }

    @Override
    public void showMessage(CharSequence msg) {
        ToastLogger.show(msg);
    }

    @Override
    public boolean isRecording() {
        return false; // the acne camera records no video
    }

    /** A capture is taken and analysed as at the end of the countdown. */
    @Override
    public void takePicture() {
        new ShotAndCountdownTimer().captureAfterCountdown();
    }

    /** The result page's scores and page buttons; the live page follows each frame's check. */
    @Override
    public void refreshUi() {
        if (inDetailPage) {
            refreshScores();
            updateSwitchButtons();
        }
    }

    @Override
    public void setTabIndex(int index) {
        // the acne camera has no tabs
    }

    @Override
    public LiveCategoryCtrl.TabCategory getSelectedTab() {
        return LiveCategoryCtrl.TabCategory.NONE; // the acne camera has no tabs
    }

    @Override
    public void setFilterIndex(int index) {
        // the acne camera has no filters
    }

    @Override
    public void setOutputUri(@NonNull Uri uri) {
        // the acne camera keeps its captures in the skin diary, not at an output address
    }

    @Override
    public boolean isSponsoredMode() {
        return false; // the acne camera has no sponsor
    }

    /** The live page shows (not the result page). */
    @Override
    public boolean isLiveMode() {
        return !inDetailPage;
    }

    @Override
    public void setSkuGuid(String skuGuid) {
        // the acne camera has no SKUs
    }

    public final boolean hasNoCaptures() {
        return captureResults.isEmpty();
    }

    /**
     * The countdown before each automatic capture, run by a Handler created on the main thread in
     * onSkinCareCheck. start(3) shows 3, 2 and 1 in 666 ms steps, playing sound 1 on each step
     * when shutterSoundEnabled is set, and starts the capture about 2 s after starting. cancel
     * stops it and restores the prompts.
     */
    public class ShotAndCountdownTimer {
        public int countdownSeconds;
        public CountdownTask countdownTask;
        public final Handler handler = new Handler();

        /**
         * Any previous task is cancelled first, so a restart never leaves two ticks queued.
         */
        public void start(int countdownSeconds) {
            cancel();
            this.countdownSeconds = countdownSeconds;
            countdownTask = new CountdownTask();
            countdownTask.start();
            faceCenterRegion.setVisibility(View.GONE);
        }

        /**
         * Fails the pending task's future with the cancellation exception and removes its queued
         * tick; the face circle returns only on the live page.
         */
        public void cancel() {
            setCountingDown(false);
            if (countdownTask != null) {
                countdownTask.future.setException(new Exception());
                handler.removeCallbacks(countdownTask);
                countdownTask = null;
            }
            countdownTextView.setVisibility(View.GONE);
            takePhotoTextView.setVisibility(View.GONE);
            faceCenterRegion.setVisibility(inDetailPage ? View.GONE : View.VISIBLE);
        }

        public final void showCountdownText(CharSequence text, float textSize) {
            countdownTextView.setVisibility(View.VISIBLE);
            countdownTextView.setText(text);
            countdownTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            takePhotoTextView.setVisibility(View.VISIBLE);
        }

        /**
         * Marks a photo in progress and stops orientation tracking, then runs captureAndAnalyze on
         * the camera controller's executor.
         */
        public ListenableFuture<Void> captureAfterCountdown() {
            takingPhoto.set(true);
            orientationListener.disable();
            final SettableFuture<Void> future = SettableFuture.create();
            getCameraController().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    future.setFuture(captureAndAnalyze());
                }
            });
            Futures.addCallback(future, new FutureCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(Throwable t) {
                    takingPhoto.set(false);
                    if (!paused) {
                        orientationListener.enable();
                    }
                }
            }, uiHandler::post);
            return future;
        }

        public class CountdownTask implements Runnable {
            public final SettableFuture<Void> future = SettableFuture.create();

            public void start() {
                setCountingDown(true);
                run();
            }

            /**
             * Each tick shows the current number and queues the next tick one step later. When the
             * count reaches 0, or counting has stopped, the capture starts and counting ends.
             */
            @Override
            public void run() {
                if (countdownSeconds > 0 && isCountingDown()) {
                    showCountdownText(String.valueOf(countdownSeconds),
                            ResourceUtils.getDimension(countdownSeconds > 0 ? R.dimen.t126dp : R.dimen.t47dp));
                    handler.postDelayed(this, 666L);
                    if (shutterSoundEnabled) {
                        soundPlayer.play(1);
                    }
                    countdownSeconds--;
                } else {
                    hideResultViews();
                    countdownTextView.setText(null);
                    takePhotoTextView.setVisibility(View.GONE);
                    future.setFuture(captureAfterCountdown());
                    resumeDetection();
                }
            }

            public void resumeDetection() {
                setCountingDown(false);
            }
        }

        /**
         * Cancellation marker for the countdown future; creating one logs an error.
         */
        public class Exception extends CancellationException {
            public Exception() {
                Log.e(TAG, "ShotAndCountdownTimer#Exception");
            }
        }
    }

    /**
     * Serialises camera open, close, facing change and preview start on the shared camera
     * executor. It holds the controller weakly; start, stop and changeFacing return early when the
     * controller is gone.
     */
    public static class CameraTaskRunner {
        public final Executor executor = MakeupCameraHelper.CAMERA_EXECUTOR;
        public final WeakReference<AcneCameraCtrl> ctrlRef;

        public CameraTaskRunner(AcneCameraCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        public void changeFacing() {
            final AcneCameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ctrl.changeCameraFacing();
                }
            });
        }

        public void start() {
            final AcneCameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            // The buttons are disabled on the calling thread before the open is queued; they are
            // re-enabled once the camera is set up, or at once if it was already open.
            ctrl.setCameraPreviewEnabled(false);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ctrl.startCamera();
                    postLiveReset();
                }

                public final void postLiveReset() {
                    ctrl.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveMakeupCtrl.setFocusing(false);
                        }
                    });
                }
            });
        }

        public void stop() {
            final AcneCameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ctrl.stopCamera();
                }
            });
        }

        /**
         * Looks the controller up only when the task runs; a preview that fails to start releases
         * the camera and clears the field.
         */
        public void startPreview() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final AcneCameraCtrl ctrl = ctrlRef.get();
                    if (ctrl != null && ctrl.camera != null) {
                        try {
                            ctrl.camera.startPreview();
                        } catch (Exception e) {
                            try {
                                ctrl.camera.release();
                            } catch (Exception ignored) {
                            }
                            ctrl.camera = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Main-thread handler for the debug overlay. Message codes are 1 for camera fps, 2 for preview
     * size, 3 for estimated fps, 4 for bit rate, 5 for the CPU benchmark and 6 for the GPU
     * benchmark. With debug mode off, every message is left unhandled.
     */
    public class DebugInfoHandler implements Handler.Callback {
        public final boolean debugEnabled;
        public final TextView cameraFpsTextView;
        public final TextView previewSizeTextView;
        public final TextView estimatedFpsTextView;
        public final TextView videoBitRateTextView;
        public final TextView cpuBenchmarkTextView;
        public final TextView gpuBenchmarkTextView;
        public final DecimalFormat fpsFormat;

        public DebugInfoHandler() {
            debugEnabled = TestConfigHelper.getInstance().isDebugMode();
            cameraFpsTextView = (TextView) findViewOf(R.id.cameraFpsTextView);
            previewSizeTextView = (TextView) findViewOf(R.id.previewSizeTextView);
            estimatedFpsTextView = (TextView) findViewOf(R.id.estimatedFpsTextView);
            videoBitRateTextView = (TextView) findViewOf(R.id.videoBitRateTextView);
            cpuBenchmarkTextView = (TextView) findViewOf(R.id.cpuBenchmarkTextView);
            gpuBenchmarkTextView = (TextView) findViewOf(R.id.gpuBenchmarkTextView);
            // US symbols make the FPS always show a dot decimal, so 14.96 shows as "15.0". The
            // formatter is null outside debug mode, where handleMessage returns before using it.
            fpsFormat = debugEnabled ? new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)) : null;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public boolean handleMessage(Message msg) {
            if (!debugEnabled) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    cameraFpsTextView.setText("FPS : " + fpsFormat.format(msg.obj));
                    break;
                case 2:
                    previewSizeTextView.setText("Preview Size : " + msg.obj);
                    break;
                case 3:
                    estimatedFpsTextView.setText("Estimated FPS : " + fpsFormat.format(msg.obj));
                    break;
                case 4:
                    videoBitRateTextView.setText("Video Bit Rate : " + msg.obj);
                    break;
                case 5:
                    cpuBenchmarkTextView.setText("CPU Benchmark : " + msg.obj);
                    break;
                case 6:
                    gpuBenchmarkTextView.setText("GPU Benchmark : " + msg.obj);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    @MainThread
    public final class ApplyEffectCallback extends AsyncCallback<ApplyEffectCtrl.ApplyTask> {
        @Nullable
        public final Class<?> targetClass;

        public ApplyEffectCallback(Class<?> from) {
            targetClass = from;
        }

        @Override
        public void onSuccess(ApplyEffectCtrl.ApplyTask applyTask) {
        }

        @Override
        public void onFailure(Throwable t) {
        }
    }

    /**
     * One detection step indicator: the panel's selected, activated and enabled states and its
     * status text show the step result.
     */
    public class DetectStepView {
        public View panel;
        public TextView statusText;

        public DetectStepView(@IdRes int panelId, @IdRes int statusTextId) {
            panel = findViewOf(panelId);
            statusText = (TextView) findViewOf(statusTextId);
        }

        /**
         * 3 is good (selected and activated), 2 is OK (activated only), 1 is not good, and 0
         * disables the panel with no text. Other values leave the panel enabled but otherwise
         * unchanged.
         */
        public void setResult(int result) {
            if (panel == null || statusText == null) {
                return;
            }
            panel.setEnabled(true);
            switch (result) {
                case 3:  // GOOD
                    panel.setSelected(true);
                    panel.setActivated(true);
                    statusText.setText(R.string.skin_care_detect_result_good);
                    break;
                case 2: // OK
                    panel.setSelected(false);
                    panel.setActivated(true);
                    statusText.setText(R.string.skin_care_detect_result_ok);
                    break;
                case 1: // NOT_GOOD
                    panel.setSelected(false);
                    panel.setActivated(false);
                    statusText.setText(R.string.skin_care_detect_result_not_good);
                    break;
                case 0:
                    panel.setEnabled(false);
                    statusText.setText("");
                    break;
            }
        }

        public void setVisibility(int visibility) {
            panel.setVisibility(visibility);
            statusText.setVisibility(visibility);
        }
    }

    /**
     * Called by handleBack to leave the camera screen when the detail page is not open.
     */
    public interface ExitCallback {
        void onExit();
    }
}
