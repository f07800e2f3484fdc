/*
 * Runs the eyebrow editing panel. It builds a palette grid and a pattern grid, color and shape
 * seek bars, and arch, thickness and placement sliders. The chosen palette and pattern live in
 * skuUnit, are copied into Stylist and StatusManager, and are written by saveState into the
 * panel's MakeupState as an EyebrowSetting, after which updatePreview asks Stylist to render.
 * Startup goes onActivityCreated, initialize (initViews, then initData), then initColorPicker. A
 * template goes createTransition, onSkuUnitPrepared, initPaletteMenu, loadPalettes, initPalette,
 * initPatternMenu, and ends in onPatternMenuReady. Async steps overlap, so they coordinate through
 * the fields reloadPending, needsRefresh, isApplying, beautifierTaskInfo and the per-mode
 * intensity cache patternSizes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import callbacks.AsyncCallback;

import checks.Checks;

import colorbackup.BackupManager;
import colorbackup.BrowAnalytics;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import config.PropertyMap;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSaveEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerCallback;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import app.helpers.ColorResources;
import app.helpers.FeatureFlags;
import app.helpers.ProgressConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import presets.EyebrowPresets;

import rxhelpers.Actions;
import rxhelpers.ErrorHandler;

import schedulers.AppSchedulers;

import app.editing.session.EditingSessionPanel;

import shape.BrowShapeData;

import threads.MainThreadExecutor;

import app.core.CloseableHolder;
import app.core.DialogBuilder;
import ui.RecyclerViewUtils;

import utils.ActivityUtils;
import utils.CollectionUtils;
import utils.ResourceUtils;

import widget.BarrierView;
import views.dialogs.BusyIndicatorDialog;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * All fields are public because nested classes read them directly. IntensityLoader reads skuUnit,
 * needsRefresh and reloadPending, and the anonymous seek bars and callbacks write isApplying and
 * the slider fields.
 */
public class EyebrowsPanel extends EditingSessionPanel {
    /**
     * The _ID constants hold the default non-3D color intensities and the _PARAM constants the
     * default shape intensities, for ORIGINAL and ART_DESIGN modes. They are read by
     * getDefaultColorIntensity, getDefaultShapeIntensity, initPatternSizes and IntensityLoader.
     */
    public static final int ORIGINAL_ID;
    public static final int ORIGINAL_PARAM;
    public static final int ART_DESIGN_ID;
    public static final int ART_DESIGN_PARAM;
    /**
     * These are SKU guids, not pattern guids. onSkuUnitPrepared checks skuUnit's SKU guid against
     * them to turn on kaiMode for try-it URL templates.
     */
    public static final Set<String> KAI_PATTERN_IDS;
    /**
     * True in perfect mode, or for a try-it URL whose SKU is in KAI_PATTERN_IDS. It makes
     * onPatternMenuReady open the PATTERN tab, and the first successful render clears it.
     */
    public boolean kaiMode;
    public boolean isTryItUrl;
    /**
     * This is the KaiPattern of the last applied template's pattern guid. isKaiPatternApplied
     * compares it with the saved setting to choose the busy text in updatePreview.
     */
    public KaiPattern currentPattern;
    public ColorPickerUnit colorPicker;
    public View tabContainer;
    public RecyclerView tabRecycler;
    public EyeBrowsTabCategoryAdapter tabAdapter;
    public View toolView;
    public SeekBarUnit archSeekBar;
    public SeekBarUnit thicknessSeekBar;
    public SeekBarUnit.LabeledSeekBarUnit leftRightSeekBar;
    public SeekBarUnit.LabeledSeekBarUnit topBottomSeekBar;
    public View placementView;
    /**
     * The mirror flags are set only by setBrowValues. createEyebrowSetting writes them back into
     * 3D settings.
     */
    public boolean mirrorX;
    public boolean mirrorY;
    /**
     * Set when the user drags any slider and cleared when a render completes or a save fails.
     * While true, every seek bar's isBusy reports busy.
     */
    public boolean isApplying;
    public SkuUnit skuUnit;
    public SeekBarUnit intensitySeekBar;
    public SeekBarUnit shapeSeekBar;
    public FeatureTabUnit featureTab;
    public ViewFlipper categoryFlipper;
    public RecyclerView colorGrid;
    public RecyclerView patternGrid;
    public EyebrowsPaletteAdapter paletteAdapter;
    public EyebrowsPatternAdapter patternAdapter;
    public ItemActionUnit itemActionUnit;
    /**
     * Set by onSkuUnitPrepared when the SKU unit was freshly prepared, or when perfect mode has no
     * pattern guid. Cleared once a pattern menu, pattern apply, perfect palette save or pattern
     * reload finishes. IntensityLoader.adjust and onSkuChanged both branch on it.
     */
    public boolean reloadPending;
    /**
     * Set on every template apply. It makes onPatternsLoaded load the initial intensity and makes
     * loadInitialIntensity read the image's saved setting. onInitialIntensityLoaded clears it.
     */
    public boolean needsRefresh;
    /**
     * The render task in flight. applyPattern refuses to start while it is non-null, and onSuccess
     * or onFailure clears it only when the finished task is this same instance.
     */
    public BeautifierTaskInfo beautifierTaskInfo;
    /**
     * Index 0 is the COLOR tab and index 1 the PATTERN tab. selectTab indexes this list by
     * TabCategory ordinal, so the order must stay the same.
     */
    public final List<FeatureTabUnit.TabItem> featureTabs = new ArrayList<>();
    /**
     * Holds the oversized ratio that setBrowValues receives; createEyebrowSetting saves it back
     * unchanged.
     */
    public int archStep = -1;
    /**
     * Head and tail locations are kept as values, not slider progress; updateColorPicker converts
     * them. -1000 is the same marker that setBrowValues treats as unset.
     */
    public int offsetX = -1000;
    public int offsetY = -1000;
    public final SkuPanel.PanelListener panelListener = new PanelBridge(this);
    /**
     * initPatternSizes fills all five modes. putPatternSize only replaces keys that already exist,
     * so nothing is cached until initData has run.
     */
    public final Map<PatternMode, PatternSize> patternSizes = new EnumMap<>(PatternMode.class);

    static {
        // The static block reads the ORIGINAL and ART_DESIGN defaults once, when the class loads.
        YMKPrimitiveData.EyebrowMode originalMode = YMKPrimitiveData.EyebrowMode.ORIGINAL;
        ORIGINAL_ID = originalMode.getIntensity();
        ORIGINAL_PARAM = originalMode.getDefinition();
        YMKPrimitiveData.EyebrowMode artDesignMode = YMKPrimitiveData.EyebrowMode.ART_DESIGN;
        ART_DESIGN_ID = artDesignMode.getIntensity();
        ART_DESIGN_PARAM = artDesignMode.getDefinition();
        KAI_PATTERN_IDS = ImmutableSet.of("KAIDEL_20151217_BR_01", "KAIDEL_20151217_BR_02", "KAIDEL_20151217_BR_03",
                "KAIDEL_20151217_BR_04");
    }

