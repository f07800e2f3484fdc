/*
 * Runs the eyeliner editing panel. It fills a palette grid and a pattern grid from the SKU unit,
 * pushes the chosen palette, pattern, colours and intensity into the shared Stylist and the makeup
 * state, and then asks for a preview render. Loading is chained: loadPalettes, then loadPatterns
 * (which rebuilds patternAdapter), then a PaletteSource picks the pattern and a BaseApplyTask sets
 * the intensity before an optional apply. Each click on a palette, a pattern, the seek bar or the
 * colour picker opens a busy indicator, registers one asynchronous chain through addDisposable and
 * closes the indicator from inside that chain.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeliner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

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
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import colors.ColorPickerTracker;
import colors.CustomColorStore;

import app.core.CloseableHolder;
import app.core.DialogBuilder;
import app.core.ItemClickBinder;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import common.CollectionUtils;
import common.LifecycleUtils;
import common.BackgroundTask;
import common.ViewGroupUtils;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.PatternItems;

import app.helpers.FeatureFlags;

import errors.ErrorConsumers;

import futures.AsyncCallback;
import futures.FutureUtils;

import views.ViewWrapper;

import widget.BarrierView;
import widget.dialogs.BusyIndicatorDialog;

import io.reactivex.Observable;
import io.reactivex.Single;

import app.editing.session.EditingSessionPanel;

/**
 * The views and adapters below are null until their init methods run: initUnits and
 * initColorPicker run in onActivityCreated, but eyeLinesUnit and both grids are only created in
 * onPickItemApply, so the grid code must not run before a template has been applied.
 */
public class EyelinerPanel extends EditingSessionPanel {
    /**
     * Every palette and pattern future callback in this class goes through LifecycleUtils.wrap
     * with this binding, not straight to the panel.
     */
    public final LifecycleUtils.Binding lifecycleProvider = LifecycleUtils.bind(this);
    /**
     * paletteSource hands back whatever pattern skuUnit already has selected. cachedPatternSource
     * keeps the grid's selected pattern if the rebuilt grid still holds it, and falls back to the
     * SKU default otherwise.
     */
    public final PaletteSource paletteSource = new PaletteSource();
    public final PaletteSource cachedPatternSource = new CachedPatternSource();
    /**
     * These tasks run after the pattern step in loadPatternsAndApply. emptyTask returns
     * xt.a_2.k(); colorIntensityTask restores the intensity saved in the makeup state;
     * intensityTask and refreshTask query the SKU for an intensity and put it on the seek bar.
     */
    public final BaseApplyTask emptyTask = new BaseApplyTask();
    public final BaseApplyTask colorIntensityTask = new ColorIntensityTask();
    public final BaseApplyTask intensityTask = new IntensityTask();
    public final BaseApplyTask refreshTask = new RefreshTask();
    /**
     * Returned by getSkuPanelCallbacks; it holds this panel so it can hand out skuUnit.
     */
    public final SkuPanel.SkuPanelCallbacks panelCallbacks = new EyelinerPanelListener(this);

    /**
     * Created in initEyeLinesUnit during onPickItemApply; setupPatternGrid changes its visibility,
     * so it must exist before the first pattern load.
     */
    public ItemClickBinder eyeLinesUnit;

    public SkuUnit skuUnit;
    public ColorPickerUnit colorPickerUnit;
    /**
     * The flipper's child index follows the tab index, so the palette grid is child 0 and the
     * pattern grid is child 1.
     */
    public ViewFlipper featureFlipper;
    /**
     * Stays null until initColorGrid runs, which is why the tab listener and selectPalette check
     * it first.
     */
    public RecyclerView colorGridView;
    /**
     * Replaced on every palette load by setPalettes, which also attaches its click listeners
     * again. Position 0 is the "none" entry that isNoneSelected tests.
     */
    public EyelinerPaletteAdapter paletteAdapter;
    public RecyclerView patternGridView;
    /**
     * A new instance is built inside every loadPatterns run, so code that needs the freshly loaded
     * list reads this field only after the pattern future completes.
     */
    public EyelinerPatternAdapter patternAdapter;
    public ItemActionUnit skuSelectionUnit;
    public SeekBarUnit intensitySeekBar;

    /**
     * Set to true when the user moves the seek bar, and cleared when updatePreview completes or
     * fails. While true, the seek bar's isBusy reports busy.
     */
    public boolean applying;
    /**
     * Set when the store is opened from eyeLinesUnit. onResume uses it up and reloads the patterns
     * once, so newly downloaded items show in the grid.
     */
    public boolean refreshPending;

    // Closes the busy indicator once the future has completed.
    public abstract static class BusyCallback<Result> extends AsyncCallback<Result> {
        public final CloseableHolder holder;

        public BusyCallback(@NonNull CloseableHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onComplete() {
            holder.close();
        }
    }

    @Override
    @androidx.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_eyeliner, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initUnits creates intensitySeekBar and skuUnit, and initColorPicker then
        // attaches that seek bar to the picker and reads the makeup state.
        initUnits();
        initColorPicker();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("EyelinerPanel", "onResume: " + refreshPending);
        if (refreshPending) {
            // The flag is cleared before the closing check, so a panel that is closing drops the
            // reload instead of running it on a later resume.
            refreshPending = false;
            if (getPanelManager().isClosing()) {
                return;
            }
            Log.d("EyelinerPanel", "setPatternMenu");
            // Reloads only the pattern list, keeps skuUnit's current pattern, leaves the intensity
            // alone and does not apply (isNeedApply is false).
            loadPatternsAndApply(false, this.paletteSource, emptyTask, OnDoneCallback.EMPTY);
        }
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LINES;
    }

    @Override
    public SkuPanel.SkuPanelCallbacks getSkuPanelListener() {
        return panelCallbacks;
    }

    @Override
    public xt.a_2 createTransition(TemplateSession session) {
        // A template load replaces the whole selection, so a store refresh that is still pending
        // is dropped. The result of pickItem is passed on to onPickItemApply as isNeedApply.
        refreshPending = false;
        return loadTemplateFuture(skuUnit)
                .flatMapCompletable(isNeedApply -> onPickItemApply(isNeedApply)).to(xt.a_2::new);
    }

    @Override
    public void onPanelVisibilityChanged(SkuUnit skuUnit, int i) {
        super.onPanelVisibilityChanged(skuUnit, i);
        // The manual-edit button takes the opposite state: it goes INVISIBLE while the SKU panel
        // is VISIBLE and comes back otherwise.
        ViewGroupUtils.find(getView(), R.id.editingManualButton).setVisibility((i == ViewGroup.VISIBLE) ? ViewGroup.INVISIBLE : ViewGroup.VISIBLE);
    }

    public final void initUnits() {
        // initSeekBar must come first because the SKU builder registers the seek bar.
        // initItemActionUnit needs skuUnit's handler, so it follows initSkuUnit.
        initSeekBar();
        initSkuUnit();
        initItemActionUnit();
        initTabs();
    }

    public final void setPalettes(List<SkuUnit.SkuItem> palettes) {
        // The grid gets the adapter wrapped by skuSelectionUnit, not the bare adapter, so item
        // actions pass through ItemActionUnit.
        paletteAdapter = new EyelinerPaletteAdapter(getActivity(), palettes);
        setPaletteClickListeners();

        colorGridView.setAdapter(skuSelectionUnit.attachDefault(paletteAdapter));
    }

