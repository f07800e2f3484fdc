/*
 * Drives the live camera's category strip. It builds the ordered list of makeup categories off the
 * main thread, binds either a row of tabs or a flat category list to a RecyclerView, turns taps
 * into selections, and passes each selection to a CategorySelectionListener. The constructor
 * creates the load chain (buildCategoryList, then applyAiRecommend) and attaches initialize behind
 * it, so initialize always sees the finished downloadedCategories. Panels are chosen in two steps:
 * createPanelFlags queries SKU data where checkWorkerThread passes, then createPanel picks and
 * caches a fragment where checkMainThread passes. Nested types hold the bottom tab bar, the
 * adapters and view holders, and the LiveCategory and TabCategory enums that map beauty modes,
 * intents and deep-link names to categories.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.LiveDemoConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.QueuedDownloadHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkUtils;
import com.pf.common.utility.ViewAnimationUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;

import app.editing.BaseLiveAdapter;
import adapter.ListLiveAdapter;

import appcontext.AppContextProvider;

import consultpanel.ConsultationAllPanel;
import consultpanel.ConsultationBlushPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationEyeShadowPanel;
import consultpanel.ConsultationLipColorPanel;

import helpers.IntentExtras;

import app.ui.CameraHostActivity;
import app.ui.DisposableHost;

import app.live.LiveBaseFragment;
import livebase.LiveHighlightPanel;

import livepanel.AdvisorSkincarePanel;
import livepanel.AdvisorToolPanel;
import app.panel.LivePanel;
import app.norvitix.FavoriteLookEffectPanel;
import livepanel.SkincarePanel;
import livepanel.ToolPanel;

import norvitix.NewLooksPagingPanel;
import app.look.panel.NftNorviTix;

import panelstate.PanelSharedState;

import resource.ResourceReleaser;

import app.network.response.ProductCardInfo;

import rxutil.ErrorHandler;

import app.core.UiStateUtils;

import app.sku.SkuQuery;

import util.ActivityUtils;
import util.CollectionUtils;
import util.DimenUtils;
import util.RegionUtils;
import util.TextChecks;
import util.Timeouts;

import widget.TintableImageView;
import widget.dialogs.AlertDialog;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.BlushPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ContourPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeLinerPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.EyebrowPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.FoundationPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.HairColorPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.HighlightPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LiveRetouchPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LookEffectPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.QuickLaunchLooksPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.RetouchHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraEyeColorPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraFaceContourPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraHairCategoryPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraLipstickPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyeShadowCameraPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyebrowMakeupPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyelashPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationEyelashesPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationEyelinerPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeColorConsultationPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeShadowLivePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyelinerPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.FaceHighlightPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.HairDyeLivePanel2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.HairDyeLivePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.LipstickPanel2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.LipstickPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MascaraPanel2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MultiBrandEyebrowPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.ContourEffectPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.BlushConsultationPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ContourConsultationPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyeColorLivePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.EyelashesLivePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.MascaraPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.OneBrandEyebrowPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.OneBrandFoundationPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.OneBrandShadeFinderPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.EffectsPagingPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LooksPagingPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ShadeFinderUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.VideoConsultationHost;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveEyeContactPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveEyeLinerPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveEyeShadowPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveHairColorPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.LiveLipColorPanel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps per-screen state: adapters, cached panels, the selected position and the tab list. Three
 * static fields, isVideoMode, isVideoConsultation and isConsultationMode, are shared by every
 * instance and are read by the nested item and holder classes, so one screen's setting affects all
 * of them.
 */
public class LiveCategoryCtrl {
    /**
     * These are the tabs that initialize selects directly when they arrive in the "category"
     * intent extra. PREMIUM is not a tab in setupTabs and is turned into LOOKS when it is
     * selected.
     */
    @NonNull
    public static final List<TabCategory> tabCategoriesWithPremium =
            ImmutableList.of(
                    TabCategory.LOOKS,
                    TabCategory.MAKEUP,
                    TabCategory.PREMIUM);

    /**
     * A fixed, immutable category order. ImmutableList rejects any attempt to add or remove
     * entries at runtime, so callers that need to change the order must copy it first.
     */
    @NonNull
    public static final List<LiveCategory> defaultCategories = ImmutableList.of(
            LiveCategory.SKINCARE,
            LiveCategory.LOOKS,
            LiveCategory.LIP_COLOR,
            LiveCategory.BLUSH,
            LiveCategory.FOUNDATION,
            LiveCategory.EYE_LINER,
            LiveCategory.EYELASHES,
            LiveCategory.EYE_SHADOW,
            LiveCategory.EYE_BROW,
            LiveCategory.HAIR
    );

    /**
     * Retouch is offered only when quick launch is off and the build is not a lite build.
     * setupTabs uses this to decide whether RETOUCH is appended, and its presence switches every
     * tab item to the *_NEW layouts through DefaultCategoryItem.hasRetouch.
     */
    public static boolean shouldShowRetouchTab() {
        return !QuickLaunchPreferenceHelper.Settings.isEnabled() && !PackageUtils.isLiteBuild();
    }


    /**
     * Three switches that createPanelFlags computes and createPanel reads. For most categories
     * consultationEnabled wins over liveMakeup, and the plain panel is used when both are false.
     * EYE_BROW, HIGHLIGHT, CONTOUR and HAIR_COLOR use the reverse order and let liveMakeup win
     * when both flags are set.
     */
    public static final class PanelFlags {
        /**
         * True when quick launch is on and ready SKUs exist for the category's beauty mode.
         * MASCARA always gets false here.
         */
        public final boolean consultationEnabled;
        /**
         * True only when quick launch is on, the brand wall is not forced, and exactly one ready
         * vendor matches the query.
         */
        public final boolean oneBrand;
        /**
         * True under quick launch when no ready SKU, or for some categories no vendor at all,
         * exists. It selects the Live* panel variants.
         */
        public final boolean liveMakeup;

        public PanelFlags(final boolean consultationEnabled, final boolean oneBrand, final boolean liveMakeup) {
            this.consultationEnabled = consultationEnabled;
            this.oneBrand = oneBrand;
            this.liveMakeup = liveMakeup;
        }
    }

    /**
     * Builds a SKU query from the mode's feature type, the given item sub types, the supported
     * modes and the current SKU white list, and reports whether SkuManager finds no vendor for it.
     * When no itemSubTypes are passed, the query gets an empty sub type list. This must run where
     * ResourceReleaser.checkWorkerThread passes. The result is also written to the consultation
     * log.
     */
    @WorkerThread
    public static boolean hasNoSkuVendor(BeautyMode beautyMode, Set<SupportedMode> supportedModes, ItemSubType... itemSubTypes) {
        ResourceReleaser.checkWorkerThread();
        SkuQuery query = new SkuQuery.Builder()
                .featureType(beautyMode.getFeatureType().toString())
                .itemSubTypes(Arrays.asList(itemSubTypes))
                .supportedModes(supportedModes)
                .whiteList(SkuUnit.getSkuWhiteList())
                .useOnlyWhiteList(SkuUnit.useOnlyWhiteListSkus())
                .build();

        // This counts every matching vendor, not only the ready ones.
        boolean hasNoSkuVendor = SkuManager.getInstance().getSkuVendors(query).isEmpty();

        ConsultationModeUnit.log("LiveCategoryCtrl", "[isShowOldSchoolPanel] Consultation enabled and hasNoSkuVendor " + hasNoSkuVendor + " for BeautyMode " + beautyMode + " and for ItemSubType " + Lists.newArrayList(itemSubTypes) + " and for supportedModes " + supportedModes);
        return hasNoSkuVendor;
    }

    /**
     * Uses the same query as hasNoSkuVendor but counts ready vendors. It returns true only for
     * exactly one ready vendor, so zero vendors and two or more vendors both give false.
     * isOneBrandPanel relies on it to choose the one-brand panel variants.
     */
    @WorkerThread
    public static boolean hasOnlyOneSkuVendor(BeautyMode beautyMode, Set<SupportedMode> supportedModes, ItemSubType... itemSubTypes) {
        ResourceReleaser.checkWorkerThread();
        SkuQuery query = new SkuQuery.Builder()
                .featureType(beautyMode.getFeatureType().toString())
                .itemSubTypes(Arrays.asList(itemSubTypes))
                .supportedModes(supportedModes)
                .whiteList(SkuUnit.getSkuWhiteList())
                .useOnlyWhiteList(SkuUnit.useOnlyWhiteListSkus())
                .build();

        boolean hasOnlyOneVendor = false;
        if (SkuManager.getInstance().getReadySkuVendors(query).size() == 1) {
            hasOnlyOneVendor = true;
        }
        ConsultationModeUnit.log("LiveCategoryCtrl", "[isShowOneBrandConsultationUI] Consultation enabled and hasOnlyOneSkuVendor " + hasOnlyOneVendor + " for BeautyMode " + beautyMode + " and for ItemSubType " + Lists.newArrayList(itemSubTypes) + " and for supportedModes " + supportedModes);
        return hasOnlyOneVendor;
    }

    /**
     * True when SkuManager has at least one ready SKU for the mode's feature type and the given
     * sub types. isReadySkuQuickLaunch and isNoSkuQuickLaunch both wrap this check.
     */
    @WorkerThread
    public static boolean hasReadySku(BeautyMode beautyMode, ItemSubType... itemSubTypes) {
        ResourceReleaser.checkWorkerThread();
        boolean hasReadySku = !SkuManager.getInstance().getReadySkus(beautyMode.getFeatureType().toString(), itemSubTypes).isEmpty();
        ConsultationModeUnit.log("LiveCategoryCtrl", "Consultation enabled and hasReadySku " + hasReadySku + " for BeautyMode " + beautyMode + " and for ItemSubType " + Lists.newArrayList(itemSubTypes));
        return hasReadySku;
    }

    /**
     * The ordered categories shown in the list modes. buildCategoryList appends to it and
     * applyAiRecommend reorders it in place. setCategories replaces it with a new list object, so
     * a reference taken earlier from getDownloadedCategories keeps the old contents.
     */
    @NonNull
    public List<LiveCategory> downloadedCategories = new LinkedList<>();

    /**
     * Taken from the activity when it is a Timeouts.Provider, otherwise a fresh instance.
     * BottomTabs uses it to throttle its tab clicks.
     */
    public final Timeouts timeouts;
    public CategoryAdapter categoryAdapter;
    /**
     * Held weakly so this controller does not keep the camera alive, which means get() can return
     * null. Callers cast the result to CameraCtrl or VideoConsultationCameraCtrl depending on the
     * mode.
     */
    public final WeakReference<LiveCameraHost> cameraRef;

    /** The live panel that the camera shows now (the one in the panel container); null when none. */
    @Nullable
    public LiveBaseFragment getCurrentPanel() {
        if (categoryAdapter == null || panelContainer == null
                || !(categoryAdapter.getActivity() instanceof androidx.fragment.app.FragmentActivity)) {
            return null;
        }
        final androidx.fragment.app.Fragment panel = ((androidx.fragment.app.FragmentActivity) categoryAdapter.getActivity())
                .getSupportFragmentManager().findFragmentById(panelContainer.getId());
        return panel instanceof LiveBaseFragment ? (LiveBaseFragment) panel : null;
    }

    /** The panel of the makeup tab before one of its categories is picked: the camera settings panel (as for NONE). */
    public LiveBaseFragment getMakeupPanel() {
        return getCameraPanel();
    }

    /**
     * Turns the strip's items upright for the device's rotation (a Surface rotation): 90 and 270
     * degrees for the landscape ones, none otherwise.
     */
    public void setDeviceOrientation(int orientation) {
        final float degrees = orientation == android.view.Surface.ROTATION_90 ? 90.0f
                : orientation == android.view.Surface.ROTATION_270 ? 270.0f : 0.0f;
        if (categoryRecyclerView != null) {
            for (int i = 0; i < categoryRecyclerView.getChildCount(); i++) {
                categoryRecyclerView.getChildAt(i).setRotation(degrees);
            }
        }
    }

    /**
     * Returns the cached eye shadow panel. It stays null until createPanel has built it for
     * EYE_SHADOW.
     */
    @Nullable
    public LiveBaseFragment getEyeShadowPanel() {
        return eyeShadowPanel;
    }

    /**
     * These panels are created lazily by createPanel on first request and then returned for every
     * later request of the same category and mode.
     */
    public LookEffectPanel looksPanel;
    public LooksPagingPanel pagingPanel;
    public FavoriteLookEffectPanel favoriteLooksPanel;
    public EffectsPagingPanel effectsPanel;
    /**
     * Built once from the PanelFlags of its first request. Later EYE_SHADOW requests reuse it even
     * when the flags have changed since then.
     */
    public LiveBaseFragment eyeShadowPanel;
    /**
     * Created once in the constructor by createLoadChain. The constructor and runAfterLoad both
     * attach their work to this same chain.
     */
    public final xt.a_2 loadChain;
    public CameraSettingPanel cameraSettingsPanel;
    public CategorySelectionListener listener;
    /**
     * Every subscription made here, from the load chain and from the tab click callbacks, is
     * registered with this host through addDisposable, so its lifetime follows the host.
     */
    public final CameraHostActivity disposables;
    public RecyclerView categoryRecyclerView;
    /**
     * The separate bottom tab bar. Every layout path in initialize and setupTabs hides it, and
     * onPanelShown and onPanelHidden swap its label sets.
     */
    public final BottomTabs bottomTabs;
    /**
     * Assigned only by setupVideoMenu, so it stays null unless video consultation is enabled.
     */
    @Nullable public RecyclerView vendorRecyclerView;
    public View menuButton;
    public CategoryMenuAdapter menuAdapter;
    public View panelContainer;
    /**
     * The quick launch looks panel. getAllPanels collects it together with looksPanel and
     * effectsPanel.
     */
    @Nullable public QuickLaunchLooksPanel favoritesPanel;
    @Nullable public SkincarePanel skincarePanel;
    @Nullable public AdvisorSkincarePanel videoSkincarePanel;
    @Nullable public CameraHairCategoryPanel hairPanel;
    @Nullable public LooksPagingPanel nftPanel;
    /**
     * Static, so it is shared by every instance. onPanelShown sets it and onPanelHidden clears it.
     * DefaultCategoryItem.getViewType, getCameraPanel and the retouch panel all read it.
     */
    public static boolean isVideoMode = false;
    /**
     * Starts as VideoConsultationHost.NONE and is replaced in initialize when the camera
     * implements VideoConsultationHost. Its getUi() may return null, and every caller checks for
     * that before showing a message.
     */
    public VideoConsultationHost videoMessage = VideoConsultationHost.NONE;

    /**
     * First step of the load chain. It runs where checkWorkerThread passes, because
     * buildCategoryList makes SKU queries.
     */
    private void buildCategoriesAsync(final Activity context) {
        buildCategoryList(context);
    }

    /**
     * Second step of the load chain. It reorders downloadedCategories in place, after
     * buildCategoryList has filled it.
     */
    private void applyCategories() {
        applyAiRecommend(downloadedCategories);
    }

