/*
 * Hosts the photo makeup editor screen. It keeps the editor's toolbars, dialogs, compare state and
 * per-mode bookkeeping in public fields, and reacts to image, makeup-mode, beauty-mode, panel and
 * face changes through StatusManager listener interfaces. Click and touch behaviour lives in
 * listener fields built when the activity is constructed, and each delegates to static accessors
 * or instance helpers on this class. The static helpers at the end read shared singletons
 * (StatusManager, MakeupStateManager, BeautifierEditCenter) and need no activity instance. All of
 * this runs on the UI thread; the one billing callback that may not posts its UI work to the main
 * thread first.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.UiThread;

import analysis.AnalysisResult;
import analytics.events.FeatureRoomPageView;

import batch.BatchTask;
import billing.InventoryListener;

import com.android.vending.billing.util.Inventory;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.FaceChangeController;
import com.torletro.youcammakeup.kernelctrl.FineTunePageController;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.pf.common.android.PackageUtils;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import concurrent.AsyncCallback;
import concurrent.Futures2;
import context.AppContextProvider;
import controls.ToolbarController;
import app.core.CloseableHolder;
import core.ConsultationPanel;
import core.ConsultationSession;

import editor.EditorHost;
import errors.ErrorHandler;
import faces.FaceInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationLookHowToUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.RedirectUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.background.BackgroundMaskView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.FaceSwitcherDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.PromoteNoticeDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.SaveDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.preset.PresetArcMenu;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;

import lifecycle.ActivityUtils;

import login.LoginFlow;
import looks.LookPrefs;

import panel.AiEntryPanel;
import preview.PreviewLoader;

import reactive.RxActions;

import state.MakeupStateManager;
import store.StoreSession;
import subjects.EventSubject;
import tasks.TaskHandle;

import app.ui.ActivityHelper;

import widget.BarrierView;
import widget.TintableImageView;

@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.ImageIdListener, StatusManager.MakeupModeListener,
        StatusManager.BeautyModeListener, StatusManager.PanelListener, StatusManager.FaceListener,
        ActivityCallbacks.Listener, EditorHost {

    /**
     * Empty marker type; values of it are stored per BeautyMode in beautyModeStates.
     */
    public interface ModeState {
    }

    /**
     * Groups one CloseableHolder.Slot per loader so that each face, makeup, skin, hair, eye and
     * lip loader can be held and closed on its own. One instance is created per activity in
     * faceDetectionSetup.
     */
    public static final class FaceDetectionSetup {
        public final CloseableHolder.Slot faceLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot makeupLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot skinLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot hairLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot eyeLoader = new CloseableHolder.Slot();
        public final CloseableHolder.Slot lipLoader = new CloseableHolder.Slot();
    }

    /**
     * Callback that receives a text value; instances are collected in textListeners.
     */
    public interface TextListener {
        void onText(String text);
    }

    public interface CompletionListener {
        void onComplete();
    }

    /**
     * The boolean reports whether the image state actually changed, so listeners can skip work on
     * a repeat notification.
     */
    public interface ImageStateListener {
        void onImageStateChanged(ImageStateInfo info, boolean changed);
    }

    /**
     * onBegin and onEnd are meant to be called as a pair around a page change.
     */
    public interface PageCallback {
        void onBegin();

        void onEnd();
    }

    /**
     * Static, so this flag and the next are shared by every instance in the process and survive
     * the activity being recreated.
     */
    public static boolean faceInfoPending;
    public static boolean faceInfoLoaded;
    /**
     * Holds only the write-storage permission, as an immutable list.
     */
    public static final List<String> storagePermissions = ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE");
    /**
     * Generated once when the class loads, so every instance in the same process shares one id.
     */
    public static final UUID sessionId = UUID.randomUUID();
    /**
     * A mutable static list shared by all instances; it is not synchronized, so only touch it from
     * the UI thread.
     */
    public static final List<BeautyMode> freeTrialModes = new ArrayList<>();
    public ConcealerView concealerView;
    public BackgroundMaskView backgroundMaskView;
    public PageCallback pageCallback;
    public boolean maskEditing;
    public boolean resumedOnce;
    public PromoteNoticeDialog promoteNoticeDialog;
    public boolean firstLaunch;
    public FPSampleController sampleController;
    public boolean looksLoaded;
    public boolean pendingRefresh;
    public boolean savedOnce;
    /**
     * Maps a view to a stored visibility value so that the view can later be restored to it.
     */
    public Map<View, Integer> savedViewVisibility;
    public BeautyMode beautyMode;
    public boolean skipAnimation;
    public boolean consultationStarted;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public MakeupLooksBottomToolbar looksToolbar;
    public BarrierView barrierView;
    public ConsultationSession consultationSession;
    public StoreSession storeSession;
    public View contentView;
    public AiEntryPanel aiEntryPanel;
    public EventSubject<Object> completionSink;
    public PanelHolder panelHolder;
    public FineTuneToolBar fineTuneToolBar;
    public boolean tutorialShown;
    public WatermarkToolbar watermarkToolbar;
    public Bitmap resultBitmap;
    public ConsultationPanel consultationPanel;
    public ColorStateList iconTint;
    public PresetArcMenu presetArcMenu;
    public boolean presetMenuShown;
    public FaceSwitcherDialog faceSwitcherDialog;
    public boolean zoomEnabled;
    public ThreadPoolExecutor executor;
    public boolean paused;
    public AdController adController;
    public TopToolBar topToolBar;
    public TintableImageView compareButton;
    public View compareContainer;
    public View bottomContainer;
    public View topContainer;
    public View loadingView;
    public View maskContainer;
    public ImageView undoButton;
    public ImageView redoButton;
    public boolean lookApplied;
    public ImageView previewButton;
    public boolean lookChanged;
    public ImageView settingButton;
    public boolean featureChanged;
    public ToolbarController toolbarController;
    public boolean hasUnsavedChanges;
    public boolean comparing;
    public boolean dialogShowing;
    /**
     * Pointer id of the finger that started a hold-to-compare. Only lifting that same finger ends
     * the compare.
     */
    public int comparePointerId;
    public TextView titleView;
    public View promoBanner;
    public PreviewLoader previewLoader;
    public boolean savingInProgress;
    public boolean hasPendingAction;
    public boolean initialized = false;
    /**
     * Holds weak references, so a dialog that has been dismissed and dropped elsewhere can still
     * be garbage collected even though it appears here.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    // Visibility values, 4 being View.INVISIBLE.
    public int watermarkVisibility = 4;
    public int compareVisibility = 4;
    public int undoVisibility = 4;
    public int redoVisibility = 4;
    public int shareVisibility = 4;
    public final Collection<ImageStateListener> imageStateListeners = new ArrayList<>();
    public final ArrayList<CompletionListener> completionListeners = new ArrayList<>();
    /**
     * 8 is View.GONE, so the preset menu starts out taking no layout space, unlike the INVISIBLE
     * defaults above.
     */
    public int presetMenuVisibility = 8;
    /**
     * Starts as a no-op Runnable rather than null, so code can run it without a null check.
     */
    public Runnable pendingAction = Runnables.doNothing();
    public boolean firstResume = true;
    /**
     * EnumMap keeps keys in BeautyMode declaration order and rejects null keys.
     */
    public final Map<BeautyMode, Boolean> beautyModeEnabled = new EnumMap<>(BeautyMode.class);
    public long lastClickTime = -1L;
    public BeautyMode lastFeatureMode = BeautyMode.WRINKLE_REMOVAL;
    public PermissionHint permissionHint = new PermissionHint();
    public final List<TextListener> textListeners = new ArrayList<>();
    public final LoginFlow loginFlow = new LoginFlow();
    /**
     * Billing inventory callback. On a successful load with an active subscription, it reloads the
     * looks toolbar and then clears the purchase loading state.
     */
    public final InventoryListener inventoryListener = new InventoryListener() {
        // Refreshes the web-store purchase state and hides the activity's loading indicator. It
        // touches a view, so it is only called through runOnMainThread.
        private void refreshPurchase() {
            IAPWebStoreHelper.refreshPurchaseState();
            BaseFragmentActivity.LoadingIndicator.setVisible(EditViewActivity.this, false);
        }

        @Override
        public void onInventoryLoaded(Inventory inventory) {
            // Both conditions must hold. A missing looks toolbar means there is nothing to reload,
            // and without a subscription the inventory result is ignored.
            if (IAPHelper.isSubscribed() && EditViewActivity.getLooksToolbar(EditViewActivity.this) != null) {
                EditViewActivity activity = EditViewActivity.this;
                // P is given RxActions.EMPTY and ErrorHandler.LOG, and the returned handle is
                // passed to addDisposable so that it is tied to the activity.
                activity.addDisposable(EditViewActivity.getLooksToolbar(activity).reloadLooks().P(RxActions.EMPTY, ErrorHandler.LOG));
                // The inventory callback is not known to run on the main thread, so the view
                // update is posted there.
                AppContextProvider.runOnMainThread(() -> refreshPurchase());
            }
        }

        @Override
        public void onError(int resultCode) {}
    };
    /**
     * Immutable enum set of the wearable accessory modes. Any attempt to modify it throws.
     */
    public final Set<BeautyMode> faceAccessoryModes = Sets.immutableEnumSet(BeautyMode.WIG, BeautyMode.EYE_WEAR, BeautyMode.EARRINGS, BeautyMode.HAIR_BAND, BeautyMode.NECKLACE, BeautyMode.HAT);
    // Picks hold-to-compare or tap-to-toggle behaviour at the start of each touch.
    public final View.OnTouchListener compareTouchListener = new View.OnTouchListener() {
        // Null until the first ACTION_DOWN or ACTION_POINTER_DOWN picks a handler. It then stays
        // as chosen for every later event of the gesture.
        public View.OnTouchListener current;
        // Compare is active only while a finger is held down. It starts on the first finger down
        // and ends when that same finger lifts or the gesture is cancelled.
        public final View.OnTouchListener holdToCompare = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int actionMasked = event.getActionMasked();
                handleDown: {
                    // Action codes are MotionEvent constants: 0 DOWN, 1 UP, 3 CANCEL, 5
                    // POINTER_DOWN, 6 POINTER_UP. DOWN skips this block and POINTER_DOWN breaks
                    // out of it, so both reach the start logic below.
                    if (actionMasked != 0) {
                        // UP, CANCEL and POINTER_UP fall through to the end-compare logic. Any
                        // other action, such as MOVE, is ignored and returns false.
                        if (actionMasked != 1 && actionMasked != 3) {
                            if (actionMasked == 5) {
                                break handleDown;
                            }
                            if (actionMasked != 6) {
                                return false;
                            }
                        }
                        // The id is read at the action index so that a lifted secondary finger is
                        // identified correctly rather than taking pointer 0.
                        int pointerId = event.getPointerId(event.getActionIndex());
                        EditViewActivity activity = EditViewActivity.this;
                        // Example: finger id 0 goes down and starts compare, then finger id 1 goes
                        // down and is ignored. Lifting finger 1 does nothing, and only lifting
                        // finger 0 ends the compare.
                        if (activity.comparing && pointerId == EditViewActivity.getComparePointerId(activity)) {
                            EditViewActivity.endCompare(EditViewActivity.this);
                            if (EditViewActivity.isSampleActive(EditViewActivity.this)) {
                                EditViewActivity.getSampleController(EditViewActivity.this).onCompareEnd();
                                return false;
                            }
                        }
                        return false;
                    }
                }
                // Reached on DOWN or POINTER_DOWN. If compare is already running, a second finger
                // neither restarts it nor changes the stored pointer id.
                EditViewActivity activity = EditViewActivity.this;
                if (!activity.comparing) {
                    EditViewActivity.setComparePointerId(activity, event.getPointerId(event.getActionIndex()));
                    EditViewActivity.beginCompare(EditViewActivity.this);
                    new YMKFeatureRoomOperationEvent.Builder(YMKFeatureRoomOperationEvent.Operation.COMPARE).send();
                    if (EditViewActivity.isSampleActive(EditViewActivity.this)) {
                        EditViewActivity.getSampleController(EditViewActivity.this).onCompareStart();
                    }
                }
                // Every branch returns false, so the view's own onTouchEvent still receives each
                // event.
                return false;
            }
        };
        // Each ACTION_DOWN flips compare on or off, and other actions do nothing. Returning true
        // consumes every event, so the view's own touch handling never runs while this mode is
        // active.
        public final View.OnTouchListener tapToCompare = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == 0) {
                    EditViewActivity activity = EditViewActivity.this;
                    if (!activity.comparing) {
                        EditViewActivity.enterCompare(activity);
                        new YMKFeatureRoomOperationEvent.Builder(YMKFeatureRoomOperationEvent.Operation.COMPARE).send();
                    } else {
                        EditViewActivity.exitCompare(activity);
                    }
                }
                return true;
            }
        };

        // The handler is chosen again on every DOWN and POINTER_DOWN. A second finger can
        // therefore switch modes in the middle of a gesture if the current beauty mode changed in
        // between.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int actionMasked = event.getActionMasked();
            if (actionMasked == 0 || actionMasked == 5) {
                if (isToggleMode(StatusManager.getInstance().getCurrentBeautyMode())) {
                    current = tapToCompare;
                } else {
                    current = holdToCompare;
                }
            }
            View.OnTouchListener handler = current;
            if (handler != null) {
                return handler.onTouch(view, event);
            }
            // Reached only when no DOWN or POINTER_DOWN has been seen yet, for example when the
            // first event delivered is a MOVE. NotAnError gives the log a stack trace without
            // signalling a failure.
            Log.warn("EditViewActivity", "compare button touch impl is null event is " + event.getActionMasked(),
                    new NotAnError());
            return false;
        }

        // Tap-to-toggle applies only in consultation mode and only for modes outside
        // getToggleCompareModes. In every other case the hold behaviour is used.
        public final boolean isToggleMode(BeautyMode mode) {
            return ConsultationModeUnit.isConsultationMode() && !EditViewActivity.getToggleCompareModes(EditViewActivity.this).contains(mode);
        }
    };
    public TaskHandle subscription = io.reactivex.disposables.a_2.a();
    public final FaceChangeController faceChangeController = new FaceChangeController();
    public final FineTunePageController fineTunePageController = new FineTunePageController();
    public final ActionHandler adapterHolder = new ActionHandler(null);
    /**
     * Reset goes through confirmAndRun, so revertAll runs only through that confirmation path and
     * is never called directly from the click.
     */
    public final View.OnClickListener resetClickListener = new View.OnClickListener() {
        private void resetAll() {
            StatusManager.getInstance().revertAll();
            if (EditViewActivity.getTopToolBar(EditViewActivity.this) != null) {
                // Refreshes the top toolbar buttons after the revert so that they match the
                // reverted state. This is skipped when the toolbar is absent.
                EditViewActivity.getTopToolBar(EditViewActivity.this).refreshButtons(0);
                android.util.Log.d("I am here ..EditViewActivity$l0...", "I am here ..EditViewActivity$l0...");
            }
        }

        @Override
        public void onClick(View view) {
            EditViewActivity.this.confirmAndRun(() -> resetAll());
        }
    };
    /**
     * Exports the current result while a busy indicator is shown, then opens the result page.
     */
    public final View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (EditViewActivity.getTopToolBar(EditViewActivity.this) == null) {
                return;
            }
            // The busy handle is closed in onDone, so the indicator stays up for exactly as long
            // as the export future is pending.
            CloseableHolder busy = EditViewActivity.this.showBusyIndicator();
            ListenableFuture future = EditViewActivity.getTopToolBar(EditViewActivity.this).exportResult();
            android.util.Log.d("I am here ..EditViewActivity$m0...", "I am here ..EditViewActivity$m0...");
            // The callback is wrapped with ActivityUtils.guard tied to this activity's lifecycle.
            // onSuccess and onFailure are empty, so closing the indicator, logging the event and
            // opening the page all happen in onDone.
            Futures2.addCallback(future, ActivityUtils.guard(ActivityUtils.lifecycleOf(EditViewActivity.this), new AsyncCallback<BeautifierTaskInfo>() {
                @Override
                public void onDone() {
                    busy.close();
                    new YMKSavingPageEvent(YMKSavingPageEvent.Operation.DETAIL).send();
                    EditViewActivity.this.showResultPage(false);
                }

                @Override
                public void onSuccess(BeautifierTaskInfo info) {}

                @Override
                public void onFailure(Throwable error) {}
            }));
        }
    };
    /**
     * Does nothing when the consultation look has no guid. Otherwise it logs the shop event with
     * that look's type and opens its shop URL.
     */
    public final View.OnClickListener shopHowToClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String lookGuid = ConsultationLookHowToUnit.getLookGuid();
            if (TextUtils.isEmpty(lookGuid)) {
                return;
            }
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.SHOP_LOOK_PRODUCT_BUTTON)
                    .lookType(ConsultationLookHowToUnit.getLookType(lookGuid)).lookGuid(lookGuid).send();
            String shopUrl = ConsultationLookHowToUnit.getShopUrl(lookGuid);
            ConsultationLookHowToUnit.openShopUrl(EditViewActivity.this, shopUrl);
        }
    };
    /**
     * Reads LookPrefs.getLookGuid on every use rather than caching it. The shop opens only when
     * that look has a shop link.
     */
    public final View.OnClickListener shopLookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(LookPrefs.getLookGuid())) {
                return;
            }
            if (LookPrefs.hasShopLink(LookPrefs.getLookGuid())) {
                new YMKSavingPageEvent(YMKSavingPageEvent.Operation.SHOP_LOOK_PRODUCT_BUTTON)
                        .lookType(LookPrefs.getLookType(LookPrefs.getLookGuid()).toString()).lookName(LookPrefs.getLookName(LookPrefs.getLookGuid())).lookGuid(LookPrefs.getLookGuid()).send();
                LookPrefs.openShop(EditViewActivity.this, LookPrefs.getLookGuid());
            }
        }
    };
    /**
     * Delegates banner clicks to the looks toolbar and ignores them while the toolbar is null.
     */
    public final View.OnClickListener looksBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (EditViewActivity.getLooksToolbar(EditViewActivity.this) != null) {
                EditViewActivity.getLooksToolbar(EditViewActivity.this).handleBannerClick();
            }
        }
    };
    public final View.OnClickListener extraClickListener = new EditViewClickListener(this);
    /**
     * The primary and secondary action listeners below look up the ActionHandler on each click, so
     * they always use the current handler.
     */
    public final View.OnClickListener primaryActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EditViewActivity.getActionHandler(EditViewActivity.this).handlePrimaryClick();
        }
    };
    public final View.OnClickListener secondaryActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EditViewActivity.getActionHandler(EditViewActivity.this).handleSecondaryClick();
        }
    };
    /**
     * CopyOnWriteArraySet ignores a future that is added twice, and it iterates over a snapshot,
     * so futures can be removed during iteration without an exception.
     */
    public final Collection<ListenableFuture<?>> pendingFutures = new CopyOnWriteArraySet<>();
    public final FaceDetectionSetup faceDetectionSetup = new FaceDetectionSetup();
    /**
     * Starts empty; EnumSet gives ordered, compact membership for the applied beauty modes.
     */
    public final Set<BeautyMode> appliedModes = EnumSet.noneOf(BeautyMode.class);
    public final Map<BeautyMode, ModeState> beautyModeStates = new EnumMap<>(BeautyMode.class);
    /**
     * ConcurrentHashMap can be updated from any thread but throws on null keys or values.
     */
    public final Map<String, Boolean> featureEnabledMap = new ConcurrentHashMap<>();

    /**
     * Sends a Looks page-view event only when the current makeup mode is LOOKS, and does nothing
     * in any other mode.
     */
    public static void trackLooksUsage() {
        if (StatusManager.getInstance().getMakeupMode() == MakeupMode.LOOKS) {
            new FeatureRoomPageView(YMKFeatures.EventFeature.Looks).send();
        }
    }

    /**
     * Builds and shows the save dialog, then registers it through trackDialog.
     */
    private void showSaveDialog(MakeupState state, DialogInterface.OnDismissListener dismissListener,
            SaveDialog.ActionListener actionListener, Boolean hasPromotion) throws Exception {
        // The promotion is hidden if any single reason applies: no promotion, already purchased,
        // the China store, or hasPlayStore returning false. Example: hasPromotion true with a
        // purchase on record gives hidePromotion true.
        boolean hidePromotion = !hasPromotion || IAPInfo.getInstance().isPurchased() || StoreProvider.CURRENT.isChina() || !PackageUtils.hasPlayStore();
        // Consultation-only mode requires the consultation unit to be active and not in demo mode.
        // For an active demo session the dialog shows consultation features without being
        // consultation-only.
        Dialog dialog = new SaveDialog.Builder(this, state).setConsultationEnabled(ConsultationModeUnit.getInstance().isActive()).setConsultationOnly(ConsultationModeUnit.getInstance().isActive() && !ConsultationModeUnit.getInstance().isDemoMode()).setOnDismissListener(dismissListener).setActionListener(actionListener).setPromotionHidden(hidePromotion).build();
        dialog.show();
        trackDialog(dialog);
    }

    /**
     * hasPendingAction is set before the redirect starts, so it is already true by the time the
     * activity is paused and later resumed.
     */
    private void startOneToOneConsultation() {
        hasPendingAction = true;

        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.ONE_TO_ONE_LINK).send();
        Uri uri = VideoConsultationUtility.buildConsultationUri(YMKOneToOneConsultationEvent.Source.FEATURE_ROOM);
        RedirectUtils.startRedirect(this, new RedirectUtils.RedirectRequest.RedirectRequestBuilder(uri, RedirectUtils.RedirectPage.TILE).build());
    }

    /**
     * Turns the given URL into the store URL through IAPWebStoreHelper and opens it as a web page.
     */
    private void startIapWebViewActivity(String url, View view) {
        Log.info("EditViewActivity", "startIAPWebViewActivity");
        String retUrl = IAPWebStoreHelper.buildStoreUrl(url);
        ActivityHelper.openWebPage(this, retUrl);
    }

    /**
     * True only when StatusManager has an image but ViewEngine holds no cached image for the
     * current id. With no image at all the result is false.
     */
    public static boolean hasNoActiveView() {
        return StatusManager.getInstance().hasImage() && ViewEngine.getInstance().getCachedImage(StatusManager.getInstance().getCurrentImageId()) == null;
    }

    /**
     * An empty result list resets the face state and then forces a panel refresh. A non-empty
     * result changes nothing here.
     */
    private void onTaskResult(BatchTask.Result resultHolder) throws Exception {
        if (resultHolder.getItems().isEmpty()) {
            resetFaceState();
            refreshPanel(true);
        }
    }

    /**
     * Copies the selected face's rect, points, landmarks, attributes and model data into
     * BeautifierEditCenter, together with the image id. The image state comes from
     * MakeupStateManager, not StatusManager.
     */
    public static void configVenusFace() {
        ImageStateInfo info = MakeupStateManager.INSTANCE.getImageStateInfo(MakeupStateManager.INSTANCE.getCurrentImageId());
        if (info == null) {
            Log.error("EditViewActivity", "configVenusFaceData stateInfo is null!!");
            return;
        }
        int faceIndex = info.faceIndex;
        // The index must be neither -2 nor -1 and must fall inside the face list. Example: with 2
        // faces, index 1 is used, while index 2 logs the no-valid-face error.
        if (faceIndex != -2 && faceIndex != -1 && !info.getFaces().isEmpty() && info.faceIndex < info.getFaces().size()) {
            FaceInfo face = (FaceInfo) info.getFaces().get(info.faceIndex);
            // A null entry at a valid index returns silently, and no error is logged.
            if (face != null) {
                BeautifierEditCenter.getInstance().setImageId(info.getImageId());
                BeautifierEditCenter.getInstance().setFaceData(face.getRect(), face.getPoints(), face.getLandmarks(), face.getAttributes(), face.getModel().getData());
            }
            return;
        }
        Log.error("EditViewActivity", "configVenusFaceData stateInfo has no valid face!!");
    }

    /**
     * Only NFT items are looked up in the database by pattern GUID. A non-NFT item, or an NFT item
     * with no stored metadata, yields SourceType.NONE.
     */
    public static YMKPrimitiveData.SourceType getItemSourceType(MakeupState state) throws Exception {
        if (NftUtils.INSTANCE.isNftItem(state)) {
            MakeupItemMetadata metadata = PanelDataCenter.getMakeupItemMetadata(NetworkTaskManager.getDatabase(),
                    state.getPatternGuid());
            return metadata != null ? TemplateUtils.getSourceType(metadata) : YMKPrimitiveData.SourceType.NONE;
        }
        return YMKPrimitiveData.SourceType.NONE;
    }

    /**
     * Opens the AI entry panel for the panel's current type, and does nothing when that type
     * equals SmashboxAIHelper.DEFAULT_TYPE.
     */
    private void openAiEntry() {
        AnalysisResult.Type type = aiEntryPanel.getType();
        if (SmashboxAIHelper.DEFAULT_TYPE != type) {
            AiEntryPanel.open(this, type);
        }
    }

    /**
     * True only when the state has a non-empty preference key that is not yet among the shown
     * keys. Example: key "k" with shown keys {"k"} gives false, and an empty key always gives
     * false.
     */
    public static boolean hasPendingPreference(MakeupState state) {
        String pref = state.getPreferenceKey();
        return !TextUtils.isEmpty(pref) && !PreferenceHelper.getShownKeys().contains(pref);
    }
}
