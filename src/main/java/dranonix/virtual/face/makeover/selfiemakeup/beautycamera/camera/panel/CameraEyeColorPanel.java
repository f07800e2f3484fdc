/*
 * Runs the live-camera panel for BeautyMode.EYE_CONTACT. It loads pattern and palette SKU lists
 * from skuUnit and shows one of two adapters in the palette recycler, depending on palette mode.
 * It turns taps, flings, color-picker edits and the optional seek bars into requests on the
 * camera's ApplyEffectCtrl. Selection lives in skuUnit (current pattern and palette) and in the
 * two adapters, so methods such as onPatternItemSelected and onColorItemSelected update both
 * before refreshing the UI. onActivityCreated must build colorPickerUnit before anything touches
 * it, and applyCurrentColors must run on a worker thread while its completion callback runs on the
 * main thread.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import analytics.events.LiveCamFeatureRoomPageView;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera;
import java.util.Collections;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import app.core.CloseableHolder;
import app.core.UiStateUtils;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;

import app.ui.DatabaseAccess;

import tracing.TraceLog;

import palette.ColorTracker;
import palette.PaletteStore;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import errors.ErrorHandler;

import utils.ActivityUtils;
import utils.CollectionUtils;

import threads.ResourceReleaser;

import io.reactivex.Single;

import futures.AsyncCallback;
import futures.Futures2;

public final class CameraEyeColorPanel extends CameraPatternPalettePanel
{
    /**
     * Created only in initColorPicker, which onActivityCreated calls; applyColorsToPicker,
     * onResetColors and onSkuMetadata dereference it without a check, so they depend on that call
     * having happened.
     */
    public ColorPickerUnit colorPickerUnit;
    /**
     * Returned by getSkuListener; its one override sends the eye-color page-view event.
     */
    public SkuPanel.SkuListener skuListener = new EyeColorSkuListener();
    /**
     * Both seek bars are created only when TestConfigHelper enables seek bars. Every read in
     * applyCurrentColors and onPanelDestroyed sits behind the same check, so they are never used
     * while unset.
     */
    public SeekBarUnit colorSeekBar;
    public SeekBarUnit sizeSeekBar;

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return this.skuListener;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    /**
     * Used as the enabled condition of the ItemActionUnit in setupPanelTransparent, so item
     * actions are off while the camera controller reports paused.
     */
    private boolean canShowSku() {
        return !cameraCtrl.isPaused();
    }

    @Override
    public List<SkuUnit.PatternSku> loadPatternItems() {
        // Guarded by the same ResourceReleaser.ensureWorkerThread call as applyCurrentColors, so
        // callers must reach this from a worker thread.
        ResourceReleaser.ensureWorkerThread();
        return skuUnit.getPatterns();
    }

    @Override
    public CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView, boolean enabled) {
        return new CameraPatternAdapter.CameraEyeColorPatternAdapter(this, recyclerView, enabled);
    }

    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean enabled) {
        // The palette adapter gets the same taskInfo flag that applyCurrentColors passes to
        // PanelDataCenter when reading and saving effects.
        return new CameraPaletteAdapter.LiveColorPaletteAdapter(getActivity(), enabled, this.taskInfo);
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getCurrentColorState();
    }

    @Override
    public void onResetPanel() {
        // If the hosting activity is no longer alive, the method returns before touching any
        // adapter or skuUnit state.
        if (!ActivityUtils.isAlive(getActivity())) {
            return;
        }
        // Puts the pattern list back to position 0, then clears palette and skuUnit selection, so
        // the panel reopens with nothing chosen.
        selectPaletteAt(0);
        clearSelectionState();
        skuUnit.resetSelection();
    }

    @Override
    public final void onPatternItemSelected(int position) {
        // The adapter is updated first so getSelectedItem returns the new pattern. skuUnit is
        // updated before onPatternChanged, so anything reading skuUnit there already sees the new
        // pattern.
        this.patternAdapter.selectItem(position);
        SkuUnit.PatternSku patternSku = this.patternAdapter.getSelectedItem().getPatternSku();
        this.skuUnit.setSelectedPattern(patternSku);
        onPatternChanged(patternSku.getPatternId());
        CloseableHolder holder = getLiveService();
        CameraEyeColorPanel panel = this;
        // The chain reads the default SKU through getCurrentSkuItem, hands it to applySkuChange
        // and refreshes through refreshAfterPaletteChange, with DatabaseAccess.queryScheduler and
        // ErrorHandler.DEFAULT passed in. It is registered with addDisposable, and holder::close
        // is part of the chain.
        addDisposable(Single.fromCallable(() -> panel.getCurrentSkuItem()).subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(holder::close).flatMapCompletable(item -> panel.applySkuChange(item)).to(xt.a_2::new).P(() -> panel.refreshAfterPaletteChange(), ErrorHandler.DEFAULT));
    }

    private SkuUnit.SkuItem getCurrentSkuItem() throws Exception {
        // Called only after setCurrentPattern in onPatternItemSelected, so skuUnit already holds
        // the new pattern when this default is read.
        return skuUnit.getDefaultSku();
    }

    private xt.e_2 applySkuChange(SkuUnit.SkuItem item) throws Exception {
        // The item always becomes the current palette. Only outside palette mode is the palette
        // list reloaded and pushed into the adapter; in palette mode xt.a_2.k() is returned and
        // nothing is reloaded.
        skuUnit.setSelectedPalette(item);
        if (skuUnit.isPaletteMode()) {
            return xt.a_2.k();
        } else {
            CameraEyeColorPanel panel = this;
            return Single.fromCallable(() -> panel.loadPaletteList())
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess(colors -> panel.applyPalettes(colors))
                    .ignoreElement().to(xt.a_2::new);
        }
    }

    private List loadPaletteList() throws Exception {
        return skuUnit.getPalettes();
    }

    private void applyPalettes(List colors) throws Exception {
        // refreshPaletteItems follows setItems so the shown rows match the new list.
        paletteAdapter.setItems((List<SkuUnit.SkuItem>) colors);
        refreshPurchaseUi();
    }

    /**
     * Despite the name, this selects position i in the pattern adapter and only resets the palette
     * adapter. Callers pass pattern positions: 0 from onPanelHidden2, and the clicked holder's
     * position from onPatternClick.
     */
    /** Clears the palette selection, so no colour is chosen. */
    public final void clearSelectionState() {
        paletteAdapter.clearSelection();
    }

    public final void selectPaletteAt(int i) {
        patternAdapter.selectItem(i);
        paletteAdapter.reset();
    }

    @Override
    public int getLayoutId() {
        // With seek bars enabled, the layout choice follows the controller mode (video or camera).
        // initSeekBars is gated by the same flag, so the seek-bar layouts and the seek-bar units
        // go together.
        if (TestConfigHelper.getInstance().isSeekBarEnabled()) {
            return cameraCtrl.isVideoMode() ? R.layout.panel_unit_live_2gridview_video_seekbar : R.layout.panel_unit_live_2gridview_camera_seekbar;
        }
        return super.getLayoutId();
    }

    @Override
    public void onPanelCreatedSetup(boolean paletteMode) {
        // The caller's paletteMode argument is ignored; the parent is always set up with the mode
        // skuUnit currently holds.
        super.onPanelCreatedSetup(this.skuUnit.isPaletteMode());
    }

    @Override
    public xt.a_2 initPatternObservable() {
        clearPending();
        CameraEyeColorPanel panel = this;
        // initPaletteObservable() is called here as an argument, so its direct work (the trace
        // start, setupRecyclerViews, paletteAdapter.reset) happens while this method runs.
        // The feature's styles (the base's pattern list) are loaded before onMainMenuSwitched.
        return loadProductsObservable().e(initPaletteObservable()).e(super.initPatternObservable()).s(() -> panel.onMainMenuSwitched());
    }

    @Override
    public xt.a_2 initPaletteObservable() {
        // This trace session is closed only by onPaletteAdapterReady, the last step of the
        // returned chain.
        TraceLog.Session trace = TraceLog.begin("CameraEyeColorPanel", "initPaletteRecyclerView");
        setupRecyclerViews();
        this.paletteAdapter.reset();
        // Palettes are loaded only in palette mode or when a pattern other than PatternSku.NONE is
        // set. Example: pattern mode with pattern NONE gives false, loadPalettesIfEnabled returns
        // xt.a_2.k(), and the adapter stays empty after the reset above. It is decided when the
        // chain runs, after loadProductsObservable has chosen the pattern.
        CameraEyeColorPanel panel = this;
        return Single.fromCallable(() -> panel.skuUnit.isPaletteMode() || panel.skuUnit.getSelectedPattern() != SkuUnit.PatternSku.NONE)
                .flatMapCompletable(state -> panel.loadPalettesIfEnabled(state)).to(xt.a_2::new)
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .s(() -> panel.onPaletteAdapterReady(trace));
    }

    private xt.e_2 loadPalettesIfEnabled(Boolean enabled) throws Exception {
        if (!enabled) {
            return xt.a_2.k();
        }
        CameraEyeColorPanel panel = this;
        return Single.fromCallable(() -> panel.loadPalettes2())
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(list -> panel.savePalettes(list)).to(xt.a_2::new);
    }

    private List loadPalettes2() throws Exception {
        // The trace covers only the skuUnit palette read, so its timing excludes adapter work.
        TraceLog.Session trace = TraceLog.begin("CameraEyeColorPanel", "getPalettes");
        List<SkuUnit.SkuItem> list = this.skuUnit.getPalettes();
        trace.close();
        return list;
    }

    private xt.e_2 savePalettes(List list) throws Exception {
        TraceLog.Session trace = TraceLog.begin("CameraEyeColorPanel", "setPalettes");
        // Fills the adapter without touching selection; selection is synced later by
        // showActiveAdapter or refreshAfterPaletteChange.
        this.paletteAdapter.setItems((List<SkuUnit.SkuItem>) list);
        trace.close();
        return xt.a_2.k();
    }

    private void onPaletteAdapterReady(TraceLog.Session trace) throws Exception {
        // Attaches the palette adapter unconditionally. showActiveAdapter, called from
        // onMainMenuSwitched, sets the recycler to patternAdapter instead when skuUnit is not in
        // palette mode.
        getPaletteRecyclerView().setAdapter(this.paletteAdapter);
        setupPaletteClickHandlers();
        refreshPurchaseUi();
        trace.close();
    }

    private void onMainMenuSwitched() throws Exception {
        TraceLog.Session trace = TraceLog.begin("CameraEyeColorPanel", "switchMainMenu");
        showActiveAdapter();
        trace.close();
    }

    @Override
    public void setupPanelTransparent() {
        // The item-action unit is attached only while video consultation is enabled; otherwise the
        // pattern adapter gets no item actions.
        if (!VideoConsultationUtility.getInstance().isConsultationEnabled()) {
            return;
        }
        // The unit works from skuUnit's panel state and the server message handler instance, and
        // is attached to the pattern list only.
        ItemActionUnit unit = new ItemActionUnit(getPanelHost(), serverMsgHandler.getServerMsg());
        CameraEyeColorPanel panel = this;
        unit.setPolicy(panel::canShowSku);
        unit.attachDefault(this.patternAdapter);
    }

    @Override
    public void setupPatternClickHandler() {
        CameraEyeColorPanel panel = this;
        // The two NONE view types share onPatternClick, which clears the selection; the two
        // pattern SKU view types share onPatternSkuClick, which applies a pattern. Any view type
        // not listed here gets no listener from this method.
        BaseLiveAdapter.ItemClickListener clickListener = holder -> panel.onPatternClick(holder);
        this.patternAdapter.setItemClickListener(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.NONE_SKU.ordinal(), clickListener);
        this.patternAdapter.setItemClickListener(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.NONE_BUILT_IN.ordinal(), clickListener);
        BaseLiveAdapter.ItemClickListener skuClickListener = holder -> panel.onPatternSkuClick(holder);
        this.patternAdapter.setItemClickListener(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.PATTERN_MAIN_SKU.ordinal(), skuClickListener);
        this.patternAdapter.setItemClickListener(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.PATTERN_BUILT_IN.ordinal(), skuClickListener);
    }

    private boolean onPatternClick(BaseLiveAdapter.ItemViewHolder holder) {
        // Re-tapping the selected item, or tapping while buttonHelper blocks actions, consumes the
        // click and changes nothing; every path returns true.
        if (holder.getAdapterPosition() == this.patternAdapter.getSelectedPosition()) {
            return true;
        }
        if (this.buttonHelper.isBlocked()) {
            return true;
        }
        LiveBaseFragment.logTryoutEventFalse();
        // Selecting a NONE item goes through selectPaletteAt rather than onPatternItemSelected, so
        // no default SKU is loaded. The pending apply is reset and the selection is logged with
        // empty identifiers.
        selectPaletteAt(holder.getAdapterPosition());
        clearSelectionState();
        clearPending();
        logSelectionEvent("", "", "");
        return true;
    }

    private boolean onPatternSkuClick(BaseLiveAdapter.ItemViewHolder holder) {
        if (holder.getAdapterPosition() == this.patternAdapter.getSelectedPosition()) {
            return true;
        }
        if (this.buttonHelper.isBlocked()) {
            return true;
        }
        LiveBaseFragment.logTryoutEventFalse();
        // The same guards as onPatternClick apply before the full pattern selection path, which
        // loads the default SKU and may reload the palettes.
        onPatternItemSelected(holder.getAdapterPosition());
        return true;
    }

    private void refreshAfterPaletteChange() throws Exception {
        // Palette selection is synced with skuUnit before the palette and selection UI is redrawn,
        // so both redraws see the synced state.
        syncPaletteSelection();
        refreshPaletteUi();
        updateSelectionUi();
        // The purchase bar is refreshed only when pendingRefresh or isLiveReplay is set; otherwise
        // it keeps its previous state.
        if (this.isLiveShopping || this.isLiveReplay) {
            updatePurchaseBar();
        }
    }

    public final void initColorPicker() {
        this.colorPickerUnit = ColorPickerUnit.create(this, new ColorPickerCallbacks.ColorPickerListener() {
            // Holds the color settings captured in onStart so onReset can reapply them.
            // getAndSet(null) in onReset means each capture is reapplied at most once.
            public final AtomicReference<MakeupState.ColorState> pendingColor = new AtomicReference<>();

            public MakeupState getCurrentMakeupState() {
                // The selected palette's GUID picks the stored PaletteStore entry. With no entry,
                // a new MakeupState is returned and the shared state is left untouched.
                YMKPrimitiveData.ColorDataSet data = getPaletteAdapter().getSelectedItem().getSku().getMakeupData();
                PaletteStore.Entry entry = PaletteStore.getInstance().getEntry(data.getPaletteGuid());
                if (entry == null) {
                    return new MakeupState();
                }
                MakeupState state = BeautyModeSkuManager.getMakeupState();
                // A missing color state on the shared makeup state is filled from
                // BeautyModeSkuManager's current color state before stored colors are copied in.
                state.setColorState(state.getColorState() != null ? state.getColorState() : BeautyModeSkuManager.getCurrentColorState());
                List<YMKPrimitiveData.EyebrowDataSet> list = entry.getColors();
                if (!CollectionUtils.isEmpty(list)) {
                    MakeupState.ColorState colorState = state.getColorState();
                    colorState.setColors(list);
                    // Stored colors replace the state's colors, and the first stored color's
                    // intensity becomes the overall intensity. Example: two stored colors whose
                    // first has intensity 60 gives a color state with those two colors and
                    // intensity 60.
                    colorState.setIntensity(list.get(0).getIntensity());
                    state.setColorState(colorState);
                }
                return state;
            }

            public void applyToStore() {
                MakeupState.BeautyModeSettings settings = BeautyModeSkuManager.getCurrentColorState();
                // Writes only when the store has no entry for this palette and pattern pair, so an
                // existing pair is never overwritten from here.
                if (!PaletteStore.getInstance().contains(settings.getPaletteGuid(), settings.getPatternGuid())) {
                    PaletteStore.Entry entry = PaletteStore.getInstance().getEntry(settings.getPaletteGuid());
                    ImmutableList.Builder builder = ImmutableList.builder();
                    List<YMKPrimitiveData.EyebrowDataSet> list;
                    // The palette's stored colors are reused only when their count equals the
                    // current settings' count; otherwise the settings' colors are used.
                    if (entry != null && entry.getColors().size() == settings.getColors().size()) {
                        list = entry.getColors();
                    } else {
                        list = settings.getColors();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        YMKPrimitiveData.EyebrowDataSet item = new YMKPrimitiveData.EyebrowDataSet(list.get(i));
                        // Each color is copied, and the settings' intensity is cast to int,
                        // dropping any fraction. Example: settings with 3 colors and intensity
                        // 45.7, and a stored entry with 2 colors, gives the 3 settings colors each
                        // copied with intensity 45.
                        item.setIntensity((int) settings.getIntensity());
                        builder.add(item);
                    }
                    PaletteStore.Entry saved = new PaletteStore.Entry.Builder().setBeautyMode(CameraEyeColorPanel.this.getBeautyMode()).setPaletteGuid(settings.getPaletteGuid()).setPatternGuid(settings.getPatternGuid()).setColors(builder.build()).build();
                    PaletteStore.getInstance().save(saved);
                }
            }

            public xt.a_2 buildPreviewState() {
                if (paletteAdapter.hasSelection()) {
                    // The picker's color is written into the selected palette item and that row is
                    // redrawn; an editable selected pattern row is redrawn too.
                    paletteAdapter.updatePrefetch(paletteAdapter.getSelectedPosition());
                    ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).setPaletteColors(getColorPicker(CameraEyeColorPanel.this).getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }
                if (patternAdapter.isSelectedNotDefault()) {
                    patternAdapter.notifyItemChanged(patternAdapter.getSelectedPosition());
                    patternAdapter.notifyItemChanged(patternAdapter.getSelectedPosition());
                }
                // The result is PanelDataCenter.saveCustomColors for the selected palette's and
                // pattern's makeup data, with the live session settings and this beauty mode.
                return PanelDataCenter.buildPanelData(getPaletteAdapter().getSelectedItem(), getPatternAdapter().getSelectedItem().getId(), CameraMakeupState.getInstance(), getBeautyMode());
            }

            private ApplyEffectCtrl.ApplyRequest buildRequest(MakeupState.BeautyModeSettings settings, List list) throws Exception {
                // The request copies the pattern and palette GUIDs from the given settings and
                // uses the current buttonHelper mode.
                return getCameraCtrl(CameraEyeColorPanel.this).getApplyEffectCtrl().newRequest().setBeautyMode(getBeautyMode()).setPatternGuid(settings.getPatternGuid()).setPaletteGuid(settings.getPaletteGuid()).setColors(list).setMode(buttonHelper.getMode());
            }

            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> buildApplyTask(@NonNull MakeupState.BeautyModeSettings settings) {
                List list = settings.getColors();
                // Null colors reset the pending apply and return an already-failed future, so no
                // effect request is built.
                if (list == null) {
                    clearPending();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }
                updateColorPicker(list);
                ColorPickerCallbacks.ColorPickerListener self = this;
                // The picker is updated now; building the request is passed to applyEffectCallable
                // as a callable rather than done here.
                return applyEffectCallable(() -> buildRequest(settings, list));
            }

            @Override
            public void onStart() {
                // A snapshot of the current color settings is kept only when the picker's makeup
                // state has a color state, and that color state is then applied.
                MakeupState.ColorState state = getCurrentMakeupState().getColorState();
                if (state != null) {
                    pendingColor.set(BeautyModeSkuManager.getCurrentColorState());
                    trackApplyFuture(buildApplyTask(state));
                }
            }

            @Override
            public void onReset() {
                MakeupState.ColorState pending = pendingColor.getAndSet(null);
                if (pending != null) {
                    // Reapplies the snapshot taken in onStart; a second reset without a new start
                    // finds null and applies nothing.
                    trackApplyFuture(buildApplyTask(pending));
                }
            }

            @Override
            public xt.a_2 onPrepare() {
                SkuUnit.BaseSku selected = getPatternAdapter().getSelectedItem().getPatternSku();
                // Logs the selected pattern SKU (not the palette) as deselected before the preview
                // state is rebuilt.
                ColorTracker.getInstance().logDeselected(selected.getSkuGuid(), selected.getItemGuid());
                // the picker's colours, now the row's, go on the camera (the change's own refresh read the row's old ones)
                return buildPreviewState().s(CameraEyeColorPanel.this::refreshPaletteUi);
            }

            @Override
            public void onApply() {
                List list = getCurrentMakeupState().getColorState().getColors();
                // Empty or null colors end the apply with no change to the SKU, the picker or the
                // tracker.
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                SkuUnit.BaseSku selected = getPaletteAdapter().getSelectedItem().getSku();
                getPaletteAdapter().getSelectedItem().setPaletteColors(list);
                updateColorPicker(list);
                ColorTracker.getInstance().logSelected(selected.getSkuGuid(), selected.getItemGuid());
                CloseableHolder holder = getLiveService();
                ColorPickerCallbacks.ColorPickerListener self = this;
                // After the preview state is saved, success reaches onColorsChanged through
                // onColorsSaved and redraws the palette UI; failure is logged with the "[onReset]
                // failed." message.
                addDisposable(buildPreviewState().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).r(holder::close).P(() -> onColorsSaved(list), e -> logResetFailure(e)));
            }

            private void onColorsSaved(List list) throws Exception {
                onColorsChanged(list);
            }

            public static void logResetFailure(Throwable e) throws Exception {
                Log.k("CameraEyeColorPanel", "[onReset] failed.", e);
            }

            @Override
            public void onDataChanged() {
                patternAdapter.notifyDataSetChanged();
            }

            @Override
            public xt.a_2 deferApply() {
                // applyToStore is not run here; it is handed to xt.a_2.D as a method reference.
                return xt.a_2.D(this::applyToStore);
            }

            @Override
            public void onCancel() {
                hidePanel();
            }

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> list) {
                refreshPaletteUi();
            }
        });
        this.colorPickerUnit.close();
    }

    public final void initSeekBars() {
        (this.colorSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean stopped) {
                // Only user-driven changes apply an effect; programmatic progress updates are
                // ignored.
                if (fromUser) {
                    SeekBarUnit.SeekBarListener self = this;
                    // applyCurrentColors is called inside the task on the live task executor,
                    // meeting its worker-thread requirement; its future becomes the task's value
                    // and nothing here waits on it.
                    ListenableFutureTask task = ListenableFutureTask.create(() -> loadFuture());
                    CameraEyeColorPanel.this.getCameraCtrl().getEffectCtrl().getExecutor().execute(task);
                }
            }

            private ListenableFuture loadFuture() throws Exception {
                return CameraEyeColorPanel.this.applyCurrentColors();
            }
        }).setLabel(R.string.beautifier_color);
        (this.sizeSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean stopped) {
                if (fromUser) {
                    SeekBarUnit.ScaledSeekBarUnit self = this;
                    ListenableFutureTask task = ListenableFutureTask.create(() -> loadFuture());
                    CameraEyeColorPanel.this.getCameraCtrl().getEffectCtrl().getExecutor().execute(task);
                }
            }

            private ListenableFuture loadFuture() throws Exception {
                return CameraEyeColorPanel.this.applyCurrentColors();
            }
        }).setLabel(R.string.beautifier_size);
        // In consultation or replay both bars get MODE_FORCE_HIDE, but their listeners are still
        // installed.
        if (VideoConsultationUtility.isInConsultation() || this.isLiveReplay) {
            SeekBarUnit colorBar = this.colorSeekBar;
            SeekBarUnit.Flag flag = SeekBarUnit.Flag.MODE_FORCE_HIDE;
            colorBar.addFlag(flag);
            this.sizeSeekBar.addFlag(flag);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The color picker is built before the seek bars, and it is built whatever the seek-bar
        // flag says.
        initColorPicker();
        if (TestConfigHelper.getInstance().isSeekBarEnabled()) {
            initSeekBars();
        } else {
            // no seek bars: the lens goes on at its colours' intensity (the picker's), and the layout's bars stay hidden
            getView().findViewById(R.id.defaultSeekBar).setVisibility(View.GONE);
            getView().findViewById(R.id.secondSeekBar).setVisibility(View.GONE);
        }
    }

    @Override
    public int getSelectedSkuPosition() {
        boolean isPalette = this.skuUnit.isPaletteMode();
        SkuUnit.BaseSku selected = this.skuUnit.getCurrentPalette();
        // && binds tighter than ||, so an empty item GUID gives -1 in any mode, and NONE gives -1
        // only in palette mode. Example: pattern mode with a SKU whose item GUID is set falls
        // through to the parent.
        if (isPalette && selected == SkuUnit.SkuItem.NONE || TextUtils.isEmpty(selected.getItemGuid())) {
            return -1;
        }
        return super.getSelectedSkuPosition();
    }

    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> list) {
        // A null or empty list only disables the picker and leaves its last colors in place.
        if (!CollectionUtils.isEmpty(list)) {
            this.colorPickerUnit.setColors(list);
            this.colorPickerUnit.setEnabled(true);
        } else {
            this.colorPickerUnit.setEnabled(false);
        }
    }

    @Override
    public void onColorItemSelected(int i) {
        this.paletteAdapter.selectItem(i);
        SkuUnit.SkuItem item = this.paletteAdapter.getSelectedItem().getSku();
        this.skuUnit.setSelectedPalette(item);
        // Selecting a palette while the pattern position is below 1 (-1 or 0) moves it to 1, so a
        // palette is always paired with position 1 or later. Example: -1 becomes 1; 3 stays 3.
        if (this.patternAdapter.getSelectedPosition() < 1) {
            this.patternAdapter.selectItem(1);
        }
        // The pattern is set in skuUnit after the palette, so both halves of the current selection
        // come from the adapters.
        this.skuUnit.setSelectedPattern(this.patternAdapter.getSelectedItem().getPatternSku());
        refreshPaletteUi();
        updateSelectionUi();
    }

    /** The chosen lens changed (picked, its style's default, or its colours edited): its product shows and it goes on the camera. */
    private void refreshPaletteUi() {
        // its record tells the picker whether the lens's colours may be changed (colorPickerInfo)
        setActiveSku(skuUnit.getSelectedPalette().getSkuInfo());
        refreshPurchaseUi();
        updatePreview();
    }

    public final void showActiveAdapter() {
        boolean isPalette = this.skuUnit.isPaletteMode();
        // The palette recycler shows the palette adapter in palette mode and the pattern adapter
        // otherwise.
        getPaletteRecyclerView().setAdapter(isPalette ? this.paletteAdapter : this.patternAdapter);
        // Palette selection is synced only in palette mode with a pattern selected; every other
        // case just scrolls to the pattern adapter's selection.
        if (isPalette && this.patternAdapter.hasSelection()) {
            syncPaletteSelection();
        } else {
            UiStateUtils.scrollToPosition(getPaletteRecyclerView(), this.patternAdapter.getSelectedPosition());
        }
        updatePatternMenuVisibility();
    }

    public final void syncPaletteSelection() {
        // The palette adapter's selection is taken from skuUnit's current SKU. When the adapter
        // ends up with a selection, that item is written back to skuUnit so both hold the same
        // object.
        int index = this.paletteAdapter.indexOf(this.skuUnit.getCurrentPalette());
        this.paletteAdapter.selectItem(index);
        syncPatternScroll();
        if (this.paletteAdapter.hasSelection()) {
            this.skuUnit.setSelectedPalette(this.paletteAdapter.getSelectedItem().getSku());
        }
        // Scrolls to the selected position of whichever adapter is active in the current mode.
        UiStateUtils.scrollToPosition(getPaletteRecyclerView(), (this.skuUnit.isPaletteMode() ? this.paletteAdapter : this.patternAdapter).getSelectedPosition());
    }

    @Override
    public void onPanelDestroyed() {
        super.onPanelDestroyed();
        if (TestConfigHelper.getInstance().isSeekBarEnabled()) {
            // The seek bars are passed back to skuUnit only under the flag that gated their
            // creation.
            this.skuUnit.setSeekBarUnit(this.colorSeekBar, this.sizeSeekBar);
        }
    }

    @Override
    public void disableColorPicker() {
        this.colorPickerUnit.setEnabled(false);
    }

    @Override
    public void applySkuMetadata(SkuMetadata metadata) {
        // The SKU's record says whether the picker may change its colours.
        this.colorPickerUnit.setCustomColors(metadata.getColorPickerInfo());
    }

    // Horizontal flings step through palettes in palette mode, otherwise through patterns.
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        SkuUnit skuUnit = this.skuUnit;
        // Vertical flings, and flings before skuUnit exists, are ignored.
        if (skuUnit == null) {
            return;
        }
        if (direction != FlingGestureListener.Direction.LEFT && direction != FlingGestureListener.Direction.RIGHT) {
            return;
        }
        if (skuUnit.isPaletteMode()) {
            swipePalette(direction);
        } else {
            swipePattern(direction);
        }
    }

    public final void swipePalette(FlingGestureListener.Direction direction) {
        CameraPaletteAdapter adapter = getPaletteAdapter();
        // With a null or empty adapter, or while LiveMakeupCtrl reports busy, the fling does
        // nothing.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (LiveMakeupCtrl.isBusy()) {
            return;
        }
        // Palettes pass 0 as the second argument; a result of -1 means no move, and otherwise the
        // list scrolls and selection goes through onColorItemSelected.
        int i = nextWrappedPosition(direction, 0, adapter.getItemCount(), adapter.getSelectedPositions());
        if (i != -1) {
            UiStateUtils.scrollToPosition(getPaletteRecyclerView(), i);
            onColorItemSelected(i);
        }
    }

    public final void swipePattern(FlingGestureListener.Direction direction) {
        CameraPatternAdapter adapter = getPatternAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (LiveMakeupCtrl.isBusy()) {
            return;
        }
        // Patterns pass 1 where palettes pass 0; as in swipePalette, a result of -1 means no move.
        int i = nextWrappedPosition(direction, 1, adapter.getItemCount(), adapter.getSelectedPositions());
        if (i != -1) {
            UiStateUtils.scrollToPosition(getPatternRecyclerView(), i);
            onPatternItemSelected(i);
        }
    }

    @Override
    @WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyCurrentColors() {
        ResourceReleaser.ensureWorkerThread();
        // The GUIDs come from the adapters' current selections, not from skuUnit.
        ColorItemAdapter.ColorItem paletteItem = (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
        PatternItems.PatternItem patternItem = (PatternItems.PatternItem) patternAdapter.getSelectedItem();
        String paletteGuid = paletteItem.getGuid();
        String patternGuid = patternItem.getGuid();
        List colors = LiveBaseFragment.getTryoutDataList(skuUnit, getBeautyMode(), paletteAdapter);
        // With no tryout colors, the pending apply is reset and an already-failed future is
        // returned without saving or applying anything.
        if (CollectionUtils.isEmpty(colors)) {
            clearPending();
            return Futures.immediateFailedFuture(new IllegalArgumentException("colors == null"));
        }
        int size = PanelDataCenter.getSavedSize(patternGuid, paletteGuid, taskInfo);
        // A saved size of -1 becomes 0. Example: with seek bars off and no saved size, the request
        // carries size 0.
        if (size == -1) {
            size = 0;
        }
        // With seek bars enabled, the color bar sets only the first color's intensity and the size
        // bar replaces the saved size. Example: progress 30 and 70 gives intensity 30 and size 70.
        if (TestConfigHelper.getInstance().isSeekBarEnabled()) {
            ((YMKPrimitiveData.EyebrowDataSet) colors.get(0)).setIntensity(colorSeekBar.getProgress());
            size = sizeSeekBar.getProgress();
        }
        ApplyEffectCtrl.ApplyRequest request = cameraCtrl.getApplyEffectCtrl()
                .newRequest()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(patternGuid).setPaletteGuid(paletteGuid)
                .setColors(colors)
                .setSize(size)
                .setMode(buttonHelper.getMode());
        // The request's first effect is saved before the task is applied, so the stored effect
        // already matches this request while the apply is in flight.
        PanelDataCenter.saveEffect(getBeautyMode(), request, taskInfo);
        ApplyEffectCtrl.ApplyTask task = request.build();
        ListenableFuture future = cameraCtrl.getApplyEffectCtrl().apply(task);
        Futures2.addCallbackOn(future, new AsyncCallback<ApplyEffectCtrl.ApplyTask>() {
            @Override
            public void onComplete() {
                // The callback runs on the main thread. It refreshes the picker's colors only
                // while the user is not editing in it, so a live edit is not overwritten, and then
                // always calls onApplyComplete.
                if (!getColorPicker(CameraEyeColorPanel.this).isDragging()) {
                    updateColorPicker(colors);
                }
                onEffectApplied();
            }
        }, CallingThread.MAIN);
        return future;
    }

    /**
     * Static accessors used from the listeners and callbacks inside this class.
     */
    public static ColorPickerUnit getColorPicker(CameraEyeColorPanel panel) {
        return panel.colorPickerUnit;
    }

    public static LiveCamera getCameraCtrl(CameraEyeColorPanel panel) {
        return panel.cameraCtrl;
    }

    /**
     * Inherits all SKU-panel handling and adds only the eye-color page-view event.
     */
    public class EyeColorSkuListener extends CameraBasePanel.SkuPanelListener {

        @Override
        public void onFeatureRoomViewed() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).send();
        }
    }
}
