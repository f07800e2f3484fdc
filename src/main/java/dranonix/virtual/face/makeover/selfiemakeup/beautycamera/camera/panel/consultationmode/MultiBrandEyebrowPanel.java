/*
 * Runs the live-camera eyebrow panel: choosing a color and a pattern, four feature tabs (color,
 * arch, thickness, placement), and sliders that all edit one shared set of eyebrow parameters.
 * When a pattern is picked, the first mask for the SKU's pattern type is loaded and its geometry
 * is written into eyebrowData, with panel data overriding it when the SKU unit is not available.
 * Sliders then edit eyebrowData and the THREE_D entry of colorsByPattern, and call
 * createFilterFuture after every change the user makes. buildFilter reads that state and turns it
 * into an apply request for the camera's effect controller. Consultation mode shows the tab bar,
 * hides the color and shape sliders, and restyles the tabs and sliders.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveTryoutHelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.google.common.base.Optional;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowMode;
import com.pf.ymk.model.YMKPrimitiveData.Mask;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyebrowMakeupPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyebrowMakeupPanel.EyebrowParams;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.FoundationIntensity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.AccessibilitySeekBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPanel;

import app.core.UiStateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import utility.ActivityUtils;
import utility.CollectionUtils;
import utility.DimenUtils;
import utility.ViewGroupUtils;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.ColorItemAdapter.ColorItem;

import app.helpers.ColorResources;
import app.helpers.ProgressConverter;
import app.helpers.ViewVisibilityUtils;

import resource.ResourceReleaser;

import appcontext.AppContextProvider;

import errors.ErrorHandler;


import color.ColorDataSource.ColorData;

import scheduling.WorkerSchedulers;

public final class MultiBrandEyebrowPanel extends LivePanelBase {
    /**
     * Color and shape settings keyed by pattern mode. This panel only reads and writes the THREE_D
     * entry. Writers are the color and shape seek bars, applyThreeDPattern, refreshSliders and
     * initPatternSettings. refreshSliders reads the entry back to place the color and shape
     * sliders.
     */
    public final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize> colorsByPattern = new EnumMap<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize>(EyebrowsPanel.PatternMode.class);
    /**
     * Current eyebrow geometry: definition, curvature, thickness, position and head/tail location.
     * It is filled by setEyebrowValues and by the arch, thickness and placement sliders.
     * buildFilter copies it into the EyebrowSetting it submits. The color slider overrides the
     * color and the shape slider overrides the definition.
     */
    public final EyebrowParams eyebrowData;
    public TextView colorTabText;
    public TextView archTabText;
    public TextView thickTabText;
    public TextView placementTabText;
    public FeatureTabUnit.FeatureTab colorTab;
    /**
     * getDefaultSkuPanelState returns this same instance, so a single EyebrowFeatureAction serves
     * the panel for its whole life.
     */
    public SkuPanel.SkuPanelListener skuPanelListener = new EyebrowFeatureAction(this);
    public FeatureTabUnit.FeatureTab archTab;
    public FeatureTabUnit.FeatureTab thickTab;
    public FeatureTabUnit.FeatureTab placementTab;
    public View tabContainer;
    public SeekBarUnit colorSeekBar;
    public SeekBarUnit shapeSeekBar;
    public SeekBarUnit archSeekBar;
    public SeekBarUnit thicknessSeekBar;
    public SeekBarUnit.LabeledSeekBarUnit leftRightSeekBar;
    public SeekBarUnit.LabeledSeekBarUnit topBottomSeekBar;
    public View mainMenuView;
    public View archView;
    public View thicknessView;
    public View placementView;
    public View advanceView;
    /**
     * Set once in onCreateView from ConsultationModeUnit.getInstance().isEnabled(). It only gates
     * setTabContainerVisible. Other consultation styling checks the separate
     * ConsultationModeUnit.isActive().
     */
    public boolean isConsultationMode;

    public MultiBrandEyebrowPanel() {
        // eyebrowData starts from the ORIGINAL mode's values. This means buildFilter and the
        // sliders have real numbers before any mask has been loaded.
        final EyebrowMode eyebrowMode = EyebrowMode.ORIGINAL;
        eyebrowData = new EyebrowParams(
                eyebrowMode.getDefinition(), eyebrowMode.getCurvature(), eyebrowMode.getThickness(),
                eyebrowMode.getPositionX(), eyebrowMode.getPositionY(), eyebrowMode.getHeadLocation(), eyebrowMode.getTailLocation());
    }

    /**
     * These static accessors pass panel state to the anonymous tab and seek bar classes. Each one
     * simply forwards to the matching field or instance method.
     */
    public static void showTab(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel, View paramView) {
        paramMultiBrandEyebrowPanel.showTabPanel(paramView);
    }

    public static TextView getColorTabText(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.colorTabText;
    }

    public static void highlightTabText(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel, View paramView) {
        paramMultiBrandEyebrowPanel.highlightSelectedTab(paramView);
    }

    public static View getArchView(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.archView;
    }

    public static TextView getArchTabText(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.archTabText;
    }

    public static View getThickView(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.thicknessView;
    }

    public static TextView getThickTabText(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.thickTabText;
    }

    public static View getPlacementView(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.placementView;
    }

    public static void setTabContainerVisibility(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel, int paramInt) {
        paramMultiBrandEyebrowPanel.setTabContainerVisible(paramInt);
    }

    public static View getMainMenuView(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.mainMenuView;
    }

    public static TextView getPlacementTextView(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.placementTabText;
    }

    public static FeatureTabUnit.FeatureTab getColorTab(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.colorTab;
    }

    public static FeatureTabUnit.FeatureTab getArchTab(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.archTab;
    }

    public static FeatureTabUnit.FeatureTab getThickTab(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.thickTab;
    }

    public static FeatureTabUnit.FeatureTab getPlacementTab(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.placementTab;
    }

    /**
     * Returns the live EnumMap itself, not a copy, so the seek bar callbacks write straight into
     * the panel's THREE_D setting.
     */
    public static Map getColorsByPattern(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.colorsByPattern;
    }

    public static SeekBarUnit getShapeSeekBar(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.shapeSeekBar;
    }

    public static SeekBarUnit getColorSeekBar(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.colorSeekBar;
    }

    public static EyebrowParams getEyebrowData(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        return paramMultiBrandEyebrowPanel.eyebrowData;
    }

    /**
     * The Boolean argument is ignored. It only lets this method be chained after
     * applyThreeDPattern, which returns TRUE.
     */
    public static io.reactivex.SingleSource<ColorData> fetchPanelData(String s, String s1, Boolean aBoolean) throws Exception {
        return io.reactivex.Single.just(PanelDataCenter.getColorData(s, s1));
    }

    @Override
    public boolean isPanelEnabled() {
        // Returns true only when a palette adapter exists and its selected position is not the
        // adapter's default entry. A null adapter, or the default (no color) entry, disables the
        // panel.
        if (this.paletteAdapter != null) {
            MultiBrandPaletteAdapter.LivePaletteAdapter adapter = (MultiBrandPaletteAdapter.LivePaletteAdapter) this.paletteAdapter;
            if (!adapter.isDefaultAt(this.paletteAdapter.getSelectedPosition())) {
                return true;
            }
        }
        return false;
    }

    /** Closes the pattern strip (hidePatternsPanel). */
    public final void hideSubMenu() {
        hidePatternsPanel();
    }

    public final void setTabContainerVisible(int visibility) {
        // Shows the tab bar only when VISIBLE is asked for and consultation mode was enabled at
        // view creation. Every other combination gives GONE; for example, a VISIBLE request
        // outside consultation mode still hides the bar.
        this.tabContainer.setVisibility(((visibility == View.VISIBLE) && isConsultationMode) ? View.VISIBLE : View.GONE);
    }

    private xt.e_2 resetAndPrepare() throws Exception {
        // With false, any color and shape already saved for THREE_D are kept, and the ORIGINAL
        // values are used only when nothing is saved. The base adapter observable is then built.
        // The seek bars must already exist, because refreshSliders sets their progress.
        refreshSliders(false);
        return super.createAdapterObservable();
    }

    public static Optional firstMask(List p1) throws Exception {
        // An empty mask list gives Optional.absent(), so loadMaskAndApply skips the mask step.
        // Otherwise only the first mask is used and later entries are ignored.
        if (CollectionUtils.isEmpty(p1)) {
            return Optional.absent();
        }
        return Optional.of((Mask) p1.get(0));
    }

    private io.reactivex.SingleSource<Boolean> applyThreeDPattern(List patternList) throws Exception {
        // Stores the list's first integer as the THREE_D color, paired with the current definition
        // as the shape. The list must hold at least one element, or get(0) throws.
        EyebrowMakeupPanel.putPatternSetting(this.colorsByPattern, EyebrowsPanel.PatternMode.THREE_D, (Integer) patternList.get(0), this.eyebrowData.definition);
        return io.reactivex.Single.just(Boolean.TRUE);
    }

    // Values left unset in the panel data fall back to the mask's own values.
    private xt.e_2 applyMaskOverrides(Mask paramMask, ColorData panelData) throws Exception {
        // Each value from the panel data wins unless it is the unset marker. For example, panel
        // curvature -1000 with mask curvature 12 gives 12. If the mask also holds -1000,
        // setEyebrowValues then falls back to ORIGINAL.
        final int definition = panelData.getDefinition() != -1 ? panelData.getDefinition() : paramMask.getDefinition();
        final int curvature = panelData.getCurvature() != -1000 ? panelData.getCurvature() : paramMask.getCurvature();
        final int thickness = panelData.getThickness() != -1000 ? panelData.getThickness() : paramMask.getThickness();
        final int positionX = panelData.getPositionX() != -1000 ? panelData.getPositionX() : paramMask.getPositionX();
        final int positionY = panelData.getPositionY() != -1000 ? panelData.getPositionY() : paramMask.getPositionY();
        final int headLocation = panelData.getHeadLocation() != -1000 ? panelData.getHeadLocation() : paramMask.getHeadLocation();
        final int tailLocation = panelData.getTailLocation() != -1000 ? panelData.getTailLocation() : paramMask.getTailLocation();
        setEyebrowValues(definition, curvature, thickness, positionX, positionY, headLocation, tailLocation);
        return xt.a_2.k();
    }

    private xt.e_2 loadMaskAndApply(final String colorId, final String skuId, final Optional maskOpt) throws Exception {
        // With no mask there is nothing to apply, so eyebrowData keeps its previous values.
        if (!maskOpt.isPresent()) {
            return xt.a_2.k();
        }
        final Mask mask = (Mask) maskOpt.get();
        // An available SKU unit takes the mask's geometry as it is, with no panel-data lookup.
        // Mask values equal to the unset markers still become ORIGINAL values inside
        // setEyebrowValues.
        if (skuUnit.isAvailable()) {
            setEyebrowValues(
                    mask.getDefinition(),
                    mask.getCurvature(),
                    mask.getThickness(),
                    mask.getPositionX(),
                    mask.getPositionY(),
                    mask.getHeadLocation(),
                    mask.getTailLocation()
            );
            return xt.a_2.k();
        }

        // Panel data for the two keys is loaded and passed to applyThreeDPattern. fetchPanelData
        // then fetches the color data for the same keys, using WorkerSchedulers.query, and
        // applyMaskOverrides merges that data with the mask.
        return PanelDataCenter.getIntensities(colorId, skuId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(this::applyThreeDPattern)
                .observeOn(WorkerSchedulers.query)
                .flatMap(aBoolean -> fetchPanelData(colorId, skuId, aBoolean))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(colorData -> applyMaskOverrides(mask, colorData)).to(xt.a_2::new);
    }

    /**
     * refreshSliders(false) keeps any saved THREE_D color and shape, then the effect is rebuilt
     * with the current values. selectColor uses this after switching colors.
     */
    private void restoreDefaults() throws Exception {
        refreshSliders(false);
        refreshEffect();
    }

    /**
     * refreshSliders(true) resets the color and shape sliders to the ORIGINAL values and
     * overwrites the saved THREE_D entry, then the effect is rebuilt. selectPatternPosition uses
     * this after a mask has loaded.
     */
    private void applySavedOverrides() throws Exception {
        refreshSliders(true);
        refreshEffect();
    }

    // -1 (definition) and -1000 (other values) mean "unset" and select the original eyebrow values.
    public final void setEyebrowValues(int definition, int curvature, int thickness, int positionX, int positionY, int headLocation, int tailLocation) {
        // Each value is stored as given unless it equals its unset marker. For example, thickness
        // 25 stays 25, thickness -1000 becomes ORIGINAL's thickness, and definition -1 becomes
        // ORIGINAL's definition.
        eyebrowData.definition = definition == -1 ? EyebrowMode.ORIGINAL.getDefinition() : definition;
        eyebrowData.curvature = curvature == -1000 ? EyebrowMode.ORIGINAL.getCurvature() : curvature;
        eyebrowData.thickness = thickness == -1000 ? EyebrowMode.ORIGINAL.getThickness() : thickness;
        eyebrowData.positionX = positionX == -1000 ? EyebrowMode.ORIGINAL.getPositionX() : positionX;
        eyebrowData.positionY = positionY == -1000 ? EyebrowMode.ORIGINAL.getPositionY() : positionY;
        eyebrowData.headLocation = headLocation == -1000 ? EyebrowMode.ORIGINAL.getHeadLocation() : headLocation;
        eyebrowData.tailLocation = tailLocation == -1000 ? EyebrowMode.ORIGINAL.getTailLocation() : tailLocation;
    }

    public final void setAccessibilityLabel(View view, String label) {
        // A null container is ignored, so a layout without that slider does not fail here.
        if (view == null) {
            return;
        }
        View seekBarView = view.findViewById(R.id.unitSeekBar);
        if (seekBarView instanceof AccessibilitySeekBar) {
            // Only an AccessibilitySeekBar gets the label and converter. The converter lets it
            // report ProgressConverter.toValue of the progress, the same value the sliders show
            // through setDisplayValue.
            seekBarView.setContentDescription(label);
            ((AccessibilitySeekBar) seekBarView).setConverter(ProgressConverter::toValue);
        }
    }

    public final void highlightSelectedTab(View selectedTab) {
        // Outside consultation mode the tab texts keep their style. Inside it, the selected text
        // becomes bold and the other three normal, compared by reference.
        if (!ConsultationModeUnit.getInstance().isActive()) {
            return;
        }
        for (View view : ViewGroupUtils.viewsOf(colorTabText, archTabText, thickTabText, placementTabText)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTypeface(null, selectedTab == textView ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    public final void showTabPanel(View activeView) {
        // All four tab bodies are hidden first, so exactly one body is visible afterwards.
        ViewGroupUtils.viewsOf(mainMenuView, archView, thicknessView, placementView).hideAll();
        activeView.setVisibility(View.VISIBLE);
        // The advance view is INVISIBLE, which keeps its space, on the color tab and visible on
        // every other tab.
        if (activeView.equals(mainMenuView)) {
            advanceView.setVisibility(View.INVISIBLE);
        } else {
            advanceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void selectColor(int position) {
        // The position is set and announced before getSelectedItem is read, so the cast below
        // reads the newly chosen ColorItem.
        paletteAdapter.setCurrentPosition(position);
        paletteAdapter.notifySelection(position);
        UiStateUtils.scrollToPosition(recyclerView, position);
        ColorItem selected = (ColorItem) paletteAdapter.getSelectedItem();
        // The SKU of the chosen color is applied before the layout is re-anchored and the effect
        // is rebuilt.
        applySku(selected.getSkuItem());
        onPanelActivityReady(getActivity());
        // loadMaskData(false) loads nothing, so no mask is reloaded on a color change.
        // restoreDefaults and ErrorHandler.DEFAULT are the handlers, and the result is registered
        // with addDisposable so it can be released with the panel.
        addDisposable(getBaseObservable().e(loadMaskData(false)).P(this::restoreDefaults, ErrorHandler.DEFAULT));
    }

    public final void refreshSliders(boolean resetToDefault) {
        // saved is null when nothing was stored for THREE_D, and that null makes the ORIGINAL
        // values be used.
        Pair<Integer, Integer> saved = EyebrowMakeupPanel.getPatternSetting(colorsByPattern, EyebrowsPanel.PatternMode.THREE_D);
        // Color and shape come from saved.first and saved.second, unless a reset is asked for or
        // nothing is saved. For example, saved (30, 50) with resetToDefault false gives color 30
        // and shape 50. With true, both are ORIGINAL values.
        FoundationIntensity intensity = new FoundationIntensity.SkuSelectionBuilder()
                .withColor(resetToDefault || (saved == null) ? EyebrowMode.ORIGINAL.getColor() : saved.first)
                .withShape(resetToDefault || (saved == null) ? EyebrowMode.ORIGINAL.getDefinition() : saved.second)
                .build();
        // The values are written back so the map and the sliders agree, even when they were just
        // taken from ORIGINAL.
        EyebrowMakeupPanel.putPatternSetting(colorsByPattern, EyebrowsPanel.PatternMode.THREE_D, intensity.getColor(), intensity.getShape());
        colorSeekBar.setProgress(intensity.getColor());
        shapeSeekBar.setProgress(intensity.getShape());
        // Arch, thickness and placement sliders take their progress from eyebrowData through
        // ProgressConverter.toProgress, the inverse of the toValue their listeners use.
        archSeekBar.setProgress(ProgressConverter.toProgress(eyebrowData.curvature));
        thicknessSeekBar.setProgress(ProgressConverter.toProgress(eyebrowData.thickness));
        leftRightSeekBar.setProgress(ProgressConverter.toProgress(eyebrowData.positionX));
        topBottomSeekBar.setProgress(ProgressConverter.toProgress(eyebrowData.positionY));
    }

    @Override
    public void selectPatternPosition(int position) {
        patternAdapter.setCurrentPosition(position);
        patternAdapter.notifySelection(position);
        // If no color is selected (-1), the first palette entry is chosen. This way a selected
        // color item exists when buildFilter casts it.
        if (paletteAdapter.getSelectedPosition() == -1) {
            paletteAdapter.setCurrentPosition(0);
        }
        // The SKU unit must hold the new pattern's SKU before loadMaskData reads its pattern and
        // SKU type keys.
        skuUnit.setSelectedSku(patternAdapter.getSelectedItem().getSku());
        UiStateUtils.scrollToPosition(subMenuRecyclerView, position);
        // Unlike selectColor, this passes true, so the mask for the new pattern is loaded and
        // applied before applySavedOverrides resets the sliders.
        addDisposable(loadMaskData(true).P(this::applySavedOverrides, ErrorHandler.DEFAULT));
    }

    @Override
    public void bindPaletteListeners() {
        // COLOR items request the tab bar, which setTabContainerVisible still hides outside
        // consultation mode, and then select that color.
        paletteAdapter.setViewTypeClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                LiveTryoutHelper.logTryoutEventFalse();
                setTabContainerVisibility(MultiBrandEyebrowPanel.this, View.VISIBLE);

                selectColor(holder.getAdapterPosition());
                return true;
            }
        });
        // The NONE item removes the makeup. It hides the tabs, records the position, releases
        // resources, hides the pattern button and sub menu, and clears the pattern selection. With
        // no pattern selected, buildFilter clears the effect.
        paletteAdapter.setViewTypeClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                LiveTryoutHelper.logTryoutEventFalse();
                setTabContainerVisibility(MultiBrandEyebrowPanel.this, View.GONE);
                paletteAdapter.setCurrentPosition(holder.getAdapterPosition());
                releaseResources();
                showPatternButton.setVisibility(View.GONE);
                hideSubMenu();
                patternAdapter.clearSelection();
                return true;
            }
        });
    }

    @Override
    public void bindPatternListener() {
        // ORIGINAL and PATTERN items behave the same way: both go through selectPatternPosition
        // with the clicked position.
        patternAdapter.setViewTypeClickListener(MultiBrandPatternAdapter.LiveEyebrowPatternAdapter.ViewType.ORIGINAL.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                LiveTryoutHelper.logTryoutEventFalse();
                selectPatternPosition(holder.getAdapterPosition());
                return true;
            }
        });
        patternAdapter.setViewTypeClickListener(MultiBrandPatternAdapter.LiveEyebrowPatternAdapter.ViewType.PATTERN.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                LiveTryoutHelper.logTryoutEventFalse();
                selectPatternPosition(holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public xt.a_2 createAdapterObservable() {
        // The seek bars are created first, because initPatternSettings and resetAndPrepare lead
        // into refreshSliders, which sets their progress.
        initSeekBars();
        EyebrowMakeupPanel.initPatternSettings(colorsByPattern, eyebrowData);
        // loadMaskData(false) loads nothing here. resetAndPrepare is passed to xt.a_2.n and
        // chained after it.
        return loadMaskData(false).e(xt.a_2.n(this::resetAndPrepare));
    }

    @Override
    public void onPanelActivityReady(Activity activity) {
        // Only tablets re-anchor the layout; on phones the layout is left untouched.
        if (!ActivityUtils.getInfo(activity).isTablet()) {
            return;
        }
        View cameraTopBarContainer = findViewById2(R.id.cameraTopBarContainer);
        View brandWatermarkContainer = activity.findViewById(R.id.brand_watermark_container);
        View consultationModePreviewText = activity.findViewById(R.id.consultation_mode_preview_text);
        View liveMakeupTab = activity.findViewById(R.id.liveMakeupTab);
        View liveMakeupMainMenu = activity.findViewById(R.id.live_makeup_main_menu);
        View liveCameraCategoryContainer = activity.findViewById(R.id.liveCameraCategoryContainer);
        View cameraMediaButtonContainer = activity.findViewById(R.id.cameraMediaButtonContainer);
        View liveCamShowPatternButton = activity.findViewById(R.id.liveCamShowPatternButton);
        View livePanelSubMenuRecyclerView = activity.findViewById(R.id.livePanelSubMenuRecyclerView);
        ViewVisibilityUtils.anchorTo(cameraTopBarContainer, R.id.consultation_mode_preview_text);
        ViewVisibilityUtils.anchorTo(consultationModePreviewText, R.id.brand_watermark_container);
        // The anchors depend on whether the tab bar is visible. If it is, the watermark sits on
        // the product brand name (or on the tab bar when there is no brand name), and the sub menu
        // sits on the tab bar. Otherwise both attach to the back button.
        if (liveMakeupTab.getVisibility() == View.VISIBLE) {
            ViewVisibilityUtils.anchorTo(brandWatermarkContainer, hasBrandName() ? R.id.product_brand_name : R.id.liveMakeupTab);
            ViewVisibilityUtils.anchorTo(liveMakeupTab, R.id.onebrand_back_button);
            ViewVisibilityUtils.anchorTo(liveCamShowPatternButton, R.id.livePanelSubMenuRecyclerView);
            ViewVisibilityUtils.anchorTo(livePanelSubMenuRecyclerView, R.id.liveMakeupTab);
        } else {
            ViewVisibilityUtils.anchorTo(brandWatermarkContainer, R.id.onebrand_back_button);
            ViewVisibilityUtils.anchorTo(liveCamShowPatternButton, R.id.livePanelSubMenuRecyclerView);
            ViewVisibilityUtils.anchorTo(livePanelSubMenuRecyclerView, R.id.onebrand_back_button);
        }
        ViewVisibilityUtils.anchorTo(liveMakeupMainMenu, R.id.liveCameraCategoryContainer);
        ViewVisibilityUtils.anchorTo(liveCameraCategoryContainer, R.id.cameraMediaButtonContainer);
        ViewVisibilityUtils.anchorTo(cameraMediaButtonContainer, R.id.cameraModeContainer);
    }

    @Override
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        // Runs on a worker thread and blocks until the apply task ends. Resources are released
        // before the last filter is read.
        ResourceReleaser.release();
        // The filter is captured before the new request is submitted, and it is this object that
        // is returned on success.
        CLMakeupLiveFilter lastFilter = cameraCtrl.getApplyEffectCtrl().getFilterHolder().getFilter();
        if (lastFilter == null) {
            return null;
        }
        // No selected pattern means there is nothing to draw. The effect is cleared and null is
        // returned.
        if (patternAdapter.getSelectedPosition() == -1) {
            Log.warn("MultiBrandEyebrowPanel", "can't find valid eyebrow pattern in the list");
            CameraBasePanel.clearEffect(cameraCtrl, getBeautyMode());
            return null;
        }
        String colorId = ((ColorItem) paletteAdapter.getSelectedItem()).getColorId();
        String skuId = patternAdapter.getSelectedItem().getPatternId();
        // This local eyebrowData is the tryout color data set and shadows the field. The geometry
        // below comes from this.eyebrowData.
        EyebrowDataSet eyebrowData = LiveTryoutHelper.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        eyebrow.EyebrowParams eyebrowParams;
        // Missing tryout data, or a NONE pattern type or SKU type, clears the effect instead of
        // applying it.
        if (eyebrowData == null || skuUnit.getPatternType() == PatternSku.NONE || skuUnit.getSelectedPalette() == SkuItem.NONE) {
            CameraBasePanel.clearEffect(cameraCtrl, getBeautyMode());
            return null;
        }
        // Color and definition come from the color and shape sliders, not from eyebrowData. So the
        // color and shape tabs take effect even though only the geometry sliders write
        // eyebrowData.
        eyebrowData.setColor(colorSeekBar.getProgress());
        eyebrowParams = new eyebrow.EyebrowParams.EyebrowParamsBuilder()
                .setCurvature(this.eyebrowData.curvature)
                .setThickness(this.eyebrowData.thickness)
                .setPositionX(this.eyebrowData.positionX)
                .setPositionY(this.eyebrowData.positionY)
                .setDefinition(shapeSeekBar.getProgress())
                .setHeadLocation(this.eyebrowData.headLocation)
                .setTailLocation(this.eyebrowData.tailLocation)
                .build();
        ApplyEffectCtrl.ApplyRequest applyRequest = cameraCtrl.getApplyEffectCtrl().newRequest()
                .setBeautyMode(getBeautyMode())
                .setSkuId(skuId)
                .setColorId(colorId)
                .setColors(Collections.singletonList(eyebrowData))
                .setEyebrowParams(eyebrowParams);
        // The request is stored in PanelDataCenter before submission, so it is recorded even when
        // the task later fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), applyRequest.getSetting(0));
        ApplyEffectCtrl.ApplyTask applyTask = applyRequest.toTask();
        try {
            // The task's future is waited on. Interruption and execution failure are logged and
            // give null.
            cameraCtrl.getApplyEffectCtrl().apply(applyTask).get();
        } catch (InterruptedException exception) {
            // The interrupt flag is restored so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            Log.error("MultiBrandEyebrowPanel", "", exception);
            return null;
        } catch (ExecutionException executionException) {
            Log.error("MultiBrandEyebrowPanel", "", executionException);
            return null;
        }
        return lastFilter;
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // super.onCreateView must run first, because the lookups below and initTabs read rootView.
        super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        // This must be read before initTabs, since initTabs calls setTabContainerVisible, which
        // depends on it.
        isConsultationMode = ConsultationModeUnit.getInstance().isEnabled();
        tabContainer = findViewById2(R.id.liveMakeupTab);
        mainMenuView = findViewById2(R.id.live_makeup_main_menu);
        archView = findViewById2(R.id.archSliderView);
        thicknessView = findViewById2(R.id.thicknessSliderView);
        placementView = findViewById2(R.id.placementView);
        advanceView = findViewById2(R.id.advanceView);
        initTabs();
        return this.rootView;
    }

    public final xt.a_2 loadMaskData(boolean shouldLoad) {
        // false loads nothing and just returns xt.a_2.k(); only pattern selection passes true.
        if (!shouldLoad) {
            return xt.a_2.k();
        }
        // The pattern-type key and SKU-type key are passed on to loadMaskAndApply as its colorId
        // and skuId.
        final String s = skuUnit.getPatternType().getKey();
        final String s1 = skuUnit.getSelectedPalette().getKey();

        // Only the first mask of the pattern type's list is used; an empty list leaves eyebrowData
        // unchanged.
        return PanelDataCenter.loadMasks(s)
                .map(maskList -> firstMask(maskList))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(maskOpt -> loadMaskAndApply(s, s1, maskOpt)).to(xt.a_2::new);
    }

    public final void initSeekBars() {
        // Color and shape live in seekBarContainer. The four geometry sliders are looked up from
        // rootView by their own ids.
        View seekBarSection = findViewById2(R.id.seekBarContainer);

        (colorSeekBar = new SeekBarUnit.SeekBarListener(seekBarSection) {
            @Override
            public void onProgressChanged(int progress, boolean p1, boolean p2) {
                // Only user-driven changes (the second argument) are stored. Each one writes this
                // slider's progress with the other slider's current progress into THREE_D, then
                // rebuilds the filter. Changes made by refreshSliders do not loop back here.
                if (p1) {
                    EyebrowMakeupPanel.putPatternSetting(
                            getColorsByPattern(MultiBrandEyebrowPanel.this),
                            EyebrowsPanel.PatternMode.THREE_D,
                            progress,
                            getShapeSeekBar(MultiBrandEyebrowPanel.this).getProgress()
                    );
                    MultiBrandEyebrowPanel.this.createFilterFuture();
                }
            }
        }).setTitle(R.string.beautifier_color);

        (shapeSeekBar = new SeekBarUnit.ScaledSeekBarUnit(seekBarSection) {
            @Override
            public void onProgressChanged(int progress, boolean p1, boolean p2) {
                if (p1) {
                    EyebrowMakeupPanel.putPatternSetting(
                            getColorsByPattern(MultiBrandEyebrowPanel.this),
                            EyebrowsPanel.PatternMode.THREE_D,
                            getColorSeekBar(MultiBrandEyebrowPanel.this).getProgress(),
                            progress
                    );
                    MultiBrandEyebrowPanel.this.createFilterFuture();
                }
            }
        }).setTitle(R.string.beautifier_shape);

        // In consultation mode the color and shape section is invisible and not bound to the SKU
        // unit. Outside it, the SKU unit gets both bars.
        if (ConsultationModeUnit.getInstance().isActive()) {
            seekBarSection.setVisibility(View.INVISIBLE);
        } else {
            skuUnit.bindSeekBars(colorSeekBar, shapeSeekBar);
        }

        boolean consultationActive = ConsultationModeUnit.getInstance().isActive();
        // One color choice serves all four geometry sliders: white in consultation mode, the
        // feature-room color otherwise.
        int seekColor = consultationActive ? R.color.white : R.color.seek_bar_progress_bg_feature_room;

        (archSeekBar = new SeekBarUnit(rootView, R.id.archSliderView) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean fromTouch) {
                if (fromUser) {
                    eyebrowData.curvature = ProgressConverter.toValue(progress);
                    MultiBrandEyebrowPanel.this.createFilterFuture();
                }
            }

            @Override
            public void setDisplayValue(int progress) {
                super.setDisplayValue(ProgressConverter.toValue(progress));
            }
        }).setColor(ColorResources.getColor2(seekColor));
        // The progress range is 0..200. The listener stores ProgressConverter.toValue(progress) in
        // eyebrowData, and the start position is toProgress(0).
        archSeekBar.setMax(200);
        archSeekBar.setProgress(ProgressConverter.toProgress(0));
        setAccessibilityLabel(findViewById2(R.id.archSliderView), AppContextProvider.getContext().getString(R.string.accessibility_arch));

        (thicknessSeekBar = new SeekBarUnit(rootView, R.id.thicknessSliderView) {
            @Override
            public void onProgressChanged(int progress, boolean p1, boolean p2) {
                if (p1) {
                    eyebrowData.thickness = ProgressConverter.toValue(progress);
                    MultiBrandEyebrowPanel.this.createFilterFuture();
                }
            }

            @Override
            public void setDisplayValue(int progress) {
                super.setDisplayValue(ProgressConverter.toValue(progress));
            }
        }).setColor(ColorResources.getColor2(seekColor));
        thicknessSeekBar.setMax(200);
        thicknessSeekBar.setProgress(ProgressConverter.toProgress(0));
        setAccessibilityLabel(findViewById2(R.id.thicknessSliderView), AppContextProvider.getContext().getString(R.string.accessibility_thickness));

        (leftRightSeekBar = new SeekBarUnit.LabeledSeekBarUnit(rootView, R.id.seek_bar_unit_left_right, -1) {
            @Override
            public void onProgressChanged(int progress, boolean p1, boolean p2) {
                if (p1) {
                    eyebrowData.positionX = ProgressConverter.toValue(progress);
                    MultiBrandEyebrowPanel.this.createFilterFuture();
                }
            }

            @Override
            public void setDisplayValue(int progress) {
                super.setDisplayValue(ProgressConverter.toValue(progress));
            }
        }).setColor(ColorResources.getColor2(seekColor));
        // Labels are given in left-then-right order. The bottom/top slider below follows the same
        // lower-end-first pattern.
        leftRightSeekBar.setLabels(DimenUtils.getString(R.string.seek_bar_left), DimenUtils.getString(R.string.seek_bar_right));
        leftRightSeekBar.setMax(200);
        leftRightSeekBar.setProgress(ProgressConverter.toProgress(0));
        setAccessibilityLabel(findViewById2(R.id.seek_bar_unit_left_right), AppContextProvider.getContext().getString(R.string.accessibility_position_together_apart));

        // Unlike the other three, this slider is assigned first and configured by separate calls,
        // which also set lowercase labels.
        topBottomSeekBar = new SeekBarUnit.LabeledSeekBarUnit(rootView, R.id.seek_bar_unit_top_bottom, -1) {
            @Override
            public void onProgressChanged(int progress, boolean p1, boolean p2) {
                if (p1) {
                    eyebrowData.positionY = ProgressConverter.toValue(progress);
                    MultiBrandEyebrowPanel.this.createFilterFuture();
                }
            }

            @Override
            public void setDisplayValue(int progress) {
                super.setDisplayValue(ProgressConverter.toValue(progress));
            }
        };

        String bottomLabel = DimenUtils.getString(R.string.seek_bar_bottom);
        String topLabel = DimenUtils.getString(R.string.seek_bar_top);
        topBottomSeekBar.setLabels(bottomLabel, topLabel);
        topBottomSeekBar.setLowerCaseLabels(bottomLabel.toLowerCase(), topLabel.toLowerCase());
        topBottomSeekBar.setColor(ColorResources.getColor2(seekColor));
        topBottomSeekBar.setMax(200);
        topBottomSeekBar.setProgress(ProgressConverter.toProgress(0));
        setAccessibilityLabel(findViewById2(R.id.seek_bar_unit_top_bottom), AppContextProvider.getContext().getString(R.string.accessibility_position_down_up));
        // In consultation mode all four geometry sliders also get a white color override on top of
        // the color set above.
        if (consultationActive) {
            archSeekBar.setColorOverride(Color.WHITE);
            thicknessSeekBar.setColorOverride(Color.WHITE);
            leftRightSeekBar.setColorOverride(Color.WHITE);
            topBottomSeekBar.setColorOverride(Color.WHITE);
        }
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        return R.layout.panel_unit_live_2gridview_multibrand_eyebrow;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(
                getActivity(),
                SkuBeautyMode.FeatureMode.EYE_BROW
        );
    }

    @Override
    public SkuUnit.Builder createSkuBuilder() {
        return super.createSkuBuilder()
                .setSupportedMode(SupportedMode.DEFAULT);
    }

    public final void initTabs() {
        // Requires tabContainer and isConsultationMode, both set in onCreateView before this call.
        setTabContainerVisible(View.VISIBLE);
        colorTabText = (TextView) findViewById2(R.id.room_tab_color_text);
        colorTab = new FeatureTabUnit.FeatureTab(R.id.room_tab_color) {
            @Override
            public void onSelected(View paramView, int paramInt, boolean paramBoolean) {
                // Each tab shows its own body and bolds its own text. The color tab's body is
                // mainMenuView, which also hides the advance view.
                showTab(MultiBrandEyebrowPanel.this, getMainMenuView(MultiBrandEyebrowPanel.this));
                highlightTabText(MultiBrandEyebrowPanel.this, getColorTabText(MultiBrandEyebrowPanel.this));

            }

            @Override
            public String getLabel() {
                return null;

            }
        };
        archTabText = (TextView) findViewById2(R.id.room_tab_arch_text);
        archTab = new FeatureTabUnit.FeatureTab(R.id.room_tab_arch) {
            @Override
            public void onSelected(View paramView, int paramInt, boolean paramBoolean) {
                showTab(MultiBrandEyebrowPanel.this, getArchView(MultiBrandEyebrowPanel.this));
                highlightTabText(MultiBrandEyebrowPanel.this, getArchTabText(MultiBrandEyebrowPanel.this));
            }

            @Override
            public String getLabel() {
                return null;
            }
        };

        thickTabText = (TextView) findViewById2(R.id.room_tab_thick_text);
        thickTab = new FeatureTabUnit.FeatureTab(R.id.room_tab_thick) {
            @Override
            public void onSelected(View paramView, int paramInt, boolean paramBoolean) {
                showTab(MultiBrandEyebrowPanel.this, getThickView(MultiBrandEyebrowPanel.this));
                highlightTabText(MultiBrandEyebrowPanel.this, getThickTabText(MultiBrandEyebrowPanel.this));
            }

            @Override
            public String getLabel() {
                return null;
            }
        };

        placementTabText = (TextView) findViewById2(R.id.room_tab_placement_text);
        placementTab = new FeatureTabUnit.FeatureTab(R.id.room_tab_placement) {
            @Override
            public void onSelected(View paramView, int paramInt, boolean paramBoolean) {
                showTab(MultiBrandEyebrowPanel.this, getPlacementView(MultiBrandEyebrowPanel.this));
                highlightTabText(MultiBrandEyebrowPanel.this, getPlacementTextView(MultiBrandEyebrowPanel.this));
            }

            @Override
            public String getLabel() {
                return null;
            }
        };

        // The tab order here, color, arch, thickness, placement, matches the left, middle and
        // right background styling below.
        FeatureTabUnit tabs = new FeatureTabUnit(tabContainer) {
            @Override
            public List<FeatureTabUnit.FeatureTab> getTabs() {
                return Arrays.asList(new FeatureTabUnit.FeatureTab[]{
                        getColorTab(MultiBrandEyebrowPanel.this),
                        getArchTab(MultiBrandEyebrowPanel.this),
                        getThickTab(MultiBrandEyebrowPanel.this),
                        getPlacementTab(MultiBrandEyebrowPanel.this)
                });
            }
        };
        tabs.init();
        // The color tab starts selected, so mainMenuView is visible and the advance view hidden at
        // first.
        tabs.select(colorTab);
        // Consultation mode restyles the tabs: the color tab gets a left-edge background,
        // placement a right-edge one, and arch and thickness the middle one. All tab texts get the
        // accessibility color list. Missing tab views are skipped.
        if (ConsultationModeUnit.getInstance().isActive()) {
            advanceView.setBackgroundResource(R.color.accessibility_panel_background);
            for (View view : ViewGroupUtils.findViewsById(
                    this.rootView,
                    R.id.room_tab_color,
                    R.id.room_tab_arch,
                    R.id.room_tab_thick,
                    R.id.room_tab_placement
            )) {
                if (view == null) {
                    continue;
                }
                if (view.getId() == R.id.room_tab_color) {
                    view.setBackgroundResource(R.drawable.color_room_consultation_accessibility_tab_bg_left);
                    continue;
                }
                if (view.getId() == R.id.room_tab_placement) {
                    view.setBackgroundResource(R.drawable.color_room_consultation_accessibility_tab_bg_right);
                    continue;
                }
                view.setBackgroundResource(R.drawable.color_room_consultation_accessibility_tab_bg);
            }
            for (View view : ViewGroupUtils.viewsOf(colorTabText, archTabText, thickTabText, placementTabText)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(
                            getResources().getColorStateList(R.color.eyebrow_tab_accessibility_text_color)
                    );
                }
            }
        }
    }

    @Override
    public MultiBrandPatternAdapter createPatternAdapter(RecyclerView recyclerView) {
        return new MultiBrandPatternAdapter.LiveEyebrowPatternAdapter(this, recyclerView);
    }

    @Override
    public SkuPanel.SkuPanelListener getDefaultSkuPanelState() {
        return skuPanelListener;
    }

    @Override
    public float getOverlayAlpha() {
        return advanceView.getY();
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getBeautyModeSettings();
    }
}