    /**
     * Appends categories to downloadedCategories in display order, before applyAiRecommend can
     * reorder them. It only appends and never clears, so it expects to start from an empty list.
     * EYELASHES, MASCARA, SKINCARE, HAIR and HAIR_COLOR depend on quick launch, ready SKUs and
     * video consultation; the remaining categories are always added. The consultation exclusions
     * are removed at the end.
     */
    @WorkerThread
    public final void buildCategoryList(@NonNull final Activity context) {
        ResourceReleaser.checkWorkerThread();
        // A hair-color-only launch gets HAIR_COLOR alone. The exclusion step at the end still
        // runs, so an excluded HAIR_COLOR leaves the list empty, and initialize then keeps the
        // strip invisible.
        if (CameraCtrl.isHairColorOnly(context.getIntent())) {
            downloadedCategories.add(LiveCategory.HAIR_COLOR);
        } else {
            // shouldShowEyelashes is false only when mascara SKUs are ready but eyelash SKUs are
            // not. In that case EYELASHES is left out and the MASCARA entry below is used instead.
            if (LiveCategoryCtrl.shouldShowEyelashes()) {
                // Under quick launch, EYELASHES stays when eyelash SKUs are ready or when the
                // consultation unit does not hide it. Without quick launch it is always added at
                // this point.
                if (QuickLaunchPreferenceHelper.Settings.isEnabled()) {
                    if (LiveCategoryCtrl.isReadySkuQuickLaunch(BeautyMode.EYE_LASHES, ItemSubType.EYELASHES)
                            || !ConsultationModeUnit.getInstance().getHiddenCategories().contains(LiveCategory.EYELASHES)) {
                        downloadedCategories.add(LiveCategory.EYELASHES);
                    }
                } else {
                    downloadedCategories.add(LiveCategory.EYELASHES);
                }
            }

            // MASCARA needs quick launch and ready mascara SKUs, so it never appears outside quick
            // launch.
            if (LiveCategoryCtrl.isReadySkuQuickLaunch(BeautyMode.EYE_LASHES, ItemSubType.MASCARA)) {
                downloadedCategories.add(LiveCategory.MASCARA);
            }
            downloadedCategories.add(LiveCategory.EYE_SHADOW);
            downloadedCategories.add(LiveCategory.EYE_BROW);
            // SKINCARE and HAIR are listed only for video consultation.
            if (VideoConsultationUtility.isEnabled()) {
                downloadedCategories.add(LiveCategory.SKINCARE);
                downloadedCategories.add(LiveCategory.HAIR);
            }
            downloadedCategories.add(LiveCategory.EYE_LINER);
            downloadedCategories.add(LiveCategory.LOOKS);
            downloadedCategories.add(LiveCategory.LIP_COLOR);
            downloadedCategories.add(LiveCategory.FOUNDATION);
            downloadedCategories.add(LiveCategory.BLUSH);
            downloadedCategories.add(LiveCategory.EYE_CONTACT);
            downloadedCategories.add(LiveCategory.CONTOUR);
            downloadedCategories.add(LiveCategory.HIGHLIGHT);
            // HAIR_COLOR joins the full list only under quick launch. Outside it, hair is reached
            // through the HAIR entry or tab.
            if (QuickLaunchPreferenceHelper.Settings.isEnabled()) {
                downloadedCategories.add(LiveCategory.HAIR_COLOR);
            }
        }

        // removeAll drops every occurrence of each excluded category. It runs only when
        // shouldRemoveConsultationCategories holds.
        if (shouldRemoveConsultationCategories()) {
            downloadedCategories.removeAll(ConsultationModeUnit.getInstance().getExcludedCategories());
        }
    }

    /**
     * Quick launch must be on. Then either the category filter flag or a non-empty exclusion
     * collection is enough to trigger removal.
     */
    public final boolean shouldRemoveConsultationCategories() {
        return QuickLaunchPreferenceHelper.Settings.isEnabled() && (ConsultationModeUnit.getInstance().isCategoryFilterEnabled() || !CollectionUtils.isEmpty(ConsultationModeUnit.getInstance().getExcludedCategories()));
    }

    /**
     * Chains buildCategoriesAsync and applyCategories in that order and attaches the thread
     * choices noted below. It is called once, from the constructor, and the result is kept in
     * loadChain.
     */
    public final xt.a_2 createLoadChain(@NonNull final Activity context) {
        return xt.a_2.D(() -> buildCategoriesAsync(context))
                .e(xt.a_2.D(this::applyCategories))
                .R(io.reactivex.schedulers.Schedulers.io()) // build on io thread
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // notify on main thread
                .j();
    }

