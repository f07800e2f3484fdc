/*
 * Hosts the photo makeup editor screen: onCreate starts background initialisation, inflates the
 * layout, binds toolbars, buttons and fragments in bindViews, and starts the photo-permission
 * flow, while onDestroy releases what was built. Results from launched screens come back through
 * onActivityResult, which routes each request code to a toolbar, the background panel or an event
 * screen. Shared state sits in public fields that helper classes and listeners read and change.
 * The destroyed flag, set when the native module cannot be waited for, makes onActivityResult and
 * onDestroy skip everything except the super calls.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import aientry.AiEntryPanel;
import app.background.BackgroundPanel;
import canvas.EditCanvas;
import common.AppContextProvider;
import concurrent.LifecycleAwareExecutor;
import concurrent.ThreadFactoryBuilder;
import core.EditViewHelper;
import app.core.FavoriteButtonGroup;
import download.DownloadQueue;
import editor.EditorHost;
import feature.FeaturePanelCallback;
import app.helpers.NetworkUtils;
import helpers.PanelParams;
import helpers.StartupTasks;
import iap.PurchaseSync;
import loader.DownloadManagers;
import loader.LibraryLoader;
import app.editing.session.EditingSessionPanel;
import removal.RemovalFeature;
import rxutil.ErrorHandler;
import toolbar.ToolbarController;
import app.norvitix.LivePreviewWebViewFragment;

import com.torletro.beautycircle.Intents;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.CacheWarmer;
import com.torletro.youcammakeup.kernelctrl.KernelControl;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.ConfigSync;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.YCVBCrossPromotionBannerHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youperfect.kernelctrl.ContentAwareFill;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.pf.common.android.PackageUtils;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.background.BackgroundMaskView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.preset.PresetArcMenu;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import w.BarrierView;
import w.TintableImageView;

/**
 * Receives image, panel, mode, face and session change callbacks from StatusManager and ad
 * callbacks. It also serves as the EditorHost for editor components.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.ImageChangeListener, StatusManager.PanelChangeListener, StatusManager.ModeChangeListener, StatusManager.FaceChangeListener, StatusManager.SessionChangeListener, ActivityCallbacks.Listener, EditorHost {


    public EditCanvas editCanvas;
    public FPSampleController fpSampleController;
    public PresetArcMenu presetArcMenu;
    public LivePreviewWebViewFragment editController;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public BackgroundMaskView backgroundMaskView;
    public BarrierView barrierView;
    public LoadingController loadingController;
    public TopToolBar topToolbar;
    public FineTuneToolBar fineTuneToolBar;
    public ToolbarController toolbarController;
    /**
     * Index of the face the editor currently targets, for photos with more than one face.
     */
    public int activeFaceIndex;
    public View detailView;
    public ImageView shopView;
    public View redoButton;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public FavoriteButtonGroup compareTask;
    /**
     * Single worker thread created in onCreate; it is null until then.
     */
    public ThreadPoolExecutor executor;
    public ImageView closeImageView;
    public ConcealerView concealerView;
    public ImageView saveLookButton;
    /**
     * Set to true by setSaveCustomLookEnabled when the save-look button is visible and enabled;
     * disabling the button does not clear it.
     */
    public boolean applyMakeupFlag;
    public boolean busy2;
    public boolean deepLinkPending;
    public AiEntryPanel aiEntryPanel;
    public ImageView previewImage;
    /**
     * Mirrors setSamplePanelActive: true while the feature-point sample panel is shown.
     */
    public boolean compareMode;
    public View loadingView;
    public WatermarkToolbar watermarkToolbar;
    public boolean isActive = false;
    public boolean busy;
    public TintableImageView beautyImageView;
    public View undoButton;
    /**
     * True when onCreate could not wait for the native module; lifecycle callbacks then only call
     * their super methods.
     */
    public boolean destroyed;
    /**
     * Dialogs are held weakly so a dismissed dialog can still be collected while it is listed
     * here.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    public AdController adController;
    public int cachedY = 4;
    public final ArrayList<CompletionListener> callbacks = new ArrayList<>();
    public Map<View, Integer> savedViewVisibility;
    /**
     * Starts as View.GONE (8), so panels count as hidden until something changes this.
     */
    public int panelVisibility = View.GONE;
    public boolean faceIndex;
    public boolean bottomBarHidden;
    public BeautyMode beautyMode;
    public VisibilityListener callback;
    public View manualView;
    /**
     * Starts as a no-op Runnable so callers can run it without a null check.
     */
    public Runnable pendingAction = Runnables.doNothing();
    /**
     * Custom background image id from the picker result, or -1 when none has been returned.
     */
    public long activeSessionId = -1L;
    public View overlayView;
    /**
     * Opens the default look promotion on the looks toolbar; the null check skips it in layouts
     * that have no looks toolbar.
     */
    public final View.OnClickListener defaultPromoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (EditViewActivity.getLooksToolbar(EditViewActivity.this) != null) {
                EditViewActivity.getLooksToolbar(EditViewActivity.this).showDefaultLookPromotion();
            }
        }
    };
    public final View.OnClickListener finishClickListener = new SaveLookClickListener(this);
    /**
     * Undo and redo both delegate to the holder returned by getAdapterHolder, so history lives
     * there and not in this activity.
     */
    public final View.OnClickListener undoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditViewActivity.getAdapterHolder(EditViewActivity.this).undo();
        }
    };
    public final View.OnClickListener redoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditViewActivity.getAdapterHolder(EditViewActivity.this).redo();
        }
    };

    /**
     * Notified when the panel this activity tracks is shown or hidden.
     */
    public interface VisibilityListener {

        void onPanelShown();

        void onPanelHidden();
    }

    /**
     * Does nothing for premium users, when try-before-buy is off, in quick launch mode, or when
     * the fragment already exists. The non-null editController check keeps a second call from
     * adding a second fragment.
     */
    public void showTryBeforeBuyFragment() {
        if (IAPInfo.getInstance().isPremium() || !YMKNetworkAPI.isTryBeforeBuyEnabled() || editController != null || QuickLaunchPreferenceHelper.QuickLaunch.isEnabled()) {
            return;
        }
        // The loading view is set to the try-before-buy container only when the fragment is
        // actually created.
        loadingView = findViewById(R.id.tryBeforeBuyView);
        editController = new LivePreviewWebViewFragment();
        editController.setActivity(this);
        Bundle arg = new Bundle();
        // The page URL reaches the fragment only through its arguments bundle, under the
        // WebViewFragment_PARAM_WEB_URL key.
        arg.putString("WebViewFragment_PARAM_WEB_URL", IAPWebStoreHelper.getTryBeforeBuyUrl());
        editController.setArguments(arg);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().p();
        fragmentTransaction.r(R.id.tryBeforeBuyWebFragment, editController);
        fragmentTransaction.j();
    }

    /**
     * Hands the request to the current feature panel's default beautifier and returns its future
     * unchanged.
     */
    @NonNull
    public ListenableFuture<BeautifierTaskInfo> runBeautifierTask(Stylist.StyleRequest styleRequest) {
        return getFeaturePanel().runDefaultBeautifier(styleRequest);
    }

    /**
     * Returns quietly in layouts without the save-look button.
     */
    public void setSaveCustomLookEnabled(boolean enabled) {
        if (saveLookButton == null) {
            return;
        }

        saveLookButton.setEnabled(enabled);
        if (saveLookButton.getVisibility() == View.VISIBLE && saveLookButton.isEnabled()) {
            applyMakeupFlag = true;
        }
    }

    /**
     * Tints the compare button and the feature panel icons with the given color.
     *
     * @param tint RGBA color.
     * @return the half-transparent color selector.
     */
    public final ColorStateList applyIconTint(@ColorInt int tint) {
        EditingSessionPanel featurePanel = getFeaturePanel();
        // The returned selector is loaded fresh on each call and does not depend on tint; only the
        // compare button and the feature panel icons receive the tint.
        ColorStateList stateList = j0.a_2.d(AppContextProvider.get(), R.color.color_selector_half_transparent);
        beautyImageView.setColorFilter(ColorStateList.valueOf(tint));
        // The feature panel can be absent, for example before one is shown, so tinting it is
        // optional.
        if (featurePanel != null) {
            featurePanel.setIconTint(tint);
        }
        return stateList;
    }

    public final void notifyFeaturePanel() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        // instanceof is false for null, so an empty container or a fragment without the callback
        // is skipped.
        if (fragment instanceof FeaturePanelCallback) {
            ((FeaturePanelCallback) fragment).refresh();
        }
    }

    /**
     * Returns null unless a looks toolbar exists and the makeup mode is LOOKS, so callers must
     * handle null in every other mode.
     */
    @Nullable
    public LookCategoryUnit.LookCategory getSelectedLookCategory() {
        if (makeupLooksToolbar != null) {
            if (StatusManager.getInstance().getMakeupMode() == MakeupMode.LOOKS) {
                return makeupLooksToolbar.getSelectedCategory();
            }
        }
        return null;
    }

    /**
     * Runs once from onCreate after the layout is set. Most buttons are optional and null-checked,
     * but undoButton and redoButton are used directly, so the layout must contain both.
     */
    public void bindViews() {
        beautyImageView = (TintableImageView) findViewById(R.id.EditViewCompareBtn);
        manualView = findViewById(R.id.EditViewManualBtn);
        detailView = findViewById(R.id.EditViewDetailBtn);
        undoButton = findViewById(R.id.EditViewUndoBtn);
        redoButton = findViewById(R.id.EditViewRedoBtn);
        overlayView = findViewById(R.id.EditViewResetBtn);
        saveLookButton = (ImageView) findViewById(R.id.saveCustomLookButton);
        shopView = (ImageView) findViewById(R.id.shopLookButton);
        closeImageView = (ImageView) findViewById(R.id.defaultLookPromotionButton);
        previewImage = (ImageView) findViewById(R.id.consultationLookPromotionButton);

        if (beautyImageView != null) {
            beautyImageView.setOnTouchListener(beautyTouchListener);
        }

        if (manualView != null) {
            // Each click listener is wrapped by the click guard before it is attached.
            manualView.setOnClickListener(getClickGuard().wrap(manualClickListener));
        }
        if (detailView != null) {
            // The detail action starts disabled and is enabled elsewhere once it applies.
            setActionEnabled(false);
            detailView.setOnClickListener(getClickGuard().wrap(detailClickListener));
        }
        if (shopView != null) {
            shopView.setOnClickListener(getClickGuard().wrap(shopClickListener));
        }
        if (previewImage != null) {
            previewImage.setOnClickListener(getClickGuard().wrap(consultationPromoClickListener));
        }
        if (closeImageView != null) {
            closeImageView.setOnClickListener(getClickGuard().wrap(defaultPromoClickListener));
        }
        if (saveLookButton != null) {
            saveLookButton.setOnClickListener(getClickGuard().wrap(finishClickListener));
        }

        // Quick launch mode shows the preview and hides the product button from the start.
        if (QuickLaunchPreferenceHelper.QuickLaunch.isEnabled()) {
            setPreviewVisible(true);
            updateProductButton(false, false);
            updateProductButtonVisibility(false, false);
        }

        undoButton.setOnClickListener(getClickGuard().wrap(undoClickListener));
        redoButton.setOnClickListener(getClickGuard().wrap(redoClickListener));


        // The mode is reset to UNDEFINED before any toolbar is found, so no earlier mode leaks
        // into the new screen.
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, true);

        // Only one of the two stubs is inflated, picked by quick launch mode. The toolbar
        // fragments are looked up afterwards so ones declared in the inflated layout can be found.
        ViewStub stub = findViewById(QuickLaunchPreferenceHelper.QuickLaunch.isEnabled() ? R.id.makeup_looks_bottom_toolbar_stub : R.id.edit_looks_panel_stub);
        if (stub != null) {
            stub.inflate();
        }

        topToolbar = (TopToolBar) getSupportFragmentManager().findFragmentById(R.id.topToolBar);
        makeupMenuToolbar = (MakeupMenuBottomToolbar) getSupportFragmentManager().findFragmentById(R.id.makeupMenuBottomToolbar);
        makeupLooksToolbar = (MakeupLooksBottomToolbar) getSupportFragmentManager().findFragmentById(R.id.makeupLooksBottomToolbar);
        barrierView = findViewById(R.id.barrierView);

        // Values are View constants: 0 is VISIBLE and 8 is GONE, so everything except the preset
        // menu starts visible.
        applyPanelParams(new PanelParams.Builder().topBarVisibility(0).bottomBarVisibility(0).compareVisibility(0).presetVisibility(8).fineTuneVisibility(0).build());

        // Built after both toolbars are looked up, since it needs them, and hidden at once.
        this.loadingController = new LoadingController(topToolbar, makeupLooksToolbar);
        LoadingController.triggerHide(loadingController);

        fineTuneToolBar = (FineTuneToolBar) getSupportFragmentManager().findFragmentById(R.id.fineTuneToolBar);
        if (fineTuneToolBar != null) {
            fineTuneToolBar.setToolbarVisibility(View.INVISIBLE);
            // The listener added here is removed in onDestroy.
            fineTuneToolBar.addListener(this);
        }

        fpSampleController = findViewById(R.id.fpsamplecontroler);
        watermarkToolbar = (WatermarkToolbar) getSupportFragmentManager().findFragmentById(R.id.watermarkToolbar);
        // Default watermark settings are applied before the watermark state is shown.
        WatermarkToolbar.Settings.apply(WatermarkToolbar.Settings.getDefault());
        getSupportFragmentManager().p().p(watermarkToolbar).i();
        presetArcMenu = findViewById(R.id.presetMenu);
        compareTask = new FavoriteButtonGroup(findViewById(R.id.presetActionsContainer));

        updateWatermark();

        // Show the cross-promotion banner only when the promoted app is not installed yet.
        if (AppVersionUtil.isCrossPromotionAllowed() && !PackageUtils.isInstalled(AppContextProvider.get(), "com.youcam.videoeditor.reface.makeup")) {
            // On success the banner goes to onCrossPromotionLoaded and errors are only logged.
            // When promotion is not allowed, skipCrossPromotion runs instead.
            YCVBCrossPromotionBannerHelper.fetchBanner().g(YCVBCrossPromotionBannerHelper.bannerFilter())
                    .Q(zt.a_2.c())
                    .c0(
                            this::onCrossPromotionLoaded,
                            EditViewActivity::logCrossPromotionError
                    );
        } else {
            skipCrossPromotion();
        }

        ConsultationModeUnit.bindPreviewText(findViewById(R.id.consultation_mode_preview_text));

        // Sized from two dimension resources and placed in smashBoxAIEntryContainer; taps go to
        // onAiEntryTapped.
        aiEntryPanel = new AiEntryPanel.Builder(this,
                R.dimen.t192dp,
                R.dimen.t8dp,
                R.id.smashBoxAIEntryContainer)
                .setOnClickAction(this::onAiEntryTapped)
                .build();

        bindColorPickerClose();
        // Called last so the try-before-buy check sees the toolbars and quick launch state already
        // set up.
        showTryBeforeBuyFragment();
        concealerView = (ConcealerView) findViewById(R.id.concealerView);
        backgroundMaskView = (BackgroundMaskView) findViewById(R.id.backgroundMaskView);
    }

    /**
     * The product button is shown only while the sample panel is hidden, and the fine-tune tools
     * are hidden in either case.
     */
    public void setSamplePanelActive(boolean active) {
        compareMode = active;
        if (active) {
            fpSampleController.show();
            hideFineTune();
        } else {
            fpSampleController.hide();
            hideFineTuneToolbar();
        }
        updateProductButton(!active, false);
        updateProductButtonVisibility(!active, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Even when destroyed, super must still get the result; nothing else is handled.
        if (destroyed) {
            super.onActivityResult(requestCode, resultCode, result);
            return;
        }

        super.onActivityResult(requestCode, resultCode, result);
        Log.d("EditViewActivity", "requestCode:" + Integer.toHexString(requestCode) + ", resultCode: " + Integer.toHexString(resultCode));
        if (requestCode == 48166) {
            // The event id comes from the intent that launched this activity, not from result. A
            // non-numeric id is logged and the activity stays open.
            EventUnit.Event event = EventUnit.fromIntent(getIntent());
            try {
                Intents.goToEvent(this, Long.parseLong(event.getId()), null, null);
                finish();
            } catch (NumberFormatException e) {
                Log.e("EditViewActivity", "event ID parse failed", e);
            }
        } else if (requestCode == 31715) {
            // On success the editor is reset, but only after the activity is ready and photo
            // permission is granted. Any other result cancels the pending action.
            if (resultCode == Activity.RESULT_OK) {
                Runnable runnable = () -> resetEditor();

                runWhenReady(() -> requestPhotoPermission(runnable));
            } else {
                cancelPendingAction();
            }
        } else if (requestCode == 123456 && topToolbar != null) {
            topToolbar.onActivityResult(requestCode, resultCode, result);
            android.util.Log.d("I am here ..EditViewActivity...", "I am here ..EditViewActivity...");
        } else if (requestCode == 12345) {
            if (makeupLooksToolbar != null) {
                makeupLooksToolbar.onActivityResult(requestCode, resultCode, result);
            }
        } else if (requestCode == 543) {
            // A custom background image was picked.
            if (result != null) {
                // A result without CUSTOM_IMAGE_ID stores -1 here and stops. A null result leaves
                // the earlier value, which the log below then prints.
                activeSessionId = result.getLongExtra("CUSTOM_IMAGE_ID", -1L);
                if (activeSessionId != -1L) {
                    EditingSessionPanel featurePanel = getFeaturePanel();
                    // The image is applied only when the background panel is the current feature
                    // panel; otherwise only the id is kept.
                    if (featurePanel instanceof BackgroundPanel) {
                        // busy2 is true when there is no connection for the saved background
                        // setting.
                        busy2 = !NetworkUtils.isConnected(PreferenceHelper.getBackgroundSetting());
                        // First onEditorReady runs with the panel, then the panel loads its
                        // preview, and maybe MaybeShowPromotion follows when both succeed; errors
                        // are only logged.
                        xt.a_2 subscription = xt.a_2.D(() -> onEditorReady(featurePanel))
                                .R(uu.a_2.c())
                                .e(((BackgroundPanel) featurePanel).loadPreview())
                                .J(zt.a_2.c());

                        // Registered through addDisposable so the chain is tied to this activity.
                        addDisposable(subscription.P(
                                () -> maybeShowPromotion(),
                                EditViewActivity::logEmptyError
                        ));
                    }
                }
            }
            Log.d("EditViewActivity", "custom background imageId: " + activeSessionId);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            // Core settings start initialising on the kernel scheduler before anything else, even
            // when the module wait below fails.
            xt.a_2 subscription = xt.a_2.D(() -> initCoreSettings())
                    .R(KernelControl.getInstance().getScheduler());

            addDisposable(subscription
                    .P(eu.a_2.c, ErrorHandler.DEFAULT)
            );
        }

        // If the native module cannot be waited for, the activity is marked destroyed.
        // super.onCreate must still run, as Android requires, before returning.
        destroyed = !SplashActivity.waitForVenusModule(this);
        if (destroyed) {
            super.onCreate((Bundle) null);
            return;
        }

        Log.i("EditViewActivity", "onCreate instance=" + System.identityHashCode(this), new NotAnError());
        // Preferences load before super.onCreate, so anything that super triggers already sees
        // them.
        initPreferences();

        // Null is passed, so saved fragment state is not restored by super; savedInstanceState is
        // still handed to the permission flow below.
        super.onCreate((Bundle) null);
        // One core and one maximum thread with an unbounded queue, so tasks run one at a time in
        // order. DiscardPolicy only takes effect once the pool is shut down, since the queue never
        // fills.
        executor = new LifecycleAwareExecutor(1,
                1,
                0L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder().setName("EDIT_VIEW_EXECUTOR").setPriority(10).build(),
                new ThreadPoolExecutor.DiscardPolicy(),
                getSupportFragmentManager());

        // Order matters: theme before layout, layout before the pipeline and bindViews, which look
        // up views from it.
        applySmallScreenTheme();
        setEditLayout();
        initPipeline();
        bindViews();
        com.bumptech.glide.c_2.y(this);

        // When startup init is suspended, any pending action is cancelled before the permission
        // flow is queued.
        if (SplashActivity.shouldSuspendInit()) {
            cancelPendingAction();
        }

        runWhenReady(() -> requestPhotoPickerPermission(savedInstanceState));
        new EditViewHelper(this);

        if (PackageUtils.isPlayStoreBuild()) {
            subscribeAnimationEvents();
        }

        // The static flag is set before loading starts, so only the first activity instance loads
        // the libraries, even if the load is still running.
        if (!LibraryLoader.isInitialized()) {
            LibraryLoader.setInitialized(true);
            LibraryLoader.load().s(() -> setSoLoadingFlag())
                    .c0(eu.a_2.e(), EditViewActivity::logSoLoadError);
            // The startup tasks run only when no image session is open.
            if (!hasImageSession()) {
                StartupTasks.INSTANCE.run(null);
            }
        }

        finishSetup();

        Log.d("EditViewActivity", "onCreate end");
        loadFreeTrialModes();
        {
            // Config, purchase and NFT state refresh in the background; each subscription is
            // registered with the activity and errors go to the default handler.
            addDisposable(ConfigSync.sync()
                    .P(eu.a_2.c, ErrorHandler.DEFAULT));
            addDisposable(PurchaseSync.sync()
                    .P(eu.a_2.c, ErrorHandler.DEFAULT));
            addDisposable(NftUtils.INSTANCE.refresh(true)
                    .P(eu.a_2.c, ErrorHandler.DEFAULT));
        }
        {
            // The cache warmer is started and then flushed at once.
            CacheWarmer.Companion warmer = CacheWarmer.Companion;
            warmer.start();
            warmer.flush();
        }
        ContentAwareFill.getInstance().preload();
        PremiumFeatureFreeTrialUtils.init();
        RemovalFeature.init();
    }

    @Override
    public void onDestroy() {
        // A destroyed instance built nothing, so only the super call is needed.
        if (destroyed) {
            super.onDestroy();
            return;
        }

        Log.i("EditViewActivity", "onDestroy instance=" + System.identityHashCode(this), new NotAnError());
        if (editCanvas != null) {
            editCanvas.release();
        }

        releaseViews();
        releaseResources();

        {
            Globals g = Globals.getInstance();
            Globals.ActivityType t = Globals.ActivityType.EditView;
            // The global slot is cleared only if it still points at this instance, so a newer edit
            // activity that already registered keeps its entry.
            if (g.getActivity(t) == this) {
                Globals.getInstance().setActivity(t, null);
            }

            if (adController != null) {
                adController.removeListener(this);
            }
        }
        {
            // Pending downloads are cancelled before the queue shuts down, and only then is this
            // activity's queue removed from the registry.
            DownloadQueue manager = DownloadManagers.get(this);
            manager.cancelPending();
            manager.shutdown();
        }
        {
            DownloadManagers.remove(this);
        }
        if (fineTuneToolBar != null) {
            // Pairs with the addListener call in bindViews.
            fineTuneToolBar.removeListener(this);
        }

        WinkyLuxHelper.release();
        super.onDestroy();
    }
}
