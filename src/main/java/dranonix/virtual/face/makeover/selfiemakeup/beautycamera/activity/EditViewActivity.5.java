/*
 * Runs the makeup editing screen. It hosts the feature-panel and body-tuner fragments and answers
 * the shared StatusManager's image, panel, viewer, session and makeup-mode callbacks. It also
 * coordinates asynchronous work: free-trial preparation, look template lookup, hair-dye state
 * application, promotion notices and cross-promotion banners, with most reactive chains registered
 * through addDisposable. Two pieces of state tie the methods together: savedViewVisibility, which
 * a makeup-mode change empties and restoreCompareViews reads back, and the per-mode FlagPair
 * entries, which prepareHairDyeFuture reads and then resets. Deep links either open the product
 * panel at once or first switch the menu toolbar to looks mode.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import app.live.BeautyModeSkuManager;
import app.helpers.LookBindingUtils;
import norvitix.PanelState;
import app.ui.BodyTunerFragment;
import app.ui.DatabaseAccess;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import host.EditHost;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditItem;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeStructure;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.YCVBCrossPromotionBannerHelper;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.ImageLoader;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.android.PackageUtils;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKPromotionNotice;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.PromoteNoticeDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.WrinkleHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.preset.PresetArcMenu;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import rxutil.ActivityUtils;
import rxutil.ThrowableWrapper;

import prefs.LookPrefs;
import org.jetbrains.annotations.NotNull;

import appcontext.AppContextProvider;
import fragmentutil.TransactionWrapper;
import device.DeviceUtils;
import controller.ToolbarController;
import aientry.AiEntryPanel;
import stateholder.MakeupStateManager;

import w.BarrierView;
import w.TintableImageView;

/** make up view editor */
@UiThread
public class EditViewActivity
    extends BaseFragmentActivity
    implements StatusManager.ImageChangeListener, StatusManager.PanelChangeListener, StatusManager.ViewerReadyListener,
    StatusManager.SessionChangeListener, StatusManager.MakeupModeListener, ActivityCallbacks.Listener, EditHost {

    public BarrierView barrierView;

    public boolean busy;

    public boolean busy2;

    public BeautyMode beautyMode;

    public TopToolBar topToolbar;

    public TintableImageView beautyImageView;

    public ImageView previewImage;

    public View actionView;

    public View contentView2;

    public View overlayView;

    public ToolbarController toolbarController;

    public VisibilityListener callback;

    public boolean isActive = false;

    /**
     * Holding only weak references lets a dialog be garbage-collected once nothing else refers to
     * it, so entries here may return null from get().
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();

    public int cachedX = 4;
    public int cachedY = 4;

    public int cachedZ = 4;

    /**
     * Guarded by the activity's own monitor in removeImageStateListener.
     */
    public final Collection<ImageStateListener> listeners = new ArrayList<>();

    public final ArrayList<CompletionListener> callbacks = new ArrayList<>();

    /**
     * Maps each view to the visibility value to restore. restoreCompareViews writes these back
     * only while the beauty mode is unchanged, and it tolerates a null map.
     */
    public Map<View, Integer> savedViewVisibility;

    public MakeupMenuBottomToolbar makeupMenuToolbar;

    public MakeupLooksBottomToolbar makeupLooksToolbar;

    public AiEntryPanel aiEntryPanel;

    /**
     * When null, runWhenReady runs its consumer immediately. The action attached in runWhenReady
     * sets it back to null.
     */
    public vu.c_2<Object> completionSink;

    public LoadingController loadingController;

    public PresetArcMenu presetArcMenu;

    public ThreadPoolExecutor executor;

    /**
     * Once set, onMakeupModeChanged returns without touching any state.
     */
    public boolean destroyed;

    public View panelView;

    public ImageView afterImageView;

    public ImageView closeImageView;

    public boolean pendingRefresh;

    public boolean resumed;

    public int pendingState;

    /**
     * Starts at 8, the value of View.GONE.
     */
    public int panelVisibility = 8;

    public boolean firstLaunch = true;

    /**
     * ConcurrentHashMap allows access from several threads without external locking, but it
     * rejects null keys and null values.
     */
    public final Map<String, Boolean> featureEnabledMap = new ConcurrentHashMap<>();

    /**
     * Removes whatever fragment currently sits in the feature panel container. The removal goes
     * through BaseFragmentTransaction so onBeforeCommit runs first. commitAllowingStateLoss lets
     * it proceed even after the activity's state was saved, and an empty container makes this a
     * no-op.
     */
    public void removeFeaturePanel() {
        Fragment fragment =
            getSupportFragmentManager().findFragmentById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.featurePanelContainer);
        if (fragment != null) {
            new BaseFragmentTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
        }
    }

    /**
     * Uses a plain transaction rather than BaseFragmentTransaction, so onBeforeCommit is not
     * called here. Always returns true.
     */
    public boolean showBodyTunerFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Slide animations are set only when device animations are enabled; otherwise the fragment
        // change happens without a transition.
        if (!DeviceUtils.isAnimationDisabled()) {
            transaction.setCustomAnimations(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.anim.enter_from_bottom, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.anim.exit_to_bottom);
        }
        // The tag lets this BodyTunerFragment be looked up later by name through the fragment
        // manager.
        transaction.s(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.animationRoomLayout, new BodyTunerFragment(), "BodyTunerFragment");
        transaction.j();
        return true;
    }

    /**
     * Receives the new image state plus a flag saying whether it differs from before.
     */
    public interface ImageStateListener {
        void onImageStateChanged(ImageStateInfo state, boolean changed);
    }

    /**
     * Wraps a fresh transaction from this activity's fragment manager. Both commit paths are final
     * and pass through prepareCommit, so no subclass can commit without the onBeforeCommit hook
     * running.
     */
    public class BaseFragmentTransaction extends TransactionWrapper {

        /**
         * When true, prepareCommit makes an extra call on the activity's fragment manager, after
         * onBeforeCommit and before the commit itself.
         */
        public boolean addToBackStack;

        public BaseFragmentTransaction() {
            super(EditViewActivity.this.getSupportFragmentManager().beginTransaction());
            Log.trace("EditViewActivity_#141656", "BaseFragmentTransaction<init>", new NotAnError());
        }

        @Override
        public final int commit() {
            prepareCommit();
            return super.commit();
        }

        @Override
        public final int commitAllowingStateLoss() {
            prepareCommit();
            return super.commitAllowingStateLoss();
        }

        @CallSuper
        public void prepareCommit() {
            onBeforeCommit(EditViewActivity.this);
            if (addToBackStack) {
                EditViewActivity.this.getSupportFragmentManager().e1();
            }
        }
    }

    /**
     * Takes the immediate path when there is no pending completionSink or no menu toolbar: the
     * consumer runs synchronously with this activity, and any exception is rethrown through
     * ThrowableWrapper.propagate. Otherwise the consumer is deferred onto completionSink, wrapped
     * in a context built from both the activity and the toolbar view, and failures go to
     * showKbError.
     */
    public final void runWhenReady(final cu.f_2<Object> consumer) {
        if (completionSink == null || makeupMenuToolbar == null) {
            try {
                consumer.accept(this);
            } catch (Exception e) {
                throw ThrowableWrapper.propagate(e);
            }
            return;
        }

        // Combining the activity with the toolbar view binds the wrapped consumer to both of them,
        // not to the activity alone.
        final ActivityUtils.ActivityContext context = ActivityUtils.combine(
            ActivityUtils.fromActivity(this),
            ActivityUtils.fromView(makeupMenuToolbar));

        addDisposable(completionSink.I(new cu.a_2() {
            @Override
            public void run() throws Exception {
                // Clearing the field sends later runWhenReady calls down the immediate path.
                setCompletionSink(EditViewActivity.this, null);
            }
        })
            .G0(ActivityUtils.wrap(context, consumer), new cu.f_2<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    showKbError(EditViewActivity.this, e);
                }
            }));
    }

    /**
     * Fetches the PHOTO notice info. When the notice should be shown, it builds and shows a
     * PromoteNoticeDialog and then records the show time and next index. Otherwise it may fall
     * back to a cross-promotion banner, which is tried only when cross promotion is enabled and a
     * specific package is absent. Errors at every stage are only logged.
     */
    public final void showPromoteNoticeDialog() {
        addDisposable(FeatureNoticeHelper.getNoticeInfo(FeatureNoticeMode.PHOTO)
            .Q(zt.a_2.c())
            .c0(new cu.f_2<FeatureNoticeStructure.NoticeInfo>() {
                @Override
                @SuppressLint("CheckResult")
                public void accept(FeatureNoticeStructure.NoticeInfo structure) throws Exception {

                    Log.debug("EditViewActivity", "handlePopupPromoteNoticeDialog(): isNeedToShow = " + structure.isNeedToShow());
                    if (structure.isNeedToShow()) {
                        // The dialog is stored through setPromoteNoticeDialog and read back with
                        // getPromoteNoticeDialog before every setter, so all these calls configure
                        // the same instance.
                        setPromoteNoticeDialog(EditViewActivity.this, new PromoteNoticeDialog(EditViewActivity.this));
                        getPromoteNoticeDialog(EditViewActivity.this).setTitle(structure.getTitle());
                        getPromoteNoticeDialog(EditViewActivity.this).setDescription(structure.getDescription());
                        getPromoteNoticeDialog(EditViewActivity.this).setImage(structure.getImageUrl(), structure.getImageType());
                        getPromoteNoticeDialog(EditViewActivity.this).setStyle(structure.getStyle());
                        // The link value is the same field either way; isExternalLink only decides
                        // whether it is treated as an external link or a deep link.
                        if (structure.isExternalLink()) {
                            getPromoteNoticeDialog(EditViewActivity.this).setExternalLink(structure.getLink());
                        } else {
                            getPromoteNoticeDialog(EditViewActivity.this).setDeepLink((structure.getLink()));
                        }
                        // Tapping the action sends a TRY_NOW event, typed UPGRADE when the app was
                        // upgraded and NEW otherwise. It then passes the action string to
                        // handlePromotionAction.
                        getPromoteNoticeDialog(EditViewActivity.this).setAction(structure.getActionText(), structure.getActionType(), new PromoteNoticeDialog.ActionListener() {
                            @Override
                            public void onAction(@NotNull String action) {
                                YMKPromotionNotice.Type type =
                                    AppVersionUtil.isUpgrade() ? YMKPromotionNotice.Type.UPGRADE : YMKPromotionNotice.Type.NEW;
                                new YMKPromotionNotice(YMKPromotionNotice.Operation.TRY_NOW, YMKPromotionNotice.Source.FEATURE_ROOM,
                                    type).send();
                                handlePromotionAction(EditViewActivity.this, action);
                            }
                        });
                        // The SHOW event is sent from the on-show listener, so it fires when the
                        // dialog actually appears rather than when show() is requested.
                        getPromoteNoticeDialog(EditViewActivity.this).setOnShowListener(dialog -> {
                            YMKPromotionNotice.Type type =
                                AppVersionUtil.isUpgrade() ? YMKPromotionNotice.Type.UPGRADE : YMKPromotionNotice.Type.NEW;
                            new YMKPromotionNotice(YMKPromotionNotice.Operation.SHOW, YMKPromotionNotice.Source.FEATURE_ROOM, type).send();
                        });
                        getPromoteNoticeDialog(EditViewActivity.this).show();
                        // Both persistence calls are started right after show(). Their results are
                        // only logged and never affect the dialog.
                        FeatureNoticeHelper.setLastShowTime(System.currentTimeMillis(), FeatureNoticeMode.PHOTO)
                            .P(new cu.a_2() {
                                @Override
                                public void run() throws Exception {
                                    Log.debug("EditViewActivity", "handlePopupPromoteNoticeDialog(): set last show time done.");
                                }
                            }, new cu.f_2<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.error("EditViewActivity", "handlePopupPromoteNoticeDialog(): set las show time error", throwable);
                                }
                            });
                        // Stores the notice index plus one; a notice fetched with index 2 stores
                        // 3.
                        FeatureNoticeHelper.setNextIndex(structure.getIndex() + 1, FeatureNoticeMode.PHOTO)
                            .P(new cu.a_2() {
                                @Override
                                public void run() throws Exception {
                                    Log.debug("EditViewActivity", "handlePopupPromoteNoticeDialog(): set Next Index done.");
                                }
                            }, new cu.f_2<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.error("EditViewActivity", "handlePopupPromoteNoticeDialog(): set Next Index error", throwable);
                                }
                            });
                    } else if (AppVersionUtil.isCrossPromotionEnabled() &&
                        !PackageUtils.isPackageInstalled(AppContextProvider.get(), "com.youcam.videoeditor.reface.makeup")) {
                        // init ycvb promotion banner
                        YCVBCrossPromotionBannerHelper.fetchBanner()
                            .g(YCVBCrossPromotionBannerHelper.bannerTransformer())
                            .B(fetchedBanner -> {
                                // no banner to show: pass the result on unchanged
                                if (fetchedBanner.getBanners().isEmpty()) {
                                    return xt.u_2.K(fetchedBanner);
                                }

                                // display banner
                                setContentView2(EditViewActivity.this, findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionBanner));
                                // getContentView reads back the banner view just stored by
                                // setContentView2, so binding targets the view found by the
                                // cross-promotion banner id.
                                return YCVBCrossPromotionBannerHelper.bindBanner(getContentView(EditViewActivity.this)).W(fetchedBanner);
                            })
                            .Q(zt.a_2.c())
                            .c0(banner -> {
                                // nothing was shown
                                if (banner.getBanners().isEmpty()) {
                                    return;
                                }
                                // Only banner results with at least one entry reach
                                // applyDataEditResult.
                                applyDataEditResult(EditViewActivity.this, banner);

                            }, error -> {
                                Log.error("EditViewActivity", "initYCVBCrossPromotionBanner error", error);
                            });
                    }
                }
            }, new cu.f_2<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed notice fetch shows nothing, neither the dialog nor the banner
                    // fallback.
                    Log.error("EditViewActivity", "handlePopupPromoteNoticeDialog(): error!", throwable);
                }
            }));
    }

    /**
     * Premium users get xt.a_2.k() without any work, and so do users without an initialized
     * session unless forceEnable is set. In the remaining case the free trial is applied to
     * makeupState for every selected mode right away, before the chain is even returned. The chain
     * then wires applyFreeTrialState on DatabaseAccess.queryScheduler, then queryPremiumState,
     * whose errors go to logPremiumResetError, and finally notifyPremiumReset.
     */
    public xt.a_2 prepareFreeTrial(@NotNull MakeupState makeupState, boolean forceEnable) {
        if (IAPInfo.getInstance().isPremium()) {
            // user has IAP
            return xt.a_2.k();
        } else {
            SessionManager sessionManager = StatusManager.getInstance().getSessionManager();
            // && binds tighter than ||, so this reads (session non-null and initialized) or
            // forceEnable. With forceEnable true the trial is applied even when
            // getSessionManager() returns null.
            if (sessionManager != null && sessionManager.isInitialized() || forceEnable) {
                for (BeautyMode mode : getSelectedModes()) {
                    // makeupState is modified here, at call time, whether or not the returned
                    // chain is ever run.
                    PremiumFeatureFreeTrialUtils.applyFreeTrial(makeupState, mode);
                }
                return xt.a_2
                    .z(() -> {
                        applyFreeTrialState(makeupState);
                    })
                    .R(DatabaseAccess.queryScheduler)
                    .J(zt.a_2.c())
                    .e(xt.u_2.n(() -> {
                        return queryPremiumState(makeupState);
                    })
                        .u(error -> {
                            logPremiumResetError(error);
                        }).J()
                        .e(xt.a_2.D(() -> {
                            notifyPremiumReset(makeupState);
                        }))
                        .J(zt.a_2.c()));
            } else {
                return xt.a_2.k();
            }
        }
    }

    @Override
    public void onMakeupModeChanged(MakeupMode previous) {
        if (destroyed) {
            return;
        }
        savedViewVisibility.clear();
    }

    /**
     * Looks up the template for sku through ensureTemplateExists. If that lookup fails, the error
     * is handed to buildDownloadTask together with defaultVal, creator and skipCheck, and this
     * method passes those values on unchanged.
     */
    public final xt.a_2 prepareTemplate(String sku, String defaultVal, String creator, boolean skipCheck) {

        return xt.u_2
            .G(() -> {
                return ensureTemplateExists(sku);
            })
            .R(error -> {
                return buildDownloadTask(defaultVal, sku, creator, skipCheck, error);
            }).J();

    }

    /**
     * Restores the toolbar state first, then applies a panel state. Top toolbar, bottom toolbar,
     * compare and menu become 0 (View.VISIBLE), while the feature room becomes 4 (View.INVISIBLE),
     * so the feature room is hidden but keeps its layout space.
     */
    public void resetToDefaultLook() {
        restoreToolbarState();
        final PanelState panelState = new PanelState.Builder()
            .setTopToolbarVisibility(0)
            .setBottomToolbarVisibility(0)
            .setCompareVisibility(0)
            .setFeatureRoomVisibility(4)
            .setMenuVisibility(0)
            .build();
        applyPanelState(panelState);
    }

    public void removeImageStateListener(ImageStateListener listener) {
        // Synchronizes on the activity itself. A listener that is absent is ignored, and because
        // ArrayList.remove drops only the first equal element, a listener added twice stays
        // registered once.
        synchronized (this) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    /**
     * Immutable pair of flags kept as a ModeState. prepareHairDyeFuture treats hair dye as
     * reactive when either flag is true; for example, (false, true) counts as reactive.
     */
    public static final class FlagPair implements ModeState {

        public final boolean active;

        public final boolean active2;

        public FlagPair(boolean active, boolean active2) {
            this.active = active;
            this.active2 = active2;
        }

        public static boolean getActive(FlagPair pair) {
            return pair.active;
        }

        public static boolean getActive2(FlagPair pair) {
            return pair.active2;
        }
    }

    /**
     * The flag only chooses which category refresh runs: the package-checking one or the plain
     * one.
     */
    public final xt.a_2 getLookCategoryCompletable(boolean isCheckLookPackage) {
        if (isCheckLookPackage) {
            return LookCategoryUnit.refreshCategoriesCheckingPackage().K();
        } else {
            return LookCategoryUnit.refreshCategories().K();
        }
    }

    /**
     * True only when the intent has extras holding a non-null value under the key read from the
     * BACK_TARGET_INTENT string resource, so the sender must use that same key.
     */
    public final boolean hasBackTarget() {
        Intent intent = getIntent();
        return intent.getExtras() != null &&
            intent.getExtras().get(getResources().getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.BACK_TARGET_INTENT)) != null;
    }

    /**
     * Bundle.getString with a default returns "" when the key is missing or maps to null, so only
     * a non-empty string counts as a try-makeup collection.
     */
    public final boolean hasTryMakeupCollection() {
        Intent intent = getIntent();

        if (intent != null && intent.getExtras() != null) {
            String TryMakeupCollection = intent.getExtras().getString("TRY_MAKEUP_COLLECTION", "");
            if (!TextUtils.isEmpty(TryMakeupCollection)) {
                return true;
            } else return false;
        }
        return false;
    }

    /**
     * Answers FALSE at once for premium users, the China store, builds without premium-trial
     * support, or a current makeup state that already has a premium feature. Otherwise it runs
     * prepareSwitchCheck and maps its result through onFreeTrialResult.
     */
    public xt.u_2<Boolean> checkPremiumTrial() {
        // check it's non-IAP user
        if (IAPInfo.getInstance().isPremium() || StoreProvider.CURRENT.isChina()
            || !PackageUtils.isPremiumTrialSupported()
            || hasPremiumFeature(MakeupStateManager.getCurrentState())) {
            // user has IAP premium feature or in google china
            return xt.u_2.K(Boolean.FALSE);
        }

        return prepareSwitchCheck()
            .Q(zt.a_2.c())
            .B(this::onFreeTrialResult);
    }

    /**
     * Only the first check uses previous; the paired-mode checks compare beautyMode with
     * StatusManager's current mode. For example, with the current mode LIP_STICK, asking for
     * LIP_ART returns true at the second branch even if previous differs. LIP_PLUMPER and
     * LIP_WRINKLE allow each other in both directions, and any other mode falls through to
     * WrinkleHelper.isWrinkleMode.
     */
    public boolean isBeautyModeAllowed(BeautyMode previous, @NotNull BeautyMode beautyMode) {
        if (previous == beautyMode) {
            return true;
        } else if (beautyMode == BeautyMode.LIP_ART && StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.LIP_STICK) {
            return true;
        } else if (beautyMode == BeautyMode.NOSE_SIZE && StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.CONTOUR_NOSE) {
            return true;
        } else if (beautyMode == BeautyMode.LIP_PLUMPER && StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.LIP_WRINKLE) {
            return true;
        } else if (beautyMode == BeautyMode.LIP_WRINKLE && StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.LIP_PLUMPER) {
            return true;
        } else {
            return WrinkleHelper.isWrinkleMode(beautyMode);
        }
    }

    /**
     * Returns an already-cancelled future when there is no pan-zoom viewer, so callers must handle
     * cancellation. Otherwise it builds load options with calcFinal and starts the load. The same
     * options object is then registered with the viewer under curView, after the load has started.
     */
    public ListenableFuture<ImageBufferWrapper> fetchCurrentBuffer(
        final DataEditItem data,
        final boolean calcFinal) {
        final GLImageView panZoomViewer = getPanZoomViewer();
        if (panZoomViewer == null) {
            return Futures.immediateCancelledFuture();
        }
        final ImageLoader.LoadOptions loadOptions = buildImageLoadOptions(data, calcFinal, false);
        final ListenableFuture<ImageBufferWrapper> future = loadImageBuffer(data, loadOptions, true);
        panZoomViewer.setBufferOptions(ImageLoader.BufferName.curView, loadOptions);
        return future;
    }

    /**
     * The button may show only in cam mode, with product-button support, with the after image not
     * visible, with the active controller ready, and when the looks toolbar holds the stored look
     * along with its product info. The null check on makeupLooksToolbar comes before the look
     * checks, so a missing toolbar gives false rather than an exception.
     */
    public final void updateProductButtonVisibility(boolean isCamMode, boolean needSendShowEvent) {
        String lookGuid_v2 = LookPrefs.getLookGuid();
        boolean afterImgShownVisibility = afterImageView.getVisibility() == View.VISIBLE;
        boolean shouldShowProductButton = isCamMode
            && PackageUtils.isProductButtonSupported() && !afterImgShownVisibility && isActiveControllerReady()
            && makeupLooksToolbar != null && makeupLooksToolbar.containsLook(lookGuid_v2)
            && makeupLooksToolbar.hasProductInfo(lookGuid_v2);

        // The show event depends on shouldShowProductButton alone; a visible toolbar can still
        // keep the button hidden after the event has been sent.
        if (shouldShowProductButton && needSendShowEvent) {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.PRODUCT_BUTTON_SHOW)
                .setButtonRoute(YMKLiveCamEvent.ButtonRoute.C)
                .setLookGuid(lookGuid_v2)
                .send();
        }

        boolean show = shouldShowProductButton && !isToolbarVisible();
        // Hidden means View.INVISIBLE rather than GONE, so the view keeps its layout space.
        closeImageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns a SettableFuture that the callbacks complete, and follows one of three paths. The
     * hair-cam path reads the HAIR_DYE FlagPair and resets it before the async work starts. The
     * applied-effects path reapplies the current makeup state. When neither applies, the future is
     * set to null at once.
     */
    @SuppressLint("CheckResult")
    public final ListenableFuture<Void> prepareHairDyeFuture() {
        SettableFuture<Void> result = SettableFuture.create();
        if (isHairCamMode() || isHairCamTab()) {
            // The cast assumes the HAIR_DYE entry is either a FlagPair or null; a null entry
            // counts as not reactive.
            final FlagPair hairCamState = (FlagPair) getModeState(BeautyMode.HAIR_DYE);
            final boolean reactive =
                hairCamState != null && (FlagPair.getActive(hairCamState) || FlagPair.getActive2(hairCamState));
            // Resetting the entry to (false, false) happens synchronously, so later calls read the
            // cleared flags even while this run is still in progress.
            putModeState(BeautyMode.HAIR_DYE, new FlagPair(false, false));
            final MakeupState makeupState = BeautyModeSkuManager.createState(isSwapSettingsOnMirrorDisabled());
            addDisposable(LookBindingUtils.applyState(makeupState, ActivityUtils.fromActivity(this), true)
                .Q(zt.a_2.c())
                .L(detectState -> {
                    // The reactive flag captured before the reset decides how runBeautifierTask is
                    // invoked for this run.
                    return runBeautifierTask(reactive, makeupState, detectState);
                })
                .c0(settableFuture -> {
                    bindCompletion(result, settableFuture);
                }, throwable -> {
                    onHairDyeDetectFailed(result, throwable);
                }));
        } else if (Stylist.getInstance().hasAppliedEffects()) {
            // hasImageSession() is passed where the hair-cam path passes true.
            addDisposable(LookBindingUtils.applyState(MakeupStateManager.getCurrentState(), ActivityUtils.fromActivity(this), hasImageSession())
                .Q(zt.a_2.c())
                .c0(detectState -> {
                    onHairDyeDetectSuccess(result, detectState);
                }, throwable -> {
                    onHairDyeNotFromCamFailed(result, throwable);
                }));
        } else {
            result.set(null);
        }
        return result;
    }

    /**
     * Takes the guid and LkGuid query parameters; a missing parameter yields null and is passed
     * along as is. Outside LOOKS mode, the product panel is shown from the callback that
     * switchToLooks receives, and when there is no menu toolbar nothing happens at all.
     */
    public final void handleDeepLink(final Uri deepLinkData) {
        final String collectionId = deepLinkData.getQueryParameter("guid");
        final String productId = deepLinkData.getQueryParameter("LkGuid");
        Log.debug("EditViewActivity", "collectionId: " + collectionId);
        Log.debug("EditViewActivity", "lookGuid: " + productId);
        if (StatusManager.getInstance().getCurrentMakeupMode() != MakeupMode.LOOKS) {
            if (makeupMenuToolbar != null) {
                // This static flag is shared across all instances and is set before switchToLooks
                // is called.
                MakeupLooksBottomToolbar.pendingCollectionOpen = true;
                makeupMenuToolbar.switchToLooks(new Runnable() {
                    @Override
                    public void run() {
                        callShowProductPanel(EditViewActivity.this, collectionId, productId);
                    }
                }, false);
            }
        } else {
            showProductPanel(collectionId, productId);
        }
    }


    /**
     * Saved visibilities are written back only while the beauty mode still equals the beautyMode
     * field, but the map is cleared either way, so stale entries are never applied later.
     * Afterwards the compare panel is always made visible, and the looks toolbar is shown when
     * shouldShowLooksToolbar allows it.
     */
    public final void restoreCompareViews() {
        if (savedViewVisibility != null && !savedViewVisibility.isEmpty()) {
            if (beautyMode == StatusManager.getInstance().getCurrentBeautyMode()) {
                for (Map.Entry<View, Integer> e : savedViewVisibility.entrySet()) {
                    e.getKey().setVisibility(e.getValue());
                }
            }
            savedViewVisibility.clear();
        }
        final View comparePanel = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.EditViewComparePanel);
        if (comparePanel != null) {
            comparePanel.setVisibility(View.VISIBLE);
        }
        if (shouldShowLooksToolbar()) {
            showLooksToolbar();
        }
    }
}
