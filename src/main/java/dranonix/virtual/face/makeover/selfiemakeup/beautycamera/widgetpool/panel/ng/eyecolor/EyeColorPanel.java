/*
 * Runs the eye-color editing panel. The user picks a pattern and a palette from two grids, sets
 * intensity and size with two seek bars, and can fine-tune colors with a color picker. All of
 * these choices are written into the eye-color ColorSettings held by the shared edit state. A
 * pattern click sets the pattern on skuUnit, loads the palette list in the background, selects the
 * matching palette on the main thread, and then runs buildApplyObservable, which stores every
 * value and starts a beautifier render. onActivityCreated must build the seek bars, skuUnit, tabs
 * and itemActionUnit before a template transition builds the grids that depend on them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyecolor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.PatternItems;

import colordata.ColorEventLogger;
import colordata.PatternStore;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import concurrency.WorkerSchedulers;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import futures.AsyncCallback;
import futures.Futures2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import reactivex.Completable;
import reactivex.CompletableSource;
import reactivex.Single;
import io.reactivex.SingleSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rxhelpers.Actions;
import rxhelpers.ErrorHandler;

import io.reactivex.schedulers.Schedulers;

import app.editing.session.EditingSessionPanel;

import app.core.CloseableHolder;
import app.core.DialogBuilder;
import app.core.UiStateUtils;

import utility.ActivityUtils;
import utility.CollectionUtils;

import widget.BarrierView;
import widget.dialogs.BusyIndicatorDialog;

public final class EyeColorPanel extends EditingSessionPanel {

    private static final String TAG = "EyeColorPanel";

    /**
     * Size control. User changes are stored through setSizeValue, and the bar is registered with
     * skuUnit at index 1 and passed to the color picker as its second bar.
     */
    public SeekBarUnit patternSeekBar;
    /**
     * Intensity control. User changes are stored through setIntensityValue, and the bar is
     * registered with skuUnit at index 0.
     */
    public SeekBarUnit paletteSeekBar;
    /**
     * The tab callbacks pass the tab position straight to setDisplayedChild, so the order of the
     * flipper's children must match the tab order.
     */
    public ViewFlipper categoryFlipper;
    public EyeColorTabUnit tabUnit;
    public RecyclerView colorGridView;
    public RecyclerView patternGridView;
    public EyeColorPaletteAdapter paletteAdapter;
    public EyeColorPatternAdapter patternAdapter;
    public SkuUnit skuUnit;
    public ColorPickerUnit colorPicker;
    /**
     * Set on each template transition when the template came from a download. resolvePatternIndex
     * uses it once to keep the template's palette and then resets it to false.
     */
    public boolean useDownloadedTemplate;
    /**
     * Set when the user moves either seek bar and cleared in the beautifier callback. Both seek
     * bars report busy while it is true.
     */
    public boolean seekInProgress;
    /**
     * Created in initSkuPanel. initPatternGrid calls into it, so the grids can only be built after
     * onActivityCreated.
     */
    public ItemActionUnit itemActionUnit;

    /**
     * Built during field initialization with this panel as its owner, and handed out by
     * getSkuPanelListener.
     */
    public final SkuPanel.SkuPanelListener skuListener = new EyeColorSkuListener(this);

    /**
     * Scans rows from the top and returns the first one whose view type is COLOR, or -1 when there
     * is none. For example, if rows 0 and 1 have other types and row 2 is COLOR, the result is 2.
     * validatePaletteIndex uses this as its last fallback.
     */
    public final int findColorViewPosition() {
        for (int i = 0; i < paletteAdapter.getItemCount(); i++) {
            if (paletteAdapter.getItemViewType(i) == EyeColorPaletteAdapter.ViewType.COLOR.ordinal()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tapping the row that is already selected changes nothing but still returns true, so the tap
     * counts as handled. Any other tap selects the row and runs applyPatternSelection, subscribed
     * with a no-op action.
     */
    private boolean onPatternClicked(BaseLiveAdapter.ItemViewHolder holder) {
        int index = holder.getAdapterPosition();
        if (index == patternAdapter.getSelectedPosition()) {
            return true;
        }
        YMKApplyBaseEvent.notifyUserApply();
        patternAdapter.setSelectedPosition(index);
        PatternItems.PatternItem item = patternAdapter.getSelectedItem();
        applyPatternSelection(item).subscribe(Actions.noOp());
        return true;
    }

    /**
     * Reselecting the same palette is a no-op. Otherwise the palette is set on skuUnit, a pattern
     * is guaranteed to be selected, and the full apply chain runs.
     */
    private boolean onPaletteClicked(BaseLiveAdapter.ItemViewHolder holder) {
        int index = holder.getAdapterPosition();
        if (index == paletteAdapter.getSelectedPosition()) {
            return true;
        }
        YMKApplyBaseEvent.notifyUserApply();
        paletteAdapter.setSelectedPosition(index);
        // The cast holds because bindPaletteClicks attaches this handler only to COLOR rows.
        EyeColorPaletteAdapter.ColorItem colorItem = (EyeColorPaletteAdapter.ColorItem) paletteAdapter.getSelectedItem();
        skuUnit.setSelectedPalette(colorItem.getSkuItem());

        // a palette needs a pattern, so fall back to the default one when none is selected
        if (isEmptySku(patternAdapter.getSelectedPatternGuid())) {
            patternAdapter.setSelectedPosition(patternAdapter.indexOfDefault());
            skuUnit.setSelectedPattern(patternAdapter.getSelectedItem().getPatternSku());
        }

        // The holder is closed in doFinally, so it lives until the apply chain completes or fails.
        CloseableHolder holder1 = getDefaultTimedSession();
        buildApplyObservable()
                .doFinally(holder1::close)
                .subscribe(Actions.noOp());
        return true;
    }

    /**
     * setPattern runs at once, but every later step waits for subscription. On subscribe, the
     * default palette is fetched on a background thread. On the main thread it is then set as
     * current, the palette list for the selected pattern is loaded, and the grid is filled and a
     * palette index chosen in onPaletteListReady. Only after all that does buildApplyObservable
     * store and render.
     */
    public final Completable applyPatternSelection(final PatternItems.PatternItem patternItem) {
        skuUnit.setSelectedPattern(patternItem.getPatternSku());

        return Single.fromCallable(() -> getDefaultSkuItem())
                .subscribeOn(WorkerSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::applySkuItem)
                .flatMapCompletable(availableItems -> onPaletteListReady(patternItem, availableItems))
                .andThen(buildApplyObservable());
    }

    /**
     * The two callbacks flip to the tab's position and scroll the matching grid to its selected
     * row. The grids are created later, in onTemplateSelected, which is why the callbacks check
     * for null. The unit starts on the pattern tab.
     */
    public final void initCategoryTabs() {
        categoryFlipper = (ViewFlipper) findViewByIdCompat(R.id.categoryFlipper);
        tabUnit = new EyeColorTabUnit(getView()) {
            @Override
            public void onColorTabSelected(View view, int position, boolean loaded) {
                categoryFlipper.setDisplayedChild(position);
                if (colorGridView != null && colorGridView.getAdapter() != null) {
                    UiStateUtils.scrollTo(colorGridView,
                            ((BaseLiveAdapter<?, ?>) colorGridView.getAdapter()).getSelectedPosition());
                }
            }

            @Override
            public void onPatternTabSelected(View view, int position, boolean loaded) {
                categoryFlipper.setDisplayedChild(position);
                if (patternGridView != null && patternGridView.getAdapter() != null) {
                    UiStateUtils.scrollTo(patternGridView,
                            ((BaseLiveAdapter<?, ?>) patternGridView.getAdapter()).getSelectedPosition());
                }
            }
        };
        tabUnit.init();
        tabUnit.select(EyeColorTabUnit.patternTabOf(tabUnit));
    }

    /**
     * Creates the color picker with callbacks that read the currently selected palette and
     * pattern. It then binds both seek bars to the picker and preloads any colors already in the
     * edit state.
     */
    public final void initColorPicker() {
        ColorPickerUnit.Controller config = new ColorPickerUnit.Controller(this);
        colorPicker = ColorPickerUnit.create(this, new ColorPickerListener.Callback() {

            // Builds a new MakeupState from the edit state. When PatternStore holds colors for the
            // selected palette and pattern pair, it puts them into the eye-color settings and
            // takes the overall intensity from the first one. With no stored colors, the settings
            // are left as built.
            public MakeupState buildEditState() {
                YMKPrimitiveData.ColorPalette paletteData = paletteAdapter.getSelectedItem().getSkuItem().getPalette();
                YMKPrimitiveData.Pattern patternData = patternAdapter.getSelectedItem().getPatternSku().getPattern();
                MakeupState state = new MakeupState(getDataEditState());

                List<YMKPrimitiveData.EyebrowDataSet> colors = PatternStore.getInstance().getColors(paletteData.getGuid(), patternData.getGuid());
                if (!CollectionUtils.isEmpty(colors)) {
                    MakeupState.BeautyModeSettings settings = state.getEyeColorSettings();
                    settings.setColors(colors);
                    settings.setIntensity(colors.get(0).getIntensity());
                    state.setEyeColorSettings(settings);
                }
                return state;
            }

            // Moves the intensity bar to the first picked color's intensity. When the selected
            // palette shows a NEW badge, it clears the badge and copies the picked colors into
            // that item; a NEW badge on the selected pattern is cleared too. It returns the
            // PanelDataCenter update for the palette under the pattern stored in the settings.
            public Completable applyPickedColors() {
                paletteSeekBarOf(EyeColorPanel.this).setProgress(
                        ((YMKPrimitiveData.EyebrowDataSet) colorPickerOf(EyeColorPanel.this).getColors().get(0)).getIntensity());

                if (paletteAdapter.isColorEditable()) {
                    paletteAdapter.markEdited(paletteAdapter.getSelectedPosition());
                    ((EyeColorPaletteAdapter.ColorItem) paletteAdapter.getSelectedItem()).setColors(colorPickerOf(EyeColorPanel.this).getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }

                if (patternAdapter.hasNewBadge(patternAdapter.getSelectedPosition())) {
                    patternAdapter.clearNewBadge(patternAdapter.getSelectedPosition());
                    patternAdapter.notifyItemChanged(patternAdapter.getSelectedPosition());
                }
                return Completable.defer(() -> PanelDataCenter.applyPalette(
                        paletteAdapter.getSelectedItem().getSkuItem().getPalette(),
                        PanelDataCenter.getPattern(colorSettingsOf(EyeColorPanel.this).getPatternGuid()),
                        getDataEditState().getFaceSettings(), getBeautyMode()));
            }

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> densities) {
                // The densities argument is not read. applyBeautifierTask takes the colors from
                // the picker itself, reusing the previous result and using the preview task.
                EyeColorPanel.applyBeautifier(EyeColorPanel.this, true, true);
            }

            @Override
            public void onRefresh() {
                patternAdapter.notifyDataSetChanged();
            }

            @Override
            public Completable onColorPicked() {
                // Logs the sku guid and pattern guid from the settings before storing the picked
                // colors.
                ColorEventLogger.getInstance().logApply(colorSettingsOf(EyeColorPanel.this)
                        .getSkuMetadata()
                        .getGuid(), colorSettingsOf(EyeColorPanel.this).getPatternGuid());

                return applyPickedColors();
            }

            // opens the camera with the selected palette and pattern
            @Override
            public void onOpenCamera() {
                FragmentActivity visionHomeActivity = getActivity();

                // Starts nothing when ActivityUtils reports that the host activity is not alive.
                if (ActivityUtils.isAlive(visionHomeActivity)) {
                    YMKPrimitiveData.ColorPalette paletteData = paletteAdapterOf(EyeColorPanel.this)
                            .getSelectedItem()
                            .getSkuItem()
                            .getPalette();
                    YMKPrimitiveData.Pattern selectedPattern = patternAdapterOf(EyeColorPanel.this)
                            .getSelectedItem()
                            .getPatternSku()
                            .getPattern();

                    // The feature type and the guids of the current sku, pattern and palette are
                    // passed as string extras.
                    startActivity(new Intent(visionHomeActivity, CameraActivity.class)
                            .putExtra(getResources().getString(R.string.BACK_TARGET_FINISH), true)
                            .putExtra("SkuType", getBeautyMode().getFeatureType().toString())
                            .putExtra("SkuGuid", skuUnitOf(EyeColorPanel.this).getCurrentSku().getGuid())
                            .putExtra("SkuItemGuid", selectedPattern.getGuid())
                            .putExtra("PatternGuid", selectedPattern.getGuid())
                            .putExtra("PaletteGuid", paletteData.getGuid()));
                }
            }

            // Writes to PatternStore at most once per palette and pattern pair. It returns early
            // when there are no settings or the pair is already stored. Each color's intensity is
            // first set to the settings intensity truncated to an int, so 57.9 becomes 57.
            public void savePatternColors() {
                MakeupState.BeautyModeSettings colorSettings = getDataEditState().getEyeColorSettings();
                if (colorSettings == null) {
                    return;
                }

                if (PatternStore.getInstance().contains(colorSettings.getPaletteGuid(), colorSettings.getPatternGuid())) {
                    return;
                }

                List<YMKPrimitiveData.EyebrowDataSet> eyeColors = colorSettings.getColors();
                for (YMKPrimitiveData.EyebrowDataSet dataSet : eyeColors) {
                    dataSet.setIntensity((int) colorSettings.getIntensity());
                }
                PatternStore.Update localUpdateStore = new PatternStore.Update.Builder()
                        .setBeautyMode(getBeautyMode())
                        .setPaletteGuid(colorSettings.getPaletteGuid())
                        .setPatternGuid(colorSettings.getPatternGuid())
                        .setColors(eyeColors)
                        .build();

                PatternStore.getInstance().save(localUpdateStore);
            }

            @Override
            public void onRestore() {
                config.restoreState(colorPickerOf(EyeColorPanel.this), buildEditState());
            }

            @Override
            public Completable onSave() {
                // Defers the write until the returned Completable is subscribed.
                return Completable.fromAction(this::savePatternColors);
            }

            @Override
            public void onCancel() {
                config.restoreColors(colorPickerOf(EyeColorPanel.this));
            }

            private void applyColors(List<YMKPrimitiveData.EyebrowDataSet> densities) throws Exception {
                onColorsChanged(densities);
            }

            // Reloads the colors stored for the current pair through buildEditState and returns
            // early when there are none. Otherwise it writes those colors into the selected
            // palette data, the live settings and the edit state, then updates the picker and logs
            // the reset. It re-runs applyPickedColors, and only when that completes does it render
            // with the reset colors. Failures are logged under onReset.
            @Override
            public void onReset() {
                MakeupState.BeautyModeSettings settings = buildEditState().getEyeColorSettings();
                final List<YMKPrimitiveData.EyebrowDataSet> eyeColors = settings.getColors();
                if (CollectionUtils.isEmpty(eyeColors)) {
                    return;
                }
                paletteAdapterOf(EyeColorPanel.this).getSelectedItem().getSkuItem().getPalette()
                        .setColors(eyeColors);

                colorSettingsOf(EyeColorPanel.this).setColors(eyeColors);

                getDataEditState().setEyeColorSettings(settings);
                applyColorSettingsOf(EyeColorPanel.this, settings);
                CloseableHolder holder = getDefaultTimedSession();
                ColorEventLogger.getInstance().logReset(
                        settings.getSkuMetadata()
                                .getGuid(), settings.getPatternGuid());
                addDisposable(applyPickedColors().observeOn(AndroidSchedulers.mainThread())
                        .doFinally(holder::close)
                        .subscribe(() -> applyColors(eyeColors),
                                throwable -> Log.exception(TAG, "[onReset] failed.", throwable)));
            }
        });
        // Bars are passed in palette (intensity), pattern (size) order.
        colorPickerOf(EyeColorPanel.this).bindSeekBars(paletteSeekBarOf(EyeColorPanel.this),
                patternSeekBar);
        // This reads the edit state directly because getColorSettings would create default
        // settings when none exist.
        if (getDataEditState().getEyeColorSettings() != null) {
            applyColorSettings(getDataEditState().getEyeColorSettings());
        }

    }

    /**
     * Turns off item animation and attaches click handling only to COLOR rows. Each template
     * transition calls this, so each call replaces the adapter.
     */
    public final void initPaletteGrid() {
        colorGridView = (RecyclerView) findViewByIdCompat(R.id.colorGridView);
        colorGridView.setItemAnimator(null);
        paletteAdapter = new EyeColorPaletteAdapter(getActivity());
        colorGridView.setAdapter(paletteAdapter);

        bindPaletteClicks();
    }

    /**
     * The grid first gets the wrapped pattern adapter, and then that adapter is replaced by the
     * action adapter built over the same patternAdapter. The action adapter's refresh, lock and
     * barrier hooks delegate to the panel.
     */
    public final void initPatternGrid() {
        patternGridView = (RecyclerView) findViewByIdCompat(R.id.patternGridView);
        patternGridView.setItemAnimator(null);
        patternAdapter = new EyeColorPatternAdapter(this, patternGridView);
        patternGridView.setAdapter(itemActionUnit.attachDefault(patternAdapter));
        bindPatternClicks();

        patternGridView.setAdapter(itemActionUnit.bindPanel(patternAdapter, new ItemActionUnit.ItemPanel() {
            @Override
            public void exitEditMode() {
                notifyActivityRefresh();
            }

            @Override
            public boolean isInEditMode() {
                return isEditLocked();
            }

            @Override
            public void setTouchListener(BarrierView.TouchListener listener) {
                handleBarrierTouch(patternGridViewOf(EyeColorPanel.this), listener);
            }

        }));
    }

    public final void bindPatternClicks() {
        patternAdapter.setOnItemClickListener(holder -> onPatternClicked(holder));
    }

    public final void bindPaletteClicks() {
        paletteAdapter.setOnItemClickListener(EyeColorPaletteAdapter.ViewType.COLOR.ordinal(), holder -> onPaletteClicked(holder));
    }

    /**
     * Only changes flagged dirty (logged as fromUser) write a value and start a render, with
     * reuseResult false. While the user drags (isTracking true), the render uses the full makeup
     * task; on release it uses the fast preview task.
     */
    public final void initSeekBars() {
        SeekBarUnit unit = patternSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean dirty, boolean isTracking) {
                Log.verbose(TAG, "[onProgressChanged] pattern progress:" + progress
                        + " fromUser:" + dirty + " isTracking:" + isTracking);
                if (dirty) {
                    seekInProgress = true;
                    YMKApplyBaseEvent.notifyUserApply();
                    EyeColorPanel.setPatternProgress(EyeColorPanel.this, progress);
                    EyeColorPanel.applyBeautifier(EyeColorPanel.this, false, !isTracking);
                }
            }

            @Override
            public boolean isBusy() {
                // Reports busy while a render started from a seek bar is still running.
                return super.isBusy() || seekInProgress;
            }
        };
        DialogBuilder builder = DialogBuilder.of(this);
        BusyIndicatorDialog.Text text = BusyIndicatorDialog.Text.PROCESSING;
        // Each bar gets its own busy dialog showing the processing text.
        unit.setBusyIndicator(builder.setText(text.stringResId).build());
        patternSeekBar.setTitle(R.string.beautifier_size);

        paletteSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean dirty, boolean isTracking) {
                Log.verbose(TAG, "[onProgressChanged] palette progress:" + progress
                        + " fromUser:" + dirty + " isTracking:" + isTracking);
                if (dirty) {
                    seekInProgress = true;
                    YMKApplyBaseEvent.notifyUserApply();
                    EyeColorPanel.setPaletteProgress(EyeColorPanel.this, progress);
                    EyeColorPanel.applyBeautifier(EyeColorPanel.this, false, !isTracking);
                }
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || seekInProgress;
            }
        };
        paletteSeekBar.setBusyIndicator(DialogBuilder.of(this)
                .setText(text.stringResId)
                .build());
        paletteSeekBar.setTitle(R.string.beautifier_color);

    }

    /**
     * Registers intensity at index 0 and size at index 1. Applying is allowed only while the
     * current pattern is not the NONE constant. Choosing a sku goes through onItemSelected.
     */
    public final void initSkuUnit() {
        skuUnit = new SkuUnit.Builder(this)
                .setOnSkuSelectedListener((skuSubType, skuInfo, selected) -> onItemSelected(skuSubType, skuInfo,
                        selected))
                .addSeekBar(0, paletteSeekBar)
                .addSeekBar(1, patternSeekBar)
                .setApplyCondition(() -> isNotNone())
                .withDefaults()
                .build();
    }

    /**
     * The order matters. The seek bars must exist before initSkuUnit registers them, and skuUnit
     * must exist before ItemActionUnit reads its feature. When the action unit reports a
     * selection, the selected pattern is applied again while a closeable is held; deselection is
     * ignored.
     */
    public final void initSkuPanel() {
        initSeekBars();
        initSkuUnit();
        initCategoryTabs();

        itemActionUnit = new ItemActionUnit(skuUnit.getSkuHandler()) {
            @Override
            public void onItemRemoved(boolean selected, String skuGuid) {
                if (!selected) {
                    return;
                }

                CloseableHolder holder = EyeColorPanel.this.getDefaultTimedSession();

                applyPatternSelectionOf(EyeColorPanel.this, patternAdapterOf(EyeColorPanel.this).getSelectedItem())
                        .doFinally(holder::close)
                        .subscribe(Actions.noOp());
            }
        };
    }

    /**
     * Linear search over skuUnit's palettes. The argument must not be null, because equals is
     * called on it.
     */
    public final boolean containsSkuId(String patternItem) {
        for (SkuUnit.SkuItem skuItem : skuUnit.getPalettes()) {
            if (patternItem.equals(skuItem.getGuid())) {
                return true;
            }
        }
        return false;
    }

    private Integer findPaletteIndex(String skuGuid) throws Exception {
        return paletteAdapter.indexOfSku(skuGuid);
    }

    private boolean isNotNone() {
        // This is an identity comparison with the NONE constant.
        if (skuUnit.getCurrentPattern() == SkuUnit.PatternSku.NONE)
            return false;
        else
            return true;
    }

    private SkuUnit.SkuItem getDefaultSkuItem() throws Exception {
        return skuUnit.getDefaultSku();
    }

    /**
     * Resets the panel to the pattern tab and the first flipper page, points the picker at the new
     * sku, and reloads patterns with selection enabled so the chosen pattern is applied. The
     * success flag is not read.
     */
    private void onItemSelected(SkuUnit skuSubType, SkuInfo skuInfo, boolean success) {
        applyNorviTixInfo(skuSubType);

        tabUnit.select(EyeColorTabUnit.patternTabOf(tabUnit));
        updateTabVisibility();
        categoryFlipper.setDisplayedChild(0);
        colorPicker.setSkuGuid(skuInfo.getGuid());
        reloadPalettes(true)
                .subscribe(Actions.noOp());
    }

    /**
     * Builds the controls once the activity exists. The grids are built later, in each template
     * transition.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSkuPanel();
        initColorPicker();
    }

    /**
     * prepareForApply runs when this method is called, not on subscription. Intensity and size are
     * then read on a background thread and applied on the main thread.
     */
    public final Completable buildApplyObservable() {
        Stylist.getInstance().prepare();
        return loadIntensityState()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(this::applyIntensityChanges);
    }

    public final Single<SkuUnit.FoundationIntensity> loadIntensityState() {
        return Single.fromCallable(this::buildIntensityState)
                .subscribeOn(WorkerSchedulers.BACKGROUND);
    }

    /**
     * Pushes the loaded intensity and size into the bars, then writes the selected pattern, the
     * palette, the intensity and the size into the settings. A render with reuse and preview runs
     * only when needRefresh is true and a pattern is selected. With no palette selected it falls
     * back to skuUnit's current palette. An empty palette grid ends the apply without storing or
     * rendering.
     */
    private CompletableSource applyIntensityChanges(SkuUnit.FoundationIntensity intensity) throws Exception {
        paletteSeekBar.setProgress(intensity.getIntensity());
        patternSeekBar.setProgress(intensity.getSize());

        final SkuUnit.PatternSku skuPayload;
        final boolean patternSaved;
        if ((patternAdapter.getSelectedPosition() != -1)) {
            skuPayload = patternAdapter.getSelectedItem().getPatternSku();
            SavingResult savingResult = applyPatternChange(skuPayload);
            patternSaved = savingResult.isSuccess;
            Log.info(TAG, "applyWhenPatternOrPaletteChanged::ConfigErrorCode="
                    + savingResult.name());
        } else {
            // With no pattern selected, patternSaved is false and the later render is skipped.
            skuPayload = null;
            patternSaved = false;
        }

        final SkuUnit.SkuItem paletteItem;
        if ((paletteAdapter.getSelectedPosition() != -1)) {
            paletteItem = paletteAdapter.getSelectedItem().getSkuItem();

        } else {
            if (paletteAdapter.getItemCount() <= 0) {
                Log.error(TAG, "applyWhenPatternOrPaletteChanged::palette list couldn't be empty");
                return Completable.complete();

            } else {
                Log.info(TAG, "applyWhenPatternOrPaletteChanged::None pattern with fake palette");
                paletteItem = skuUnit.getCurrentPalette();
            }
        }
        return applyPaletteChange(paletteItem)
                .doOnSuccess(savingResult2 -> {
                    // isSuccess is true for both UNCHANGED and MODIFIED, so any non-error result
                    // makes this true. For example, an UNCHANGED pattern with an UNCHANGED palette
                    // still gives true.
                    boolean saved = patternSaved | savingResult2.isSuccess;
                    Log.info(TAG, "applyWhenPatternOrPaletteChanged::ConfigErrorCode="
                            + savingResult2.name());
                    // all three are evaluated so the seek bar values are always stored
                    boolean needRefresh =
                            saved | setIntensityValue(paletteSeekBar.getProgress())
                                    .isSuccess | setSizeValue(patternSeekBar.getProgress())
                                    .isSuccess;

                    if (needRefresh && skuPayload != null) {
                        applyBeautifierTask(true, true);
                    }
                })
                .ignoreElement();
    }

    /**
     * Returns UNCHANGED when the stored pattern guid already matches. Otherwise it replaces the
     * settings with a new object that keeps the palette, colors, intensity and size but swaps in
     * the new pattern. The sku becomes DEFAULT_SKU when the selected grid row is the default item;
     * isDefaultPattern reads the grid selection, not the argument.
     */
    public final SavingResult applyPatternChange(SkuUnit.PatternSku patternSku) {
        MakeupState.BeautyModeSettings settings = getColorSettings();
        String patternGuid = settings.getPatternGuid();
        if (patternSku.getGuid().equals(patternGuid)) {
            return SavingResult.UNCHANGED;
        }
        MakeupState.BeautyModeSettings newSettings = new MakeupState.BeautyModeSettings(isDefaultPattern()
                ? SkuManager.DEFAULT_SKU : patternSku.getSkuItem().getMetadata(), patternSku.getGuid(), settings.getPaletteGuid(),
                settings.getColors(), settings.getIntensity(), settings.getSize());
        getDataEditState().setEyeColorSettings(newSettings);
        return SavingResult.MODIFIED;
    }

    /**
     * Always reports MODIFIED and does not compare the new colors with the old ones. It is
     * declared throws so it can serve as the map function in applyPaletteChange.
     */
    public static SavingResult saveColorSettings(MakeupState.BeautyModeSettings settings, List<YMKPrimitiveData.EyebrowDataSet> patternDataSet) throws Exception {
        settings.setColors(patternDataSet);
        return SavingResult.MODIFIED;
    }

    /**
     * The outcome of writing one value into the settings. isSuccess is false only for
     * ERROR_OCCURRED.
     */
    public enum SavingResult {
        UNCHANGED(true),
        MODIFIED(true),
        ERROR_OCCURRED(false);
        public final boolean isSuccess;

        SavingResult(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }

    /**
     * The comparison is done in float. A bar at 40 against a stored 40.0 returns UNCHANGED, while
     * a stored 40.5 is overwritten with 40.0 and returns MODIFIED.
     */
    public final SavingResult setIntensityValue(int value) {
        MakeupState.BeautyModeSettings settings = getColorSettings();
        if ((float) value == settings.getIntensity()) {
            return SavingResult.UNCHANGED;
        }
        settings.setIntensity((float) value);
        return SavingResult.MODIFIED;
    }

    /**
     * Size is an int index. An equal value returns UNCHANGED and leaves the settings untouched.
     */
    public final SavingResult setSizeValue(int index) {
        MakeupState.BeautyModeSettings settings = getColorSettings();
        if (index == settings.getSize()) {
            return SavingResult.UNCHANGED;
        }
        settings.setSize(index);
        return SavingResult.MODIFIED;
    }

    /**
     * Intensity is truncated for the bar, so a stored 57.9 shows as 57.
     */
    public final void syncSeekBars() {
        MakeupState.BeautyModeSettings settings = getColorSettings();
        int value = (int) settings.getIntensity();
        int index = settings.getSize();
        patternSeekBar.setProgress(index);
        paletteSeekBar.setProgress(value);
    }

    /**
     * When the given settings have colors, it first sets every non-null color in the stored
     * settings to the stored intensity, truncated. It then loads the given colors into the picker
     * and enables them. An empty list disables the picker colors.
     */
    public final void applyColorSettings(MakeupState.BeautyModeSettings selections) {
        if (!CollectionUtils.isEmpty(selections.getColors())) {
            List<YMKPrimitiveData.EyebrowDataSet> dataSet = getColorSettings().getColors();
            for (YMKPrimitiveData.EyebrowDataSet dataSet1 : dataSet) {
                if (dataSet1 != null) {
                    dataSet1.setIntensity((int) getColorSettings().getIntensity());
                }
            }
            colorPicker.setColors(selections.getColors());
            colorPicker.setEnabled(true);

        } else {
            colorPicker.setEnabled(false);
        }
    }

    /**
     * Returns UNCHANGED at once when the palette guid is already current. Otherwise it writes the
     * new guid immediately, before subscription. The palette's colors are then loaded on a
     * background thread and stored on the main thread.
     */
    public final Single<SavingResult> applyPaletteChange(final SkuUnit.SkuItem colorItem) {
        final MakeupState.BeautyModeSettings selections = getColorSettings();
        final String oldPaletteGuid = selections.getPaletteGuid();
        if (colorItem.getGuid().equals(oldPaletteGuid)) {
            return Single.just(SavingResult.UNCHANGED);
        }

        selections.setPaletteGuid(colorItem.getGuid());

        return Single.fromCallable(() -> loadPatternsFor(colorItem))
                .subscribeOn(WorkerSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread())
                .map(patternDataSet -> saveColorSettings(selections, patternDataSet));
    }

    public static List<YMKPrimitiveData.EyebrowDataSet> loadPatternsFor(final SkuUnit.SkuItem skuItem) throws Exception {
        return PanelDataCenter.getPaletteColors(skuItem.getPalette());
    }

    /**
     * loadSkuItems evaluates this on the main thread, after the pattern grid exists.
     */
    public final boolean isDefaultPattern() {
        EyeColorPatternAdapter adapter = patternAdapter;
        return adapter.isDefaultAt(adapter.getSelectedPosition());
    }

    /**
     * Loads the template through skuUnit. The Boolean it emits then decides whether the reload
     * also applies a pattern.
     */
    @Override
    public Completable createTransition(final TemplateSession templateItem) {
        return Completable.defer(() -> loadTemplateFuture(skuUnit)
                .flatMapCompletable(pair -> onTemplateSelected(templateItem, pair)));
    }

    /**
     * Returns an already-completed Completable, so the transition does not wait for the palette
     * reload. That reload runs as its own subscription and, when it completes, refreshes the seek
     * bars, look info and tabs. Both grids are rebuilt on every template.
     */
    private CompletableSource onTemplateSelected(TemplateSession templateItem, Boolean pair) throws Exception {
        useDownloadedTemplate = templateItem.getSource() instanceof DownloadUseUtils.UseTemplate;
        colorPicker.setSkuGuid(skuUnit.getCurrentSku().getGuid());
        initPatternGrid();

        initPaletteGrid();
        reloadPalettes(pair)
                .subscribe(Actions.onComplete(() -> refreshEditState()));
        return Completable.complete();
    }

    /**
     * Reads the patterns from skuUnit and loads them into the pattern adapter on the io scheduler.
     * On the main thread it then selects the current pattern. When selectItem is set and a row is
     * selected, that pattern is fully applied; otherwise only the palette list is refreshed.
     */
    public final Completable reloadPalettes(final boolean selectItem) {
        return Single.fromCallable(this::loadPatternSource)
                .flatMap(patternItems -> loadPatternItems(patternItems))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(patternItems -> selectPatternAfterLoad(selectItem, patternItems));
    }

    private CompletableSource selectPatternAfterLoad(boolean selectItem, List patternItems) throws Exception {
        selectPattern(skuUnit.getSelectedPattern().getPattern());
        if (selectItem && (patternAdapter.getSelectedPosition() != -1)) {
            return applyPatternSelection(patternAdapter.getSelectedItem());
        }
        return reloadPatternSelection();
    }

    private List loadPatternSource() throws Exception {
        return skuUnit.getPatterns();
    }

    private SingleSource<List> loadPatternItems(List patternItems) throws Exception {
        return (SingleSource) patternAdapter.loadPatterns(patternItems);
    }

    /**
     * Defers the grid update until subscription, so it runs on the thread that delivered the
     * palette list.
     */
    private CompletableSource updatePaletteListLater(final List considerItems) throws Exception {
        return Completable.fromAction(() -> updatePaletteList(considerItems));
    }

    /**
     * Replaces the palette rows and then reselects skuUnit's current palette in the new list.
     */
    private void updatePaletteList(List considerItems) {
        paletteAdapter.setItems((Iterable<SkuUnit.SkuItem>) considerItems);
        selectPaletteItem(skuUnit.getCurrentPalette());
    }

    /**
     * Falls back to row 0 when the guid is not in the grid, and does nothing when the grid is
     * empty. For example, an unknown guid on a grid of 5 rows selects row 0.
     */
    public final void selectPattern(YMKPrimitiveData.Pattern patternData) {
        int position = patternAdapter.indexOfGuid(patternData.getGuid());
        if (position == -1) {
            if (patternAdapter.getItemCount() == 0) {
                return;
            }
            position = 0;
        }

        patternAdapter.setSelectedPosition(position);
        UiStateUtils.scrollTo(patternGridView, position);
    }

    private void refreshEditState() throws Exception {
        syncSeekBars();
        applyNorviTixInfo(skuUnit);
        updateTabVisibility();
    }

    /**
     * Shows the tabs only while a sku is selected, and in that case returns to the pattern tab.
     */
    public final void updateTabVisibility() {
        tabUnit.setTabContainerVisibility(skuUnit.isBuiltInSku() ? View.VISIBLE : View.GONE);

        if (skuUnit.isBuiltInSku()) {
            EyeColorTabUnit unit = tabUnit;
            unit.select(EyeColorTabUnit.patternTabOf(unit));
        }
    }

    /**
     * Clears the palette selection when the selected pattern has an empty guid or the palette is
     * not in the grid. Otherwise it selects the palette and scrolls to it.
     */
    public final void selectPaletteItem(SkuUnit.SkuItem skuItem) {
        boolean noPatternSelected = (patternAdapter.getSelectedPosition() != -1) && isEmptySku(
                patternAdapter.getSelectedPatternGuid());
        if (noPatternSelected) {
            paletteAdapter.clearSelection();
            return;
        }

        int position = paletteAdapter.indexOfSku(skuItem);
        if (position == -1) {
            paletteAdapter.clearSelection();
            return;
        }
        paletteAdapter.setSelectedPosition(position);
        UiStateUtils.scrollTo(colorGridView, position);
    }

    /**
     * Runs after a session restore. If the sku guid is unchanged, it reselects the pattern row and
     * either reloads the palette list or clears it for an empty pattern. If the sku changed,
     * patterns are reloaded without applying, and then the palettes are reloaded. The Boolean
     * argument is not read.
     */
    private CompletableSource reapplySelection(String patternPayload, Boolean visible) throws Exception {
        String newPatternPayload = skuUnit.getCurrentSku().getGuid();
        syncSeekBars();
        YMKPrimitiveData.Pattern patternData = skuUnit.getSelectedPattern().getPattern();
        Completable panelApply = Completable.complete();

        if (newPatternPayload.equals(patternPayload)) {
            selectPattern(patternData);
            if (isEmptySku(patternData.getGuid())) {
                paletteAdapter.clearSelection();

            } else {
                panelApply = reloadPatternSelection();
            }

        } else {
            panelApply = reloadPalettes(false).andThen(reloadPatternSelection());
        }
        return panelApply;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so a missing guid also means no pattern.
     */
    public static boolean isEmptySku(String skuGuid) {
        return TextUtils.isEmpty(skuGuid);
    }

    /**
     * Loads the palette list for the current pattern and puts it into the grid.
     */
    public final Completable reloadPatternSelection() {
        return loadSkuItems()
                .flatMapCompletable(skuItems -> updatePaletteListLater(skuItems));
    }

    private void refreshSkuPanel() throws Exception {
        applyNorviTixInfo(skuUnit);
        updateTabVisibility();
    }

    @Override
    public void onImageStateChanged(final ImageStateChangedEvent event) {
        super.onImageStateChanged(event);

        SessionState sessionState = event.getSessionState();
        // Events where the image did not change are ignored.
        if (!event.hasImageChanged()) {
            return;
        }

        // Captured before restoreState so that reapplySelection can tell whether the restore
        // switched sku. The chain is tracked with addDisposable.
        String patternPayload = skuUnit.getCurrentSku().getGuid();
        addDisposable(skuUnit.restoreState(sessionState)
                .toSingleDefault(Boolean.TRUE)
                .flatMapCompletable(visible -> reapplySelection(patternPayload, visible))
                .subscribe(this::refreshSkuPanel, ErrorHandler.DEFAULT));
    }

    /**
     * Reads isDefaultPattern on the main thread and picks the palette list on a background thread.
     * For the default pattern it uses the adapter's palettes for skuUnit; otherwise it uses all of
     * skuUnit's palettes. The result is delivered on the main thread.
     */
    public final Single<List<SkuUnit.SkuItem>> loadSkuItems() {
        return Single.fromCallable(this::isDefaultPattern)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(WorkerSchedulers.BACKGROUND)
                .map(this::loadPatternsFromList)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private List<SkuUnit.SkuItem> loadPatternsFromList(Boolean defaultPattern) throws Exception {
        return defaultPattern.booleanValue() ? patternAdapter.loadSkus(skuUnit) : skuUnit.getPalettes();
    }

    private SingleSource<List<SkuUnit.SkuItem>> applySkuItem(SkuUnit.SkuItem skuItem) throws Exception {
        skuUnit.setSelectedPalette(skuItem);
        return loadSkuItems();
    }

    /**
     * Replaces -1 with the grid index of skuUnit's current palette. Any index that is still
     * negative clears the selection and becomes the first COLOR row. The result is still -1 when
     * there is no COLOR row, which handlePaletteIndex treats as nothing to select. For example, -1
     * with the current palette missing and a COLOR row at 2 gives 2.
     */
    private Integer validatePaletteIndex(Integer paletteIndex) throws Exception {
        if (paletteIndex.intValue() == -1) {
            SkuUnit.PaletteItem colorItem = skuUnit.getCurrentPalette();
            paletteIndex = paletteAdapter.indexOfSku(colorItem.getGuid());
        }
        if (paletteIndex.intValue() < 0) {
            paletteAdapter.clearSelection();
            Log.error(TAG, "paletteIndex couldn't be invalid");
            paletteIndex = findColorViewPosition();
        }
        return paletteIndex;
    }

    /**
     * Resolves the index lazily on subscription, and validates it once it is known.
     */
    public final Single<Integer> loadPatternIndex(final SkuUnit.PatternSku patternSku) {
        return Single.defer(() -> resolvePatternIndex(patternSku))
                .map(this::validatePaletteIndex)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Handles three cases. A pattern without a palette gives -1. A downloaded template whose
     * current palette is among skuUnit's palettes keeps that palette, but only the first time.
     * Otherwise the palette guid linked to the pattern is looked up on a background thread and
     * mapped to its grid index.
     */
    private SingleSource<Integer> resolvePatternIndex(SkuUnit.PatternSku patternSku) throws Exception {
        if (patternSku.isDefault()) {
            return Single.just(-1);
        }

        if (useDownloadedTemplate && containsSkuId(skuUnit.getCurrentPalette().getGuid())) {
            useDownloadedTemplate = false;
            return Single.just(paletteAdapter.indexOfSku(skuUnit.getSelectedPalette().getGuid()));
        }

        return Single.fromCallable(() -> resolvePatternName(patternSku))
                .subscribeOn(WorkerSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::findPaletteIndex);
    }

    public static String resolvePatternName(SkuUnit.PatternSku patternSku) throws Exception {
        return PanelDataCenter.getPaletteGuidForPattern(patternSku.getGuid());
    }

    /**
     * Fills the palette grid with the loaded list. For a pattern with an empty guid, the palette
     * is set to NONE and nothing is selected. Otherwise the index from loadPatternIndex is
     * applied.
     */
    private CompletableSource onPaletteListReady(PatternItems.PatternItem patternItem, List<SkuUnit.SkuItem> availableItems) throws Exception {
        paletteAdapter.setItems(availableItems);
        SkuUnit.PatternSku patternSku = patternItem.getPatternSku();
        if (isEmptySku(patternItem.getPatternSku().getGuid())) {
            paletteAdapter.clearSelection();
            skuUnit.setSelectedPalette(SkuUnit.SkuItem.NONE);
            paletteAdapter.clearSelection();
            return Completable.complete();
        }

        return loadPatternIndex(patternSku)
                .flatMapCompletable(this::handlePaletteIndex);
    }

    /**
     * A -1 index logs a warning and leaves the selection as it is. Any other index is selected,
     * set on skuUnit and scrolled to.
     */
    private CompletableSource handlePaletteIndex(Integer paletteIndex) throws Exception {
        if (paletteIndex.intValue() == -1) {
            Log.warn(TAG, "is there no palette in adapter?", new NotAnError());
            return Completable.complete();
        }
        paletteAdapter.setSelectedPosition(paletteIndex);
        SkuUnit.SkuItem skuItem = paletteAdapter.getSelectedItem().getSkuItem();
        skuUnit.setSelectedPalette(skuItem);
        selectPaletteItem(skuItem);
        return Completable.complete();
    }

    /**
     * With no sku selected, the defaults are intensity 40 and size 0, matching the defaults in
     * getColorSettings. skuUnit.adjustIntensity gets the final say on both values.
     */
    private SkuUnit.FoundationIntensity buildIntensityState() throws Exception {
        SkuUnit.FoundationIntensity.SkuSelectionBuilder builder = new SkuUnit.FoundationIntensity.SkuSelectionBuilder();

        builder.setIntensity(skuUnit.isBuiltInSku() ? (int) getColorSettings().getIntensity() : 40);

        builder.setSize(this.skuUnit.isBuiltInSku() ? getColorSettings().getSize() : 0);

        return skuUnit.query(builder.build());
    }

    // compares two colors while ignoring the alpha channel
    public static boolean isSameRgb(int colorA, int colorB) {
        // XOR sets the bits where the two colors differ, and the mask keeps only the low 24. For
        // example, 0xFF112233 and 0x80112233 XOR to 0x7F000000, which masks to 0, so the result is
        // true.
        return ((colorA ^ colorB) & 0xFFFFFF) == 0;
    }

    /**
     * Never returns null. Missing settings are created with the current sku, empty pattern and
     * palette guids, no colors, intensity 40 and size 0, so isEmptySku is true for them until a
     * pattern is applied.
     */
    @NonNull
    public final MakeupState.BeautyModeSettings getColorSettings() {
        MakeupState makeupState = getDataEditState();
        MakeupState.BeautyModeSettings settings = makeupState.getEyeColorSettings();
        if (settings == null) {
            makeupState.setEyeColorSettings(new MakeupState.BeautyModeSettings(skuUnit.getCurrentSku(), "", "",
                    Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList(), 40.0F, 0));
            settings = makeupState.getEyeColorSettings();
        }
        return settings;
    }

    /**
     * Refreshes look info. If the user picked colors, the settings take those colors and the first
     * one's intensity; otherwise the picker is re-synced from the settings. It then renders a new
     * MakeupState built from the edit state, using the fast preview task when usePreviewThread is
     * set and the full makeup task when it is not. seekInProgress is cleared in the callback's
     * onFinished.
     */
    public final void applyBeautifierTask(boolean reuseResult, boolean usePreviewThread) {

        applyNorviTixInfo(skuUnit);
        if (colorPicker.isModified()) {
            MakeupState.BeautyModeSettings selections = getColorSettings();
            selections.setColors(colorPicker.getColors());
            selections.setIntensity(((YMKPrimitiveData.EyebrowDataSet) colorPicker.getColors().get(0)).getIntensity());

        } else {
            applyColorSettings(getColorSettings());
        }

        BeautifierTaskInfo taskInfo;

        if (usePreviewThread) {
            taskInfo = BeautifierTaskInfo.builder().withPreview().withMakeup().withFastMode().build();
        } else {
            taskInfo = BeautifierTaskInfo.builder().withMakeup().build();
        }

        Futures2.addCallback(getBeautifierTaskFuture(new Stylist.StyleRequest.StyleRequestBuilder(
                new MakeupState(getDataEditState()), taskInfo)
                .setFaceInfo(Stylist.getInstance().currentFaceInfo)
                .setReuseResult(reuseResult)
                .build()), new AsyncCallback<BeautifierTaskInfo>() {

            @Override
            public void onFinished() {
                EyeColorPanel.setSeekInProgress(EyeColorPanel.this, false);
            }

        });

    }

    /**
     * Static accessors through which the anonymous classes and EyeColorSkuListener reach this
     * panel's members.
     */
    public static void applyBeautifier(EyeColorPanel panel, boolean reuseResult, boolean usePreviewThread) {
        panel.applyBeautifierTask(reuseResult, usePreviewThread);
    }

    public static MakeupState.BeautyModeSettings colorSettingsOf(EyeColorPanel panel) {
        return panel.getColorSettings();
    }

    /**
     * Assigns the flag and returns the new value.
     */
    public static boolean setSeekInProgress(EyeColorPanel panel, boolean b) {
        return panel.seekInProgress = b;
    }

    public static SavingResult setPatternProgress(EyeColorPanel panel, int value) {
        return panel.setSizeValue(value);
    }

    public static SavingResult setPaletteProgress(EyeColorPanel panel, int value) {
        return panel.setIntensityValue(value);
    }

    public static ViewFlipper categoryFlipperOf(EyeColorPanel panel) {
        return panel.categoryFlipper;
    }

    public static RecyclerView colorGridViewOf(EyeColorPanel panel) {
        return panel.colorGridView;
    }

    public static RecyclerView patternGridViewOf(EyeColorPanel panel) {
        return panel.patternGridView;
    }

    public static EyeColorPatternAdapter patternAdapterOf(EyeColorPanel panel) {
        return panel.patternAdapter;
    }

    public static EyeColorPaletteAdapter paletteAdapterOf(EyeColorPanel panel) {
        return panel.paletteAdapter;
    }

    public static void applyColorSettingsOf(EyeColorPanel panel, MakeupState.BeautyModeSettings settings) {
        panel.applyColorSettings(settings);
    }

    public static ColorPickerUnit colorPickerOf(EyeColorPanel panel) {
        return panel.colorPicker;
    }

    public static SeekBarUnit paletteSeekBarOf(EyeColorPanel panel) {
        return panel.paletteSeekBar;
    }

    public static Completable applyPatternSelectionOf(EyeColorPanel panel, PatternItems.PatternItem patternItem) {
        return panel.applyPatternSelection(patternItem);
    }

    public static boolean isSeekInProgress(EyeColorPanel panel) {
        return panel.seekInProgress;
    }

    public static SkuUnit skuUnitOf(EyeColorPanel panel) {
        return panel.skuUnit;
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuListener;
    }

    @Override
    public BeautyMode getBeautyMode() {
        // Selects the eye-contact beauty mode, which is used for the camera extras, the stored
        // patterns and the palette color updates.
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_eyecolor, container, false);
    }

    public EyeColorPanel() {
    }

    /**
     * Lists the pattern tab before the color tab and forwards each tab selection to the abstract
     * callbacks. The positions passed to those callbacks go straight to categoryFlipper.
     */
    public abstract static class EyeColorTabUnit extends FeatureTabUnit {
        public final View tabContainer;
        public final FeatureTabUnit.PatternTab patternTab;
        public final FeatureTabUnit.ColorTab colorTab;
        public final List<FeatureTabUnit.Tab> tabs;

        public EyeColorTabUnit(View view) {
            super(view);
            tabContainer = view.findViewById(R.id.tabContainerView);
            patternTab = new FeatureTabUnit.PatternTab() {
                @Override
                public void onTabSelected(View view, int position, boolean loaded) {
                    EyeColorTabUnit.this.onPatternTabSelected(view, position, loaded);
                }
            };
            colorTab = new FeatureTabUnit.ColorTab() {
                @Override
                public void onTabSelected(View view, int position, boolean loaded) {
                    EyeColorTabUnit.this.onColorTabSelected(view, position, loaded);
                }
            };
            // A fixed-size list whose order sets the tab order.
            tabs = Arrays.asList(new FeatureTabUnit.Tab[]{patternTab, colorTab});
        }

        public static FeatureTabUnit.PatternTab patternTabOf(EyeColorTabUnit unit) {
            return unit.patternTab;
        }

        @Override
        public List<FeatureTabUnit.Tab> getTabs() {
            return tabs;
        }

        public abstract void onColorTabSelected(View view, int position, boolean loaded);

        public abstract void onPatternTabSelected(View view, int position, boolean loaded);

        public final void setTabContainerVisibility(int visibility) {
            tabContainer.setVisibility(visibility);
        }
    }

}
