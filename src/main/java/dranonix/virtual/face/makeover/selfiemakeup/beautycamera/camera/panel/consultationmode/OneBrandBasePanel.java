/*
 * Drives a live-camera makeup panel for one brand: it builds a SkuUnit for the panel's beauty
 * mode, shows a row of product tags from the cached SKU catalog, applies SKUs to the live camera,
 * and keeps the product-info view and overlay in step. initPanel is the entry point, run from
 * onActivityCreated and again from onRefresh. It lays out the views and builds the tag row, then
 * chains createInitialObservable (which builds skuUnit, applies any deep-link SKU and initialises
 * the unit) into applyInitialSku. Later SKU changes arrive through onSkuChanged and
 * onSkuStateChanged, and each applied effect reports a tryout event. Subclasses supply the
 * adapters, the live filter, the makeup settings and the apply step; rootView must be inflated
 * before any findViewById2 call, and skuUnit exists only after createInitialObservable has run.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditCenter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditCenter;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.MakeupEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CLFlurryAgentHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateFactory;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.core.CloseableHolder;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import utility.ActivityUtils;
import utility.CollectionUtils;
import utility.DimenUtils;
import utility.StringUtils2;

import cameraview.CameraLayout;
import cameraview.CameraOverlay;

import app.editing.ColorItemAdapter;
import app.editing.BaseLiveAdapter;

import pattern.PatternHelper;

import skurequest.SkuRequestHelper;

import skumodel.SkuCatalog;

import app.helpers.ViewVisibilityUtils;

import futures.AsyncCallback;
import futures.Futures2;

import rxutil.CompletableCallbacks;
import rxutil.SingleCallbacks;

public abstract class OneBrandBasePanel extends LiveBaseFragment implements SkuUnit.Listener {
    public View rootView;
    public RecyclerView mainMenuRecycler;
    /**
     * Set to true only in createInitialObservable, when the intent's deep-link SKU is used for
     * this mode; initPanel and onInitialStateApplied read it, and applyInitialSku passes it on to
     * createApplyObservable.
     */
    public boolean fromDeepLink;
    public View taggingPanelContainer;
    public RecyclerView taggingRecycler;
    public TaggingAdapter taggingAdapter;
    /**
     * Labels for the tag row in adapter order, so an index here is also a taggingAdapter position;
     * getSelectedPosition relies on that match.
     */
    public List<String> tagNames;
    /**
     * The feature's title and its tab strip (R.id.featureTitle, R.id.featureTab), which a panel
     * hides while one of its SKUs is chosen; null where the layout has none.
     */
    public View featureTitleView;
    public View featureTabView;
    /**
     * Tag click handler: the clicked label is looked up as a catalog item for this mode's feature
     * type and sub item type. A match makes that item's name the unit's tag and resets the
     * selection to SkuManager.DEFAULT_SKU; no match clears the tag. In both cases the unit is
     * reloaded, so its SKU list follows the new tag.
     */
    public final BaseLiveAdapter.ItemClickListener itemClickListener = new BaseLiveAdapter.ItemClickListener() {
        @Override
        public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
            OneBrandBasePanel.this.taggingAdapter.setSelection(viewHolder.getAdapterPosition());
            String tagName = OneBrandBasePanel.this.taggingAdapter.getSelectedItem().getName();
            SkuCatalog.ItemEntry itemEntry = SkuRequestHelper.findItem(OneBrandBasePanel.this.getBeautyMode().getFeatureType().toString(), tagName, OneBrandBasePanel.this.getSubItemType());
            if (itemEntry != null) {
                OneBrandBasePanel.this.skuUnit.setTagName(itemEntry.getName());
                OneBrandBasePanel.this.skuUnit.selectSku(SkuManager.DEFAULT_SKU);
            } else {
                OneBrandBasePanel.this.skuUnit.clearTagName();
            }
            OneBrandBasePanel.this.skuUnit.reload().ignoreElement().to(xt.a_2::new).b(CompletableCallbacks.onComplete(() -> Log.d("OneBrandBasePanel", "initUI complete")));
            return true;
        }
    };
    /**
     * Built anew on every createInitialObservable call and null before the first one, which
     * getSelectedPosition checks for.
     */
    public SkuUnit skuUnit;
    /**
     * Supplied from outside through setPatternHelper and may be null, in which case initSkuState
     * does nothing; createSkuBuilder reads it when the unit is built.
     */
    public PatternHelper patternHelper;
    /**
     * Runs once a filter from buildFilter is ready. If MakeupEffectCtrl reports the mode's effect
     * disabled, a warning with an IllegalArgumentException attached is logged and the overlay is
     * switched off; otherwise the overlay is switched on and the default SKU panel state is told
     * that the effect was applied.
     */
    public final FutureCallback<CLMakeupLiveFilter> filterCallback = new AsyncCallback<CLMakeupLiveFilter>() {
        @Override
        public void onSuccess(CLMakeupLiveFilter clMakeupLiveFilter) {
            if (!MakeupEffectCtrl.getInstance().isEffectEnabled(OneBrandBasePanel.this.getBeautyMode())) {
                Log.w("OneBrandBasePanel", "applyFutureCallback", new IllegalArgumentException("CLMakeupLiveFilter is disabled!"));
                OneBrandBasePanel.this.setFilterEnabled(false);
                return;
            }
            OneBrandBasePanel.this.setFilterEnabled(true);
            OneBrandBasePanel.this.getDefaultSkuPanelState().onEffectApplied();
        }
    };

    /**
     * createTryoutEvent is passed as a lambda, so the event is not built at this call but inside
     * the chain given CLFlurryAgentHelper.eventScheduler, with SingleCallbacks.ignore() as its
     * subscriber.
     */
    public final void trackTryout() {
        io.reactivex.Single.fromCallable(() -> createTryoutEvent()).subscribeOn(CLFlurryAgentHelper.eventScheduler).subscribe(SingleCallbacks.ignore());
    }

    /**
     * The event carries the mode's event feature and getTryoutPage. fillSettings copies the
     * subclass's current getMakeupSettings into it before its parameters are finished, so the
     * reported values are those present at build time.
     */
    private YMKTryoutEvent createTryoutEvent() throws Exception {
        YMKTryoutEvent event = new YMKTryoutEvent(getBeautyMode().getEventFeature(), getTryoutPage());
        YMKApplyBaseEvent.fillSettings(getBeautyMode().getEventFeature(), getMakeupSettings(), event);
        event.getParameters().finish();
        return event;
    }

    /**
     * In this class the answer is always false, so initSkuState takes its tagging path unless a
     * subclass overrides this.
     */
    public boolean isSkuAvailable(ItemSubType itemType, String skuGuid) {
        return false;
    }

    /**
     * Callback for SkuPanel: every effect-applied notification is forwarded through
     * onTryoutRequested to trackTryout, so each application records one tryout event.
     */
    public class SkuPanelCallback extends SkuPanel.Callback {
        public SkuPanelCallback() {
        }

        @Override
        public void onEffectApplied() {
            OneBrandBasePanel.onTryoutRequested(OneBrandBasePanel.this);
        }
    }

    /** A SKU page callback that also hears the panel resumed (onPanelResume). */
    public class PanelCallback extends SkuPanelCallback {
        @Override
        public void onPanelResumed() {
            onPanelResume();
        }

        public void onPanelResume() {
        }
    }

    /** The panel's SKU page listener; the panel state that LiveBaseFragment hands out is this one. */
    public SkuPanel.PanelState getSkuPanelListener() {
        return super.getDefaultSkuPanelState();
    }

    @Override
    public SkuPanel.PanelState getDefaultSkuPanelState() {
        return getSkuPanelListener();
    }

    /** A SKU page callback that also hears the feature room shown (onPageShown). */
    public class FeatureListener extends SkuPanelCallback {
        @Override
        public void onFeatureRoomViewed() {
            onPageShown();
        }

        public void onPageShown() {
        }
    }

    /** Shows the activity's busy indicator until the returned holder is closed. */
    public CloseableHolder showBusyIndicator() {
        return ((BaseFragmentActivity) requireActivity()).showBusyIndicator();
    }

    /**
     * The false argument leaves attaching to the fragment framework; rootView must be set here
     * because findViewById2 and initMainMenu read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.panel_live_cam_base_onebrand, container, false);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initPanel needs the host activity, because it casts getActivity() to
        // BaseFragmentActivity to show the busy indicator.
        super.onActivityCreated(savedInstanceState);
        initPanel();
        onPanelReady();
    }

    /** Told once the panel's views are set up and its SKU start has begun. */
    public void onPanelReady() {
    }

    /** Takes the SKU item as the unit's choice. */
    public void updateSelectedSku(@NonNull SkuUnit.SkuItem skuItem) {
        skuUnit.setSelectedItem(skuItem);
    }

    /** Takes the SKU item as the unit's choice, shows its product and puts it on the camera (buildFilter). */
    public void applySku(@NonNull SkuUnit.SkuItem skuItem) {
        updateSelectedSku(skuItem);
        logSkuApplied(skuItem);
        applyFilterAsync();
    }

    public RecyclerView getPaletteRecyclerView() {
        return getMainMenuRecycler();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDefaultSkuPanelState().onPanelResumed();
    }

    /** The camera's refresh reruns the panel (onRefresh). */
    @Override
    public void onPanelRefresh() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Refresh reruns the full setup, including a fresh skuUnit. While the tag row is rebuilt,
        // getSelectedPosition still sees the previous unit's tag name.
        initPanel();
    }

    @Override
    public String getScreenName() {
        return null;
    }

    public YMKTryoutEvent.Page getTryoutPage() {
        return YMKTryoutEvent.Page.LIVE_CAM;
    }

    public RecyclerView getMainMenuRecycler() {
        return this.mainMenuRecycler;
    }

    /**
     * Applies a deep-link SKU described by the bundle to the given mode. Missing string keys read
     * as empty strings, which the TextUtils checks below treat as absent. The SKU is always stored
     * in BeautyModeSkuManager, but MakeupEffectCtrl.apply runs only when an item, sub item, hot
     * colour, hot material or SKU set was given. For example, a bundle holding only SkuGuid stores
     * the SKU and applies nothing.
     */
    public static void applyBundleSku(Bundle bundle, BeautyMode mode) {
        String skuType = bundle.getString("SkuType", "");
        String skuGuid = bundle.getString("SkuGuid", "");
        String skuItemGuid = bundle.getString("SkuItemGuid", "");
        String skuSubItemGuid = bundle.getString("SkuSubitemGuid", "");
        String hotColorIds = SkuTemplateUtils.getHotColorIds(skuType, skuItemGuid, skuSubItemGuid);
        String hotMatTypes = SkuTemplateUtils.getHotMatTypes(skuType, skuItemGuid, skuSubItemGuid);
        BeautyModeSkuManager.setSku(mode, SkuManager.getInstance().getSkuInfo(skuGuid, SkuUnit.getSkuType(skuGuid)));
        List<String> skuSetGuids = bundle.getStringArrayList("SkuSetGuids");
        String skuSetGuid = bundle.getString("focusSkuSetGuid", "");
        if (!TextUtils.isEmpty(hotColorIds)) {
            MakeupEffectCtrl.getInstance().setHotColorIds(mode, hotColorIds);
        }
        if (!TextUtils.isEmpty(hotMatTypes)) {
            MakeupEffectCtrl.getInstance().setHotMatTypes(mode, hotMatTypes);
        }
        // The focused set wins; otherwise the first listed set is used.
        if (!TextUtils.isEmpty(skuSetGuid)) {
            MakeupEffectCtrl.getInstance().setSkuSetGuid(mode, skuSetGuid);
        } else if (!CollectionUtils.isEmpty(skuSetGuids)) {
            MakeupEffectCtrl.getInstance().setSkuSetGuid(mode, skuSetGuids.get(0));
        }
        boolean canApplySkuItem = !TextUtils.isEmpty(skuItemGuid) || !TextUtils.isEmpty(skuSubItemGuid) || !TextUtils.isEmpty(hotColorIds) || !TextUtils.isEmpty(hotMatTypes) || !TextUtils.isEmpty(skuSetGuid) || !CollectionUtils.isEmpty(skuSetGuids);
        if (canApplySkuItem) {
            MakeupEffectCtrl.getInstance().apply(mode);
        }
    }

    /**
     * applyBundleSku is not called here: it is captured in a lambda handed to the chain together
     * with DatabaseAccess.queryScheduler, so nothing is applied until that chain runs.
     */
    public static xt.a_2 createSkuApplyObservable(Bundle deepLinkBundle, BeautyMode deepLinkBeautyMode) {
        return xt.a_2.D(() -> OneBrandBasePanel.applyBundleSku(deepLinkBundle, deepLinkBeautyMode)).R(DatabaseAccess.queryScheduler).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * skuUnit is built first because the back button, initSkuState and the returned chain all use
     * it. The deep-link mode comes from the intent's SkuType and is UNDEFINED when there are no
     * extras. The result combines the deep-link apply, or xt.a_2.k() when there is none, with
     * skuUnit.init for a template of this mode and sub type. The template's last flag is true only
     * when buttonHelper is both ready and applied. onInitialSkuLoaded is attached to the init
     * step.
     */
    public final io.reactivex.Single<Boolean> createInitialObservable() {
        this.skuUnit = createSkuBuilder().build();
        initViews();
        Activity activity = getActivity();
        // Throws if the fragment has no activity.
        Objects.requireNonNull(activity);
        Bundle bundle = activity.getIntent().getExtras();
        BeautyMode deepLinkBeautyMode = BeautyMode.UNDEFINED;
        if (bundle != null) {
            deepLinkBeautyMode = BeautyMode.valueOfDeepLinkType(bundle.getString("SkuType"));
        }
        xt.a_2 defaultHotSkuObservable = xt.a_2.k();
        // Apply the deep link SKU only when this mode has no SKU yet.
        if (bundle != null && deepLinkBeautyMode == getBeautyMode() && BeautyModeSkuManager.getSku(getBeautyMode()) == null) {
            this.fromDeepLink = true;
            defaultHotSkuObservable = createSkuApplyObservable(bundle, deepLinkBeautyMode);
        }
        // The back button notifies skuUnit first, then runs the onBackPressed hook, which is empty
        // in this class.
        findViewById2(R.id.onebrand_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneBrandBasePanel.this.skuUnit.onBack();
                OneBrandBasePanel.this.onBackPressed();
            }
        });
        // Must run after skuUnit is built and after initTaggingPanel has created taggingAdapter,
        // since it writes the start tag into both.
        initSkuState();
        return defaultHotSkuObservable.g(this.skuUnit.init(TemplateFactory.create(MakeupEffectCtrl.getInstance(), getBeautyMode(), getSubItemType(), buttonHelper.isReady() && buttonHelper.isApplied())).doOnSuccess(success -> onInitialSkuLoaded(success)));
    }

    /**
     * This version passes its argument on unchanged through io.reactivex.Single.just. In initPanel it follows
     * createInitialObservable, and onInitialStateApplied ignores the value it receives and reads
     * the fromDeepLink field instead.
     */
    public io.reactivex.Single<Boolean> createSkuFlowable(boolean fromDeepLink2) {
        return io.reactivex.Single.just(fromDeepLink2);
    }

    /**
     * Empty hook, run after skuUnit.onBack when the back button is pressed; subclasses can
     * override it.
     */
    public void onBackPressed() {
    }

    @Override
    public View getLayoutContainer() {
        return findViewById2(R.id.container_for_transition);
    }

    /**
     * Uses R.dimen.t80dp when the compact panel setting is on, otherwise R.dimen.t95dp;
     * updateCameraOffset passes the result to the camera layout.
     */
    public float getPanelHeight() {
        return DimenUtils.getDimension(QuickLaunchPreferenceHelper.PanelSettings.isCompact() ? R.dimen.t80dp : R.dimen.t95dp);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    public boolean isPanelEnabled() {
        return true;
    }

    @Override
    public String getDeepLinkType() {
        // Eye lashes is the one mode whose deep-link type comes from the sub item type, so a panel
        // for that mode must return a non-null getSubItemType.
        return getBeautyMode() == BeautyMode.EYE_LASHES ? getSubItemType().getDeepLinkType() : getBeautyMode().getDeepLinkType();
    }

    public ItemSubType getSubItemType() {
        return null;
    }

    /** Whether the unit only previews its SKUs (applies none for good); no panel here does. */
    public boolean isPreviewMode() {
        return false;
    }

    /**
     * SKU changes are routed to onSkuChanged. The sub types limit the unit to this panel's item
     * type, and face contour also takes HIGHLIGHT_CONTOUR. Preview mode follows isPreviewMode.
     * patternHelper is read at this point, so setPatternHelper must come before
     * createInitialObservable to have any effect.
     */
    public SkuUnit.Builder createSkuBuilder() {
        return createSkuUnitBuilder();
    }

    /** The base's steps of createSkuBuilder, under HairDyeLivePanel2's first-commit name. */
    public SkuUnit.Builder createSkuUnitBuilder() {
        SkuUnit.Builder skuBuilder = new SkuUnit.Builder(this, this.patternHelper).setOnSkuChangeListener((unit, info, applied) -> onSkuChanged(unit, info, applied)).withDefaults();
        if (getSubItemType() != null) {
            if (getBeautyMode() == BeautyMode.FACE_CONTOUR) {
                skuBuilder.setSubTypes(getSubItemType(), ItemSubType.HIGHLIGHT_CONTOUR);
            } else {
                skuBuilder.setSubTypes(getSubItemType());
            }
        }
        if (isPreviewMode()) {
            skuBuilder.enablePreviewMode();
        }
        return skuBuilder;
    }

    /**
     * Each SKU change refreshes the product info, shows the busy indicator and starts
     * createApplyObservable(true); busyIndicator::close is handed to that chain, and the chain's
     * handle goes to addDisposable.
     */
    private void onSkuChanged(SkuUnit unit, SkuInfo info, boolean applied) {
        logSkuApplied(unit.getSelectedItem());
        CloseableHolder busyIndicator = showBusyIndicator();
        addDisposable(createApplyObservable(true).r(busyIndicator::close).P(eu.RxHandlers.NO_ACTION, eu.RxHandlers.ignore()));
    }

    /**
     * Uses the pattern helper's start SKU, if there is one, with ItemSubType.NONE when the panel
     * has no sub item type. When isSkuAvailable accepts the SKU, the helper is cleared and nothing
     * else changes. Otherwise the guid becomes the unit's tag name and the tag row selection
     * follows it through getSelectedPosition; a guid missing from tagNames selects position 0.
     */
    public final void initSkuState() {
        PatternHelper patternHelper2 = this.patternHelper;
        if (patternHelper2 != null) {
            ItemSubType itemType = getSubItemType() != null ? getSubItemType() : ItemSubType.NONE;
            String startSkuGuid = patternHelper2.getStartSkuGuid(getBeautyMode(), itemType);
            if (!StringUtils2.isEmpty(startSkuGuid)) {
                if (isSkuAvailable(itemType, startSkuGuid)) {
                    this.patternHelper.clear();
                    return;
                }
                this.skuUnit.setTagName(startSkuGuid);
                if (this.taggingAdapter != null) {
                    this.taggingAdapter.setSelection(getSelectedPosition());
                }
            }
        }
    }

    public void setPatternHelper(PatternHelper helper) {
        this.patternHelper = helper;
    }

    public void setSkuMetadata(SkuMetadata metadata) {
        this.skuUnit.setSkuMetadata(metadata);
    }

    /**
     * Returns the first catalog set whose type equals featureType and that has items. A set with
     * an empty item list is skipped, and null is returned when the cache holds no catalog, no sets
     * or no such set.
     */
    public static SkuCatalog.SetEntry findSkuSet(String featureType) {
        SkuCatalog catalog = SkuRequestHelper.catalogCache.getCatalog();
        if (catalog != null && !catalog.getResult().getSets().isEmpty()) {
            for (SkuCatalog.SetEntry setEntry : catalog.getResult().getSets()) {
                if (featureType.equals(setEntry.getType()) && !CollectionUtils.isEmpty(setEntry.getItems())) {
                    return setEntry;
                }
            }
        }
        return null;
    }

    /**
     * taggingPanelContainer and taggingRecycler are always looked up, because onSkuStateChanged
     * uses them. Without a matching catalog set, tagNames and taggingAdapter keep their earlier
     * values, which are null on the first run.
     */
    public void initTaggingPanel() {
        this.taggingPanelContainer = findViewById2(R.id.taggingPanelContainer);
        this.taggingRecycler = (RecyclerView) findViewById2(R.id.taggingPanelRecyclerView);
        this.taggingRecycler.setItemAnimator(null);
        SkuCatalog.SetEntry skuSet = findSkuSet(getBeautyMode().getFeatureType().toString());
        if (skuSet != null) {
            this.tagNames = buildTaggingList(skuSet.getType());
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            this.taggingAdapter = new TaggingAdapter((Activity) activity, this.tagNames);
            this.taggingAdapter.setOnItemClickListener(this.itemClickListener);
            this.taggingRecycler.setAdapter(this.taggingAdapter);
            // On the first run skuUnit is still null, so getSelectedPosition returns 0 and the
            // first tag is selected.
            this.taggingAdapter.setSelection(getSelectedPosition());
        }
    }

    /**
     * 8 is View.GONE, so the brand view leaves the layout when hasBrandMenu is false. In
     * accessibility mode the pattern button image and the menu background are swapped. The camera
     * offset is updated last, from getPanelHeight.
     */
    public void initPanelViews() {
        featureTitleView = findViewById2(R.id.featureTitle);
        featureTabView = findViewById2(R.id.featureTab);
        if (!hasBrandMenu()) {
            setViewsVisibility(8, R.id.live_brand);
        }
        if (ConsultationModeUnit.isAccessibilityMode()) {
            View patterButton = findViewById2(R.id.liveCamShowPatternButton);
            if (patterButton instanceof ImageView) {
                ((ImageView) patterButton).setImageResource(R.drawable.btn_show_pattern);
            }
            View menuContainer = findViewById2(R.id.live_makeup_main_menu);
            if (menuContainer != null) {
                menuContainer.setBackgroundResource(R.color.accessibility_panel_background);
            }
        }
        updateCameraOffset();
    }

    /**
     * Order matters: the views and tag row must exist before createInitialObservable, whose
     * initSkuState writes into taggingAdapter.
     */
    public final void initPanel() {
        initPanelViews();
        initMainMenu();
        if ((getBeautyMode() == BeautyMode.SKIN_TONER && ConsultationModeUnit.isSkinTonerSupported()) || this.fromDeepLink) {
        }
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // The host must be a BaseFragmentActivity. The busy indicator is shown at once, and its
        // close is handed to the chain after createSkuFlowable and onInitialStateApplied; errors
        // go to logInitError.
        CloseableHolder busyIndicator = ((BaseFragmentActivity) activity).showBusyIndicator();
        addDisposable(createInitialObservable().flatMap(this::createSkuFlowable).flatMapCompletable(loaded -> onInitialStateApplied(loaded)).to(xt.a_2::new).r(busyIndicator::close).P(eu.RxHandlers.NO_ACTION, e -> logInitError(e)));
    }

    /**
     * Overrides must call this. It clears the mode's effect and re-applies the current look with
     * an empty button selection. It then empties the product info and skuUnit's item, pattern and
     * contents, resets an overlay camera, and switches the filter overlay off.
     */
    @CallSuper
    public void releaseResources() {
        clearMakeupState();
        applyCurrentLook();
        this.productInfoLayout.reset();
        this.skuUnit.setSelectedItem(SkuUnit.SkuItem.EMPTY);
        this.skuUnit.setSelectedPattern(SkuUnit.PatternSku.EMPTY);
        this.skuUnit.clear();
        CameraController cameraController = this.cameraCtrl;
        if (cameraController instanceof CameraOverlay) {
            ((CameraOverlay) cameraController).reset();
        }
        setFilterEnabled(false);
    }

    /**
     * The emitted value is not used; whether to apply, and how, depends on the fromDeepLink field
     * through applyInitialSku.
     */
    private xt.e_2 onInitialStateApplied(Boolean loaded) throws Exception {
        return applyInitialSku(this.fromDeepLink);
    }

    /**
     * Shows product info for whatever item init selected; the success flag is not checked.
     */
    private void onInitialSkuLoaded(Boolean success) throws Exception {
        logSkuApplied(this.skuUnit.getSelectedItem());
    }

    public static void logInitError(Throwable e) throws Exception {
        Log.e("OneBrandBasePanel", "initValue()", e);
    }

    /**
     * Does nothing while cameraCtrl is null.
     */
    public void updateCameraOffset() {
        updatePanelHeight();
    }

    /** The base's steps of updateCameraOffset, under HairDyeLivePanel2's first-commit name. */
    public void updatePanelHeight() {
        CameraLayout cameraLayout = this.cameraCtrl;
        if (cameraLayout != null) {
            cameraLayout.setPanelHeight(getPanelHeight());
        }
    }

    /**
     * The localised R.string.product label is added first, and only when the set has items, so
     * each item's index in tagNames is one more than in the item list. For example, items A and B
     * give [label, A, B]. initTaggingPanel passes the set's type as the argument.
     */
    public List<String> buildTaggingList(String skuSetGuid) {
        return getSubViewInfo(skuSetGuid);
    }

    /** The base's steps of buildTaggingList, under HairDyeLivePanel2's first-commit name. */
    public List<String> getSubViewInfo(String skuSetGuid) {
        List<String> tagNames2 = new ArrayList<>();
        List<SkuCatalog.ItemEntry> itemList = SkuRequestHelper.getItems(skuSetGuid, getSubItemType());
        if (!CollectionUtils.isEmpty(itemList)) {
            tagNames2.add(DimenUtils.getString(R.string.product));
        }
        for (SkuCatalog.ItemEntry item : itemList) {
            tagNames2.add(item.getName());
        }
        return tagNames2;
    }

    /**
     * Ids with no matching view under rootView are skipped.
     */
    public final void setViewsVisibility(int visibility, @IdRes @NonNull int... ids) {
        for (int id : ids) {
            View view = findViewById2(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onSkuStateChanged(SkuUnit skuUnit2, int state) {
        onItemSelected(skuUnit2, state);
    }

    /** The base's steps of onSkuStateChanged, under HairDyeLivePanel2's first-commit name. */
    public void onItemSelected(SkuUnit skuUnit2, int state) {
        findViewById2(R.id.liveCamMenuContainer).setVisibility(state == 0 ? 4 : 0);
        this.taggingRecycler.setVisibility(state == 0 ? 0 : 8);
        this.taggingPanelContainer.setVisibility(state == 0 ? 0 : 8);
        updateCameraFeature(state != 0);
        if (state == 0) {
            this.productInfoLayout.hide();
        } else {
            logSkuApplied(this.skuUnit.getSelectedItem());
        }
    }

    /**
     * Returning false makes initPanelViews hide R.id.live_brand; a one-brand panel has no brand menu.
     */
    public boolean hasBrandMenu() {
        return false;
    }

    /**
     * If the main menu recycler is missing, only the animator step is skipped; initTaggingPanel
     * always runs.
     */
    public final void initMainMenu() {
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.livePanelMainMenuRecyclerView);
        this.mainMenuRecycler = recyclerView;
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
        }
        initTaggingPanel();
    }

    /**
     * Fills the product info view with the selected SKU's name, the item guid, whether a sub item
     * is selected, the vendor and the network country code, then shows it.
     */
    public void logSkuApplied(@NonNull SkuUnit.SkuItem skuItem) {
        SkuInfo info = skuItem.getSkuInfo();
        this.productInfoLayout.update(this.skuUnit.getSelectedSku().getName(), skuItem.getItemGuid(), this.skuUnit.getSelectedSubItem() != null, info.getVendor(), NetworkTaskManager.getCountryCode(), null);
        this.productInfoLayout.show();
    }

    /**
     * Acts only when consultation mode has SKU guids and the camera controller is a CameraOverlay.
     * The overlay shows only if filterEnabled is true and the overlay is enabled for this
     * deep-link type. The alpha comes from getOverlayAlpha, and the last flag is true when the
     * layout container exists and is VISIBLE.
     */
    public void setFilterEnabled(boolean filterEnabled) {
        if (!CollectionUtils.isEmpty(ConsultationModeUnit.getInstance().getSkuGuids())) {
            CameraController cameraController = this.cameraCtrl;
            if (cameraController instanceof CameraOverlay) {
                ((CameraOverlay) cameraController).showOverlay(filterEnabled && ConsultationModeUnit.isOverlayEnabled(getDeepLinkType()), getOverlayAlpha(), getLayoutContainer() != null && getLayoutContainer().getVisibility() == 0);
            }
        }
    }

    /**
     * This class gives 0; subclasses supply the overlay alpha that setFilterEnabled passes on.
     */
    public float getOverlayAlpha() {
        return 0.0f;
    }

    /**
     * buildFilter runs through AsyncTask's default serial executor, so filter builds queue one
     * after another off the calling thread; the task itself serves as the returned future.
     */
    public ListenableFuture<CLMakeupLiveFilter> createFilterFuture() {
        ListenableFutureTask<CLMakeupLiveFilter> futureTask = ListenableFutureTask.create(new Callable<CLMakeupLiveFilter>() {
            @Override
            public CLMakeupLiveFilter call() throws Exception {
                return OneBrandBasePanel.this.buildFilter();
            }
        });
        AsyncTask.execute(futureTask);
        return futureTask;
    }

    /**
     * Called from the background task in createFilterFuture, so it must not touch views.
     */
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        return applyEffect();
    }

    /** HairDyeLivePanel2's first-commit name of buildFilter; a panel that overrides neither builds no filter. */
    @WorkerThread
    public CLMakeupLiveFilter applyEffect() {
        return null;
    }

    /**
     * Each call starts a new filter build, and filterCallback decides from the effect state
     * whether the overlay is shown.
     */
    public final void applyFilterAsync() {
        Futures2.addCallbackOn(createFilterFuture(), this.filterCallback, CallingThread.ANY);
    }

    public final void clearMakeupState() {
        MakeupEffectCtrl.getInstance().clearEffect(getBeautyMode());
    }

    /**
     * Needs rootView from onCreateView; calling this earlier throws a NullPointerException.
     */
    public final <V extends View> V findViewById2(@IdRes int id) {
        return this.rootView.findViewById(id);
    }

    /**
     * Only horizontal flings change the pattern, and only on an enabled panel with more than one
     * pattern while LiveMakeupCtrl is not recording. The hint numbers patterns from 1, so position
     * 2 is shown as 3.
     */
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        if (isPanelEnabled()) {
            if (direction == FlingGestureListener.Direction.LEFT || direction == FlingGestureListener.Direction.RIGHT) {
                OneBrandPatternAdapter patternAdapter = getPatternAdapter();
                if (patternAdapter != null && patternAdapter.getItemCount() > 1 && !LiveMakeupCtrl.isRecording()) {
                    int nextPosition = getNextPatternPosition(direction, patternAdapter.getItemCount(), patternAdapter.getVisiblePositions());
                    selectPatternPosition(nextPosition);
                    this.cameraCtrl.showHint(String.format(Globals.getInstance().getString(R.string.camera_live_preview_hint_pattern), new Object[]{Integer.valueOf(nextPosition + 1)}));
                }
            }
        }
    }

    /** The position after current in the fling's direction (LEFT forward, RIGHT back), wrapping around count. */
    public static int getNextPosition(FlingGestureListener.Direction direction, int count, int current) {
        int next = current + (direction == FlingGestureListener.Direction.LEFT ? 1 : -1);
        if (next < 0) {
            return count - 1;
        }
        return next >= count ? 0 : next;
    }

    // Steps one pattern in the fling direction, wrapping around at both ends.
    public static int getNextPatternPosition(FlingGestureListener.Direction direction, int patternCount, Collection<Integer> visiblePositions) {
        // Throws NoSuchElementException if visiblePositions is empty. With visible {2,3,4} the
        // spread is 2, which is more than 1, so the start is 4: RIGHT gives 3, and LEFT gives 5,
        // which wraps to 0 when there are 5 patterns. Visible {3,4} with RIGHT keeps 3 and gives
        // 2; visible {0} with RIGHT gives -1, which wraps to the last pattern.
        int last = Collections.max(visiblePositions).intValue();
        int first = Collections.min(visiblePositions).intValue();
        if (last - first > 1 || direction == FlingGestureListener.Direction.LEFT) {
            first = last;
        }
        int step = -1;
        if (direction == FlingGestureListener.Direction.LEFT) {
            step = 1;
        }
        int target = first + step;
        if (target < 0) {
            target = patternCount - 1;
        }
        return target >= patternCount ? 0 : target;
    }

    /**
     * Only when accessibility is on: sets the screen-reader order top bar, preview text,
     * watermark, product info, and separately main menu, categories, media buttons, camera mode,
     * by giving each view the id of the view after it.
     */
    public static void applyCameraAccessibilityOrder(Activity activity) {
        if (ActivityUtils.of(activity).isAccessibilityEnabled()) {
            View topBar = activity.findViewById(R.id.cameraTopBarContainer);
            View watermark = activity.findViewById(R.id.brand_watermark_container);
            View previewText = activity.findViewById(R.id.consultation_mode_preview_text);
            View mainMenu = activity.findViewById(R.id.live_makeup_main_menu);
            View categoryContainer = activity.findViewById(R.id.liveCameraCategoryContainer);
            View mediaButtonContainer = activity.findViewById(R.id.cameraMediaButtonContainer);
            ViewVisibilityUtils.setAccessibilityTraversal(topBar, R.id.consultation_mode_preview_text);
            ViewVisibilityUtils.setAccessibilityTraversal(previewText, R.id.brand_watermark_container);
            ViewVisibilityUtils.setAccessibilityTraversal(watermark, R.id.product_item_info);
            ViewVisibilityUtils.setAccessibilityTraversal(mainMenu, R.id.liveCameraCategoryContainer);
            ViewVisibilityUtils.setAccessibilityTraversal(categoryContainer, R.id.cameraMediaButtonContainer);
            ViewVisibilityUtils.setAccessibilityTraversal(mediaButtonContainer, R.id.cameraModeContainer);
        }
    }

    /**
     * A shorter order for the SKU series screen: top bar, preview text, watermark, then the series
     * grid.
     */
    public static void applySkuSeriesAccessibilityOrder(Activity activity) {
        if (ActivityUtils.of(activity).isAccessibilityEnabled()) {
            View topBar = activity.findViewById(R.id.cameraTopBarContainer);
            View watermark = activity.findViewById(R.id.brand_watermark_container);
            View previewText = activity.findViewById(R.id.consultation_mode_preview_text);
            ViewVisibilityUtils.setAccessibilityTraversal(topBar, R.id.consultation_mode_preview_text);
            ViewVisibilityUtils.setAccessibilityTraversal(previewText, R.id.brand_watermark_container);
            ViewVisibilityUtils.setAccessibilityTraversal(watermark, R.id.skuSeriesGridView);
        }
    }

    /** The panel's palette list (createPaletteAdapter, the one-brand panels' name). */
    public ColorItemAdapter<?, ?, ?> createPrimaryAdapter() {
        return createPaletteAdapter();
    }

    public abstract ColorItemAdapter<?, ?, ?> createPaletteAdapter();

    /** The settings that the panel's feature has applied. */
    public MakeupState.BeautyModeSettings getMakeupSettings() {
        return (MakeupState.BeautyModeSettings) getFeatureSetting();
    }

    /** HairDyeLivePanel2's first-commit name of getMakeupSettings, typed as the settings' base class. */
    public DataEditCenter.FeatureSetting getFeatureSetting() {
        return BeautyModeSkuManager.getSettings(getBeautyMode());
    }

    /** The same as getMakeupSettings. */
    public EditCenter.BeautyModeSettings getModeSettings() {
        return getMakeupSettings();
    }

    /** Whether the palette list has rows to choose from. */
    public boolean hasPrimaryItems() {
        return getPrimaryAdapter() != null && getPrimaryAdapter().getItemCount() > 0;
    }

    /** Told how many SKUs the panel's list holds after a load; a panel that shows the count overrides it. */
    public void onSkuListChanged(int skuItemCount) {
    }

    @Nullable
    public abstract OneBrandPatternAdapter getPatternAdapter();

    public ColorItemAdapter<?, ?, ?> getPrimaryAdapter() {
        return getPaletteAdapter();
    }

    /** HairDyeLivePanel2's first-commit name of getPrimaryAdapter; a panel that overrides neither has no palette list. */
    public ColorItemAdapter<?, ?, ?> getPaletteAdapter() {
        return null;
    }

    public RecyclerView getSecondaryRecyclerView() {
        return getPatternRecyclerView();
    }

    /** HairDyeLivePanel2's first-commit name of getSecondaryRecyclerView; a panel that overrides neither has no pattern strip. */
    public RecyclerView getPatternRecyclerView() {
        return null;
    }

    /**
     * Receives true from onSkuChanged and the fromDeepLink flag from applyInitialSku; reloads the
     * palettes and takes the unit's SKU (createReloadObservable), applying it when z is set.
     */
    public xt.a_2 createApplyObservable(boolean z) {
        return createReloadObservable(z);
    }

    /** MascaraPanel's name of createApplyObservable; the hair dye panel's is loadPalette. */
    public xt.a_2 createReloadObservable(boolean applyAfter) {
        return loadPalette(applyAfter);
    }

    /** HairDyeLivePanel2's name of createApplyObservable; a panel that overrides neither name loads nothing. */
    public xt.a_2 loadPalette(boolean fromStartLaunch) {
        return xt.a_2.k();
    }

    /**
     * Receives the wrapped position computed by getNextPatternPosition in onFling; only a panel
     * with a pattern strip (getPatternAdapter) gets one, and it overrides this.
     */
    public void selectPatternPosition(int i) {
    }

    /**
     * Sets up the panel's own views once its SKU unit exists (createInitialObservable) and before
     * the unit's SKUs load; a panel with views beyond the base's overrides it.
     */
    public void initViews() {
    }

    /** The none row was chosen: the feature's effect comes off and its product is no longer shown. */
    public void onNoneSelected() {
        clearMakeupState();
        this.productInfoLayout.hide();
    }

    /** Hides the panel's before-and-after button (R.id.liveCamCompareButton) or shows it again. */
    public void setComparisonHidden(boolean hidden) {
        setViewsVisibility(hidden ? View.GONE : View.VISIBLE, R.id.liveCamCompareButton);
    }

    /** The width of the rows of the panel's palette list, for a panel that sizes them itself. */
    public void setItemWidth(int sizePixel) {
    }

    /** Whether the panel also offers SKU sets (loadSkuSet); only a panel that has them says so. */
    public boolean useSkuSet() {
        return false;
    }

    /**
     * Loads the panel's SKU sets after its first SKU start (onInitialStateApplied, initLoad true);
     * gives whether the sets were shown. A panel without sets shows none.
     */
    public io.reactivex.Single<Boolean> loadSkuSet(boolean initLoad) {
        return io.reactivex.Single.just(false);
    }

    /**
     * Applies only when the unit's SKU changed and no apply is running. markApplied comes first,
     * so a repeated call does not apply twice. Otherwise it returns xt.a_2.k(), the same value
     * createInitialObservable starts from when there is no deep link.
     */
    public xt.a_2 applyInitialSku(boolean fromDeepLink2) {
        // The start (initPanel, HairDyeLivePanel2's name), then the SKU sets of a panel that offers them.
        return initPanel(fromDeepLink2).e(useSkuSet() ? loadSkuSet(true).ignoreElement().to(xt.a_2::new) : xt.a_2.k());
    }

    /** The base's start of applyInitialSku: applies when the unit's SKU changed and no apply is running. */
    public xt.a_2 initPanel(boolean fromDeepLink2) {
        if (this.skuUnit.isSkuChanged() && !this.skuUnit.isApplying()) {
            this.skuUnit.markApplied();
            return createApplyObservable(fromDeepLink2);
        }
        return xt.a_2.k();
    }

    /**
     * The button selection is emptied before getApplySettings is read, so applyEffect receives
     * settings with nothing selected.
     */
    public final ListenableFuture<ApplyEffectCtrl.ApplyTask> applyCurrentLook() {
        buttonHelper.setSelection("", null);
        return CameraBasePanel.applyEffect(this.cameraCtrl, getBeautyMode(), buttonHelper.getApplySettings());
    }

    /**
     * Static route from SkuPanelCallback to trackTryout.
     */
    public static void onTryoutRequested(OneBrandBasePanel panel) {
        panel.trackTryout();
    }

    /**
     * Returns -1 when there is no primary adapter. When a sub item is selected but the selected
     * item is missing or at index 0 and there are at least two items, 1 is returned; for example,
     * indexOf giving -1 with 3 items yields 1. Otherwise the raw index is returned, which can be
     * -1.
     */
    public int getPrimaryPosition() {
        if (getPrimaryAdapter() == null) {
            return -1;
        }
        if (this.skuUnit.getSelectedSubItem() != null && getPrimaryAdapter().indexOf(this.skuUnit.getSelectedItem()) <= 0 && getPrimaryAdapter().getItemCount() > 1) {
            return 1;
        }
        return getPrimaryAdapter().indexOf(this.skuUnit.getSelectedItem());
    }

    /**
     * Returns -1 when there is no pattern adapter or nothing is checked in the primary list;
     * otherwise returns the selected pattern's index.
     */
    public int getSecondaryPosition() {
        if (getPatternAdapter() == null || getPrimaryAdapter().getCheckedPosition() == -1) {
            return -1;
        }
        return getPatternAdapter().indexOfPattern(this.skuUnit.getSelectedPattern());
    }

    /**
     * Nothing changes without a primary adapter. The pattern step runs after the primary step and
     * reads the primary adapter's checked position through getSecondaryPosition. A position of -1
     * clears the selection and is still passed to scrollToPosition.
     */
    public final void updateSelections() {
        if (getPrimaryAdapter() != null) {
            int primaryPosition = getPrimaryPosition();
            if (primaryPosition > -1) {
                getPrimaryAdapter().setSelection(primaryPosition);
            } else {
                getPrimaryAdapter().clearSelection();
            }
            UiStateUtils.scrollToPosition(getMainMenuRecycler(), primaryPosition);
            if (getPatternAdapter() != null) {
                int secondaryPosition = getSecondaryPosition();
                if (secondaryPosition > -1) {
                    getPatternAdapter().setSelection(secondaryPosition);
                } else {
                    getPatternAdapter().clearSelection();
                }
                UiStateUtils.scrollToPosition(getSecondaryRecyclerView(), secondaryPosition);
            }
        }
    }

    /**
     * True only when a primary adapter exists and its checked position is valid for it.
     */
    public boolean isSelectionAvailable() {
        return getPrimaryAdapter() != null && getPrimaryAdapter().isValidPosition(getPrimaryAdapter().getCheckedPosition());
    }

    /**
     * Falls back to 0, the first tag, when there is no skuUnit yet or its tag name is not in
     * tagNames.
     */
    public final int getSelectedPosition() {
        if (this.skuUnit == null) {
            return 0;
        }
        int indexOfTag = this.tagNames.indexOf(this.skuUnit.getTagName());
        if (indexOfTag > -1) {
            return indexOfTag;
        }
        return 0;
    }
}