    /**
     * Adapter for tab mode, where each item is a TabCategory. A click first passes through the
     * camera's license gate and then its download gate, and only then reaches dispatchTabClick.
     */
    public final void setupTabAdapter(@NonNull final Activity context, List<TabCategory> tabCategories) {
        categoryAdapter = CategoryAdapterFactory.createForTabs(context, tabCategories);
        categoryAdapter.setOnItemClickListener(new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                // The tab click path casts the camera to CameraCtrl, so tab mode expects that host
                // type.
                final CameraCtrl camera = (CameraCtrl) cameraRef.get();

                YMKLiveCamEvent.setTabClicked(true);
                // The item is read once, by the current adapter position, before the gates run.
                // The deferred lambdas reuse this item, but dispatchTabClick still reads the
                // holder's position again when it selects.
                BaseCategoryViewHolder.CategoryItem tabItem = categoryAdapter.getItem(holder.getAdapterPosition());

                // When runAfterLicenseCheck returns true, this handler stops and the lambda is
                // left to that call. This is the only path that also sets the camera's current tab
                // before dispatching.
                if (camera.runAfterLicenseCheck(false, () ->
                        onLiveCategoryItem(camera, tabItem, holder))) {
                    return true;
                }

                // The event texts come from the tab of the camera's current category, not from the
                // clicked tab. They are passed to runAfterDownload for its cancel and purchase
                // events.
                TabCategory tabCategory = LiveCategory.tabCategoryOf(camera.getCurrentCategory());
                String onCancelTabEventText = CameraCtrl.cancelEventText(tabCategory);
                String onPurchaseTabEventText = CameraCtrl.purchaseEventText(tabCategory);
                if (camera.runAfterDownload(() -> onLiveCategoryItemSecondary(holder, tabItem), onCancelTabEventText, onPurchaseTabEventText)) {
                    return true;
                }

                // Reached only when neither gate took over. The queue source category is cleared
                // first, and most tab cases in dispatchTabClick then set a new one.
                QueuedDownloadHelper.clearSourceCategory();
                dispatchTabClick(holder, tabItem);
                return true;
            }

            private void onLiveCategoryItem(CameraCtrl camera, BaseCategoryViewHolder.CategoryItem tabItem, BaseLiveAdapter.ItemViewHolder holder) {
                camera.setCurrentTab(BaseCategoryViewHolder.CategoryItem.tabCategoryOf(tabItem));
                dispatchTabClick(holder, tabItem);
            }

            private void onLiveCategoryItemSecondary(BaseLiveAdapter.ItemViewHolder holder, BaseCategoryViewHolder.CategoryItem tabItem) {
                dispatchTabClick(holder, tabItem);
            }

            // Performs each tab's side effects and then selects its position with click=true.
            // FAVORITE_LOOKS and NFT wait on an asynchronous check before selecting, and their
            // subscriptions are added to the activity so they end with it. The context must be a
            // BaseFragmentActivity for the cast to succeed.
            public final void dispatchTabClick(@NonNull final BaseLiveAdapter.ItemViewHolder holder, BaseCategoryViewHolder.CategoryItem tabItem) {
                final DisposableHost baseFragmentActivity = (BaseFragmentActivity) context;
                switch (BaseCategoryViewHolder.CategoryItem.tabCategoryOf(tabItem)) {
                    // When user clicks the favorite tab, if they have never favorited any look,
                    // a message shall be shown.
                    case FAVORITE_LOOKS:
                        // No favorites, or an error while checking, both show the same dialog
                        // instead of selecting the tab.
                        baseFragmentActivity.addDisposable(
                        PanelDataCenter.hasFavoriteLooks()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(hasFavorite -> {
                                if (hasFavorite) {
                                    selectItem(holder.getAdapterPosition(), true);
                                } else {
                                    showNoFavoritesDialog();
                                }
                        }, error -> {
                                Log.e("LiveCategoryCtrl", "mTabFavoriteLooks onClick error: ", error);
                                showNoFavoritesDialog();
                        })
                        );
                        break;
                    case EFFECTS:
                        QueuedDownloadHelper.setSourceCategory(QueuedDownloadHelper.QueueSourceCategory.LIVE_EFFECTS);
                        selectItem(holder.getAdapterPosition(), true);
                        break;
                    // Retouch records that its tab was clicked, and CategoryViewHolder.bind uses
                    // that flag to stop showing the retouch text red dot.
                    case RETOUCH:
                        QueuedDownloadHelper.setSourceCategory(QueuedDownloadHelper.QueueSourceCategory.LIVE_RETOUCH);
                        PreferenceHelper.setRetouchTabClicked(true);
                        selectItem(holder.getAdapterPosition(), true);
                        break;
                    case HAIR:
                        QueuedDownloadHelper.setSourceCategory(QueuedDownloadHelper.QueueSourceCategory.LIVE_HAIR);
                        PreferenceHelper.setHairTabClicked(true);
                        selectItem(holder.getAdapterPosition(), true);
                        break;
                    case LOOKS:
                        QueuedDownloadHelper.setSourceCategory(QueuedDownloadHelper.QueueSourceCategory.LIVE_LOOKS);
                        selectItem(holder.getAdapterPosition(), true);
                        break;
                    // Loads looks for the ALL and LIVE support modes. If none are stored and the
                    // device is offline, a network dialog is shown and the tab is not selected. If
                    // none are stored and it is online, downloadLooks starts and the tab is
                    // selected without waiting for the download to finish.
                    case NFT:
                        baseFragmentActivity.addDisposable(
                        LookCategoryUnit.getLooks(
                                ImmutableList.of(PanelDataCenter.SupportMode.ALL, PanelDataCenter.SupportMode.LIVE))
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(looks -> {
                                    if (CollectionUtils.isEmpty(looks)) {
                                        if (!NetworkUtils.isConnected()) {
                                            showNetworkUnavailableDialog();
                                            return;
                                        }
                                        baseFragmentActivity.addDisposable(LookCategoryUnit.downloadLooks().P(eu.RxHandlers.NO_ACTION, ErrorHandler.LOG));
                                    }
                                    QueuedDownloadHelper.setSourceCategory(QueuedDownloadHelper.QueueSourceCategory.LIVE_NFT);
                                    // The NFT clicked flag hides that tab's text red dot on later
                                    // binds.
                                    PreferenceHelper.setNftTabClicked(true);
                                    selectItem(holder.getAdapterPosition(), true);
                                }, ErrorHandler.LOG));
                        break;
                    // MAKEUP sets its queue source and then falls through to the plain selection.
                    case MAKEUP:
                        QueuedDownloadHelper.setSourceCategory(QueuedDownloadHelper.QueueSourceCategory.LIVE_MAKEUP);
                        // Fall through
                    default:
                        selectItem(holder.getAdapterPosition(), true);
                        break;
                }
            }

            // Both dialogs first check that the activity is still alive, because they are shown
            // from asynchronous callbacks.
            public final void showNoFavoritesDialog() {
                if (ActivityUtils.from(context).isAlive()) {
                    new AlertDialog.Builder(context)
                            .noTitle()
                            .setPositiveButton(R.string.dialog_Ok, null)
                            .setMessage(R.string.preset_no_favorite_looks_message)
                            .show();
                }
            }

            public final void showNetworkUnavailableDialog() {
                if (ActivityUtils.from(context).isAlive()) {
                    new AlertDialog.Builder(context)
                            .noTitle()
                            .setPositiveButton(R.string.dialog_Ok, null)
                            .setMessage(R.string.network_not_available)
                            .show();
                }
            }
        });
    }

    /**
     * Binds whatever categoryAdapter holds at that moment to the layout's categoryRecyclerView, so
     * call it after one of the adapter setup methods. Item animations are turned off. A layout
     * without the view leaves categoryRecyclerView null, and selectPosition and
     * setCategoryVisibility then do nothing.
     */
    public final void setupRecyclerView(@NonNull final View view) {
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.categoryRecyclerView);
        if (null != categoryRecyclerView) {
            categoryRecyclerView.setItemAnimator(null);
            categoryRecyclerView.setAdapter(categoryAdapter);

        }
    }

    /**
     * Adapter for list mode, where each item is a LiveCategory. Accessibility mode gets the
     * accessibility adapter and holders instead. On the user side of a video consultation, taps
     * only show a hint to ask the advisor; in every other setup they select the item with
     * click=true.
     */
    public final void setupCategoryAdapter(@NonNull final Activity context, List<LiveCategory> categories) {
        categoryAdapter = CategoryAdapterFactory.create(context, categories, ConsultationModeUnit.isAccessibilityMode());
        categoryAdapter.setOnItemClickListener(new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                if (VideoConsultationUtility.isEnabled() && !isVideoConsultation()) {
                    if (videoMessage.getUi() != null) {
                        videoMessage.getUi().showMessage(R.string.ask_your_beauty_advisor_for_help);
                    }
                } else {
                    selectItem(holder.getAdapterPosition(), true);
                }
                return true;
            }
        });
    }

    /**
     * Acts only when video consultation is enabled. It wires the menu button to toggle the vendor
     * list and fills a CategoryMenuAdapter from the same categories as the strip, so both adapters
     * share positions.
     */
    public final void setupVideoMenu(@NonNull Activity context, List<LiveCategory> categories) {
        if (VideoConsultationUtility.isEnabled()) {
            // setup menu
            menuButton = context.findViewById(R.id.categoryMenuButton);
            menuButton.setOnClickListener(this::onMenuButtonClick);

            menuAdapter = new CategoryMenuAdapter(context, CategoryMenuAdapter.toItems(categories));
            menuAdapter.setOnItemClickListener(new BaseLiveAdapter.ItemClickListener() {
                @Override
                public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                    // The menu position is used directly as a strip position. This relies on both
                    // adapters being built from the same list in the same order, which
                    // setCategories also keeps.
                    final int position = holder.getAdapterPosition();
                    menuAdapter.setSelectedPosition(position);
                    UiStateUtils.scrollToPosition(categoryRecyclerView, position);

                    BaseCategoryViewHolder.CategoryItem abst = categoryAdapter.getItem(position);
                    // This path sets the selection and calls the listener itself, with a null
                    // bundle, instead of going through selectPosition. The download check, the
                    // feature check and the panel fade in selectPosition are therefore not part of
                    // it.
                    if (listener != null && abst != null && BaseCategoryViewHolder.CategoryItem.categoryOf(abst) != LiveCategory.NONE) {
                        selectedPosition = position;
                        categoryAdapter.setSelectedPosition(position);

                        // select category
                        listener.onLiveCategorySelected(BaseCategoryViewHolder.CategoryItem.categoryOf(abst), BaseCategoryViewHolder.CategoryItem.textOf(abst), null);

                        // Closes the vendor list after a choice. vendorRecyclerView is assigned
                        // further down in this method, but before any row can be tapped.
                        vendorRecyclerView.setVisibility(View.GONE);
                        menuButton.setActivated(false);
                    }
                    return true;
                }
            });

            // Assigned after the click listener above, which reads it only when a menu row is
            // tapped.
            vendorRecyclerView = (RecyclerView) context.findViewById(R.id.categoryVendor);
            vendorRecyclerView.setAdapter(menuAdapter);
            vendorRecyclerView.setItemAnimator(null);
        }
    }

    /**
     * Chooses the layout for the current mode and makes the first selection. It runs behind the
     * load chain, so downloadedCategories is already final. The starting beauty mode comes from,
     * in order of priority: a web-store template with a defined mode, then a non-empty
     * TRY_EFFECT_PACK extra (which gives COLOR_EFFECT), then the SkuType extra read as a deep-link
     * type.
     */
    @UiThread
    public final void initialize(@NonNull final Activity context,
                            @NonNull final View view,
                            final LiveCameraHost camera) {

        ResourceReleaser.checkMainThread();
        BeautyMode initBeautyMode = BeautyMode.UNDEFINED;

        // An intent without extras gives null here, which leaves initBeautyMode at UNDEFINED.
        final BaseBundle bundle = context.getIntent().getExtras();
        if (null != bundle) {
            final DownloadUseUtils.UseTemplate tryTemplate = DownloadUseUtils.getUseTemplate(context);
            final String tryEffectPack = context.getIntent().getStringExtra("TRY_EFFECT_PACK");
            final boolean fromWebStore = bundle.getBoolean("is_from_web_store", false);

            if (fromWebStore && null != tryTemplate && tryTemplate.beautyMode != BeautyMode.UNDEFINED) {
                initBeautyMode = tryTemplate.beautyMode;
            } else if (!TextUtils.isEmpty(tryEffectPack)) {
                initBeautyMode = BeautyMode.COLOR_EFFECT;
            } else {
                final String skuType = bundle.getString("SkuType", "");
                initBeautyMode = BeautyMode.valueOfDeepLinkType(skuType);
            }
        }

        // Quick launch uses the flat category list and hides the bottom tabs. For a
        // hair-color-only launch, the list is shown only if it holds exactly one category, and
        // that category is then preselected. An empty list stays invisible.
        if (QuickLaunchPreferenceHelper.Settings.isEnabled()) {
            setupCategoryAdapter(context, downloadedCategories);
            setupRecyclerView(view);
            if (CameraCtrl.isHairColorOnly(context.getIntent())) {
                setCategoryVisibility(downloadedCategories.size() == 1 ? View.VISIBLE : View.INVISIBLE);
                bottomTabs.setVisibility(View.GONE);
                if (downloadedCategories.size() == 1) {
                    categoryAdapter.setSelectedPosition(0);
                }
            } else {
                setCategoryVisibility(View.VISIBLE);
                bottomTabs.setVisibility(View.GONE);
            }
        } else if (VideoConsultationUtility.isEnabled()) {
            // The advisor flag is taken from the host here and stored in the static
            // isVideoConsultation. Item view types and the checks in selectPosition and
            // createPanel read it later.
            videoMessage = camera instanceof VideoConsultationHost ? (VideoConsultationHost) camera : VideoConsultationHost.NONE;
            isVideoConsultation = videoMessage.isAdvisor();
            setupCategoryAdapter(context, downloadedCategories);
            setupRecyclerView(view);
            setupVideoMenu(context, downloadedCategories);
            setCategoryVisibility(View.VISIBLE);
            bottomTabs.setVisibility(View.GONE);
            // Only the advisor side actually subscribes; observeDownloadedCategories does nothing
            // otherwise.
            observeDownloadedCategories();
        } else {
            // The default mode uses a row of tabs built by setupTabs.
            setupTabs(context, view);
        }

        // A missing "category" extra yields null, and fromEventName then returns NONE because
        // String.equals(null) is always false.
        TabCategory tabCategory = TabCategory.fromEventName(context.getIntent().getStringExtra("category"));
        LiveCategory liveCategoryTarget = LiveCategory.fromIntent(initBeautyMode, context.getIntent(), IntentExtras.getString(context, "subType", ""));
        if (categoryAdapter != null) {
            // LOOKS, MAKEUP and PREMIUM are selected directly as tabs. PREMIUM selects LOOKS and
            // keeps its extra in the intent; the other two have the extra removed, so later reads
            // of the intent no longer see it.
            if (tabCategoriesWithPremium.contains(tabCategory)) {
                final TabCategory realTab = tabCategory == TabCategory.PREMIUM ? TabCategory.LOOKS : tabCategory;
                if (tabCategory != TabCategory.PREMIUM) {
                    context.getIntent().removeExtra("category");
                }
                selectItem(categoryAdapter.indexOf(realTab), false);
            } else {
                // Otherwise an explicit tab from the intent wins, and failing that the tab of the
                // category derived from the intent is used. In the list modes the items carry
                // TabCategory.NONE, so looking up any other tab returns -1 and selectPosition
                // ignores it.
                final TabCategory categoryToSelect = tabCategory != TabCategory.NONE ? tabCategory : liveCategoryTarget.getTabCategory();
                selectItem(categoryAdapter.indexOf(categoryToSelect), false);
            }
        }
    }

    /**
     * Attaches r to the load chain the same way the constructor attaches initialize, with
     * ErrorHandler.LOG for errors. The result is registered with disposables.
     */
    public void runAfterLoad(@NonNull final Runnable r) {
        disposables.addDisposable(loadChain.P(() -> {
            r.run();
        }, ErrorHandler.LOG));
    }

    /**
     * Selects a tab without counting it as a click and passes bundle on to the listener. A tab
     * missing from the adapter gives -1, and nothing happens.
     */
    public void selectTabWithBundle(@NonNull final TabCategory tabCategory, @Nullable final Bundle bundle) {
        if (categoryAdapter != null) {
            final int tabPosition = categoryAdapter.indexOf(tabCategory);
            selectPosition(tabPosition, false, bundle);
        }
    }

    /**
     * toggle vendor list
     *
     * @param show pass true to show vendor list, otherwise hide.
     */
    public void setVendorVisible(boolean show) {
        // Hiding the list also deactivates the menu button. Showing it copies the strip's selected
        // position to the menu highlight, scrolls the list to that position, and notifies a
        // VideoConsultationCameraCtrl host. Both branches need setupVideoMenu to have run, since
        // vendorRecyclerView and menuButton are assigned only there.
        if (!show) {
            vendorRecyclerView.setVisibility(View.GONE);
            menuButton.setActivated(false);
        } else {
            final int position = categoryAdapter.getSelectedPosition();
            menuAdapter.setSelectedPosition(position);
            UiStateUtils.scrollToPosition(vendorRecyclerView, position);
            vendorRecyclerView.setVisibility(View.VISIBLE);
            menuButton.setActivated(true);

            VideoConsultationCameraCtrl camera = (VideoConsultationCameraCtrl) cameraRef.get();
            if (camera != null) {
                camera.onVendorListShown();
            }
        }
    }

    /**
     * The button's activated state mirrors whether the vendor list is open, so each click toggles
     * it.
     */
    private void onMenuButtonClick(View v) {
        setVendorVisible(!menuButton.isActivated());
    }

    /**
     * Selects a category and stores it as the last live category. In quick launch or video
     * consultation, the exact category-and-text pair is looked up. In tab mode it only switches to
     * the category's tab, and only when that tab differs from the tab at the current selection.
     * Example: with MAKEUP selected at position 3, selecting LIP_COLOR leaves the tabs unchanged.
     */
    public void selectCategoryByText(@NonNull LiveCategory category, @NonNull String text) {
        if (QuickLaunchPreferenceHelper.Settings.isEnabled() || VideoConsultationUtility.isEnabled()) {
            final int position = categoryAdapter.indexOf(category, text);
            selectItem(position, false);
        } else {
            final int position = categoryAdapter.getSelectedPosition();
            TabCategory tabCategory = TabCategory.NONE;

            // A selection at position 0, or no selection, is treated as TabCategory.NONE.
            if (position > 0) {
                BaseCategoryViewHolder.CategoryItem item = categoryAdapter.getItem(position);
                tabCategory = BaseCategoryViewHolder.CategoryItem.tabCategoryOf(item);
            }

            if (category.getTabCategory() != tabCategory) {
                final int targetPosition = categoryAdapter.indexOf(category.getTabCategory());
                selectItem(targetPosition, false);
            }
        }

        // Saved in every mode, even when the selection did not change.
        PreferenceHelper.setLastLiveCategory(category);
    }

    // Replaces the category list, with optional vendor names per category.
    public void setCategories(final List<LiveCategory> categories, final List<String> vendorName) {
        // An empty list changes nothing. Otherwise both adapters get fresh items. With vendor
        // names, the two lists are paired by index, so vendorName must be at least as long as
        // categories or get(i) throws. The selected position is left as it was.
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        downloadedCategories = new LinkedList<>();
        downloadedCategories.addAll(categories);
        if (categoryAdapter != null) {
            List<BaseCategoryViewHolder.CategoryItem> cateItems = CollectionUtils.isEmpty(vendorName) ?
                    CategoryAdapter.toItems(categories) :
                    CategoryAdapter.toItems(categories, vendorName);
            categoryAdapter.setItems(cateItems);
            categoryAdapter.notifyDataSetChanged();
        }
        if (menuAdapter != null && VideoConsultationUtility.isEnabled()) {
            List<BaseCategoryViewHolder.CategoryItem> cateItems = CollectionUtils.isEmpty(vendorName) ?
                    CategoryMenuAdapter.toItems(categories) :
                    CategoryMenuAdapter.toItems(categories, vendorName);
            menuAdapter.setItems(cateItems);
            menuAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Does nothing until both the RecyclerView and the adapter exist, so calls made before
     * initialize has run have no effect.
     */
    public void setCategoryVisibility(final int visibility) {
        if (categoryRecyclerView != null && categoryAdapter != null) {
            categoryRecyclerView.setVisibility(visibility);
        }
    }

    /**
     * Static, and set in initialize from the host; true on the advisor side. selectPosition,
     * createPanel, the item view types and the holders all read it.
     */
    public static boolean isVideoConsultation = false;

    /**
     * Evaluated once, when the class is initialised. Later changes to the consultation setting are
     * not seen by createPanel, createEyeShadowPanel or applyAiRecommend.
     */
    public static final boolean isConsultationMode = ConsultationModeUnit.getInstance().isConsultationModeEnabled();

    /**
     * Rebuilds tabCategories from scratch, so repeated calls do not duplicate tabs. The order is
     * EFFECTS, HAIR, LOOKS, MAKEUP, then RETOUCH and NFT when their conditions hold. NFT needs NFT
     * support, a build that is not the China build, and NftUtils to be enabled.
     */
    public void setupTabs(@NonNull Activity context, @NonNull final View view) {
        tabCategories.clear();
        tabCategories.add(TabCategory.EFFECTS);
        tabCategories.add(TabCategory.HAIR);
        tabCategories.add(TabCategory.LOOKS);
        tabCategories.add(TabCategory.MAKEUP);


        if (shouldShowRetouchTab()) {
            tabCategories.add(TabCategory.RETOUCH);
        }

        if (PackageUtils.isNftSupported() && !PackageUtils.isChinaBuild()) {
            if (NftUtils.isNftEnabled()) {
                tabCategories.add(TabCategory.NFT);
            }
        }

        setupTabAdapter(context, tabCategories);
        setupRecyclerView(view);
        setCategoryVisibility(View.VISIBLE);
        bottomTabs.setVisibility(View.GONE);
    }

    /**
     * Returns the live list itself, not a copy, so a caller's changes affect this controller.
     */
    public List<LiveCategory> getDownloadedCategories() {
        return downloadedCategories;
    }

    /**
     * Centres the selected item and, when a holder for that position can be found, sends a focus
     * accessibility event from its view. If the holder lookup returns null, only the scroll
     * happens.
     */
    @MainThread
    public void scrollToSelectedItem() {
        if (categoryRecyclerView != null && categoryAdapter != null) {
            final int position = categoryAdapter.getSelectedPosition();
            RecyclerView.ViewHolder holder = categoryRecyclerView.findViewHolderForAdapterPosition(position);
            UiStateUtils.scrollToCenter(categoryRecyclerView, position);
            if (holder != null) {
                holder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }
    }

    /**
     * The tab order built by setupTabs. updateNftTab copies it and never changes it.
     */
    @NonNull public final List<TabCategory> tabCategories = new LinkedList<>();
    /**
     * Handed to every ConsultationPanel that createPanel returns, so all consultation panels share
     * one state. clearPanelState empties it.
     */
    public final PanelSharedState panelCache = new PanelSharedState();

    public void selectTab(@NonNull final TabCategory category){
        selectTabWithBundle(category,null);
    }

    /**
     * Panel states 1 and 3 hide the category strip; every other value shows it.
     */
    public void setTabVisibility(final int panelState) {
        final boolean fragmentVisible = (panelState == 1 || panelState == 3);
        setCategoryVisibility(fragmentVisible ? View.GONE : View.VISIBLE);
    }

    public void selectCategory(@NonNull final LiveCategory category) {
        selectCategoryByText(category, "");
    }

    public void setListener(final CategorySelectionListener listener) {
        this.listener = listener;
    }

    public final void selectItem(final int position, final boolean click) {
        selectPosition(position, click, null);
    }

    /**
     * Adapter index of the last selection made through selectPosition, setSelectedTab or the video
     * menu, and -1 before any selection. selectPosition compares against it to detect a repeated
     * selection.
     */
    public int selectedPosition = -1;

    /**
     * Tries the category's tab first, then the category itself. An adapter holds either tab items
     * or category items, so one of the two lookups returns -1 and is ignored. Example: in tab
     * mode, LIP_COLOR selects MAKEUP and the second lookup finds nothing.
     */
    public void onCategoryChanged(@NonNull final LiveCategory liveCategory) {
        if (categoryAdapter != null) {
            selectItem(categoryAdapter.indexOf(liveCategory.getTabCategory()), false);
            selectItem(categoryAdapter.indexOf(liveCategory), false);
        }
        PreferenceHelper.setLastLiveCategory(liveCategory);
    }

    /**
     * Marks a tab as selected without notifying the listener or scrolling. A tab that is not in
     * the adapter stores -1 in both the adapter and selectedPosition.
     */
    public void setSelectedTab(@NonNull final TabCategory tabCategory) {
        if (categoryAdapter != null) {
            final int position = categoryAdapter.indexOf(tabCategory);
            categoryAdapter.setSelectedPosition(position);
            selectedPosition = position;
        }
    }

    /**
     * Rebinds the tabs with or without NFT and reports whether the item count changed. When
     * useAllTabs is true, removeNft is ignored and the full tabCategories list is restored.
     * Example: six tabs ending in NFT, with removeNft=true and useAllTabs=false, leave five items,
     * so the result is true while tabCategories itself still contains NFT.
     */
    public boolean updateNftTab(final boolean removeNft, final boolean useAllTabs) {
        boolean changed = false;
        if (categoryAdapter != null) {
            final int itemCount = categoryAdapter.getItemCount();
            final List<TabCategory> tabs = new ArrayList<>(tabCategories);
            if (removeNft) {
                tabs.remove(TabCategory.NFT);
            }
            categoryAdapter.setItems(CategoryAdapter.toTabItems(useAllTabs ? tabCategories : tabs));
            categoryAdapter.notifyDataSetChanged();
            if (itemCount != categoryAdapter.getItemCount()) {
                changed = true;
            }
        }
        return changed;
    }

    // Marks a category as downloaded once the advisor side has it.
    public final void observeDownloadedCategories() {
        // A fresh set for each call records which categories have already been refreshed, so each
        // category is redrawn at most once per subscription. Only the advisor side subscribes to
        // categoryDownloads.
        final Collection<LiveCategory> downloaded = EnumSet.noneOf(LiveCategory.class);
        if (isVideoConsultation) {
            disposables.addDisposable(VideoConsultationUtility.getInstance().categoryDownloads
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(category -> addDownloadedCategory(downloaded, category), ErrorHandler.LOG));
        }
    }

    /**
     * Redraws the strip item of a newly downloaded category so that CategoryViewHolder.bind can
     * switch its text colour. It skips when the views are not set up yet, when the category is not
     * in the strip, and when the category was already handled.
     */
    private void addDownloadedCategory(Collection<LiveCategory> downloaded, LiveCategory category) throws Exception {
        if (categoryAdapter == null || categoryRecyclerView == null) {
            Log.d("LiveCategoryCtrl", "categoryAdapter == null || categoryRecyclerView == null");
            return;
        }
        final int position = categoryAdapter.indexOf(category);
        if (position < 0 || BaseCategoryViewHolder.CategoryItem.categoryOf(categoryAdapter.getItem(position)) == LiveCategory.NONE) {
            Log.d("LiveCategoryCtrl",
                    "position < 0 || (categoryAdapter.getItem(position).category == LiveCategory.NONE)");
            return;
        }
        if (downloaded.contains(category)) {
            Log.d("LiveCategoryCtrl", "This category is already added");
            return;
        }
        downloaded.add(category);
        Log.d("LiveCategoryCtrl", "This category " + category + " add into downloadedLiveCategories");
        categoryAdapter.notifyItemChanged(position);
    }

    /**
     * Select category index of Category adapter
     * @param position The index of Category adapter
     * @param click Whether this is triggered by click
     * @param bundle The arguments passed to panel
     */
    public final void selectPosition(int position, final boolean click, @Nullable final Bundle bundle) {
        // The central selection path behind every select method. Negative positions, missing
        // views, and items that are neither a category nor a tab are ignored.
        if (position < 0 || categoryRecyclerView == null || categoryAdapter == null) {
            return;
        }

        LiveCategory liveCategory = BaseCategoryViewHolder.CategoryItem.categoryOf(categoryAdapter.getItem(position));
        if((liveCategory == LiveCategory.NONE)
                && (BaseCategoryViewHolder.CategoryItem.tabCategoryOf(categoryAdapter.getItem(position)) == TabCategory.NONE)) {
            return;
        }

        // On the advisor side, a category that is not yet downloaded only shows a wait message,
        // and the previous selection stays.
        if (VideoConsultationUtility.isEnabled() && isVideoConsultation && !VideoConsultationUtility.getInstance().getDownloadedCategories().contains(BaseCategoryViewHolder.CategoryItem.categoryOf(categoryAdapter.getItem(position)))) {
            if (videoMessage.getUi() != null) {
                videoMessage.getUi().showMessage(R.string.more_downloading_wait);
            }
            return;
        }
        // TOOL items are checked under "non_ar"; every other item uses its feature type name.
        String subcategory = BaseCategoryViewHolder.CategoryItem.categoryOf(categoryAdapter.getItem(position)) == LiveCategory.TOOL ? "non_ar" : BaseCategoryViewHolder.CategoryItem.categoryOf(categoryAdapter.getItem(position)).getFeatureType().toString();
        // When the user's side does not support every feature, an advisor who selects an
        // unsupported one gets a dialog and the selection is refused.
        if (VideoConsultationUtility.isEnabled() && !VideoConsultationUtility.getInstance().isAllFeaturesSupported() && isVideoConsultation && !TextChecks.isEmpty(subcategory) && !VideoConsultationUtility.getInstance().isFeatureSupported(subcategory)) {
            new AlertDialog.Builder(categoryAdapter.getActivity())
                    .noTitle()
                    .setMessage(R.string.the_feature_not_support_in_user_side)
                    .setPositiveButton(R.string.dialog_Ok, null)
                    .show();
            return;
        }
        // Same item selected again: only bring back the panel or scroll to it
        if (position == selectedPosition) {
            // A repeated selection does not notify the listener again.
            if (VideoConsultationUtility.isEnabled()) {
                if (isVideoConsultation) {
                    // The advisor's panel is faded back in only when it is fully transparent,
                    // which is the state the hide step below leaves it in.
                    if (panelContainer != null && panelContainer.getAlpha() <= 0.0f) {
                        panelContainer.clearAnimation();
                        ViewAnimationUtils.fadeIn(panelContainer);
                    }
                } else {
                    UiStateUtils.scrollToCenter(categoryRecyclerView, position);
                }
            }
            // If the adapter's highlight was cleared, it is restored for the repeated position.
            if (categoryAdapter.getSelectedPosition() < 0) {
                categoryAdapter.setSelectedPosition(position);
            }
            return;
        }
        // From here on the selection is new. The steps are: highlight, hide and collapse the
        // panel, centre, report, notify, and then fade the panel in.
        categoryAdapter.setSelectedPosition(position);
        // The panel is made fully transparent so that the show animation further down starts from
        // nothing.
        if (VideoConsultationUtility.isEnabled() && panelContainer != null) {
            panelContainer.clearAnimation();
            panelContainer.setAlpha(0.0f);
        }
        // The consultation camera's panel is collapsed before the new category's panel arrives.
        if (VideoConsultationUtility.isEnabled() && cameraRef.get() instanceof VideoConsultationCameraCtrl) {
            ((VideoConsultationCameraCtrl) cameraRef.get()).setPanelExpanded(false);
        }
        UiStateUtils.scrollToCenter(categoryRecyclerView, position);

        LiveCategory liveCategoryToBeSent = BaseCategoryViewHolder.CategoryItem.categoryOf(categoryAdapter.getItem(position));
        String subcategoryAccordingCategory = BaseCategoryViewHolder.CategoryItem.textOf(categoryAdapter.getItem(position));
        if (QuickLaunchPreferenceHelper.Settings.isEnabled()) {
            // Quick launch sends a feature event. The click argument separates a tap
            // (FEATURE_CLICK) from a selection made by code (FEATURE_SLIP). cameraRef.get() must
            // still return the camera here.
            YMKLiveCamEvent.setFeatureName(LiveCategory.eventNameOf(liveCategoryToBeSent));
            new YMKLiveCamEvent(click ? YMKLiveCamEvent.Operation.FEATURE_CLICK : YMKLiveCamEvent.Operation.FEATURE_SLIP,
                    cameraRef.get().getLiveCamSource(),
                    cameraRef.get().getLiveCamMode()).send();
            YMKLiveCamEvent.setFeatureSelected(true);
        }

        TabCategory tabCategory = BaseCategoryViewHolder.CategoryItem.tabCategoryOf(categoryAdapter.getItem(position));

        // Category items and tab items reach different listener methods. An item that carried both
        // values would trigger both calls.
        if (listener != null) {
            if(liveCategoryToBeSent != LiveCategory.NONE) {
                listener.onLiveCategorySelected(liveCategoryToBeSent, subcategoryAccordingCategory, bundle);
            }
            if(tabCategory != TabCategory.NONE) {
                listener.onTabCategorySelected(tabCategory, bundle);
            }
        }
        // Stored only after the listener returns, so repeat detection applies from the next call
        // onward.
        selectedPosition = position;
        if (VideoConsultationUtility.isEnabled() && panelContainer != null) {
            final Animation animation = ViewAnimationUtils.createShowAnimation();
            // A view animation does not change the view's alpha property, which is still 0 from
            // the hide step, so the listener sets it to 1 when the animation ends; otherwise the
            // panel would stay invisible.
            animation.setAnimationListener(new ViewAnimationUtils.AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    panelContainer.setAlpha(1.0f);
                }
            });
            panelContainer.startAnimation(animation);
        }
    }

    /**
     * Returns the non-null ones among the quick launch, looks and effects panels, as a set.
     */
    public Set<? extends LivePanel> getAllPanels() {
        return FluentIterable.of(favoritesPanel, new LiveBaseFragment[]{looksPanel, effectsPanel}).filter(Predicates.notNull()).toSet();
    }

    /**
     * Created on first use with the camera and the current static isVideoMode, then reused.
     * createPanel returns this panel for LiveCategory.NONE.
     */
    public CameraSettingPanel getCameraPanel() {
        if (null == cameraSettingsPanel) {
            cameraSettingsPanel = new CameraSettingPanel();
            cameraSettingsPanel.attachCamera(cameraRef.get());
            cameraSettingsPanel.setVideoMode(isVideoMode);
        }
        return cameraSettingsPanel;
    }

    /**
     * Affects only a settings panel that already exists. Before getCameraPanel has run, the value
     * is not kept, and the panel later starts from isVideoMode instead.
     */
    public void setCameraPanelEnabled(final boolean enabled) {
        if (cameraSettingsPanel != null) {
            cameraSettingsPanel.setVideoMode(enabled);
        }
    }

    /**
     * Returns the panel fragment for a category, using flags from createPanelFlags. SKINCARE,
     * LOOKS, EFFECTS, HAIR, EYE_SHADOW, FAVORITE_LOOKS, NFT and NONE return cached instances;
     * every other category gets a new fragment on each call. A category with no panel in the
     * current mode leaves result null, and Objects.requireNonNull then throws
     * NullPointerException. This applies to SKINCARE or TOOL without video consultation, ALL
     * outside consultation mode, and the default case.
     */
    @UiThread
    public final LiveBaseFragment createPanel(LiveCategory liveCategory, final boolean isPhotoMode, final PanelFlags panelFlags) {
        ResourceReleaser.checkMainThread();
        LiveBaseFragment result = null;

        switch (liveCategory) {
            case SKINCARE:
                // The advisor and the user get different skincare panels, each cached separately.
                if (VideoConsultationUtility.isEnabled()) {
                    if (isVideoConsultation) {
                        if (videoSkincarePanel == null) {
                            videoSkincarePanel = new AdvisorSkincarePanel();
                            videoSkincarePanel.attachCamera(cameraRef.get());
                        }
                        return videoSkincarePanel;
                    } else {
                        if (skincarePanel == null) {
                            skincarePanel = new SkincarePanel();
                            skincarePanel.attachCamera(cameraRef.get());
                        }
                        return skincarePanel;
                    }
                }
                break;
            case LOOKS:
                // Quick launch uses its own looks panel. Otherwise photo mode gets the paging
                // panel, with the new or old looks UI chosen when it is first built, and video
                // mode gets the looks effect panel. Every branch returns, so LOOKS never falls
                // through into EFFECTS.
                if (QuickLaunchPreferenceHelper.Settings.isEnabled()) {
                    if (favoritesPanel == null) {
                        favoritesPanel = new QuickLaunchLooksPanel();
                        favoritesPanel.attachCamera(cameraRef.get());
                    }
                    return favoritesPanel;
                } else {
                    if (isPhotoMode) {
                        if (pagingPanel == null) {
                            pagingPanel = CameraActivity.isNewLooksUi() ? new NewLooksPagingPanel() : new LooksPagingPanel();
                            pagingPanel.attachCamera(cameraRef.get());
                        }
                        return pagingPanel;
                    } else {
                        if (looksPanel == null) {
                            looksPanel = new LookEffectPanel();
                            looksPanel.attachCamera(cameraRef.get());
                        }
                        return looksPanel;
                    }
                }
            case EFFECTS:
                if (effectsPanel == null) {
                    effectsPanel = new EffectsPagingPanel();
                    effectsPanel.attachCamera(cameraRef.get());
                }
                return effectsPanel;
            case HAIR:
                if (hairPanel == null) {
                    Log.d("LiveCategoryCtrl", "create new cameraHairCategoryPanel");
                    hairPanel = new CameraHairCategoryPanel();
                    hairPanel.attachCamera(cameraRef.get());
                }
                Log.d("LiveCategoryCtrl", "return cameraHairCategoryPanel");
                return hairPanel;
            case RETOUCH:
                // A new retouch panel on each call, built with the static isVideoMode.
                result = new LiveRetouchPanel(isVideoMode);
                break;
            case MASCARA:
                // MASCARA reads only oneBrand, because createPanelFlags forces its other two flags
                // to false.
                if (panelFlags.oneBrand) {
                    result = new MascaraPanel();
                } else {
                    result = new MascaraPanel2();
                }
                break;
            case EYELASHES:
                if (panelFlags.consultationEnabled) {
                    if (panelFlags.oneBrand) {
                        result = new EyelashesLivePanel();
                    } else {
                        result = new ConsultationEyelashesPanel();
                    }
                } else if (panelFlags.liveMakeup) {
                    result = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.EyelashPanel();
                } else {
                    result = new EyelashPanel();
                }
                break;
            case EYE_LINER:
                if (panelFlags.consultationEnabled) {
                    if (panelFlags.oneBrand) {
                        result = new EyelinerPanel();
                    } else {
                        result = new ConsultationEyelinerPanel();
                    }
                } else if (panelFlags.liveMakeup) {
                    result = new LiveEyeLinerPanel();
                } else {
                    result = new EyeLinerPanel();
                }
                break;
            case EYE_SHADOW:
                // Built once from the flags of the first request, then given the shared panel
                // state on every return.
                if (null == eyeShadowPanel) {
                    eyeShadowPanel = createEyeShadowPanel(panelFlags);
                    eyeShadowPanel.attachCamera(cameraRef.get());
                }

                if (eyeShadowPanel instanceof ConsultationPanel) {
                    ((ConsultationPanel) eyeShadowPanel).setPanelState(panelCache);
                }
                return eyeShadowPanel;
            case EYE_BROW:
                // Consultation applies here only when liveMakeup is false, so liveMakeup wins when
                // both are set. HIGHLIGHT, CONTOUR and HAIR_COLOR use the same order.
                if (panelFlags.consultationEnabled && !panelFlags.liveMakeup) {
                    if (panelFlags.oneBrand) {
                        result = new OneBrandEyebrowPanel();
                    } else {
                        result = new MultiBrandEyebrowPanel();
                    }
                } else if (panelFlags.liveMakeup) {
                    result = new EyebrowPanel();
                } else {
                    result = new EyebrowMakeupPanel();
                }
                break;
            case EYE_CONTACT:
                if (panelFlags.consultationEnabled) {
                    if (panelFlags.oneBrand) {
                        result = new EyeColorLivePanel();
                    } else {
                        result = new EyeColorConsultationPanel();
                    }
                } else if (panelFlags.liveMakeup) {
                    result = new LiveEyeContactPanel();
                } else {
                    result = new CameraEyeColorPanel();
                }
                break;
            case BLUSH:
                // Consultation mode, fixed when the class loads, overrides all three flags for
                // blush and for lip color.
                if (isConsultationMode) {
                    result = new ConsultationBlushPanel();
                } else {
                    if (panelFlags.consultationEnabled) {
                        if (panelFlags.oneBrand) {
                            result = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.BlushPanel();
                        } else {
                            result = new BlushConsultationPanel();
                        }
                    } else if (panelFlags.liveMakeup) {
                        result = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.BlushPanel();
                    } else {
                        result = new BlushPanel();
                    }
                }
                break;
            case LIP_COLOR:
                if (isConsultationMode) {
                    result = new ConsultationLipColorPanel();
                } else {
                    if (panelFlags.consultationEnabled) {
                        if (panelFlags.oneBrand) {
                            result = new LipstickPanel();
                        } else {
                            result = new LipstickPanel2();
                        }
                    } else if (panelFlags.liveMakeup) {
                        result = new LiveLipColorPanel();
                    } else {
                        result = new CameraLipstickPanel();
                    }
                }
                break;
            case FOUNDATION:
                // Outside shade-finder mode, consultation picks the one-brand or the multi-brand
                // panel. In shade-finder mode, only a supported shade finder with one brand gets
                // OneBrandShadeFinderPanel. Any other combination, such as shade-finder mode with
                // two vendors, falls through to the live or plain foundation panel.
                if (panelFlags.consultationEnabled) {
                    final boolean oneBrand = panelFlags.oneBrand;
                    if (!ConsultationModeUnit.isShadeFinderMode()) {
                        if (oneBrand) {
                            result = new OneBrandFoundationPanel();
                        } else {
                            result = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.FoundationPanel();
                        }
                        break;
                    } else if (isShadeFinderEnabled() && oneBrand) {
                        result = new OneBrandShadeFinderPanel();
                        break;
                    }
                }
                if (panelFlags.liveMakeup) {
                    result = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.FoundationPanel();
                } else {
                    result = new FoundationPanel();
                }
                break;
            case HIGHLIGHT:
                if (panelFlags.consultationEnabled && !panelFlags.liveMakeup) {
                    if (panelFlags.oneBrand) {
                        result = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.HighlightPanel();
                    } else {
                        result = new FaceHighlightPanel();
                    }
                } else {
                    if (panelFlags.liveMakeup) {
                        result = new LiveHighlightPanel();
                    } else {
                        result = new HighlightPanel();
                    }
                }
                break;
            case CONTOUR:
                if (panelFlags.consultationEnabled && !panelFlags.liveMakeup) {
                    if (panelFlags.oneBrand) {
                        result = new ContourPanel();
                    } else {
                        result = new ContourConsultationPanel();
                    }
                } else {
                    if (panelFlags.liveMakeup) {
                        result = new ContourEffectPanel();
                    } else {
                        result = new CameraFaceContourPanel();
                    }
                }
                break;
            case HAIR_COLOR:
                if (panelFlags.consultationEnabled && !panelFlags.liveMakeup) {
                    if (panelFlags.oneBrand) {
                        result = new HairDyeLivePanel2();
                    } else {
                        result = new HairDyeLivePanel();
                    }
                } else {
                    if (panelFlags.liveMakeup) {
                        result = new LiveHairColorPanel();
                    } else {
                        result = new HairColorPanel();
                    }
                }
                break;
            case FAVORITE_LOOKS:
                if (favoriteLooksPanel == null) {
                    favoriteLooksPanel = new FavoriteLookEffectPanel();
                    favoriteLooksPanel.attachCamera(cameraRef.get());
                }
                return favoriteLooksPanel;
            case NONE:
                // NONE maps to the camera settings panel.
                return getCameraPanel();
            case NFT:
                if (nftPanel == null) {
                    nftPanel = new NftNorviTix();
                    nftPanel.attachCamera(cameraRef.get());
                }
                return nftPanel;
            case TOOL:
                if(VideoConsultationUtility.isEnabled()) {
                    if(isVideoConsultation) {
                        result = new AdvisorToolPanel();
                    } else {
                        result = new ToolPanel();
                    }
                }
                break;
            case ALL:
                if (isConsultationMode) {
                    result =  new ConsultationAllPanel();
                }

                break;
            default:
                break;
        }

        // Newly built consultation panels receive the shared panelCache. After that the camera is
        // attached and the choice is logged.
        if (result instanceof ConsultationPanel) {
            ((ConsultationPanel) result).setPanelState(panelCache);
        }

        Objects.requireNonNull(result);

        result.attachCamera(cameraRef.get());
        ConsultationModeUnit.log("LiveCategoryCtrl", "camera panel fragment is " + result);

        return result;
    }

    /**
     * Requires both shade-finder mode and device support.
     */
    public static boolean isShadeFinderEnabled() {
        return ConsultationModeUnit.isShadeFinderMode() && ShadeFinderUtils.isSupported();
    }

    /**
     * Leaves video mode. It clears the static flag and the settings panel's mode, shows the
     * regular tab labels, and asks the strip to lay out again. onPanelShown does the reverse.
     */
    public void onPanelHidden() {
        LiveCategoryCtrl.isVideoMode = false;
        if (null != cameraSettingsPanel) {
            cameraSettingsPanel.setVideoMode(false);
        }
        bottomTabs.showTabs();
        if (null != categoryRecyclerView) {
            categoryRecyclerView.requestLayout();
        }
    }

    /**
     * The flags are computed off the main thread, because createPanelFlags checks for a worker
     * thread. The panel is then built on the main thread, where createPanel checks for it.
     */
    public io.reactivex.Single<LiveBaseFragment> loadPanel(final LiveCategory liveCategory, final boolean isPhotoMode) {
        return io.reactivex.Single.fromCallable(() -> {
            return getPanelFlags(liveCategory);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()) // io thread to check panel status
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(t -> {
                    return createPanelWithFlags(liveCategory, isPhotoMode, t);
                });
    }

    /**
     * Enters video mode. It sets the static flag, switches the settings panel, and replaces the
     * tab labels with their video variants.
     */
    public void onPanelShown() {
        LiveCategoryCtrl.isVideoMode = true;

        if (null != cameraSettingsPanel) {
            cameraSettingsPanel.setVideoMode(true);
        }
        bottomTabs.hideTabs();
        if (null != categoryRecyclerView) {
            categoryRecyclerView.requestLayout();
        }
    }

    /**
     * Works out the three flags for each category from quick launch, SKU readiness and vendor
     * counts. The defaults are consultationEnabled=true and oneBrand=false, and each case
     * overwrites them. Categories without a case get all three flags false.
     */
    @WorkerThread
    @NonNull
    public static PanelFlags createPanelFlags(LiveCategory liveCategory) {
        ResourceReleaser.checkWorkerThread();
        boolean consultationEnabled = true;
        boolean oneBrand = false;
        boolean liveMakeup;
        final BeautyMode eyelashesMode = BeautyMode.EYE_LASHES;
        switch (liveCategory) {
            case BLUSH:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.BLUSH);
                oneBrand = isOneBrandPanelDefault(BeautyMode.BLUSH);
                liveMakeup = isNoSkuQuickLaunch(BeautyMode.BLUSH);
                break;
            // Eyelashes prefer ready eyelash SKUs, then ready mascara SKUs; either one keeps
            // consultation on with liveMakeup false. With neither, consultation is turned off and
            // liveMakeup is true only under quick launch.
            case EYELASHES:
                if (isReadySkuQuickLaunch(eyelashesMode, ItemSubType.EYELASHES)) {
                    oneBrand = isOneBrandPanelDefault(eyelashesMode, ItemSubType.EYELASHES);
                } else if (isReadySkuQuickLaunch(eyelashesMode, ItemSubType.MASCARA)) {
                    oneBrand = isOneBrandPanelDefault(eyelashesMode, ItemSubType.MASCARA);
                } else {
                    liveMakeup = isNoSkuQuickLaunch(eyelashesMode);
                    consultationEnabled = false;
                    break;
                }
                liveMakeup = false;
                break;
            // MASCARA needs only oneBrand, because createPanel ignores the other two flags for it.
            case MASCARA:
                oneBrand = isOneBrandPanelDefault(eyelashesMode, ItemSubType.MASCARA);
                consultationEnabled = false;
                liveMakeup = false;
                break;
            case EYE_LINER:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.EYE_LINES);
                oneBrand = isOneBrandPanelDefault(BeautyMode.EYE_LINES);
                liveMakeup = isNoSkuQuickLaunch(BeautyMode.EYE_LINES);
                break;
            case EYE_SHADOW:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.EYE_SHADOW);
                oneBrand = isOneBrandPanelDefault(BeautyMode.EYE_SHADOW);
                liveMakeup = isNoSkuQuickLaunch(BeautyMode.EYE_SHADOW);
                break;
            case LIP_COLOR:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.LIP_STICK);
                oneBrand = isOneBrandPanelDefault(BeautyMode.LIP_STICK);
                liveMakeup = isNoSkuQuickLaunch(BeautyMode.LIP_STICK);
                break;
            // Eyebrows, hair color, highlight and contour check vendors within the IAP
            // supported-mode set. For them, liveMakeup means there is no vendor at all, rather
            // than no ready SKU.
            case EYE_BROW:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.EYE_BROW);
                oneBrand = isOneBrandPanel(BeautyMode.EYE_BROW, SupportedMode.IAP);
                liveMakeup = isOldSchoolPanel(BeautyMode.EYE_BROW, SupportedMode.IAP);
                break;
            case EYE_CONTACT:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.EYE_CONTACT);
                oneBrand = isOneBrandPanelDefault(BeautyMode.EYE_CONTACT);
                liveMakeup = isNoSkuQuickLaunch(BeautyMode.EYE_CONTACT);
                break;
            case FOUNDATION:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.SKIN_TONER);
                oneBrand = isOneBrandPanelDefault(BeautyMode.SKIN_TONER);
                liveMakeup = isNoSkuQuickLaunch(BeautyMode.SKIN_TONER);
                break;
            case HAIR_COLOR:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.HAIR_DYE);
                oneBrand = isOneBrandPanel(BeautyMode.HAIR_DYE, SupportedMode.IAP);
                liveMakeup = isOldSchoolPanel(BeautyMode.HAIR_DYE, SupportedMode.IAP);
                break;
            // Highlight and contour both query FACE_CONTOUR. Contour narrows its vendor check to
            // the CONTOUR and HIGHLIGHT_CONTOUR sub types; highlight does not.
            case HIGHLIGHT:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.FACE_CONTOUR);
                oneBrand = isOneBrandPanel(BeautyMode.FACE_CONTOUR, SupportedMode.IAP);
                liveMakeup = isOldSchoolPanel(BeautyMode.FACE_CONTOUR, SupportedMode.IAP);
                break;
            case CONTOUR:
                consultationEnabled = isReadySkuQuickLaunch(BeautyMode.FACE_CONTOUR);
                oneBrand = isOneBrandPanel(BeautyMode.FACE_CONTOUR, SupportedMode.IAP, ItemSubType.CONTOUR, ItemSubType.HIGHLIGHT_CONTOUR);
                liveMakeup = isOldSchoolPanel(BeautyMode.FACE_CONTOUR, SupportedMode.IAP);
                break;
            default:
                liveMakeup = false;
                consultationEnabled = false;
                break;
        }

        return new PanelFlags(consultationEnabled, oneBrand, liveMakeup);
    }

    /**
     * False only when mascara SKUs are ready and eyelash SKUs are not. Outside quick launch both
     * checks are false, so it returns true.
     */
    @WorkerThread
    public static boolean shouldShowEyelashes() {
        ResourceReleaser.checkWorkerThread();
        final boolean isReadyToShowOldEyelashes = isReadySkuQuickLaunch(BeautyMode.EYE_LASHES, ItemSubType.MASCARA) && !isReadySkuQuickLaunch(BeautyMode.EYE_LASHES, ItemSubType.EYELASHES);
        return !isReadyToShowOldEyelashes;
    }

    private static PanelFlags getPanelFlags(final LiveCategory liveCategory) throws Exception {
        return createPanelFlags(liveCategory);
    }

    private LiveBaseFragment createPanelWithFlags(final LiveCategory liveCategory, final boolean isPhotoMode, PanelFlags t) throws Exception {
        return createPanel(liveCategory, isPhotoMode, t);
    }

    /**
     * Consultation mode always gets ConsultationEyeShadowPanel. Otherwise consultation beats
     * liveMakeup, and liveMakeup beats the plain panel.
     */
    @NonNull
    public static LiveBaseFragment createEyeShadowPanel(@NonNull final PanelFlags flags) {
        if (isConsultationMode) {
            return new ConsultationEyeShadowPanel();
        }

        if (flags.consultationEnabled) {
            return flags.oneBrand ? new EyeShadowLivePanel() : new ConsultationEyeShadowPanel();
        } else if (flags.liveMakeup) {
            return new LiveEyeShadowPanel();
        } else {
            return new EyeShadowCameraPanel();
        }
    }

    public void hideFavoriteRedDot() {
        bottomTabs.hideRedDot();
    }

    public void showFavoriteRedDot() {
        bottomTabs.showRedDot();
    }

    /**
     * Empties the state that the consultation panels share.
     */
    public void clearPanelState() {
        panelCache.clear();
    }

    /**
     * The bottom tab bar. Each tab has a regular label and a _video label, and showTabs and
     * hideTabs keep only one set visible at a time. Clicks are throttled, a tab that is already
     * selected is not selected again, and the favorites tab first checks for favorites through
     * favoriteChecker.
     */
    public static class BottomTabs {
        public final View tabRoot;
        public final View effectsTab;
        public final View hairTab;
        public final View favoriteLooksTab;
        public final View looksTab;
        public final View makeupTab;
        public final View retouchTab;
        public final Timeouts timeouts;
        public final TabListener tabListener;
        public final FavoriteChecker favoriteChecker;

        public final TextView effectsText;
        public final TextView hairText;
        public final TintableImageView favoriteLooksIcon;
        public final TextView looksText;
        public final TextView makeupText;
        public final TextView retouchText;

        public final View effectsVideoText;
        public final View hairVideoText;

        public final View favoriteLooksVideoIcon;
        public final View looksVideoText;
        public final View makeupVideoText;
        public final View retouchVideoText;

        public final View favoriteRedDot;

        /**
         * Receives tab selections, plus the favorites click that found no favorites or failed its
         * check.
         */
        public interface TabListener {
            void onTabSelected(TabCategory tabCategory, boolean click);
            void onTabClicked(TabCategory tabCategory);
        }

        /**
         * Looks up whether favorites exist and reports the answer through one of the two
         * callbacks.
         */
        public interface FavoriteChecker {
            void check(
                    final io.reactivex.functions.Consumer<? super Boolean> hasFavoritesCallback,
                    final io.reactivex.functions.Consumer<? super Throwable> errorCallback
            );
        }

        /**
         * Finds all tab views under root, hides the effects tab under quick launch, starts the
         * favorites check for the red dot, and installs the click listeners. root must contain
         * every id, since the fields are used later without null checks.
         */
        public BottomTabs(
                @NonNull final Timeouts timeouts,
                @NonNull final View root,
                @NonNull final TabListener tabListener,
                @NonNull final FavoriteChecker favoriteChecker)
        {
            this.timeouts = timeouts;
            tabRoot = root;
            effectsTab = root.findViewById(R.id.liveCameraMenuBottomTabEffects);
            hairTab = root.findViewById(R.id.liveCameraMenuBottomTabHair);
            favoriteLooksTab = root.findViewById(R.id.liveCameraMenuBottomTabFavoriteLooks);
            looksTab = root.findViewById(R.id.liveCameraMenuBottomTabLooks);
            makeupTab = root.findViewById(R.id.liveCameraMenuBottomTabMakeup);
            retouchTab = root.findViewById(R.id.liveCameraMenuBottomTabRetouch);

            effectsText = (TextView) root.findViewById(R.id.liveCameraMenuBottomTabEffectsText);
            hairText = (TextView) root.findViewById(R.id.liveCameraMenuBottomTabHairText);
            favoriteLooksIcon = (TintableImageView) root.findViewById(R.id.liveCameraMenuBottomTabFavoriteLooksImage);
            looksText = (TextView) root.findViewById(R.id.liveCameraMenuBottomTabLooksText);
            makeupText = (TextView) root.findViewById(R.id.liveCameraMenuBottomTabMakeupText);
            retouchText = (TextView) root.findViewById(R.id.liveCameraMenuBottomTabRetouchText);

            effectsVideoText = root.findViewById(R.id.liveCameraMenuBottomTabEffectsText_video);
            hairVideoText = root.findViewById(R.id.liveCameraMenuBottomTabHairText_video);
            favoriteLooksVideoIcon = root.findViewById(R.id.liveCameraMenuBottomTabFavoriteLooksImage_video);
            favoriteRedDot = root.findViewById(R.id.liveCameraMenuBottomTabFavoriteLooksRedDot);
            looksVideoText = root.findViewById(R.id.liveCameraMenuBottomTabLooksText_video);
            makeupVideoText = root.findViewById(R.id.liveCameraMenuBottomTabMakeupText_video);
            retouchVideoText = root.findViewById(R.id.liveCameraMenuBottomTabRetouchText_video);

            this.tabListener = tabListener;
            this.favoriteChecker = favoriteChecker;

            // Effects has no tab under quick launch; hair is always shown.
            effectsTab.setVisibility(QuickLaunchPreferenceHelper.Settings.isEnabled() ? View.GONE : View.VISIBLE);
            hairTab.setVisibility(View.VISIBLE);

            initFavoriteLooksRedDot();
            setupClickListeners();
        }

        public void setVisibility(int visibility) {
            tabRoot.setVisibility(visibility);
        }

        public void showRedDot() {
            favoriteRedDot.setVisibility(View.VISIBLE);
        }

        public void hideRedDot() {
            favoriteRedDot.setVisibility(View.INVISIBLE);
        }

        /**
         * A failed favorites check falls back to the no-favorites path.
         */
        private void onFavoriteClickError(Throwable error) throws Exception {
            Log.e("LiveCategoryCtrl", "mTabFavoriteLooks onClick error: ", error);
            tabListener.onTabClicked(TabCategory.FAVORITE_LOOKS);
        }

        public static void onFavoriteRedDotInit(Throwable error) throws Exception {
            Log.e("LiveCategoryCtrl", "initFavoriteLooksRedDot error: ", error);
        }

        /**
         * Selects the tab only when favorites exist; onFavoriteClick makes that decision.
         */
        private void onFavoriteTabClick(View view) {
            favoriteChecker.check(this::onFavoriteClick, this::onFavoriteClickError);
        }

        private void onRetouchTabClick(View view) {
            selectTab(TabCategory.RETOUCH, true);
        }

        /**
         * Shows the red dot only when favorites exist and the stored red-dot flag is set. It never
         * hides the dot.
         */
        public void initFavoriteLooksRedDot() {
            favoriteChecker.check(hasFavorite -> {
                Log.d("LiveCategoryCtrl", "initFavoriteLooksRedDot hasFavorite: " + hasFavorite);
                if (hasFavorite && PreferenceHelper.hasFavoriteLooksRedDot()) {
                    showRedDot();
                }
            }, BottomTabs::onFavoriteRedDotInit);
        }

        /**
         * Returns early when the tab is already selected, judged on whichever of that tab's labels
         * is visible. Otherwise it marks the chosen tab in both label sets, makes its text bold,
         * and tells the listener. Tab categories outside the switch, such as SKINCARE, count as
         * not selected and deselect every tab.
         */
        public final void selectTab(@NonNull final TabCategory tabCategory, final boolean click) {
            boolean selected = false;

            // Check current selected states
            switch (tabCategory) {
                case EFFECTS:
                    selected = (effectsText.getVisibility() == View.VISIBLE ? effectsText : effectsVideoText).isSelected();
                    break;
                case HAIR:
                    selected = (hairText.getVisibility() == View.VISIBLE ? hairText : hairVideoText).isSelected();
                    break;
                case FAVORITE_LOOKS:
                    selected = (favoriteLooksIcon.getVisibility() == View.VISIBLE ? favoriteLooksIcon : favoriteLooksVideoIcon).isSelected();
                    break;
                case LOOKS:
                    selected = (looksText.getVisibility() == View.VISIBLE ? looksText : looksVideoText).isSelected();
                    break;
                case MAKEUP:
                    selected = (makeupText.getVisibility() == View.VISIBLE ? makeupText : makeupVideoText).isSelected();
                    break;
                case RETOUCH:
                    selected = (retouchText.getVisibility() == View.VISIBLE ? retouchText : retouchVideoText).isSelected();
                    break;
            }

            if (selected) {
                // Skip invoking duplicate tab
                return;
            }

            // Update tab styles
            effectsText.setSelected(tabCategory == TabCategory.EFFECTS);
            // Style 0 is the plain style, so only the chosen tab ends up bold.
            effectsText.setTypeface(null, tabCategory == TabCategory.EFFECTS ? Typeface.BOLD : 0);

            hairText.setSelected(tabCategory == TabCategory.HAIR);
            hairText.setTypeface(null, tabCategory == TabCategory.HAIR ? Typeface.BOLD : 0);

            favoriteLooksIcon.setSelected(tabCategory == TabCategory.FAVORITE_LOOKS);
            // The favorites tab is an icon, so it is tinted instead of made bold; null removes the
            // tint.
            favoriteLooksIcon.setColorFilter(tabCategory == TabCategory.FAVORITE_LOOKS ? androidx.core.content.ContextCompat.getColorStateList(AppContextProvider.get(), R.color.live_cam_menu_tab_text_highlight) : null);
            // Opening favorites hides the red dot and clears both stored flags, so
            // initFavoriteLooksRedDot does not show the dot again on the next start.
            if (tabCategory == TabCategory.FAVORITE_LOOKS && favoriteRedDot.getVisibility() == View.VISIBLE) {
                hideRedDot();
                PreferenceHelper.setFavoriteLooksRedDot(false);
                PreferenceHelper.setFavoriteLooksUpdated(false);
            }
            looksText.setSelected(tabCategory == TabCategory.LOOKS);
            looksText.setTypeface(null, tabCategory == TabCategory.LOOKS ? Typeface.BOLD : 0);

            makeupText.setSelected(tabCategory == TabCategory.MAKEUP);
            makeupText.setTypeface(null, tabCategory == TabCategory.MAKEUP ? Typeface.BOLD : 0);

            retouchText.setSelected(tabCategory == TabCategory.RETOUCH);
            retouchText.setTypeface(null, tabCategory == TabCategory.RETOUCH ? Typeface.BOLD : 0);

            effectsVideoText.setSelected(tabCategory == TabCategory.EFFECTS);
            hairVideoText.setSelected(tabCategory == TabCategory.HAIR);
            favoriteLooksVideoIcon.setSelected(tabCategory == TabCategory.FAVORITE_LOOKS);
            looksVideoText.setSelected(tabCategory == TabCategory.LOOKS);
            makeupVideoText.setSelected(tabCategory == TabCategory.MAKEUP);
            retouchVideoText.setSelected(tabCategory == TabCategory.RETOUCH);

            tabListener.onTabSelected(tabCategory, click);
        }

        /**
         * When favorites exist the tab is selected; otherwise onTabClicked is called, which shows
         * the empty-favorites dialog.
         */
        private void onFavoriteClick(Boolean hasFavorite) throws Exception {
            Log.d("LiveCategoryCtrl", "mTabFavoriteLooks onClick hasFavorite: " + hasFavorite);
            if (hasFavorite) {
                selectTab(TabCategory.FAVORITE_LOOKS, true);
            } else {
                tabListener.onTabClicked(TabCategory.FAVORITE_LOOKS);
            }
        }

        /**
         * Turns the regular labels on and the video labels off. hideTabs does the mirror image.
         */
        public void showTabs() {
            effectsText.setVisibility(View.VISIBLE);
            hairText.setVisibility(View.VISIBLE);
            favoriteLooksIcon.setVisibility(View.VISIBLE);
            looksText.setVisibility(View.VISIBLE);
            makeupText.setVisibility(View.VISIBLE);
            retouchText.setVisibility(View.VISIBLE);

            effectsVideoText.setVisibility(View.GONE);
            hairVideoText.setVisibility(View.GONE);
            favoriteLooksVideoIcon.setVisibility(View.GONE);
            looksVideoText.setVisibility(View.GONE);
            makeupVideoText.setVisibility(View.GONE);
            retouchVideoText.setVisibility(View.GONE);
        }

        public void hideTabs() {
            effectsText.setVisibility(View.GONE);
            hairText.setVisibility(View.GONE);
            favoriteLooksIcon.setVisibility(View.GONE);
            looksText.setVisibility(View.GONE);
            makeupText.setVisibility(View.GONE);
            retouchText.setVisibility(View.GONE);

            effectsVideoText.setVisibility(View.VISIBLE);
            hairVideoText.setVisibility(View.VISIBLE);
            favoriteLooksVideoIcon.setVisibility(View.VISIBLE);
            looksVideoText.setVisibility(View.VISIBLE);
            makeupVideoText.setVisibility(View.VISIBLE);
            retouchVideoText.setVisibility(View.VISIBLE);
        }

        /**
         * Every tab click goes through timeouts.wrap. Favorites and retouch use named methods
         * instead of lambdas.
         */
        public final void setupClickListeners() {
            effectsTab.setOnClickListener(timeouts.wrap(v -> selectTab(TabCategory.EFFECTS, true)));
            hairTab.setOnClickListener(timeouts.wrap(v -> selectTab(TabCategory.HAIR, true)));
            favoriteLooksTab.setOnClickListener(timeouts.wrap(this::onFavoriteTabClick));
            looksTab.setOnClickListener(timeouts.wrap(v -> selectTab(TabCategory.LOOKS, true)));
            makeupTab.setOnClickListener(timeouts.wrap(v -> selectTab(TabCategory.MAKEUP, true)));
            retouchTab.setOnClickListener(timeouts.wrap(this::onRetouchTabClick));
        }
    }

    public static boolean isVideoMode() {
        return LiveCategoryCtrl.isVideoMode;
    }

    public static boolean isVideoConsultation() {
        return LiveCategoryCtrl.isVideoConsultation;
    }

    /**
     * Quick launch is checked first, so the SKU query runs only under quick launch.
     */
    @WorkerThread
    public static boolean isReadySkuQuickLaunch(final BeautyMode beautyMode, final ItemSubType... itemSubTypes) {
        ResourceReleaser.checkWorkerThread();
        return QuickLaunchPreferenceHelper.Settings.isEnabled() && hasReadySku(beautyMode, itemSubTypes);
    }

    /**
     * This is not the negation of isReadySkuQuickLaunch: both return false when quick launch is
     * off.
     */
    @WorkerThread
    public static boolean isNoSkuQuickLaunch(final BeautyMode beautyMode, final ItemSubType... itemSubTypes) {
        ResourceReleaser.checkWorkerThread();
        return QuickLaunchPreferenceHelper.Settings.isEnabled() && !hasReadySku(beautyMode, itemSubTypes);
    }

    @WorkerThread
    public static boolean isOneBrandPanelDefault(final BeautyMode beautyMode, final ItemSubType... itemSubTypes) {
        ResourceReleaser.checkWorkerThread();
        return isOneBrandPanel(beautyMode, SupportedMode.DEFAULT, itemSubTypes);
    }

    /**
     * One-brand needs quick launch, a brand wall that is not forced, and exactly one ready vendor.
     * Thanks to && short-circuiting, the vendor query is skipped when either of the first two
     * conditions fails.
     */
    @WorkerThread
    public static boolean isOneBrandPanel(final BeautyMode beautyMode, final Set<SupportedMode> supportedModes, final ItemSubType... itemSubTypes) {
        ResourceReleaser.checkWorkerThread();
        final boolean isReady = QuickLaunchPreferenceHelper.Settings.isEnabled();
        final boolean isAlwaysShow = ConsultationModeUnit.isAlwaysShowBrandWall();
        ConsultationModeUnit.log("LiveCategoryCtrl", "[isShowOneBrandConsultationUI] SkuUnit.getSkuWhiteList() " + SkuUnit.getSkuWhiteList() + " SkuUnit.useOnlyWhiteListSkus() " + SkuUnit.useOnlyWhiteListSkus() + " isAlwaysShowBrandWall " + isAlwaysShow);
        return isReady && !isAlwaysShow && hasOnlyOneSkuVendor(beautyMode, supportedModes, itemSubTypes);
    }

    /**
     * True under quick launch when no vendor at all matches the query.
     */
    @WorkerThread
    public static boolean isOldSchoolPanel(final BeautyMode beautyMode, final Set<SupportedMode> supportedModes, final ItemSubType... itemSubTypes) {
        ResourceReleaser.checkWorkerThread();
        final boolean isReady = QuickLaunchPreferenceHelper.Settings.isEnabled();
        ConsultationModeUnit.log("LiveCategoryCtrl", "[isShowOldSchoolPanel] SkuUnit.getSkuWhiteList() " + SkuUnit.getSkuWhiteList() + " SkuUnit.useOnlyWhiteListSkus() " + SkuUnit.useOnlyWhiteListSkus());
        return isReady && hasNoSkuVendor(beautyMode, supportedModes, itemSubTypes);
    }

    public xt.a_2 getLoadChain() {
        return loadChain;
    }

    /**
     * Reorders the list in place: first by the stored AI recommendation when one is set, then by
     * the consultation order in consultation mode. The consultation order is therefore applied
     * last.
     */
    @WorkerThread
    public static void applyAiRecommend(@NonNull List<LiveCategory> categories) {
        ResourceReleaser.checkWorkerThread();
        String aiRecommend = QuickLaunchPreferenceHelper.Settings.getAiRecommend();
        if (!TextUtils.isEmpty(aiRecommend)) {
            ConsultationModeUnit.AiRecommendHelper.applyRecommendation(categories, aiRecommend);
        }

        if (isConsultationMode) {
            ConsultationModeUnit.AiRecommendHelper.applyConsultationOrder(categories);
        }
    }

    /**
     * Sets up the bottom tabs and the load chain, and queues initialize behind the chain.
     * disposables must be assigned before the chain is attached, because the subscription is
     * registered with it.
     */
    public LiveCategoryCtrl(@NonNull final View view,
                            @NonNull final LiveCameraHost camera,
                            @NonNull final Activity context,
                            @NonNull final CameraHostActivity hostFragment) {

        cameraRef = new WeakReference<>(camera);
        timeouts = (context instanceof Timeouts.Provider) ? ((Timeouts.Provider) context).getTimeouts() : new Timeouts();

        // Demo mode hides the menu but keeps its space, which is what INVISIBLE does.
        if (LiveDemoConfigHelper.getInstance().isDemoMode()) {
            view.setVisibility(View.INVISIBLE);
        }

        // Tab bar events go to the current CategorySelectionListener with no bundle. The listener
        // can still be null before setListener is called, which is checked.
        bottomTabs = new BottomTabs(timeouts, view.findViewById(R.id.liveCameraMenuBottomTabs), new BottomTabs.TabListener() {
            @Override
            public void onTabSelected(final TabCategory tabCategory, final boolean click) {
                if (listener != null) {
                    listener.onTabCategorySelected(tabCategory, null);
                }
            }

            @Override
            public void onTabClicked(final TabCategory tabCategory) {
                if (tabCategory == TabCategory.FAVORITE_LOOKS) {
                    showNoFavoritesDialog();
                }
            }

            public final void showNoFavoritesDialog() {
                if (ActivityUtils.from(context).isAlive()) {
                    new AlertDialog.Builder(context).noTitle().setPositiveButton(R.string.dialog_Ok, null).setMessage(R.string.preset_no_favorite_looks_message).show();
                }
            }
        }, LiveCategoryCtrl::bindPanelData);

        // Looked up from the activity, not from the given view. selectPosition fades it during
        // video consultation and checks it for null first.
        panelContainer = context.findViewById(R.id.cameraPanelContainer);

        disposables = hostFragment;
        loadChain = createLoadChain(context);

        disposables.addDisposable(getLoadChain().P(() -> initialize(context, view, camera),ErrorHandler.LOG));
    }

    // Reports whether the user has any favorite looks.
    public static void bindPanelData(io.reactivex.functions.Consumer<? super Boolean> onSuccess, io.reactivex.functions.Consumer<? super Throwable> onError) {
        // Used as the BottomTabs favorite checker. The answer is delivered to onSuccess or
        // onError.
        PanelDataCenter.hasFavoriteLooks().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onSuccess, onError);
    }

    /**
     * A callback for live menu to pass-in the live category when user select one.
     */
    public interface CategorySelectionListener {
        /**
         * category is never NONE when this is called from selectPosition. bundle is null when the
         * call comes from the video menu or the bottom tabs.
         */
        void onLiveCategorySelected(LiveCategory category, @Nullable String subcategory, Bundle bundle);
        void onTabCategorySelected(TabCategory tabCategory, @Nullable Bundle bundle);
    }

    /**
     * Base holder for the strip and the menu; each subclass fills its views from a CategoryItem in
     * bind.
     */
    public static abstract class BaseCategoryViewHolder extends BaseLiveAdapter.ItemViewHolder {
        public BaseCategoryViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(final BaseCategoryViewHolder.CategoryItem categoryItem);

        /**
         * Items for the accessibility adapter. Their view type is the ordinal of the accessibility
         * adapter's DEFAULT constant.
         */
        public static class AccessibilityCategoryItem extends CategoryItem {
            public AccessibilityCategoryItem(LiveCategory category) {
                super(category);
            }

            @Override
            public int getViewType() {
                return AccessibilityCategoryAdapter.ViewType.DEFAULT.ordinal();
            }
        }

        /**
         * Chooses one of the CategoryAdapter layouts at bind time from global state. hasRetouch is
         * set only through the tab constructor.
         */
        public static class DefaultCategoryItem extends CategoryItem {
            public boolean hasRetouch;

            public DefaultCategoryItem(LiveCategory category) {
                super(category);
            }

            /**
             * Under video consultation the advisor gets BA_FLATTEN and the user gets USER_FLATTEN,
             * and quick launch gets DEFAULT. Otherwise, tabs use the *_NEW layouts when RETOUCH is
             * present, with larger padding for Korean, Chinese or Persian locales. In every
             * remaining case the photo or video variant follows isVideoMode.
             */
            @Override
            public int getViewType() {
                if (VideoConsultationUtility.isEnabled()) {
                    if (isVideoConsultation()) {
                        return CategoryAdapter.ViewType.BA_FLATTEN.ordinal();
                    }
                    return CategoryAdapter.ViewType.USER_FLATTEN.ordinal();
                }
                if (QuickLaunchPreferenceHelper.Settings.isEnabled()) {
                    return CategoryAdapter.ViewType.DEFAULT.ordinal();
                }

                if (hasRetouch) {
                    final String locale = Value.getLanguage();

                    // These are substring checks on the locale string, so a value such as zh_TW
                    // also matches.
                    final boolean needLargerPadding = locale.contains("ko") || locale.contains("zh") || locale.contains("fa");

                    if (needLargerPadding) {
                        return isVideoMode() ? CategoryAdapter.ViewType.LARGER_PADDING_VIDEO_MODE_NEW.ordinal() : CategoryAdapter.ViewType.LARGER_PADDING_PHOTO_MODE_NEW.ordinal();
                    }

                    return isVideoMode() ? CategoryAdapter.ViewType.VIDEO_MODE_NEW.ordinal() : CategoryAdapter.ViewType.PHOTO_MODE_NEW.ordinal();
                }

                // Without RETOUCH among the tabs, the older photo or video layout is used.
                return isVideoMode() ? CategoryAdapter.ViewType.VIDEO_MODE.ordinal() : CategoryAdapter.ViewType.PHOTO_MODE.ordinal();
            }

            public DefaultCategoryItem(LiveCategory category, final String text) {
                super(category, text);
            }

            // construct item for TAB
            public DefaultCategoryItem(TabCategory tabCategory, final boolean hasRetouch) {
                super(tabCategory);
                this.hasRetouch = hasRetouch;
            }
        }

        /**
         * An item is either a category, with tabCategory NONE, or a tab, with category NONE; the
         * strip code tells them apart by which of the two is NONE. text holds a vendor or
         * product-card key and is empty for plain items.
         */
        public static abstract class CategoryItem implements ListLiveAdapter.Item {
            public LiveCategory category = LiveCategory.NONE;
            public TabCategory tabCategory;
            public String text;

            // Description of final category
            public CategoryItem(LiveCategory category) {
                this.tabCategory = TabCategory.NONE;
                this.text = "";
                this.category = category;
            }

            // Description of final category and corresponding item name
            public CategoryItem(LiveCategory category, String text) {
                this.tabCategory = TabCategory.NONE;
                this.category = category;
                this.text = text;
            }

            // Description of intermediate tab category
            public CategoryItem(TabCategory tabCategory) {
                TabCategory unusedDefault = TabCategory.EFFECTS;
                this.text = "";
                // category is not assigned in this constructor and keeps its field default NONE,
                // which marks the item as a tab.
                this.tabCategory = tabCategory;
            }

            static public LiveCategory categoryOf(final CategoryItem item) {
                return item.category;
            }

            static public String textOf(final CategoryItem item) {
                return item.text;
            }

            static public TabCategory tabCategoryOf(final CategoryItem item) {
                return item.tabCategory;
            }

            abstract public int getViewType();
        }
    }

    /**
     * Holder for strip items in every CategoryAdapter layout except PADDING. Views that a layout
     * lacks are null and are checked in bind.
     */
    public static class CategoryViewHolder extends BaseCategoryViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final View textRedDot;
        public final View redDot;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.category);
            if (titleView != null) {
                titleView.setTypeface(Typeface.SANS_SERIF);
            }

            iconView = (ImageView) itemView.findViewById(R.id.categoryImage);
            textRedDot = itemView.findViewById(R.id.textRedDot);
            redDot = itemView.findViewById(R.id.redDot);
        }

        /**
         * The title is bold when its view is activated at bind time. Category items and tab items
         * fill the title differently, and the red dot applies only to tab items.
         */
        @Override
        public void bind(BaseCategoryViewHolder.CategoryItem categoryItem) {
            if (titleView != null) {
                titleView.setTypeface(titleView.isActivated() ? Typeface.DEFAULT_BOLD : Typeface.SANS_SERIF);
                if (BaseCategoryViewHolder.CategoryItem.categoryOf(categoryItem) != LiveCategory.NONE) {
                    // TOOL items with text show the product card's name, and keep their old text
                    // when no card is found. Other categories show their localized name in upper
                    // case.
                    if (BaseCategoryViewHolder.CategoryItem.categoryOf(categoryItem) == LiveCategory.TOOL &&
                            !TextChecks.isEmpty(BaseCategoryViewHolder.CategoryItem.textOf(categoryItem))) {
                        ProductCardInfo.CardData temp = VideoConsultationUtility.getInstance().getProductCard(BaseCategoryViewHolder.CategoryItem.textOf(categoryItem));
                        if (temp != null) {
                            titleView.setText(temp.getProduct().getName());
                        }
                    } else {
                        titleView.setText(Globals.getInstance().getString(LiveCategory.textIdOf(BaseCategoryViewHolder.CategoryItem.categoryOf(categoryItem))).toUpperCase(RegionUtils.getLocale()));
                    }

                    // On the advisor's flattened layout, downloaded categories use the selector
                    // colour and the rest a dimmed highlight. If loading the selector fails, white
                    // is used instead.
                    if(VideoConsultationUtility.isEnabled() && LiveCategoryCtrl.isVideoConsultation()
                            && categoryItem.getViewType() == CategoryAdapter.ViewType.BA_FLATTEN.ordinal()) {
                        if(VideoConsultationUtility.getInstance().getDownloadedCategories().contains(BaseCategoryViewHolder.CategoryItem.categoryOf(categoryItem))) {
                            try {
                                titleView.setTextColor(androidx.core.content.ContextCompat.getColorStateList(AppContextProvider.get(),
                                        R.color.color_selector_live_cam_menu_tab_text_video_consultation_ba));
                            } catch (Throwable ignore) {
                                Log.e("LiveCategoryCtrl", "getColorStateList fail", ignore);
                                titleView.setTextColor(DimenUtils.getColor(R.color.white));
                            }
                        } else {
                            titleView.setTextColor(DimenUtils.getColor(R.color.text_highlight_alpha));
                        }
                    }
                } else {
                    if (BaseCategoryViewHolder.CategoryItem.tabCategoryOf(categoryItem) != TabCategory.NONE) {
                        // The favorites tab has no text id, so it shows its icon instead of a
                        // title.
                        if (!(BaseCategoryViewHolder.CategoryItem.tabCategoryOf(categoryItem) == TabCategory.FAVORITE_LOOKS)) {
                            titleView.setText(Globals.getInstance().getString(BaseCategoryViewHolder.CategoryItem.tabCategoryOf(categoryItem).getTextId()).toUpperCase(RegionUtils.getLocale()));
                            titleView.setVisibility(View.VISIBLE);
                            iconView.setVisibility(View.GONE);
                        } else {
                            titleView.setVisibility(View.GONE);
                            iconView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (textRedDot != null && BaseCategoryViewHolder.CategoryItem.tabCategoryOf(categoryItem) != TabCategory.NONE) {
                // The dot shows on RETOUCH until the retouch tab has been clicked, and on NFT
                // until the NFT tab has been clicked; every other tab hides it. Example: if
                // RETOUCH was never clicked, the first clause is false, so the dot is VISIBLE.
                textRedDot.setVisibility((BaseCategoryViewHolder.CategoryItem.tabCategoryOf(categoryItem) != TabCategory.RETOUCH || PreferenceHelper.isRetouchTabClicked()) && (BaseCategoryViewHolder.CategoryItem.tabCategoryOf(categoryItem) != TabCategory.NFT || PreferenceHelper.isNftTabClicked()) ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Accessibility variant. It always shows the category name and appends the
     * accessibility_button string to the content description.
     */
    public static class AccessibilityCategoryViewHolder extends LiveCategoryCtrl.CategoryViewHolder {
        public AccessibilityCategoryViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Tab items are not handled here, because accessibility items are always category items.
         */
        @Override
        public void bind(BaseCategoryViewHolder.CategoryItem categoryItem) {
            if (titleView != null) {
                titleView.setTypeface(titleView.isActivated() ? Typeface.DEFAULT_BOLD : Typeface.SANS_SERIF);
                titleView.setText(Globals.getInstance().getString(LiveCategory.textIdOf(BaseCategoryViewHolder.CategoryItem.categoryOf(categoryItem))).toUpperCase(RegionUtils.getLocale()));
                titleView.setContentDescription(Globals.getInstance().getString(LiveCategory.textIdOf(BaseCategoryViewHolder.CategoryItem.categoryOf(categoryItem))) + Globals.getInstance().getString(R.string.accessibility_button));
            }
        }
    }

    /**
     * Strip adapter for both tab items and category items; each item decides its own layout
     * through getViewType.
     */
    public static class CategoryAdapter extends ListLiveAdapter<BaseCategoryViewHolder.CategoryItem, BaseCategoryViewHolder> {
        /**
         * Passes every ViewType constant, in declaration order, as the factory list. View-type
         * numbers are ordinals, and getViewType also returns ordinals, so the two stay aligned
         * when constants are added or reordered.
         */
        public CategoryAdapter(final Activity context, List<BaseCategoryViewHolder.CategoryItem> categoryItems) {
            this(context, categoryItems, Arrays.asList(ViewType.values()));
        }

        public CategoryAdapter(final Activity context, List<BaseCategoryViewHolder.CategoryItem> categoryItems, @NonNull final List<? extends BaseLiveAdapter.ItemFactory<BaseCategoryViewHolder>> factory) {
            super(context, factory);
            setItems(categoryItems);
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getViewType();
        }

        /**
         * The base class binds first, then the holder fills in the item's contents.
         */
        @Override
        public void onBindViewHolder(final BaseCategoryViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            holder.bind(getItem(position));
        }

        /**
         * hasRetouch is computed once for the whole list, so either every tab item uses the *_NEW
         * layouts or none of them does.
         */
        public static List<BaseCategoryViewHolder.CategoryItem> toTabItems(final List<TabCategory> tabCategories) {
            final List<BaseCategoryViewHolder.CategoryItem> categoryItems = new ArrayList<>();
            final boolean hasRetouch = tabCategories.contains(TabCategory.RETOUCH);
            for (final TabCategory category : tabCategories) {
                categoryItems.add(new BaseCategoryViewHolder.DefaultCategoryItem(category, hasRetouch));
            }
            return categoryItems;
        }

        public static List<BaseCategoryViewHolder.CategoryItem> toItems(final List<LiveCategory> categories) {
            final List<BaseCategoryViewHolder.CategoryItem> categoryItems = new ArrayList<>();
            for (final LiveCategory category : categories) {
                categoryItems.add(new BaseCategoryViewHolder.DefaultCategoryItem(category));
            }
            return categoryItems;
        }

        /**
         * Pairs each category with the vendor name at the same index.
         */
        public static List<BaseCategoryViewHolder.CategoryItem> toItems(final List<LiveCategory> categories, final List<String> vendorIdNames) {
            final List<BaseCategoryViewHolder.CategoryItem> categoryItems = new ArrayList<>();
            for (int i = 0; i < categories.size(); ++i) {
                categoryItems.add(new BaseCategoryViewHolder.DefaultCategoryItem(categories.get(i), vendorIdNames.get(i)));
            }

            return categoryItems;
        }

        public int indexOf(final LiveCategory category) {
            return indexOf(category, "");
        }

        /**
         * Matches both category and text exactly, and TextUtils.equals treats two nulls as equal.
         * It returns the first match, or -1 when there is none. Example: for items
         * (LIP_COLOR,"v1") and (LIP_COLOR,""), the text "" gives 1.
         */
        public int indexOf(final LiveCategory category, final String text) {
            if (getItemCount() <= 0) {
                return -1;
            }

            for (int i = 0; i < getItemCount(); ++i) {
                final BaseCategoryViewHolder.CategoryItem item = getItem(i);
                if (BaseCategoryViewHolder.CategoryItem.categoryOf(item) == category && TextUtils.equals(text, BaseCategoryViewHolder.CategoryItem.textOf(item))) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Returns the first item whose tab matches. In a list-mode adapter, TabCategory.NONE
         * matches the first category item.
         */
        public int indexOf(final TabCategory tabCategory) {
            if (getItemCount() <= 0) {
                return -1;
            }

            for (int i = 0; i < getItemCount(); ++i) {
                if (BaseCategoryViewHolder.CategoryItem.tabCategoryOf(getItem(i)) == tabCategory) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Layout factories for the strip. Every constant except PADDING inflates its layout into a
         * CategoryViewHolder.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<BaseCategoryViewHolder> {
            DEFAULT(R.layout.item_makeup_category) {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    // Inflated against the parent with attachToRoot false, since the RecyclerView
                    // adds the view itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new LiveCategoryCtrl.CategoryViewHolder(view);
                }
            },
            PHOTO_MODE(R.layout.item_makeup_category_photo) {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new LiveCategoryCtrl.CategoryViewHolder(view);
                }
            },
            VIDEO_MODE(R.layout.item_makeup_category_video) {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new LiveCategoryCtrl.CategoryViewHolder(view);
                }
            },
            PHOTO_MODE_NEW(R.layout.item_makeup_category_photo_new) {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new LiveCategoryCtrl.CategoryViewHolder(view);
                }
            },
            VIDEO_MODE_NEW(R.layout.item_makeup_category_video_new) {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new LiveCategoryCtrl.CategoryViewHolder(view);
                }
            },
            LARGER_PADDING_PHOTO_MODE_NEW(R.layout.item_makeup_category_photo_new_larger_padding) {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new LiveCategoryCtrl.CategoryViewHolder(view);
                }
            },
            LARGER_PADDING_VIDEO_MODE_NEW(R.layout.item_makeup_category_video_new_larger_padding) {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new LiveCategoryCtrl.CategoryViewHolder(view);
                }
            },
            BA_FLATTEN(R.layout.unit_live_makeup_menu_flatten_item_ba) {
                @Override
                public BaseCategoryViewHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new CategoryViewHolder(view);
                }
            },
            USER_FLATTEN(R.layout.unit_live_makeup_menu_flatten_item) {
                @Override
                public BaseCategoryViewHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new CategoryViewHolder(view);
                }
            },
            /**
             * Has no layout; it creates a bare View whose width comes from getPaddingWidth and
             * whose height is -2, the wrap-content value.
             */
            PADDING(-1) {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = new View(parent.getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(getPaddingWidth(), -2));
                    return new PaddingViewHolder(view);
                }
            };

            @LayoutRes
            public final int layoutId;

            ViewType(final int layoutId) {
                this.layoutId = layoutId;
            }

            // Side padding that keeps the first and last item centered.
            public static int getPaddingWidth() {
                // Half of the screen width minus the t100dp dimension, rounded. Example: a 1080 px
                // screen with t100dp at 300 px gives round(780 × 0.5) = 390.
                return Math.round((Globals.getInstance().getResources().getDisplayMetrics().widthPixels - DimenUtils.getDimensionPixelSize(R.dimen.t100dp)) * 0.5f);
            }
        }
    }

    /**
     * Picks the adapter type. Accessibility mode gets accessibility items and holders, other modes
     * get default items, and tabs always use the plain adapter.
     */
    public static class CategoryAdapterFactory {
        public static CategoryAdapter create(final Activity activity, final List<LiveCategory> categories, final boolean isAccessibilityMode) {
            return isAccessibilityMode ? new AccessibilityCategoryAdapter(activity, AccessibilityCategoryAdapter.toAccessibilityItems(categories)) : new CategoryAdapter(activity, CategoryAdapter.toItems(categories));
        }

        public static CategoryAdapter createForTabs(final Activity activity, final List<TabCategory> categories) {
            return new CategoryAdapter(activity, CategoryAdapter.toTabItems(categories));
        }
    }

    /**
     * A spacer holder with nothing to bind.
     */
    public static class PaddingViewHolder extends BaseCategoryViewHolder {
        public PaddingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(BaseCategoryViewHolder.CategoryItem categoryItem) {

        }
    }

    /**
     * Its factory list is its own ViewType, so ordinal 0 inflates the accessibility layout.
     */
    public static class AccessibilityCategoryAdapter extends CategoryAdapter {
        public AccessibilityCategoryAdapter(Activity activity, List<BaseCategoryViewHolder.CategoryItem> categoryItems) {
            super(activity, categoryItems, Arrays.asList(LiveCategoryCtrl.AccessibilityCategoryAdapter.ViewType.values()));
        }

        public static List<BaseCategoryViewHolder.CategoryItem> toAccessibilityItems(final List<LiveCategory> liveCategories) {
            List<BaseCategoryViewHolder.CategoryItem> categoryItems = new ArrayList<>();
            for (LiveCategory liveCategory : liveCategories) {
                categoryItems.add(new BaseCategoryViewHolder.AccessibilityCategoryItem(liveCategory));
            }
            return categoryItems;
        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<BaseCategoryViewHolder> {
            DEFAULT {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_makeup_category_accessibility, parent, false);
                    return new LiveCategoryCtrl.AccessibilityCategoryViewHolder(view);
                }
            },
            PADDING {
                @Override
                public BaseCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View view = new View(parent.getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(getPaddingWidth(), -2));
                    // Spacers are excluded from accessibility so screen readers skip them.
                    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    return new PaddingViewHolder(view);
                }
            };

            /**
             * Uses the same formula as the strip's padding width.
             */
            public static int getPaddingWidth() {
                return Math.round((Globals.getInstance().getResources().getDisplayMetrics().widthPixels - DimenUtils.getDimensionPixelSize(R.dimen.t100dp)) * 0.5f);
            }
        }
    }

    /**
     * Maps each strip category to its label, analytics event name, display name, tab and SKU
     * feature type. HAIR and HAIR_COLOR share the same event name, toString value and feature
     * type; HAIR belongs to the HAIR tab and HAIR_COLOR to MAKEUP.
     */
    public enum LiveCategory {
        EFFECTS               (R.string.bottomToolBarTab_EFFECTS,      "filters",      "EFFECTS",          TabCategory.EFFECTS,   SkuBeautyMode.FeatureType.EFFECTS),
        FAVORITE_LOOKS        (0,                                      "",             "FAVORITE_LOOKS",   TabCategory.FAVORITE_LOOKS, SkuBeautyMode.FeatureType.UNDEFINED),
        LOOKS                 (R.string.makeup_mode_looks,             "looks",        "LOOKS",            TabCategory.LOOKS,     SkuBeautyMode.FeatureType.UNDEFINED),
        HAIR                  (R.string.makeup_mode_hair,              "haircolor",    "HAIR_COLOR",       TabCategory.HAIR,      SkuBeautyMode.FeatureType.HAIR_DYE),

        // bottom menu category
        EYE_LINER            (R.string.beautifier_eye_lines,           "eyeliner",     "EYE_LINER",        TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.EYE_LINE),
        EYELASHES            (R.string.beautifier_eye_lashes,          "eyelashes",    "EYELASHES",        TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.EYE_LASH),
        MASCARA              (R.string.eyelashes_category_mascara,     "mascara",      "MASCARA",          TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.EYE_LASH),
        EYE_SHADOW           (R.string.beautifier_eye_shadow,          "eyeshadow",    "EYE_SHADOW",       TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.EYE_SHADOW),
        LIP_COLOR            (R.string.beautifier_lip_stick,           "lipcolor",     "LIP_COLOR",        TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.LIPSTICK),
        BLUSH                (R.string.beautifier_complexion,          "blush",        "BLUSH",            TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.BLUSH),
        EYE_BROW             (R.string.beautifier_eye_brow,            "eyebrows",     "EYE_BROW",         TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.EYE_BROW),
        EYE_CONTACT          (R.string.beautifier_eye_contact,         "eyecolor",     "EYE_CONTACT",      TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.EYE_CONTACT),
        FOUNDATION           (R.string.beautifier_skin_whiten,         "foundation",   "FOUNDATION",       TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.SKIN_TONE),
        HAIR_COLOR           (R.string.makeup_mode_hair,               "haircolor",    "HAIR_COLOR",       TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.HAIR_DYE),
        HIGHLIGHT            (R.string.beautifier_face_highlight,      "highlight",    "HIGHLIGHT",        TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN),
        CONTOUR              (R.string.beautifier_face_contour,        "contour",      "CONTOUR",          TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN),

        SKINCARE             (R.string.beautifier_skincare,            "skincare",     "SKINCARE",         TabCategory.SKINCARE,  SkuBeautyMode.FeatureType.SKIN_CARE),
        RETOUCH              (R.string.bottomToolBarTab_RETOUCH, "retouch", "RETOUCH", TabCategory.RETOUCH, SkuBeautyMode.FeatureType.UNDEFINED),
        ALL                  (R.string.beautifier_all,                 "all", "ALL",      TabCategory.ALL,     SkuBeautyMode.FeatureType.UNDEFINED),
        TOOL                 (R.string.beautifier_all,                 "tool", "TOOL", TabCategory.TOOL, SkuBeautyMode.FeatureType.TOOL),
        NFT                  (R.string.bottomToolBarTab_NFT, "nft", "NFT", TabCategory.NFT, SkuBeautyMode.FeatureType.UNDEFINED),

        // other
        NONE                 (0,                                       "",             "",                 TabCategory.MAKEUP,    SkuBeautyMode.FeatureType.UNDEFINED),
        ;

        /**
         * fromMode returns this for any beauty mode that has no case of its own.
         */
        public static final LiveCategory DEFAULT_CATEGORY = LiveCategory.LOOKS;

        private final int textId;
        private final String eventName;
        private final String enumName;
        private final TabCategory tabCategory;
        private final SkuBeautyMode.FeatureType featureType;

        LiveCategory(final int textId, final String eventName, final String enumName, final TabCategory tabCategory, final SkuBeautyMode.FeatureType featureType) {
            this.textId = textId;
            this.eventName = eventName;
            this.enumName = enumName;
            this.tabCategory = tabCategory;
            this.featureType = featureType;
        }

        /**
         * False only for HAIR_DYE when hair color is not supported and the intent lacks a true
         * ShopCameraMode extra. && binds tighter than ||, so a null intent only removes the first
         * clause.
         */
        public static boolean isVisibleForMode(@NonNull final BeautyMode beautyMode, @Nullable final Intent intent) {
            return intent != null && intent.getBooleanExtra("ShopCameraMode", false)
                    || ConsultationModeUnit.isHairColorSupported()
                    || beautyMode != BeautyMode.HAIR_DYE;
        }

        /**
         * NFT launches come first. Next, a hair launch, or HAIR_DYE under a hair-dye launch or
         * video consultation, gives HAIR rather than HAIR_COLOR. Otherwise, a mode hidden by
         * isVisibleForMode becomes UNDEFINED, which fromMode maps to LOOKS.
         */
        public static LiveCategory fromIntent(@NonNull final BeautyMode beautyMode, @Nullable final Intent intent, final String subType) {
            if (CameraCtrl.isNftLaunch(intent)) {
                return NFT;
            } else if (CameraCtrl.isHairLaunch(intent) || ((CameraCtrl.isHairDyeLaunch(intent) || VideoConsultationUtility.isEnabled()) && beautyMode == BeautyMode.HAIR_DYE)) {
                return HAIR;
            }

            return fromModeAndSubType(!isVisibleForMode(beautyMode, intent) ? BeautyMode.UNDEFINED : beautyMode, subType);
        }

        /*
            The returned fromMode may return an invalid category.
            Should check legal category by get tab category and category position
         */
        public static LiveCategory fromMode(final BeautyMode beautyMode, final ItemSubType itemSubType) {
            // Example: FACE_CONTOUR with sub type NONE gives CONTOUR, and EYE_LASHES gives
            // EYELASHES outside quick launch whatever the sub type.
            switch (beautyMode) {
                case FACE_RESHAPE:
                // Fall through
                case SKIN_SMOOTHER:
                // Fall through
                case EYE_SIZE:
                    return RETOUCH;
                case EYE_LINES:
                    return EYE_LINER;
                case EYE_LASHES:
                    if (!QuickLaunchPreferenceHelper.Settings.isEnabled()) {
                        return EYELASHES;
                    }
                    switch (itemSubType) {
                        case EYELASHES:
                            return EYELASHES;
                        case MASCARA:
                            return MASCARA;
                        default:
                            return EYELASHES;
                    }
                case EYE_SHADOW:
                    return EYE_SHADOW;
                case EYE_BROW:
                    return EYE_BROW;
                case EYE_CONTACT:
                    return EYE_CONTACT;
                case BLUSH:
                    return BLUSH;
                case LIP_STICK:
                // Fall through
                case LIP_ART:
                    return LIP_COLOR;
                case SKIN_TONER:
                    return FOUNDATION;
                case HAIR_DYE:
                    return HAIR_COLOR;
                case FACE_CONTOUR:
                    switch (itemSubType) {
                        case HIGHLIGHT:
                            return HIGHLIGHT;
                        case CONTOUR:
                            return CONTOUR;
                        default:
                            return CONTOUR;
                    }
                case COLOR_EFFECT:
                    return EFFECTS;
                default:
                    return DEFAULT_CATEGORY;
            }
        }

        @NonNull
        public static LiveCategory fromModeAndSubType(final BeautyMode beautyMode, final String subType) {
            // An empty sub type string means ItemSubType.NONE; any other string is resolved
            // against the beauty mode.
            final ItemSubType itemSubType = !TextUtils.isEmpty(subType) ?
                    ItemSubType.of(beautyMode, subType) : ItemSubType.NONE;
            return fromMode(beautyMode, itemSubType);
        }

        /**
         * Checks the multicolor hair name first, then the retouch deep-link types, then feature
         * type names in declaration order, and the first match wins. Because of that order, HAIR
         * wins over HAIR_COLOR, EYELASHES over MASCARA, and HIGHLIGHT over CONTOUR. Unknown names
         * give NONE.
         */
        public static LiveCategory fromDeepLinkName(@NonNull final String name) {
            if ("hair_dye_multicolor".equals(name)) {
                return HAIR;
            }

            for (BeautyMode beautyMode : RetouchHelper.getRetouchModes()) {
                if (beautyMode.getDeepLinkType().equals(name)) {
                    return LiveCategory.RETOUCH;
                }
            }

            for (LiveCategory liveCategory : LiveCategory.values()) {
                if (liveCategory.getFeatureType().toString().equals(name)) {
                    return liveCategory;
                }
            }

            return LiveCategory.NONE;
        }

        public static String eventNameOf(final LiveCategory category) {
            return category.eventName;
        }

        public static TabCategory tabCategoryOf(final LiveCategory category) {
            return category.tabCategory;
        }

        /**
         * Returns the enumName field rather than the constant's name, so HAIR prints as
         * HAIR_COLOR.
         */
        @Override
        public String toString() {
            return enumName;
        }

        @NonNull
        public SkuBeautyMode.FeatureType getFeatureType() {
            return featureType;
        }

        public static int textIdOf(final LiveCategory category) {
            return category.textId;
        }

        public TabCategory getTabCategory() {
            return tabCategory;
        }

        public int getTextId() {
            return textId;
        }
    }

    /**
     * Tabs with their event names and label ids. FAVORITE_LOOKS, PREMIUM, TOOL and NONE have no
     * label.
     */
    public enum TabCategory {
        EFFECTS  ("effects", R.string.bottomToolBarTab_EFFECTS),
        HAIR ("hair", R.string.bottomToolBarTab_HAIR),
        FAVORITE_LOOKS ("my_favorite", 0),
        LOOKS ("looks",R.string.bottomToolBarTab_LOOKS),
        MAKEUP ("makeup", R.string.bottomToolBarTab_MAKEUP),
        RETOUCH ("retouch", R.string.bottomToolBarTab_RETOUCH),
        SKINCARE("skincare",  R.string.beautifier_skincare),
        PREMIUM ("premium", 0),
        ALL("all", R.string.beautifier_all),
        TOOL("tool", 0),
        NFT("nft", R.string.bottomToolBarTab_NFT),
        NONE     ("", 0);

        private final String eventName;
        private final int textId;

        TabCategory(final String eventName, final int textId) {
            this.eventName = eventName;
            this.textId = textId;
        }

        /**
         * Returns the first constant whose event name equals the argument, or NONE otherwise. A
         * null argument never matches.
         */
        public static TabCategory fromEventName(@NonNull final String eventName) {
            for (TabCategory category : values()) {
                if (category.getEventName().equals(eventName)) {
                    return category;
                }
            }
            return NONE;
        }

        public final int getTextId() {
            return textId;
        }

        public final String getEventName() {
            return eventName;
        }
    }

    /**
     * Adapter for the advisor's vendor menu. Every row uses the single CATEGORY layout, whatever
     * the item.
     */
    public static class CategoryMenuAdapter extends ListLiveAdapter<BaseCategoryViewHolder.CategoryItem, BaseCategoryViewHolder> {
        public CategoryMenuAdapter(final Activity context, List<BaseCategoryViewHolder.CategoryItem> categoryItems) {
            this(context, categoryItems, Arrays.asList(ViewType.values()));
        }

        public CategoryMenuAdapter(final Activity context, List<BaseCategoryViewHolder.CategoryItem> categoryItems, @NonNull final List<? extends BaseLiveAdapter.ItemFactory<BaseCategoryViewHolder>> factory) {
            super(context, factory);
            setItems(categoryItems);
        }

        public static List<BaseCategoryViewHolder.CategoryItem> toItems(final List<LiveCategory> categories) {
            final List<BaseCategoryViewHolder.CategoryItem> categoryItems = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                categoryItems.add(new BaseCategoryViewHolder.DefaultCategoryItem(categories.get(i)));
            }
            return categoryItems;
        }

        public static List<BaseCategoryViewHolder.CategoryItem> toItems(final List<LiveCategory> categories, final List<String> vendorIdNames) {
            final List<BaseCategoryViewHolder.CategoryItem> categoryItems = new ArrayList<>();
            for (int i = 0; i < categories.size(); ++i) {
                categoryItems.add(new BaseCategoryViewHolder.DefaultCategoryItem(categories.get(i), vendorIdNames.get(i)));
            }
            return categoryItems;
        }

        @Override
        public int getItemViewType(int position) {
            return ViewType.CATEGORY.ordinal();
        }

        @Override
        public void onBindViewHolder(final BaseCategoryViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            holder.bind(getItem(position));
        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<BaseCategoryViewHolder> {
            CATEGORY {
                @Override
                public BaseCategoryViewHolder create(final LayoutInflater inflater, final ViewGroup parent) {
                    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_makeup_category_1on1, parent, false);
                    return new LiveCategoryCtrl.LiveCategoryMenuViewHolder(view);
                }
            };
        }
    }

    public static class LiveCategoryMenuViewHolder extends BaseCategoryViewHolder {
        public final TextView titleView;

        public LiveCategoryMenuViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.category);
        }

        @Override
        public void bind(BaseCategoryViewHolder.CategoryItem categoryItem) {
            // For items with text, shows the product card's name in upper case, or leaves the
            // title unchanged when no card is found. Items without text show their category label.
            // NONE items are not touched.
            if (titleView != null && BaseCategoryViewHolder.CategoryItem.categoryOf(categoryItem) != LiveCategory.NONE) {
                if (!TextUtils.isEmpty(BaseCategoryViewHolder.CategoryItem.textOf(categoryItem))) {
                    ProductCardInfo.CardData temp = VideoConsultationUtility.getInstance().getProductCard(BaseCategoryViewHolder.CategoryItem.textOf(categoryItem));
                    if (temp != null) {
                        titleView.setText(temp.getProduct().getName().toUpperCase(RegionUtils.getLocale()));
                    }
                } else {
                    titleView.setText(Globals.getInstance().getString(LiveCategory.textIdOf(BaseCategoryViewHolder.CategoryItem.categoryOf(categoryItem))).toUpperCase(RegionUtils.getLocale()));
                }
            }
        }
    }
}