    public final void setupPatternGrid() {
        final boolean isDefaultOpened = skuUnit.isBuiltInSku();
        // The store entry is shown only when the SKU is opened by default and the activity is not
        // in event mode.
        eyeLinesUnit.setVisibility((isDefaultOpened && !EventUnit.isEventMode(getActivity())) ? View.VISIBLE : View.GONE);

        // The click listener must be set on the current patternAdapter. loadPatterns replaces that
        // adapter, so this method runs again after each pattern load.
        setPatternClickListener();

        // The wrapper lets a pattern act only while the panel allows actions. It hides the sub
        // menus when an action starts and draws any barrier over the pattern grid.
        patternGridView.setAdapter(skuSelectionUnit.bindPanel(patternAdapter, new ItemActionUnit.ItemPanel() {
            @Override
            public boolean isInEditMode() {
                return EyelinerPanel.this.isEditLocked();
            }

            @Override
            public void exitEditMode() {
                EyelinerPanel.this.hideSubMenus();
            }

            @Override
            public void setTouchListener(BarrierView.TouchListener listener) {
                EyelinerPanel.this.handleBarrierTouch(patternGridView, listener);
            }
        }));
    }

    public final void initTabs() {
        featureFlipper = (ViewFlipper) findViewByIdCompat(R.id.categoryFlipper);
        featureFlipper.setInAnimation(ViewAnimationUtils.slideInAnimation());
        featureFlipper.setOutAnimation(ViewAnimationUtils.slideOutAnimation());

        final FeatureTabUnit.FeatureTab paletteTab = new FeatureTabUnit.TabSelectListener() {
            @Override
            public void onTabSelected(View view, int index, boolean byInit) {
                featureFlipper.setDisplayedChild(index);
                // The grid may not exist yet when the tab is selected during init, because
                // initColorGrid runs later in onPickItemApply.
                if (colorGridView != null) {
                    UiStateUtils.scrollToPosition(colorGridView, paletteAdapter.getSelectedPosition());
                }
            }
        };

        final FeatureTabUnit.FeatureTab patternTab = new FeatureTabUnit.TabPageListener() {
            @Override
            public void onTabSelected(View view, int index, boolean byInit) {
                featureFlipper.setDisplayedChild(index);
                if (patternGridView != null && patternAdapter != null) {
                    UiStateUtils.scrollToPosition(patternGridView, patternAdapter.getSelectedPosition());
                    // Besides scrolling to the selected pattern, it also asks for the near-start
                    // scroll when the selection is index 1 to 3.
                    scrollPatternsToStart(patternAdapter.getSelectedPosition());
                }
            }
        };

        final View tabContainerView = findViewByIdCompat(R.id.tabContainerView);
        boolean isFromWebStore = false;
        tabContainerView.setVisibility(View.VISIBLE);

        final FeatureTabUnit tabUnit = new FeatureTabUnit(this.getView()) {
            @Override
            public List<FeatureTabUnit.FeatureTab> getTabs() {
                // List order fixes the tab indices that onTabSelected passes to setDisplayedChild.
                return Arrays.asList(paletteTab, patternTab);
            }
        };

        final Activity activity = getActivity();

        // The web-store flag is read only from a live host activity's intent. When it is true, the
        // pattern tab opens first instead of the palette tab.
        if (LifecycleUtils.isAlive(activity)) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                isFromWebStore = intent.getBooleanExtra("is_from_web_store", false);
            }
        }

        tabUnit.init();
        // init must run before select so that the tab views exist when the first onTabSelected
        // arrives.
        tabUnit.select(isFromWebStore ? patternTab : paletteTab);
    }

    public final void initColorPicker() {
        final ColorPickerUnit.Controller builder = new ColorPickerUnit.Controller(this);
        colorPickerUnit = ColorPickerUnit.create(this, new ColorPickerPanel.PickerCallbacks() {
            @Override
            public void onShowPicker() {
                builder.restoreColors(colorPickerUnit);
            }

            @Override
            public void onRefresh() {
                paletteAdapter.notifyDataSetChanged();
            }

            @Override
            public xt.a_2 onPrepare() {
                // Before the picker opens, the current colours are stored once for this palette
                // and pattern pair through saveColorData.
                return xt.a_2.D(this::saveColorData);
            }

            @Override
            public void onShowEditor() {
                builder.restoreState(colorPickerUnit, createEditedState());
            }

            @Override
            public xt.a_2 onColorPicked() {
                // Records the edit against the selected palette item, then applies the picker
                // colours.
                final SkuUnit.SkuItem selectedColorItem = paletteAdapter.getSelectedItem().getSkuItem();

                ColorPickerTracker.getInstance().trackEdit(selectedColorItem.getSkuGuid(), selectedColorItem.getGuid());

                return this.applyPickedColors();
            }

            public xt.a_2 applyPickedColors() {
                // The seek bar follows the intensity of the colour the picker currently has
                // selected.
                intensitySeekBar.setProgress(colorPickerUnit.getColors().get(colorPickerUnit.getSelectedIndex()).getIntensity());

                // Only the custom-colour item takes the edited colours back into the grid. Stock
                // palettes are changed only in the rendered result.
                if (paletteAdapter.isColorEditable()) {
                    paletteAdapter.markEdited(paletteAdapter.getSelectedPosition());
                    paletteAdapter.getSelectedItem().setPaletteColors(colorPickerUnit.getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }

                // The custom colours are applied with the pattern named in the saved settings, not
                // the one selected in the grid.
                return PanelDataCenter.applyPalette(
                        paletteAdapter.getSelectedItem().getSkuItem().getPalette(),
                        PanelDataCenter.getPattern(getSettingsPatternGuid()),
                        EyelinerPanel.this.getDataEditState().getFaceSettings(),
                        EyelinerPanel.this.getBeautyMode());
            }

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colorData) {
                final CloseableHolder holder = EyelinerPanel.this.getDefaultTimedSession();
                // Reapplies the whole selection and then renders a committed full preview. The
                // busy indicator is closed from inside the chain, before the render step.
                EyelinerPanel.this.addDisposable(applyCurrentSelection()
                        .r(holder::close)
                        .P(() -> renderPreview(), ErrorConsumers.LOG));
            }

            private void renderPreview() throws Exception {
                updatePreview(true, true);
            }

            @Override
            public void onOpenCamera() {
                final FragmentActivity activity = EyelinerPanel.this.getActivity();
                // The camera is started only from a live activity.
                if (!LifecycleUtils.isAlive(activity))
                    return;

                final YMKPrimitiveData.ColorPalette pd = paletteAdapter.getSelectedItem().getSkuItem().getPalette();
                final YMKPrimitiveData.Pattern pd2 = patternAdapter.getSelectedItem().getPatternSku().getPattern();

                // SkuItemGuid and PaletteGuid both carry the palette data guid, and PatternGuid
                // carries the selected pattern's data guid.
                EyelinerPanel.this.startActivity(new Intent(activity, CameraActivity.class)
                        .putExtra(EyelinerPanel.this.getResources().getString(R.string.BACK_TARGET_FINISH), true)
                        .putExtra("SkuType", EyelinerPanel.this.getBeautyMode().getFeatureType().toString())
                        .putExtra("SkuGuid", skuUnit.getCurrentSku().getGuid())
                        .putExtra("SkuItemGuid", pd.getGuid())
                        .putExtra("PatternGuid", pd2.getGuid())
                        .putExtra("PaletteGuid", pd.getGuid())
                        .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
            }

            // Snapshots the current colours once per palette and pattern pair. Later calls for the
            // same pair leave the first snapshot in place.
            public void saveColorData() {
                final MakeupState.BeautyModeSettings set = EyelinerPanel.this.getDataEditState().getSettings();
                // With no saved settings there is nothing to snapshot.
                if (set == null) {
                    return;
                }

                if (!CustomColorStore.getInstance().contains(set.getPaletteGuid(), set.getPatternGuid())) {
                    final CustomColorStore.ColorData paletteColorData = CustomColorStore.getInstance().get(set.getPaletteGuid());

                    final ImmutableList.Builder<YMKPrimitiveData.EyebrowDataSet> builder = ImmutableList.builder();

                    List<YMKPrimitiveData.EyebrowDataSet> dataSetList = set.getColors();
                    // Colours stored for the palette are used only when their count matches the
                    // settings. Example: settings with 2 colours and a stored palette entry with 2
                    // colours use the stored ones; a stored entry with 3 colours falls back to the
                    // 2 from the settings.
                    if (paletteColorData != null && paletteColorData.getColors().size() == set.getColors().size()) {
                        dataSetList = paletteColorData.getColors();
                    }

                    for (int i = 0; i < dataSetList.size(); i++) {
                        // The intensity is set on a new EyebrowDataSet built from each entry, not
                        // on the entry itself, and every colour gets the same settings intensity.
                        // Example: intensity 70.0 becomes 70 on each colour.
                        final YMKPrimitiveData.EyebrowDataSet copyItem = new YMKPrimitiveData.EyebrowDataSet(dataSetList.get(i));
                        copyItem.setIntensity((int) set.getIntensity());
                        builder.add(copyItem);
                    }

                    final CustomColorStore.ColorData colorData = new CustomColorStore.ColorData.Builder()
                            .setBeautyMode(EyelinerPanel.this.getBeautyMode())
                            .setPaletteGuid(set.getPaletteGuid())
                            .setPatternGuid(set.getPatternGuid())
                            .setColors(builder.build())
                            .build();

                    CustomColorStore.getInstance().put(colorData);
                }
            }

            @Override
            public void onSave() {
                final SkuUnit.SkuItem color = paletteAdapter.getSelectedItem().getSkuItem();
                final SkuUnit.PatternSku pattern = patternAdapter.getSelectedItem().getPatternSku();
                // The settings come from createEditedState, so colours the picker has stored for
                // this pair take priority over the live makeup state.
                final MakeupState.BeautyModeSettings set = createEditedState().getSettings();
                final List<YMKPrimitiveData.EyebrowDataSet> data = set.getColors();
                final CloseableHolder holder = EyelinerPanel.this.getDefaultTimedSession();

                ColorPickerTracker.getInstance().trackSave(color.getSkuGuid(), color.getGuid());

                // Order matters: the edited colours are applied first, then every stored entry for
                // the palette is persisted, and those entries are removed only at the end of the
                // chain.
                EyelinerPanel.this.addDisposable(xt.a_2.n(() -> applyEditedColors(data, set, color, pattern))
                        .e(xt.a_2.n(() -> saveStoredColors(color)))
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .r(holder::close)
                        .P(() -> releaseStoredColors(color), ErrorConsumers.LOG));
            }

            private xt.e_2 applyEditedColors(List<YMKPrimitiveData.EyebrowDataSet> data, MakeupState.BeautyModeSettings set, SkuUnit.SkuItem color, SkuUnit.PatternSku pattern) throws Exception {
                // An empty colour list skips the reapply and returns xt.a_2.k(), but the stored
                // entries are still saved and released afterwards.
                if (!CollectionUtils.isEmpty(data)) {
                    updateColorPicker(set);
                    // Refreshes the picker from the edited settings, applies the picked colours,
                    // and then reapplies the selection and marks the pair as applied.
                    return applyPickedColors().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).e(xt.a_2.D(() -> applyAndRemember(data, color, pattern)));
                }
                return xt.a_2.k();
            }

            private void applyAndRemember(List<YMKPrimitiveData.EyebrowDataSet> data, SkuUnit.SkuItem color, SkuUnit.PatternSku pattern) {
                onColorsChanged(data);
                CustomColorStore.getInstance().markApplied(color.getGuid(), pattern.getGuid());
            }

            public static void releaseStoredColors(SkuUnit.SkuItem color) throws Exception {
                CustomColorStore.getInstance().remove(color.getGuid());
            }

            public static io.reactivex.CompletableSource saveStoredColors(SkuUnit.SkuItem color) throws Exception {
                // Saves each stored entry for the palette guid in turn, one saveCustomColors call
                // per pattern it was edited with.
                return Observable.fromIterable(CustomColorStore.getInstance().getAll(color.getGuid()))
                        .flatMapCompletable(colorData -> saveColorDataSet(colorData));
            }

            public static xt.e_2 saveColorDataSet(CustomColorStore.ColorData paletteData) throws Exception {
                return PanelDataCenter.updatePaletteColors(
                        paletteData.getPaletteGuid(),
                        paletteData.getPatternGuid(),
                        PanelDataCenter.toColorList(paletteData.getColors())
                );
            }

            // Builds a new MakeupState from the live one and puts the stored colours for the
            // selected palette and pattern over its settings. The intensity comes from the first
            // stored colour. Example: stored intensities 30 and 80 give a settings intensity of
            // 30.
            public MakeupState createEditedState() {
                final YMKPrimitiveData.ColorPalette pd = paletteAdapter.getSelectedItem().getSkuItem().getPalette();
                final YMKPrimitiveData.Pattern pd2 = patternAdapter.getSelectedItem().getPatternSku().getPattern();

                final MakeupState ms = new MakeupState(EyelinerPanel.this.getDataEditState());

                final List<YMKPrimitiveData.EyebrowDataSet> savedColorSettings = CustomColorStore.getInstance().getColors(pd.getGuid(), pd2.getGuid());
                if (!CollectionUtils.isEmpty(savedColorSettings)) {
                    MakeupState.BeautyModeSettings set = ms.getSettings();
                    set.setColors(savedColorSettings);
                    set.setIntensity(savedColorSettings.get(0).getIntensity());
                    ms.setSettings(set);
                }

                return ms;
            }
        });
        // The picker drives the same seek bar that skuUnit uses, so intensity edits from either
        // side meet in one control.
        colorPickerUnit.bindSeekBar(intensitySeekBar);

        // The picker is seeded only when settings exist. Otherwise it keeps its defaults until a
        // later apply calls updateColorPicker.
        if (getDataEditState().getSettings() != null) {
            updateColorPicker(getDataEditState().getSettings());
        }
    }

    /**
     * Sends the given colours to the Stylist with skuUnit's current palette and pattern and the
     * seek bar's intensity, then refreshes the SKU state.
     */
    public final void applyColorsToStylist(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        applyToStylist(skuUnit.getSelectedPalette(), skuUnit.getSelectedPattern(), intensitySeekBar.getProgress(), colors);
        applyColorPanelInfo(skuUnit);
    }

    public final void onPatternClicked(PatternItems.PatternItem item) {
        final SkuUnit.PatternSku targetItem = item.getPatternSku();
        // A click on the pattern that is already saved does nothing, unless the palette is "none",
        // in which case the pattern is still applied so a palette gets picked.
        if (!targetItem.getPattern().getGuid().equals(getPatternGuid()) || isNoneSelected()) {
            final CloseableHolder holder = getDefaultTimedSession();

            // The steps run in this order: pick the pattern (this may move the palette off
            // "none"), read the seek bar, map that value through queryIntensity, close the busy
            // indicator, set the intensity and reapply, then render a full committed preview.
            addDisposable(xt.a_2
                    .D(() -> selectPatternSku(targetItem))
                    .V(() -> getIntensity())
                    .flatMap(intensity -> queryIntensity((int) intensity))
                    .doAfterTerminate(holder::close)
                    .flatMapCompletable(intensity -> applyIntensity(intensity)).to(xt.a_2::new)
                    .P(() -> renderAfterIntensity(), ErrorConsumers.LOG));
        }
    }

    public final void onPaletteClicked(ColorItemAdapter.ColorItem item) {
        final SkuUnit.SkuItem color = item.getSkuItem();
        // Clicking the palette that is already saved does nothing.
        if (color.getGuid().equals(getPaletteGuid())) {
            return;

        } else {
            final CloseableHolder holder = getDefaultTimedSession();

            // The chain sets the palette on skuUnit, fetches the SKU default pattern, bundles that
            // pattern with the palette's colours from PanelDataCenter, closes the busy indicator
            // and hands the bundle to applyPanelState.
            addDisposable(xt.a_2
                    .D(() -> setPalette(color))
                    .J(DatabaseAccess.SCHEDULER)
                    .V(() -> loadDefaultPattern())
                    .map(patternItem -> createPanelState(color, patternItem))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(holder::close)
                    .subscribe(panelState -> applyPanelState(panelState), ErrorConsumers.LOG));
        }
    }

    /**
     * The colours are used only as a guard; the apply itself reloads the colours from the selected
     * palette. The call stops when the colour list is empty or the palette matches the saved
     * palette guid.
     */
    public final void changePalette(SkuUnit.SkuItem palette, List<YMKPrimitiveData.EyebrowDataSet> colors) {
        if (CollectionUtils.isEmpty(colors)) {
            return;
        }
        String paletteGuid = getPaletteGuid();
        if (palette.getPalette().getGuid().equals(paletteGuid)) {
            return;
        }
        com.pf.common.utility.Log.info("EyelinerPanel",
                "MultiColorToolPanelMenu changePalette, BeautyMode = " + getBeautyMode() + " , palette = " + palette.getGuid());
        // Reloads patterns and keeps the grid's pattern when the new list still has it.
        // refreshTask re-queries the intensity, and isNeedApply is true, so a real palette is
        // applied and rendered.
        loadPatternsAndApply(true, cachedPatternSource, refreshTask, OnDoneCallback.EMPTY);
    }

    private void setPalette(SkuUnit.SkuItem sku) {
        skuUnit.setSelectedPalette(sku);
    }

    private SkuUnit.PatternSku loadDefaultPattern() throws Exception {
        return skuUnit.getDefaultPattern();
    }

    /**
     * Reads the palette's colour list from PanelDataCenter, so the caller must not run this on the
     * main thread if that read is slow.
     */
    public static EyelinerPanelState createPanelState(SkuUnit.SkuItem color,
                                                      SkuUnit.PatternSku pattern) throws Exception {
        return new EyelinerPanelState(pattern, color, PanelDataCenter.getPaletteColors(color.getPalette()));
    }

    private void applyPanelState(EyelinerPanelState panelState) throws Exception {
        // The default pattern is set on skuUnit before changePalette compares guids and reloads.
        this.skuUnit.setSelectedPattern(panelState.pattern);
        changePalette(panelState.palette, panelState.colors);
    }

    private void selectPatternSku(SkuUnit.PatternSku pattern) {
        skuUnit.setSelectedPattern(pattern);
        // A pattern needs colours, so picking one while the palette is "none" moves the palette
        // selection to position 1, the first entry after "none".
        if (isNoneSelected()) {
            paletteAdapter.setSelectedPosition(1);
            skuUnit.setSelectedPalette(paletteAdapter.getSelectedItem().getSkuItem());
        }
    }

    private xt.e_2 applyIntensity(Integer intensity) throws Exception {
        // The seek bar takes the SKU-mapped value before applyCurrentSelection reads it back for
        // the Stylist.
        setIntensity(intensity);
        return applyCurrentSelection();
    }

    private Integer getIntensity() throws Exception {
        return intensitySeekBar.getProgress();
    }

    private void renderAfterIntensity() throws Exception {
        updatePreview(true, true);
    }

    public final xt.a_2 applyCurrentSelection() {
        // Three steps in order: make sure a pattern is chosen, load and apply the selected
        // palette's colours, then let picker edits override those colours. applyPaletteColors() is
        // called here while the chain is being built, but it reads the palette only when its inner
        // supplier runs.
        return xt.a_2.D(() -> ensurePatternSelected()).e(applyPaletteColors()).e(xt.a_2.D(() -> syncColorPickerColors()));
    }

    private void ensurePatternSelected() {
        // The SKU state is refreshed first, so the pattern check sees the current selection.
        applyColorPanelInfo(skuUnit);
        // the intensity slider, hidden by the "None" apply (finishApply), shows again with a chosen palette
        skuUnit.refresh();

        // Select the first real pattern when no pattern is active
        if ((hasSelection(patternAdapter) ? patternAdapter.getSelectedItem() : null) == null
                && patternAdapter.getItemCount() > 1 && !isNoneSelected()) {
            final SkuUnit.PatternSku availablePattern = patternAdapter.getItem(1).getPatternSku();
            skuUnit.setSelectedPattern(availablePattern);

            // The grid selection is mirrored so that it matches the pattern now set on skuUnit.
            selectPatternData(availablePattern.getPattern());
        }
    }

    private void syncColorPickerColors() {
        // Picker edits win over the palette colours that were just applied, and the Stylist gets
        // one intensity taken from the first picker colour. Without edits, the picker is instead
        // refreshed from the saved settings.
        if (colorPickerUnit.isModified()) {
            Stylist stylist = Stylist.getInstance();
            stylist.setColors(colorPickerUnit.getColors());
            List<Integer> intensities = new ArrayList<>();
            intensities.add(colorPickerUnit.getColors().get(0).getIntensity());
            stylist.setIntensities(intensities);
        } else {
            updateColorPicker(getDataEditState().getSettings());
        }
    }

    public final xt.a_2 applyPaletteColors() {
        // Reads the selected palette's colours from PanelDataCenter, with DatabaseAccess.SCHEDULER
        // passed into the chain, and then applies them through createApplyColors.
        return Single.fromCallable(() -> loadPaletteColors())
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(fetchedList -> createApplyColors(fetchedList)).to(xt.a_2::new);
    }

    private List<YMKPrimitiveData.EyebrowDataSet> loadPaletteColors() throws Exception {
        return PanelDataCenter.getPaletteColors(skuUnit.getSelectedPalette().getPalette());
    }

    private xt.e_2 createApplyColors(List<YMKPrimitiveData.EyebrowDataSet> list) throws Exception {
        return xt.a_2.D(() -> applyColors(list));
    }

    private void applyColors(List<YMKPrimitiveData.EyebrowDataSet> list) {
        final SkuUnit.SkuItem palette = skuUnit.getSelectedPalette();
        final SkuUnit.PatternSku pattern = skuUnit.getSelectedPattern();
        final YMKPrimitiveData.ColorPalette palData = palette.getPalette();
        final YMKPrimitiveData.Pattern patData = pattern.getPattern();
        // For a real palette an empty colour list leaves everything unchanged. With "none"
        // selected the empty list is still applied, so the previous colours are cleared.
        if (CollectionUtils.isEmpty(list) && !isNoneSelected()) {
            return;
        }
        // The status guids, the Stylist and the saved settings are updated together, in this
        // order.
        setStatusGuids(palData.getGuid(), patData.getGuid());
        applyToStylist(palette, pattern, intensitySeekBar.getProgress(), list);
        saveSettings(list);
    }

    public static void setStatusGuids(String paletteGuid, String patternGuid) {
        StatusManager.getInstance().setPaletteGuid(paletteGuid);
        StatusManager.getInstance().setPatternGuid(patternGuid);
    }

    /**
     * The scalar intensity is mirrored as a one-item list. Example: intensity 60 gives
     * setIntensity(60) and setIntensities([60]).
     */
    public static void applyToStylist(SkuUnit.SkuItem skuItem, SkuUnit.PatternSku pattern, int intensity, List<YMKPrimitiveData.EyebrowDataSet> colors) {
        Stylist.getInstance().setPattern(pattern);
        Stylist.getInstance().setPalette(skuItem);
        Stylist.getInstance().setColors(colors);
        Stylist.getInstance().setIntensity(intensity);
        List<Integer> intensities = new ArrayList<>();
        intensities.add(intensity);
        Stylist.getInstance().setIntensities(intensities);
    }

    public final void saveSettings(List<YMKPrimitiveData.EyebrowDataSet> list) {
        // With "none" selected, fresh settings are built under SkuManager.DEFAULT_GUID from the
        // given colours and the seek bar. Otherwise the settings come from what the Stylist now
        // holds.
        final MakeupState.BeautyModeSettings set = this.isNoneSelected() ?
                new MakeupState.BeautyModeSettings(
                        SkuManager.DEFAULT_SKU.getGuid(),
                        skuUnit.getSelectedPattern().getGuid(),
                        skuUnit.getSelectedPalette().getGuid(),
                        null,
                        list,
                        intensitySeekBar.getProgress())
                :
                Stylist.getInstance().getSettings();

        getDataEditState().setSettings(set);
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);

        final SessionState state = event.getSessionState();
        // Events that report no change are ignored, so an identical state does not trigger a
        // reload.
        if (!event.isChanged()) {
            return;
        }

        // The SKU guid is captured before restoreState, so restorePanel can tell whether the
        // restore switched to another SKU.
        final String lastSkuGuid = skuUnit.getCurrentSku().getGuid();
        // Restores skuUnit from the session, reads the restored pattern, palette and palette
        // colours, and then updates the grids in restorePanel.
        addDisposable(skuUnit.restoreState(state)
                .J(DatabaseAccess.SCHEDULER)
                .V(() -> loadPanelState())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(panelState -> restorePanel(lastSkuGuid, state, panelState), eu.RxHandlers.ignore()));
    }

    public static boolean hasSettings(SessionState sessionState) {
        return sessionState.getMakeupState() != null && sessionState.getMakeupState().getSettings() != null;
    }

    private EyelinerPanelState loadPanelState() throws Exception {
        final SkuUnit.PatternSku pattern = skuUnit.getSelectedPattern();
        final SkuUnit.SkuItem palette = skuUnit.getSelectedPalette();
        final List<YMKPrimitiveData.EyebrowDataSet> colorList = PanelDataCenter.getPaletteColors(palette.getPalette());

        return new EyelinerPanelState(pattern, palette, colorList);
    }

    private void restorePanel(String lastSkuGuid, SessionState state, EyelinerPanelState panelState) throws Exception {
        // When the restored SKU differs from the one shown before, the palette and pattern lists
        // are stale and must be reloaded, not just reselected.
        final boolean needReInitFallback = !skuUnit.getCurrentSku().getGuid().equals(lastSkuGuid);

        // State without settings resets the palette to position 0 ("none"). The palette list is
        // fetched again only if the SKU changed.
        if (!hasSettings(state)) {
            reloadPalettes(needReInitFallback);

        } else {
            // The intensity comes first, so the later Stylist apply uses the restored value, or 50
            // when the state has no settings.
            updateIntensity(state.getMakeupState());
            final SkuUnit.PatternSku pattern = panelState.pattern;
            final SkuUnit.SkuItem palette = panelState.palette;
            if (needReInitFallback) {
                // After a full reload the restored colours are pushed to the Stylist only when the
                // pattern chain finishes. colorIntensityTask keeps the restored intensity.
                loadPalettesThenPatterns(false, paletteSource, colorIntensityTask, new OnFinishCallback() {
                    @Override
                    public void onFinish() {
                        applyColorsToStylist(panelState.colors);
                    }
                });

            } else {
                // Same SKU: the existing grids are reselected in place and the colours are applied
                // at once, with no reload.
                selectPalette(palette);
                selectPatternData(pattern.getPattern());
                applyColorsToStylist(panelState.colors);
            }
        }
    }

    public final void reloadPalettes(boolean reload) {
        if (reload) {
            final ListenableFuture<List<SkuUnit.SkuItem>> paletteFuture = loadPalettes();
            // The busy indicator stays open until the palette future completes. Position 0 is then
            // selected and the patterns reload without an apply.
            FutureUtils.addCallback(paletteFuture, LifecycleUtils.wrap(lifecycleProvider, new BusyCallback<List<SkuUnit.SkuItem>>(getDefaultTimedSession()) {
                @Override
                public void onSuccess(@Nullable List<SkuUnit.SkuItem> palettes) {
                    setPalettes(palettes);
                    EyelinerPanel.this.selectPaletteAndLoadPatterns(0, false);
                }
            }));

        } else {
            selectPaletteAndLoadPatterns(0, false);
        }
    }

    /**
     * Turns the BackgroundTask callback into a ListenableFuture. Errors are logged and set as the
     * future's exception, and the palette list is passed on as it is.
     */
    public final ListenableFuture<List<SkuUnit.SkuItem>> loadPalettes() {
        final SettableFuture<List<SkuUnit.SkuItem>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.SkuItem>>() {
            @Override
            public List<SkuUnit.SkuItem> doInBackground(Void... params) throws Throwable {
                return skuUnit.getPalettes();
            }
        }.executeWithCallback(new BackgroundTask.Callback<List<SkuUnit.SkuItem>>() {
            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> task, Throwable error) throws Throwable {
                Log.e("EyelinerPanel", "getPalettes", error);
                future.setException(error);
            }

            @Override
            public void onDone(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> task, List<SkuUnit.SkuItem> result) {
                future.set(result);
            }
        }, new Void[0]);

        return future;
    }

    public final void updateIntensity(MakeupState state) {
        final MakeupState.BeautyModeSettings set = state.getSettings();

        // With no settings the intensity falls back to 50. The (int) cast drops any fraction; for
        // example a saved 62.8 gives 62.
        setIntensity(set != null ? (int) set.getIntensity() : 50);
    }

    public final ListenableFuture<List<SkuUnit.PatternSku>> loadPatterns() {
        final SettableFuture<List<SkuUnit.PatternSku>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.PatternSku>>() {
            @Override
            public List<SkuUnit.PatternSku> doInBackground(Void... params) throws Throwable {
                List<SkuUnit.PatternSku> ret;
                // With the "none" palette, the grid shows the adapter's custom patterns instead of
                // the SKU's pattern list.
                if (paletteAdapter != null && EyelinerPanel.this.isNoneSelected()) {
                    ret = paletteAdapter.loadTextures(skuUnit);
                } else {
                    ret = skuUnit.getPatterns();
                }

                // The adapter is swapped as a side effect of the load, before the future is set,
                // so onSuccess handlers find the new adapter in patternAdapter.
                EyelinerPanel.this.patternAdapter = new EyelinerPatternAdapter(EyelinerPanel.this, patternGridView, ret);
                return ret;
            }
        }.executeWithCallback(new BackgroundTask.Callback<List<SkuUnit.PatternSku>>() {
            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit.PatternSku>> task, Throwable error) throws Throwable {
                Log.e("EyelinerPanel", "getPatterns", error);
                future.setException(error);
            }

            @Override
            public void onDone(BackgroundTask<?, ?, List<SkuUnit.PatternSku>> task, List<SkuUnit.PatternSku> result) {
                future.set(result);
            }
        }, new Void[0]);

        return future;
    }

    public final void applyAfterPatternsLoaded(boolean render) {
        // resetState runs before the apply. With render true the whole selection is applied and a
        // preview drawn; with render false only the palette colours are applied.
        this.skuUnit.refreshSelection();
        final CloseableHolder holder = getDefaultTimedSession();
        addDisposable(xt.a_2
                .n(() -> buildApply(render))
                .r(holder::close)
                .P(() -> finishApply(), ErrorConsumers.LOG));
    }

    private xt.e_2 buildApply(boolean render) throws Exception {
        return render ? applyCurrentSelection().s(() -> renderAfterApply()) : applyPaletteColors();
    }

    private void renderAfterApply() throws Exception {
        updatePreview(true, true);
    }

    public final void finishApply() {
        onBeautifierDone();

        // 4 is View.INVISIBLE, so the seek bar keeps its layout space while it is hidden.
        intensitySeekBar.setVisibility(4);
    }

    public final class CachedPatternSource extends PaletteSource {
        @Override
        public Single<SkuUnit.PatternSku> call() {
            // A selected position of -1 means no selection, and a guid missing from the rebuilt
            // adapter counts the same. Either way the SKU default pattern is fetched and set on
            // skuUnit.
            final String patternGuid = patternAdapter.getSelectedPosition() != -1 ? patternAdapter.getSelectedItem().getGuid() : null;

            if (patternGuid == null || patternAdapter.indexOfGuid(patternGuid) == -1) {
                return Single
                        .fromCallable(() -> fetchDefaultPattern())
                        .subscribeOn(DatabaseAccess.SCHEDULER)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .map(patSku -> storePattern(patSku));
            }

            // The grid's current pattern is kept and skuUnit is left untouched.
            return Single.just(patternAdapter.getSelectedItem().getPatternSku());
        }

        private SkuUnit.PatternSku fetchDefaultPattern() throws Exception {
            return skuUnit.getDefaultPattern();
        }

        private SkuUnit.PatternSku storePattern(SkuUnit.PatternSku pattern) throws Exception {
            skuUnit.setSelectedPattern(pattern);
            return pattern;
        }
    }

    public class PaletteSource implements Callable<Single<SkuUnit.PatternSku>> {
        @Override
        public Single<SkuUnit.PatternSku> call() {
            // Hands back skuUnit's current pattern as it stands, with no lookup.
            return Single.just(skuUnit.getSelectedPattern());
        }
    }

    public static class BaseApplyTask implements Callable<xt.a_2> {
        @Override
        public xt.a_2 call() {
            // The default task; loadPatternsAndApply continues to its apply step with no intensity
            // change.
            return xt.a_2.k();
        }
    }

    public final class IntensityTask extends BaseApplyTask {
        @Override
        public xt.a_2 call() {
            Single<Integer> intensitySource = Single.fromCallable(() -> loadIntensity());
            return intensitySource
                    .flatMap(intensity -> queryIntensityFor(EyelinerPanel.this, intensity))
                    .flatMapCompletable(fetchedIntensity -> applyFetched(fetchedIntensity)).to(xt.a_2::new);
        }

        private Integer loadIntensity() throws Exception {
            // A SKU that is opened by default starts from 50. Any other SKU keeps the seek bar's
            // value, and either value is then mapped through queryIntensity before it is set.
            return skuUnit.isBuiltInSku() ? 50 : intensitySeekBar.getProgress();
        }

        public static io.reactivex.SingleSource<Integer> queryIntensityFor(EyelinerPanel panel, int intensity) throws Exception {
            return panel.queryIntensity(intensity);
        }

        private void updateIntensityValue(Integer intensity) {
            EyelinerPanel.this.setIntensity(intensity);
        }

        private xt.e_2 applyFetched(Integer intensity) throws Exception {
            return xt.a_2.D(() -> updateIntensityValue(intensity));
        }
    }

    public final class ColorIntensityTask extends BaseApplyTask {
        @Override
        public xt.a_2 call() {
            // Restores the intensity from the makeup state, or 50 when there are no settings.
            return xt.a_2.D(() -> restoreIntensity());
        }

        private void restoreIntensity() {
            updateIntensity(getDataEditState());
        }
    }

    public final class RefreshTask extends BaseApplyTask {
        @Override
        public xt.a_2 call() {
            // Maps the seek bar's current value through the SKU's intensity lookup and writes the
            // result back to the seek bar.
            return queryIntensity(intensitySeekBar.getProgress()).flatMapCompletable(fetchedIntensity -> applyFetched(fetchedIntensity)).to(xt.a_2::new);
        }

        private xt.e_2 applyFetched(Integer intensity) throws Exception {
            return xt.a_2.D(() -> updateIntensityValue(intensity));
        }

        private void updateIntensityValue(Integer intensity) {
            EyelinerPanel.this.setIntensity(intensity);
        }
    }

    public final void initSkuUnit() {
        // Any SKU change refreshes the SKU state and reloads palettes and patterns with an apply
        // through reloadAll. The picker is then told the new SKU guid.
        skuUnit = new SkuUnit.Builder(this)
                .setOnSkuChangedListener(new SkuUnit.OnSkuChangedListener() {
                    @Override
                    public void onSkuChanged(SkuUnit unit, SkuInfo info, boolean changed) {
                        applyColorPanelInfo(unit);
                        reloadAll();
                        colorPickerUnit.setSkuGuid(info.getGuid());
                    }

                }).addSeekBar(0, intensitySeekBar).build().initialize();
    }

    public final void initItemActionUnit() {
        skuSelectionUnit = new ItemActionUnit(skuUnit.getSkuHandler()) {
            @Override
            public void onItemRemoved(boolean success, String guid) {
                // After a successful download, the pattern click is replayed for the grid's
                // selected item, so the downloaded pattern is applied.
                if (success) {
                    onPatternClicked(patternAdapter.getSelectedItem());
                }
            }
        };
    }

    public final void reloadAll() {
        // A full reload with apply: keep skuUnit's pattern and query the intensity through
        // intensityTask.
        loadPalettesThenPatterns(true, paletteSource, intensityTask, OnFinishCallback.EMPTY);
    }

    public final void loadPalettesThenPatterns(final boolean isNeedApply, final PaletteSource patternSource, final BaseApplyTask task, final OnFinishCallback callback) {
        final ListenableFuture<List<SkuUnit.SkuItem>> paletteFuture = loadPalettes();
        // The busy indicator covers the palette load only. loadPatternsAndApply opens its own
        // indicators for the pattern load and the apply.
        FutureUtils.addCallback(paletteFuture, LifecycleUtils.wrap(lifecycleProvider, new BusyCallback<List<SkuUnit.SkuItem>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<SkuUnit.SkuItem> items) {
                EyelinerPanel.this.setPalettes(items);
                SkuUnit.SkuItem sku = skuUnit.getSelectedPalette();
                Log.d("EyelinerPanel", "palette id: " + sku.getGuid());
                // The grid selection follows skuUnit's palette; if that palette is missing from
                // the list, selectPalette falls back to position 0.
                selectPalette(sku);
                loadPatternsAndApply(isNeedApply, patternSource, task, new OnDoneCallback() {
                    @Override
                    public void onDone() {
                        // The OnFinishCallback runs only after the whole pattern chain has
                        // finished.
                        callback.onFinish();
                    }
                });
            }
        }));
    }

    public final void setPatternClickListener() {
        patternAdapter.setOnItemClickListener(new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                // Reselecting the current item does nothing. The selection is changed before
                // onPatternClicked reads the selected item, and returning true marks the click as
                // handled.
                if (patternAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
                    sendApplyEvent();
                    patternAdapter.setSelectedPosition(holder.getAdapterPosition());
                    EyelinerPanel.this.onPatternClicked(patternAdapter.getSelectedItem());
                }

                return true;
            }
        });
    }

    public final void loadPatternsAndApply(final boolean isNeedApply, final PaletteSource patternSource, final BaseApplyTask task, final OnDoneCallback callback) {
        final ListenableFuture<List<SkuUnit.PatternSku>> patternFuture = loadPatterns();
        FutureUtils.addCallback(patternFuture, LifecycleUtils.wrap(lifecycleProvider, new BusyCallback<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<SkuUnit.PatternSku> patterns) {
                // A second busy indicator covers the apply chain, separate from the one closed
                // when the pattern future completes.
                final CloseableHolder busy = EyelinerPanel.this.getDefaultTimedSession();
                // The steps run in this order: choose the pattern from patternSource, attach it to
                // the rebuilt grid, run the intensity task, decide whether to apply, apply and
                // render if so, close the indicator, then call onDone.
                EyelinerPanel.this.addDisposable(patternSource.call()
                        .flatMapCompletable(pattern -> applyPattern(pattern)).to(xt.a_2::new)
                        .e(task.call())
                        .V(() -> shouldApply(isNeedApply))
                        .flatMapCompletable(apply -> applyIfNeeded(apply)).to(xt.a_2::new)
                        .r(busy::close)
                        .P(callback::onDone, ErrorConsumers.LOG));
            }

            private Boolean shouldApply(final boolean apply) throws Exception {
                // The "none" palette never triggers an apply here, whatever isNeedApply says.
                return apply && !EyelinerPanel.this.isNoneSelected();
            }

            private xt.e_2 applyIfNeeded(Boolean apply) throws Exception {
                if (!apply) {
                    return xt.a_2.k();
                }
                return applyCurrentSelection().s(() -> renderPreview());
            }

            private void renderPreview() throws Exception {
                updatePreview(true, true);
            }

            private xt.e_2 applyPattern(SkuUnit.PatternSku pattern) throws Exception {
                return xt.a_2.D(() -> selectPattern(pattern));
            }

            private void selectPattern(SkuUnit.PatternSku pattern) {
                // setupPatternGrid must run here because loadPatterns just replaced
                // patternAdapter, and the new adapter needs its listener and wrapper before it is
                // selected.
                setupPatternGrid();
                skuUnit.setSelectedPattern(pattern);

                selectPatternData(pattern.getPattern());
            }
        }));
    }

    public final void updatePreview(final boolean commit, final boolean fullRender) {
        // Pending Stylist tasks are cancelled first, so an older render cannot finish after this
        // one.
        Stylist.getInstance().cancelPendingTasks();
        try {
            // A full render asks for every feature, the image and the masks, and sends the
            // Stylist's colour data. A light render asks only for the image and sends no colour
            // data.
            final BeautifierTaskInfo info = fullRender ?
                    BeautifierTaskInfo.builder().includeAllFeatures().includeImage().includeMasks().build() :
                    BeautifierTaskInfo.builder().includeImage().build();
            FutureUtils.addCallback(getBeautifierTaskFuture(new Stylist.StyleRequest.Builder(new MakeupState(getDataEditState()), info)
                    .setColorData(fullRender ? Stylist.getInstance().colorData : null)
                    .setCommit(commit)
                    .setProgressText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                    .build()), new AsyncCallback<BeautifierTaskInfo>() {
                @Override
                public void onComplete() {
                    applying = false;
                }
            });
        } catch (Throwable e) {
            // If building or sending the request throws, applying is cleared here, because the
            // completion callback will never run.
            applying = false;
            Log.wtf("EyelinerPanel", "updatePreview", e);
        }
    }

    private xt.e_2 onPickItemApply(Boolean isNeedApply) throws Exception {
        Log.d("EyelinerPanel", "onPickItem isNeedApply: " + isNeedApply);
        // The picker is tied to the SKU before the grids are built.
        colorPickerUnit.setSkuGuid(skuUnit.getCurrentSku().getGuid());

        // The eyeliner store entry and both grids are created before any loading, because
        // setupPatternGrid and the selection helpers use them.
        initEyeLinesUnit();
        initColorGrid();
        initPatternGrid();

        // With an apply, the intensity is re-queried from the seek bar through refreshTask;
        // without one, the saved intensity is restored through colorIntensityTask.
        loadPalettesThenPatterns(isNeedApply, paletteSource, isNeedApply ? refreshTask : colorIntensityTask, new OnFinishCallback() {
            @Override
            public void onFinish() {
                applyColorPanelInfo(skuUnit);
                // With "none" selected nothing was applied, so finishApply runs here to notify and
                // hide the seek bar.
                if (isNoneSelected()) {
                    EyelinerPanel.this.finishApply();
                }
            }
        });

        // Returns xt.a_2.k() right away; the loading above finishes on its own callbacks.
        return xt.a_2.k();
    }

    public final void scrollPatternsToStart(int patternIndex) {
        // Only indices 1 to 3 take this extra step. Index 0, negative indices and indices of 4 or
        // more return at once, and so does a missing grid.
        if (patternGridView == null || patternIndex <= 0 || patternIndex >= 4) {
            return;
        }

        // Posted so that it runs after the grid has handled the scroll already requested.
        patternGridView.post(new Runnable() {
            @Override
            public void run() {
                patternGridView.smoothScrollToPosition(0);
            }
        });
    }

    public final void setIntensity(int intensity) {
        intensitySeekBar.setProgress(intensity);
    }

    public final void selectPalette(SkuUnit.SkuItem palette) {
        int position = paletteAdapter.indexOf(palette);
        // If the palette is not in the list, position 0 is used instead. An empty adapter leaves
        // the selection unchanged.
        if (position == -1) {
            if (paletteAdapter.getItemCount() == 0) {
                return;
            }
            position = 0;
        }
        if (colorGridView != null) {
            paletteAdapter.setSelectedPosition(position);
            UiStateUtils.scrollToPosition(colorGridView, position);
        }
    }

    public final void selectPatternData(YMKPrimitiveData.Pattern pattern) {
        if (patternGridView != null) {
            final EyelinerPatternAdapter adapter = patternAdapter;
            if (adapter != null) {
                // The NONE pattern clears the grid selection and stops there.
                if (pattern == YMKPrimitiveData.Pattern.NONE) {
                    adapter.clearSelection();
                    return;
                }
                String patternGuid = pattern.getGuid();
                Log.d("EyelinerPanel", "patternGUID: " + patternGuid);
                // The ORIGINAL pattern is shown as the pattern saved in the settings.
                if (patternGuid.equals(YMKPrimitiveData.Pattern.NONE.getGuid())) {
                    Log.d("EyelinerPanel", "patternGUID equals Original");
                    patternGuid = getSettingsPatternGuid();
                }
                int patternIndex = patternAdapter.indexOfGuid(patternGuid);
                Log.d("EyelinerPanel", "patternIndex: " + patternIndex);
                if (patternGridView != null) {
                    patternAdapter.setSelectedPosition(patternIndex);
                    UiStateUtils.scrollToPosition(patternGridView, patternIndex);
                    scrollPatternsToStart(patternIndex);
                }
            }
        }
    }

    /**
     * Leaves what the panel has opened over its lists, as an action on a pattern starts or the
     * store opens: the colour picker closes, and the editor refreshes its panels (edit mode ends).
     */
    public final void hideSubMenus() {
        colorPickerUnit.close();
        notifyActivityRefresh();
    }

    public final void initEyeLinesUnit() {
        eyeLinesUnit = new ItemClickBinder(ViewWrapper.of(getView()), BeautyMode.EYE_LINES);
        // Clicks are throttled. A click selects the default pattern item, hides the sub menus,
        // sets refreshPending so onResume reloads the patterns on return, and opens the eyeliner
        // store.
        eyeLinesUnit.setOnClickListener(getClickThrottle().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patternAdapter.selectDefaultItem();
                hideSubMenus();

                refreshPending = true;
                skuSelectionUnit.openDefaultCategoryStore(CategoryType.EYE_LINES,
                        getString(R.string.beautifier_eye_lines),
                        "photoedit_eyeliner");
            }
        }));
    }

    public final void initColorGrid() {
        colorGridView = (RecyclerView) findViewByIdCompat(R.id.colorGridView);
        // Turning the item animator off stops changed colour items from animating when their
        // selection or data changes.
        colorGridView.setItemAnimator(null);
    }

    public final void initPatternGrid() {
        patternGridView = (RecyclerView) findViewByIdCompat(R.id.patternGridView);
        // disable the item blink animation
        patternGridView.setItemAnimator(null);
    }

    public final void updateColorPicker(MakeupState.BeautyModeSettings settings) {
        // An empty colour list disables the picker and leaves its old colours in place.
        if (!CollectionUtils.isEmpty(settings.getColors())) {
            colorPickerUnit.setColors(settings.getColors());
            colorPickerUnit.setEnabled(true);
        } else {
            colorPickerUnit.setEnabled(false);
        }
    }

    public final void initSeekBar() {
        intensitySeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int value, boolean fromUser, boolean isTemporary) {
                // Progress set by code is ignored, so setIntensity calls do not start an apply.
                if (!fromUser) {
                    return;
                }

                // applying is set before the chain starts, so isBusy reports busy until
                // updatePreview completes or the chain fails.
                applying = true;
                EyelinerPanel.this.sendApplyEvent();

                final CloseableHolder holder = EyelinerPanel.this.getDefaultTimedSession();
                EyelinerPanel.this.addDisposable(applyCurrentSelection()
                        .r(holder::close)
                        .P(() -> applyPreview(isTemporary), e -> onApplyError(e)));
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || applying;
            }

            private void applyPreview(boolean isTemporary) throws Exception {
                // While the user is still dragging (isTemporary), only the image is rendered; the
                // final value triggers a full render. Neither render is committed.
                updatePreview(false, !isTemporary);
            }

            private void onApplyError(Throwable error) throws Exception {
                applying = false;
                Log.e("EyelinerPanel", "updateStatusAndSetting error: ", error);
            }
        };
        intensitySeekBar.setBusyDialog(DialogBuilder.of(this).setText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        if (FeatureFlags.Panel.isCompact()) {
            intensitySeekBar.enableCompactMode();
        }
        // Sets the starting intensity before any SKU or settings value takes over.
        setIntensity(50);
    }

    public final void sendApplyEvent() {
        YMKApplyBaseEvent.report();
    }

    public final boolean isNoneSelected() {
        // Position 0 of the palette grid is the "none" entry.
        return paletteAdapter.getSelectedPosition() == 0;
    }

    public static boolean hasSelection(BaseLiveAdapter<?, ?> adapter) {
        // A null adapter and a selected position of -1 both count as no selection.
        return adapter != null && adapter.getSelectedPosition() != -1;
    }

    public final Single<Integer> queryIntensity(final int intensity) {
        // Maps a seek bar value to the intensity that skuUnit.findIntensity returns for the
        // current SKU, with DatabaseAccess.SCHEDULER passed into the chain.
        return Single
                .fromCallable(() -> queryIntensityValue(intensity))
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Integer queryIntensityValue(int intensity) throws Exception {
        final SkuUnit.FoundationIntensity query = new SkuUnit.FoundationIntensity.SkuSelectionBuilder().setIntensity(intensity).build();
        return skuUnit.query(query).getIntensity();
    }

    public final String getSettingsPatternGuid() {
        // Unlike the two getters below, this one has no fallback when the makeup state has no
        // settings.
        return getDataEditState().getSettings().getPatternGuid();
    }

    public final String getPaletteGuid() {
        final MakeupState.BeautyModeSettings settings = getDataEditState().getSettings();
        // Returns an empty string when there are no settings, so a guid comparison against a
        // palette finds no match.
        return settings != null ? settings.getPaletteGuid() : "";
    }

    public final String getPatternGuid() {
        final MakeupState.BeautyModeSettings settings = getDataEditState().getSettings();
        return settings != null ? settings.getPatternGuid() : "";
    }

    public final void setPaletteClickListeners() {
        // The "none" entry reloads the pattern list (it offers the adapter's custom patterns) and
        // applies. A colour entry goes through onPaletteClicked instead.
        paletteAdapter.setOnItemClickListener(EyelinerPaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
                    sendApplyEvent();
                    EyelinerPanel.this.selectPaletteAndLoadPatterns(holder.getAdapterPosition(), true);
                }

                return true;
            }
        });

        paletteAdapter.setOnItemClickListener(EyelinerPaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
                    sendApplyEvent();
                    paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
                    onPaletteClicked(paletteAdapter.getSelectedItem());
                }

                return true;
            }
        });
    }

    public final void selectPaletteAndLoadPatterns(int colorPosition, boolean isNeedApply) {
        // The selection must be set before loadPatterns, because loadPatterns checks
        // isNoneSelected to decide which pattern list to build.
        paletteAdapter.setSelectedPosition(colorPosition);
        UiStateUtils.scrollToPosition(colorGridView, colorPosition);
        final ListenableFuture<List<SkuUnit.PatternSku>> patternFuture = loadPatterns();
        FutureUtils.addCallback(patternFuture, LifecycleUtils.wrap(lifecycleProvider, new BusyCallback<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<SkuUnit.PatternSku> patterns) {
                setupPatternGrid();
                // Once the patterns are loaded, the new grid starts with no selection, and
                // applyAfterPatternsLoaded then applies with or without a render.
                patternAdapter.clearSelection();
                EyelinerPanel.this.applyAfterPatternsLoaded(isNeedApply);
            }
        }));
    }

    public static final class EyelinerPanelState {
        /**
         * Holds a pattern, a palette and its colour list together, so one chain step can pass all
         * three to the next.
         */
        public final SkuUnit.PatternSku pattern;
        public final SkuUnit.SkuItem palette;
        public final List<YMKPrimitiveData.EyebrowDataSet> colors;

        public EyelinerPanelState(SkuUnit.PatternSku pattern, SkuUnit.SkuItem palette, List<YMKPrimitiveData.EyebrowDataSet> colors) {
            this.pattern = pattern;
            this.palette = palette;
            this.colors = colors;
        }
    }

    public interface OnDoneCallback {
        void onDone();

        /**
         * A no-op, for callers that need nothing after the pattern chain finishes.
         */
        OnDoneCallback EMPTY = new OnDoneCallback() {
            @Override
            public void onDone() {

            }
        };
    }

    public interface OnFinishCallback {
        void onFinish();

        /**
         * A no-op, used by reloadAll.
         */
        OnFinishCallback EMPTY = new OnFinishCallback() {
            @Override
            public void onFinish() {

            }
        };
    }
}