    /**
     * Handles the "none" cell of the palette grid. With the original 3D pattern (perfect mode
     * only) it acts like a color click. In other perfect-mode cases it resets both grids to their
     * first cell. Otherwise it takes the SKU path through onPaletteClicked. Returning true
     * consumes the click.
     */
    private boolean onPaletteNoneClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (isOriginal3DPattern(skuUnit.getSelectedPattern().getPattern())) {
            onPerfectPaletteClicked(holder);
        } else if (isPerfectMode()) {
            resetToFirstItems();
        } else {
            onPaletteClicked(holder);
        }
        return true;
    }

    private List loadPatterns() throws Exception {
        // When the palette's none cell is selected, the adapter builds the pattern list for the
        // SKU; otherwise the SKU's own patterns are used.
        return paletteAdapter != null && isNoneSelected() ? paletteAdapter.loadTextures(skuUnit) : skuUnit.getPatterns();
    }

    /**
     * Picks the pattern to highlight. That is the first adapter item when usePerfectDefault is set
     * in perfect mode and not on a legacy version, and the SKU's current pattern otherwise. The
     * method then adopts whatever the adapter ended up selecting.
     */
    private xt.e_2 onPatternsLoaded(boolean usePerfectDefault, boolean apply, List list) throws Exception {
        selectPatternItem((usePerfectDefault && isPerfectMode() && !AppVersionUtil.isUpgrade()
                ? patternAdapter.getItem(0).getPatternSku()
                : skuUnit.getSelectedPattern()).getPattern());
        SkuUnit.PatternSku patternHolder;
        if (patternAdapter.isSelectedNotDefault()) {
            patternHolder = patternAdapter.getSelectedItem().getPatternSku();
        } else {
            patternHolder = SkuUnit.PatternSku.NONE;
        }
        // If nothing usable is selected, the method logs and completes without saving. The menu
        // still finishes through onPatternMenuReady.
        if (patternHolder == SkuUnit.PatternSku.NONE) {
            Log.e("EyebrowsPanel", "[initPattern]", new Throwable(patternHolder + "patternHolder is null!"));
            return xt.a_2.k();
        }
        // The pattern guid goes to StatusManager, skuUnit and Stylist in that order, so the later
        // saveMakeupState sees consistent holders.
        savePatternGuid(patternHolder.getGuid());
        skuUnit.setPatternSku(patternHolder);
        Stylist.getInstance().setPattern(patternHolder);
        // Initial intensity is loaded only when applying or after a template (needsRefresh). Menu
        // rebuilds that only refresh the grid keep the current slider values.
        if (apply || needsRefresh) {
            loadInitialIntensity();
        }
        return saveMakeupState(patternHolder.getGuid(), skuUnit.getSelectedPalette().getGuid()).ignoreElement().to(xt.a_2::new);
    }

    /**
     * For 3D patterns this returns the mode's 3D color intensity. Otherwise it returns the static
     * default; for example, threeD false and original true gives ORIGINAL_ID.
     */
    public static int getDefaultColorIntensity(boolean threeD, boolean original) {
        if (threeD) {
            return (original ? YMKPrimitiveData.EyebrowMode.ORIGINAL : YMKPrimitiveData.EyebrowMode.ART_DESIGN)
                    .getIntensity();
        }
        return original ? ORIGINAL_ID : ART_DESIGN_ID;
    }

    /**
     * The last step of initPatternMenu. When apply is set it tracks the pattern and does a full
     * render. It always clears reloadPending and syncs the color picker. Unless keepTab is set, it
     * opens COLOR for plain SKUs and PATTERN for kai or perfect mode.
     */
    private void onPatternMenuReady(boolean apply, boolean keepTab) {
        if (apply) {
            trackPattern(YMKTryoutEvent.EyeBrowPattern.EYEBROWS);
            updatePreview(true, true);
        }
        reloadPending = false;
        updateColorPicker();
        if (!keepTab) {
            selectTab(!kaiMode && !isPerfectMode() ? TabCategory.COLOR : TabCategory.PATTERN);
        }
    }

    /**
     * The shape counterpart of getDefaultColorIntensity. For example, threeD false and original
     * false gives ART_DESIGN_PARAM.
     */
    public static int getDefaultShapeIntensity(boolean threeD, boolean original) {
        if (threeD) {
            return (original ? YMKPrimitiveData.EyebrowMode.ORIGINAL : YMKPrimitiveData.EyebrowMode.ART_DESIGN)
                    .getDefinition();
        }
        return original ? ORIGINAL_PARAM : ART_DESIGN_PARAM;
    }

    private void refreshTabsAndSeekBars() throws Exception {
        updateTabs();
        updateSeekBars();
    }

    /**
     * In perfect mode the pattern grid's none cell applies like any pattern. Otherwise it reuses
     * onPaletteClicked, which resets the palette selection to this cell's adapter position.
     */
    private boolean onPatternNoneClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (isPerfectMode()) {
            onPatternClicked(holder);
        } else {
            onPaletteClicked(holder);
        }
        return true;
    }

    /** The panel's SKU unit (read at each call). */
    public static SkuUnit getSkuUnit(EyebrowsPanel panel) {
        return panel.skuUnit;
    }

    public static String getLastPaletteGuid() {
        String paletteInfo = StatusManager.getInstance().getPaletteGuid();
        // Returns an empty string when the last applied state has no palette info.
        // onPaletteColorsLoaded compares against it to skip re-applying the same palette.
        return paletteInfo != null ? paletteInfo : "";
    }

    private void onSkuChanged(SkuUnit unit, SkuInfo info, boolean changed) {
        // Any queued render is cancelled first so it cannot draw the previous SKU. The palette
        // menu is then rebuilt, applying only when no template reload is pending, and with
        // usePerfectDefault set.
        Stylist.getInstance().cancelPendingTask();
        applyColorPanelInfo(unit);
        initPaletteMenu(!reloadPending, false, true).b(Actions.noop());
        colorPicker.setSkuGuid(info.getGuid());
    }

    /**
     * Rebuilds panel state after an image state change. Without an eyebrow setting it resets the
     * sliders and either selects the first cells (when the pattern is NONE on the default SKU) or
     * falls back to defaults. With a setting it restores sliders and shape from it. Palette and
     * pattern are then re-pushed into Stylist, or the palette menu is rebuilt when the SKU
     * changed.
     */
    private xt.e_2 restoreFromState(String skuGuid, SessionState state, Boolean restored) throws Exception {
        // skuGuid was captured before restoreSkuState ran, so a mismatch means the restore
        // switched SKUs.
        boolean sameSku = skuUnit.getSkuInfo().getGuid().equals(skuGuid);
        boolean threeD = skuUnit.getSelectedPattern().getPattern().getType().isThreeD();
        MakeupState makeupState = state.getMakeupState();
        if (!hasEyebrowSetting(state)) {
            resetShapeSeekBars();
            if (skuUnit.getSelectedPattern() == SkuUnit.PatternSku.NONE
                    && SkuManager.isDefaultSku(skuUnit.getSkuInfo())) {
                paletteAdapter.setSelectedPosition(0);
                skuUnit.setSelectedPalette(paletteAdapter.getSelectedItem().getSkuItem());
                patternAdapter.setSelectedPosition(0);
                SkuUnit.PatternSku patternHolder = patternAdapter.getSelectedItem().getPatternSku();
                skuUnit.setPatternSku(patternHolder);
                updateTabs();
            } else {
                // The palette adapter is rebuilt only when the SKU changed (!sameSku). For the
                // same SKU, the existing grid is reset to its none cell.
                resetToDefault(threeD, !sameSku);
                updateTabs();
            }
            return xt.a_2.k();
        }
        MakeupState.EyebrowSetting setting = makeupState.getEyebrowSetting();
        xt.a_2 shapeTask;
        // Non-3D settings carry only color and shape intensity, each falling back to the mode
        // default when there is no setting.
        if (!threeD) {
            SkuUnit.FoundationIntensity intensity = new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
                    .setColorIntensity((int) (setting != null ? setting.getIntensity() : getDefaultColorIntensity(false, isOriginalMode())))
                    .setShapeIntensity(setting != null ? setting.getShapeIntensity() : getDefaultShapeIntensity(false, isOriginalMode()))
                    .build();
            intensitySeekBar.setProgress(intensity.getColorIntensity());
            shapeSeekBar.setProgress(intensity.getShapeIntensity());
            shapeTask = xt.a_2.k();
        } else {
            // The original 3D pattern with a setting saved from a 2D pattern would read
            // meaningless shape fields, so it takes the mask or default path instead.
            boolean useDefaults = isOriginal3DPattern(skuUnit.getSelectedPattern().getPattern()) && setting != null
                    && !setting.isThreeD();
            if (setting != null && !useDefaults) {
                // An intensity of -1.0F marks an unset value (resolveEyebrowSetting writes it for
                // the none state). It is replaced with the 3D default color intensity.
                intensitySeekBar.setProgress(setting.getIntensity() != -1.0F ? (int) setting.getIntensity()
                        : getDefaultColorIntensity(true, isOriginalMode()));
                setBrowValues(setting.getDefinition(), setting.getArch(), setting.getThickness(), setting.getPositionX(),
                        setting.getPositionY(), setting.getOversizedRatio(), setting.isMirrorX(), setting.isMirrorY(),
                        setting.getHeadLocation(), setting.getTailLocation());
                shapeTask = xt.a_2.k();
            } else {
                shapeTask = applyShape(false, false);
            }
        }
        xt.a_2 paletteTask;
        // For the same SKU the holders already in skuUnit are re-pushed into Stylist and
        // re-selected in both grids. An empty color list leaves Stylist's colors unchanged.
        if (sameSku) {
            SkuUnit.SkuItem paletteHolder = skuUnit.getSelectedPalette();
            Stylist.getInstance().setPalette(paletteHolder);
            selectPaletteItem(paletteHolder);
            List<YMKPrimitiveData.Color> colors = PanelDataCenter.getColors(paletteHolder.getPalette());
            if (!CollectionUtils.isEmpty(colors)) {
                Stylist.getInstance().setColors(colors);
            }
            SkuUnit.PatternSku patternHolder = skuUnit.getSelectedPattern();
            YMKPrimitiveData.Pattern pattern = patternHolder.getPattern();
            Stylist.getInstance().setPattern(patternHolder);
            selectPatternItem(pattern);
            paletteTask = saveMakeupState(patternHolder.getGuid(), paletteHolder.getGuid()).ignoreElement().to(xt.a_2::new);
        } else {
            // A different SKU rebuilds the palette menu without applying, keeping the current tab.
            paletteTask = initPaletteMenu(false, true, false);
        }
        updateTabs();
        // The shape task is chained before the palette task, and onImageStateChanged runs
        // onStateRestored after both.
        return shapeTask.e(paletteTask);
    }

    private void onStateRestored() throws Exception {
        // With the none palette the effect is removed and the seek bars hidden. Otherwise the bars
        // are shown again and the restored SKU state is applied.
        if (isNoneSelected()) {
            clearEffect();
        } else {
            updateSeekBars();
            applyColorPanelInfo(skuUnit);
        }
    }

    private void onPatternsReloaded(int position) throws Exception {
        // Position 0 in the rebuilt pattern grid is selected. The palette grid scrolls to the
        // clicked palette, and the pattern grid scrolls back to its start.
        patternAdapter.setSelectedPosition(0);
        reloadPending = false;
        RecyclerViewUtils.scrollTo(colorGrid, position);
        RecyclerViewUtils.scrollTo(patternGrid, 0);
    }

    private void onPanelInitialized() throws Exception {
        // The view can be gone by the time this async step finishes. Applying the SKU is skipped
        // then, but the palette reset below still runs.
        if (getView() != null) {
            applyColorPanelInfo(skuUnit);
        }
        // With the none palette (and not the original 3D pattern), the palette is reset to the
        // none cell. A render is requested only when a reload was pending.
        if (isNoneSelected() && !isOriginal3DPattern(skuUnit.getSelectedPattern().getPattern())) {
            resetPalette(0, reloadPending);
        }
    }

    /**
     * The flags are set before initPaletteMenu because loadPalettes, the loaders and
     * onPatternsLoaded all read them. For example, fromTemplate false in perfect mode with an
     * empty pattern guid still sets reloadPending to true.
     */
    private xt.e_2 onSkuUnitPrepared(TemplateSession template, Boolean fromTemplate) throws Exception {
        boolean fromTemplateValue = fromTemplate;
        reloadPending = fromTemplateValue || isPerfectMode() && TextUtils.isEmpty(skuUnit.getSelectedPattern().getGuid());
        needsRefresh = true;
        isTryItUrl = template.getSource() instanceof SkuTemplateUtils.SkuTryItUrl;
        // A template that came from the color picker gets the preset brow shape, copied into both
        // the image's and the panel's eyebrow settings.
        if (template.getSource() instanceof ColorPickerUnit.Source) {
            applyDefaultShape();
        }
        // && binds tighter than ||, so perfect mode alone turns on kaiMode. Otherwise it needs
        // both a try-it URL and a listed SKU guid.
        kaiMode = isPerfectMode() || isTryItUrl && KAI_PATTERN_IDS.contains(skuUnit.getSkuInfo().getGuid());
        currentPattern = KaiPattern.fromId(template.getPatternGuid());
        colorPicker.setSkuGuid(skuUnit.getSkuInfo().getGuid());
        // The palette menu applies only when reloadPending is set. onPanelInitialized runs once it
        // completes.
        initPaletteMenu(reloadPending, false, false).b(Actions.run(() -> onPanelInitialized()));
        return xt.a_2.k();
    }

    /**
     * After a selection is saved, an apply cancels any queued render and starts a full one.
     * clearEffect then runs in every case, removing the effect and hiding the seek bars.
     */
    private void onSelectionSaved(boolean apply, Boolean saved) throws Exception {
        if (apply) {
            Stylist.getInstance().cancelPendingTask();
            updatePreview(true, true);
        }
        clearEffect();
    }

    /**
     * Copies only arch, thickness, definition and head/tail location. Position, mirror and
     * oversized ratio are left untouched. A null target is a no-op; source must be non-null.
     */
    public static void copyBrowShape(MakeupState.EyebrowSetting source, MakeupState.EyebrowSetting target) {
        if (target == null) {
            return;
        }
        target.setArch(source.getArch());
        target.setThickness(source.getThickness());
        target.setDefinition(source.getDefinition());
        target.setHeadLocation(source.getHeadLocation());
        target.setTailLocation(source.getTailLocation());
    }

    /**
     * Already-visible items are not scrolled to, so the grid does not jump under the user's
     * finger.
     */
    private void scrollPaletteTo(int position) {
        if (RecyclerViewUtils.isItemVisible(colorGrid, position)) {
            return;
        }
        RecyclerViewUtils.scrollTo(colorGrid, position);
    }

    private void scrollPatternTo(int position) {
        if (RecyclerViewUtils.isItemVisible(patternGrid, position)) {
            return;
        }
        RecyclerViewUtils.scrollTo(patternGrid, position);
    }

    /**
     * Guids are stored in StatusManager before saveState builds the EyebrowSetting from skuUnit
     * and the sliders.
     */
    private xt.e_2 saveGuids(String patternGuid, String paletteGuid) throws Exception {
        StatusManager.getInstance().setPatternGuid(patternGuid);
        StatusManager.getInstance().setPaletteGuid(paletteGuid);
        return saveState();
    }

    /**
     * Position 1 is the first real palette, because isNoneSelected treats position 0 as the none
     * cell. The palette is also pushed into Stylist.
     */
    private SkuUnit.SkuItem selectFirstPalette() throws Exception {
        paletteAdapter.setSelectedPosition(1);
        skuUnit.setSelectedPalette(paletteAdapter.getSelectedItem().getSkuItem());
        SkuUnit.SkuItem paletteHolder = skuUnit.getSelectedPalette();
        Stylist.getInstance().setPalette(paletteHolder);
        return paletteHolder;
    }

    public static void applyColorList(List list) throws Exception {
        // An empty color list leaves Stylist's current colors in place.
        if (!CollectionUtils.isEmpty(list)) {
            Stylist.getInstance().setColors(list);
        }
    }

    /**
     * Loads the palette's colors from PanelDataCenter, with AppSchedulers.WORKER on the chain, and
     * hands them to applyColorList.
     */
    public static xt.e_2 loadAndApplyColors(SkuUnit.SkuItem paletteHolder) throws Exception {
        return Single.fromCallable(() -> loadColorsForApply(paletteHolder)).subscribeOn(AppSchedulers.WORKER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(list -> applyColorList(list)).ignoreElement().to(xt.a_2::new);
    }

    /**
     * Rebuilds the palette adapter from the loaded list and selects skuUnit's palette, falling
     * back to position 0. If the grid has any items it continues into initPalette with the
     * selected cell's holder.
     */
    private xt.e_2 onPalettesLoaded(boolean apply, boolean keepTab, boolean usePerfectDefault, List list) throws Exception {
        createPaletteAdapter(list);
        colorGrid.setAdapter(paletteAdapter);
        selectPaletteItem(skuUnit.getSelectedPalette());
        if (paletteAdapter.getItemCount() > 0) {
            return initPalette(paletteAdapter.getSelectedItem().getSkuItem(), apply, keepTab, usePerfectDefault);
        }
        return xt.a_2.k();
    }

    private xt.e_2 onPatternListLoaded(List list) throws Exception {
        // Fills the pattern grid, then recomputes intensities without resetting to defaults.
        // onPatternMenuSet follows in setPatternMenu.
        return patternAdapter.loadItems(list, isPerfectMode()).flatMapCompletable(items -> updateIntensity(false)).to(xt.a_2::new);
    }

    private void onPatternMenuSet() throws Exception {
        // Re-highlights skuUnit's pattern and applies it with reset false, so saved intensities
        // are kept.
        selectPatternItem(skuUnit.getSelectedPattern().getPattern());
        applyPattern(skuUnit.getSelectedPattern(), false);
    }

    /**
     * Perfect mode uses the mask only when resetting. SKU mode merges PanelDataCenter's stored
     * intensities and shape params with the mask.
     */
    private xt.e_2 applyMask(boolean reset, String patternGuid, String paletteGuid, YMKPrimitiveData.Mask mask)
            throws Exception {
        if (isPerfectMode()) {
            return applyPerfectShape(reset, mask);
        }
        return applySkuShape(patternGuid, paletteGuid, mask);
    }

    /**
     * Only a reset writes the mask's shape, with the ORIGINAL 3D shape intensity as definition;
     * otherwise the sliders keep their values.
     */
    private void applyPerfectMask(boolean reset, YMKPrimitiveData.Mask mask) {
        if (reset) {
            setBrowValues(YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition(), mask.getCurvature(),
                    mask.getThickness(), mask.getPositionX(), mask.getPositionY(), mask.getOversizedRatio(),
                    mask.isMirrorX(), mask.isMirrorY(), mask.getHeadLocation(), mask.getTailLocation());
        }
    }

    private SingleSource<Boolean> applyIntensities(List list) throws Exception {
        // The first element is taken as the color intensity, so the list from
        // PanelDataCenter.getIntensities must be non-empty.
        intensitySeekBar.setProgress((Integer) list.get(0));
        return Single.just(Boolean.TRUE);
    }

    private void onPerfectPaletteSaved(Boolean saved) throws Exception {
        Stylist.getInstance().cancelPendingTask();
        updatePreview(true, true);
        reloadPending = false;
    }

    /**
     * Each stored param wins unless it holds its unset marker: -1 for definition, -1000 for the
     * others. Oversized ratio and mirroring always come from the mask. For example, a stored arch
     * of -1000 with a mask arch of 15 gives an arch of 15.
     */
    private xt.e_2 applyShapeParams(YMKPrimitiveData.Mask mask, BrowShapeData.Params params) throws Exception {
        setBrowValues(params.getDefinition() != -1 ? params.getDefinition() : mask.getDefinition(),
                params.getArch() != -1000 ? params.getArch() : mask.getCurvature(),
                params.getThickness() != -1000 ? params.getThickness() : mask.getThickness(),
                params.getPositionX() != -1000 ? params.getPositionX() : mask.getPositionX(),
                params.getPositionY() != -1000 ? params.getPositionY() : mask.getPositionY(), mask.getOversizedRatio(),
                mask.isMirrorX(), mask.isMirrorY(),
                params.getHeadLocation() != -1000 ? params.getHeadLocation() : mask.getHeadLocation(),
                params.getTailLocation() != -1000 ? params.getTailLocation() : mask.getTailLocation());
        return xt.a_2.k();
    }

    /**
     * For non-3D patterns both sliders are set from the intensity and the method finishes. For 3D,
     * a perfect-mode reset takes the computed color, the original 3D pattern is pinned to the
     * ORIGINAL 3D color, and the shape is reapplied through applyShape.
     */
    private xt.e_2 applyIntensity(boolean threeD, boolean reset, SkuUnit.FoundationIntensity intensity) throws Exception {
        if (!threeD) {
            intensitySeekBar.setProgress(intensity.getColorIntensity());
            shapeSeekBar.setProgress(intensity.getShapeIntensity());
            return xt.a_2.k();
        }
        if (isPerfectMode() && reset) {
            intensitySeekBar.setProgress(intensity.getColorIntensity());
        } else if (isOriginal3DPattern(skuUnit.getSelectedPattern().getPattern())) {
            intensitySeekBar.setProgress(YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity());
        }
        return applyShape(reset, false);
    }

    /**
     * Adopts the first pattern after a non-perfect palette pick. Palette and colors go to Stylist
     * before setPatternMenu rebuilds and re-applies the pattern grid.
     */
    private void onFirstPatternLoaded(SkuUnit.SkuItem paletteHolder, List list,
            SkuUnit.PatternSku patternHolder) throws Exception {
        skuUnit.setPatternSku(patternHolder);
        Stylist.getInstance().setPalette(paletteHolder);
        Stylist.getInstance().setColors(list);
        setPatternMenu();
    }

    /**
     * Writes the current intensity slider value into the first color only, mutating the list
     * returned by PanelDataCenter.getColors, before saveState builds the setting.
     */
    private List getColorsWithIntensity() throws Exception {
        List<YMKPrimitiveData.Color> list = PanelDataCenter.getColors(skuUnit.getSelectedPalette().getPalette());
        if (!CollectionUtils.isEmpty(list)) {
            int intensity = intensitySeekBar.getProgress();
            list.get(0).setIntensity(intensity);
        }
        return list;
    }

    /**
     * Outside the original 3D pattern, an empty color list or the palette already last applied
     * returns early. That avoids a redundant save and render.
     */
    private void onPaletteColorsLoaded(SkuUnit.SkuItem paletteHolder, List list) throws Exception {
        if (!isOriginal3DPattern(skuUnit.getSelectedPattern().getPattern())) {
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            String lastPaletteGuid = getLastPaletteGuid();
            if (paletteHolder.getPalette().getGuid().equals(lastPaletteGuid)) {
                return;
            }
        }
        savePaletteGuid(paletteHolder.getGuid());
        skuUnit.setSelectedPalette(paletteHolder);
        // Perfect mode keeps its pattern, saves with a null pattern guid (allowed in perfect mode)
        // and renders in onPerfectPaletteSaved. SKU mode instead fetches the palette's first
        // pattern and rebuilds the pattern menu.
        if (isPerfectMode()) {
            Stylist.getInstance().setPalette(paletteHolder);
            Stylist.getInstance().setColors(list);
            addDisposable(updateIntensity(false).g(saveMakeupState(null, paletteHolder.getGuid()))
                    .subscribe(saved -> onPerfectPaletteSaved(saved), ErrorHandler.LOG));
        } else {
            addDisposable(Single.fromCallable(() -> loadFirstPattern()).subscribeOn(AppSchedulers.WORKER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(patternHolder -> onFirstPatternLoaded(paletteHolder, list, patternHolder), ErrorHandler.LOG));
        }
    }

    /**
     * Builds the setting from the live sliders. 3D settings convert slider progress back to values
     * and include archStep, offsets and mirroring; 2D settings carry only intensity and shape.
     */
    private MakeupState.EyebrowSetting createEyebrowSetting(List list) throws Exception {
        boolean threeD = skuUnit.getSelectedPattern().getPattern().getType().isThreeD();
        YMKPrimitiveData.EyebrowMode mode = skuUnit.getSelectedPattern().getPattern().getEyebrowMode();
        int intensity = intensitySeekBar.getProgress();
        int shape = shapeSeekBar.getProgress();
        // The original 3D pattern is always saved as 3D in ORIGINAL mode. With no colors its
        // intensity is saved as 0.
        if (isOriginal3DPattern(skuUnit.getSelectedPattern().getPattern())) {
            threeD = true;
            mode = YMKPrimitiveData.EyebrowMode.ORIGINAL;
            if (CollectionUtils.isEmpty(list)) {
                intensity = 0;
            }
        }
        return threeD
                ? new MakeupState.EyebrowSetting(skuUnit.getSelectedPalette().getItemGuid(),
                skuUnit.getSelectedPattern().getGuid(), skuUnit.getSelectedPalette().getGuid(), list, intensity,
                ProgressConverter.toValue(archSeekBar.getProgress()),
                ProgressConverter.toValue(thicknessSeekBar.getProgress()),
                ProgressConverter.toValue(leftRightSeekBar.getProgress()),
                ProgressConverter.toValue(topBottomSeekBar.getProgress()), shape, archStep, offsetX, offsetY, mirrorX,
                mirrorY, mode)
                : new MakeupState.EyebrowSetting(skuUnit.getSelectedPalette().getItemGuid(),
                skuUnit.getSelectedPattern().getGuid(), skuUnit.getSelectedPalette().getGuid(), list, intensity, shape,
                skuUnit.getSelectedPattern().getPattern().getEyebrowMode());
    }

    private void selectPattern(SkuUnit.PatternSku patternHolder) {
        savePatternGuid(patternHolder.getGuid());
        skuUnit.setPatternSku(patternHolder);
        Stylist.getInstance().setPattern(patternHolder);
    }

    private MakeupState.EyebrowSetting resolveEyebrowSetting(MakeupState.EyebrowSetting setting) throws Exception {
        // Outside perfect mode, the none palette replaces the setting with an empty one: empty SKU
        // guid, NONE guids, no colors, intensity -1.0F, shape -1 and mode NONE.
        return isNoneSelected() && !isPerfectMode()
                ? new MakeupState.EyebrowSetting(SkuManager.EMPTY_SKU.getGuid(), SkuUnit.PatternSku.NONE.getGuid(),
                SkuUnit.SkuItem.NONE.getGuid(), Collections.emptyList(), -1.0F, -1,
                YMKPrimitiveData.EyebrowMode.NONE) : setting;
    }

    private xt.e_2 selectFirstPaletteIfNeeded(SkuUnit.PatternSku patternHolder) throws Exception {
        // Picking a pattern while the palette is on its none cell first selects the first real
        // palette so the pattern has colors. The original 3D pattern is exempt.
        if (isNoneSelected() && !isOriginal3DPattern(patternHolder.getPattern())) {
            return applyFirstPalette();
        }
        return xt.a_2.k();
    }

    private void onPatternApplied() throws Exception {
        // Cancels any queued render so only the newly applied pattern is drawn, then clears
        // reloadPending.
        Stylist.getInstance().cancelPendingTask();
        updatePreview(true, true);
        reloadPending = false;
    }

    public static YMKPrimitiveData.Mask loadMask(String patternGuid) throws Exception {
        // Only the first mask is used. An empty mask list makes get(0) throw, which fails the
        // getMask chain.
        return (YMKPrimitiveData.Mask) PanelDataCenter.getMasks(patternGuid).get(0);
    }

    /**
     * Order matters here. findViews comes before the seek bars, the seek bars before createSkuUnit
     * (which binds slots 0 and 1 to them), and skuUnit before ItemActionUnit (which needs its
     * download helper).
     */
    private void initViews() {
        findViews();
        initSeekBars();
        initTabs();
        initFeatureTabs();
        createSkuUnit();
        itemActionUnit = new ItemActionUnit(skuUnit.getSkuHandler()) {
            @Override
            public void onItemRemoved(boolean success, String guid) {
                // After a successful download, pattern position 1 (the first entry after the none
                // cell) is selected and applied with saved intensities.
                if (success) {
                    EyebrowsPanel.this.patternAdapter.setSelectedPosition(1);
                    EyebrowsPanel.this.applyPattern(EyebrowsPanel.this.patternAdapter.getSelectedItem().getPatternSku(),
                            false);
                }
            }
        };
    }

    private boolean onTabCategoryClicked(BaseLiveAdapter.ItemViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        // A NO_POSITION adapter index (-1) is clamped to 0, and a missing item falls back to
        // COLOR.
        EyeBrowsTabCategoryAdapter.TabCategoryItem item = tabAdapter.getItem(adapterPosition < 0 ? 0 : adapterPosition);
        selectTab(item != null ? item.getCategory() : TabCategory.COLOR);
        return true;
    }

    private void onInitialIntensityLoaded(SkuUnit.FoundationIntensity intensity) throws Exception {
        // Clearing needsRefresh here stops later pattern loads from re-reading the image's saved
        // setting.
        needsRefresh = false;
        intensitySeekBar.setProgress(intensity.getColorIntensity());
    }

    /**
     * The shape half of loadInitialIntensity, with the same rules as restoreFromState. It forwards
     * the intensity unchanged so onIntensityRestored can cache it.
     */
    private SingleSource<SkuUnit.FoundationIntensity> restoreShape(boolean threeD, YMKPrimitiveData.Pattern pattern, MakeupState.EyebrowSetting setting,
            SkuUnit.FoundationIntensity intensity) throws Exception {
        xt.a_2 shapeTask;
        if (!threeD) {
            shapeSeekBar.setProgress(intensity.getShapeIntensity());
            shapeTask = xt.a_2.k();
        } else {
            boolean useDefaults = isOriginal3DPattern(pattern) && setting != null && !setting.isThreeD();
            if (setting != null && !useDefaults) {
                setBrowValues(setting.getDefinition(), setting.getArch(), setting.getThickness(), setting.getPositionX(),
                        setting.getPositionY(), setting.getOversizedRatio(), setting.isMirrorX(), setting.isMirrorY(),
                        setting.getHeadLocation(), setting.getTailLocation());
                shapeTask = xt.a_2.k();
            } else {
                // restore true makes applyShape zero the sliders for the original 3D pattern even
                // without a reset.
                shapeTask = applyShape(false, true);
            }
        }
        return shapeTask.W(intensity);
    }

    private xt.e_2 onPaletteColorsReady(SkuUnit.SkuItem paletteHolder, boolean keepTab,
            boolean usePerfectDefault, boolean apply, List list) throws Exception {
        // An empty color list on a non-perfect SKU is logged, and the palette is not adopted. The
        // pattern menu is still built, but without applying.
        if (CollectionUtils.isEmpty(list) && !skuUnit.isBuiltInSku()) {
            Log.w("EyebrowsPanel", "[initPalette]", new Throwable(paletteHolder + " color list is empty "));
            return initPatternMenu(false, keepTab, usePerfectDefault);
        }
        savePaletteGuid(paletteHolder.getGuid());
        skuUnit.setSelectedPalette(paletteHolder);
        Stylist.getInstance().setPalette(paletteHolder);
        Stylist.getInstance().setColors(list);
        return initPatternMenu(apply, keepTab, usePerfectDefault);
    }

    /**
     * Centers the four 3D sliders on value 0 through ProgressConverter, matching their initial
     * setup in initSeekBars.
     */
    public final void resetShapeSeekBars() {
        archSeekBar.setProgress(ProgressConverter.toProgress(0));
        thicknessSeekBar.setProgress(ProgressConverter.toProgress(0));
        leftRightSeekBar.setProgress(ProgressConverter.toProgress(0));
        topBottomSeekBar.setProgress(ProgressConverter.toProgress(0));
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        SessionState state = event.getSessionState();
        if (!event.isStateChanged()) {
            return;
        }
        String skuGuid = skuUnit.getSkuInfo().getGuid();
        addDisposable(skuUnit.restoreState(state).W(Boolean.TRUE)
                .flatMapCompletable(restored -> restoreFromState(skuGuid, state, restored)).to(xt.a_2::new)
                .P(() -> onStateRestored(), ErrorHandler.LOG));
    }

    /**
     * Validation applies only when a real palette is selected: a missing palette guid, or a
     * missing pattern guid outside perfect mode, yields FALSE without saving. For example,
     * paletteGuid "" on a selected palette returns FALSE.
     */
    public final Single<Boolean> saveMakeupState(String patternGuid, String paletteGuid) {
        if (!isNoneSelected()) {
            if (paletteGuid == null || paletteGuid.isEmpty()) {
                Log.w("EyebrowsPanel", "[saveMakeupState]",
                        new Throwable("paletteGUID is null. paletteGUID: " + paletteGuid));
                return Single.just(Boolean.FALSE);
            }
            if (!isPerfectMode() && TextUtils.isEmpty(patternGuid)) {
                Log.w("EyebrowsPanel", "[saveMakeupState]",
                        new Throwable("patternGUID is null. patternGUID: " + patternGuid));
                return Single.just(Boolean.FALSE);
            }
        }
        // The TRUE result is produced only after saveGuids has stored the guids and the new
        // setting.
        return xt.a_2.n(() -> saveGuids(patternGuid, paletteGuid)).W(Boolean.TRUE);
    }

    /**
     * True only when the template's KaiPattern is not NONE and equals the KaiPattern of the saved
     * pattern guid.
     */
    public final boolean isKaiPatternApplied() {
        MakeupState.EyebrowSetting setting = getDataEditState().getEyebrowSetting();
        if (setting == null) {
            return false;
        }
        KaiPattern appliedPattern = KaiPattern.fromId(getDataEditState().getEyebrowSetting().getPatternGuid());
        KaiPattern pattern = currentPattern;
        return pattern != KaiPattern.NONE && pattern == appliedPattern;
    }

    /**
     * Called by every slider after a user drag. A null skuUnit or holder completes without saving,
     * so the slider still refreshes the preview afterwards.
     */
    public final xt.a_2 saveMakeupStateOnSeekBarChanged() {
        SkuUnit unit = skuUnit;
        if (unit == null) {
            Log.d("EyebrowsPanel", "[saveMakeupStateOnSeekBarChanged] SkuUnit is null!");
            return xt.a_2.k();
        }
        SkuUnit.PatternSku patternHolder = unit.getSelectedPattern();
        SkuUnit.SkuItem paletteHolder = skuUnit.getSelectedPalette();
        if (patternHolder != null && paletteHolder != null) {
            return saveMakeupState(patternHolder.getGuid(), paletteHolder.getGuid()).ignoreElement().to(xt.a_2::new);
        }
        Log.d("EyebrowsPanel", "[saveMakeupStateOnSeekBarChanged] patternHolder: " + patternHolder);
        Log.d("EyebrowsPanel", "[saveMakeupStateOnSeekBarChanged] paletteHolder: " + paletteHolder);
        return xt.a_2.k();
    }

    /**
     * Colors are loaded with AppSchedulers.WORKER on the chain, then onPaletteColorsLoaded decides
     * whether to adopt the palette.
     */
    public final void selectPalette(SkuUnit.SkuItem paletteHolder) {
        addDisposable(Single.fromCallable(() -> loadColorsForSelect(paletteHolder)).subscribeOn(AppSchedulers.WORKER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> onPaletteColorsLoaded(paletteHolder, list), ErrorHandler.LOG));
    }

    /**
     * For 3D, arch, thickness and shape go to the picker as raw slider progress. The offsets are
     * stored as values, so they are converted to progress.
     */
    public final void updateColorPicker() {
        boolean threeD = skuUnit.getSelectedPattern().getPattern().getType().isThreeD();
        colorPicker.setThreeDMode(threeD);
        int shape = shapeSeekBar.getProgress();
        if (threeD) {
            int arch = archSeekBar.getProgress();
            int thickness = thicknessSeekBar.getProgress();
            colorPicker.setBrowValues(arch, thickness, shape, ProgressConverter.toProgress(offsetX),
                    ProgressConverter.toProgress(offsetY));
        } else {
            colorPicker.setShapeValue(shape);
        }
    }

    /**
     * Returns early while a render task is in flight or the pattern is null. The finally block
     * still refreshes the tabs and seek bars.
     */
    public final void applyPattern(SkuUnit.PatternSku patternHolder, boolean reset) {
        try {
            if (this.beautifierTaskInfo != null || patternHolder.getPattern() == null) {
                return;
            }
            // The order is: select the pattern, add a first palette if needed, recompute intensity
            // (defaults when reset), save, then render in onPatternApplied.
            addDisposable(xt.a_2.D(() -> selectPattern(patternHolder))
                    .e(xt.a_2.n(() -> selectFirstPaletteIfNeeded(patternHolder)))
                    .e(xt.a_2.n(() -> updateIntensityDeferred(reset)))
                    .e(saveMakeupState(patternHolder.getGuid(), skuUnit.getSelectedPalette().getGuid()).ignoreElement().to(xt.a_2::new))
                    .P(() -> onPatternApplied(), ErrorHandler.LOG));
        } finally {
            updateTabs();
            updateSeekBars();
        }
    }

    public final void updateColorPickerColors(MakeupState.EyebrowSetting setting) {
        // An empty color list disables the picker's colors instead of clearing them. The setting
        // must be non-null.
        if (!CollectionUtils.isEmpty(setting.getColors())) {
            colorPicker.setColors(setting.getColors());
            colorPicker.setEnabled(true);
            updateColorPicker();
        } else {
            colorPicker.setEnabled(false);
        }
    }

    public final xt.a_2 applyFirstPalette() {
        // Selects palette position 1 and then applies that palette's colors to Stylist.
        return Single.fromCallable(() -> selectFirstPalette()).flatMapCompletable(paletteHolder -> loadAndApplyColors(paletteHolder)).to(xt.a_2::new);
    }

    /**
     * Both the try-out and the save event record the same action.
     */
    public final void trackAction(YMKTryoutEvent.Action action) {
        YMKTryoutEvent.setAction(action);
        YMKSaveEvent.addAction(action);
    }

    public final PatternSize getPatternSize(PatternMode mode) {
        // Unknown modes fall back to PERFECT_DESIGN. The result is null until initPatternSizes has
        // filled the map.
        if (patternSizes.containsKey(mode)) {
            return patternSizes.get(mode);
        }
        return patternSizes.get(PatternMode.PERFECT_DESIGN);
    }

    public final void trackPattern(YMKTryoutEvent.EyeBrowPattern pattern) {
        YMKTryoutEvent.setEyeBrowPattern(pattern);
        YMKSaveEvent.setEyebrowPattern(pattern);
    }

    /**
     * Caches intensities under the same mode IntensityLoader would choose. For example, a 2D
     * ORIGINAL pattern on a non-perfect SKU goes to SKU_USER, and any 3D pattern goes to THREE_D.
     * Floats are truncated to int.
     */
    public final void storeIntensity(float colorIntensity, float shapeIntensity) {
        if (skuUnit.getSelectedPattern().getPattern().getType().isThreeD()) {
            putPatternSize(PatternMode.THREE_D, (int) colorIntensity, (int) shapeIntensity);
        } else if (isOriginalMode()) {
            putPatternSize(isPerfectMode() ? PatternMode.PERFECT_USER : PatternMode.SKU_USER, (int) colorIntensity,
                    (int) shapeIntensity);
        } else {
            putPatternSize(isPerfectMode() ? PatternMode.PERFECT_DESIGN : PatternMode.SKU_DESIGN, (int) colorIntensity,
                    (int) shapeIntensity);
        }
        new ArrayList<>().add(Integer.valueOf((int) colorIntensity));
    }

    public final Single<YMKPrimitiveData.Mask> getMask(String patternGuid) {
        return Single.fromCallable(() -> loadMask(patternGuid)).subscribeOn(AppSchedulers.WORKER);
    }

    public final void putPatternSize(PatternMode mode, int colorIntensity, int shapeIntensity) {
        // Only modes already present are replaced, so calls made before initPatternSizes are
        // dropped.
        if (patternSizes.containsKey(mode)) {
            patternSizes.put(mode, new PatternSize(colorIntensity, shapeIntensity));
        }
    }

    public final void selectPaletteItem(SkuUnit.SkuItem paletteHolder) {
        // A palette missing from the grid selects position 0, the none cell. Scrolling is posted
        // so it runs after the selection change is laid out.
        int position = paletteAdapter.indexOf(paletteHolder);
        if (position == -1) {
            position = 0;
        }
        paletteAdapter.setSelectedPosition(position);
        scrollPaletteLater(position);
    }

    /**
     * The busy indicator is shown at once, and its close is attached to the returned chain. The
     * palette list comes from skuUnit and is handed to onPalettesLoaded.
     */
    public final xt.a_2 loadPalettes(boolean apply, boolean keepTab, boolean usePerfectDefault) {
        CloseableHolder busyIndicator = getDefaultTimedSession();
        return Single.fromCallable(() -> loadPaletteList()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(list -> onPalettesLoaded(apply, keepTab, usePerfectDefault, list)).to(xt.a_2::new).s(busyIndicator::close);
    }

    public final void selectPatternItem(YMKPrimitiveData.Pattern pattern) {
        // With the none palette the pattern grid always shows its first cell.
        if (isNoneSelected()) {
            patternAdapter.setSelectedPosition(0);
            return;
        }
        String patternGuid = pattern.getGuid();
        int position = patternAdapter.indexOfGuid(patternGuid);
        // An unknown guid selects position 1, the first entry after the none cell, when there is
        // one. With one item or fewer the selection is left as it is.
        if (position == -1) {
            if (patternAdapter.getItemCount() <= 1) {
                return;
            }
            position = 1;
        }
        patternAdapter.setSelectedPosition(position);
        scrollPatternLater(position);
    }

    public final void setPatternMenu() {
        // Reloads the SKU's patterns, refills the grid and re-applies the current pattern. Errors
        // are only logged.
        addDisposable(Single.fromCallable(() -> loadPatternList()).subscribeOn(AppSchedulers.WORKER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(list -> onPatternListLoaded(list)).to(xt.a_2::new).P(() -> onPatternMenuSet(), e -> onPatternMenuError(e)));
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE. COLOR and PATTERN show the grids, while ARCH,
     * THICKNESS and PLACEMENT each show only their own control.
     */
    public final void updateToolViews(TabCategory category) {
        switch (category) {
            case COLOR:
            case PATTERN:
                toolView.setVisibility(0);
                categoryFlipper.setVisibility(0);
                archSeekBar.setVisibility(8);
                thicknessSeekBar.setVisibility(8);
                placementView.setVisibility(8);
                break;
            case ARCH:
                toolView.setVisibility(8);
                categoryFlipper.setVisibility(8);
                archSeekBar.setVisibility(0);
                thicknessSeekBar.setVisibility(8);
                placementView.setVisibility(8);
                break;
            case THICKNESS:
                toolView.setVisibility(8);
                categoryFlipper.setVisibility(8);
                archSeekBar.setVisibility(8);
                thicknessSeekBar.setVisibility(0);
                placementView.setVisibility(8);
                break;
            case PLACEMENT:
                toolView.setVisibility(8);
                categoryFlipper.setVisibility(8);
                archSeekBar.setVisibility(8);
                thicknessSeekBar.setVisibility(8);
                placementView.setVisibility(0);
                break;
            default:
                break;
        }
    }

    public final void clearEffect() {
        // Removes the eyebrow effect and hides the intensity and shape bars.
        removeEffect();
        hideSeekBars();
    }

    /** The photo's edit keeps no eyebrow. */
    private void removeEffect() {
        getDataEditState().setEyebrowSetting(null);
    }

    public final void updateTabs() {
        // 3D-editable patterns show the five-tab recycler. Otherwise the plain container is shown
        // and the selection is pulled back to COLOR unless it is already PATTERN; for example,
        // ARCH becomes COLOR after switching to a 2D pattern.
        if (isThreeDEditable()) {
            tabContainer.setVisibility(8);
            tabRecycler.setVisibility(0);
        } else {
            tabContainer.setVisibility(0);
            tabRecycler.setVisibility(8);
            int position = tabAdapter.getSelectedPosition();
            if (tabAdapter.isValidPosition(position)) {
                TabCategory category = tabAdapter.getItem(position).getCategory();
                TabCategory colorCategory = TabCategory.COLOR;
                selectTab(category != colorCategory && category != TabCategory.PATTERN ? colorCategory : category);
            }
        }
    }

    public final void hideSeekBars() {
        // 4 is View.INVISIBLE, so the bars keep their layout space while hidden.
        intensitySeekBar.setVisibility(4);
        shapeSeekBar.setVisibility(4);
    }

    /**
     * Sentinels fall back to the ORIGINAL defaults: -1 for definition and -1000 for arch,
     * thickness, position and head/tail location. The oversized ratio goes to archStep unchanged,
     * and the offsets stay in value units.
     */
    public final void setBrowValues(int definition, int arch, int thickness, int positionX, int positionY,
            int oversizedRatio, boolean mirrorX, boolean mirrorY, int headLocation, int tailLocation) {
        shapeSeekBar.setProgress(definition == -1 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition()
                : definition);
        archSeekBar.setProgress(ProgressConverter.toProgress(
                arch == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getCurvature() : arch));
        thicknessSeekBar.setProgress(ProgressConverter.toProgress(
                thickness == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness() : thickness));
        leftRightSeekBar.setProgress(ProgressConverter.toProgress(
                positionX == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionX() : positionX));
        topBottomSeekBar.setProgress(ProgressConverter.toProgress(
                positionY == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionY() : positionY));
        archStep = oversizedRatio;
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
        offsetX = headLocation == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getHeadLocation() : headLocation;
        offsetY = tailLocation == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getTailLocation() : tailLocation;
    }

    public final xt.a_2 initialize() {
        // initViews runs before initData. initData prepares Stylist and fills patternSizes, so
        // onActivityCreated builds the color picker only after both.
        return xt.a_2.D(() -> initViews()).J(AppSchedulers.WORKER).e(xt.a_2.D(() -> initData()));
    }

    public final void updateSeekBars() {
        // The NONE pattern hides both bars. Any other pattern lets skuUnit decide which intensity
        // bars to show.
        if (skuUnit.getSelectedPattern() == SkuUnit.PatternSku.NONE) {
            hideSeekBars();
        } else {
            skuUnit.refresh();
        }
    }

    /**
     * Tab widths are computed on the recycler's first layout. The listener removes itself so this
     * runs only once.
     */
    public final void initTabs() {
        (tabAdapter = new EyeBrowsTabCategoryAdapter(getActivity()))
                .setItemClickListener(holder -> onTabCategoryClicked(holder));
        tabRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                EyebrowsPanel.this.tabRecycler.removeOnLayoutChangeListener(this);
                RecyclerView recycler = EyebrowsPanel.this.tabRecycler;
                int index = 0;
                // The orientation argument 0 is LinearLayoutManager.HORIZONTAL.
                recycler.setLayoutManager(new LinearLayoutManager(EyebrowsPanel.this.getActivity(), 0, false));
                List<Integer> widths = new ArrayList<>();
                int remainingWidth = EyebrowsPanel.this.tabRecycler.getWidth();
                // Measure every tab to spread the remaining width evenly across them.
                for (int i = 0; i < EyebrowsPanel.this.tabAdapter.getItemCount(); i++) {
                    EyeBrowsTabCategoryAdapter.TabCategoryHolder holder = (EyeBrowsTabCategoryAdapter.TabCategoryHolder) EyebrowsPanel.this.tabAdapter
                            .createViewHolder(EyebrowsPanel.this.tabRecycler,
                            EyebrowsPanel.this.tabAdapter.getItemViewType(i));
                    EyebrowsPanel.this.tabAdapter.bindViewHolder(holder, i);
                    // Each tab is measured with an unspecified width (spec mode 0) and at most the
                    // recycler's height (Integer.MIN_VALUE is AT_MOST).
                    holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                            View.MeasureSpec.makeMeasureSpec(EyebrowsPanel.this.tabRecycler.getHeight(),
                            Integer.MIN_VALUE));
                    View itemView = holder.itemView;
                    itemView.layout(0, 0, itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                    int itemWidth = holder.itemView.getWidth();
                    widths.add(Integer.valueOf(itemWidth));
                    remainingWidth -= itemWidth;
                }
                // Leftover width is spread across the tabs, and the last tab takes the rounding
                // remainder so the total fills the recycler. For example, width 500 with tabs of
                // 100, 90 and 110 leaves 200 and an extra of 66 each, so the last tab gets 200 -
                // 2*66 = 68.
                int extraWidth = remainingWidth / EyebrowsPanel.this.tabAdapter.getItemCount();
                // When the tabs already fill or overflow the width, their measured widths are used
                // unchanged.
                if (remainingWidth > 0) {
                    for (; index < widths.size(); index++) {
                        if (index == widths.size() - 1) {
                            widths.set(index,
                                    widths.get(index).intValue() + remainingWidth
                                    - (EyebrowsPanel.this.tabAdapter.getItemCount() - 1) * extraWidth);
                        } else {
                            widths.set(index, widths.get(index).intValue() + extraWidth);
                        }
                    }
                    EyebrowsPanel.this.tabAdapter.setItemWidths(widths);
                }
                // The adapter is attached in a later main-thread post, after the widths have been
                // set, so tabs are first bound at their final size.
                MainThreadExecutor.post(() -> attachAdapter());
            }

            private void attachAdapter() {
                EyebrowsPanel.this.tabRecycler.setAdapter(EyebrowsPanel.this.tabAdapter);
            }
        });
    }

    /**
     * Editable only for a 3D pattern that is not in Stylist's pattern cache. The original 3D
     * pattern on a non-perfect SKU is also excluded.
     */
    public final boolean isThreeDEditable() {
        YMKPrimitiveData.Pattern pattern = skuUnit.getSelectedPattern().getPattern();
        boolean threeD = pattern.getType().isThreeD();
        boolean originalOutsidePerfect = TextUtils.equals(pattern.getGuid(), "pattern_eyebrow_210722_original_eyebrow_3D")
                && !skuUnit.isBuiltInSku();
        return threeD && !Stylist.getInstance().getPatternCache().contains(pattern.getGuid()) && !originalOutsidePerfect;
    }

    /**
     * The picker shares the shape and intensity seek bars with the panel. Its callbacks keep a
     * backup of the current colors and shape so reset and compare can return to it.
     */
    public final void initColorPicker() {
        ColorPickerUnit.Controller launcher = new ColorPickerUnit.Controller(this);
        (colorPicker = ColorPickerUnit.create(this, new ColorPickerCallback.Base() {
            private xt.e_2 saveShapeFor3d() throws Exception {
                // Saves the shape fields of the current eyebrow setting as brow shape data for its
                // pattern and palette.
                MakeupState.EyebrowSetting setting = EyebrowsPanel.this.getDataEditState().getEyebrowSetting();
                return PanelDataCenter.saveBrowShape(setting.getPatternGuid(), setting.getPaletteGuid(),
                        toShapeParams(setting));
            }

            private xt.e_2 saveShape() throws Exception {
                MakeupState.EyebrowSetting setting = EyebrowsPanel.this.getDataEditState().getEyebrowSetting();
                return PanelDataCenter.saveBrowShape(setting.getPatternGuid(), setting.getPaletteGuid(),
                        toShapeParams(setting));
            }

            private void onResetApplied(List list, SkuUnit.SkuItem paletteHolder,
                    SkuUnit.PatternSku patternHolder) {
                onColorsApplied(list);
                BackupManager.getInstance().clearBackup(paletteHolder.getGuid(), patternHolder.getGuid());
            }

            // Nothing happens when the compare state has no colors. Otherwise the sliders and
            // picker colors are restored first, and the colors are applied on the main thread
            // before the backup is cleared.
            private xt.e_2 restoreSetting(List list, MakeupState.EyebrowSetting setting,
                    SkuUnit.SkuItem paletteHolder, SkuUnit.PatternSku patternHolder) throws Exception {
                if (!CollectionUtils.isEmpty(list)) {
                    EyebrowsPanel.this.setBrowValues(setting.getDefinition(), setting.getArch(), setting.getThickness(),
                            setting.getPositionX(), setting.getPositionY(), setting.getOversizedRatio(),
                            setting.isMirrorX(), setting.isMirrorY(), setting.getHeadLocation(),
                            setting.getTailLocation());
                    EyebrowsPanel.this.updateColorPickerColors(setting);
                    return applyColors().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .e(xt.a_2.D(() -> onResetApplied(list, paletteHolder, patternHolder)));
                }
                return xt.a_2.k();
            }

            private io.reactivex.CompletableSource restoreBackupShape(SkuUnit.SkuItem paletteHolder) throws Exception {
                // Restores a stored palette backup, if there is one, by writing copies of its
                // colors back to PanelDataCenter.
                return Observable.fromIterable(BackupManager.getInstance().findBackup(paletteHolder.getGuid()))
                        .flatMapCompletable(backup -> restoreBackup(backup));
            }

            private xt.e_2 applyPaletteToFace() throws Exception {
                // Applies the selected palette's colors with the saved pattern, face guid and
                // beauty mode.
                return PanelDataCenter.applyPalette(
                        EyebrowsPanel.this.paletteAdapter.getSelectedItem().getSkuItem().getPalette(),
                        PanelDataCenter.getPattern(EyebrowsPanel.this.getDataEditState().getEyebrowSetting().getPatternGuid()),
                        EyebrowsPanel.this.getDataEditState().getFaceSettings(), EyebrowsPanel.this.getBeautyMode());
            }

            // Without a backup for the selected palette and pattern this returns an empty
            // MakeupState, whose eyebrow setting onReset treats as null. Otherwise it returns a
            // copy of the current state with the backup colors, the first color's intensity and
            // the backed-up shape.
            public MakeupState getCompareState() {
                YMKPrimitiveData.ColorPalette palette = EyebrowsPanel.this.paletteAdapter.getSelectedItem().getSkuItem()
                        .getPalette();
                YMKPrimitiveData.Pattern pattern = EyebrowsPanel.this.patternAdapter.getSelectedItem().getPatternSku()
                        .getPattern();
                BackupManager.Backup backup = BackupManager.getInstance().getBackup(palette.getGuid(), pattern.getGuid());
                if (backup == null) {
                    Log.i("EyebrowsPanel", "[getCompareState] backeup is null");
                    return new MakeupState();
                }
                MakeupState compareState = new MakeupState(EyebrowsPanel.this.getDataEditState());
                BrowShapeData.Params params = backup.getShapeParams();
                List<YMKPrimitiveData.Color> list = BackupManager.getInstance().getBackupColors(palette.getGuid(),
                        pattern.getGuid());
                if (!CollectionUtils.isEmpty(list)) {
                    MakeupState.EyebrowSetting setting = compareState.getEyebrowSetting();
                    setting.setColors(new ArrayList<YMKPrimitiveData.EyebrowDataSet>(list));
                    setting.setIntensity(list.get(0).getIntensity());
                    setting.setArch(params.getArch());
                    setting.setThickness(params.getThickness());
                    setting.setDefinition(params.getDefinition());
                    setting.setHeadLocation(params.getHeadLocation());
                    setting.setTailLocation(params.getTailLocation());
                    compareState.setEyebrowSetting(setting);
                }
                return compareState;
            }

            public xt.a_2 applyColors() {
                // The intensity slider takes the intensity of the color selected in the picker.
                EyebrowsPanel.this.intensitySeekBar
                        .setProgress(((YMKPrimitiveData.Color) EyebrowsPanel.this.colorPicker.getColors()
                        .get(EyebrowsPanel.this.colorPicker.getSelectedIndex())).getIntensity());
                // Editable palette cells are redrawn with the picker's colors. The state is then
                // saved before the colors are applied to the face.
                if (EyebrowsPanel.this.paletteAdapter.isColorEditable()) {
                    EyebrowsPanel.this.paletteAdapter.markEdited(EyebrowsPanel.this.paletteAdapter.getSelectedPosition());
                    ((ColorItemAdapter.ColorItem) EyebrowsPanel.this.paletteAdapter.getSelectedItem())
                            .setColors(EyebrowsPanel.this.colorPicker.getColors());
                    EyebrowsPanel.this.paletteAdapter.notifyItemChanged(EyebrowsPanel.this.paletteAdapter.getSelectedPosition());
                }
                return EyebrowsPanel.this.saveState().J(AppSchedulers.WORKER).e(xt.a_2.n(() -> applyPaletteToFace()));
            }

            @Override
            public void onReset() {
                // Reset needs a backup, and it runs in order: restore sliders and colors, restore
                // the backed-up shape, close the busy indicator, then drop the palette backup.
                MakeupState.EyebrowSetting setting = getCompareState().getEyebrowSetting();
                if (setting == null) {
                    Log.i("EyebrowsPanel", "[onReset] resetSetting is null");
                    return;
                }
                SkuUnit.SkuItem paletteHolder = EyebrowsPanel.this.paletteAdapter.getSelectedItem()
                        .getSkuItem();
                SkuUnit.PatternSku patternHolder = EyebrowsPanel.this.patternAdapter.getSelectedItem()
                        .getPatternSku();
                List list = setting.getColors();
                CloseableHolder busyIndicator = EyebrowsPanel.this.getDefaultTimedSession();
                BrowAnalytics.getInstance().trackReset(paletteHolder.getSkuGuid(), paletteHolder.getGuid());
                EyebrowsPanel.this.addDisposable(xt.a_2.n(() -> restoreSetting(list, setting, paletteHolder, patternHolder))
                        .e(xt.a_2.n(() -> restoreBackupShape(paletteHolder))).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .r(busyIndicator::close).P(() -> removePaletteBackup(paletteHolder), ErrorHandler.LOG));
            }

            @Override
            public xt.a_2 onBrowShapeValueUpdate(int value) {
                // The shape slider is updated first so the saved setting, built from the sliders,
                // carries the new value.
                EyebrowsPanel.this.shapeSeekBar.setProgress(value);
                if (EyebrowsPanel.this.getDataEditState().getEyebrowSetting() == null) {
                    Log.i("EyebrowsPanel", "[onBrowShapeValueUpdate] setting is null");
                    return xt.a_2.k();
                }
                return EyebrowsPanel.this.saveState().e(xt.a_2.n(() -> saveShape()));
            }

            @Override
            public void onEditClicked() {
                MakeupState.EyebrowSetting setting = EyebrowsPanel.this.getDataEditState().getEyebrowSetting();
                if (setting != null) {
                    // Arch, thickness and head/tail location are stored as values and converted to
                    // progress; definition is passed as stored.
                    EyebrowsPanel.this.colorPicker.setBrowValues(ProgressConverter.toProgress(setting.getArch()),
                            ProgressConverter.toProgress(setting.getThickness()), setting.getDefinition(),
                            ProgressConverter.toProgress(setting.getHeadLocation()),
                            ProgressConverter.toProgress(setting.getTailLocation()));
                    EyebrowsPanel.this.colorPicker.setShapeValue(setting.getDefinition());
                }
                launcher.restoreColors(EyebrowsPanel.this.colorPicker);
            }

            @Override
            public xt.a_2 on3dBrowValuesUpdate(int arch, int thickness, int shape, int headLocation, int tailLocation) {
                // The picker reports arch and thickness as slider progress. Head and tail arrive
                // as progress and are converted to values for offsetX and offsetY.
                EyebrowsPanel.this.shapeSeekBar.setProgress(shape);
                EyebrowsPanel.this.archSeekBar.setProgress(arch);
                EyebrowsPanel.this.thicknessSeekBar.setProgress(thickness);
                EyebrowsPanel.this.offsetX = ProgressConverter.toValue(headLocation);
                EyebrowsPanel.this.offsetY = ProgressConverter.toValue(tailLocation);
                if (EyebrowsPanel.this.getDataEditState().getEyebrowSetting() == null) {
                    Log.i("EyebrowsPanel", "[on3dBrowValuesUpdate] setting is null");
                    return xt.a_2.k();
                }
                return EyebrowsPanel.this.saveState().e(xt.a_2.n(() -> saveShapeFor3d()));
            }

            @Override
            public xt.a_2 onColorChanged() {
                SkuUnit.SkuItem paletteHolder = EyebrowsPanel.this.paletteAdapter.getSelectedItem()
                        .getSkuItem();
                BrowAnalytics.getInstance().trackColorChange(paletteHolder.getSkuGuid(), paletteHolder.getGuid());
                return applyColors();
            }

            @Override
            public void onLiveCameraClicked() {
                // The camera is opened only if the activity is still alive, with the current SKU,
                // palette and pattern guids.
                FragmentActivity activity = EyebrowsPanel.this.getActivity();
                if (ActivityUtils.isAlive(activity)) {
                    YMKPrimitiveData.ColorPalette palette = EyebrowsPanel.this.paletteAdapter.getSelectedItem()
                            .getSkuItem().getPalette();
                    YMKPrimitiveData.Pattern pattern = EyebrowsPanel.this.patternAdapter.getSelectedItem()
                            .getPatternSku().getPattern();
                    EyebrowsPanel.this.startActivity(new Intent(activity, CameraActivity.class)
                            .putExtra(EyebrowsPanel.this.getResources().getString(R.string.BACK_TARGET_FINISH), true)
                            .putExtra("SkuType", EyebrowsPanel.this.getBeautyMode().getFeatureType().toString())
                            .putExtra("SkuGuid", EyebrowsPanel.this.skuUnit.getSkuInfo().getGuid())
                            .putExtra("SkuItemGuid", palette.getGuid()).putExtra("PatternGuid", pattern.getGuid())
                            .putExtra("PaletteGuid", palette.getGuid()).putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
                }
            }

            @Override
            public void onCompareClicked() {
                MakeupState.EyebrowSetting setting = getCompareState().getEyebrowSetting();
                if (setting != null) {
                    EyebrowsPanel.this.colorPicker.setBrowValues(ProgressConverter.toProgress(setting.getArch()),
                            ProgressConverter.toProgress(setting.getThickness()), setting.getDefinition(),
                            ProgressConverter.toProgress(setting.getHeadLocation()),
                            ProgressConverter.toProgress(setting.getTailLocation()));
                    EyebrowsPanel.this.colorPicker.setShapeValue(setting.getDefinition());
                }
                launcher.restoreState(EyebrowsPanel.this.colorPicker, getCompareState());
            }

            // A backup is written only once for each palette and pattern pair. A palette-level
            // backup's colors are reused when their count matches the current colors. Every backup
            // color gets the setting's intensity.
            public void backupColors() {
                MakeupState.EyebrowSetting setting = EyebrowsPanel.this.getDataEditState().getEyebrowSetting();
                if (setting == null) {
                    return;
                }
                if (!BackupManager.getInstance().hasBackup(setting.getPaletteGuid(), setting.getPatternGuid())) {
                    BackupManager.Backup paletteBackup = BackupManager.getInstance().getPaletteBackup(setting.getPaletteGuid());
                    ImmutableList.Builder builder = ImmutableList.builder();
                    List<? extends YMKPrimitiveData.EyebrowDataSet> list;
                    if (paletteBackup != null && paletteBackup.getColors().size() == setting.getColors().size()) {
                        list = paletteBackup.getColors();
                    } else {
                        list = setting.getColors();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        YMKPrimitiveData.Color color = new YMKPrimitiveData.Color(list.get(i));
                        color.setIntensity((int) setting.getIntensity());
                        builder.add(color);
                    }
                    BackupManager.Backup backup = new BackupManager.Backup.Builder()
                            .setBeautyMode(EyebrowsPanel.this.getBeautyMode()).setPaletteGuid(setting.getPaletteGuid())
                            .setPatternGuid(setting.getPatternGuid()).setColors(builder.build())
                            .setShapeParams(toShapeParams(setting)).build();
                    BackupManager.getInstance().saveBackup(backup);
                }
            }

            // Packs the shape fields into a PropertyMap under the property keys
            // BrowShapeData.Params is built from.
            public final BrowShapeData.Params createShapeParams(int arch, int thickness, int definition, int positionX,
                    int positionY, int oversizedRatio, int headLocation, int tailLocation) {
                PropertyMap properties = new PropertyMap();
                properties.put("browcurvature", String.valueOf(arch));
                properties.put("browthickness", String.valueOf(thickness));
                properties.put("browpositionx", String.valueOf(positionX));
                properties.put("browpositiony", String.valueOf(positionY));
                properties.put("browdefinition", String.valueOf(definition));
                properties.put("oversizedratio", String.valueOf(oversizedRatio));
                properties.put("browheadlocation", String.valueOf(headLocation));
                properties.put("browtaillocation", String.valueOf(tailLocation));
                return new BrowShapeData.Params(properties, false);
            }

            public final BrowShapeData.Params toShapeParams(MakeupState.EyebrowSetting setting) {
                return createShapeParams(setting.getArch(), setting.getThickness(), setting.getDefinition(),
                        setting.getPositionX(), setting.getPositionY(), setting.getOversizedRatio(),
                        setting.getHeadLocation(), setting.getTailLocation());
            }

            private xt.e_2 restoreBackup(BackupManager.Backup backup) throws Exception {
                return PanelDataCenter.restoreBrowShape(backup.getPaletteGuid(), backup.getPatternGuid(),
                        PanelDataCenter.copyColors(backup.getColors()));
            }

            private void removePaletteBackup(SkuUnit.SkuItem paletteHolder) throws Exception {
                BackupManager.getInstance().removeBackup(paletteHolder.getGuid());
            }

            @Override
            public void onColorsApplied(List<YMKPrimitiveData.Color> list) {
                EyebrowsPanel.this.updatePreview(true, true);
            }

            @Override
            public void onPaletteChanged() {
                EyebrowsPanel.this.paletteAdapter.notifyDataSetChanged();
            }

            @Override
            public xt.a_2 onBackup() {
                return xt.a_2.D(this::backupColors);
            }
        })).bindSeekBars(shapeSeekBar, intensitySeekBar);
        // The picker starts with the saved colors only when an eyebrow setting already exists.
        if (getDataEditState().getEyebrowSetting() != null) {
            updateColorPickerColors(getDataEditState().getEyebrowSetting());
        }
    }

    public final void showSeekBars() {
        // 0 is View.VISIBLE.
        intensitySeekBar.setVisibility(0);
        shapeSeekBar.setVisibility(0);
    }

    public final void findViews() {
        tabContainer = findViewByIdCompat(R.id.tabContainerView);
        tabRecycler = (RecyclerView) findViewByIdCompat(R.id.tabRecyclerView);
        toolView = findViewByIdCompat(R.id.toolView);
        categoryFlipper = (ViewFlipper) findViewByIdCompat(R.id.categoryFlipper);
        placementView = findViewByIdCompat(R.id.placementView);
    }

    public final void loadInitialIntensity() {
        // The image's saved setting is read only when needsRefresh is set. With a null setting,
        // restoreShape falls back to mask or default shape.
        MakeupState.EyebrowSetting setting = needsRefresh
                ? getCurrentSessionState().getMakeupState().getEyebrowSetting()
                : null;
        YMKPrimitiveData.Pattern pattern = skuUnit.getSelectedPattern().getPattern();
        boolean threeD = pattern.getType().isThreeD();
        // The loader runs with restoring true. The color slider is set first, then the shape is
        // restored, then both values are cached per mode.
        addDisposable(new IntensityLoader(threeD, false, true, this).load()
                .doOnSuccess(intensity -> onInitialIntensityLoaded(intensity))
                .flatMap(intensity -> restoreShape(threeD, pattern, setting, intensity))
                .subscribe(intensity -> onIntensityRestored(intensity), ErrorHandler.LOG));
    }

    public final void applyDefaultShape() {
        // The preset shape overwrites the shape fields of both the image's session setting and the
        // panel's current setting.
        MakeupState.EyebrowSetting defaultSetting = EyebrowPresets.createDefaultSetting();
        MakeupState.EyebrowSetting imageSetting = getCurrentSessionState()
                .getMakeupState().getEyebrowSetting();
        MakeupState.EyebrowSetting currentSetting = getDataEditState().getEyebrowSetting();
        copyBrowShape(defaultSetting, imageSetting);
        copyBrowShape(defaultSetting, currentSetting);
    }

    /**
     * Seeds all five mode slots. With a saved setting, its values go to the user slots when the
     * saved pattern guid is "Eyebrow_general" (the SKU type used in createSkuUnit) and to the
     * design slots otherwise. The other slots keep the static defaults.
     */
    public final void initPatternSizes() {
        if ((getDataEditState().getEyebrowSetting() != null ? 1 : 0) != 0) {
            boolean isGeneral = "Eyebrow_general".equals(getDataEditState().getEyebrowSetting().getPatternGuid());
            boolean threeD = getDataEditState().getEyebrowSetting().isThreeD();
            int intensity = (int) getDataEditState().getEyebrowSetting().getIntensity();
            MakeupState.EyebrowSetting setting = getDataEditState().getEyebrowSetting();
            int shape;
            // A 3D setting keeps its shape in definition and a 2D one in shape intensity.
            if (threeD) {
                shape = setting.getDefinition();
            } else {
                shape = setting.getShapeIntensity();
            }
            PatternSize userSize = new PatternSize(isGeneral ? intensity : ORIGINAL_ID, isGeneral ? shape : ORIGINAL_PARAM);
            PatternSize designSize = new PatternSize(isGeneral ? ART_DESIGN_ID : intensity,
                    isGeneral ? ART_DESIGN_PARAM : shape);
            patternSizes.put(PatternMode.PERFECT_USER, userSize);
            patternSizes.put(PatternMode.PERFECT_DESIGN, designSize);
            patternSizes.put(PatternMode.SKU_USER, userSize);
            patternSizes.put(PatternMode.SKU_DESIGN, designSize);
            // The THREE_D slot takes saved values only from a 3D setting; otherwise it gets the
            // ORIGINAL 3D defaults.
            PatternSize threeDSize = new PatternSize(
                    !threeD ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity() : intensity,
                    !threeD ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition() : shape);
            patternSizes.put(PatternMode.THREE_D, threeDSize);
        } else {
            PatternSize userSize = new PatternSize(ORIGINAL_ID, ORIGINAL_PARAM);
            PatternSize designSize = new PatternSize(ART_DESIGN_ID, ART_DESIGN_PARAM);
            patternSizes.put(PatternMode.PERFECT_USER, userSize);
            patternSizes.put(PatternMode.PERFECT_DESIGN, designSize);
            patternSizes.put(PatternMode.SKU_USER, userSize);
            patternSizes.put(PatternMode.SKU_DESIGN, designSize);
            YMKPrimitiveData.EyebrowMode mode;
            PatternSize threeDSize = new PatternSize((mode = YMKPrimitiveData.EyebrowMode.ORIGINAL).getIntensity(),
                    mode.getDefinition());
            patternSizes.put(PatternMode.THREE_D, threeDSize);
        }
    }

    /**
     * The original 3D pattern never loads a mask; it only zeroes the sliders on reset or restore.
     * Other patterns load their first mask and apply it through applyMask.
     */
    public final xt.a_2 applyShape(boolean reset, boolean restore) {
        String patternGuid = skuUnit.getSelectedPattern().getGuid();
        String paletteGuid = skuUnit.getSelectedPalette().getGuid();
        if (isOriginal3DPattern(skuUnit.getSelectedPattern().getPattern())) {
            if (reset || restore) {
                resetBrowValues();
            }
            return xt.a_2.k();
        }
        return getMask(patternGuid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(mask -> applyMask(reset, patternGuid, paletteGuid, mask)).to(xt.a_2::new);
    }

    public final void initFeatureTabs() {
        // COLOR is added before PATTERN so list indexes match TabCategory ordinals.
        FeatureTabUnit.PrimaryTab colorTab = new FeatureTabUnit.PrimaryTab() {
            @Override
            public void onClick(View view, int position, boolean selected) {
                EyebrowsPanel.this.showCategory(TabCategory.COLOR);
            }
        };
        FeatureTabUnit.SecondaryTab patternTab = new FeatureTabUnit.SecondaryTab() {
            @Override
            public void onClick(View view, int position, boolean selected) {
                EyebrowsPanel.this.showCategory(TabCategory.PATTERN);
            }
        };
        featureTabs.add(colorTab);
        featureTabs.add(patternTab);
        (featureTab = new FeatureTabUnit(getView()) {
            @Override
            public List<FeatureTabUnit.TabItem> getTabs() {
                return EyebrowsPanel.this.featureTabs;
            }
        }).init();
        // The panel opens on the COLOR tab.
        featureTab.select(featureTabs.get(0));
    }

    public final xt.a_2 applyPerfectShape(boolean reset, YMKPrimitiveData.Mask mask) {
        return xt.a_2.D(() -> applyPerfectMask(reset, mask));
    }

    /**
     * Loads the palette's colors, then onPaletteColorsReady decides whether the palette is adopted
     * before building the pattern menu.
     */
    public final xt.e_2 initPalette(SkuUnit.SkuItem paletteHolder, boolean apply, boolean keepTab,
            boolean usePerfectDefault) {
        return Single.fromCallable(() -> loadColorsForInit(paletteHolder)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(list -> onPaletteColorsReady(paletteHolder, keepTab, usePerfectDefault, apply, list)).to(xt.a_2::new);
    }

    /**
     * The stored color intensity is applied to the slider first. The stored shape params for the
     * pattern and palette are then merged with the mask in applyShapeParams.
     */
    public final xt.a_2 applySkuShape(String patternGuid, String paletteGuid, YMKPrimitiveData.Mask mask) {
        return PanelDataCenter.getIntensities(patternGuid, paletteGuid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(list -> applyIntensities(list))
                .observeOn(AppSchedulers.WORKER).flatMap(applied -> loadShapeParams(patternGuid, paletteGuid, applied))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(params -> applyShapeParams(mask, params)).to(xt.a_2::new);
    }

    /**
     * A new adapter replaces the old one on every load. The none cell and the color cells get
     * separate click handlers.
     */
    public final void createPaletteAdapter(List<SkuUnit.SkuItem> list) {
        EyebrowsPaletteAdapter adapter = paletteAdapter = new EyebrowsPaletteAdapter(getActivity(), list);
        itemActionUnit.attachDefault(adapter);
        paletteAdapter.setOnItemClickListener(EyebrowsPaletteAdapter.ViewType.NONE.ordinal(),
                holder -> onPaletteNoneClicked(holder));
        paletteAdapter.setOnItemClickListener(EyebrowsPaletteAdapter.ViewType.COLOR.ordinal(),
                holder -> onColorClicked(holder));
    }

    /**
     * The reset flag doubles as useDefault, so a reset ignores cached per-mode intensities.
     */
    public final xt.a_2 updateIntensity(boolean reset) {
        boolean threeD = skuUnit.getSelectedPattern().getPattern().getType().isThreeD();
        return new IntensityLoader(threeD, reset, false, this).load()
                .flatMapCompletable(intensity -> applyIntensity(threeD, reset, intensity)).to(xt.a_2::new);
    }

    public final xt.a_2 initPaletteMenu(boolean apply, boolean keepTab, boolean usePerfectDefault) {
        (colorGrid = (RecyclerView) findViewByIdCompat(R.id.colorGridView)).setItemAnimator(null);
        return loadPalettes(apply, keepTab, usePerfectDefault);
    }

    /**
     * The MakeupState is captured at call time. The color list and slider values are turned into a
     * setting, replaced by the empty setting for the none palette, and stored.
     */
    public final xt.a_2 saveState() {
        MakeupState makeupState = getDataEditState();
        return Single.fromCallable(() -> getColorsWithIntensity()).subscribeOn(AppSchedulers.WORKER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(list -> createEyebrowSetting(list)).map(setting -> resolveEyebrowSetting(setting))
                .doOnSuccess(makeupState::setEyebrowSetting).ignoreElement().to(xt.a_2::new);
    }

    @Override
    public void onFineTuneClosed() {
        super.onFineTuneClosed();
        Log.d("EyebrowsPanel", "onFineTunePageClosed");
        // Leaving the fine-tune page falls back to COLOR whenever the arch, thickness and
        // placement tabs are unavailable.
        if (!isThreeDEditable()) {
            selectTab(TabCategory.COLOR);
        }
        updateTabs();
    }

    /**
     * The pattern adapter is recreated each time. The loaded list fills it before onPatternsLoaded
     * picks a selection, and refreshTabsAndSeekBars runs as the chain's last step.
     */
    public final xt.e_2 initPatternMenu(boolean apply, boolean keepTab, boolean usePerfectDefault) {
        createPatternAdapter();
        return Single.fromCallable(() -> loadPatterns()).flatMap(list -> setPatterns(list)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(list -> onPatternsLoaded(usePerfectDefault, apply, list)).to(xt.a_2::new)
                .e(xt.a_2.D(() -> onPatternMenuReady(apply, keepTab))).K().s(() -> refreshTabsAndSeekBars());
    }

    public final void selectTab(TabCategory category) {
        switch (category) {
            case COLOR:
            case PATTERN:
                // COLOR and PATTERN go through featureTab, whose click handlers call showCategory.
                // The other categories call showCategory directly.
                featureTab.select(featureTabs.get(category.ordinal()));
                break;
            default:
                showCategory(category);
                break;
        }
    }

    /**
     * Three view types are used: the none cell, the original pattern and ordinary patterns. Each
     * routes to onPatternClicked, except the none cell outside perfect mode.
     */
    public final void createPatternAdapter() {
        (patternGrid = (RecyclerView) findViewByIdCompat(R.id.patternGridView)).setItemAnimator(null);
        (patternAdapter = new EyebrowsPatternAdapter(this, patternGrid))
                .setOnItemClickListener(EyebrowsPatternAdapter.ViewType.NONE.ordinal(), holder -> onPatternNoneClicked(holder));
        patternAdapter.setOnItemClickListener(EyebrowsPatternAdapter.ViewType.ORIGINAL.ordinal(),
                holder -> onOriginalPatternClicked(holder));
        patternAdapter.setOnItemClickListener(EyebrowsPatternAdapter.ViewType.PATTERN.ordinal(),
                holder -> onPatternItemClicked(holder));
        // Downloads are allowed only while the panel is enabled. Their barrier is shown over the
        // pattern grid.
        itemActionUnit.bindPanel(patternAdapter, new ItemActionUnit.ItemPanel() {
            @Override
            public boolean isInEditMode() {
                return EyebrowsPanel.this.isEditLocked();
            }

            @Override
            public void exitEditMode() {
                EyebrowsPanel.this.notifyActivityRefresh();
            }

            @Override
            public void setTouchListener(BarrierView.TouchListener listener) {
                EyebrowsPanel.this.handleBarrierTouch(EyebrowsPanel.this.patternGrid, listener);
            }
        });
        itemActionUnit.attachDefault(patternAdapter);
        patternGrid.setAdapter(patternAdapter);
    }

    /**
     * All five sliders follow the same pattern on a user drag: mark isApplying, record the action,
     * reset the apply event, save the setting, then refresh the preview. The preview is a full
     * update only when isTracking is false.
     */
    public final void initSeekBars() {
        (intensitySeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            private void onSaveError(Throwable e) throws Exception {
                EyebrowsPanel.this.isApplying = false;
                Log.e("EyebrowsPanel", "Intensity SeekBarUnit saveMakeupStateOnSeekBarChanged error: ", e);
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                super.onProgressChanged(progress, fromUser, isTracking);
                // Intensity changes are cached per mode even when set by code, so later mode
                // switches restore them.
                EyebrowsPanel.this.storeIntensity(progress, EyebrowsPanel.this.shapeSeekBar.getProgress());
                if (fromUser) {
                    EyebrowsPanel.this.isApplying = true;
                    YMKTryoutEvent.setAction(YMKTryoutEvent.Action.COLOR_INTENSITY);
                    EyebrowsPanel.this.resetApplyEvent();
                    EyebrowsPanel.this.addDisposable(EyebrowsPanel.this.saveMakeupStateOnSeekBarChanged()
                            .P(() -> onSaveComplete(isTracking), e -> onSaveError(e)));
                }
            }

            private void onSaveComplete(boolean isTracking) throws Exception {
                EyebrowsPanel.this.refreshPreview(!isTracking);
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || EyebrowsPanel.this.isApplying;
            }
        }).setTitle(R.string.beautifier_color);
        SeekBarUnit intensityBar = intensitySeekBar;
        DialogBuilder busyBuilder = DialogBuilder.of(this);
        BusyIndicatorDialog.Text text = BusyIndicatorDialog.Text.PROCESSING;
        // Each slider gets its own busy indicator showing the processing text.
        intensityBar.setBusyIndicator(busyBuilder.setText(text.stringResId).build());
        (shapeSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            private void onSaveError(Throwable e) throws Exception {
                EyebrowsPanel.this.isApplying = false;
                Log.e("EyebrowsPanel", "Trim SeekBarUnit saveMakeupStateOnSeekBarChanged error: ", e);
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                super.onProgressChanged(progress, fromUser, isTracking);
                EyebrowsPanel.this.storeIntensity(EyebrowsPanel.this.intensitySeekBar.getProgress(), progress);
                if (fromUser) {
                    EyebrowsPanel.this.isApplying = true;
                    YMKTryoutEvent.setAction(YMKTryoutEvent.Action.SHAPE_INTENSITY);
                    EyebrowsPanel.this.resetApplyEvent();
                    EyebrowsPanel.this.addDisposable(EyebrowsPanel.this.saveMakeupStateOnSeekBarChanged()
                            .P(() -> onSaveComplete(isTracking), e -> onSaveError(e)));
                }
            }

            private void onSaveComplete(boolean isTracking) throws Exception {
                EyebrowsPanel.this.refreshPreview(!isTracking);
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || EyebrowsPanel.this.isApplying;
            }
        }).setTitle(R.string.beautifier_shape);
        shapeSeekBar.setBusyIndicator(DialogBuilder.of(this).setText(text.stringResId).build());
        if (FeatureFlags.Debug.isSeekBarValueVisible()) {
            intensitySeekBar.setValueTextVisible(true);
            shapeSeekBar.setValueTextVisible(true);
        }
        (archSeekBar = new SeekBarUnit(Checks.requireNonNull(getView()), R.id.archSliderView) {
            private void onSaveError(Throwable e) throws Exception {
                EyebrowsPanel.this.isApplying = false;
                Log.e("EyebrowsPanel", "Arch SeekBarUnit saveMakeupStateOnSeekBarChanged error: ", e);
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                if (fromUser) {
                    EyebrowsPanel.this.isApplying = true;
                    EyebrowsPanel.this.trackAction(YMKTryoutEvent.Action.ARCH);
                    EyebrowsPanel.this.resetApplyEvent();
                    EyebrowsPanel.this.addDisposable(EyebrowsPanel.this.saveMakeupStateOnSeekBarChanged()
                            .P(() -> onSaveComplete(isTracking), e -> onSaveError(e)));
                }
            }

            private void onSaveComplete(boolean isTracking) throws Exception {
                EyebrowsPanel.this.refreshPreview(!isTracking);
            }

            @Override
            public void updateLabel(int value) {
                // The label shows the converted value rather than the raw 0..200 progress.
                super.updateLabel(ProgressConverter.toValue(value));
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || EyebrowsPanel.this.isApplying;
            }
        }).setProgressBackgroundColor(ColorResources.getColor2(R.color.seek_bar_progress_bg_feature_room));
        // The 3D sliders range from 0 to 200, and ProgressConverter maps values to and from this
        // range.
        archSeekBar.setMax(200);
        archSeekBar.setProgress(ProgressConverter.toProgress(0));
        archSeekBar.setBusyIndicator(DialogBuilder.of(this).setText(text.stringResId).build());
        (thicknessSeekBar = new SeekBarUnit(getView(), R.id.thicknessSliderView) {
            private void onSaveError(Throwable e) throws Exception {
                EyebrowsPanel.this.isApplying = false;
                Log.e("EyebrowsPanel", "Thick SeekBarUnit saveMakeupStateOnSeekBarChanged error: ", e);
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                if (fromUser) {
                    EyebrowsPanel.this.isApplying = true;
                    EyebrowsPanel.this.trackAction(YMKTryoutEvent.Action.THICKNESS);
                    EyebrowsPanel.this.resetApplyEvent();
                    EyebrowsPanel.this.addDisposable(EyebrowsPanel.this.saveMakeupStateOnSeekBarChanged()
                            .P(() -> onSaveComplete(isTracking), e -> onSaveError(e)));
                }
            }

            private void onSaveComplete(boolean isTracking) throws Exception {
                EyebrowsPanel.this.refreshPreview(!isTracking);
            }

            @Override
            public void updateLabel(int value) {
                super.updateLabel(ProgressConverter.toValue(value));
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || EyebrowsPanel.this.isApplying;
            }
        }).setProgressBackgroundColor(ColorResources.getColor2(R.color.seek_bar_progress_bg_feature_room));
        thicknessSeekBar.setMax(200);
        thicknessSeekBar.setProgress(ProgressConverter.toProgress(0));
        thicknessSeekBar.setBusyIndicator(DialogBuilder.of(this).setText(text.stringResId).build());
        (leftRightSeekBar = new SeekBarUnit.LabeledSeekBarUnit(getView(), R.id.seek_bar_unit_left_right, -16777216) {
            private void onSaveError(Throwable e) throws Exception {
                EyebrowsPanel.this.isApplying = false;
                Log.e("EyebrowsPanel", "LeftRight SeekBarUnit saveMakeupStateOnSeekBarChanged error: ", e);
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                if (fromUser) {
                    EyebrowsPanel.this.isApplying = true;
                    EyebrowsPanel.this.trackAction(YMKTryoutEvent.Action.DISTANCE);
                    EyebrowsPanel.this.resetApplyEvent();
                    EyebrowsPanel.this.addDisposable(EyebrowsPanel.this.saveMakeupStateOnSeekBarChanged()
                            .P(() -> onSaveComplete(isTracking), e -> onSaveError(e)));
                }
            }

            private void onSaveComplete(boolean isTracking) throws Exception {
                EyebrowsPanel.this.refreshPreview(!isTracking);
            }

            @Override
            public void updateLabel(int value) {
                super.updateLabel(ProgressConverter.toValue(value));
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || EyebrowsPanel.this.isApplying;
            }
        }).setProgressBackgroundColor(ColorResources.getColor2(R.color.seek_bar_progress_bg_feature_room));
        leftRightSeekBar.setSideLabels(ResourceUtils.getString(R.string.seek_bar_left),
                ResourceUtils.getString(R.string.seek_bar_right));
        leftRightSeekBar.setMax(200);
        leftRightSeekBar.setProgress(ProgressConverter.toProgress(0));
        leftRightSeekBar.setBusyIndicator(DialogBuilder.of(this).setText(text.stringResId).build());
        topBottomSeekBar = new SeekBarUnit.LabeledSeekBarUnit(getView(), R.id.seek_bar_unit_top_bottom, -16777216) {
            private void onSaveError(Throwable e) throws Exception {
                EyebrowsPanel.this.isApplying = false;
                Log.e("EyebrowsPanel", "TopBottom SeekBarUnit saveMakeupStateOnSeekBarChanged error: ", e);
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                if (fromUser) {
                    EyebrowsPanel.this.isApplying = true;
                    EyebrowsPanel.this.trackAction(YMKTryoutEvent.Action.HEIGHT);
                    EyebrowsPanel.this.resetApplyEvent();
                    EyebrowsPanel.this.addDisposable(EyebrowsPanel.this.saveMakeupStateOnSeekBarChanged()
                            .P(() -> onSaveComplete(isTracking), e -> onSaveError(e)));
                }
            }

            private void onSaveComplete(boolean isTracking) throws Exception {
                EyebrowsPanel.this.refreshPreview(!isTracking);
            }

            @Override
            public void updateLabel(int value) {
                super.updateLabel(ProgressConverter.toValue(value));
            }

            @Override
            public boolean isBusy() {
                return super.isBusy() || EyebrowsPanel.this.isApplying;
            }
        };
        String bottomLabel = ResourceUtils.getString(R.string.seek_bar_bottom);
        String topLabel = ResourceUtils.getString(R.string.seek_bar_top);
        topBottomSeekBar.setSideLabels(bottomLabel, topLabel);
        topBottomSeekBar.setSideDescriptions(bottomLabel.toLowerCase(), topLabel.toLowerCase());
        topBottomSeekBar.setProgressBackground(ColorResources.getColor2(R.color.seek_bar_progress_bg_feature_room));
        topBottomSeekBar.setMax(200);
        topBottomSeekBar.setProgress(ProgressConverter.toProgress(0));
        topBottomSeekBar.setBusyIndicator(DialogBuilder.of(this).setText(text.stringResId).build());
    }

    /**
     * Slot 0 is the intensity bar and slot 1 the shape bar, so this must run after initSeekBars.
     */
    public final void createSkuUnit() {
        skuUnit = new SkuUnit.Builder(this).setSkuType("Eyebrow_general")
                .setOnSkuChangedListener((unit, info, changed) -> onSkuChanged(unit, info, changed))
                .addSeekBar(0, intensitySeekBar).addSeekBar(1, shapeSeekBar).withDefaults().build();
    }

    @Override
    public xt.a_2 createTransition(TemplateSession template) {
        return loadTemplateFuture(skuUnit).flatMapCompletable(fromTemplate -> onSkuUnitPrepared(template, fromTemplate)).to(xt.a_2::new);
    }

    /**
     * prepareEyebrow runs before initPatternSizes, which reads the current makeup state.
     */
    @WorkerThread
    public final void initData() {
        Stylist.getInstance().prepare();
        initPatternSizes();
    }

    public final void updatePreview(boolean showBusy, boolean fullUpdate) {
        // The SKU is applied first. The picker's edited colors replace Stylist's colors; if there
        // are none, the picker is resynced from the saved setting.
        applyColorPanelInfo(skuUnit);
        if (colorPicker.isModified()) {
            Stylist.getInstance().setColors(colorPicker.getColors());
        } else {
            updateColorPickerColors(getDataEditState().getEyebrowSetting());
        }
        try {
            SessionState state = getCurrentSessionState();
            BeautifierTaskInfo.Builder builder;
            // A full update also renders the brow shape and mask, while a partial one renders only
            // the eyebrow and preview.
            if (fullUpdate) {
                builder = BeautifierTaskInfo.builder().withEyebrowShape().withEyebrow().withEyebrowMask().withPreview();
            } else {
                builder = BeautifierTaskInfo.builder().withEyebrow().withPreview();
            }
            MakeupState makeupState = state.getMakeupState();
            // The face guid is pinned only when one is saved and the current pattern is not in
            // Stylist's pattern cache.
            if (makeupState != null && !TextUtils.isEmpty(makeupState.getCosIds())
                    && !Stylist.getInstance().getPatternCache().contains(skuUnit.getSelectedPattern().getGuid())) {
                builder.setFaceGuid(makeupState.getCosIds());
                FaceUtils.prepareCosIds(makeupState.getCosIds());
            }
            // Storing the task makes applyPattern ignore clicks until the render finishes and
            // clears it.
            final BeautifierTaskInfo task = builder.build();
            this.beautifierTaskInfo = task;
            runBeautifierTask(new Stylist.StyleRequest.Builder(new MakeupState(getDataEditState()), this.beautifierTaskInfo)
                    .setListener(Stylist.getInstance().applyListener).setShowBusyIndicator(showBusy)
                    .setBusyIndicatorText((!isNoneSelected() && isKaiPatternApplied() ? BusyIndicatorDialog.Text.KAI_EYEBROW
                            : BusyIndicatorDialog.Text.PROCESSING).stringResId)
                    .build(), new AsyncCallback<BeautifierTaskInfo>() {
                // A completed render frees the sliders by clearing isApplying.
                @Override
                public void onComplete() {
                    EyebrowsPanel.this.onBeautifierDone();
                    EyebrowsPanel.this.isApplying = false;
                }

                @Override
                public void onSuccess(BeautifierTaskInfo info) {
                    EyebrowsPanel.this.applyCallback.onSuccess(info);
                    EyebrowsPanel.this.kaiMode = false;
                    if (EyebrowsPanel.this.isCurrentTask(info)) {
                        EyebrowsPanel.this.beautifierTaskInfo = null;
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    Log.e("EyebrowsPanel", "applyStyle failure", e);
                    if (EyebrowsPanel.this.isCurrentTask(task)) {
                        EyebrowsPanel.this.beautifierTaskInfo = null;
                    }
                }
            });
        } catch (Throwable e) {
            // If the render cannot be started, isApplying is cleared so the sliders do not stay
            // busy.
            isApplying = false;
            beautifierTaskInfo = null;
            Log.logThrowable("EyebrowsPanel", "updatePreview", e);
        }
    }

    public final void showCategory(TabCategory category) {
        // The tab position and the flipper child both use the category ordinal. The flipper switch
        // only handles COLOR (0) and PATTERN (1).
        tabAdapter.setSelectedPosition(category.ordinal());
        RecyclerViewUtils.scrollTo(tabRecycler, tabAdapter.getSelectedPosition());
        switch (category) {
            case COLOR:
                {
                    categoryFlipper.setDisplayedChild(TabCategory.COLOR.ordinal());
                    RecyclerView grid = colorGrid;
                    if (grid != null && grid.getAdapter() != null) {
                        RecyclerView colorList = colorGrid;
                        RecyclerViewUtils.scrollTo(colorList, ((BaseLiveAdapter) colorList.getAdapter()).getSelectedPosition());
                    }
                    break;
                }
            case PATTERN:
                {
                    categoryFlipper.setDisplayedChild(TabCategory.PATTERN.ordinal());
                    RecyclerView grid = patternGrid;
                    if (grid != null && grid.getAdapter() != null) {
                        RecyclerView patternList = patternGrid;
                        RecyclerViewUtils.scrollTo(patternList,
                                ((BaseLiveAdapter) patternList.getAdapter()).getSelectedPosition());
                    }
                    break;
                }
            default:
                break;
        }
        updateToolViews(category);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The color picker is built only after views and data are ready, because it binds the
        // already created seek bars.
        addDisposable(initialize().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).P(() -> initColorPicker(), ErrorHandler.LOG));
    }

    /**
     * Sets both sliders to the mode defaults for the current pattern. Palettes are rebuilt when
     * asked, and the palette is reset to the none cell without rendering.
     */
    public final void resetToDefault(boolean threeD, boolean reloadPalettes) {
        SkuUnit.FoundationIntensity intensity = new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
                .setColorIntensity(getDefaultColorIntensity(threeD, isOriginalMode()))
                .setShapeIntensity(getDefaultShapeIntensity(threeD, isOriginalMode())).build();
        intensitySeekBar.setProgress(intensity.getColorIntensity());
        shapeSeekBar.setProgress(intensity.getShapeIntensity());
        if (reloadPalettes) {
            createPaletteAdapter(skuUnit.getPalettes());
            colorGrid.setAdapter(paletteAdapter);
        }
        resetPalette(0, false);
    }

    public final void onPaletteClicked(BaseLiveAdapter.ItemViewHolder holder) {
        // Clicking the already selected cell does nothing. Otherwise the palette is reset to the
        // clicked position and rendered.
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            resetApplyEvent();
            resetPalette(holder.getAdapterPosition(), true);
            updateTabs();
        }
    }

    /**
     * The palette selection changes first, so loadPatternsForPalette builds patterns for the new
     * cell. The result is subscribed here with no disposable, and onPatternsReloaded runs when it
     * completes.
     */
    public final void reloadPatterns(int position) {
        paletteAdapter.setSelectedPosition(position);
        createPatternAdapter();
        Single.fromCallable(() -> loadPatternsForPalette()).subscribeOn(AppSchedulers.WORKER).flatMap(list -> updatePatterns(list)).ignoreElement().to(xt.a_2::new)
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).b(Actions.run(() -> onPatternsReloaded(position)));
    }

    /**
     * The pattern reload and the selection save start independently. saveSelection commits
     * skuUnit's current holders.
     */
    public final void resetPalette(int position, boolean apply) {
        reloadPatterns(position);
        saveSelection(apply);
    }

    /**
     * Used for perfect-mode palettes and all color cells. A repeat click on the selected cell is
     * ignored.
     */
    public final void onPerfectPaletteClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            resetApplyEvent();
            showSeekBars();
            paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
            selectPalette(paletteAdapter.getSelectedItem().getSkuItem());
        }
    }

    /**
     * A repeat click on the selected pattern is ignored. New patterns apply with reset true, so
     * intensities come from defaults.
     */
    public final void onPatternClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (patternAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            trackPattern(YMKTryoutEvent.EyeBrowPattern.EYEBROWS);
            resetApplyEvent();
            showSeekBars();
            patternAdapter.setSelectedPosition(holder.getAdapterPosition());
            applyPattern(patternAdapter.getSelectedItem().getPatternSku(), true);
        }
    }

    /**
     * Selects position 0 in both grids and applies that pattern with default intensities.
     */
    public final void resetToFirstItems() {
        resetApplyEvent();
        paletteAdapter.setSelectedPosition(0);
        savePaletteGuid(paletteAdapter.getSelectedItem().getGuid());
        skuUnit.setSelectedPalette(paletteAdapter.getSelectedItem().getSkuItem());
        patternAdapter.setSelectedPosition(0);
        applyPattern(patternAdapter.getSelectedItem().getPatternSku(), true);
        updateTabs();
    }

    public final void saveSelection(boolean apply) {
        // Commits the selection in skuUnit, pushes its holders into Stylist, saves them, then runs
        // onSelectionSaved.
        skuUnit.refreshSelection();
        Stylist.getInstance().setPalette(skuUnit.getSelectedPalette());
        Stylist.getInstance().setPattern(skuUnit.getSelectedPattern());
        addDisposable(saveMakeupState(skuUnit.getSelectedPattern().getGuid(), skuUnit.getSelectedPalette().getGuid())
                .subscribe(saved -> onSelectionSaved(apply, saved), ErrorHandler.LOG));
    }

    private boolean onColorClicked(BaseLiveAdapter.ItemViewHolder holder) {
        onPerfectPaletteClicked(holder);
        return true;
    }

    private SingleSource<List<EyebrowsPatternAdapter.PatternItem>> setPatterns(List list) throws Exception {
        return patternAdapter.loadItems(list, isPerfectMode());
    }

    private boolean onOriginalPatternClicked(BaseLiveAdapter.ItemViewHolder holder) {
        onPatternClicked(holder);
        return true;
    }

    private boolean onPatternItemClicked(BaseLiveAdapter.ItemViewHolder holder) {
        onPatternClicked(holder);
        return true;
    }

    public static boolean hasEyebrowSetting(SessionState state) {
        // True only when the state has both a makeup state and an eyebrow setting.
        return state.getMakeupState() != null && state.getMakeupState().getEyebrowSetting() != null;
    }

    private List loadPatternsForPalette() throws Exception {
        return paletteAdapter.loadTextures(skuUnit);
    }

    private SingleSource<List<EyebrowsPatternAdapter.PatternItem>> updatePatterns(List list) throws Exception {
        return patternAdapter.loadItems(list, isPerfectMode());
    }

    public static List loadColorsForApply(SkuUnit.SkuItem paletteHolder) throws Exception {
        return PanelDataCenter.getColors(paletteHolder.getPalette());
    }

    private List loadPaletteList() throws Exception {
        return skuUnit.getPalettes();
    }

    public static void savePaletteGuid(String paletteGuid) {
        StatusManager.getInstance().setPaletteGuid(paletteGuid);
    }

    private List loadPatternList() throws Exception {
        return skuUnit.getPatterns();
    }

    public static void savePatternGuid(String patternGuid) {
        StatusManager.getInstance().setPatternGuid(patternGuid);
    }

    public static void onPatternMenuError(Throwable e) throws Exception {
        Log.e("EyebrowsPanel", "setPatternMenu exception", e);
    }

    public static List loadColorsForSelect(SkuUnit.SkuItem paletteHolder) throws Exception {
        return PanelDataCenter.getColors(paletteHolder.getPalette());
    }

    public static SingleSource<BrowShapeData.Params> loadShapeParams(String patternGuid, String paletteGuid, Boolean applied) throws Exception {
        return Single.just(PanelDataCenter.getBrowShapeParams(patternGuid, paletteGuid));
    }

    private SkuUnit.PatternSku loadFirstPattern() throws Exception {
        return skuUnit.getPatternForPalette();
    }

    private xt.e_2 updateIntensityDeferred(boolean reset) throws Exception {
        return updateIntensity(reset);
    }

    private void onIntensityRestored(SkuUnit.FoundationIntensity intensity) throws Exception {
        storeIntensity(intensity.getColorIntensity(), intensity.getShapeIntensity());
    }

    public static List loadColorsForInit(SkuUnit.SkuItem paletteHolder) throws Exception {
        return PanelDataCenter.getColors(paletteHolder.getPalette());
    }

    @Override
    public SkuPanel.PanelListener getSkuPanelListener() {
        return panelListener;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    public final void resetBrowValues() {
        // Every field becomes a literal 0. A definition of 0 is not the -1 marker, so no defaults
        // are substituted.
        setBrowValues(0, 0, 0, 0, 0, 0, false, false, 0, 0);
    }

    // The built-in original 3D eyebrow is only treated specially in perfect mode.
    public final boolean isOriginal3DPattern(YMKPrimitiveData.Pattern pattern) {
        return TextUtils.equals(pattern.getGuid(), "pattern_eyebrow_210722_original_eyebrow_3D") && isPerfectMode();
    }

    public final void refreshPreview(boolean fullUpdate) {
        updatePreview(false, fullUpdate);
    }

    /**
     * Compares by identity, so a task finishing after a newer one has started leaves
     * beautifierTaskInfo set to the newer task.
     */
    public boolean isCurrentTask(BeautifierTaskInfo info) {
        BeautifierTaskInfo current = this.beautifierTaskInfo;
        return current != null && current == info;
    }

    public final boolean isNoneSelected() {
        // Position 0 of the palette grid is the none cell.
        return paletteAdapter.getSelectedPosition() == 0;
    }

    public final boolean isOriginalMode() {
        // Modes are compared by mode id rather than by enum identity.
        return skuUnit.getSelectedPattern().getPattern().getEyebrowMode().ordinal()
                == YMKPrimitiveData.EyebrowMode.ORIGINAL.ordinal();
    }

    public final boolean isPerfectMode() {
        return skuUnit.isBuiltInSku();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.panel_eyebrows, group, false);
    }

    public final void resetApplyEvent() {
        YMKApplyBaseEvent.reset();
    }

    public final void scrollPaletteLater(int position) {
        // Posted to the grid so the scroll runs after the pending layout.
        colorGrid.post(() -> scrollPaletteTo(position));
    }

    public final void scrollPatternLater(int position) {
        patternGrid.post(() -> scrollPatternTo(position));
    }

    /**
     * first holds the color intensity and second the shape intensity.
     */
    public static class PatternSize extends Pair<Integer, Integer> {
        public PatternSize(Integer colorIntensity, Integer shapeIntensity) {
            super(colorIntensity, shapeIntensity);
        }
    }

    /**
     * Intensities are cached separately for perfect and SKU panels, for user (ORIGINAL) and design
     * patterns, plus one slot for all 3D patterns.
     */
    public enum PatternMode {
        PERFECT_USER,
        PERFECT_DESIGN,
        SKU_USER,
        SKU_DESIGN,
        THREE_D
    }

    public enum KaiPattern {
        NONE("none"),
        YOUTHFUL_FEMALE("pattern_Eyebrow_KAI_DELUXE_151218_01"),
        TAKEN_FEMALE("pattern_Eyebrow_KAI_DELUXE_151218_02"),
        TOP_MODEL_FEMALE("pattern_Eyebrow_KAI_DELUXE_151218_03"),
        YOUTHFUL_MALE("pattern_eyebrow_KAI_DELUXE_golden_160203_01"),
        TAKEN_MALE("pattern_eyebrow_KAI_DELUXE_golden_160203_02"),
        TOP_MODEL_MALE("pattern_eyebrow_KAI_DELUXE_golden_160203_03");

        private final String mId;

        KaiPattern(String mId) {
            this.mId = mId;
        }

        /**
         * Matching ignores case. NONE is skipped in the loop, so an unknown or null id returns
         * NONE from the fallback.
         */
        public static KaiPattern fromId(String id) {
            for (KaiPattern pattern : values()) {
                if (pattern != NONE && pattern.mId.equalsIgnoreCase(id)) {
                    return pattern;
                }
            }
            return NONE;
        }
    }

    // Resolves the intensities to show for the current pattern mode and remembers them per mode.
    public static final class IntensityLoader {
        public final boolean useDefault;
        public final boolean restoring;
        public final EyebrowsPanel panel;
        public final PatternMode mode;
        public final int defaultColorIntensity;
        public final int defaultShapeIntensity;
        public final boolean adjustForSku;

        /**
         * 3D patterns always use THREE_D and the ORIGINAL 3D defaults. 2D patterns pick a user or
         * design slot by mode, and only non-perfect SKUs are adjusted by skuUnit.
         */
        public IntensityLoader(boolean threeD, boolean useDefault, boolean restoring, EyebrowsPanel panel) {
            this.useDefault = useDefault;
            this.restoring = restoring;
            this.panel = panel;
            if (threeD) {
                mode = PatternMode.THREE_D;
                YMKPrimitiveData.EyebrowMode originalMode = YMKPrimitiveData.EyebrowMode.ORIGINAL;
                defaultColorIntensity = originalMode.getIntensity();
                defaultShapeIntensity = originalMode.getDefinition();
                adjustForSku = false;
            } else {
                boolean perfectMode = panel.isPerfectMode();
                if (panel.isOriginalMode()) {
                    mode = perfectMode ? PatternMode.PERFECT_USER : PatternMode.SKU_USER;
                    defaultColorIntensity = EyebrowsPanel.ORIGINAL_ID;
                    defaultShapeIntensity = EyebrowsPanel.ORIGINAL_PARAM;
                } else {
                    mode = perfectMode ? PatternMode.PERFECT_DESIGN : PatternMode.SKU_DESIGN;
                    defaultColorIntensity = EyebrowsPanel.ART_DESIGN_ID;
                    defaultShapeIntensity = EyebrowsPanel.ART_DESIGN_PARAM;
                }
                adjustForSku = !perfectMode;
            }
        }

        /**
         * Cached values are used unless useDefault is set or nothing is cached. For example,
         * useDefault true on SKU_USER gives ORIGINAL_ID and ORIGINAL_PARAM.
         */
        private SkuUnit.FoundationIntensity createIntensity(boolean useDefault, PatternSize size) throws Exception {
            return new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
                    .setColorIntensity(!useDefault && size != null ? size.first.intValue() : defaultColorIntensity)
                    .setShapeIntensity(!useDefault && size != null ? size.second.intValue() : defaultShapeIntensity)
                    .build();
        }

        /**
         * When restoring, SKU adjustment is skipped only while a refresh is needed and no reload
         * is pending. Every other case lets skuUnit adjust the intensity.
         */
        private SkuUnit.FoundationIntensity adjust(SkuUnit unit, SkuUnit.FoundationIntensity intensity) throws Exception {
            if (restoring) {
                return !panel.needsRefresh || panel.reloadPending ? unit.query(intensity) : intensity;
            }
            return unit.query(intensity);
        }

        /**
         * Starts from the cached size for this mode, and the result is written back to the same
         * mode slot.
         */
        public Single<SkuUnit.FoundationIntensity> load() {
            PatternSize size = panel.getPatternSize(mode);
            Single<SkuUnit.FoundationIntensity> single = adjustForSku ? loadForSku(size) : loadDefault(size, useDefault);
            return single.doOnSuccess(intensity -> store(intensity));
        }

        public final Single<SkuUnit.FoundationIntensity> loadForSku(PatternSize size) {
            SkuUnit unit = panel.skuUnit;
            // SKU loading never uses defaults directly. The cached or default values go through
            // adjust with AppSchedulers.WORKER on the chain.
            return loadDefault(size, false).subscribeOn(AppSchedulers.WORKER).map(intensity -> adjust(unit, intensity))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }

        private void store(SkuUnit.FoundationIntensity intensity) throws Exception {
            panel.putPatternSize(mode, intensity.getColorIntensity(), intensity.getShapeIntensity());
        }

        public final Single<SkuUnit.FoundationIntensity> loadDefault(PatternSize size, boolean useDefault) {
            return Single.fromCallable(() -> createIntensity(useDefault, size));
        }
    }

    /**
     * Ordinals double as tab positions, featureTabs indexes and flipper children, so COLOR and
     * PATTERN must stay first and second.
     */
    public enum TabCategory {
        COLOR(R.string.general_category_color),
        PATTERN(R.string.general_category_style),
        ARCH(R.string.eyebrow_category_arch),
        THICKNESS(R.string.eyebrow_category_thickness),
        PLACEMENT(R.string.eyebrow_category_placement);

        public final int textRes;

        TabCategory(int textRes) {
            this.textRes = textRes;
        }
    }
}
