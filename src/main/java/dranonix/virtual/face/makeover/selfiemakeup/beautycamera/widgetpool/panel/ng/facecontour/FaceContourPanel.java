/*
 * The photo editor's face contour panel: the contour and highlight SKUs' palettes, the patterns a
 * chosen palette is drawn with, and an intensity slider. Choosing a palette and a pattern stores
 * the palette's colours (one group per part: highlight first, then contour) in the editor's makeup
 * state and has the stylist render it. The static helpers build those colour groups, and the sub
 * type a unit's choice draws, for the live contour panels too.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.session.EditingSessionPanel;
import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import handlers.ErrorHandler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FaceContourPanel extends EditingSessionPanel {
    public SkuUnit skuUnit;
    public FaceContourPaletteAdapter paletteAdapter;
    public FaceContourPatternAdapter patternAdapter;
    public SeekBarUnit intensitySeekBar;
    public final SkuPanel.Listener skuPanelListener = new FaceContourPanelCallback(this);

    /**
     * The colours of each part that a palette draws: colour i is the palette's colour i as the
     * stored colours of the palette give it (the colour picker's), or as the row shows it when
     * none is stored. Each part's group holds all of them, and part i reads its colour index (i,
     * CameraFaceContourPanel.buildFaceContourEffect) out of it. Without row colours, each stored
     * colour is a part.
     */
    public static List<List<YMKPrimitiveData.EyebrowDataSet>> mergeColors(@NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> predefined,
                                                                       @Nullable List<? extends YMKPrimitiveData.EyebrowDataSet> stored) {
        final List<? extends YMKPrimitiveData.EyebrowDataSet> kept = stored == null ? Collections.emptyList() : stored;
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        final int count = predefined.isEmpty() ? kept.size() : predefined.size();
        for (int i = 0; i < count; i++) {
            colors.add(new YMKPrimitiveData.EyebrowDataSet(i < kept.size() ? kept.get(i) : predefined.get(i)));
        }
        return new ArrayList<>(Collections.nCopies(count, colors));
    }

    /**
     * The colour groups of a row that picks its colours out of a palette: one group per index of
     * the row, each holding the palette's whole colour list (the row's own colours when the
     * palette has none), so that part i reads the palette colour at the row's index i
     * (CameraFaceContourPanel.buildFaceContourEffect gives the part that index).
     */
    public static List<List<YMKPrimitiveData.EyebrowDataSet>> mergeColorsWithSkus(@NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> predefined,
                                                                               @Nullable List<? extends YMKPrimitiveData.EyebrowDataSet> paletteColors,
                                                                               @Nullable List<Integer> colorIndexes) {
        if (colorIndexes == null || colorIndexes.isEmpty()) {
            return mergeColors(predefined, paletteColors);
        }
        final List<? extends YMKPrimitiveData.EyebrowDataSet> palette = paletteColors == null || paletteColors.isEmpty() ? predefined : paletteColors;
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        for (YMKPrimitiveData.EyebrowDataSet color : palette) {
            colors.add(new YMKPrimitiveData.EyebrowDataSet(color));
        }
        return new ArrayList<>(Collections.nCopies(colorIndexes.size(), colors));
    }

    /** The same as mergeColors (the live panels' name). */
    public static List<List<YMKPrimitiveData.EyebrowDataSet>> buildColorGroups(@NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> contour,
                                                                           @Nullable List<? extends YMKPrimitiveData.EyebrowDataSet> stored) {
        return mergeColors(contour, stored);
    }

    /** The same as mergeColorsWithSkus, with the SKU's positions as the indexes. */
    public static List<List<YMKPrimitiveData.EyebrowDataSet>> buildColorGroupsByPosition(@NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> contour,
                                                                                     @Nullable List<? extends YMKPrimitiveData.EyebrowDataSet> paletteColors,
                                                                                     @Nullable List<Integer> positions) {
        return mergeColorsWithSkus(contour, paletteColors, positions);
    }

    /** Keeps of the colours those at the pattern's positions, in their order (all when it names none). */
    public static void applyPatternPositions(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors, @Nullable List<Integer> positions) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        final List<YMKPrimitiveData.EyebrowDataSet> all = new ArrayList<>(colors);
        colors.clear();
        for (int position : positions) {
            if (position >= 0 && position < all.size()) {
                colors.add(all.get(position));
            }
        }
    }

    /**
     * The try-out colours of each part: a SKU colour's own group where it has one, else the
     * default try-out colour of that part. The SKU data holds a group per part, or one stored
     * colour per part (PanelDataCenter.loadColors, as the live contour panel hands it on).
     */
    public static List<List<YMKPrimitiveData.EyebrowDataSet>> mergeTryoutData(@NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> defaults,
                                                                          @Nullable List<?> skuData) {
        final List<?> own = skuData == null ? Collections.emptyList() : skuData;
        final List<List<YMKPrimitiveData.EyebrowDataSet>> groups = new ArrayList<>();
        for (int i = 0; i < Math.max(defaults.size(), own.size()); i++) {
            final Object part = i < own.size() ? own.get(i) : null;
            if (part instanceof YMKPrimitiveData.EyebrowDataSet) {
                groups.add(Collections.singletonList((YMKPrimitiveData.EyebrowDataSet) part));
            } else if (part instanceof List && !((List<?>) part).isEmpty()) {
                groups.add(new ArrayList<>((List<? extends YMKPrimitiveData.EyebrowDataSet>) part));
            } else if (i < defaults.size()) {
                groups.add(Collections.singletonList(defaults.get(i)));
            }
        }
        return groups;
    }

    /** The try-out colours of each part for a palette's styles: part i takes the styled group at style i, else its default. */
    public static List<List<YMKPrimitiveData.EyebrowDataSet>> mergeStyledTryoutData(@NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> defaults,
                                                                                @Nullable List<? extends List<? extends YMKPrimitiveData.EyebrowDataSet>> styled,
                                                                                @NonNull List<Integer> styles) {
        final List<List<YMKPrimitiveData.EyebrowDataSet>> byStyle = new ArrayList<>();
        for (int style : styles) {
            byStyle.add(styled != null && style >= 0 && style < styled.size()
                    ? new ArrayList<>(styled.get(style)) : Collections.emptyList());
        }
        return mergeTryoutData(defaults, byStyle);
    }

    /** The part the unit draws when nothing says otherwise: its own item type, contour without one. */
    public static ItemSubType getDefaultSubType(@NonNull SkuUnit unit) {
        return unit.getSubType() == null || unit.getSubType() == ItemSubType.NONE ? ItemSubType.CONTOUR : unit.getSubType();
    }

    /**
     * The parts the unit's chosen palette draws: both (HIGHLIGHT_CONTOUR) for a palette of two
     * colours or more when the unit lists that type, else the unit's own part.
     */
    public static ItemSubType getSelectedSubType(@NonNull SkuUnit unit) {
        if (unit.getSubTypes().contains(ItemSubType.HIGHLIGHT_CONTOUR) && unit.getSelectedPalette().getColors().size() > 1) {
            return ItemSubType.HIGHLIGHT_CONTOUR;
        }
        return getDefaultSubType(unit);
    }

    /** The same as getSelectedSubType. */
    public static ItemSubType getItemSubType(@NonNull SkuUnit unit) {
        return getSelectedSubType(unit);
    }

    /** The parts the unit's choice draws, read on the query threads and told on the main thread. */
    public static Single<ItemSubType> getPanelObservable(@NonNull SkuUnit unit) {
        return Single.fromCallable(() -> getSelectedSubType(unit))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_CONTOUR;
    }

    @Override
    public SkuPanel.Listener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_face_contour, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        intensitySeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                if (fromUser) {
                    saveIntensity();
                    render(!isTracking);
                }
            }
        };
        skuUnit = new SkuUnit.Builder(this)
                .setSubTypes(ItemSubType.CONTOUR, ItemSubType.HIGHLIGHT_CONTOUR)
                .addSeekBar(0, intensitySeekBar)
                .withDefaults()
                .build();
        final RecyclerView paletteView = (RecyclerView) findViewByIdCompat(R.id.colorGridView);
        paletteAdapter = new FaceContourPaletteAdapter(getActivity());
        for (FaceContourPaletteAdapter.ViewType type : FaceContourPaletteAdapter.ViewType.values()) {
            paletteAdapter.setOnItemClickListener(type.ordinal(), this::onPaletteClicked);
        }
        paletteView.setAdapter(paletteAdapter);
        final RecyclerView patternView = (RecyclerView) findViewByIdCompat(R.id.patternGridView);
        patternAdapter = new FaceContourPatternAdapter(this, patternView);
        patternAdapter.setOnItemClickListener(patternAdapter.getPatternViewType(), this::onPatternClicked);
        patternView.setAdapter(patternAdapter);
        addDisposable(skuUnit.restoreState(getCurrentSessionState()).subscribe(this::loadPalettes, ErrorHandler.DEFAULT));
    }

    /** Lists the SKUs' palettes and marks the chosen one, whose patterns then show. */
    public final void loadPalettes() {
        addDisposable(Single.fromCallable(skuUnit::getSkuItems)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    paletteAdapter.setItems(items);
                    final int position = paletteAdapter.findPaletteIndex(skuUnit.getSelectedPalette().getPaletteId());
                    paletteAdapter.setSelectedPosition(Math.max(position, 0));
                    if (position > 0) {
                        loadPatterns(false);
                    }
                }, ErrorHandler.DEFAULT));
    }

    private boolean onPaletteClicked(BaseLiveAdapter.ItemViewHolder holder) {
        final int position = holder.getAdapterPosition();
        if (position < 0) {
            return false;
        }
        paletteAdapter.setSelectedPosition(position);
        final SkuUnit.SkuItem item = ((ColorItemAdapter.ColorItem) paletteAdapter.getItem(position)).getSkuItem();
        skuUnit.setSelectedPalette(item);
        if (position == 0 || item == SkuUnit.SkuItem.NONE) {
            resetContourState();
            getDataEditState().setSettings(BeautyMode.FACE_CONTOUR, null);
            render(true);
            return true;
        }
        loadPatterns(true);
        return true;
    }

    /** Shows the patterns of the chosen palette; apply: draws it with the chosen pattern (the first when none is chosen). */
    public final void loadPatterns(boolean apply) {
        addDisposable(Single.fromCallable(() -> paletteAdapter.loadTextures(skuUnit))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(patterns -> patternAdapter.loadItems(patterns).observeOn(AndroidSchedulers.mainThread()))
                .subscribe(items -> {
                    int position = patternAdapter.indexOfGuid(skuUnit.getSelectedPattern().getPatternGuid());
                    if (position <= 0 && items.size() > 1) {
                        position = 1;
                        skuUnit.setSelectedPattern(items.get(1).getSku());
                    }
                    patternAdapter.setSelectedPosition(position);
                    if (apply) {
                        applySelection();
                    }
                }, ErrorHandler.DEFAULT));
    }

    private boolean onPatternClicked(BaseLiveAdapter.ItemViewHolder holder) {
        final int position = holder.getAdapterPosition();
        if (position < 0) {
            return false;
        }
        patternAdapter.setSelectedPosition(position);
        skuUnit.setSelectedPattern(patternAdapter.getItem(position).getSku());
        applySelection();
        return true;
    }

    /** Stores the chosen palette's colour groups with the chosen pattern as the makeup state's contour, and draws it. */
    public final void applySelection() {
        final SkuUnit.SkuItem palette = skuUnit.getSelectedPalette();
        final SkuUnit.PatternSku pattern = skuUnit.getSelectedPattern();
        addDisposable(Single.fromCallable(() -> mergeColorsWithSkus(palette.getColors(),
                        PanelDataCenter.getPaletteColors(palette.getPalette()), palette.getColorIndexes()))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> {
                    final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
                    final List<Integer> indexes = palette.getColorIndexes();
                    for (int i = 0; i < groups.size(); i++) {
                        final List<YMKPrimitiveData.EyebrowDataSet> group = groups.get(i);
                        final int index = indexes.isEmpty() ? i : indexes.get(i);
                        colors.add(group.get(group.size() > index ? index : 0));
                    }
                    // the slider takes the kept contour's intensity, or for a first pick its colours' (a template's: the feature's default)
                    final MakeupState.BeautyModeSettings kept = getDataEditState().getSettings(BeautyMode.FACE_CONTOUR);
                    if (kept != null && kept.getIntensity() >= 0) {
                        intensitySeekBar.setProgress(Math.round(kept.getIntensity()));
                    } else if (!colors.isEmpty()) {
                        intensitySeekBar.setProgress(colors.get(0).getIntensity());
                    }
                    final MakeupState.BeautyModeSettings settings = new MakeupState.BeautyModeSettings(palette.getMetadata());
                    settings.setPaletteGuid(palette.getGuid());
                    settings.setItemGuid(palette.getItemGuid());
                    settings.setPatternGuid(pattern.getPatternGuid());
                    settings.setColors(colors);
                    getDataEditState().setSettings(BeautyMode.FACE_CONTOUR, settings);
                    saveIntensity();
                    render(true);
                }, ErrorHandler.DEFAULT));
    }

    /** Gives the stored contour the slider's intensity; nothing without one. */
    public final void saveIntensity() {
        final MakeupState.BeautyModeSettings stored = getDataEditState().getSettings(BeautyMode.FACE_CONTOUR);
        if (stored == null) {
            return;
        }
        final MakeupState.BeautyModeSettings settings = new MakeupState.BeautyModeSettings(stored);
        settings.setIntensity(intensitySeekBar.getProgress());
        getDataEditState().setSettings(BeautyMode.FACE_CONTOUR, settings);
    }

    /** Forgets the chosen palette and pattern (the editor has dropped the contour): no row is marked and no pattern shows. */
    public void resetContourState() {
        skuUnit.setSelectedPalette(SkuUnit.SkuItem.NONE);
        skuUnit.setSelectedPattern(SkuUnit.PatternSku.NONE);
        paletteAdapter.setSelectedPosition(0);
        paletteAdapter.notifyDataSetChanged();
        patternAdapter.setItems(Collections.emptyList());
    }
}
