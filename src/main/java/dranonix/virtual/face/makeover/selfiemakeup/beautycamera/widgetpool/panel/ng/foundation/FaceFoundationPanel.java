/*
 * Runs the foundation (skin toner) makeup panel: a grid of SKU palettes, an intensity seek bar, a
 * color picker and a preview bubble, all of which write into the shared MakeupState's foundation
 * edit state. refreshSkuPanel rebuilds the palette adapter when the SKU metadata changes, then
 * calls loadEditState to choose a palette and an intensity. Palette clicks, the seek bar and
 * picker edits all end in refreshPreviewAsync, which builds a color and intensity pair, stores it
 * with applyFoundationEdit and requests a beautifier render. initViews must run before
 * initColorPicker, and the updating flag keeps the seek bar busy until a render finishes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.foundation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import ui.foundation.FoundationBubbleUnit;

import colordata.ColorDataManager;
import colordata.ColorHistoryTracker;

import app.helpers.FeatureFlags;

import errors.ErrorHandler;

import futures.AsyncCallback;
import futures.Futures2;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import app.editing.session.EditingSessionPanel;

import app.ui.DatabaseAccess;

import app.core.CloseableHolder;
import app.core.DialogBuilder;
import app.core.UiStateUtils;

import utils.ActivityUtils;
import utils.BackgroundTask;
import utils.CollectionUtils;

import w.dialogs.BusyIndicatorDialog;

import xt.e_2;
import io.reactivex.Single;

public class FaceFoundationPanel extends EditingSessionPanel {
    // Intensity used when the selected SKU provides none.
    public static final SkuUnit.FoundationIntensity DEFAULT_INTENSITY = new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
            .setIntensity(30).build();
    /**
     * Grid showing the palettes; selectPalette and selectPaletteItem scroll it to the chosen
     * position.
     */
    public RecyclerView colorGrid;
    /**
     * Replaced by refreshSkuPanel whenever the SKU metadata changes, so listeners and selection
     * live on the current instance only.
     */
    public FaceFoundationAdapter adapter;
    public SeekBarUnit seekBar;
    public SkuUnit skuPanel;
    /**
     * Metadata of the SKU whose palettes are loaded in the adapter; it is set only after
     * fetchPalettes succeeds and is cleared on session reset and view destruction.
     */
    public SkuMetadata skuMetadata;
    public ItemActionUnit paletteAdapter;
    public FoundationBubbleUnit previewController2;
    /**
     * Set when a final seek bar change starts a render and cleared in applyPreview's onFinish or
     * in onPreviewError; the seek bar reports itself as processing while it is true.
     */
    public boolean updating;
    public ColorPickerUnit colorPicker;
    /**
     * Created once per panel and returned by getSkuPanelListener.
     */
    public final SkuPanel.SkuPanelListener skuListener = new FoundationPanelBridge(this);

    /**
     * A template's validity becomes forceApply, so a valid template makes loadEditState take the
     * SKU's intensity rather than seeding the seek bar from the state. onTransitionApplied runs
     * once loading completes.
     */
    private e_2 onTemplateLoaded(Boolean isTemplateValid) throws Exception {
        refreshSkuPanel(isTemplateValid, false, getDataEditState(), () -> onTransitionApplied());
        return xt.a_2.k();
    }

    /**
     * Analysis mode is kept only when the given state already has a foundation edit in analysis
     * intensity mode. When autoSelect is set and there is no foundation edit, the first entry
     * (none) is selected. Otherwise the adapter position of the SKU panel's selected palette is
     * reloaded, and a palette missing from the adapter (-1) falls back to position 0, so this
     * branch always reaches loadPalette.
     */
    private e_2 loadEditStateSource(MakeupState state, boolean autoSelect, boolean setResultIntensity) throws Exception {
        boolean skuAnalysis;
        if (state != null && state.getFoundationEditState() != null
                && state.getFoundationEditState().getIntensityMode().isAnalysisMode()) {
            skuAnalysis = true;
        } else {
            skuAnalysis = false;
        }
        if (autoSelect && (state == null || state.getFoundationEditState() == null)) {
            selectPalette(0, skuAnalysis, setResultIntensity);
        } else {
            int focusPosition = adapter.indexOf(skuPanel.getSelectedPalette());
            if (focusPosition == -1) {
                focusPosition = 0;
            }
            if (focusPosition >= 0) {
                return loadPalette(focusPosition, setResultIntensity, skuAnalysis, false);
            }
        }
        return xt.a_2.k();
    }

    /**
     * Clears the bubble for the none entry and otherwise binds it to the cached SKU metadata.
     */
    private void refreshPreview() throws Exception {
        if (isNoneSelected()) {
            previewController2.resetView();
        } else {
            previewController2.bindSku(skuMetadata);
        }
    }

    // Position 0 is the "none" entry, which clears the foundation.
    private Pair buildPreviewPair(int palettePosition) throws Exception {
        SkuUnit.BaseSkuItem selectedItem;
        YMKPrimitiveData.EyebrowDataSet customDataSet;
        if (palettePosition > 0) {
            selectedItem = adapter.getItem(palettePosition).getSkuItem();
            List<YMKPrimitiveData.EyebrowDataSet> colorDataSet = PanelDataCenter.loadColors(selectedItem.getPalette(), null);
            customDataSet = new YMKPrimitiveData.EyebrowDataSet(colorDataSet.get(0));
            customDataSet.setIntensity(seekBar.getProgress());
        } else {
            selectedItem = SkuUnit.SkuItem.NONE;
            customDataSet = new YMKPrimitiveData.EyebrowDataSet(0);
            customDataSet.setIntensity(0);
        }
        return Pair.create(selectedItem, customDataSet);
    }

    /**
     * setResultIntensity receives refreshPreviewAsync's keepPreviousState, and it decides in
     * applyFoundationEdit whether the previous intensity mode is kept.
     */
    private void applyPreview(boolean setResultIntensity, boolean updateColorPickerIfValid, boolean skuAnalysis, Pair pair) throws Exception {
        SkuUnit.SkuItem selectedItem = (SkuUnit.SkuItem) pair.first;
        YMKPrimitiveData.EyebrowDataSet customDataSet = (YMKPrimitiveData.EyebrowDataSet) pair.second;
        // When the picker holds a custom color, the picker's first color and its own intensity win
        // over the palette color. In that case the picker is not re-synced from the state, since
        // it is already the source.
        applyColorPanelInfo(skuPanel);
        if (colorPicker.isModified()) {
            YMKPrimitiveData.EyebrowDataSet customEyeBrowDataSet = new YMKPrimitiveData.EyebrowDataSet((YMKPrimitiveData.EyebrowDataSet) colorPicker.getColors().get(0));
            customEyeBrowDataSet.setIntensity(((YMKPrimitiveData.EyebrowDataSet) colorPicker.getColors().get(0)).getIntensity());
            applyFoundationEdit(selectedItem, customEyeBrowDataSet, setResultIntensity);
        } else {
            applyFoundationEdit(selectedItem, customDataSet, setResultIntensity);
            // Re-syncs the picker from the state just written, so an edit with no colors or with
            // the none SKU turns custom color off.
            applyDataEdit(getDataEditState().getFoundationEditState());
        }
        // A full render with face detection and mask, using the current face info, is requested
        // only when updateColorPickerIfValid is set; otherwise only a preview render is asked for,
        // with no face info.
        BeautifierTaskInfo info = updateColorPickerIfValid
                ? BeautifierTaskInfo.builder().enableFaceDetection().enablePreview().enableMask().build()
                : BeautifierTaskInfo.builder().enablePreview().build();
        // The request gets a copy of the makeup state, so later edits to the live state do not
        // change a render already queued.
        Futures2.addCallback(getBeautifierTaskFuture(new Stylist.StyleRequest.Builder(new MakeupState(getDataEditState()), info)
                .setFaceInfo(updateColorPickerIfValid ? Stylist.getInstance().currentFaceInfo : null).setSkinAnalysis(skuAnalysis).build()),
                new AsyncCallback<BeautifierTaskInfo>() {
            @Override
            public void onFinish() {
                FaceFoundationPanel.this.updating = false;
            }
        });
    }

    /**
     * Clears the busy flag on failure as well, so the seek bar does not stay stuck in processing.
     */
    private void onPreviewError(Throwable throwable) throws Exception {
        updating = false;
        Log.error("FaceFoundationPanel", "updatePreview error: ", throwable);
    }

    /**
     * autoSelect is true here, so a new session state with no foundation edit falls back to the
     * none entry.
     */
    private void onSessionStateChanged(SessionState imageState) throws Exception {
        applyColorPanelInfo(skuPanel);
        refreshSkuPanel(false, true, imageState.getMakeupState(), ResetCallback.NONE);
    }

    /**
     * With no intensity (fetchIntensity was false) only the grid selection moves; the seek bar and
     * preview keep their current values.
     */
    private void applyLoadedIntensity(int palettePosition, boolean skuAnalysis, Optional intensity) {
        selectPaletteItem(palettePosition, skuAnalysis);
        if (intensity.isPresent()) {
            seekBar.setProgress(((SkuUnit.FoundationIntensity) intensity.get()).getIntensity());
            refreshPreviewAsync(true, true, skuAnalysis);
        }
    }

    /**
     * Runs after a template transition has loaded, giving the picker the SKU's guid so that saved
     * colors are looked up under it.
     */
    private void onTransitionApplied() {
        colorPicker.setSkuGuid(skuPanel.getSkuMetadata().getGuid());
        applyColorPanelInfo(skuPanel);
        if (isNoneSelected()) {
            refreshView();
        }
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        SessionState imageState = event.getNewState();
        if (!event.hasChanged()) {
            return;
        }
        // The panel is refreshed only after skuPanel has taken the new session state, so
        // refreshSkuPanel compares against the updated SKU metadata.
        addDisposable(skuPanel.restoreState(imageState).P(() -> onSessionStateChanged(imageState), eu.RxHandlers.ignore()));
    }

    /**
     * Steps by 20 and caps at 100; for example 90 becomes 110 and is clamped to 100, while at 100
     * nothing changes and no render is started.
     */
    public void increaseIntensity() {
        int intensity = seekBar.getProgress();
        if (intensity < 100) {
            intensity += 20;
            int min = Math.min(intensity, 100);
            seekBar.setProgress(min);
            refreshPreviewAsync(true, true, false);
        }
    }

    /**
     * Used for the none entry and for auto-selection: the selection is applied at once, with no
     * intensity lookup, and refreshView at the end hides the seek bar.
     */
    public final void selectPalette(int position, boolean skuAnalysis, boolean updatePreview) {
        adapter.selectItem(position);
        adapter.setSelectedPosition(position, skuAnalysis);
        skuPanel.refreshSelection();
        if (updatePreview) {
            refreshPreviewAsync(true, true, skuAnalysis);
        }
        UiStateUtils.scrollToPosition(colorGrid, position);
        refreshView();
    }

    /**
     * fetchIntensity false yields Optional.absent, and selectLoadedPalette then only moves the
     * selection. The intensity comes from the current edit state only when useEditState is set and
     * the SKU panel has an applied state; otherwise it is the SKU's own intensity, or
     * DEFAULT_INTENSITY (30).
     */
    public final xt.a_2 loadPalette(int palettePosition, boolean fetchIntensity, boolean skuAnalysis, boolean useEditState) {
        return Single.fromCallable(new Callable<Optional<SkuUnit.FoundationIntensity>>() {
            @Override
            public Optional<SkuUnit.FoundationIntensity> call() {
                return fetchIntensity ? Optional.of(resolveIntensity()) : Optional.absent();
            }

            public final SkuUnit.FoundationIntensity resolveIntensity() {
                return useEditState && FaceFoundationPanel.this.skuPanel.hasAppliedState()
                        ? FaceFoundationPanel.this.createCurrentIntensity()
                        : FaceFoundationPanel.this.skuPanel.query(FaceFoundationPanel.DEFAULT_INTENSITY);
            }
        }).subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(intensity -> selectLoadedPalette(palettePosition, skuAnalysis, intensity)).to(xt.a_2::new);
    }

    /**
     * Pairs loadEditStateSource with refreshPreview so the bubble matches the palette that ends up
     * selected.
     */
    public final xt.a_2 loadEditState(boolean setResultIntensity, boolean autoSelect, MakeupState state) {
        return xt.a_2.n(() -> loadEditStateSource(state, autoSelect, setResultIntensity)).s(() -> refreshPreview());
    }

    /**
     * Scrolling happens only when the adapter accepts the new selection.
     */
    public final void selectPaletteItem(int position, boolean skuAnalysis) {
        if (adapter.selectItem(position)) {
            adapter.setSelectedPosition(position, skuAnalysis);
            UiStateUtils.scrollToPosition(colorGrid, position);
        }
    }

    /**
     * Custom color is offered only when the edit carries colors and a real SKU; otherwise the
     * picker's option is switched off and its colors are left untouched.
     */
    public final void applyDataEdit(MakeupState.FoundationEditState dataEdit) {
        if (CollectionUtils.isEmpty(dataEdit.getColors()) || Objects.equals(dataEdit.getSkuGuid(), SkuManager.EMPTY_SKU.getGuid())) {
            colorPicker.setEnabled(false);
            return;
        }
        colorPicker.setColors(dataEdit.getColors());
        colorPicker.setEnabled(true);
    }

    /**
     * The selected position is captured before the pair is built, so a click made meanwhile does
     * not change which palette this render uses. Note the argument order: keepPreviousState
     * reaches applyPreview as setResultIntensity and skuAnalysis reaches it as skuAnalysis.
     */
    public final void refreshPreviewAsync(boolean skuAnalysis, boolean updateColorPickerIfValid, boolean keepPreviousState) {
        int selectedPosition = adapter.getSelectedPosition();
        addDisposable(Single.fromCallable(() -> buildPreviewPair(selectedPosition)).subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(pair -> applyPreview(keepPreviousState, updateColorPickerIfValid, skuAnalysis, pair), throwable -> onPreviewError(throwable)));
    }

    /**
     * The guid comes from the adapter selection rather than from foundationSku, so position 0
     * always writes the empty SKU guid. The intensity mode resets to NORMAL unless modeChange is set
     * and an earlier foundation edit exists; for example, a seek bar drag (modeChange true) keeps
     * an analysis mode. The new edit state replaces the old one as a whole.
     */
    public final void applyFoundationEdit(SkuUnit.SkuItem foundationSku, YMKPrimitiveData.EyebrowDataSet extractDataset, boolean modeChange) {
        MakeupState.FoundationEditState state = new MakeupState.FoundationEditState(isNoneSelected() ? SkuManager.EMPTY_SKU.getGuid() : foundationSku.getSkuGuid());
        state.setItemGuid(foundationSku.getItemGuid());
        state.setColor(extractDataset);
        state.setIntensity(extractDataset.getIntensity());
        state.setIntensityMode((!modeChange || getDataEditState().getFoundationEditState() == null)
                ? YMKPrimitiveData.FoundationIntensityMode.NORMAL : getDataEditState().getFoundationEditState().getIntensityMode());
        getDataEditState().setFoundationEditState(state);
    }

    @Override
    public void onPanelVisibilityChanged(SkuUnit panel, int visibility) {
        super.onPanelVisibilityChanged(panel, visibility);
        // 0 is View.VISIBLE. The adapter null check only guards isNoneSelected, since the adapter
        // exists only after the first refreshSkuPanel.
        if (visibility == 0 || (adapter != null && isNoneSelected())) {
            previewController2.resetView();
        } else {
            previewController2.bindSku(panel.getSkuMetadata());
        }
    }

    @Override
    public xt.a_2 createTransition(TemplateSession template) {
        return loadTemplateFuture(skuPanel).flatMapCompletable(isTemplateValid -> onTemplateLoaded(isTemplateValid)).to(xt.a_2::new);
    }

    @Override
    public void onSessionReset() {
        // Dropping the cached metadata makes refreshSkuPanel compare the SKU panel's metadata
        // against null instead of the previous SKU.
        skuMetadata = null;
        refreshSkuPanel(false, false, null, ResetCallback.NONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first, because initColorPicker binds the seek bar created here.
        initViews();
        initColorPicker();
    }

    @Override
    public void onDestroyView() {
        skuMetadata = null;
        super.onDestroyView();
    }

    /**
     * Adapts the BackgroundTask callback to a ListenableFuture: the palette list completes the
     * future, and a failure is logged and then set as the future's exception, so callers see both
     * outcomes.
     */
    public final ListenableFuture<List<SkuUnit.SkuItem>> fetchPalettes() {
        SettableFuture future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.SkuItem>>() {
            @Override
            public List<SkuUnit.SkuItem> doInBackground(Void... voids) throws Throwable {
                return FaceFoundationPanel.this.skuPanel.getPalettes();
            }
        }.executeWith(new BackgroundTask.Callback<List<SkuUnit.SkuItem>>() {
            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> task, Throwable error) throws Throwable {
                Log.error("FaceFoundationPanel", "getPalettes", error);
                future.setException(error);
            }

            @Override
            public void onResult(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> task, List<SkuUnit.SkuItem> result) {
                future.set(result);
            }
        }, new Void[0]);
        return future;
    }

    /**
     * Falls back to DEFAULT_INTENSITY when there is no state or no foundation edit; otherwise it
     * wraps the edit's primary color intensity.
     */
    public final SkuUnit.FoundationIntensity createCurrentIntensity() {
        SkuUnit.FoundationIntensity intensity = DEFAULT_INTENSITY;
        if (getDataEditState() == null || getDataEditState().getFoundationEditState() == null) {
            return intensity;
        }
        return new SkuUnit.FoundationIntensity.SkuSelectionBuilder().setIntensity(getIntensity(getDataEditState().getFoundationEditState())).build();
    }

    public final void refreshView() {
        updateCompareButton();
        // 4 is View.INVISIBLE, so every refresh that goes through here hides the seek bar.
        seekBar.setVisibility(4);
    }

    public final void initViews() {
        colorGrid = (RecyclerView) findViewByIdCompat(R.id.colorGridView);
        colorGrid.setItemAnimator(null);
        seekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int ratio, boolean isFinal, boolean fromUser) {
                if (isFinal) {
                    FaceFoundationPanel.this.updating = true;
                    FaceFoundationPanel.this.resetApplyEvent();
                    FaceFoundationPanel.this.refreshPreviewAsync(false, !fromUser, true);
                }
            }

            @Override
            public boolean isBusy() {
                // Also reports processing while a render started by this panel is pending.
                return super.isBusy() || FaceFoundationPanel.this.updating;
            }
        };
        seekBar.setBusyIndicator(DialogBuilder.from(this).setText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        if (FeatureFlags.Foundation.isEnabled()) {
            seekBar.enableExtendedMode();
        }
        // Choosing a SKU forces a reload: forceApply true takes the new SKU's intensity, and the
        // picker is pointed at the new guid.
        skuPanel = new SkuUnit.Builder(this).setOnSkuChangedListener(new SkuUnit.OnSkuChangedListener() {
            @Override
            public void onSkuChanged(SkuUnit unit, SkuInfo info, boolean localOnly) {
                FaceFoundationPanel.this.applyColorPanelInfo(unit);
                FaceFoundationPanel.this.refreshSkuPanel(true, false, null, ResetCallback.NONE);
                FaceFoundationPanel.this.colorPicker.setSkuGuid(info.getGuid());
            }
        }).addSeekBar(0, seekBar).withDefaults().build();
        // Depends on skuPanel, so it has to be built after the SKU unit.
        paletteAdapter = new ItemActionUnit(skuPanel.getSkuHandler());
        previewController2 = new FoundationBubbleUnit(this);
    }

    public final void initColorPicker() {
        ColorPickerUnit.Controller helper = new ColorPickerUnit.Controller(this);
        colorPicker = ColorPickerUnit.create(this, new ColorPickerCallbacks.Listener() {
            // modeChange true keeps the current intensity mode when saved colors are re-applied.
            private void applyAndNotify(SkuUnit.SkuItem skuItem, List eye_dataset_list) throws Exception {
                FaceFoundationPanel.this.applyFoundationEdit(skuItem, (YMKPrimitiveData.EyebrowDataSet) eye_dataset_list.get(0), true);
                onColorsChanged(eye_dataset_list);
            }

            @Override
            public void onReset() {
                // Reset restores the colors saved for the selected palette; with none saved it
                // returns before any busy indicator opens.
                SkuUnit.SkuItem skuItem = FaceFoundationPanel.this.adapter.getSelectedItem().getSkuItem();
                MakeupState.FoundationEditState foundation_edit_state = buildCustomState().getFoundationEditState();
                List eye_dataset_list = foundation_edit_state.getColors();
                if (CollectionUtils.isEmpty(eye_dataset_list)) {
                    return;
                }
                FaceFoundationPanel.this.applyDataEdit(foundation_edit_state);
                CloseableHolder closeable = FaceFoundationPanel.this.getDefaultTimedSession();
                ColorHistoryTracker.getInstance().trackReset(skuItem.getSkuId(), skuItem.getItemGuid());
                // The busy indicator is closed whether saving succeeds or fails, and the colors
                // are applied and a preview requested only after the palette is saved.
                FaceFoundationPanel.this.addDisposable(applySelectedColor().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).r(closeable::close)
                        .P(() -> applyAndNotify(skuItem, eye_dataset_list), throwable -> logResetError(throwable)));
            }

            @Override
            public xt.a_2 onApply() {
                SkuUnit.BaseSkuItem skuItem = FaceFoundationPanel.this.adapter.getSelectedItem().getSkuItem();
                ColorHistoryTracker.getInstance().trackApply(skuItem.getSkuId(), skuItem.getItemGuid());
                return applySelectedColor();
            }

            @Override
            public void onOpenCamera() {
                // Opens the camera only while the hosting activity is alive. The palette guid is
                // sent both as the item guid and as the palette guid.
                FragmentActivity activity = FaceFoundationPanel.this.getActivity();
                if (ActivityUtils.isAlive(activity)) {
                    YMKPrimitiveData.ColorPalette paletteRecord = FaceFoundationPanel.this.adapter.getSelectedItem().getSkuItem().getPalette();
                    Intent intent = new Intent(activity, CameraActivity.class);
                    intent.putExtra(FaceFoundationPanel.this.getResources().getString(R.string.BACK_TARGET_FINISH), true);
                    intent.putExtra("SkuType", FaceFoundationPanel.this.getBeautyMode().getFeatureType().toString());
                    intent.putExtra("SkuGuid", FaceFoundationPanel.this.skuPanel.getSkuMetadata().getGuid());
                    intent.putExtra("SkuItemGuid", paletteRecord.getGuid());
                    intent.putExtra("PaletteGuid", paletteRecord.getGuid());
                    FaceFoundationPanel.this.startActivity(intent);
                }
            }

            // Stores the current foundation colors unless they were already saved for this palette.
            public void saveCustomColors() {
                MakeupState.BeautyModeSettings foundationEdit = FaceFoundationPanel.this.getDataEditState().getFoundationEditState();
                if (foundationEdit == null) {
                    return;
                }
                // Before saving, each color is stamped with the edit's intensity, cast to int;
                // this changes the color objects held by the current edit state.
                if (!ColorDataManager.getInstance().contains(foundationEdit.getPaletteGuid(), FaceFoundationPanel.this.getBeautyMode().getFeatureType().toString())) {
                    List<YMKPrimitiveData.EyebrowDataSet> eyeList = foundationEdit.getColors();
                    for (YMKPrimitiveData.EyebrowDataSet eyeshadowRGB : eyeList) {
                        eyeshadowRGB.setIntensity((int) foundationEdit.getIntensity());
                    }
                    ColorDataManager.ColorDataRequest request = new ColorDataManager.ColorDataRequest.Builder()
                            .setBeautyMode(FaceFoundationPanel.this.getBeautyMode()).setPaletteGuid(foundationEdit.getPaletteGuid())
                            .setType(FaceFoundationPanel.this.getBeautyMode().getFeatureType().toString()).setColors(eyeList).build();
                    ColorDataManager.getInstance().save(request);
                }
            }

            // Copy of the current state carrying the saved colors of the selected palette, if any.
            public MakeupState buildCustomState() {
                YMKPrimitiveData.ColorPalette paletteRecord = FaceFoundationPanel.this.adapter.getSelectedItem().getSkuItem().getPalette();
                MakeupState tempMakeupState = new MakeupState(FaceFoundationPanel.this.getDataEditState());
                List<YMKPrimitiveData.EyebrowDataSet> eye_dataset_list = ColorDataManager.getInstance()
                        .getColors(paletteRecord.getGuid(), FaceFoundationPanel.this.getBeautyMode().getFeatureType().toString());
                if (!CollectionUtils.isEmpty(eye_dataset_list)) {
                    MakeupState.FoundationEditState apply_foundation_edit_state = tempMakeupState.getFoundationEditState();
                    apply_foundation_edit_state.setColors(eye_dataset_list);
                    apply_foundation_edit_state.setIntensity(eye_dataset_list.get(0).getIntensity());
                    tempMakeupState.setFoundationEditState(apply_foundation_edit_state);
                }
                return tempMakeupState;
            }

            // Moves the seek bar to the intensity of the picker's selected color before saving.
            // The adapter item is updated with the picker's colors and redrawn only when the
            // adapter reports an edited item.
            public xt.a_2 applySelectedColor() {
                FaceFoundationPanel.this.seekBar.setProgress(((YMKPrimitiveData.EyebrowDataSet) FaceFoundationPanel.this.colorPicker.getColors()
                        .get(FaceFoundationPanel.this.colorPicker.getSelectedIndex())).getIntensity());
                if (FaceFoundationPanel.this.adapter.isColorEditable()) {
                    FaceFoundationPanel.this.adapter.markEdited(FaceFoundationPanel.this.adapter.getSelectedPosition());
                    ((ColorItemAdapter.ColorItem) FaceFoundationPanel.this.adapter.getSelectedItem()).setColors(FaceFoundationPanel.this.colorPicker.getColors());
                    FaceFoundationPanel.this.adapter.notifyItemChanged(FaceFoundationPanel.this.adapter.getSelectedPosition());
                }
                return PanelDataCenter.applyPalette(FaceFoundationPanel.this.adapter.getSelectedItem().getSkuItem().getPalette(), null,
                        FaceFoundationPanel.this.getDataEditState().getFaceSettings(), FaceFoundationPanel.this.getBeautyMode());
            }

            private void logResetError(Throwable throwable) throws Exception {
                Log.error("FaceFoundationPanel", "[onReset] failed.", throwable);
            }

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> list) {
                // Every color change re-renders with analysis and face detection on and resets the
                // intensity mode to NORMAL.
                FaceFoundationPanel.this.refreshPreviewAsync(true, true, false);
            }

            @Override
            public void onOpenPicker() {
                helper.restoreColors(FaceFoundationPanel.this.colorPicker);
            }

            @Override
            public void onDataChanged() {
                FaceFoundationPanel.this.adapter.notifyDataSetChanged();
            }

            @Override
            public xt.a_2 onSave() {
                // Saving is deferred into the returned value instead of running when onSave is
                // called.
                return xt.a_2.D(this::saveCustomColors);
            }

            @Override
            public void onOpenPickerWithState() {
                helper.restoreState(FaceFoundationPanel.this.colorPicker, buildCustomState());
            }
        });
        // Links the picker to the seek bar, which is why initViews has to run first.
        colorPicker.bindSeekBar(seekBar);
        // Seeds the picker from an existing foundation edit so custom colors survive re-creating
        // the view.
        if (getDataEditState().getFoundationEditState() != null) {
            applyDataEdit(getDataEditState().getFoundationEditState());
        }
    }

    // Rebuilds the palette list when the SKU changed, otherwise only reloads the edit state.
    public final void refreshSkuPanel(boolean forceApply, boolean autoSelect, MakeupState state, ResetCallback callback) {
        // Only when not forcing does the seek bar take the intensity from the given state's skin
        // toner settings; a forced apply keeps the SKU's intensity instead.
        if (!forceApply && state != null) {
            MakeupState.BeautyModeSettings foundationEdit = state.getSettings(BeautyMode.SKIN_TONER);
            if (foundationEdit != null) {
                seekBar.setProgress(getIntensity(foundationEdit));
            }
        }
        SkuMetadata metadata = skuPanel.getSkuMetadata();
        if (!SkuMetadata.isSame(skuMetadata, metadata)) {
            // The panel's adapter stays the one that the grid shows until the new one holds the palettes: a pick at
            // work (loadPalette, refreshPreviewAsync) goes on with it while a refresh (onSessionReset) loads again.
            FaceFoundationAdapter listed = new FaceFoundationAdapter(getActivity());
            // Clicking the none entry clears the bubble; re-clicking the current selection does
            // nothing else.
            listed.setOnItemClickListener(FaceFoundationAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
                @Override
                public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                    FaceFoundationPanel.this.previewController2.resetView();
                    if (holder.getAdapterPosition() != FaceFoundationPanel.this.adapter.getSelectedPosition()) {
                        FaceFoundationPanel.this.resetApplyEvent();
                        FaceFoundationPanel.this.selectPalette(holder.getAdapterPosition(), false, true);
                    }
                    return true;
                }
            });
            listed.setOnItemClickListener(FaceFoundationAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
                @Override
                public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                    // Until palettes have loaded and the metadata is cached, color clicks go
                    // unhandled and return false.
                    if (FaceFoundationPanel.this.skuMetadata == null) {
                        return false;
                    }
                    FaceFoundationPanel.this.previewController2.bindSku(FaceFoundationPanel.this.skuMetadata);
                    if (holder.getAdapterPosition() != FaceFoundationPanel.this.adapter.getSelectedPosition()) {
                        FaceFoundationPanel.this.resetApplyEvent();
                        // A previously edited item makes loadPalette reuse the current edit
                        // state's intensity instead of the SKU default.
                        boolean useEditState = FaceFoundationPanel.this.adapter.isColorEditable();
                        int clickPosition = holder.getAdapterPosition();
                        FaceFoundationPanel.this.skuPanel.setSelectedItem(FaceFoundationPanel.this.adapter.getItem(clickPosition).getSkuItem());
                        // The chosen palette shows the intensity bar again (refreshView hid it for the none entry).
                        FaceFoundationPanel.this.skuPanel.refresh();
                        // The pick closes the SKU list: the unit tells this panel (onPanelVisibilityChanged), which offers the AI entry.
                        FaceFoundationPanel.this.skuPanel.setVisibility(View.GONE);
                        CloseableHolder closeable = FaceFoundationPanel.this.getDefaultTimedSession();
                        FaceFoundationPanel.this.addDisposable(FaceFoundationPanel.this.loadPalette(clickPosition, true, false, useEditState)
                                .r(closeable::close).P(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT));
                    }
                    return true;
                }
            });
            // The busy indicator opened here is closed by DialogCloseCallback. The metadata is
            // cached only after the list is set and the grid is wrapped, so color clicks stay
            // inert until then.
            Futures2.addCallback(fetchPalettes(), new DialogCloseCallback<List<SkuUnit.SkuItem>>(getDefaultTimedSession()) {
                @Override
                public void onSuccess(@Nullable List<SkuUnit.SkuItem> palettes) {
                    FaceFoundationPanel.this.adapter = listed;
                    FaceFoundationPanel.this.adapter.setItems(palettes);
                    FaceFoundationPanel.this.colorGrid.setAdapter(FaceFoundationPanel.this.paletteAdapter.attachDefault(FaceFoundationPanel.this.adapter));
                    FaceFoundationPanel.this.skuMetadata = metadata;
                    CloseableHolder closeableHolder = FaceFoundationPanel.this.getDefaultTimedSession();
                    FaceFoundationPanel.this.addDisposable(FaceFoundationPanel.this.loadEditState(forceApply, autoSelect, state)
                            .r(closeableHolder::close).P(callback::onComplete, ErrorHandler.DEFAULT));
                }
            });
        } else {
            // Same SKU as already loaded: the adapter and its palettes are kept, and only the
            // selection and intensity are reloaded.
            CloseableHolder closeable = getDefaultTimedSession();
            addDisposable(loadEditState(forceApply, autoSelect, state).r(closeable::close).P(callback::onComplete, ErrorHandler.DEFAULT));
        }
    }

    /**
     * The settings must not be null; the intensity is that of the settings' primary color.
     */
    public static int getIntensity(@NonNull MakeupState.BeautyModeSettings settings) {
        return settings.getPrimaryColor().getIntensity();
    }

    /**
     * Puts applyLoadedIntensity into the chain that loadPalette returns.
     */
    private e_2 selectLoadedPalette(int palettePosition, boolean skuAnalysis, Optional intensity) throws Exception {
        return xt.a_2.D(() -> applyLoadedIntensity(palettePosition, skuAnalysis, intensity));
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuListener;
    }

    /**
     * Cleared whenever the user picks a different palette or moves the seek bar.
     */
    public final void resetApplyEvent() {
        YMKApplyBaseEvent.reset();
    }

    @Override
    public BeautyMode getBeautyMode() {
        // This mode is also the key refreshSkuPanel uses to read the foundation settings from a
        // state.
        return BeautyMode.SKIN_TONER;
    }

    @Override
    @androidx.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_face_foundation, container, false);
    }

    public final boolean isNoneSelected() {
        // True only for position 0; the adapter must already exist.
        return adapter.getSelectedPosition() == 0;
    }

    // Closes the busy indicator once the future has finished.
    public abstract static class DialogCloseCallback<Result> extends AsyncCallback<Result> {
        /**
         * Opened by the caller before the future starts; subclasses only handle the result.
         */
        public final CloseableHolder closeable;

        public DialogCloseCallback(@NonNull CloseableHolder closeable) {
            this.closeable = closeable;
        }

        @Override
        public void onFinish() {
            closeable.close();
        }
    }

    /**
     * Lets refreshSkuPanel callers run code once loadEditState has finished.
     */
    public interface ResetCallback {
        /**
         * A no-op for callers that need no follow-up.
         */
        ResetCallback NONE = new ResetCallback() {
            @Override
            public void onComplete() {}
        };

        void onComplete();
    }
}
