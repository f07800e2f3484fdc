package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.List;

import app.editing.session.EditingSessionPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import handlers.ErrorHandler;

/**
 * The photo editor's eye shadow panel: its palettes are grouped by how many colours they have, in
 * the palette browser (EyeShadowPanelController). Choosing a palette stores its colours as the eye
 * shadow of the editor's makeup state and has the stylist render it.
 */
public class EyeShadowPanel extends EditingSessionPanel {

    /** The panel's SKU unit: the eye shadow SKU, palette and pattern chosen. */
    public SkuUnit skuUnit;
    public EyeShadowPanelController browser;
    /**
     * The perfect-style rows of the chosen palette's group (the second form of the controller): a
     * row's colours are chosen one by one and get their own colour, shimmer and intensity.
     */
    public EyeShadowPanelController styles;
    /** The strip of palette groups: a tapped group opens the sheet again with its palettes. */
    public EyeShadowPaletteCategoryAdapter categories;
    public final SkuPanel.Listener skuPanelListener = new EyeShadowPanelCallback(this);

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    @Override
    public SkuPanel.Listener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_eye_shadow, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        skuUnit = new SkuUnit.Builder(this).withDefaults().build();
        browser = new EyeShadowPanelController.Builder()
                .fragment(this)
                .panelView(findViewByIdCompat(R.id.paletteBrowserPanel))
                .skuUnit(skuUnit)
                .actionUnit(new ItemActionUnit(skuUnit.getSkuHandler()))
                .build();
        browser.setSelectionListener(this::onPaletteSelected);
        // More opens the eye shadow store page, as the other panels' store buttons open theirs.
        browser.setMoreClickListener(v -> browser.actionUnit.openDefaultCategoryStore(CategoryType.EYE_SHADOWS,
                getString(R.string.beautifier_eye_shadow), "photoedit_eyeshadow"));
        styles = new EyeShadowPanelController(this, getView());
        // The chosen row is drawn again: its slot shows the colour it now puts on the photo.
        styles.setStateListener(state -> {
            applyColors(state.getSku(), state.getColorsForSku());
            styles.stylePaletteAdapter.notifyItemChanged(styles.stylePaletteAdapter.getSelectedPosition(), state);
        });
        // The shimmer listener also hears the intensity bar; a change is drawn once the finger lifts.
        styles.setShimmerListener((state, animated, tracking) -> {
            if (!tracking) {
                applyColors(state.getSku(), state.getColorsForSku());
            }
        });
        // The colour row scrolls itself to the chosen colour; the panel has nothing more to show.
        styles.setPositionListener(position -> {
        });
        categories = new EyeShadowPaletteCategoryAdapter(getActivity(), false);
        categories.setOnItemClickListener(holder -> {
            browser.loadCategory(categories.getItem(holder.getAdapterPosition()).category);
            browser.selectSkuWhenLoaded(skuUnit.getSelectedPalette());
            browser.show();
            return false; // the tapped group is marked
        });
        ((androidx.recyclerview.widget.RecyclerView) findViewByIdCompat(R.id.paletteCategoryRecyclerView)).setAdapter(categories);
        final com.torletro.youcammakeup.kernelctrl.status.SessionState kept = getCurrentSessionState();
        addDisposable(skuUnit.restoreState(kept).subscribe(() -> {
            final SkuUnit.SkuItem selected = skuUnit.getSelectedPalette();
            final PaletteCategory category = categoryOf(selected.getColors().size());
            categories.setCheckedPosition(categories.indexOfCategory(category));
            browser.loadCategory(category);
            browser.selectSkuWhenLoaded(selected);
            // The restored palette (a look's, or one chosen before) lists its group's style rows, its own
            // row chosen with the photo's colours.
            if (selected != SkuUnit.SkuItem.NONE) {
                showStyles(category, kept.getMakeupState().getSettings(BeautyMode.EYE_SHADOW).getColors());
            }
        }, ErrorHandler.DEFAULT));
    }

    /** The group of palettes of that many colours (one colour for none, five for more). */
    public static PaletteCategory categoryOf(int colorCount) {
        return PaletteCategory.values()[PaletteCategory.COLOR_1.ordinal() + Math.min(Math.max(colorCount, 1), 5) - 1];
    }

    /**
     * A palette chosen in the browser becomes the eye shadow of the makeup state, drawn at once and
     * kept as a step. The browser reports a tapped palette with userAction false (and a report the
     * panel asks for with true); both are applied.
     */
    public final void onPaletteSelected(SkuUnit.SkuItem selected, boolean userAction) {
        applyColors(selected, selected.getColors());
        if (selected != SkuUnit.SkuItem.NONE) {
            showStyles(categoryOf(selected.getColors().size()), null);
        }
    }

    /**
     * Lists the palettes of the group in the perfect-style rows (read on the query threads). With
     * the photo's colours, the chosen palette's row is chosen again, its slots taking them (a look's
     * fewer ones the first slots) and the bar its first slot's strength.
     */
    private void showStyles(PaletteCategory category, @Nullable List<YMKPrimitiveData.EyebrowDataSet> kept) {
        final PerfectStylePaletteAdapter rows = styles.createPaletteAdapter(getActivity(), category);
        ((androidx.recyclerview.widget.RecyclerView) findViewByIdCompat(R.id.perfectStyleRecyclerView)).setAdapter(rows);
        addDisposable(io.reactivex.Single.fromCallable(() -> skuUnit.getPalettes())
                .subscribeOn(app.ui.DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(palettes -> {
                    final List<SkuUnit.SkuItem> group = new java.util.ArrayList<>();
                    for (SkuUnit.SkuItem palette : palettes) {
                        if (!palette.getColors().isEmpty() && categoryOf(palette.getColors().size()) == category) {
                            group.add(palette);
                        }
                    }
                    rows.setItems(group);
                    if (kept != null) {
                        styles.resetToSku(skuUnit.getSelectedPalette());
                        final List<YMKPrimitiveData.EyebrowDataSet> colors = styles.getCurrentState().copyColors();
                        for (int i = 0; i < kept.size() && i < colors.size(); i++) {
                            colors.set(i, kept.get(i));
                        }
                        styles.syncColors(colors);
                        styles.syncSeek(0);
                    }
                }, ErrorHandler.DEFAULT));
    }

    /** The palette with these colours becomes the eye shadow of the makeup state, drawn at once and kept as a step. */
    private void applyColors(SkuUnit.SkuItem selected, List<YMKPrimitiveData.EyebrowDataSet> colors) {
        skuUnit.setSelectedPalette(selected);
        if (selected == SkuUnit.SkuItem.NONE) {
            getDataEditState().setSettings(BeautyMode.EYE_SHADOW, null);
        } else {
            final MakeupState.BeautyModeSettings settings = new MakeupState.BeautyModeSettings(selected.getMetadata());
            settings.setPaletteGuid(selected.getGuid());
            settings.setItemGuid(selected.getItemGuid());
            settings.setPatternGuid(skuUnit.getSelectedPattern().getPatternGuid());
            settings.setColors(colors);
            getDataEditState().setSettings(BeautyMode.EYE_SHADOW, settings);
        }
        runBeautifierTask(new Stylist.StyleRequest.Builder(new MakeupState(getDataEditState()),
                BeautifierTaskInfo.builder().withMakeup().withHistory().build()).setCommit(true).build(),
                new FutureCallback<BeautifierTaskInfo>() {
                    @Override
                    public void onSuccess(@Nullable BeautifierTaskInfo result) {
                        if (result != null) {
                            applyBeautifier(result);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        android.util.Log.w("EyeShadowPanel", "render", t);
                    }
                });
    }

    /** The panel's SKU unit (read at each call). */
    public static SkuUnit getSkuUnit(EyeShadowPanel panel) {
        return panel.skuUnit;
    }

    /**
     * Gives the colours a template's colours, slot by slot (colour i takes template colour i); the
     * slots past the shorter list keep theirs.
     */
    public static void applyColorTemplate(List<YMKPrimitiveData.EyebrowDataSet> colors, List<Integer> templateColors) {
        for (int i = 0; i < colors.size() && i < templateColors.size(); i++) {
            colors.get(i).setColor(templateColors.get(i));
        }
    }

    /**
     * The palettes as the panel lists them: grouped by how many colours they have (one-colour
     * palettes first), in their order within a group; a palette with no colours shows nothing and
     * is left out.
     */
    public static io.reactivex.SingleSource<List<SkuUnit.SkuItem>> fetchPalettes(List<?> palettes) {
        final List<SkuUnit.SkuItem> listed = new java.util.ArrayList<>();
        for (Object item : palettes) {
            final SkuUnit.SkuItem palette = (SkuUnit.SkuItem) item;
            if (!palette.getColors().isEmpty()) {
                listed.add(palette);
            }
        }
        java.util.Collections.sort(listed, (a, b) -> Integer.compare(a.getColors().size(), b.getColors().size()));
        return io.reactivex.Single.just(listed);
    }

    /** A group of eye shadow palettes: the favourites, or the palettes with one to five colours. */
    public enum PaletteCategory {
        UNDEFINED(0, null, 0),
        FAVORITE(0, "file:///android_asset/eyeshadow_category/favorite.png", R.string.eyeshadow_category_favorite),
        COLOR_1(1, "file:///android_asset/eyeshadow_category/color_1.png", R.string.eyeshadow_category_color_1),
        COLOR_2(2, "file:///android_asset/eyeshadow_category/color_2.png", R.string.eyeshadow_category_color_2),
        COLOR_3(3, "file:///android_asset/eyeshadow_category/color_3.png", R.string.eyeshadow_category_color_3),
        COLOR_4(4, "file:///android_asset/eyeshadow_category/color_4.png", R.string.eyeshadow_category_color_4),
        COLOR_5(5, "file:///android_asset/eyeshadow_category/color_5.png", R.string.eyeshadow_category_color_5);

        /** How many colours the group's palettes have; 0 for the favourites. */
        public final int colorCount;
        public final String imagePath;
        @StringRes
        public final int textRes;

        PaletteCategory(int colorCount, String imagePath, @StringRes int textRes) {
            this.colorCount = colorCount;
            this.imagePath = imagePath;
            this.textRes = textRes;
        }
    }
}
