/*
 * The photo editor's hair dye panel: a list of hair colour SKUs in three tabs (one colour, two
 * colours, ombre), with a colour and a shine slider. Choosing a colour stores it in the editor's
 * makeup state (palette, colours, intensity and shine) and has the stylist render it; a two-colour
 * or ombre SKU opens HairDyeColorPanel, whose two slots swap either colour for another hair colour.
 * The static helpers sync a unit's sliders to its chosen SKU for the live hair dye panels too.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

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
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class HairDyePanel extends EditingSessionPanel {
    /** The colour and shine a hair colour starts at when its SKU gives none. */
    public static final int DEFAULT_INTENSITY = 50;

    /** The panel's tabs: the SKUs of one colour, and those of two colours shown as two colours or as an ombre. */
    public enum TabCategory {
        ONE_COLOR(R.id.room_tab_single_color, 1, HairDyePaletteAdapter.ViewType.COLOR),
        TWO_COLORS(R.id.room_tab_two_colors, 2, HairDyePaletteAdapter.ViewType.TWO_COLORS),
        OMBRE(R.id.room_tab_ombre, 2, HairDyePaletteAdapter.ViewType.OMBRE);

        public final int tabId;
        public final int colorCount;
        public final HairDyePaletteAdapter.ViewType viewType;

        TabCategory(int tabId, int colorCount, HairDyePaletteAdapter.ViewType viewType) {
            this.tabId = tabId;
            this.colorCount = colorCount;
            this.viewType = viewType;
        }
    }

    public SkuUnit skuUnit;
    public HairDyePaletteAdapter paletteAdapter;
    public HairDyeColorPanel colorPanel;
    public RecyclerView colorGrid;
    public SeekBarUnit colorSeekBar;
    public SeekBarUnit shineSeekBar;
    public TabCategory tab = TabCategory.ONE_COLOR;
    /** The rows of the list: the original hair (no dye) first, then the tab's SKUs. */
    public List<SkuUnit.SkuItem> items = new ArrayList<>();
    public final SkuPanel.Listener skuPanelListener = new HairDyePanelCallbacks(this);

    public static SkuUnit getSkuUnit(HairDyePanel panel) {
        return panel.skuUnit;
    }

    /**
     * Makes sure the unit's chosen SKU is downloaded, then moves the colour slider to its first
     * colour's intensity and the shine slider to its shine (on the main thread). Without a chosen
     * SKU the sliders stay as they are.
     */
    public static xt.a_2 syncSeekBars(@NonNull SkuUnit unit, @NonNull SeekBarUnit colorSeekBar, @NonNull SeekBarUnit shineSeekBar,
                                      @NonNull NetworkTaskManager networkTasks) {
        final SkuUnit.SkuItem selected = unit.getSelectedPalette();
        if (selected == SkuUnit.SkuItem.NONE || HairDyePaletteAdapter.isOriginal(selected)) {
            return xt.a_2.k();
        }
        return HairDyePaletteAdapter.downloadSkusWithTask(Collections.singletonList(selected), NetworkTaskManager.defaultCallback())
                .e(new xt.a_2(Single.fromCallable(() -> PanelDataCenter.getPaletteColors(selected.getPalette()))
                        .subscribeOn(DatabaseAccess.queryScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(colors -> {
                            if (!colors.isEmpty()) {
                                colorSeekBar.setProgress(colors.get(0).getIntensity());
                                shineSeekBar.setProgress(colors.get(0).getShimmerIntensity());
                            }
                        })
                        .ignoreElement()));
    }

    /** The same as syncSeekBars (the one-brand panel's name). */
    public static xt.a_2 applySkuIntensity(@NonNull SkuUnit unit, @NonNull SeekBarUnit colorSeekBar, @NonNull SeekBarUnit shineSeekBar,
                                           @NonNull NetworkTaskManager networkTasks) {
        return syncSeekBars(unit, colorSeekBar, shineSeekBar, networkTasks);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    @Override
    public SkuPanel.Listener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_hair_dye, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSeekBars();
        skuUnit = new SkuUnit.Builder(this)
                .addSeekBar(0, colorSeekBar)
                .addSeekBar(1, shineSeekBar)
                .withDefaults()
                .build();
        initColorPanel();
        initPalette();
        for (TabCategory category : TabCategory.values()) {
            getView().findViewById(category.tabId).setOnClickListener(v -> selectTab(category));
        }
        addDisposable(skuUnit.restoreState(getCurrentSessionState())
                .subscribe(() -> selectTab(tabOf(skuUnit.getSelectedPalette())), ErrorHandler.DEFAULT));
    }

    public final void initSeekBars() {
        colorSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                if (fromUser) {
                    saveSliders();
                    render(!isTracking);
                }
            }
        };
        colorSeekBar.setTitle(R.string.beautifier_hair_color);
        shineSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                if (fromUser) {
                    saveSliders();
                    render(!isTracking);
                }
            }
        };
        shineSeekBar.setTitle(R.string.beautifier_hair_dye_shine);
    }

    /** The two-colour slots: a colour swapped in a slot becomes the applied SKU's colour there. */
    public final void initColorPanel() {
        colorPanel = new HairDyeColorPanel(this, getView());
        colorPanel.setColorsChangedListener((colors, reversed) -> {
            List<YMKPrimitiveData.EyebrowDataSet> ordered = new ArrayList<>(colors);
            if (reversed) {
                Collections.reverse(ordered);
            }
            saveColors(skuUnit.getSelectedPalette(), ordered);
            render(true);
        });
        colorPanel.setCloseListener(() -> colorPanel.setPanelShown(true));
        colorPanel.hide();
    }

    public final void initPalette() {
        colorGrid = (RecyclerView) findViewByIdCompat(R.id.colorGridView);
        colorGrid.setItemAnimator(null);
        paletteAdapter = new HairDyePaletteAdapter(getActivity(), DatabaseAccess.queryScheduler);
        BaseLiveAdapter.ItemClickListener onRow = this::onRowClicked;
        for (HairDyePaletteAdapter.ViewType type : HairDyePaletteAdapter.ViewType.values()) {
            paletteAdapter.setOnItemClickListener(type.ordinal(), onRow);
        }
        paletteAdapter.setListener(position -> colorPanel.showAt(position));
        colorGrid.setAdapter(paletteAdapter);
    }

    /** Shows the tab's SKUs (the original hair first) and marks the row of the applied one. */
    public void selectTab(@NonNull TabCategory category) {
        tab = category;
        for (TabCategory other : TabCategory.values()) {
            getView().findViewById(other.tabId).setSelected(other == category);
        }
        paletteAdapter.setOmbre(category == TabCategory.OMBRE);
        addDisposable(Single.fromCallable(() -> skuUnit.getSkuItemsByCount(item -> true, category.colorCount))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(skus -> {
                    items = new ArrayList<>();
                    items.add(SkuUnit.SkuItem.NONE);
                    items.addAll(skus);
                    paletteAdapter.updateSkusWithType(items, category.viewType);
                    paletteAdapter.setCurrentPosition(indexOf(skuUnit.getSelectedPalette()));
                    if (category.colorCount > 1) {
                        colorPanel.loadColorGroups(items, () -> colorPanel.setPanelShown(true));
                    } else {
                        colorPanel.hide();
                    }
                }, ErrorHandler.DEFAULT));
    }

    private boolean onRowClicked(BaseLiveAdapter.ItemViewHolder holder) {
        final int position = holder.getAdapterPosition();
        if (position < 0 || position >= items.size()) {
            return false;
        }
        paletteAdapter.setCurrentPosition(position);
        final SkuUnit.SkuItem item = ((ColorItemAdapter.ColorItem) paletteAdapter.getItem(position)).getSkuItem();
        skuUnit.setSelectedPalette(item);
        if (position == 0 || HairDyePaletteAdapter.isOriginal(item)) {
            getDataEditState().setSettings(BeautyMode.HAIR_DYE, null);
            colorPanel.reset();
            render(true);
            return true;
        }
        if (tab.colorCount > 1) {
            colorPanel.selectIndex(position, false, true);
        }
        addDisposable(syncSeekBars(skuUnit, colorSeekBar, shineSeekBar, NetworkTaskManager.getInstance())
                .e(new xt.a_2(Completable.fromAction(() -> saveColors(item, PanelDataCenter.getPaletteColors(item.getPalette())))
                        .subscribeOn(DatabaseAccess.queryScheduler)))
                .J(AndroidSchedulers.mainThread())
                .P(() -> render(true), ErrorHandler.DEFAULT));
        return true;
    }

    /** Stores the SKU's colours at the sliders' colour intensity and shine as the hair dye of the makeup state. */
    public final void saveColors(@NonNull SkuUnit.SkuItem item, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
        final MakeupState.BeautyModeSettings settings = new MakeupState.BeautyModeSettings(item.getMetadata());
        settings.setPaletteGuid(item.getGuid());
        settings.setColors(colors);
        getDataEditState().setSettings(BeautyMode.HAIR_DYE, settings);
        saveSliders();
    }

    /** Gives the stored hair dye the sliders' colour intensity and shine; nothing without one. */
    public final void saveSliders() {
        final MakeupState.BeautyModeSettings stored = getDataEditState().getSettings(BeautyMode.HAIR_DYE);
        if (stored == null) {
            return;
        }
        final MakeupState.BeautyModeSettings settings = new MakeupState.BeautyModeSettings(stored);
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        for (YMKPrimitiveData.EyebrowDataSet color : settings.getColors()) {
            final YMKPrimitiveData.EyebrowDataSet copy = new YMKPrimitiveData.EyebrowDataSet(color);
            copy.setIntensity(colorSeekBar.getProgress());
            colors.add(copy);
        }
        settings.setColors(colors);
        settings.setIntensity(colorSeekBar.getProgress());
        settings.setShineIntensity(shineSeekBar.getProgress());
        getDataEditState().setSettings(BeautyMode.HAIR_DYE, settings);
    }

    public final int indexOf(@NonNull SkuUnit.SkuItem item) {
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).getGuid().equals(item.getGuid())) {
                return i;
            }
        }
        return 0;
    }

    /** The tab that shows the SKU: one colour for a one-colour SKU or none, two colours otherwise. */
    public static TabCategory tabOf(@NonNull SkuUnit.SkuItem item) {
        return item.getColors().size() > 1 ? TabCategory.TWO_COLORS : TabCategory.ONE_COLOR;
    }
}
