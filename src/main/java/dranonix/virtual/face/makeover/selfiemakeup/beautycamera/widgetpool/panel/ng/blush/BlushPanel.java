/*
 * Runs the blush editing panel: a palette grid and a pattern grid picked through a shared SkuUnit,
 * an intensity seek bar, and a color picker whose custom colors are kept in CustomColorStore. Each
 * choice follows the same path: update the selection on skuPanel, load palettes, colors or
 * patterns off the main thread (BackgroundTask futures or Rx on DatabaseAccess.SCHEDULER), then,
 * back on the main thread, write palette, pattern, color and intensity into the edit state's
 * BeautyModeSettings and render through applyCurrentIntensity2. Busy handles from
 * getDataEditState2 are closed by PaletteCallback.onFinish or doFinally when each step ends.
 * createTransition relies on skuPanel, the seek bar and colorPicker built in onActivityCreated,
 * and every fetchPatterns run replaces patternAdapter, so setupPatternAdapter has to follow it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.blush;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;

import async.AsyncCallback;
import async.Futures2;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import common.ActivityUtils;
import common.BackgroundTask;
import common.CollectionUtils;
import common.ViewGroupUtils;

import customcolor.ColorUsageTracker;
import customcolor.CustomColorStore;

import app.ui.DatabaseAccess;

import app.editing.session.EditingSessionPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import app.helpers.FeatureFlags;

import rx.Flowable;
import io.reactivex.SingleSource;
import rx.Observable;
import rx.ObservableSource;
import rx.Sequence;

import rxfunctions.RxFunctions;

import rxutil.ErrorHandler;
import rxutil.ListenableFutures;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.core.CloseableHolder;
import app.core.DialogBuilder;
import app.core.UiStateUtils;

import w.BarrierView;
import w.dialogs.BusyIndicatorDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public final class BlushPanel extends EditingSessionPanel {
    /**
     * Color that savePalette stores when it is given no colors; resetPanel, for example, passes an
     * empty list and so always saves this color.
     */
    public static final YMKPrimitiveData.EyebrowDataSet defaultColor = new YMKPrimitiveData.EyebrowDataSet(Color.parseColor("#fc288f"));
    public ViewFlipper categoryFlipper;
    public SeekBarUnit intensitySeekBar;
    public SkuUnit skuPanel;
    public RecyclerView colorGrid;
    public RecyclerView patternGrid;
    /**
     * Holds the adapter wrapped by skuUnit after setupPaletteAdapter, not the raw
     * BlushPaletteAdapter; it stays null until palettes first load, which is why fetchPatterns
     * checks it.
     */
    public BlushPaletteAdapter paletteAdapter;
    /**
     * Replaced with a new unwrapped adapter by every fetchPatterns run; setupPatternAdapter then
     * wraps it and attaches it to patternGrid.
     */
    public BlushPatternAdapter patternAdapter;
    /**
     * Set by a user move of the seek bar and cleared in applyCurrentIntensity2's onFinish; while
     * it is true the seek bar's isBusy reports busy.
     */
    public boolean dragging;
    public ColorPickerUnit colorPicker;
    /**
     * Shown only while the SKU panel is not visible; see onPanelVisibilityChanged.
     */
    public ViewGroupUtils editingButton;
    /**
     * Wraps both grid adapters with item actions; it is created in setupItemActionUnit and must
     * exist before either adapter is set up.
     */
    public ItemActionUnit skuUnit;

    /**
     * Gives the base panel access to skuPanel and sends a page-view event when the SKU panel
     * shows.
     */
    public final SkuPanel.Listener skuPanelListener = new BlushSkuListener(this);

    /**
     * Builds settings bound to sku and carries over only palette guid, pattern guid, color and
     * intensity from editData; any other field of editData is not copied.
     */
    @NonNull
    public static MakeupState.BeautyModeSettings copyEditData(MakeupState.BeautyModeSettings editData, @NonNull SkuMetadata sku) {
        MakeupState.BeautyModeSettings data = new MakeupState.BeautyModeSettings(sku);
        data.setPaletteGuid(editData.getPaletteGuid());
        data.setPatternGuid(editData.getPatternGuid());
        data.setColor(editData.getColor());
        data.setIntensity(editData.getIntensity());
        return data;
    }

    @Override
    public SkuPanel.Listener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    /**
     * Acts only when the session itself changed: it resyncs skuPanel with the new session, reads
     * the selected palette's colors on the database scheduler, and finishes on the main thread in
     * onSessionStateChanged. Errors are dropped by the empty error handler, so a failed load
     * leaves the panel as it was.
     */
    @Override
    public void onImageStateChanged(ImageStateChangedEvent sessionState) {
        super.onImageStateChanged(sessionState);

        final SessionState session = sessionState.getSessionState();
        if (!sessionState.isSessionChanged()) {
            return;
        }
        // Read before syncWithSession runs, so onSessionStateChanged can compare it with the SKU
        // after the sync and tell whether the sync switched SKU.
        final String skuId = skuPanel.getCurrentSku().getGuid();
        addDisposable(skuPanel.restoreState(session).observeOn(DatabaseAccess.SCHEDULER)
                .toFlowable(this::loadPalettesForSku)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(colors -> onSessionStateChanged(skuId, session, colors), RxFunctions.emptyErrorHandler())
        );
    }

    /**
     * A session without makeup settings only resets the palette selection, reloading the palette
     * list first when the SKU changed. Otherwise the stored intensity is restored and the
     * selection re-applied: for the same SKU the existing adapters are reselected at once, while
     * for a new SKU palettes and then patterns are reloaded and restoreSelection runs only after
     * the patterns arrive.
     */
    private void onSessionStateChanged(String skuId, SessionState sessionState, List<YMKPrimitiveData.EyebrowDataSet> colors) throws Exception {
        final boolean sameSku = this.skuPanel.getCurrentSku().getGuid().equals(skuId);

        if (!hasSessionData(sessionState)) {
            refreshPalettes(!sameSku);
            return;
        }

        applyCurrentIntensity();
        Action restoreAction = () -> restoreSelection(colors);
        if (sameSku) {
            selectPalette(this.skuPanel.getSelectedPalette());
            selectColor(this.skuPanel.getSelectedPattern().getPattern());
            restoreAction.run();
        } else {
            loadPatternsAndRun(false, false, restoreAction);
        }
    }

    /**
     * Writes skuPanel's selected palette (with the colors loaded for it), its selected pattern and
     * the seek bar progress into the edit state, then refreshes the color panel.
     */
    private void restoreSelection(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        savePalette(skuPanel.getSelectedPalette(), colors);
        savePattern(skuPanel.getSelectedPattern());
        saveIntensity(intensitySeekBar.getProgress());
        applyColorPanelInfo(skuPanel);
    }

    /**
     * With reload true, fetches the palette list, rebuilds the palette adapter and then selects
     * index 0; with false, selects index 0 on the current adapter. Both end in
     * selectPatternIndex(0, false), which resets without rendering.
     */
    public final void refreshPalettes(boolean reload) {
        if (reload) {
            Futures2.addCallback(fetchPalettes(), new PaletteCallback<List<SkuUnit.SkuItem>>(getDefaultTimedSession()) {
                @Override
                public void onSuccess(@Nullable List<SkuUnit.SkuItem> result) {
                    setupPaletteAdapter(result);
                    selectPatternIndex(0, false);
                }
            });
        } else {
            selectPatternIndex(0, false);
        }
    }

    /**
     * Selects position in the palette grid (colorGrid) and scrolls to it, then refetches patterns,
     * installs the new pattern adapter with no selection and calls resetPanel; initPattern decides
     * whether resetPanel also renders the intensity.
     */
    public final void selectPatternIndex(int position, boolean initPattern) {
        paletteAdapter.setSelectedPosition(position);
        UiStateUtils.scrollToPosition(colorGrid, position);
        Futures2.addCallback(fetchPatterns(), new PaletteCallback<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<SkuUnit.PatternSku> result) {
                setupPatternAdapter();
                patternAdapter.clearSelection();
                resetPanel(initPattern);
            }
        });
    }

    /**
     * Runs on a BackgroundTask and completes the returned future with the pattern list, or with
     * the task's exception after logging it. When paletteAdapter does not exist yet or index 0 is
     * selected, the SKU's own pattern list is used; otherwise the adapter gathers the patterns
     * from skuPanel.
     */
    @NonNull
    public final ListenableFuture<List<SkuUnit.PatternSku>> fetchPatterns() {
        final SettableFuture<List<SkuUnit.PatternSku>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.PatternSku>>() {
            @Override
            public List<SkuUnit.PatternSku> doInBackground(Void... voids) {
                List<SkuUnit.PatternSku> patterns;
                if (paletteAdapter == null || !isPaletteFirst()) {
                    patterns = skuPanel.getPatterns();
                } else {
                    patterns = paletteAdapter.loadTextures(skuPanel);
                }
                // Built on the background thread before the future completes, so every onSuccess
                // handler finds patternAdapter already holding this list.
                patternAdapter = new BlushPatternAdapter(BlushPanel.this,
                        patternGrid, patterns);
                return patterns;
            }
        }.executeWithCallback(new BackgroundTask.Callback<List<SkuUnit.PatternSku>>() {
            @Override
            public void onDone(BackgroundTask<?, ?, List<SkuUnit.PatternSku>> t, List<SkuUnit.PatternSku> result) {
                future.set(result);
            }

            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit.PatternSku>> t, Throwable e) {
                Log.e("BlushPanel", "getPatterns", e);
                future.setException(e);
            }
        }, new Void[0]);
        return future;
    }

    /**
     * Same future shape as fetchPatterns: reads skuPanel.getPalettes off the main thread and
     * completes the future with the list, or with the logged exception.
     */
    public final ListenableFuture<List<SkuUnit.SkuItem>> fetchPalettes() {
        final SettableFuture<List<SkuUnit.SkuItem>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.SkuItem>>() {
            @Override
            public List<SkuUnit.SkuItem> doInBackground(Void... voids) {
                return skuPanel.getPalettes();
            }
        }.executeWithCallback(new BackgroundTask.Callback<List<SkuUnit.SkuItem>>() {
            @Override
            public void onDone(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> t, List<SkuUnit.SkuItem> result) {
                future.set(result);
            }

            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> t, Throwable e) {
                Log.e("BlushPanel", "getPalettes", e);
                future.setException(e);
            }
        }, new Void[0]);
        return future;
    }

    /**
     * initViews must run first, because setupColorPicker attaches the intensity seek bar that
     * initViews creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        setupColorPicker();
    }

    /**
     * Order matters: the seek bar exists before setupSkuPanel registers it with the SKU unit, and
     * skuPanel exists before setupItemActionUnit asks it for its item action host.
     */
    public final void initViews() {
        setupIntensitySeekBar();
        setupSkuPanel();
        setupItemActionUnit();
        setupFeatureTabs();

        editingButton = ViewGroupUtils.of(getView(), R.id.editingManualButton);
    }

    /**
     * When the SKU changes while its SKU info is shown, the selected pattern is re-applied through
     * clearPatternsState, which returns early if that pattern is already in the edit state.
     */
    public final void setupItemActionUnit() {
        skuUnit = new ItemActionUnit(skuPanel.getSkuHandler()) {
            @Override
            public void onItemRemoved(boolean isInSkuInfo, String patternGuid) {
                if (isInSkuInfo) {
                    clearPatternsState(patternAdapter.getSelectedItem());
                }
            }
        };
    }

    /**
     * Disables the picker when the settings hold no colors or the NONE palette guid is stored.
     * Otherwise every color gets the settings' intensity, truncated to int (for example 42.7
     * becomes 42), and the colors are handed to the picker, which is then enabled.
     */
    public final void applyColorsToPicker(MakeupState.BeautyModeSettings editData) {
        List<YMKPrimitiveData.EyebrowDataSet> colors = editData.getColors();
        if (CollectionUtils.isEmpty(colors) || SkuUnit.SkuItem.NONE.getGuid().equals(editData.getPaletteGuid())) {
            colorPicker.setEnabled(false);
        } else {
            for (YMKPrimitiveData.EyebrowDataSet dataSet : colors) {
                dataSet.setIntensity((int) editData.getIntensity());
            }
            colorPicker.setColors(colors);
            colorPicker.setEnabled(true);
        }
    }

    /**
     * Creates the picker with a callback that reads the current palette and pattern selections
     * from both adapters, attaches the intensity seek bar to it, and seeds it from the current
     * edit settings. The callbacks expect both adapters to have a selected item when they are
     * called.
     */
    public final void setupColorPicker() {
        final ColorPickerUnit.Controller listener = new ColorPickerUnit.Controller(this);
        (colorPicker = ColorPickerUnit.create(this, new ColorPanel.Callback() {
            // Records a preview for the selected palette, then re-renders with the picker's colors
            // through beautifyFlow.
            @Override
            public Observable onPreviewColors() {
                SkuUnit.SkuItem palette = paletteAdapter.getSelectedItem().getSkuItem();
                ColorUsageTracker.getInstance().trackPreview(palette.getSkuGuid(), palette.getGuid());
                return beautifyFlow();
            }

            // Wrapped in fromAction, so nothing is stored until the returned Observable is
            // subscribed.
            @Override
            public Observable saveColors() {
                return Observable.fromAction(this::saveCurrentColors);
            }

            // Stores the current colors of the palette and pattern unless they are stored already.
            public void saveCurrentColors() {
                // Returns early when there are no settings or the palette and pattern pair is
                // already stored, so an existing custom entry is never overwritten here.
                MakeupState.BeautyModeSettings editData = getDataEditState().getSettings();
                if (editData == null) {
                    return;
                }
                if (CustomColorStore.getInstance().contains(editData.getPaletteGuid(), editData.getPatternGuid())) {
                    return;
                }
                CustomColorStore.Entry savedData = CustomColorStore.getInstance().get(editData.getPaletteGuid());
                ImmutableList.Builder<YMKPrimitiveData.EyebrowDataSet> builder = ImmutableList.builder();
                List<YMKPrimitiveData.EyebrowDataSet> saveColors;
                // Uses the colors already stored for the palette only when their count matches the
                // current settings; for example 3 stored colors against 4 current ones falls back
                // to the current 4.
                if (savedData == null || savedData.getColors().size() != editData.getColors().size()) {
                    saveColors = editData.getColors();
                } else {
                    saveColors = savedData.getColors();
                }
                for (int i = 0; i < saveColors.size(); i++) {
                    // Each color is copied and given the settings' intensity, so the stored entry
                    // carries one intensity for all its colors.
                    YMKPrimitiveData.EyebrowDataSet dataSet = new YMKPrimitiveData.EyebrowDataSet(saveColors.get(i));
                    dataSet.setIntensity((int) editData.getIntensity());
                    builder.add(dataSet);
                }
                final CustomColorStore.Entry makeupData = new CustomColorStore.Entry.Builder()
                        .setBeautyMode(getBeautyMode())
                        .setPaletteGuid(editData.getPaletteGuid())
                        .setPatternGuid(editData.getPatternGuid())
                        .setColors(builder.build())
                        .build();
                CustomColorStore.getInstance().put(makeupData);
            }

            // Starts from the edit state and, when CustomColorStore holds colors for the selected
            // palette and pattern, swaps them in and takes the first color's intensity; stored
            // colors at 60 and 40 give settings intensity 60.
            @NonNull
            public MakeupState currentMakeupState() {
                SkuUnit.SkuItem last = paletteAdapter.getSelectedItem().getSkuItem();
                SkuUnit.PatternSku patternSku = patternAdapter.getSelectedItem().getPatternSku();
                YMKPrimitiveData.ColorPalette sku = last.getPalette();
                YMKPrimitiveData.Pattern pattern = patternSku.getPattern();

                MakeupState makeupState = new MakeupState(getDataEditState());
                List<YMKPrimitiveData.EyebrowDataSet> colors = CustomColorStore.getInstance().getColors(sku.getGuid(), pattern.getGuid());
                if (!CollectionUtils.isEmpty(colors)) {
                    MakeupState.BeautyModeSettings newEditData = makeupState.getSettings();
                    newEditData.setColors(colors);
                    newEditData.setIntensity(colors.get(0).getIntensity());
                    makeupState.setSettings(newEditData);
                }
                return makeupState;
            }

            @Override
            public void onPickerShown() {
                listener.restoreState(colorPicker, currentMakeupState());
            }

            // Applies the custom colors for the selected palette and pattern: renders them and
            // saves the first color, then writes every pending entry of the palette through
            // PanelDataCenter, and clears the palette's pending entries only after all of that
            // completes. The defer calls build each step at subscription time, so the pending list
            // is read after the render has finished; the busy handle closes on completion or
            // error.
            @Override
            public void onApplyCustomColors() {
                final SkuUnit.SkuItem last = paletteAdapter.getSelectedItem().getSkuItem();
                final SkuUnit.PatternSku patternSku = patternAdapter.getSelectedItem().getPatternSku();

                // Colors come from CustomColorStore when stored for this pair, otherwise from the
                // edit state's own settings.
                final MakeupState.BeautyModeSettings editData = currentMakeupState().getSettings();
                final List<YMKPrimitiveData.EyebrowDataSet> result = editData.getColors();

                final CloseableHolder closer = getDefaultTimedSession();
                ColorUsageTracker.getInstance().trackApply(last.getSkuGuid(), last.getGuid());
                addDisposable(
                    Observable.defer(() -> applyColorsThenBeautify(result, editData, last, patternSku))
                        .andThen(Observable.defer(() -> loadPaletteColors(last)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(closer::close)
                        .subscribe(() -> clearPaletteColors(last), ErrorHandler.DEFAULT));
            }

            private void clearPaletteColors(SkuUnit.SkuItem last) throws Exception {
                CustomColorStore.getInstance().clearPending(last.getGuid());
            }

            // An empty color list completes at once with no render and no save; otherwise the
            // picker is refilled first so beautifyFlow reads the new colors and intensity.
            private ObservableSource applyColorsThenBeautify(List<YMKPrimitiveData.EyebrowDataSet> result, MakeupState.BeautyModeSettings editData, SkuUnit.SkuItem last, SkuUnit.PatternSku patternSku) throws Exception {
                if (!CollectionUtils.isEmpty(result)) {
                    applyColorsToPicker(editData);
                    // The save step is moved to the main thread because it goes on to update the
                    // seek bar and render through applyCurrentIntensity2.
                    return beautifyFlow().observeOn(AndroidSchedulers.mainThread()).andThen(Observable.fromAction(() -> {
                        saveColorAndReport(result, last, patternSku);
                    }));
                } else {
                    return Observable.complete();
                }
            }

            // Stores the first color and its intensity in the settings, re-renders in full through
            // onColorsApplied, and records this palette and pattern as the last applied pair.
            private void saveColorAndReport(List<YMKPrimitiveData.EyebrowDataSet> result, SkuUnit.SkuItem last, SkuUnit.PatternSku patternSku) {
                saveColor(result.get(0));
                onColorsApplied(result);
                final CustomColorStore store = CustomColorStore.getInstance();
                store.setLastApplied(last.getGuid(), patternSku.getGuid());
            }

            // Writes every pending custom color entry of the palette.
            private ObservableSource loadPaletteColors(SkuUnit.SkuItem last) throws Exception {
                return Sequence.fromIterable(CustomColorStore.getInstance().getPending(last.getGuid()))
                        .flatMapObservable(entry -> storeEntry(entry));
            }

            private ObservableSource storeEntry(CustomColorStore.Entry entry) throws Exception {
                return Observable.defer(() -> PanelDataCenter.updatePaletteColors(entry.getPaletteGuid(), entry.getPatternGuid(), entry.getColors()));
            }

            // Moves the seek bar to the intensity of the picker's selected color; when the palette
            // item is editable it also marks that cell edited, copies the picker's colors into it
            // and redraws it. Returns the preview update for the selected palette and pattern on
            // the edit source.
            public Observable beautifyFlow() {
                setIntensity(colorPicker.getColors().get(colorPicker.getSelectedIndex()).getIntensity());
                if (paletteAdapter.isColorEditable()) {
                    paletteAdapter.markEdited(paletteAdapter.getSelectedPosition());
                    paletteAdapter.getSelectedItem().setColors(colorPicker.getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }
                return Observable.defer(() -> PanelDataCenter.applyPalette(paletteAdapter.getSelectedItem().getSkuItem().getPalette(), patternAdapter.getSelectedItem().getPatternSku().getPattern(), getDataEditState().getFaceSettings(), getBeautyMode()));
            }

            // Does nothing once the activity is no longer alive. Otherwise opens the camera with
            // the SKU type, the current SKU guid and the selected palette and pattern guids; the
            // palette guid is sent under both SkuItemGuid and PaletteGuid.
            @Override
            public void openCamera() {
                final FragmentActivity activity = getActivity();
                if (!ActivityUtils.isAlive(activity))
                    return;
                YMKPrimitiveData.ColorPalette sku = paletteAdapter.getSelectedItem().getSkuItem().getPalette();
                YMKPrimitiveData.Pattern pattern = patternAdapter.getSelectedItem().getPatternSku().getPattern();
                startActivity(new Intent(activity, CameraActivity.class)
                        .putExtra(getResources().getString(R.string.BACK_TARGET_FINISH), true)
                        .putExtra("SkuType", getBeautyMode().getFeatureType().toString())
                        .putExtra("SkuGuid", skuPanel.getCurrentSku().getGuid())
                        .putExtra("SkuItemGuid", sku.getGuid())
                        .putExtra("PatternGuid", pattern.getGuid())
                        .putExtra("PaletteGuid", sku.getGuid())
                        .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
            }

            @Override
            public void onPickerHidden() {
                listener.restoreColors(colorPicker);
            }

            // The colors argument is not used; applyCurrentIntensity2 reads colors from the picker
            // or the settings, with busy indicator and full render.
            @Override
            public void onColorsApplied(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                applyCurrentIntensity2(true, true);
            }

            @Override
            public void onColorsRefreshed() {
                paletteAdapter.notifyDataSetChanged();
            }
        })).bindSeekBar(intensitySeekBar);
        // Seeds the picker from the current settings, so it starts disabled when no palette colors
        // are stored.
        applyColorsToPicker(currentEditData());
    }

    /**
     * Two tabs switch categoryFlipper to the child at the tab's position and scroll the shown grid
     * to its selected item; the color tab is selected first. The null checks cover tab selection
     * before setupGridsAndPalettes has found the grids and set their adapters.
     */
    public final void setupFeatureTabs() {
        categoryFlipper = (ViewFlipper) findViewByIdCompat(R.id.categoryFlipper);
        categoryFlipper.setInAnimation(ViewAnimationUtils.slideInAnimation());
        categoryFlipper.setOutAnimation(ViewAnimationUtils.slideOutAnimation());

        FeatureTabUnit.FeatureTab colorTab = new FeatureTabUnit.ColorTab() {
            @Override
            public void onTabSelected(View view, int position, boolean isInitialize) {
                categoryFlipper.setDisplayedChild(position);
                if (colorGrid != null && colorGrid.getAdapter() != null) {
                    UiStateUtils.scrollToPosition(colorGrid, ((BaseLiveAdapter) colorGrid.getAdapter()).getSelectedPosition());
                }
            }
        };
        FeatureTabUnit.FeatureTab patternTab = new FeatureTabUnit.PatternTab() {
            @Override
            public void onTabSelected(View view, int position, boolean isInitialize) {
                categoryFlipper.setDisplayedChild(position);
                if (patternGrid != null && patternGrid.getAdapter() != null) {
                    UiStateUtils.scrollToPosition(patternGrid, ((BaseLiveAdapter) patternGrid.getAdapter()).getSelectedPosition());
                }
            }
        };

        FeatureTabUnit tabUnit = new FeatureTabUnit(getView()) {
            @Override
            public List<FeatureTabUnit.FeatureTab> getTabs() {
                return Arrays.asList(colorTab, patternTab);
            }

        };
        tabUnit.init();
        tabUnit.select(colorTab);
    }

    /**
     * Only user moves act: each one sets dragging, clears the applied-event state, stores the
     * progress and renders without a busy indicator. While the thumb is still moving (isFinish
     * false) the render is full, with history and mask; the final move renders makeup only.
     */
    public final void setupIntensitySeekBar() {
        intensitySeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean isUser, boolean isFinish) {
                Log.d("BlushPanel", "fromUser: " + isUser);
                if (!isUser) return;
                dragging = true;
                clearAppliedEvent();
                saveIntensity(progress);
                applyCurrentIntensity2(false, !isFinish);
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || dragging;
            }
        };
        intensitySeekBar.setBusyIndicator(DialogBuilder.of(this).setText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());

        // Runs after the seek bar exists so the stored intensity, or 35, shows before any palette
        // loads.
        restoreIntensity();

        if (FeatureFlags.IntensityHint.isEnabled()) {
            intensitySeekBar.setValueTextVisible(true);
        }
    }

    /**
     * Hides the manual editing button while the SKU panel is visible and shows it otherwise;
     * INVISIBLE keeps the button's layout space.
     */
    @Override
    public void onPanelVisibilityChanged(SkuUnit sku, int state) {
        super.onPanelVisibilityChanged(sku, state);
        editingButton.setVisibility(state == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Falls back to 35 when no settings are stored; a stored float intensity is truncated to int.
     */
    public final void restoreIntensity() {
        MakeupState.BeautyModeSettings BaseEditData = getDataEditState().getSettings();
        final int intensity = BaseEditData != null ? (int) BaseEditData.getIntensity() : 35;
        setIntensity(intensity);
    }

    /**
     * Registers the seek bar at index 0, so it must already exist; every SKU change then runs
     * applySkuInfo.
     */
    public final void setupSkuPanel() {
        skuPanel = new SkuUnit.Builder(this)
                .setOnSkuChangedListener(this::applySkuInfo)
                .addSeekBar(0, intensitySeekBar)
                .withDefaults()
                .build();
    }

    /**
     * Item animations are turned off for the pattern grid.
     */
    public final void setupPatternGrid() {
        patternGrid = (RecyclerView) findViewByIdCompat(R.id.patternGridView);
        patternGrid.setItemAnimator(null);
    }

    public final void setupColorGrid() {
        colorGrid = (RecyclerView) findViewByIdCompat(R.id.colorGridView);
        colorGrid.setItemAnimator(null);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_blush, container, false);
    }

    /**
     * On a SKU change, refreshes the color panel, reloads palettes with the stored selection kept,
     * and gives the picker the new SKU guid; isInSkuInfo is not used here.
     */
    private void applySkuInfo(SkuUnit panel, SkuInfo info, boolean isInSkuInfo) {
        applyColorPanelInfo(panel);
        applyDefaultSelection();
        colorPicker.setSkuGuid(info.getGuid());
    }

    /**
     * Waits for the template load for skuPanel, then builds the grids and loads palettes; the
     * Boolean from that load becomes the preselect flag.
     */
    @Override
    public Observable createTransition(TemplateSession transition) {
        return Observable.defer(() -> loadTemplateFuture(skuPanel)
                .flatMapCompletable(this::onBeautyReady));
    }

    /**
     * Sets up the grids and loads the palettes.
     */
    private ObservableSource onBeautyReady(Boolean preselect) throws Exception {
        colorPicker.setSkuGuid(skuPanel.getCurrentSku().getGuid());
        setupGridsAndPalettes(preselect);
        // Completes at once; the palette and pattern loading started above runs on its own futures
        // and the transition does not wait for it.
        return Observable.complete();
    }

    /**
     * The grids are found before loading because setupPaletteAdapter and setupPatternAdapter set
     * adapters on them. PaletteLoadCallback passes preselect as usePosition: with false,
     * onPatternsUpdated receives false and refetches patterns; with true and a selected palette,
     * applyPaletteColor ends by passing true, so only the palette view is refreshed.
     */
    public final void setupGridsAndPalettes(boolean preselect) {
        setupColorGrid();
        setupPatternGrid();
        loadPalettesAndApply(preselect, false, isSelected -> onPatternsUpdated(isSelected));
    }

    /**
     * Refreshes the color panel; with index 0 of the palette grid selected it also closes the sub
     * panel and hides the seek bar.
     */
    public final void refreshPaletteOnly() {
        applyColorPanelInfo(skuPanel);
        if (isPaletteFirst()) {
            hideSeekBar();
        }
    }

    /**
     * Selects the given pattern in the pattern grid by its guid.
     */
    public final void selectColor(YMKPrimitiveData.Pattern pattern) {
        selectPatternGuid(pattern.getGuid());
    }

    /**
     * A guid not in the adapter (index -1) clears the pattern selection and skips scrolling.
     */
    public final void selectPatternGuid(String patternGuid) {
        int position = patternAdapter.indexOfGuid(patternGuid);
        if (position == -1) {
            patternAdapter.clearSelection();
            return;
        }
        patternAdapter.setSelectedPosition(position);
        UiStateUtils.scrollToPosition(patternGrid, position);
    }

    /**
     * Makes the item's palette the SKU's selection, loads its colors off the main thread, then
     * runs buildColorTask under a second busy handle. callback.apply(true) runs only when that
     * task completes; an error goes to ErrorHandler.DEFAULT and skips the callback.
     */
    public final void applyPaletteColor(ColorItemAdapter.ColorItem item, boolean preselect, ColorApplier callback) {
        skuPanel.setSelectedPalette(item.getSkuItem());
        final SkuUnit.SkuItem palette = item.getSkuItem();
        Futures2.addCallback(fetchColorsStatic(palette.getPalette()), new PaletteCallback<List<YMKPrimitiveData.EyebrowDataSet>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<YMKPrimitiveData.EyebrowDataSet> result) {
                CloseableHolder closer = getDefaultTimedSession();
                addDisposable(buildColorTask(result, palette, preselect).observeOn(AndroidSchedulers.mainThread())
                        .doFinally(closer::close).subscribe(() -> applier(callback), ErrorHandler.DEFAULT));
            }

            private void applier(ColorApplier callback) throws Exception {
                callback.apply(true);
            }
        });
    }

    /**
     * A palette missing from the adapter falls back to index 0; with an empty adapter nothing is
     * selected or scrolled.
     */
    public final void selectPalette(SkuUnit.SkuItem palette) {
        int selected = paletteAdapter.indexOf(palette);
        if (selected == -1) {
            if (paletteAdapter.getItemCount() == 0) return;
            selected = 0;
        }
        paletteAdapter.setSelectedPosition(selected);
        UiStateUtils.scrollToPosition(colorGrid, selected);
    }

    /**
     * True while index 0 of the palette grid is selected; savePalette then stores
     * SkuManager.EMPTY_SKU, fetchPatterns uses the SKU's full pattern list, and clearPatternsState
     * moves the selection to index 1.
     */
    public final boolean isPaletteFirst() {
        return paletteAdapter.getSelectedPosition() == 0;
    }

    /**
     * Reads the colors of the selected palette; onImageStateChanged calls it on
     * DatabaseAccess.SCHEDULER.
     */
    private List loadPalettesForSku() throws Exception {
        return PanelDataCenter.getPaletteColors(skuPanel.getSelectedPalette().getPalette());
    }

    /**
     * Gets the pattern matching the selected palette; buildColorTask calls it on
     * DatabaseAccess.SCHEDULER.
     */
    private SkuUnit.PatternSku currentSkuItem() throws Exception {
        return skuPanel.getPatternForPalette();
    }

    /**
     * Closes any open sub panel along with hiding the bar; INVISIBLE keeps the bar's layout space.
     */
    public final void hideSeekBar() {
        colorPicker.close();
        intensitySeekBar.setVisibility(View.INVISIBLE);
    }

    public final void showSeekBar() {
        intensitySeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reset panel configuration of intensity and default selection
     */
    public final void resetPanel(boolean applySkuIntensity) {
        skuPanel.resetSelection();
        // The empty color list makes savePalette store defaultColor as the settings color.
        savePalette(skuPanel.getSelectedPalette(), Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList());
        savePattern(skuPanel.getSelectedPattern());
        // A render happens only when asked for; the seek bar is hidden either way.
        if (applySkuIntensity) {
            applyCurrentIntensity2(true, true);
        }
        hideSeekBar();
    }

    /**
     * Reads the stored intensity, truncated to int; a negative value such as -1 becomes 35.
     */
    public final int currentIntensity() {
        final MakeupState.BeautyModeSettings editData = currentEditData();
        int intensity = (int) editData.getIntensity();
        if (intensity < 0) {
            intensity = 35;
        }
        return intensity;
    }

    /**
     * Moves the seek bar to the stored intensity and writes it back, so a negative stored value is
     * replaced by 35 in the settings as well.
     */
    public final void applyCurrentIntensity() {
        final int intensity = currentIntensity();
        setIntensity(intensity);
        saveIntensity(intensity);
    }

    /**
     * Asks skuPanel, on DatabaseAccess.SCHEDULER, which intensity to use for the requested one;
     * subscribers switch to the main thread themselves.
     */
    public final Flowable<Integer> intensityFuture(final int intensity) {
        return Flowable.fromCallable(() -> queryIntensity(intensity)).subscribeOn(DatabaseAccess.SCHEDULER);
    }

    private Integer queryIntensity(final int intensity) throws Exception {
        SkuUnit.FoundationIntensity signal = new SkuUnit.FoundationIntensity.SkuSelectionBuilder().intensity(intensity).build();
        return skuPanel.query(signal).getIntensity();
    }

    /**
     * Only moves the seek bar; the settings change only when saveIntensity or savePalette runs.
     */
    public final void setIntensity(int intensity) {
        intensitySeekBar.setProgress(intensity);
    }

    /**
     * Returns a new BeautyModeSettings built from the stored one, or an empty one when none is
     * stored; changes reach the edit state only through setSettings, as the save methods do.
     */
    public final MakeupState.BeautyModeSettings currentEditData() {
        final MakeupState.BeautyModeSettings editData = getDataEditState().getSettings();
        if (editData == null) {
            return new MakeupState.BeautyModeSettings();
        }
        return new MakeupState.BeautyModeSettings(editData);
    }

    /**
     * Each save method reads the settings, changes one part and stores the whole object back, so
     * calls made in a row build on one another.
     */
    public final void saveIntensity(int intensity) {
        final MakeupState.BeautyModeSettings editData = currentEditData();
        editData.setIntensity(intensity);
        getDataEditState().setSettings(editData);
    }

    /**
     * Loads the palette's colors on a BackgroundTask and completes the future with them, or with
     * the logged exception.
     */
    public static ListenableFuture<List<YMKPrimitiveData.EyebrowDataSet>> fetchColorsStatic(final YMKPrimitiveData.ColorPalette sku) {
        final SettableFuture<List<YMKPrimitiveData.EyebrowDataSet>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<YMKPrimitiveData.EyebrowDataSet>>() {
            @Override
            public List<YMKPrimitiveData.EyebrowDataSet> doInBackground(Void... voids) {
                return PanelDataCenter.getPaletteColors(sku);
            }
        }.executeWithCallback(new BackgroundTask.Callback<List<YMKPrimitiveData.EyebrowDataSet>>() {
            @Override
            public void onDone(BackgroundTask<?, ?, List<YMKPrimitiveData.EyebrowDataSet>> task, List<YMKPrimitiveData.EyebrowDataSet> result) {
                future.set(result);
            }

            @Override
            public void onError(BackgroundTask<?, ?, List<YMKPrimitiveData.EyebrowDataSet>> task, Throwable e) {
                Log.e("BlushPanel", "getColors", e);
                future.setException(e);
            }
        }, new Void[0]);
        return future;
    }

    public final void savePattern(SkuUnit.PatternSku patternSku) {
        final MakeupState.BeautyModeSettings editData = currentEditData();
        editData.setPatternGuid(patternSku.getGuid());
        getDataEditState().setSettings(editData);
    }

    /**
     * Rebinds the settings to the palette's SKU metadata, or to SkuManager.EMPTY_SKU while index 0
     * is selected, and keeps the pattern guid. The first color given becomes the settings color
     * (defaultColor when the list is null or empty), and the intensity is taken from the seek bar,
     * not from the stored value.
     */
    public final void savePalette(final SkuUnit.SkuItem skuItem, List<YMKPrimitiveData.EyebrowDataSet> colors) {
        final MakeupState.BeautyModeSettings editData = currentEditData();
        final SkuMetadata sku = !isPaletteFirst() ? skuItem.getMetadata() : SkuManager.EMPTY_SKU;
        MakeupState.BeautyModeSettings temp = copyEditData(editData, sku);
        temp.setPaletteGuid(skuItem.getGuid());
        temp.setColor(!CollectionUtils.isEmpty(colors) ? colors.get(0) : defaultColor);
        temp.setIntensity(intensitySeekBar.getProgress());

        getDataEditState().setSettings(temp);
    }

    /**
     * Stores the color and takes its intensity as the settings intensity; a color at 50 sets
     * intensity 50.
     */
    @Deprecated
    public final void saveColor(YMKPrimitiveData.EyebrowDataSet color) {
        final MakeupState.BeautyModeSettings editData = currentEditData();
        editData.setColor(color);
        editData.setIntensity(color.getIntensity());
        getDataEditState().setSettings(editData);
    }

    /**
     * Clicking the pattern that is already selected does nothing; a new one clears the
     * applied-event state, shows the seek bar, selects the cell and applies that pattern through
     * clearPatternsState.
     */
    private boolean onPatternClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (patternAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            clearAppliedEvent();
            showSeekBar();
            patternAdapter.setSelectedPosition(holder.getAdapterPosition());
            clearPatternsState(patternAdapter.getSelectedItem());
        }
        return true;
    }

    /**
     * Clicking a new palette cell clears the applied-event state, shows the seek bar, selects it
     * and applies its colors through applyPaletteColor with preselect false and no follow-up
     * callback.
     */
    private boolean onColorClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            clearAppliedEvent();
            showSeekBar();
            paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
            applyPaletteColor(paletteAdapter.getSelectedItem(), false, ColorApplier.NO_OP);
        }
        return true;
    }

    /**
     * Load new patterns after selecting new effect
     */
    public final void clearPatternsState(PatternItems.PatternItem item) {
        final SkuUnit.PatternSku sku = item.getPatternSku();
        // nothing to do when this pattern is already applied
        if(sku.getPattern().getGuid().equals(currentPatternGuid())) return;

        skuPanel.setSelectedPattern(sku);
        // With index 0 selected, the selection moves to index 1 and skuPanel takes that palette
        // before the intensity is looked up.
        if (isPaletteFirst()) {
            paletteAdapter.setSelectedPosition(1);
            skuPanel.setSelectedPalette(paletteAdapter.getSelectedItem().getSkuItem());
        }
        final SkuUnit.SkuItem skuItem = skuPanel.getSelectedPalette();
        final CloseableHolder closer = getDefaultTimedSession();
        // Asks for the intensity to use for the seek bar's value and loads the palette's colors in
        // the same background step, then on the main thread saves everything and renders.
        addDisposable(intensityFuture(intensitySeekBar.getProgress())
                .map(i -> createIntensityResult(skuItem, i))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(closer::close)
                .subscribe(result -> applyPatternState(sku, skuItem, result), ErrorHandler.DEFAULT));
    }

    /**
     * The intensity goes onto the seek bar first because savePalette copies the bar's progress
     * into the settings.
     */
    private void applyPatternState(SkuUnit.PatternSku pattern, SkuUnit.SkuItem skuItem, ColorResult result) throws Exception {
        setIntensity(result.intensity);
        saveIntensity(intensitySeekBar.getProgress());
        savePattern(pattern);
        savePalette(skuItem, result.colors);
        applyCurrentIntensity2(true, true);
    }

    /**
     * Runs in the background step of clearPatternsState and pairs the resolved intensity with the
     * palette's colors.
     */
    @NonNull
    public static ColorResult createIntensityResult(SkuUnit.SkuItem skuItem, Integer intensity) throws Exception {
        return new ColorResult(intensity, PanelDataCenter.getPaletteColors(skuItem.getPalette()));
    }

    /**
     * Picks one of three paths from the loaded colors. With none, it resolves the intensity and
     * saves intensity, palette and pattern, then rebuilds the pattern grid without rendering. When
     * the palette guid matches the stored one, it completes at once. Otherwise it looks up the
     * palette's pattern on the database scheduler, selects it, resolves and saves the intensity,
     * refetches patterns, and finally rebuilds the pattern grid, saves and renders.
     */
    public final Observable buildColorTask(final Collection<YMKPrimitiveData.EyebrowDataSet> colors, final SkuUnit.SkuItem skuItem, final boolean preselectPalette) {
        if (CollectionUtils.isEmpty(colors)) {
            return Flowable.defer(() -> loadIntensityAsync(preselectPalette))
                    .flatMapObservable(intensity -> buildSaveTask(skuItem, colors, intensity));
        } else if (skuItem.getGuid().equals(currentPaletteGuid())) {
            return Observable.complete();
        } else {
            return Observable.fromAction(() -> logPaletteChange(skuItem))
                    .observeOn(DatabaseAccess.SCHEDULER)
                    .toFlowable(this::currentSkuItem)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(pattern -> selectPattern(preselectPalette, pattern))
                    .flatMap(this::applyIntensity)
                    .flatMapObservable(patterns -> buildPatternTask(skuItem, colors, patterns));
        }
    }

    private ObservableSource buildSaveTask(final SkuUnit.SkuItem skuItem, final Collection<YMKPrimitiveData.EyebrowDataSet> colors, Integer intensity) throws Exception {
        return Observable.fromAction(() -> loadPatternsAndPalettes(intensity, skuItem, colors));
    }

    /**
     * The fetched list is not used; applyPaletteChange reads patternAdapter, which fetchPatterns
     * has already replaced.
     */
    private ObservableSource buildPatternTask(SkuUnit.SkuItem skuItem, Collection<YMKPrimitiveData.EyebrowDataSet> colors, List patterns) throws Exception {
        return Observable.fromAction(() -> applyPaletteChange(skuItem, colors));
    }

    /**
     * Wraps and attaches the new pattern adapter before selecting the pattern in it, then saves
     * pattern and palette and renders in full with a busy indicator.
     */
    private void applyPaletteChange(SkuUnit.SkuItem skuItem, Collection<YMKPrimitiveData.EyebrowDataSet> colors) {
        setupPatternAdapter();
        selectColor(skuPanel.getSelectedPattern().getPattern());
        savePattern(skuPanel.getSelectedPattern());
        savePalette(skuItem, new ArrayList<>(colors));
        applyCurrentIntensity2(true, true);
    }

    private void logPaletteChange(SkuUnit.SkuItem skuItem) {
        Object mode = getBeautyMode();
        Log.d("BlushPanel", "MultiColorToolPanelMenu changePalette, BeautyMode = " + (mode == null ? "null" : mode)
                + " , palette = " + (skuItem.getGuid() != null ? skuItem.getGuid() : "null"));
    }

    /**
     * Puts the resolved intensity on the seek bar and saves the bar's progress, then waits for
     * fetchPatterns, delivered on the main thread.
     */
    private SingleSource<List<SkuUnit.PatternSku>> applyIntensity(Integer intensity) throws Exception {
        setIntensity(intensity);
        saveIntensity(intensitySeekBar.getProgress());

        final ListenableFuture<List<SkuUnit.PatternSku>> future = fetchPatterns();
        return ListenableFutures.toFlowable(future, CallingThread.MAIN);
    }

    /**
     * Selects the pattern on skuPanel first, then requests intensity 35 when preselectPalette is
     * true and the SKU uses default intensity, or the stored intensity otherwise.
     */
    private SingleSource<Integer> selectPattern(boolean preselectPalette, SkuUnit.PatternSku pattern) throws Exception {
        skuPanel.setSelectedPattern(pattern);
        return intensityFuture(preselectPalette && skuPanel.isBuiltInSku() ? 35 : currentIntensity())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same intensity choice as selectPattern, without the switch to the main thread.
     */
    private Flowable<Integer> loadIntensityAsync(boolean preselectPalette) throws Exception {
        return intensityFuture(preselectPalette && skuPanel.isBuiltInSku() ? 35 : currentIntensity());
    }

    /**
     * With false, refetches patterns, installs the adapter, saves and selects skuPanel's pattern,
     * restores the stored intensity and refreshes the palette view; with true, only the palette
     * view is refreshed.
     */
    public final void onPatternsUpdated(boolean shouldReturn) {
        if (!shouldReturn) {
            Futures2.addCallback(fetchPatterns(), new PaletteCallback<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
                @Override
                public void onSuccess(@Nullable List<SkuUnit.PatternSku> result) {
                    setupPatternAdapter();
                    final YMKPrimitiveData.Pattern pattern = skuPanel.getSelectedPattern().getPattern();
                    savePattern(skuPanel.getSelectedPattern());
                    selectColor(pattern);
                    applyCurrentIntensity();
                    refreshPaletteOnly();
                }
            });
        } else {
            refreshPaletteOnly();
        }
    }

    /**
     * Saves intensity, palette and pattern at once, then refetches patterns only to rebuild and
     * select in the pattern grid; nothing is rendered here.
     */
    private void loadPatternsAndPalettes(final Integer intensity, final SkuUnit.SkuItem skuItem, Collection<YMKPrimitiveData.EyebrowDataSet> result) {
        setIntensity(intensity);
        saveIntensity(intensitySeekBar.getProgress());
        savePalette(skuItem, new ArrayList<>(result));
        savePattern(skuPanel.getSelectedPattern());
        Futures2.addCallback(fetchPatterns(), new PaletteCallback<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<SkuUnit.PatternSku> result) {
                setupPatternAdapter();
                selectColor(skuPanel.getSelectedPattern().getPattern());
            }
        });
    }

    /**
     * False when the session has no makeup state or its makeup state has no settings.
     */
    public static boolean hasSessionData(SessionState session) {
        return session.getMakeupState() != null && session.getMakeupState().getSettings() != null;
    }

    /**
     * Click listeners go on the raw adapter before skuUnit wraps it; paletteAdapter and the grid
     * then hold the wrapped adapter.
     */
    public final void setupPaletteAdapter(List<SkuUnit.SkuItem> list) {
        paletteAdapter = new BlushPaletteAdapter(getActivity(), list);
        setupPaletteClicks();
        paletteAdapter = skuUnit.attachDefault(paletteAdapter);
        colorGrid.setAdapter(paletteAdapter);
    }

    /**
     * Clicks are routed by view type: the NONE cell goes to onNoneClicked and color cells go to
     * onColorClicked.
     */
    public final void setupPaletteClicks() {
        paletteAdapter.setViewTypeClickListener(BlushPaletteAdapter.ViewType.NONE.ordinal(), this::onNoneClicked);
        paletteAdapter.setViewTypeClickListener(BlushPaletteAdapter.ViewType.COLOR.ordinal(), this::onColorClicked);
    }

    /**
     * Wraps whatever patternAdapter holds, so it has to follow a fetchPatterns run that put a
     * fresh adapter there. The item panel lets skuUnit check and leave the panel's edit mode and
     * show a barrier over the pattern grid.
     */
    public final void setupPatternAdapter() {
        patternAdapter.setItemClickListener(this::onPatternClicked);
        final ItemActionUnit.ItemPanel itemPanel = new ItemActionUnit.ItemPanel() {
            @Override
            public boolean isInEditMode() {
                return isEditLocked();
            }

            @Override
            public void exitEditMode() {
                notifyActivityRefresh();
            }

            @Override
            public void setTouchListener(BarrierView.TouchListener listener) {
                handleBarrierTouch(patternGrid, listener);
            }
        };
        patternAdapter = skuUnit.bindPanel(patternAdapter, itemPanel);
        patternGrid.setAdapter(patternAdapter);
    }

    /**
     * Clicking a different NONE cell clears the applied-event state and calls selectPatternIndex
     * with initPattern true, so patterns are refetched and the reset panel is rendered.
     */
    private boolean onNoneClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            clearAppliedEvent();
            selectPatternIndex(holder.getAdapterPosition(), true);
        }
        return true;
    }

    /**
     * An unset guid becomes an empty string, so callers can compare it with equals without a null
     * check.
     */
    public final String currentPaletteGuid() {
        String guid = currentEditData().getPaletteGuid();
        return guid == null ? "" : guid;
    }

    public final String currentPatternGuid() {
        String guid = currentEditData().getPatternGuid();
        return guid == null ? "" : guid;
    }

    /**
     * Reloads palettes with usePosition and keepSelection both true and no follow-up callback.
     */
    public final void applyDefaultSelection() {
        loadPalettesAndApply(true, true, ColorApplier.NO_OP);
    }

    public final void clearAppliedEvent() {
        YMKApplyBaseEvent.clearAppliedState();
    }

    /**
     * Fetches the palette list and hands it to PaletteLoadCallback, which rebuilds the grid,
     * applies the selected palette and then calls callback.
     */
    public final void loadPalettesAndApply(boolean usePosition, boolean keepSelection, ColorApplier callback) {
        Futures2.addCallback(fetchPalettes(), new PaletteLoadCallback(this, getDefaultTimedSession(), usePosition, keepSelection, callback));
    }

    /**
     * Chains a palette load, then a pattern load, then action; the applied flag is ignored, so
     * action runs whichever path the palette load took.
     */
    public final void loadPatternsAndRun(boolean usePosition, boolean keepSelection, Action action) {
        loadPalettesAndApply(usePosition, keepSelection, applied -> onPalettesLoaded(action, applied));
    }

    private void onPalettesLoaded(Action action, boolean applied) {
        loadPatternsThen(action);
    }

    /**
     * action runs only when the pattern fetch succeeds, after skuPanel's pattern has been saved
     * and selected in the grid.
     */
    public final void loadPatternsThen(Action action) {
        Futures2.addCallback(fetchPatterns(), new PaletteCallback<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<SkuUnit.PatternSku> result) {
                setupPatternAdapter();
                final YMKPrimitiveData.Pattern pattern = skuPanel.getSelectedPattern().getPattern();
                savePattern(skuPanel.getSelectedPattern());
                selectColor(pattern);
                action.run();
            }
        });
    }

    /**
     * Saves the seek bar's intensity, then stores the picker's first color when one is selected or
     * refills the picker from the settings otherwise, and renders the edit state. fullRender true
     * adds history and mask to the task and uses the stylist's render listener; false renders
     * makeup only with no listener. dragging is cleared when the task finishes.
     */
    public final void applyCurrentIntensity2(boolean showBusy, boolean fullRender) {
        applyColorPanelInfo(skuPanel);
        saveIntensity(intensitySeekBar.getProgress());
        if (colorPicker.isModified()) {
            saveColor(colorPicker.getColors().get(0));
        } else {
            applyColorsToPicker(currentEditData());
        }
        BeautifierTaskInfo info = fullRender
                ? BeautifierTaskInfo.builder().withHistory().withMakeup().withMask().build()
                : BeautifierTaskInfo.builder().withMakeup().build();
        Futures2.addCallback(getBeautifierTaskFuture(new Stylist.StyleRequest.Builder(new MakeupState(getDataEditState()), info)
                        .setListener(fullRender ? Stylist.getInstance().renderListener : null)
                        .setShowBusyIndicator(showBusy)
                        .setBusyIndicatorText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                        .build()),
                new AsyncCallback<BeautifierTaskInfo>() {
                    @Override
                    public void onFinish() {
                        dragging = false;
                    }
                });
    }

    /**
     * Follow-up run by loadPatternsThen once patterns are loaded and selected.
     */
    public interface Action {
        void run();
    }

    // Closes the busy indicator once the future has finished.
    public abstract static class PaletteCallback<Result> extends AsyncCallback<Result> {
        /**
         * The handle passed in is closed once in onFinish, so subclasses never close it
         * themselves.
         */
        @NonNull
        public final CloseableHolder closer;

        public PaletteCallback(@NonNull CloseableHolder closer) {
            this.closer = closer;
        }

        @Override
        public void onFinish() {
            closer.close();
        }
    }

    /**
     * Carries the resolved intensity and the palette's colors from the background step of
     * clearPatternsState to applyPatternState.
     */
    public static final class ColorResult {
        public final int intensity;
        public final List<YMKPrimitiveData.EyebrowDataSet> colors;

        public ColorResult(int intensity, List<YMKPrimitiveData.EyebrowDataSet> colors) {
            this.intensity = intensity;
            this.colors = colors;
        }
    }

    /**
     * Run after a palette is applied; isMarkPrevious is true after applyPaletteColor and equals
     * usePosition on PaletteLoadCallback's direct color path. NO_OP ignores it.
     */
    public interface ColorApplier {
        ColorApplier NO_OP = value -> {
        };

        void apply(boolean isMarkPrevious);
    }
}
