/*
 * Drives the wig editing panel, where the user picks a wig pattern from one grid and a color from
 * another, sets intensity with an inverted seek bar, and touches or warps the wig on the photo.
 * Choices flow from the adapters into SkuUnit, Stylist and StatusManager, and syncState copies
 * them into the MakeupState. Preview, overlay and save requests are then built from new
 * MakeupState(getMakeupState()). The Stylist, FaceEngine and VenusHelper singletons hold the
 * shared engine state. setupUI must run before any loading. A load then goes loadPatterns,
 * applyPattern, setupColorGrid, loadPalette, and each of these replaces the adapter it works on.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.wig;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;

import com.torletro.youcammakeup.jniproxy.UITransform;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditItem;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.ImageLoader;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.wigpreviewview.WigView;

import helper.ColorFilters;
import app.core.ItemClickBinder;
import helper.RecyclerViewHelper;

import image.TemplateRenderer;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import widget.BarrierView;
import widget.dialogs.BusyIndicatorDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import reactive.Actions;
import reactive.ErrorHandler;

import util.ActivityUtils;
import util.ViewGroupUtils;

import precondition.Preconditions2;

import face.FaceEngine;

import memory.ResourceReleaser;

import app.ui.DatabaseAccess;

import futures.AsyncCallback;
import futures.Futures2;
import futures.TaskFuture;

import xt.a_2;
import xt.e_2;
import io.reactivex.Single;

import app.editing.session.EditingSessionPanel;
import editing.PanelCallbacks;

import makeup.MakeupStateManager;

public class WigPanel extends EditingSessionPanel implements PanelCallbacks, StatusManager.WigWarpListener, PatternItems.Listener {
    private static final String TAG = "WigPanel";
    /**
     * Intensity used at start and after a reset. The seek bar shows its inverse, so a default of
     * 70 would put the bar at 30.
     */
    public final int defaultIntensity = Stylist.getInstance().getDefaultIntensity();
    /**
     * Holds the guid of the applied pattern. isSamePattern compares against it to tell a new
     * pattern from a redisplay of the same one.
     */
    public String currentSkuId = "";
    /**
     * Holds the guid of the selected color. continueInit checks this guid's color type to decide
     * whether to apply the wig at all.
     */
    public String selectedLookId = "";
    /**
     * True when the SKU unit reported a try-on load. It stops initPatternSelection from restoring
     * saved wig settings.
     */
    public boolean loadedFromTry;
    /**
     * While false, applyStyleForOverlayPanel adds reapply to its task. Each user change clears it
     * so the next overlay apply renders again.
     */
    public boolean styleApplied;
    /**
     * Set only while a user seek-bar change is being handled. isLocked reports true during that
     * work.
     */
    public boolean seekBarDragging;
    /**
     * Set when the hair store opens, so onResume reloads the pattern list when the panel comes
     * back.
     */
    public boolean hairPickerOpened;
    /**
     * Cleared by onFirstPreviewShown, so showWig runs only once per panel.
     */
    public boolean firstLoad = true;

    public SeekBarUnit seekBarUnit;
    public SkuUnit skuManager;
    public RecyclerView patternGridView;
    public WigPatternAdapter patternAdapter;
    public RecyclerView colorGridView;
    public WigPaletteAdapter paletteAdapter;
    public ItemActionUnit skuPanel;
    public ViewFlipper categoryFlipper;
    public TemplateButton templateHolder;
    public FeatureTabUnit featureTabs;
    public FeatureTabUnit.CategoryTabListener categoryTab;
    public FeatureTabUnit.StyleTabListener styleTab;
    public ItemClickBinder editButton;

    /**
     * Built at field initialization, before any view exists. It reads skuManager only when asked,
     * through WigPanel.skuUnitOf.
     */
    public final SkuPanel.Listener skuPanelListener = new WigSkuListener(this);

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_wig, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // UI setup runs on the calling thread. initStylist, marked as worker-thread work, is moved
        // onto DatabaseAccess.queryScheduler.
        setupUI();
        final a_2 jobs = a_2.D(() -> initStylist())
            .R(DatabaseAccess.queryScheduler)
            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // The subscription goes to autoDispose, and errors go to ErrorHandler.DEFAULT instead of
        // being thrown.
        addDisposable(jobs.P(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT));
    }

    public final void setupUI() {
        // setupSeekBar must run before setupSKUPanel, because the SkuUnit builder registers
        // seekBarUnit, which would still be null otherwise.
        setupSeekBar();
        setupSKUPanel();
        // Busy is raised here and cleared later, for example by initWig when the params are not
        // ready, or by finishOverlayApply or hideBusy.
        getEditActivity().setBusyState(true);
        setupWigView();
        setupTab();

        skuPanel = new ItemActionUnit(skuManager.getSkuHandler()) {
            @Override
            public void onItemRemoved(boolean success, String errorMessage) {
                // After a successful store download, the grid's selected pattern is applied as a
                // SKU change, with the style marked unapplied.
                if (success) {
                    setStyleApplied(false);
                    applyPattern(PatternMenuInitType.CHANGE_SKU, false).b(Actions.ignoreResult());
                }
            }
        };
    }

    @WorkerThread
    public final void initStylist() {
        // Order matters. Models and patterns load before the saved wig state for this face is
        // read, and colors load after it. Then every wig, engine and warp setting is reset so
        // nothing from an earlier session carries over.
        ResourceReleaser.release();
        final Stylist stylist = Stylist.getInstance();
        stylist.initWigModels();
        stylist.initWigPatterns();
        stylist.loadWigState(getDataEditState(), getFaceIndex());
        stylist.initWigColors();
        stylist.resetWigSettings();
        stylist.resetEngineState();
        FaceEngine.getInstance().reset();
        FaceEngine.getInstance().setEnabled(false);
        VenusHelper.getInstance().resetWarp();
        // A reload is requested and applying is cleared, so the first apply from initWigEffect
        // starts from a reset engine.
        stylist.setReloadNeeded(true);
        stylist.setApplying(false);
        // The listener is removed again in onDestroyView.
        StatusManager.getInstance().addWigWarpListener(this);
    }

    public final void setupTab() {
        categoryFlipper = (ViewFlipper) findViewByIdCompat(R.id.categoryFlipper);

        // TemplateButton looks up toolView and the activity in its constructor, so the panel view
        // must already be inflated.
        templateHolder = new TemplateButton();

        categoryTab = new FeatureTabUnit.CategoryTabListener() {
            @Override
            public void onTabSelected(View tabView, int index, boolean needAnimation) {
                // The flipper child index follows the tab index from getTabs, where style is 0 and
                // this category tab is 1.
                categoryFlipper.setDisplayedChild(index);
                if (colorGridView != null && colorGridView.getAdapter() != null) {
                    // Scrolls so the selected color is visible. This is skipped until
                    // setupColorGrid has created the grid and its adapter.
                    RecyclerViewHelper.scrollTo(colorGridView,
                            ((BaseLiveAdapter) colorGridView.getAdapter()).getSelectedPosition());
                }

                skuManager.onColorTabShown();
                templateHolder.update();
            }
        };

        styleTab = new FeatureTabUnit.StyleTabListener() {
            @Override
            public void onTabSelected(final View tabView, final int index, final boolean needAnimation) {
                categoryFlipper.setDisplayedChild(index);
                // Does the same for the pattern grid, which loadPatterns creates.
                if (patternGridView != null && patternGridView.getAdapter() != null) {
                    RecyclerViewHelper.scrollTo(patternGridView,
                            ((BaseLiveAdapter) patternGridView.getAdapter()).getSelectedPosition());
                }

                skuManager.onPatternTabShown();
            }

            @Override
            public String getTabName(){
                return FeatureTabUnit.FeatureTab.STYLE.getName();
            }
        };

        // Make tab container visible by default.
        findViewByIdCompat(R.id.tabContainerView).setVisibility(View.VISIBLE);
        featureTabs = new FeatureTabUnit(getView()){
            @Override
            public List<FeatureTabUnit.TabItem> getTabs(){
                // The list order sets the tab indices, and those must match the flipper children:
                // style first, category second.
                return Arrays.asList(styleTab, categoryTab);
            }
        };
        featureTabs.init();
    }


    public final void setupManualEditButton() {
        // Called on every full pattern load, so each call builds a new binder on the current root
        // view.
        editButton = new ItemClickBinder(Preconditions2.checkNotNull(getView()), BeautyMode.WIG);
        editButton.setOnClickListener(this::onHairPickerClick);
    }

    private void onHairPickerClick(View view) {
        // hairPickerOpened is set before the store opens so that onResume later rebuilds the
        // pattern list.
        patternAdapter.onStoreOpened();
        getEditActivity().hideBarrierView();

        hairPickerOpened = true;
        skuPanel.openDefaultCategoryStore(CategoryType.WIGS, getString(R.string.makeup_mode_hair), "photoedit_hairstyle");
    }

    public final void setupSeekBar() {
        seekBarUnit = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public boolean isLocked() {
                // Progress is locked while the engine renders or while an earlier user change is
                // still being handled.
                return VenusHelper.getInstance().isRendering() || seekBarDragging;
            }

            @Override
            public void onProgressChanged(int value, boolean fromUser, boolean isSeek) {
                super.onProgressChanged(value, fromUser, isSeek);
                if (fromUser) {
                    // The flag covers the whole synchronous update below and is reset at the end.
                    seekBarDragging = true;
                    // Reset styleApplied when seek bar being dragged
                    setStyleApplied(false);
                    resetApplyEvent();

                    // The bar is inverted: a bar value of 30 sets intensity 70.
                    setIntensity(100 - value);
                    if (syncState()) {
                        // A seek passes false to commitChange, so only the warp is committed. A
                        // plain drag passes true and may reapply the wig at once.
                        commitChange(!isSeek);
                    }
                    seekBarDragging = false;
                }
            }
        };

        // seekBarUnit was assigned just above, and setIntensity moves both the Stylist value and
        // the bar.
        setIntensity(defaultIntensity);
    }

    public final void setupSKUPanel() {
        // The builder receives seekBarUnit at slot 0, so that unit must already exist.
        skuManager = new SkuUnit.Builder(this)
            .setOnSkuChangedListener((unit, info, isUndoRedo) -> onSkuChanged(unit, info, isUndoRedo))
            .addSeekBar(0, seekBarUnit)
            .withDefaults()
            .build();
    }

    private void onSkuChanged(final SkuUnit skuUnit, final SkuInfo info, final boolean isUndoRedo) {
        applyColorPanelInfo(skuUnit);
        // Every SKU change returns to the style tab before the tabs are updated for the new
        // pattern's model mode.
        featureTabs.select(styleTab);
        updateTabs();
        // If the selected guid equals currentSkuId, only the UI is rebuilt. Otherwise the patterns
        // reload as a SKU change and the color resets to the SKU default.
        loadPatterns(isSamePattern(skuUnit) ? PatternMenuInitType.UPDATE_UI : PatternMenuInitType.CHANGE_SKU, !isSamePattern(skuUnit)).b(Actions.ignoreResult());
    }

    public final void setupWigView() {
        WigView wigView = (WigView) findViewByIdCompat(R.id.wigView);
        // Delete clears the edit history and resets to the none pattern. canDelete allows this
        // only when the history has changes.
        wigView.setOnDeleteClickListener(new WigView.DeleteClickListener() {
            @Override
            public void onDelete() {
                resetApplyEvent();
                getEditHistory().clear();
                resetWig().b(Actions.ignoreResult());
            }

            @Override
            public boolean canDelete() {
                return getEditHistory().hasChanges();
            }
        });

        // The pan-zoom viewer is looked up on the activity, not on the panel root.
        wigView.setGlPanZoomView((GLPanZoomView) getActivity().findViewById(R.id.glPanZoomViewer));

        // FaceEngine keeps this view until release sets it to null.
        FaceEngine.getInstance().setWigView(wigView);
        wigView.setWigViewOnTouchListener(this::onWigTouch);
    }

    private boolean onWigTouch(final View v, final MotionEvent event) {
        // The wig is reapplied only when a touch ends, not on each move. Returning true consumes
        // every touch event.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Reset styleApplied when user touched the wig
            setStyleApplied(false);
            applyIfReady();
        }
        return true;
    }

    public final void applyIfReady() {
        // Applying needs a live panel plus a real pattern and a real color.
        if (isActive() && isAdjustable()) {
            applyWig();
        }
    }

    public final boolean isAdjustable() {
        return isValidColor(skuManager.getSelectedPalette()) && isValidPattern(skuManager.getSelectedPattern());
    }

    public final boolean isValidPattern(final SkuUnit.PatternSku pattern) {
        // A pattern counts only when it exists and its look is not ORIGINAL, NONE or CUSTOM.
        // Through isAdjustable this also decides whether the seek bar is shown.
        return pattern != null
            && YMKPrimitiveData.LookCategory.ORIGINAL != pattern.getLook()
            && YMKPrimitiveData.LookCategory.NONE != pattern.getLook()
            && YMKPrimitiveData.LookCategory.CUSTOM != pattern.getLook();
    }

    public final boolean isValidColor(final SkuUnit.SkuItem color) {
        // A color counts only when it exists and its type is neither NONE nor ORIGINAL.
        return color != null
            && YMKPrimitiveData.SkuCategory.NONE != color.getType()
            && YMKPrimitiveData.SkuCategory.ORIGINAL != color.getType();
    }

    public final void applyWig() {
        // Preview only: it reapplies without saveHistory.
        previewStyle(newTaskInfoBuilder().reapply().build());
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        final SessionState state = event.getSessionState();
        // Only history changes, such as undo or redo, restore the panel's selections.
        if (event.isHistoryChange()) {
            // The source is read before restoring, so onSessionLoaded can tell whether the
            // restored state came from the same SKU source.
            final String prevDocId = skuManager.getSkuMetadata().getSource();
            this.addDisposable(
                skuManager.restoreState(state)
                .W(true)
                .flatMapCompletable(b -> onSessionLoaded(state, prevDocId, b)).to(xt.a_2::new)
                .P(this::refreshUi, ErrorHandler.DEFAULT));
        }
    }

    private e_2 onSessionLoaded(SessionState state, String prevDocId, Boolean isUndoRedo) throws Exception {
        // Read after restoreFromSession, so comparing it with prevDocId shows whether the source
        // changed.
        final String docId = skuManager.getSkuMetadata().getSource();

        // Stylist is synced and the wig set up before any selection is restored.
        Stylist.getInstance().syncWigState(getDataEditState(), getFaceIndex());
        initWig();
        // Restores only when the session has wig params and both a pattern and a color are chosen.
        // Otherwise the else branch resets everything to none.
        if (state.getEditState() != null && state.getEditState().getWigParams() != null
                && skuManager.getSelectedPattern() != SkuUnit.PatternSku.NONE && skuManager.getSelectedPalette() != SkuUnit.SkuItem.NONE) {
            updateSeekBarFromState();
            final SkuUnit.PatternSku pattern = skuManager.getSelectedPattern();
            currentSkuId = pattern.getGuid();
            selectedLookId = skuManager.getSelectedPalette().getGuid();
            Stylist.getInstance().setPattern(pattern);
            updateSeekBarVisibility();

            a_2 loader = a_2.k();
            // Same source: the pattern list still fits, so only the selection moves. The palette
            // reloads, unless the pattern guid is empty, in which case the existing palette is
            // only refreshed.
            if (docId.equals(prevDocId)) {
                selectPatternItem(pattern.getGuid());
                if (TextUtils.isEmpty(pattern.getGuid())) {
                    paletteAdapter.refresh();
                } else {
                    loader = loadPalette(PatternMenuInitType.UNDO_REDO);
                }
            } else {
                // Different source: the whole pattern list is rebuilt, and then the palette loads.
                patternAdapter.refresh();
                loader = loadPatterns(PatternMenuInitType.UPDATE_UI, false)
                    .e(loadPalette(PatternMenuInitType.UNDO_REDO));
            }
            return loader;
        } else {
            // Reset path: both grids select their none entries, intensity returns to the default,
            // and the palette is rebuilt, with the UI refreshed when that is done.
            final SkuUnit.PatternSku first = SkuUnit.PatternSku.NONE;
            selectPatternItem(first.getGuid());
            final SkuUnit.PaletteItem none = SkuUnit.SkuItem.NONE;
            selectColorItem(none.getGuid());
            currentSkuId = first.getGuid();
            selectedLookId = none.getGuid();
            updateSeekBarVisibility();
            Stylist.getInstance().setPattern(first);
            setIntensity(defaultIntensity);
            reloadPalette().b(Actions.onComplete(this::refreshUi));
            return a_2.k();
        }
    }

    @Override
    public void release() {
        // Listeners are detached before the view is cleared. FaceEngine drops the view and resets
        // before the superclass releases.
        WigView wigView = (WigView) findViewByIdCompat(R.id.wigView);
        wigView.setWigViewOnTouchListener(null);
        wigView.setOnDeleteClickListener(null);
        wigView.clear();
        FaceEngine.getInstance().setWigView(null);
        FaceEngine.getInstance().reset();

        super.release();
    }

    public final void refreshUi() {
        updateTabs();
        applyColorPanelInfo(skuManager);

        templateHolder.update();
    }

    @Override
    public void onPanelVisibilityChanged(SkuUnit skuUnit, int index) {
        super.onPanelVisibilityChanged(skuUnit, index);
        // The manual-edit button is hidden and the wig taken off the preview whenever the SKU unit
        // changes.
        ViewGroupUtils.find(getView(), R.id.editingManualButton).setVisibility(View.GONE);
        FaceEngine.getInstance().hideWig();
    }

    public final int getFaceIndex() {
        try {
            // Any failure reading the current state is logged and mapped to -2. Every task builder
            // then receives -2 as its face index.
            return MakeupStateManager.current().faceIndex;
        } catch (final Throwable t) {
            Log.error(TAG, "faceIndex exception", t);
        }
        return -2;
    }

    public final ListenableFuture<BeautifierTaskInfo> initWig() {
        // Existing params are reactivated. Otherwise blank params are built from the SKU metadata.
        if (getDataEditState().getWigParams() != null) {
            getDataEditState().getWigParams().setActive(true);
        } else {
            getDataEditState().setWigParams(createWigParams(skuManager.getSkuMetadata()));
        }

        // Params that are not ready drop the busy state and disable FaceEngine, but prepareEffect
        // still runs.
        if (!getDataEditState().getWigParams().isReady()) {
            getEditActivity().setBusyState(false);
            FaceEngine.getInstance().disable();
        }

        return prepareEffect();
    }

    public final ListenableFuture<BeautifierTaskInfo> applyStyleForOverlayPanel() {
        // The state is synced and the hair data mode stored first, so the copied MakeupState
        // carries the latest choices.
        syncState();
        Stylist.getInstance().checkEngine();
        setHairDataMode(Stylist.getInstance().getHairDataMode());
        Stylist.getInstance().setApplying(true);
        final BeautifierTaskInfo.Builder builder = newTaskInfoBuilder().saveHistory();
        // Reapply is added only on the first apply after a change. styleApplied then stays true
        // until a user change clears it, so later calls only save history.
        if (!styleApplied) {
            builder.reapply();
        }
        styleApplied = true;
        final BeautifierTaskInfo taskInfo = builder.build();
        // The request is built from new MakeupState(getMakeupState()), not from the live state.
        final Stylist.StyleRequest request = new Stylist.StyleRequest.StyleRequestBuilder(new MakeupState(getDataEditState()), taskInfo)
            .build();
        FaceEngine.getInstance().reset();
        Log.info(TAG, "applyStyleForOverlayPanel start", new NotAnError("triggers applyAndSaveSession"));
        // The apply saves its result as one step of the session (runDefaultBeautifier). The caller
        // gets the taskInfo built here, not the saved state.
        return TaskFuture.from(runDefaultBeautifier(request))
            .transform(info -> keepTaskInfo(taskInfo, null));
    }

    public static MakeupState.InitParams createWigParams(SkuMetadata metadata) {
        // Blank params: empty strings, an empty eyebrow list, zero, a new UITransform and both
        // flags false. Only the metadata comes from the caller.
        final List<YMKPrimitiveData.EyebrowDataSet> emptyEyebrowDataSetList = Collections.emptyList();
        final UITransform emptyTransform = new UITransform();
        return new MakeupState.InitParams(metadata, "", "", emptyEyebrowDataSetList, 0f, "", emptyTransform, false, false);
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> prepareEffect() {
        // initWigEffect starts its work asynchronously. The returned future already holds a fresh
        // task info and does not wait for that work.
        initWigEffect(false);
        return Futures.immediateFuture(newTaskInfoBuilder().build());
    }

    public final void startWigEffect(boolean isLoadedTryOn) {
        initWigEffect(isLoadedTryOn);
    }

    /**
     * Starts in two steps. First comes a forced apply of a state copy with no texture. If that
     * succeeds and the panel is still active, continueInit applies the real state with
     * wigCallback.
     */
    public final void initWigEffect(final boolean isLoadedTryOn) {
        final Stylist stylist = Stylist.getInstance();
        FaceEngine.getInstance().reset();
        stylist.setApplying(false);
        final BeautifierTaskInfo beautifierTaskInfo = newTaskInfoBuilder().saveHistory().build();
        final MakeupState state = new MakeupState(getDataEditState());
        if (state.getWigParams() != null) {
            // The guid is cleared only on the copy, so getMakeupState keeps its texture.
            state.getWigParams().setTextureGuid("");
        }
        final Stylist.StyleRequest request = new Stylist.StyleRequest.StyleRequestBuilder(state, beautifierTaskInfo)
            .setForceReload(true)
            .build();

        runBeautifierWithCallback(request, new AsyncCallback<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(final BeautifierTaskInfo info) {
                // onEffectReady runs on failure as well, but the second step runs only on success
                // while the panel is active.
                if (isActive()) {
                    onBeautifierDone();
                    continueInit(isLoadedTryOn, info);
                }
            }

            @Override
            public void onFailure(final Throwable e) {
                onBeautifierDone();
            }

            public final void continueInit(final boolean isLoadedTryOn, final BeautifierTaskInfo taskInfo) {
                // A NONE color type means no wig color is applied. The first step's snapshot is
                // shown instead.
                if (PanelDataCenter.getColorType(selectedLookId) == YMKPrimitiveData.SkuCategory.NONE) {
                    showSnapshot(taskInfo.getTarget(), false);
                    return;
                }
                getEditActivity().setBusyState(true);
                final BeautifierTaskInfo.Builder builder = newTaskInfoBuilder();
                // A try-on load adds reapply and refresh. Otherwise the plain wig task is used.
                if (isLoadedTryOn) {
                    builder.reapply().refresh();
                }
                final BeautifierTaskInfo apply = builder.build();

                final Stylist.StyleRequest request = new Stylist.StyleRequest.StyleRequestBuilder(new MakeupState(getDataEditState()), apply)
                    .setListener(Stylist.getInstance().wigCallback)
                    .setForceReload(true)
                    .build();
                Log.debug("WigPanel", "initWigButNoDisplay start");
                Futures2.addCallback(getEditActivity().applyStyle(request), new AsyncCallback<BeautifierTaskInfo>() {
                    @Override
                    public void onSuccess(final BeautifierTaskInfo info) {
                        if (isActive()) {
                            // The wig is shown after the first full apply finishes.
                            onFirstPreviewShown();
                        }
                    }
                });
            }
        });
    }

    public final void onFirstPreviewShown() {
        if (this.firstLoad) {
            this.firstLoad = false;

            FaceEngine.getInstance().showWig();
        }
    }

    @Override
    public void onWigWarpStateChanged(final StatusManager.WigWarpState state) {
        // Each finished warp raises the recorded count by one and marks it active. For example, a
        // count of 2 becomes 3.
        if (state == StatusManager.WigWarpState.END) {
            final int faceIndex = Stylist.getInstance().getWarpRecord().getFaceCount() + 1;
            Stylist.getInstance().setWarpRecord(true, faceIndex);
        }
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> applyCurrentChanges() {
        // styleApplied is set first, so overlay applies after this save skip the reapply. This
        // save's own request always reapplies and saves history.
        setStyleApplied(true);
        syncState();
        Stylist.getInstance().checkEngine();
        setHairDataMode(Stylist.getInstance().getHairDataMode());
        Stylist.getInstance().setApplying(true);

        final BeautifierTaskInfo taskInfo = newTaskInfoBuilder().reapply().saveHistory().build();

        final Stylist.StyleRequest request = new Stylist.StyleRequest.StyleRequestBuilder(new MakeupState(getDataEditState()), taskInfo).build();
        final SettableFuture<BeautifierTaskInfo> result = SettableFuture.create();

        final EditViewActivity activity = getEditActivity();
        // The check runs after the Stylist and state updates above, so those updates stay in place
        // even when the save is refused.
        if (!ActivityUtils.isAlive(activity)) {
            return Futures.immediateFailedFuture(new IllegalStateException("EditViewActivity already been destroyed"));
        }

        // Only a weak reference reaches the callback, so the pending save does not keep the
        // activity reachable.
        final WeakReference<EditViewActivity> editViewActivityWeakReference = new WeakReference<>(activity);
        final ListenableFuture<BeautifierTaskInfo> task = runDefaultBeautifier(request);
        final TaskFuture<ImageStateInfo> saving = TaskFuture.from(task).transformAsync(this::saveImageState);

        // The apply task is registered with the activity. onDone removes it if the activity is
        // still alive.
        activity.addPendingFuture(task);
        Futures2.addCallback(saving, new AsyncCallback<ImageStateInfo>() {
            @Override
            public void onDone() {
                final EditViewActivity activity = editViewActivityWeakReference.get();
                if (ActivityUtils.isAlive(activity)) {
                    activity.removePendingFuture(task);
                }
                // The returned future completes with the task info built here, after the
                // superclass save, unless onFailure already completed it with the error.
                WigPanel.super.applyCurrentChanges();
                result.set(taskInfo);
            }

            @Override
            public void onFailure(final Throwable e) {
                result.setException(e);
            }
        });
        return result;
    }

    public final ListenableFuture<ImageStateInfo> saveImageState(final BeautifierTaskInfo info) {
        final EditViewActivity activity = getEditActivity();
        // Saves only while both the activity and this fragment are valid, and otherwise returns a
        // cancelled future. The save task clears busy through hideBusy, and a completed save marks
        // the makeup state modified.
        return ActivityUtils.all(ActivityUtils.forActivity(activity), ActivityUtils.forFragment(this)).isValid()
            ? TaskFuture.from(saveWithBufferFuture(info, null, activity.getImageForHistory(info.getTarget(), false, true, () -> WigPanel.hideBusy(activity)), false))
            .transform(new Function<ImageStateInfo, ImageStateInfo>() {
                @NullableDecl
                @Override
                public ImageStateInfo apply(@NullableDecl ImageStateInfo input) {
                    MakeupStateManager.INSTANCE.setModified(true);
                    return input;
                }
            })
            : Futures.immediateCancelledFuture();
    }

    public static void hideBusy(final EditViewActivity activity) {
        // Busy is cleared only while the passed activity is still valid.
        if (ActivityUtils.forActivity(activity).isValid()) {
            activity.setBusyState(false);
        }
    }

    private BeautifierTaskInfo finishOverlayApply(final BeautifierTaskInfo taskInfo) {
        // Ends an overlay apply: busy is turned off and the engine reset, and the task info passes
        // through unchanged.
        getEditActivity().setBusyState(false);
        FaceEngine.getInstance().reset();
        return taskInfo;
    }

    @Override
    public boolean isApplyEnabled() {
        // Disabled while the panel state is locked or the panel is inactive.
        return isActive() && !isEditLocked();
    }

    @Override
    public SkuPanel.Listener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> applyBeforeOverlay() {
        // Same apply as for switching or leaving, followed by finishOverlayApply.
        return Futures.transform(applyStyleForOverlayPanel(), info -> finishOverlayApply(info), CallingThread.ANY);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.WIG;
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> applyBeforeSwitch() {
        return applyStyleForOverlayPanel();
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> applyBeforeLeave() {
        return applyStyleForOverlayPanel();
    }

    @Override
    public void applyUiStyleTo(MakeupState state) {
        // Wig params are taken from Stylist, so the superclass saves the latest engine values.
        state.setWigParams(Stylist.getInstance().getWigParams());
        super.applyUiStyleTo(state);
    }

    public final boolean isActive() {
        // Requires both the activity and this fragment to pass the ActivityUtils checks. Most
        // callbacks test this before they touch views.
        return ActivityUtils.all(ActivityUtils.forActivity(getActivity()), ActivityUtils.forFragment(this)).isValid();
    }

    /**
     * Saves the current pattern, color and wig parameters to the status manager and the makeup state.
     */
    public final boolean syncState() {
        // An inactive panel returns false without writing anything. Callers use the result to
        // decide whether to commit or preview.
        if (!isActive()) {
            return false;
        }

        // The pattern guid is taken from currentSkuId and the color guid from selectedLookId.
        StatusManager.getInstance().setPatternGuid(currentSkuId);
        StatusManager.getInstance().setColorGuid(selectedLookId);
        getDataEditState().setWigParams(Stylist.getInstance().getWigParams());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hairPickerOpened) {
            // While the panel is leaving, the reload is skipped and the flag stays set.
            if (isRemoving()) {
                return;
            }
            // Back from the hair store: the pattern list is rebuilt as UPDATE_UI, without changing
            // the applied SKU.
            loadPatterns(PatternMenuInitType.UPDATE_UI, false).b(Actions.ignoreResult());
        }
        hairPickerOpened = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addWigWarpListener in initStylist.
        StatusManager.getInstance().removeWigWarpListener(this);
    }

    @Override
    public a_2 createTransition(final TemplateSession template) {
        // Panel start: load the SKU unit, then let onSkuUnitLoaded start the pattern load. The unit
        // answers whether it has palettes; a try-on load is a template other than the session's own state.
        return loadTemplateFuture(skuManager).flatMapCompletable(b -> onSkuUnitLoaded(b && !(template.getSource() instanceof SessionState))).to(xt.a_2::new);
    }

    private e_2 onSkuUnitLoaded(final Boolean isFromTry) throws Exception {
        // A try-on load starts with styleApplied false, so the first overlay apply reapplies.
        loadedFromTry = isFromTry;
        setStyleApplied(!loadedFromTry);
        // Pattern loading is started but not awaited. The method returns a_2.k() at once, and tabs
        // and buttons update when loading ends.
        loadPatterns(PatternMenuInitType.INIT, loadedFromTry)
            .s(() -> {
                featureTabs.select(styleTab);
                updateTabs();
                applyColorPanelInfo(skuManager);
            })
            .b(Actions.ignoreResult());
        return a_2.k();
    }

    @Override
    public a_2 refreshPatterns() {
        // Rebuilds only the pattern items and sets them on the current adapter, without rebinding
        // listeners or reapplying anything.
        final a_2 jobs = Single.fromCallable(() -> buildPatternItemsForRefresh())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .flatMapCompletable(list -> onRefreshedPatternItems(list)).to(xt.a_2::new);
        return jobs;
    }

    private List buildPatternItemsForRefresh() throws Exception {
        final List items = skuManager.getPatterns();
        // For the "Perfect" source the list is filtered by ColorFilters for the WIG mode.
        // Otherwise a copy of the SKU patterns is used.
        final List stickySkuList = "Perfect".equals(skuManager.getSkuMetadata().getSource())
            ? ColorFilters.filter(getBeautyMode(), items)
            : new ArrayList<>(items);
        return patternAdapter.buildItems(stickySkuList);
    }

    private e_2 onRefreshedPatternItems(List list) throws Exception {
        patternAdapter.setItems(list);
        return a_2.k();
    }

    public final a_2 setupColorGrid(final PatternMenuInitType type) {
        // An inactive panel returns without touching views.
        if (!isActive()) {
            return a_2.k();
        }
        colorGridView = (RecyclerView) findViewByIdCompat(R.id.colorGridView);
        colorGridView.setItemAnimator(null);
        // A new palette adapter is made each time, so no color is selected until loadPalette
        // selects one.
        paletteAdapter = new WigPaletteAdapter(getActivity());
        // Only COLOR items get the click handler.
        paletteAdapter.setOnItemClickListener(WigPaletteAdapter.ViewType.COLOR.ordinal(), this::onColorClick);
        colorGridView.setAdapter(paletteAdapter);
        return loadPalette(type);
    }

    private boolean onColorClick(final BaseLiveAdapter.ItemViewHolder holder) {
        // The adapter selection and color apply follow the default-pattern step. Its result b is
        // carried through and gates only the preview at the end.
        final Single<Boolean> onColorClick = applyDefaultPatternIfNeeded().flatMap(b -> {
            paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
            resetApplyEvent();
            return applySelectedColor().W(b);
        });
        // When the chain completes, the chosen color is stored in skuManager and Stylist. The
        // preview runs only when b is true and the state syncs.
        addDisposable(onColorClick.subscribe(b -> {
            final ColorItemAdapter.ColorItem selectedColor = paletteAdapter.getSelectedItem();
            // Update the selected color
            skuManager.setSelectedPalette(selectedColor.getSku());
            Stylist.getInstance().setColor(selectedColor.getSku());
            if (b && syncState()) {
                updatePreview();
            }
        }, ErrorHandler.DEFAULT));
        return true;
    }

    public final a_2 applySelectedColor() {
        // Marks the style unapplied and raises busy, applies the selected palette color, then
        // commits through onColorApplied.
        final a_2 focusLook = Single.fromCallable(() -> startColorApply())
            .flatMapCompletable(colorItem -> applyColorItem(colorItem)).to(xt.a_2::new)
            .e(a_2.D(() -> onColorApplied()));
        return focusLook;
    }

    private ColorItemAdapter.ColorItem startColorApply() throws Exception {
        setStyleApplied(false);
        getEditActivity().setBusyState(true);
        return paletteAdapter.getSelectedItem();
    }

    private e_2 applyColorItem(final ColorItemAdapter.ColorItem selectedColor) throws Exception {
        return applyColor(selectedColor.getSku());
    }

    private void onColorApplied() {
        templateHolder.update();
        if (syncState()) {
            // commitChange(true) reapplies the wig when Stylist reports a committed warp.
            commitChange(true);
        }
    }

    public final void commitChange(final boolean isDragging) {
        // commitWarp runs on every call. The wig is reapplied only when it returns true and
        // isDragging is true, so with false this method only commits.
        if (Stylist.getInstance().commitWarp(isDragging) && isDragging) {
            applyWig();
        }
    }

    /**
     * Emits false when the none pattern is selected; otherwise selects the adapter's default pattern first.
     */
    public final Single<Boolean> applyDefaultPatternIfNeeded() {
        // The none item must exist and also be the selected one.
        if (patternAdapter.hasNoneItem() && patternAdapter.getItemViewType(patternAdapter.getSelectedPosition()) == patternAdapter.getNoneViewType()) {
            return Single.just(Boolean.FALSE);
        }
        // When it runs, colors load for the default pattern as UPDATE_UI and its guid is stored in
        // StatusManager, and only then is TRUE emitted.
        getEditActivity().setBusyState(true);
        final SkuUnit.PatternSku original = patternAdapter.getSelectedPatternSku();
        selectPatternItem(original.getGuid());
        skuManager.setSelectedPattern(original);
        Stylist.getInstance().setPattern(original);

        return loadColorsForSku(PatternMenuInitType.UPDATE_UI, original.getGuid())
            .e(a_2.D(() -> storeDefaultPatternGuid(original)))
            .W(Boolean.TRUE);
    }

    public final void updatePreview() {
        Log.debug("WigPanel", "updatePreview start");
        applyColorPanelInfo(skuManager);

        try {
            final BeautifierTaskInfo.Builder infoBuilder = newTaskInfoBuilder();
            // Reapply and refresh with a reset engine state, forced, with wigCallback and the
            // accessory busy text.
            final BeautifierTaskInfo taskInfo = infoBuilder.reapply().refresh().build();
            Stylist.getInstance().resetEngineState();

            final Stylist.StyleRequest request = new Stylist.StyleRequest.StyleRequestBuilder(new MakeupState(getDataEditState()), taskInfo)
            .setListener(Stylist.getInstance().wigCallback)
            .setForceReload(true)
            .setBusyIndicatorText(BusyIndicatorDialog.Text.ACCESSORY.stringResId)
            .build();

            Futures2.addCallback(getEditActivity().applyStyle(request), new AsyncCallback<BeautifierTaskInfo>() {
                @Override
                public void onSuccess(final BeautifierTaskInfo info) {
                    onFirstPreviewShown();
                }
            });

        } catch (final Throwable t) {
            Log.warn(TAG, "updatePreview", t);
        }
    }

    public final void updateSeekBarFromState() {
        if (getDataEditState().getWigParams() != null) {
            // The inverse of setIntensity: intensity 72.6 gives 27.4, which the cast truncates to
            // progress 27.
            seekBarUnit.setProgress((int) (100.0f - getDataEditState().getWigParams().getIntensity()));
        }
    }

    /* Hides the tabs for colored wig models. */
    public final void updateTabs() {
        final boolean isClosedTab = skuManager.getSelectedPattern().getLook().getModelMode() == YMKPrimitiveData.WigModelMode.COLORED;
        featureTabs.getTabView(categoryTab).setVisibility(isClosedTab? View.INVISIBLE : View.VISIBLE);
        featureTabs.getTabView(styleTab).setVisibility(isClosedTab? View.INVISIBLE : View.VISIBLE);
        if(isClosedTab){
            // Tabs are hidden, fall back to the style tab.
            featureTabs.select(styleTab);
        }
    }

    public final void updateSeekBarVisibility() {
        // The bar shows only when a real pattern and color are selected. INVISIBLE keeps its
        // layout space.
        if (isAdjustable()) {
            seekBarUnit.setVisibility(View.VISIBLE);
        } else {
            seekBarUnit.setVisibility(View.INVISIBLE);
        }
    }

    public final void setHairDataMode(final String dataMode) {
        // An empty mode leaves the params and the saved state untouched.
        if (dataMode.isEmpty()) {
            return;
        }

        // Wig params are expected to exist here. The new mode is then persisted through
        // MakeupStateManager.
        getDataEditState().getWigParams().setHairDataMode(dataMode);
        MakeupStateManager.INSTANCE.save(getDataEditState());
    }

    public final boolean isCurrentPatternAvailable() {
        // If the selected pattern is missing from the adapter, item 0's pattern replaces it and
        // false is returned. initPatternSelection depends on this side effect.
        if (patternAdapter.indexOfGuid(skuManager.getSelectedPattern().getGuid()) < 0) {
            skuManager.setSelectedPattern(patternAdapter.getItem(0).getPatternSku());
            return false;
        }
        return true;
    }

    private boolean onNonePatternClick(final BaseLiveAdapter.ItemViewHolder holder) {
        // Selecting none resets the wig: the warp is cleared, intensity returns to the default,
        // and the none pattern is applied.
        patternAdapter.setSelectedPosition(holder.getAdapterPosition());
        resetApplyEvent();
        resetWig().b(Actions.ignoreResult());
        return true;
    }

    public final a_2 resetWig() {
        // clearWarp also reloads the current view buffer.
        clearWarp();
        Stylist.getInstance().setCustomized(false);
        setIntensity(defaultIntensity);
        setStyleApplied(false);
        // isReset true makes applyPattern use the NONE pattern, whatever the grid selection is.
        return applyPattern(PatternMenuInitType.CHANGE_SKU, true);
    }

    public final void clearWarp() {
        VenusHelper.getInstance().clearWarp();
        Stylist.getInstance().setWarpRecord(false, 0);
        getEditActivity().showBuffer(ImageLoader.BufferName.curView);
    }

    private boolean onPatternClick(final BaseLiveAdapter.ItemViewHolder holder) {
        // Clicking the already selected pattern does nothing.
        if (patternAdapter.getSelectedPosition() == holder.getAdapterPosition()) {
            return true;
        }

        patternAdapter.setSelectedPosition(holder.getAdapterPosition());
        setStyleApplied(false);
        resetApplyEvent();

        applyPattern(PatternMenuInitType.CHANGE_SKU, false).b(Actions.ignoreResult());

        if (holder instanceof PatternItems.PatternViewHolderBase) {
            // The clicked holder's state is updated after the apply has been started.
            patternAdapter.updateItemState((PatternItems.PatternViewHolderBase) holder, 2);
        }

        return true;
    }

    public final void selectPatternItem(String patternId) {
        // An unknown guid falls back to position 0 and sets skuManager's pattern to NONE.
        int position = patternAdapter.indexOfGuid(patternId);

        if (position <= -1) {
            position = 0;
            skuManager.setSelectedPattern(SkuUnit.PatternSku.NONE);
        }

        patternAdapter.setSelectedPosition(position);
        RecyclerViewHelper.scrollTo(patternGridView, position);
    }

    private List getColorItems() throws Exception {
        return skuManager.getPalettes();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onItemDownloaded(final int position) {
        // The selection is set before reloading. APPLY_INPLACE_DOWNLOAD keeps the current adapter,
        // so the position still holds, and the grid scrolls to it once loading completes.
        patternAdapter.setSelectedPosition(position);
        loadPatterns(PatternMenuInitType.APPLY_INPLACE_DOWNLOAD, false).b(Actions.onComplete(() -> scrollToPattern(position)));
    }

    private ListenableFuture<ImageStateInfo> saveSession(final BeautifierTaskInfo info) throws Exception {
        return applyBeautifierWithFlag(info, null, false);
    }

    public static BeautifierTaskInfo keepTaskInfo(final BeautifierTaskInfo info, final ImageStateInfo unused) {
        // The saved image state is dropped, and callers get back the task info they started with.
        return info;
    }

    private void scrollToPattern(final int position) throws Exception {
        patternGridView.smoothScrollToPosition(position);
    }

    public final BeautifierTaskInfo.Builder newTaskInfoBuilder() {
        // Every task targets the wig on the current face, which is -2 if reading the face index
        // failed.
        return BeautifierTaskInfo.builder().faceIndex(getFaceIndex()).wig();
    }

    public static void storeDefaultPatternGuid(final SkuUnit.PatternSku pattern) {
        StatusManager.getInstance().setPatternGuid(pattern.getGuid());
    }

    public final boolean isSamePattern(final SkuUnit panel) {
        return common.Preconditions2.equal(currentSkuId, panel.getSelectedPattern().getGuid());
    }

    public final a_2 applyColor(final SkuUnit.SkuItem color) {
        // Stores the color choice, loads its color data on DatabaseAccess.queryScheduler, then
        // passes the data to applyColorData.
        return a_2.D(() -> selectColor(color))
            .J(DatabaseAccess.queryScheduler)
            .g(Single.fromCallable(() -> getColorData(color)))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSuccess(list -> applyColorData(list))
            .ignoreElement().to(xt.a_2::new);
    }

    private void selectColor(final SkuUnit.SkuItem color) {
        // Update the selected color
        selectedLookId = color.getGuid();
        skuManager.setSelectedPalette(color);
        Stylist.getInstance().setColor(color);
    }

    public static List getColorData(final SkuUnit.SkuItem skuItem) throws Exception {
        return PanelDataCenter.getColorData(skuItem.getType());
    }

    private void applyColorData(final List color) throws Exception {
        Stylist.getInstance().setColorData(color);
        // Reapplies the current bar position as intensity, so the new color keeps the chosen
        // strength. For example, progress 40 gives 60.
        setIntensity(100 - seekBarUnit.getProgress());
    }

    public final a_2 reloadPalette() {
        return Single.fromCallable(() -> buildPaletteItems())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .flatMapCompletable(list -> onPaletteItemsLoaded(list)).to(xt.a_2::new);
    }

    private List buildPaletteItems() throws Exception {
        // The pattern adapter builds the palette items from the current SKU state.
        return patternAdapter.loadSkus(skuManager);
    }

    private e_2 onPaletteItemsLoaded(final List list) throws Exception {
        paletteAdapter.setItems((Iterable<SkuUnit.SkuItem>) list);
        paletteAdapter.refresh();
        return a_2.k();
    }

    public final a_2 loadColorsForSku(final PatternMenuInitType type, final String skuGuid) {
        // resetColorForPattern picks the color for this pattern, loadColorData fetches its data,
        // and applyLoadedColorData stores it with the bar's intensity.
        return Single.fromCallable(() -> resetColorForPattern(skuGuid, type))
        .observeOn(DatabaseAccess.queryScheduler)
        .map(color -> loadColorData(color))
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .doOnSuccess(list -> applyLoadedColorData(list))
        .ignoreElement().to(xt.a_2::new);
    }

    public static void storePatternGuid(final SkuUnit.PatternSku row) {
        StatusManager.getInstance().setPatternGuid(row.getGuid());
    }

    private List buildPatternItems() throws Exception {
        final List items = skuManager.getPatterns();
        final List stickySkuList = "Perfect".equals(skuManager.getSkuMetadata().getSource())
            ? ColorFilters.filter(getBeautyMode(), items)
            : new ArrayList<>(items);
        return patternAdapter.buildItems(stickySkuList);
    }

    private SkuUnit.SkuItem resetColorForPattern(final String skuGuid, final PatternMenuInitType type) throws Exception {
        SkuUnit.SkuItem color;
        // currentSkuId is updated first, so isSamePattern treats this pattern as current from here
        // on.
        currentSkuId = skuGuid;
        Stylist.getInstance().resetEngineState();
        switch (type) {
            // Initial loads keep the color already in skuManager.
            case INIT_AND_USE_MAKEUP_SETTING:
            case INIT:
                color = skuManager.getSelectedPalette();
                break;
            default:
                // Any other type is a real pattern change. A reload is flagged, and the warp
                // snapshot is taken under the VenusHelper lock, or null when there is no warp
                // handle. Then the engine and warp are reset and the SKU default color is chosen.
                Stylist.getInstance().setReloadNeeded(true);
                synchronized (VenusHelper.getInstance().lock) {
                    Stylist.getInstance().setWarpSnapshot(VenusHelper.getInstance().getWarpHandle() == null ? null : FaceEngine.getInstance().getWarpSnapshot());
                }
                FaceEngine.getInstance().reset();
                VenusHelper.getInstance().resetWarp();

                color = skuManager.getDefaultSku();
                skuManager.setSelectedPalette(color);
                break;
        }

        // An empty pattern guid means no wig, so the wig is hidden.
        if (TextUtils.isEmpty(skuGuid)) {
            FaceEngine.getInstance().hideWig();
        }

        selectedLookId = color.getGuid();
        return color;
    }

    public static List loadColorData(final SkuUnit.SkuItem color) throws Exception {
        return PanelDataCenter.getColorData(color.getType());
    }

    private void applyLoadedColorData(final List list) throws Exception {
        Stylist.getInstance().setColorData(list);
        setIntensity(100 - seekBarUnit.getProgress());
    }

    private e_2 onPatternItemsLoaded(final PatternMenuInitType type, final boolean isFromTry, final List initPatterns) throws Exception {
        patternAdapter.setItems(initPatterns);
        // An in-place download keeps the adapter already bound to the grid. The wrap, edit button
        // and click listeners are set up only on full loads.
        if (type != PatternMenuInitType.APPLY_INPLACE_DOWNLOAD) {
            patternGridView.setAdapter(skuPanel.bindPanel(patternAdapter, new ItemActionUnit.ItemPanel() {
                @Override
                public boolean isInEditMode() {
                    return getEditActivity().isBarrierVisible();
                }

                @Override
                public void exitEditMode() {
                    getEditActivity().hideBarrierView();
                }

                @Override
                public void setTouchListener(final BarrierView.TouchListener p) {
                    getEditActivity().showBarrier(patternGridView, p);
                }
            }));

            setupManualEditButton();
            // Shown only when the SKU allows manual editing and the activity is not in event mode.
            editButton.setVisibility(skuManager.isManualEditable() && !EventUnit.isEventMode(getActivity())? View.VISIBLE : View.GONE);
            bindPatternClickListeners();
            skuPanel.attachDefault(patternAdapter);
        }

        // With no pattern items, nothing is applied.
        if (patternAdapter.getItemCount() == 0) {
            return a_2.k();
        }

        // SKU changes and downloads apply the pattern with the style unapplied. Init types restore
        // the selection and then start the effect. Other types apply the pattern, and UPDATE_UI
        // and UNDO_REDO skip the color reload there.
        switch (type) {
            case CHANGE_SKU:
            case APPLY_INPLACE_DOWNLOAD:
                setStyleApplied(false);
                return applyPattern(type, false);
            case INIT_AND_USE_MAKEUP_SETTING:
            case INIT:
                return initPatternSelection().s(() -> startWigEffect(isFromTry));
            default:
                return applyPattern(type, false);
        }
    }

    public final void bindPatternClickListeners() {
        patternAdapter.setOnItemClickListener(WigPatternAdapter.ViewType.NONE.ordinal(), this::onNonePatternClick);
        patternAdapter.setOnItemClickListener(WigPatternAdapter.ViewType.PATTERN.ordinal(), this::onPatternClick);
    }

    public final a_2 initPatternSelection() {
        final MakeupState state = getDataEditState();
        // The SKU unit takes its pattern from the state's settings, and the wig keeps its own in the
        // wig params: the panel opens on the listed wig that the photo's state has.
        final int stateIndex = state == null || state.getWigParams() == null ? -1 : patternAdapter.indexOfGuid(state.getWigParams().getPatternGuid());
        if (!loadedFromTry && stateIndex > -1) {
            skuManager.setSelectedPattern(patternAdapter.getItem(stateIndex).getPatternSku());
        }
        // isCurrentPatternAvailable comes last in the && chain, so it runs, and may replace the
        // selected pattern, only when every earlier check passes.
        boolean canRestore = !loadedFromTry && state != null && state.getWigParams() != null && state.getWigParams().getSkuMetadata() != null && !state.getWigParams().getPatternGuid().isEmpty() && isCurrentPatternAvailable();
        final SkuUnit.PatternSku pattern = skuManager.getSelectedPattern();
        currentSkuId = pattern.getGuid();
        selectPatternItem(currentSkuId);
        Stylist.getInstance().setPattern(pattern);
        // A restorable state keeps the saved color and settings through
        // INIT_AND_USE_MAKEUP_SETTING. Otherwise INIT is used.
        final PatternMenuInitType initType = canRestore ? PatternMenuInitType.INIT_AND_USE_MAKEUP_SETTING : PatternMenuInitType.INIT;
        return applyPattern(initType, false).s(() -> restoreInitialState(canRestore, state));
    }

    private void restoreInitialState(final boolean canRestore, final MakeupState state) throws Exception {
        // Palette position chosen by the color load. -1 is treated as no selection.
        int applied = paletteAdapter.getSelectedPosition();

        // The saved color is used only when restoring and a palette item is selected. Otherwise
        // the SKU default is used.
        final SkuUnit.SkuItem color = (canRestore && applied != -1) ? paletteAdapter.getItem(applied).getSku() : skuManager.getDefaultSku();
        skuManager.setSelectedPalette(color);
        selectedLookId = color.getGuid();
        selectColorItem(selectedLookId);

        StatusManager.getInstance().setColorGuid(selectedLookId);
        Stylist.getInstance().setColor(color);

        // This local shadows the defaultIntensity field.
        int defaultIntensity;

        if (canRestore) {
            // Restoring takes intensity, the reverse flag and the customized flag from the saved
            // params. Otherwise intensity follows the bar, so progress 25 gives 75.
            defaultIntensity = (int) state.getWigParams().getIntensity();
            boolean isReverse = state.getWigParams().isReverse();
            Stylist.getInstance().setPatternColor(currentSkuId, selectedLookId);
            Stylist.getInstance().setPatternReverse(currentSkuId, isReverse);
            Stylist.getInstance().setCustomized(state.getWigParams().isCustomized());
        } else {
            Stylist.getInstance().setCustomized(false);
            defaultIntensity = 100 - seekBarUnit.getProgress();
        }

        final List<YMKPrimitiveData.EyebrowDataSet> defaultColor = PanelDataCenter.getColorData(color.getType());
        Stylist.getInstance().setColorData(defaultColor);
        setIntensity(defaultIntensity);
        // Writes the restored guids and params back into the makeup state.
        syncState();
    }

    public final a_2 loadPalette(final PatternMenuInitType type) {
        final Single<List> colorList = Single.fromCallable(() -> getColorItems());
        // Colors are read through getColorItems. onColorListLoaded then sets them and picks the
        // follow-up work by type.
        return colorList.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .flatMapCompletable(list -> onColorListLoaded(type, list)).to(xt.a_2::new);
    }

    private e_2 onColorListLoaded(final PatternMenuInitType type, final List list) throws Exception {
        paletteAdapter.setItems((Iterable<SkuUnit.SkuItem>) list);
        switch (type) {
            // Undo, redo and restore only sync the selection and apply the color. SKU changes and
            // downloads also save and preview, and UPDATE_UI also syncs state. Other types stop
            // after setting the items.
            case UNDO_REDO:
            case INIT_AND_USE_MAKEUP_SETTING:
                final a_2 loader = syncColorSelection(type);
                return loader;
            case CHANGE_SKU:
            case APPLY_INPLACE_DOWNLOAD:
                return syncColorSelection(type).e(a_2.D(() -> saveAndUpdatePreview()));
            case UPDATE_UI:
                return syncColorSelection(type).e(a_2.D(() -> syncState()));
            default:
                return a_2.k();
        }
    }

    public final a_2 syncColorSelection(final PatternMenuInitType type){
        // The color passed to applyColor is read while this chain is built, before syncSelection
        // runs.
        return a_2.D(() -> syncSelection(type))
        .e(applyColor(skuManager.getSelectedPalette()));
    }

    private void saveAndUpdatePreview() {
        if (syncState()) {
            updatePreview();
        }
    }

    private void syncSelection(final PatternMenuInitType type) {
        selectPatternItem(skuManager.getSelectedPattern().getGuid());
        // Update the selected color
        if (type != PatternMenuInitType.UPDATE_UI && type != PatternMenuInitType.UNDO_REDO && type != PatternMenuInitType.INIT_AND_USE_MAKEUP_SETTING) {
            skuManager.setSelectedPalette(skuManager.getDefaultSku());
        }
        selectColorItem(skuManager.getSelectedPalette().getGuid());
    }

    public final void selectColorItem(String colorId) {
        int index = paletteAdapter.indexOfSku(colorId);

        // If the guid is not in the palette, the position is found by matching skuManager's
        // selected color against each item's color SKU. An empty palette keeps -1.
        if (index == -1 && paletteAdapter.getItemCount() > 0) {
            final List<SkuUnit.SkuItem> cantUsedList = new LinkedList<>();
            for (int i = 0; i < paletteAdapter.getItemCount(); i++) {
                cantUsedList.add(paletteAdapter.getItem(i).getSku());
            }
            SkuUnit.SkuItem selected = skuManager.getSelectedPalette();
            index = SkuUnit.indexOf(cantUsedList, selected);
        }

        paletteAdapter.setSelectedPosition(index);
        RecyclerViewHelper.scrollTo(colorGridView, index);
    }

    public final a_2 loadPatterns(final PatternMenuInitType type, final boolean isFromTry) {
        featureTabs.select(styleTab);
        // Full loads build a new pattern adapter. An in-place download keeps the existing one so
        // its selection survives.
        if (type != PatternMenuInitType.APPLY_INPLACE_DOWNLOAD) {
            patternGridView = (RecyclerView) findViewByIdCompat(R.id.patternGridView);
            patternAdapter = new WigPatternAdapter(this, patternGridView);
            patternGridView.setItemAnimator(null);
        }

        final Single<List> getPattern = Single.fromCallable(() -> buildPatternItems());
        return getPattern.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .flatMapCompletable(list-> onPatternItemsLoaded(type, isFromTry, list)).to(xt.a_2::new);
    }

    public static void resetApplyEvent() {
        YMKApplyBaseEvent.resetApplyStatus();
    }

    public final a_2 applyPattern(PatternMenuInitType type, boolean isReset) {
        getEditActivity().setBusyState(true);

        SkuUnit.PatternSku pattern;

        // Pattern choice: NONE on reset, otherwise the grid selection if there is one, otherwise
        // skuManager's current pattern.
        if (isReset) {
            pattern = SkuUnit.PatternSku.NONE;
            selectPatternItem(pattern.getGuid());
        } else if (patternAdapter.getSelectedPosition() > -1) {
            pattern = patternAdapter.getSelectedItem().getPatternSku();
        } else {
            pattern = skuManager.getSelectedPattern();
        }


        skuManager.setSelectedPattern(pattern);
        Stylist.getInstance().setPattern(pattern);

        // Tabs are updated for the chosen pattern before the asynchronous work starts.
        updateTabs();

        final SkuUnit.PatternSku selected = pattern;
        // Colors load for the pattern, its guid is stored, and then the palette loads.
        // setupColorGrid is called while the chain is built, so the new palette adapter exists as
        // soon as this method returns.
        return a_2.n(() -> loadColorsForPattern(type, selected))
        .e(a_2.D(() -> storePatternGuid(selected)))
        .e(setupColorGrid(type));
    }

    private e_2 loadColorsForPattern(PatternMenuInitType type, SkuUnit.PatternSku pattern) throws Exception {
        // UPDATE_UI and UNDO_REDO keep the colors already loaded.
        switch (type) {
            case UPDATE_UI:
            case UNDO_REDO:
                return a_2.k();
            default:
                return loadColorsForSku(type, pattern.getGuid());
        }
    }

    public final void setIntensity(int intensity) {
        // Stylist receives a one-element intensity list, and the bar shows the inverse, so
        // intensity 80 puts it at 20.
        List<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(intensity));
        Stylist.getInstance().setIntensities(list);
        seekBarUnit.setProgress(100 - intensity);
    }

    public final void setStyleApplied(boolean applied) {
        styleApplied = applied;
    }

    /** Renders the wig for the task as a preview: nothing is saved. */
    public final ListenableFuture<BeautifierTaskInfo> previewStyle(final BeautifierTaskInfo taskInfo) {
        return createBeautifierFuture(new Stylist.StyleRequest.Builder(new MakeupState(getDataEditState()), taskInfo).build());
    }

    /** Shows the photo as the task left it in the viewer. */
    public final void showSnapshot(final DataEditItem snapshot, final boolean calcFinal) {
        getEditActivity().fetchCurrentBuffer(snapshot, calcFinal);
    }

    /** The wig's hand edits on the face (its warps, as the stylist records them). */
    public final EditHistory getEditHistory() {
        return new EditHistory();
    }

    public static final class EditHistory {
        public boolean hasChanges() {
            return Stylist.getInstance().getWarpRecord().getFaceCount() > 0;
        }

        /** Forgets the warps: the wig is as its pattern draws it. */
        public void clear() {
            Stylist.getInstance().setWarpRecord(false, 0);
            Stylist.getInstance().setCustomized(false);
        }
    }

    public static SkuUnit skuUnitOf(WigPanel panel) {
        // Gives WigSkuListener access to skuManager.
        return panel.skuManager;
    }

    /**
     * Shows the selected pattern's thumbnail and name in toolView. It must be created after
     * inflation because its constructor looks up those views.
     */
    public final class TemplateButton {
        public final TemplateRenderer renderer = TemplateRenderer.create(Preconditions2.checkNotNull(getActivity()));
        public final ImageView imageView;
        public final TextView nameView;

        public TemplateButton() {
            View toolView = findViewByIdCompat(R.id.toolView);
            imageView = (ImageView) toolView.findViewById(R.id.panel_beautify_template_button_image);
            nameView = (TextView) toolView.findViewById(R.id.panel_beautify_template_item_name);
        }

        public final CharSequence getDisplayName(YMKPrimitiveData.LookCategory look) {
            try {
                String name;
                // Perfect looks take their name from ColorFilters for the WIG mode, and other
                // looks from their info. Any exception, including a missing entry, gives an empty
                // name.
                if (look.isPerfect()) {
                    ColorFilters.Entry entry = ColorFilters.find(look.getGuid(), getBeautyMode());
                    Objects.requireNonNull(entry);
                    name = entry.getName();
                } else {
                    name = look.getInfo().getName();
                }
                return name;
            } catch (Exception e) {
                return "";
            }
        }

        public final void showText(TextView view, CharSequence text) {
            // Empty text hides the label but keeps its space.
            view.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.INVISIBLE);
            view.setText(text);
        }

        public final void update() {
            YMKPrimitiveData.LookCategory look = skuManager.getSelectedPattern().getLook();
            // With no pattern selected, the adapter's default pattern is shown instead. Before
            // loadPatterns has made an adapter, nothing is updated.
            if (look == YMKPrimitiveData.LookCategory.NONE) {
                if (patternAdapter == null) {
                    return;
                }
                look = patternAdapter.getSelectedPatternSku().getLook();
            }
            String thumbnailUrl = look.getThumbnailUrl();
            CharSequence name = getDisplayName(look);
            renderer.load(thumbnailUrl, imageView);
            showText(nameView, name);
        }
    }

}
