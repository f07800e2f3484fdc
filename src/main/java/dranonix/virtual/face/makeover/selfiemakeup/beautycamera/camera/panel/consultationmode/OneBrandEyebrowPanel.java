/*
 * Drives the consultation-mode eyebrow panel: a color palette, a list of eyebrow patterns, and
 * four tabs that swap between the color menu and the arch, thickness and placement sliders.
 * Picking a pattern or color stores it on skuManager, then loadMasks takes the first mask for the
 * current sku and fills eyebrowSettings from the mask alone or from per-color data with
 * field-by-field fallback. applySeekBarValues copies eyebrowSettings and the THREE_D entry of
 * patternViews into the sliders, and slider drags write back into them before calling
 * notifyChanged. buildMakeupFilter reads that same shared state on a worker thread to apply the
 * effect. onCreateView must run before loadPanel, which creates the sliders.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyebrowMakeupPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPanel;

import app.core.UiStateUtils;

import app.ui.DatabaseAccess;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import util.CollectionUtils;
import util.DimenUtils;
import util.ViewGroupUtils;

import app.editing.ColorItemAdapter;
import app.editing.BaseLiveAdapter;

import app.helpers.ProgressConverter;
import app.helpers.ColorResources;

import context.AppContextProvider;

import error.ErrorHandler;

import thread.ResourceReleaser;

import color.ColorDataSource;

import eyebrow.EyebrowParams;

public final class OneBrandEyebrowPanel extends OneBrandPanel {
    public View mainMenuView;
    public FeatureTabUnit.FeatureTab colorTab;
    public FeatureTabUnit.FeatureTab archTab;
    public FeatureTabUnit.FeatureTab thicknessTab;
    public FeatureTabUnit.FeatureTab placementTab;
    public TextView colorTabText;
    public TextView archTabText;
    public TextView thicknessTabText;
    public TextView placementTabText;
    public boolean isLiveEnabled;
    public View liveMakeupTab;
    public View archSliderView;
    public View thicknessSliderView;
    public View placementView;
    public View advanceView;
    public SeekBarUnit.LabeledSeekBarUnit leftRightSlider;
    public SeekBarUnit.LabeledSeekBarUnit topBottomSlider;
    public SeekBarUnit colorSlider;
    public SeekBarUnit shapeSlider;
    public SeekBarUnit archSlider;
    public SeekBarUnit thicknessSlider;
    /**
     * Only the THREE_D entry is used here; it holds a pair whose first value is the color
     * intensity and second the shape intensity, written through
     * EyebrowMakeupPanel.putPatternSetting and read back by applySeekBarValues.
     */
    public final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize> patternViews = new EnumMap<>(EyebrowsPanel.PatternMode.class);


    /**
     * Built during construction with this panel as its outer instance, so the listener's callbacks
     * act on this panel.
     */
    public SkuPanel.SkuPanelCallback skuPanelCallback = new EyebrowPanelListener(this);

    /**
     * Starts at the ORIGINAL eyebrow mode values; setEyebrowValues replaces all seven fields, the
     * geometry sliders overwrite arch, thickness, leftRight and topBottom, and buildMakeupFilter
     * reads every field except shapeIntensity, taking that from the shape slider instead.
     */
    public final EyebrowMakeupPanel.EyebrowParams eyebrowSettings = new EyebrowMakeupPanel.EyebrowParams(
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getShapeIntensity(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getArch(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getLeftRight(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getTopBottom(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getColor(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getShape()
    );

    @NonNull
    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_BROW);
    }

    @NonNull
    @Override
    public SkuPanel.SkuPanelCallback getSkuPanelCallback() {
        return skuPanelCallback;
    }

    @Override
    public void registerPaletteListeners() {
        // A real color routes through onColorSelected, which updates skuManager, and shows the
        // live tab again, though setLiveTabVisibility still hides it when isLiveEnabled is false.
        paletteAdapter.setItemClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(@NonNull BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                onColorSelected(holder.getAdapterPosition());
                setLiveTabVisibility(View.VISIBLE);
                return true;
            }
        });
        // The "none" item only moves the palette selection and does not touch skuManager through
        // onColorSelected, so the stored sku item stays as it was; the live tab is hidden.
        paletteAdapter.setItemClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(@NonNull BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
                onNoneColorSelected();
                setLiveTabVisibility(View.GONE);
                return true;
            }
        });
    }

    @NonNull
    @Override
    public MultiBrandPatternAdapter createPatternAdapter(@NonNull RecyclerView pattenList) {
        return new MultiBrandPatternAdapter.LiveEyebrowPatternAdapter(this, pattenList);
    }

    @Override
    public void registerPatternListeners() {
        // Both the ORIGINAL entry and ordinary patterns go through resetSelection, so choosing the
        // original shape reloads masks and resets intensities like any other pattern.
        patternAdapter.setItemClickListener(MultiBrandPatternAdapter.LiveEyebrowPatternAdapter.ViewType.ORIGINAL.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(@NonNull BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                resetSelection(holder.getAdapterPosition());
                return true;
            }
        });
        patternAdapter.setItemClickListener(MultiBrandPatternAdapter.LiveEyebrowPatternAdapter.ViewType.PATTERN.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(@NonNull BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                resetSelection(holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public void resetSelection(int position) {
        // The pattern adapter is updated first because getSelectedItem below reads the newly
        // selected position.
        patternAdapter.setSelectedPosition(position);
        // Select the first color if no color is selected
        if (paletteAdapter.getSelectedPosition() == -1) {
            paletteAdapter.setSelectedPosition(0);
        }
        UiStateUtils.scrollToPosition(patternStateView, position);
        final SkuUnit.PatternSku patternSku = patternAdapter.getSelectedItem().getPatternSku();
        skuManager.setPatternSku(patternSku);
        // Passing true makes loadMasks actually query masks, and refreshWithDefaults then resets
        // the color and shape intensities to ORIGINAL rather than keeping the stored THREE_D pair.
        addDisposable(loadMasks(true)
                .P(this::refreshWithDefaults, ErrorHandler.LOG_ERROR));
    }

    @Override
    public void onColorSelected(int position) {
        paletteAdapter.setSelectedPosition(position);
        UiStateUtils.scrollToPosition(paletteStateView, position);
        final SkuUnit.SkuItem selectedSkuItem = ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSkuItem();
        skuManager.setSkuItem(selectedSkuItem);
        // Captured after setSkuItem so onSkuSelected can tell whether the sku source guid changed
        // while the pattern sku was being fetched.
        final String skuId = skuManager.getSkuSource().getGuid();

        // The current pattern sku is fetched with DatabaseAccess.SCHEDULER in the chain and handed
        // to onSkuSelected; addDisposable ties the subscription to the panel and
        // ErrorHandler.LOG_ERROR receives failures.
        addDisposable(io.reactivex.Single.fromCallable(this::getCurrentSku)
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(sku -> onSkuSelected(skuId, selectedSkuItem, sku)).to(xt.a_2::new)
                .P(eu.RxHandlers.NO_ACTION, ErrorHandler.LOG_ERROR));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view setup runs first because findViewByIdCompat and rootView below depend on
        // the inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // Read before initTabs, because initTabs immediately calls setLiveTabVisibility, which
        // reads this flag and liveMakeupTab.
        isLiveEnabled = ConsultationModeUnit.getInstance().isLiveTabEnabled();
        liveMakeupTab = findViewByIdCompat(R.id.liveMakeupTab);
        mainMenuView = findViewByIdCompat(R.id.live_makeup_main_menu);
        archSliderView = findViewByIdCompat(R.id.archSliderView);
        thicknessSliderView = findViewByIdCompat(R.id.thicknessSliderView);
        placementView = findViewByIdCompat(R.id.placementView);
        advanceView = findViewByIdCompat(R.id.advanceView);
        initTabs();
        return rootView;
    }

    //region Init Tab
    public final void initTabs() {
        // Depends on liveMakeupTab and isLiveEnabled already being set by onCreateView.
        setLiveTabVisibility(View.VISIBLE);
        colorTabText = (TextView) findViewByIdCompat(R.id.room_tab_color_text);
        colorTab = new FeatureTabUnit.FeatureTab(R.id.room_tab_color) {
            @Override
            public void onTabSelected(View rootView, int position, boolean isLastPosition) {
                showTabPanel(mainMenuView);
                updateTabTypeface(colorTabText);
            }

            @Override
            public String getLabel() {
                return null;
            }
        };
        archTabText = (TextView) findViewByIdCompat(R.id.room_tab_arch_text);
        archTab = new FeatureTabUnit.FeatureTab(R.id.room_tab_arch) {
            @Override
            public void onTabSelected(View rootView, int position, boolean isLastPosition) {
                showTabPanel(archSliderView);
                updateTabTypeface(archTabText);
            }

            @Override
            public String getLabel() {
                return null;
            }
        };
        thicknessTabText = (TextView) findViewByIdCompat(R.id.room_tab_thick_text);
        thicknessTab = new FeatureTabUnit.FeatureTab(R.id.room_tab_thick) {
            @Override
            public void onTabSelected(View rootView, int position, boolean isLastPosition) {
                showTabPanel(thicknessSliderView);
                updateTabTypeface(thicknessTabText);
            }

            @Override
            public String getLabel() {
                return null;
            }
        };
        placementTabText = (TextView) findViewByIdCompat(R.id.room_tab_placement_text);
        placementTab = new FeatureTabUnit.FeatureTab(R.id.room_tab_placement) {
            @Override
            public void onTabSelected(View rootView, int position, boolean isLastPosition) {
                showTabPanel(placementView);
                updateTabTypeface(placementTabText);
            }

            @Override
            public String getLabel() {
                return null;
            }
        };

        // The list order sets tab order; init runs before select so the tabs exist, and selecting
        // colorTab opens on the color menu with advanceView hidden.
        FeatureTabUnit featureTabs = new FeatureTabUnit(liveMakeupTab) {
            @Override
            public List<FeatureTabUnit.FeatureTab> getTabs() {
                return Arrays.asList(colorTab, archTab, thicknessTab, placementTab);
            }
        };
        featureTabs.init();
        featureTabs.select(colorTab);
        // In accessibility mode the first tab gets the left-edge background, the last the
        // right-edge one and the middle two the plain one; null views returned by findViews are
        // skipped.
        if (ConsultationModeUnit.isAccessibilityMode()) {
            advanceView.setBackgroundResource(R.color.accessibility_panel_background);
            for (View view : ViewGroupUtils.findViews(rootView, R.id.room_tab_color, R.id.room_tab_arch, R.id.room_tab_thick, R.id.room_tab_placement)) {
                if (view != null) {
                    if (view.getId() == R.id.room_tab_color) {
                        view.setBackgroundResource(R.drawable.color_room_consultation_accessibility_tab_bg_left);
                    } else if (view.getId() == R.id.room_tab_placement) {
                        view.setBackgroundResource(R.drawable.color_room_consultation_accessibility_tab_bg_right);
                    } else {
                        view.setBackgroundResource(R.drawable.color_room_consultation_accessibility_tab_bg);
                    }
                }
            }

            for (View view : ViewGroupUtils.of(colorTabText, archTabText, thicknessTabText, placementTabText)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(getResources().getColorStateList(R.color.eyebrow_tab_accessibility_text_color));
                }
            }
        }
    }

    public final void updateTabTypeface(View selectedTab) {
        // Outside accessibility mode typefaces are never changed, so every tab keeps its layout
        // style.
        if (!ConsultationModeUnit.isAccessibilityMode()) {
            return;
        }
        // The match is by reference, so only the label passed in becomes bold and the other three
        // are set back to normal.
        for (View view : ViewGroupUtils.of(colorTabText, archTabText, thicknessTabText, placementTabText)) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(null, selectedTab == view ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    public final void showTabPanel(View visibleView) {
        // All four panels are hidden first so exactly one is visible after this call.
        ViewGroupUtils.of(mainMenuView, archSliderView, thicknessSliderView, placementView).hideAll();
        visibleView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps advanceView in the layout on the color menu, so
        // getPanelY still reads a real position; for any slider tab it is shown.
        if (visibleView.equals(mainMenuView)) {
            advanceView.setVisibility(View.INVISIBLE);
        } else {
            advanceView.setVisibility(View.VISIBLE);
        }
    }

    public final void initSeekBars() {
        // The color and shape sliders share one container and always write their values as a pair,
        // each taking the other slider's current progress; shapeSlider is referenced inside the
        // color listener before it is assigned, which works only because that code runs on user
        // input after both exist.
        View seekBarContainer = findViewByIdCompat(R.id.seekBarContainer);
        (colorSlider = new SeekBarUnit.SeekBarListener(seekBarContainer) {
            @Override
            public void onProgressChanged(int value, boolean fromUser, boolean finished) {
                // Limiting updates to user drags keeps programmatic setProgress calls, such as
                // those in applySeekBarValues, from rewriting patternViews and triggering
                // notifyChanged.
                if (fromUser) {
                    EyebrowMakeupPanel.putPatternSetting(patternViews, EyebrowsPanel.PatternMode.THREE_D, value, shapeSlider.getProgress());
                    notifyChanged();
                }
            }
        }).setTitle(R.string.beautifier_color);

        (shapeSlider = new SeekBarUnit.ScaledSeekBarUnit(seekBarContainer) {
            @Override
            public void onProgressChanged(int value, boolean fromUser, boolean finished) {
                if (fromUser) {
                    EyebrowMakeupPanel.putPatternSetting(patternViews, EyebrowsPanel.PatternMode.THREE_D, colorSlider.getProgress(), value);
                    notifyChanged();
                }
            }
        }).setTitle(R.string.beautifier_shape);
        // In accessibility mode the container is hidden but keeps its space and the sliders are
        // never bound to skuManager; they are still built because applySeekBarValues and
        // buildMakeupFilter read them.
        if (ConsultationModeUnit.isAccessibilityMode()) {
            seekBarContainer.setVisibility(View.INVISIBLE);
        } else {
            skuManager.bindSeekBars(colorSlider, shapeSlider);
        }

        // Accessibility mode switches all four geometry sliders to a white progress background.
        @ColorRes final int bgColor = ConsultationModeUnit.isAccessibilityMode() ? R.color.white : R.color.seek_bar_progress_bg_feature_room;

        (archSlider = new SeekBarUnit(rootView, R.id.archSliderView) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean fromBind) {
                if (fromUser) {
                    eyebrowSettings.curvature = ProgressConverter.toValue(progress);
                    notifyChanged();
                }
            }

            @Override
            public void updateValueText(int progress) {
                super.updateValueText(ProgressConverter.toValue(progress));
            }
        }).setProgressBackgroundColor(ColorResources.getColor(bgColor));
        // All four geometry sliders use a 0..200 progress range and start at the progress that
        // ProgressConverter maps to the value 0.
        archSlider.setMax(200);
        archSlider.setProgress(ProgressConverter.toProgress(0));
        // Sets the spoken description on the inner unitSeekBar view, not on the container.
        setSeekBarDescription(findViewByIdCompat(R.id.archSliderView), AppContextProvider.get().getString(R.string.accessibility_arch));

        (thicknessSlider = new SeekBarUnit(rootView, R.id.thicknessSliderView) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean fromBind) {
                if (fromUser) {
                    eyebrowSettings.thickness = ProgressConverter.toValue(progress);
                    notifyChanged();
                }
            }

            @Override
            public void updateValueText(int progress) {
                super.updateValueText(ProgressConverter.toValue(progress));
            }
        }).setProgressBackgroundColor(ColorResources.getColor(bgColor));
        thicknessSlider.setMax(200);
        thicknessSlider.setProgress(ProgressConverter.toProgress(0));
        setSeekBarDescription(findViewByIdCompat(R.id.thicknessSliderView), AppContextProvider.get().getString(R.string.accessibility_thickness));

        (leftRightSlider = new SeekBarUnit.LabeledSeekBarUnit(rootView, R.id.seek_bar_unit_left_right, -1) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean fromBind) {
                if (fromUser) {
                    eyebrowSettings.positionX = ProgressConverter.toValue(progress);
                    notifyChanged();
                }
            }

            @Override
            public void updateValueText(int progress) {
                super.updateValueText(ProgressConverter.toValue(progress));
            }
        }).setProgressBackgroundColor(ColorResources.getColor(bgColor));
        // Labels mark the low end as left and the high end as right.
        leftRightSlider.setLabels(
                DimenUtils.getString(R.string.seek_bar_left),
                DimenUtils.getString(R.string.seek_bar_right));
        leftRightSlider.setMax(200);
        leftRightSlider.setProgress(ProgressConverter.toProgress(0));
        setSeekBarDescription(findViewByIdCompat(R.id.seek_bar_unit_left_right), AppContextProvider.get().getString(R.string.accessibility_position_together_apart));

        // Not chained like the others, so its background color is set separately below, after its
        // labels and content descriptions.
        topBottomSlider = new SeekBarUnit.LabeledSeekBarUnit(rootView, R.id.seek_bar_unit_top_bottom, -1) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean fromBind) {
                if (fromUser) {
                    eyebrowSettings.positionY = ProgressConverter.toValue(progress);
                    notifyChanged();
                }
            }

            @Override
            public void updateValueText(int progress) {
                super.updateValueText(ProgressConverter.toValue(progress));
            }
        };
        final String bottom = DimenUtils.getString(R.string.seek_bar_bottom);
        final String top = DimenUtils.getString(R.string.seek_bar_top);
        topBottomSlider.setLabels(bottom, top);
        // Lowercased label text is used as the spoken descriptions of the two ends.
        topBottomSlider.setContentDescriptions(bottom.toLowerCase(), top.toLowerCase());
        topBottomSlider.setProgressBackgroundColor(ColorResources.getColor(bgColor));
        topBottomSlider.setMax(200);
        topBottomSlider.setProgress(ProgressConverter.toProgress(0));
        setSeekBarDescription(findViewByIdCompat(R.id.seek_bar_unit_top_bottom), AppContextProvider.get().getString(R.string.accessibility_position_down_up));

        // Only the four geometry sliders are recolored; the color and shape sliders are hidden in
        // this mode.
        if (ConsultationModeUnit.isAccessibilityMode()) {
            archSlider.setTextColor(-1);
            thicknessSlider.setTextColor(-1);
            leftRightSlider.setTextColor(-1);
            topBottomSlider.setTextColor(-1);
        }
    }

    public final void setSeekBarDescription(@Nullable final View seekBarContainer, final String text) {
        // Safe to call with a missing container or one without a unitSeekBar child; nothing
        // happens then.
        if (seekBarContainer != null) {
            final View seekBar = seekBarContainer.findViewById(R.id.unitSeekBar);
            if (seekBar != null) {
                seekBar.setContentDescription(text);
            }
        }
    }

    public final void setLiveTabVisibility(final int visibility) {
        // Shown only when VISIBLE is requested and live mode is enabled; any other value,
        // INVISIBLE included, becomes GONE, so setLiveTabVisibility(View.INVISIBLE) hides it
        // fully.
        liveMakeupTab.setVisibility(visibility == View.VISIBLE && isLiveEnabled ? View.VISIBLE : View.GONE);
    }
    //endregion

    @Override
    public boolean hasSelectablePalette() {
        // Before the palette adapter exists nothing is selectable; afterwards the palette is
        // selectable unless the selected position is in texture mode.
        if (paletteAdapter == null) return false;
        return !((OneBrandPaletteAdapter.LivePaletteAdapter) paletteAdapter).hasTextureMode(paletteAdapter.getSelectedPosition());
    }

    //region Live Loader
    public final xt.a_2 loadMasks(final boolean needCheckSkuState) {
        // With false nothing is queried or changed, which loadPanel relies on to defer its own
        // work.
        if (!needCheckSkuState) {
            return xt.a_2.k();
        }
        // Both guids are read now, before the query, so the mask is applied for the sku and color
        // that were current when loading began.
        final String skuId = skuManager.getSkuSource().getGuid();
        final String colorId = skuManager.getColorSource().getGuid();
        return PanelDataCenter.loadMasks(skuId)
                .map(OneBrandEyebrowPanel::toOptionalMask)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(mask -> loadMaskAndApply(skuId, colorId, mask)).to(xt.a_2::new);
    }

    public static Optional<YMKPrimitiveData.Mask> toOptionalMask(List<YMKPrimitiveData.Mask> list) throws Exception {
        // Only the first mask is used; an empty list yields absent, which loadMaskAndApply treats
        // as nothing to apply.
        return CollectionUtils.isEmpty(list) ? Optional.absent() : Optional.of(list.get(0));
    }

    private xt.e_2 loadMaskAndApply(@NonNull final String sku, @NonNull final String color, @NonNull final Optional<YMKPrimitiveData.Mask> maskOptional) throws Exception {
        // An absent mask leaves eyebrowSettings and patternViews untouched.
        if (!maskOptional.isPresent()) {
            return xt.a_2.k();
        }
        final YMKPrimitiveData.Mask mask = maskOptional.get();
        // When skuManager asks for mask defaults, every value comes from the mask and no color
        // data or pattern intensity is queried.
        if (skuManager.usesMaskDefaults()) {
            setEyebrowValues(
                    mask.getShapeIntensity(),
                    mask.getArch(),
                    mask.getThickness(),
                    mask.getLeftRight(),
                    mask.getTopBottom(),
                    mask.getColor(),
                    mask.getShape());
            return xt.a_2.k();
        }

        // Otherwise the pattern intensities for this sku and color are stored first, then the
        // color data is queried and merged over the mask in applyMakeupValues.
        return PanelDataCenter.getIntensities(sku, color) //apply threeD
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(this::applyThreeDPattern)
                .observeOn(DatabaseAccess.SCHEDULER)
                .flatMap(ret -> toPanelDataRx(sku, color, ret))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(colorData -> applyMakeupValues(mask, colorData)).to(xt.a_2::new);
    }

    private io.reactivex.SingleSource<Boolean> applyThreeDPattern(@NonNull final List<Integer> ret) throws Exception {
        // The list must hold at least one value; index 0 becomes the THREE_D color intensity,
        // paired with the current eyebrowSettings.shapeIntensity as the shape intensity.
        EyebrowMakeupPanel.putPatternSetting(patternViews, EyebrowsPanel.PatternMode.THREE_D, ret.get(0), eyebrowSettings.definition);
        return io.reactivex.Single.just(Boolean.TRUE);
    }

    private xt.e_2 applyMakeupValues(@NonNull final YMKPrimitiveData.Mask mask, @NonNull final ColorDataSource.ColorData colorData) throws Exception {
        // Two-level fallback: a color-data field equal to its unset marker (-1 for shape
        // intensity, -1000 for the rest) is replaced by the mask's field, and setEyebrowValues
        // swaps any field still unset for the ORIGINAL value. For example colorData arch -1000
        // with mask arch 20 gives 20; if the mask arch were also -1000, ORIGINAL.getArch() would
        // be used.
        setEyebrowValues(
                colorData.getDefinition() != -1 ? colorData.getDefinition() : mask.getShapeIntensity(),
                colorData.getCurvature() != -1000 ? colorData.getCurvature() : mask.getArch(),
                colorData.getThickness() != -1000 ? colorData.getThickness() : mask.getThickness(),
                colorData.getPositionX() != -1000 ? colorData.getPositionX() : mask.getLeftRight(),
                colorData.getPositionY() != -1000 ? colorData.getPositionY() : mask.getTopBottom(),
                colorData.getHeadLocation() != -1000 ? colorData.getHeadLocation() : mask.getColor(),
                colorData.getTailLocation() != -1000 ? colorData.getTailLocation() : mask.getShape());
        return xt.a_2.k();
    }

    public final void setEyebrowValues(int pattern, int arch, int thick, int leftRight, int topBottom, int color, int shape) {
        // The first parameter, despite its name, sets shapeIntensity and uses -1 as its unset
        // marker, unlike the -1000 used by the other six.
        eyebrowSettings.definition = pattern == -1 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getShapeIntensity() : pattern;
        eyebrowSettings.curvature = arch == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getArch() : arch;
        eyebrowSettings.thickness = thick == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness() : thick;
        eyebrowSettings.positionX = leftRight == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getLeftRight() : leftRight;
        eyebrowSettings.positionY = topBottom == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getTopBottom() : topBottom;
        eyebrowSettings.headLocation = color == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getColor() : color;
        eyebrowSettings.tailLocation = shape == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getShape() : shape;
    }
    //endregion

    @Override
    public xt.a_2 loadPanel(final boolean needCheckSkuState) {
        // initSeekBars runs on every load and must precede the reset below because it creates the
        // sliders; patternViews is then seeded from eyebrowSettings so applySeekBarValues finds a
        // THREE_D entry.
        initSeekBars();
        EyebrowMakeupPanel.initPatternSettings(patternViews, eyebrowSettings);
        // loadMasks(false) does nothing, so this only defers resetThenSuper until subscription.
        return loadMasks(false).e(xt.a_2.n(() -> resetThenSuper(needCheckSkuState)));
    }

    private xt.e_2 resetThenSuper(final boolean needCheckSkuState) throws Exception {
        // False keeps the stored THREE_D color and shape intensities instead of resetting them to
        // ORIGINAL before the base class loads.
        applySeekBarValues(false);
        return super.loadPanel(needCheckSkuState);
    }

    private void refreshPanel(final boolean needCheckSkuState) throws Exception {
        // Passes the caller's flag through, so intensities reset only when the sku source stayed
        // the same during onSkuSelected.
        applySeekBarValues(needCheckSkuState);
        refreshView();
    }

    private void refreshWithDefaults() throws Exception {
        // Always resets color and shape intensities to ORIGINAL, as used after a pattern change.
        applySeekBarValues(true);
        refreshView();
    }

    public final void applySeekBarValues(final boolean needCheckSkuState) {
        // Null when patternViews has no THREE_D entry yet.
        final Pair<Integer, Integer> defaultPatternSetting = EyebrowMakeupPanel.getPatternSetting(patternViews, EyebrowsPanel.PatternMode.THREE_D);

        // When the flag is true or no setting exists, both intensities come from ORIGINAL;
        // otherwise the stored pair is reused, e.g. a stored pair (60, 40) with the flag false
        // gives color 60 and shape 40.
        final SkuUnit.FoundationIntensity defaultIntensity = new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
                .colorIntensity(needCheckSkuState || defaultPatternSetting == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getColorIntensity() : defaultPatternSetting.first/*color*/)
                .shapeIntensity(needCheckSkuState || defaultPatternSetting == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getShapeIntensity() : defaultPatternSetting.second/*shape*/)
                .build();
        // Written back so patternViews always holds a THREE_D entry after this call, matching the
        // sliders set next.
        EyebrowMakeupPanel.putPatternSetting(patternViews, EyebrowsPanel.PatternMode.THREE_D, defaultIntensity.getColorIntensity()/*color*/, defaultIntensity.getShapeIntensity()/*shape*/);

        this.colorSlider.setProgress(defaultIntensity.getColorIntensity());
        this.shapeSlider.setProgress(defaultIntensity.getShapeIntensity());
        // The geometry sliders show eyebrowSettings converted to progress; their listeners only
        // act on user changes, so these calls do not write back.
        this.archSlider.setProgress(ProgressConverter.toProgress(this.eyebrowSettings.curvature));
        this.thicknessSlider.setProgress(ProgressConverter.toProgress(this.eyebrowSettings.thickness));
        this.leftRightSlider.setProgress(ProgressConverter.toProgress(this.eyebrowSettings.positionX));
        this.topBottomSlider.setProgress(ProgressConverter.toProgress(this.eyebrowSettings.positionY));
    }

    @WorkerThread
    @Override
    public CLMakeupLiveFilter buildMakeupFilter() {
        ResourceReleaser.check();
        CLMakeupLiveFilter filter = this.cameraCtrl.getApplyEffectCtrl().getFilterHolder().getFilter();
        // Without a live filter there is nothing to apply to, and the current effect is not
        // cleared.
        if (filter == null) {
            return null;
        }
        // No selected pattern means no mask guid, so the existing effect is cleared instead of
        // applied.
        if (patternAdapter.getSelectedPosition() == -1) {
            Log.warn("OneBrandEyebrowPanel", "can't find valid eyebrow pattern in the list");
            CameraBasePanel.clearEffect(this.cameraCtrl, getBeautyMode());
            return null;
        }

        final String sku = ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getGuid();
        final String mask = patternAdapter.getSelectedItem().getGuid();
        // If no tryout data exists for the current selection, the effect is cleared and no filter
        // is returned.
        final YMKPrimitiveData.EyebrowDataSet eyebrowDataSet = LiveBaseFragment.getFirstTryoutData(skuManager, getBeautyMode(), paletteAdapter);
        if (eyebrowDataSet == null) {
            CameraBasePanel.clearEffect(this.cameraCtrl, getBeautyMode());
            return null;
        }
        // Color intensity comes straight from the color slider, and shape intensity below from the
        // shape slider rather than from eyebrowSettings.shapeIntensity.
        eyebrowDataSet.setIntensity(colorSlider.getProgress());
        final EyebrowParams eyebrowParams = new EyebrowParams.EyebrowParamsBuilder()
                .setCurvature(this.eyebrowSettings.curvature)
                .setThickness(this.eyebrowSettings.thickness)
                .setPositionX(this.eyebrowSettings.positionX)
                .setPositionY(this.eyebrowSettings.positionY)
                .setDefinition(this.shapeSlider.getProgress())
                .setHeadLocation(this.eyebrowSettings.headLocation)
                .setTailLocation(this.eyebrowSettings.tailLocation)
                .build();

        ApplyEffectCtrl.ApplyRequest applyRequest = this.cameraCtrl.getApplyEffectCtrl().newRequest()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(mask)
                .setSkuGuid(sku)
                .setColors(Collections.singletonList(eyebrowDataSet))
                .setEyebrowParams(eyebrowParams);

        // The first setting of the request is saved before the task is built, so it is stored even
        // if applying later fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), applyRequest.getSetting(0));
        ApplyEffectCtrl.ApplyTask applyTask = applyRequest.build();
        try {
            // Blocks this worker thread until the effect is applied; the filter is returned only
            // on success.
            this.cameraCtrl.getApplyEffectCtrl().apply(applyTask).get();
            return filter;
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so code higher up the worker thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
            Log.error("OneBrandEyebrowPanel", "", ie);
            return null;
        } catch (ExecutionException ee) {
            Log.error("OneBrandEyebrowPanel", "", ee);
            return null;
        }
    }

    @Override
    @NonNull
    public SkuUnit.Builder createSkuSettings() {
        // Adds pattern support on top of the base sku settings so pattern skus are handled for
        // this panel.
        return super.createSkuSettings()
                .setSupportedMode(SupportedMode.PATTERN)
                .withPattern();
    }

    @Override
    public void onSkuChanged(SkuUnit skuUnit, int position) {
        super.onSkuChanged(skuUnit, position);
        // skuManager's sku state is refreshed after the base class has handled the change.
        skuManager.refreshSkuState();
    }

    @Override
    public float getPanelY() {
        // Uses advanceView, which stays in the layout even while hidden on the color tab.
        return advanceView.getY();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getEyebrowSettings();
    }

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.panel_unit_live_2gridview_onebrand_eyebrow;
    }

    //region helpers for inner class
    private SkuUnit.PatternSku getCurrentSku() throws Exception {
        return skuManager.getPatternSku();
    }

    private xt.e_2 onSkuSelected(final String savedSkuId, final SkuUnit.SkuItem selectedSkuItem, final SkuUnit.PatternSku pattern) throws Exception {
        skuManager.setPatternSku(pattern);
        // True when the sku source guid still matches the one captured in onColorSelected; then
        // masks are reloaded and intensities reset to ORIGINAL, otherwise the mask query is
        // skipped and the stored intensities are kept.
        final boolean needCheckSkuState = Objects.equals(skuManager.getSkuSource().getGuid(), savedSkuId);
        selectSkuItem(selectedSkuItem);
        applySkuState(selectedSkuItem.getSkuState());
        // The sku source is rebuilt first, then masks load, and the sliders and view refresh last
        // with the same flag.
        return buildSkuSource()
                .e(loadMasks(needCheckSkuState))
                .s(() -> refreshPanel(needCheckSkuState));
    }

    public static io.reactivex.SingleSource<ColorDataSource.ColorData> toPanelDataRx(String sku, String color, Boolean ignored) throws Exception {
        // The Boolean from applyThreeDPattern only orders this query after the pattern step; its
        // value is not used.
        return io.reactivex.Single.just(PanelDataCenter.getColorData(sku, color));
    }
    //endregion
}
