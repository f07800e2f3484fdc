/*
 * Shared base for live-camera makeup panels that pick brand SKUs. On activity creation the panel
 * builds its main menu, creates a SkuUnit, optionally applies a SKU named in the launching
 * intent's extras, and binds adapters once the unit has items. Filter building is handed to
 * subclasses through buildFilter, run on AsyncTask's executor by buildFilterAsync, and finished in
 * applyFutureCallback, which toggles the overlay and reports a tryout event through the panel
 * listener. Selecting a SKU, restoring selection and releasing resources all go through skuUnit
 * and skuSelection, so skuUnit must exist (initSkuState has run) before any of them is called.
 * findViewById relies on rootView from onCreateView.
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
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditCenter;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.MakeupSettings;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CLFlurryAgentHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSelection;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import core.BusyIndicator;
import app.core.UiStateUtils;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;

import java.util.Objects;
import java.util.concurrent.Callable;

import utils.ActivityUtils;
import utils.CollectionUtils;
import utils.DimenUtils;

import overlay.OverlayController;
import overlay.PanelOffsetController;

import app.editing.ColorItemAdapter;

import futures.AsyncCallback;
import futures.Futures2;

import subscribers.DefaultCompletableObserver;
import subscribers.DefaultSingleObserver;

import app.helpers.ViewVisibilityUtils;

public abstract class MultiBrandBasePanel extends LiveBaseFragment implements SkuUnit.PanelStateListener {
    /**
     * Created anew by every initSkuState call, including the one behind refresh; it is null before
     * the first call.
     */
    public SkuUnit skuUnit;
    /** The SKU and item chosen in this panel; applySku commits each choice at once. */
    public final SkuSelection skuSelection = new SkuSelection();
    public View rootView;
    public RecyclerView mainMenuRecycler;
    /**
     * The filter argument is not read; success only means the build finished, and the mode's
     * enabled flag decides whether the overlay turns on and the listener hears onEffectApplied.
     */
    public final FutureCallback<CLMakeupLiveFilter> applyFutureCallback = new AsyncCallback<CLMakeupLiveFilter>() {
        @Override
        public void onSuccess(CLMakeupLiveFilter filter) {
            if (MakeupSettings.getInstance().isEnabled(MultiBrandBasePanel.this.getBeautyMode())) {
                MultiBrandBasePanel.this.setFilterEnabled(true);
                MultiBrandBasePanel.this.getSkuPanelListener().onEffectApplied();
                return;
            }
            Log.warn("MultiBrandBasePanel", "applyFutureCallback", new IllegalArgumentException("CLMakeupLiveFilter is disabled!"));
            MultiBrandBasePanel.this.setFilterEnabled(false);
        }
    };

    /**
     * On pause the unit is paused; each applied effect is reported as a tryout event.
     */
    public class SkuPanelCallback extends SkuPanel.SimplePanelListener {
        @Override
        public void onPanelPause() {
            MultiBrandBasePanel.this.skuUnit.pause();
        }

        @Override
        public void onEffectApplied() {
            MultiBrandBasePanel.this.trackTryoutEvent();
        }

        /** The panel's feature room was viewed: its page-view event goes out. */
        @Override
        public void onFeatureRoomViewed() {
            logPageView();
        }

        // The panels' listeners send the page-view event under one of these names; each hands on
        // to the next, so overriding any of them takes the hook.
        public void logPageView() {
            sendPageViewEvent();
        }

        public void sendPageViewEvent() {
            sendFeatureRoomEvent();
        }

        public void sendFeatureRoomEvent() {
            reportFeatureEvent();
        }

        public void reportFeatureEvent() {
            applyEyebrowFeature();
        }

        public void applyEyebrowFeature() {
        }
    }

    /**
     * The SKU and item picked in the panel. A commit puts the item on the camera's makeup state
     * for the panel's feature (an empty item takes it off).
     */
    public final class SkuSelection {
        private String skuGuid = "";
        private String itemGuid = "";

        public void select(String skuGuid, String itemGuid) {
            this.skuGuid = skuGuid == null ? "" : skuGuid;
            this.itemGuid = itemGuid == null ? "" : itemGuid;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public void commit() {
            CameraMakeupState.getInstance().setSkuItemGuid(getBeautyMode(), itemGuid);
        }

        public void clear() {
            select("", "");
            commit();
        }
    }

    // Applies the SKU named in the launching intent's extras to the given beauty mode.
    public static void applyDeepLinkSku(Bundle bundle, BeautyMode mode) {
        // Missing extras default to an empty string, so the palette and pattern lookups below
        // always receive non-null arguments.
        String skuType = bundle.getString("SkuType", "");
        String skuGuid = bundle.getString("SkuGuid", "");
        String itemGuid = bundle.getString("SkuItemGuid", "");
        String subitemGuid = bundle.getString("SkuSubitemGuid", "");
        String paletteGuid = SkuTemplateUtils.getPaletteGuid(skuType, itemGuid, subitemGuid);
        String patternGuid = SkuTemplateUtils.getPatternGuid(skuType, itemGuid, subitemGuid);
        // The SKU is stored even when no item or palette is named; the mode is only enabled
        // further down.
        BeautyModeSkuManager.setSku(mode, SkuManager.getInstance().getSkuInfo(skuGuid, SkuUnit.getSkuType(skuGuid)));
        if (!TextUtils.isEmpty(paletteGuid)) {
            MakeupSettings.getInstance().setPaletteGuid(mode, paletteGuid);
        }
        if (!TextUtils.isEmpty(patternGuid)) {
            MakeupSettings.getInstance().setPatternGuid(mode, patternGuid);
        }
        // Enables the mode when at least one of item, sub-item, palette or pattern GUID is
        // present; with only SkuType and SkuGuid set the SKU is stored but the mode stays
        // disabled.
        if (!(TextUtils.isEmpty(itemGuid) && TextUtils.isEmpty(subitemGuid) && TextUtils.isEmpty(paletteGuid) && TextUtils.isEmpty(patternGuid))) {
            MakeupSettings.getInstance().enable(mode);
        }
    }

    /**
     * Applies the unit's current item first, then rebuilds the adapters with a busy indicator
     * whose close is chained after createAdapterObservable.
     */
    private void onSkuSelected(SkuUnit unit, SkuInfo selectSku, boolean isAutoSelect) {
        applySku(unit.getCurrentItem());
        BusyIndicator busyIndicator = showBusyIndicator();
        createAdapterObservable().r(busyIndicator::close).b(DefaultCompletableObserver.create());
    }

    public static xt.a_2 createSkuApplyObservable(Bundle bundle, BeautyMode mode) {
        // Wraps applyDeepLinkSku with SkuManager.SCHEDULER in the chain; initSkuState runs it
        // before unit initialisation.
        return xt.a_2.D(() -> applyDeepLinkSku(bundle, mode)).R(SkuManager.SCHEDULER).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Undoes the panel in order: mode disabled, effect cleared with an empty selection, item and
     * pattern reset to NONE, selection cleared, overlay hidden, filter disabled, then the
     * activity-ready hook is run again.
     */
    @CallSuper
    public void releaseResources() {
        disableBeautyMode();
        clearEffect();
        this.skuUnit.setItemState(SkuUnit.SkuItem.NONE);
        this.skuUnit.setPatternState(SkuUnit.PatternSku.NONE);
        this.skuSelection.clear();
        LiveCameraController cameraCtrl = this.cameraCtrl;
        if (cameraCtrl instanceof OverlayController) {
            OverlayController overlay = (OverlayController) cameraCtrl;
            overlay.hideOverlay();
        }
        setFilterEnabled(false);
        onPanelActivityReady(getActivity());
    }

    public RecyclerView getMainMenuRecycler() {
        return this.mainMenuRecycler;
    }

    /** The list that shows the panel's primary (palette) adapter. */
    public RecyclerView getPrimaryAdapterView() {
        return getMainMenuRecycler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.panel_live_cam_base, container, false);
        return this.rootView;
    }

    public boolean isPanelEnabled() {
        return true;
    }

    /**
     * Searches only within rootView, so calling this before onCreateView throws a
     * NullPointerException.
     */
    public final <V extends View> V findViewById(@IdRes int id) {
        return this.rootView.findViewById(id);
    }

    public final <V extends View> V findViewById2(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity hook runs before initPanel so subclass layout set-up is in place before the
        // menu and SKU unit are built.
        onPanelActivityReady(getActivity());
        initPanel();
    }

    public void onPanelActivityReady(Activity activity) {
        Log.info("MultiBrandBasePanel", "Please override this function or accessibility reading order will be wrong!");
    }

    @Override
    public void onPause() {
        super.onPause();
        getSkuPanelListener().onPanelPause();
    }

    /** The panel's SKU page listener (the panel state that LiveBaseFragment hands out). */
    public SkuPanel.PanelState getSkuPanelListener() {
        return getDefaultSkuPanelState();
    }

    /**
     * The panel state under the live panels' other names: getDefaultSkuPanelState hands on to
     * getSkuListener, which hands on to getSkuPanelState, which gives LiveBaseFragment's; a panel
     * overrides the one it names.
     */
    @Override
    public SkuPanel.PanelState getDefaultSkuPanelState() {
        return getSkuListener();
    }

    public SkuPanel.PanelState getSkuListener() {
        return getSkuPanelState();
    }

    public SkuPanel.PanelState getSkuPanelState() {
        return super.getDefaultSkuPanelState();
    }

    /** Shows the activity's busy indicator until the returned indicator is closed. */
    public app.core.CloseableHolder showBusyIndicator() {
        return ((BaseFragmentActivity) requireActivity()).showBusyIndicator();
    }

    public app.core.CloseableHolder acquireBusyIndicator() {
        return showBusyIndicator();
    }

    @Override
    public void onResume() {
        super.onResume();
        getSkuPanelListener().onPanelResume();
    }

    /**
     * Does nothing when no camera controller is attached yet.
     */
    public void updateCameraOffset() {
        PanelOffsetController offsetController = this.cameraCtrl;
        if (offsetController != null) {
            offsetController.setBottomOffset(getPanelHeight());
        }
    }

    /**
     * Acts only when consultation mode has overlay items and the controller is an
     * OverlayController; the overlay is shown only when enabled and overlays are on for this
     * feature type.
     */
    public void setFilterEnabled(boolean enabled) {
        if (!CollectionUtils.isEmpty(ConsultationModeUnit.getInstance().getOverlayItems())) {
            LiveCameraController cameraCtrl = this.cameraCtrl;
            if (cameraCtrl instanceof OverlayController) {
                boolean showOverlay = enabled && ConsultationModeUnit.isOverlayEnabled(getFeatureType());
                float overlayAlpha = getOverlayAlpha();
                // Visibility 0 is View.VISIBLE, so the overlay is told whether the vendor menu or
                // transition view is on screen.
                boolean vendorMenuVisible = getLayoutContainer() != null && getLayoutContainer().getVisibility() == 0;
                ((OverlayController) cameraCtrl).showOverlay(showOverlay, overlayAlpha, vendorMenuVisible);
            }
        }
    }

    public final void setViewsVisibility(int visibility, @IdRes @NonNull int... ids) {
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * State 0 hides the menu container as INVISIBLE (4), keeping its space, and switches the
     * camera feature off; any other state shows it and switches the feature on.
     */
    @Override
    public void onSkuPanelStateChanged(SkuUnit unit, int state) {
        boolean z;
        findViewById(R.id.liveCamMenuContainer).setVisibility(state == 0 ? 4 : 0);
        if (state != 0) {
            z = true;
        } else {
            z = false;
        }
        updateCameraFeature(z);
        LiveCameraController cameraCtrl = this.cameraCtrl;
        if (cameraCtrl != null && cameraCtrl instanceof CameraCtrl) {
            CameraCtrl ctrl = (CameraCtrl) cameraCtrl;
            if (state == 0) {
                // Moves the preview bottom to the panel's bottom edge less the gap between panel
                // top and preview offset; for example top 1000, preview offset 200 and bottom 1400
                // give 1400 - 800 = 600.
                float offset = unit.getPanel().getTopY() - ctrl.getPreviewOffset();
                ctrl.setBottomOffset((int) (unit.getPanel().getBottomY() - offset));
                return;
            }
            ctrl.setBottomOffset(getPanelHeight());
        }
    }

    /**
     * Compact layout uses the 80dp dimension, otherwise 95dp; updateCameraOffset and non-zero
     * panel states use this as the camera's bottom offset.
     */
    public float getPanelHeight() {
        return DimenUtils.getDimension(QuickLaunchPreferenceHelper.Settings.isCompactLayout() ? R.dimen.t80dp : R.dimen.t95dp);
    }

    /**
     * Reselects the unit's current item in the primary adapter, or clears it when the item is not
     * found (-1), and does the same for the pattern adapter when one exists; both lists are
     * scrolled to the resulting position.
     */
    public void restoreSelection() {
        if (getPrimaryAdapter() != null) {
            int selectedPosition = getSelectedPosition();
            if (selectedPosition > -1) {
                getPrimaryAdapter().setSelectedPosition(selectedPosition);
            } else {
                getPrimaryAdapter().clearSelection();
            }
            UiStateUtils.scrollTo(getMainMenuRecycler(), selectedPosition);
            if (getPatternAdapter() != null) {
                int selectedPatternPosition = getPatternPosition();
                if (selectedPatternPosition > -1) {
                    getPatternAdapter().setSelectedPosition(selectedPatternPosition);
                } else {
                    getPatternAdapter().clearSelection();
                }
                UiStateUtils.scrollTo(getSecondaryAdapter(), selectedPatternPosition);
            }
        }
    }

    // The panels' names for the selection steps above.
    public void scrollToSelectedItems() {
        restoreSelection();
    }

    public RecyclerView getPrimaryRecycler() {
        return getMainMenuRecycler();
    }

    public int getPrimarySelectedPosition() {
        return getSelectedPosition();
    }

    public int getSecondarySelectedPosition() {
        return getPatternPosition();
    }

    public boolean hasSelection() {
        return hasPrimaryItems();
    }

    /** A panel the consultation keeps read-only (its SKU unit then takes no choice); one that is not enabled. */
    public boolean isRestricted() {
        return !isPanelEnabled();
    }

    /** Takes the panel's choice off (the none row). */
    public void applyNoneSelection() {
        releaseResources();
    }

    /**
     * -1 means no adapter; otherwise the position of the unit's current item.
     */
    public int getSelectedPosition() {
        if (getPrimaryAdapter() == null) {
            return -1;
        }
        return getPrimaryAdapter().indexOfItem(this.skuUnit.getCurrentItem());
    }

    /**
     * A pattern position exists only when there is a pattern adapter and the primary adapter has a
     * selection.
     */
    public int getPatternPosition() {
        if (getPatternAdapter() == null || getPrimaryAdapter().getSelectedPosition() == -1) {
            return -1;
        }
        return getPatternAdapter().indexOfPalette(this.skuUnit.getPaletteItem());
    }

    @Nullable
    public abstract MultiBrandPatternAdapter getPatternAdapter();

    public abstract ColorItemAdapter<?, ?, ?> getPrimaryAdapter();

    public abstract RecyclerView getSecondaryAdapter();

    /**
     * Flings cycle patterns only when the panel is enabled, there are at least two patterns and no
     * capture is running.
     */
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        if (isPanelEnabled()) {
            MultiBrandPatternAdapter patternAdapter = getPatternAdapter();
            if (patternAdapter != null && patternAdapter.getItemCount() > 1 && !LiveMakeupCtrl.isCapturing()) {
                int nextPosition = OneBrandBasePanel.getNextPosition(direction, patternAdapter.getItemCount(), patternAdapter.getCurrentPosition());
                selectPatternPosition(nextPosition);
                // The hint is 1-based, so moving to position 2 shows pattern 3.
                this.cameraCtrl.showHint(String.format(Globals.getInstance().getString(R.string.camera_live_preview_hint_pattern), new Object[]{Integer.valueOf(nextPosition + 1)}));
            }
        }
    }

    /**
     * buildFilter is declared as worker-thread work, so the task is run through AsyncTask's
     * default executor rather than on the caller; the same task is returned as a future.
     */
    public final ListenableFuture<CLMakeupLiveFilter> buildFilterAsync() {
        ListenableFutureTask<CLMakeupLiveFilter> task = ListenableFutureTask.create(new Callable<CLMakeupLiveFilter>() {
            @Override
            public CLMakeupLiveFilter call() throws Exception {
                return MultiBrandBasePanel.this.buildFilter();
            }
        });
        AsyncTask.execute(task);
        return task;
    }

    /**
     * Resetting the selection to an empty GUID and applying it removes this beauty mode's effect
     * from the camera.
     */
    public final ListenableFuture<ApplyEffectCtrl.ApplyTask> clearEffect() {
        this.buttonHelper.setSelection("", null);
        return CameraBasePanel.applyEffect(this.cameraCtrl, getBeautyMode(), this.buttonHelper.getSelection());
    }

    public abstract boolean hasBrandMenu();

    @WorkerThread
    public abstract CLMakeupLiveFilter buildFilter();

    public float getOverlayAlpha() {
        return 0.0f;
    }

    /**
     * Returns rootView when the vendor menu exists and is shown, otherwise the transition
     * container, which may be null.
     */
    @Override
    public View getLayoutContainer() {
        View findViewById = findViewById(R.id.skuVendorMenu);
        return (findViewById == null || !findViewById.isShown()) ? findViewById(R.id.container_for_transition) : this.rootView;
    }

    public YMKTryoutEvent.Page getTryoutPage() {
        return YMKTryoutEvent.Page.LIVE_CAM;
    }

    /**
     * Adapter binding is skipped when the unit has no items.
     */
    public final xt.a_2 createInitialObservable() {
        if (this.skuUnit.hasItems()) {
            return createAdapterObservable();
        }
        return xt.a_2.k();
    }

    /**
     * Rebuilds skuUnit, applies any deep-link SKU, wires the back button, then initialises the
     * unit from the current makeup settings and applies its current item once loaded.
     */
    public final io.reactivex.Single<Boolean> initSkuState() {
        this.skuUnit = createSkuBuilder().build();
        Activity act = getActivity();
        // The activity's intent is needed for deep-link extras, so a detached fragment fails here
        // with a NullPointerException.
        Objects.requireNonNull(act);
        Bundle deepLinkBundle = act.getIntent().getExtras();
        BeautyMode skuBeautyMode = BeautyMode.UNDEFINED;
        if (deepLinkBundle != null) {
            skuBeautyMode = BeautyMode.valueOfDeepLinkType(deepLinkBundle.getString("SkuType"));
        }
        xt.a_2 obs = xt.a_2.k();
        // A deep-link SKU is applied only when its type maps to this panel's mode and no SKU is
        // stored for the mode yet, so an existing SKU takes precedence.
        if (deepLinkBundle != null && skuBeautyMode == getBeautyMode() && BeautyModeSkuManager.getSku(getBeautyMode()) == null) {
            obs = createSkuApplyObservable(deepLinkBundle, skuBeautyMode);
        }
        findViewById(R.id.onebrand_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit handles back first so its state is settled before the subclass reacts.
                MultiBrandBasePanel.this.skuUnit.handleBack();
                MultiBrandBasePanel.this.onBackPressed();
            }
        });
        // The deep-link step is chained before initialisation so the stored SKU and palette GUIDs
        // are in the settings the template selection reads; the last flag is true only when the
        // button helper is both enabled and checked.
        return obs.g(this.skuUnit.initialize(TemplateSelection.create(MakeupSettings.getInstance(), getBeautyMode(), getSubItemType(), this.buttonHelper.isEnabled() && this.buttonHelper.isChecked())).doOnSuccess(item -> onInitialSkuLoaded(item)));
    }

    /**
     * With accessibility enabled, reading order is chained top bar, preview text, brand watermark,
     * vendor menu.
     */
    public static void applyConsultationLayout(Activity act) {
        if (ActivityUtils.from(act).isAccessibilityEnabled()) {
            View topBarView = act.findViewById(R.id.cameraTopBarContainer);
            View brandWatermarkView = act.findViewById(R.id.brand_watermark_container);
            View previewTextView = act.findViewById(R.id.consultation_mode_preview_text);
            ViewVisibilityUtils.setAccessibilityTraversal(topBarView, R.id.consultation_mode_preview_text);
            ViewVisibilityUtils.setAccessibilityTraversal(previewTextView, R.id.brand_watermark_container);
            ViewVisibilityUtils.setAccessibilityTraversal(brandWatermarkView, R.id.skuVendorMenu);
        }
    }

    public void initMainMenu() {
        if (!hasBrandMenu()) {
            // 8 is View.GONE, so the brand entry takes no space when there is no brand menu.
            setViewsVisibility(8, R.id.live_brand);
        }
        if (ConsultationModeUnit.isAccessibilityMode()) {
            View maskBtn = findViewById(R.id.liveCamShowPatternButton);
            if (maskBtn instanceof ImageView) {
                ((ImageView) maskBtn).setImageResource(R.drawable.btn_show_pattern);
            }
            View menuBackground = findViewById(R.id.live_makeup_main_menu);
            if (menuBackground != null) {
                menuBackground.setBackgroundResource(R.color.accessibility_panel_background);
            }
        }
        updateCameraOffset();
    }

    /**
     * Each SKU selected in the unit is routed to onSkuSelected; face contour also accepts the
     * highlight-contour sub-type, and a null sub-type leaves the builder's defaults.
     */
    /** Whether the unit lists every item of its SKUs, not only the panel's sub-item type's; none does here. */
    public boolean isShowAllItems() {
        return false;
    }

    public SkuUnit.Builder createSkuBuilder() {
        SkuUnit.Builder b = new SkuUnit.Builder(this).setOnSkuSelectedListener((unit, selectSku, isAutoSelect) -> onSkuSelected(unit, selectSku, isAutoSelect));
        if (getSubItemType() != null) {
            if (getBeautyMode() == BeautyMode.FACE_CONTOUR) {
                b.setItemSubTypes(getSubItemType(), ItemSubType.HIGHLIGHT_CONTOUR);
            } else {
                b.setItemSubTypes(getSubItemType());
            }
        }
        if (isShowAllItems()) {
            b.showAllItems();
        }
        return b;
    }

    /**
     * Menu views and recycler are set up before the SKU chain starts; the activity must be a
     * BaseFragmentActivity for the busy indicator, and init errors go to logInitError.
     */
    public final void initPanel() {
        initMainMenu();
        initMainMenuRecycler();
        initMainMenuAsync();
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        BusyIndicator busyIndicator = ((BaseFragmentActivity) activity).showBusyIndicator();
        addDisposable(initSkuState().flatMapCompletable(loaded -> getInitialStateSource(loaded)).to(xt.a_2::new).r(busyIndicator::close).P(eu.RxHandlers.NO_ACTION, e -> logInitError(e)));
    }

    public abstract xt.a_2 createAdapterObservable();

    /** Told once the main menu and its list are made; the camera's offset follows the panel. */
    public void initMainMenuAsync() {
        updateCameraOffset();
    }

    public abstract void selectPatternPosition(int position);

    private void onInitialSkuLoaded(Boolean ignore) throws Exception {
        applySku(this.skuUnit.getCurrentItem());
    }

    private xt.e_2 getInitialStateSource(Boolean ignore) throws Exception {
        return createInitialObservable();
    }

    public static void logInitError(Throwable throwable) throws Exception {
        Log.error("MultiBrandBasePanel", "initValue()", throwable);
    }

    public final void initMainMenuRecycler() {
        this.mainMenuRecycler = (RecyclerView) this.rootView.findViewById(R.id.livePanelMainMenuRecyclerView);
    }

    /**
     * Records the unit's current SKU GUID with the given item GUID and commits at once, so the
     * selection is saved as soon as it is made.
     */
    public void applySku(@NonNull SkuUnit.SkuItem skuItem) {
        this.skuSelection.select(this.skuUnit.getCurrentSku().getGuid(), skuItem.getGuid());
        this.skuSelection.commit();
    }

    /** The same for a palette row's product: its SKU id is the item recorded. */
    public void applySku(@NonNull SkuUnit.PaletteItem<?> paletteItem) {
        this.skuSelection.select(this.skuUnit.getCurrentSku().getGuid(), paletteItem.getSkuId());
        this.skuSelection.commit();
    }

    /**
     * The event is built and sent in createTryoutEvent with CLFlurryAgentHelper.EVENT_SCHEDULER in
     * the chain.
     */
    public final void trackTryoutEvent() {
        io.reactivex.Single.fromCallable(() -> createTryoutEvent()).subscribeOn(CLFlurryAgentHelper.EVENT_SCHEDULER).subscribe(DefaultSingleObserver.create());
    }

    private YMKTryoutEvent createTryoutEvent() throws Exception {
        YMKTryoutEvent tryoutEvent = new YMKTryoutEvent(getBeautyMode().getEventFeature(), getTryoutPage());
        YMKApplyBaseEvent.setApplyInfo(getBeautyMode().getEventFeature(), getDataEditCenter(), tryoutEvent);
        tryoutEvent.prepare().send();
        return tryoutEvent;
    }

    /** Whether the filter can be built: a palette row is chosen (the panels' check before a build). */
    public boolean createFilterFuture() {
        return hasPrimaryItems();
    }

    /** Builds the filter again for the current choice. */
    public final void updateEffect() {
        applyFilterAsync();
    }

    public final void refreshEffect() {
        applyFilterAsync();
    }

    /** The list that shows the palette. */
    public RecyclerView getColorRecyclerView() {
        return getMainMenuRecycler();
    }

    /**
     * Builds the filter asynchronously and lets applyFutureCallback toggle the overlay and
     * listener on whatever thread completes it.
     */
    public final void applyFilterAsync() {
        Futures2.addCallbackOn(buildFilterAsync(), this.applyFutureCallback, CallingThread.ANY);
    }

    public void onBackPressed() {
    }

    public final void disableBeautyMode() {
        MakeupSettings.getInstance().disable(getBeautyMode());
    }

    public abstract com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getDataEditCenter();

    public ItemSubType getSubItemType() {
        return null;
    }

    /**
     * For eyelashes the sub-item type name is used, so eyelash panels must return a non-null
     * getSubItemType; other modes use the mode's deep-link type.
     */
    @Override
    public String getFeatureType() {
        return getBeautyMode() == BeautyMode.EYE_LASHES ? getSubItemType().getTypeName() : getBeautyMode().getDeepLinkType();
    }

    /** The camera's refresh reruns the panel (refresh). */
    @Override
    public void onPanelRefresh() {
        refresh();
    }

    @Override
    public String getDeepLinkType() {
        return getFeatureType();
    }

    /**
     * Rerunning initPanel replaces skuUnit and reloads the SKU state from the current settings.
     */
    @Override
    public void refresh() {
        initPanel();
    }

    /**
     * True only when the primary adapter exists and its selection is a valid position.
     */
    public boolean hasPrimaryItems() {
        return getPrimaryAdapter() != null && getPrimaryAdapter().isValidPosition(getPrimaryAdapter().getSelectedPosition());
    }

    public abstract ColorItemAdapter<?, ?, ?> createPaletteAdapter();
}
