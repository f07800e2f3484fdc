/*
 * Eyelash palette adapter whose first row is always the default item, followed by one row per SKU.
 * setItems converts SKUs to ColorItems and puts defaultItem at index 0. Each row is then filled in
 * lazily: loadItemData pairs the item's colors with pattern panel data found from the SKU's first
 * linked pattern GUID. bindItemData then shows that pattern's image. The row at index 0 inflates
 * the none layout and gets a spoken description; the other rows show a name label that is hidden
 * when the name is empty.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.editing.BaseLiveAdapter.ItemFactory;
import app.editing.ColorItemAdapter;
import app.editing.ColorItemAdapter.ColorHolder;
import app.editing.ColorItemAdapter.ColorItem;
import app.editing.ColorItemAdapter.ColorItemData;
import app.editing.DefaultColorAdapter;
import app.ui.DatabaseAccess;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;

import common.AppContextProvider;
import dao.SkuPatternDao;
import util.CollectionUtils;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;

public class OneBrandLiveEyelashesPaletteAdapter extends DefaultColorAdapter<ColorItem, OneBrandLiveEyelashesPaletteAdapter.PaletteViewHolder, OneBrandLiveEyelashesPaletteAdapter.PaletteItem> {

    public static class PaletteItem extends ColorItemData {

        /**
         * Holds the constructor arguments plus the optional panel data; if withPanelData is never
         * called, the built item's panelData is null.
         */
        public static class Builder {
            public YMKPrimitiveData.Pattern panelData;
            public final int position;

            @NonNull
            public final ColorItem source;

            @NonNull
            public final List<YMKPrimitiveData.EyebrowDataSet> colors;

            public Builder(int position, @NonNull ColorItem source, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
                this.position = position;
                this.source = source;
                this.colors = colors;
            }

            public Builder withPanelData(YMKPrimitiveData.Pattern panelData) {
                this.panelData = panelData;
                return this;
            }

            public PaletteItem build() {
                return new PaletteItem(this);
            }
        }

        public final YMKPrimitiveData.Pattern panelData;

        public PaletteItem(Builder builder) {
            super(builder.position, builder.source, builder.colors);
            this.panelData = builder.panelData;
        }
    }

    /**
     * Runs a database query, hence the worker-thread annotation; only the first pattern GUID
     * linked to the SKU is used.
     */
    @WorkerThread
    public static YMKPrimitiveData.Pattern loadPanelData(SkuItem skuItem) {
        List<String> guids = SkuPatternDao.getPatternGuids(DatabaseAccess.getDatabase(), skuItem.getSkuGuid(), null);
        // With no linked GUIDs the lookup is given an empty string, so an empty list is never
        // indexed.
        return PanelDataCenter.getPattern(CollectionUtils.isEmpty(guids) ? "" : guids.get(0));
    }

    public static PaletteItem buildItem(int i, ColorItem colorItem, List<YMKPrimitiveData.EyebrowDataSet> list) throws Exception {
        // The database lookup happens during building, so it runs wherever the mapping step of
        // loadItemData runs.
        return new PaletteItem.Builder(i, colorItem, list).withPanelData(loadPanelData(colorItem.getSku())).build();
    }

    @Override
    @NonNull
    public Single<PaletteItem> loadItemData(int i) {
        ColorItem colorItem = getItem(i);
        // colorItem is read before the lambda, so the built PaletteItem keeps position i and the
        // item that was at i when loadItemData was called.
        return ColorItemAdapter.observeColorsOf(colorItem).map((list) -> buildItem(i, colorItem, list));
    }

    @Override
    public void bindItemData(PaletteViewHolder paletteViewHolder, PaletteItem obj) {
        super.bindItemData(paletteViewHolder, obj);
        // The thumbnail is the pattern image from the panel data, set after the superclass has
        // handled the loaded item.
        paletteViewHolder.setImage(obj.panelData.getImage());
    }

    @Override
    public void setItems(Iterable<SkuItem> skuItem) {
        List<ColorItem> list = toItems(skuItem);
        // The default item always goes to index 0, so the nth SKU (counting from 0) lands at
        // position n+1; getItemViewType and the description set in onBindViewHolder depend on
        // this.
        list.add(0, defaultItem);
        setData(list);
    }

    public static class PaletteViewHolder extends ColorHolder {

        public final TextView nameText;
        public final View closeIcon;
        public final View newIcon;

        public PaletteViewHolder(View view) {
            super(view);
            nameText = (TextView) findView(R.id.panel_beautify_template_name);
            closeIcon = findView(R.id.panel_beautify_template_close_icon);
            // 8 is View.GONE: the close and new badges are hidden when each holder is created, and
            // no code here shows them again.
            closeIcon.setVisibility(8);
            newIcon = findView(R.id.panel_beautify_template_new_icon);
            newIcon.setVisibility(8);
        }

        public final void setNameVisibility(int visibility) {
            View view = nameText;
            // nameText comes from findView, so this guard covers a layout that has no name view.
            if (view != null) {
                view.setVisibility(visibility);
            }
        }

        public void setName(CharSequence charSequence) {
            Log.d("eyelash","itemName: "+charSequence);
            nameText.setText(charSequence);
        }

        public static void applyNameVisibility(PaletteViewHolder viewHolder, int visibility) {
            viewHolder.setNameVisibility(visibility);
        }
    }

    public enum ViewType implements ItemFactory<PaletteViewHolder> {
        NONE() {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                return new PaletteViewHolder(layoutInflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_color_none_accessibility : R.layout.item_color_none, viewGroup, false));
            }
        },
        COLOR() {
            @Override
            public PaletteViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                return new PaletteViewHolder(layoutInflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_live_sku_eyelash_accessibility_palette : R.layout.item_live_sku_eyelash_palette, viewGroup, false));
            }
        };
    }

    public OneBrandLiveEyelashesPaletteAdapter(Activity activity) {
        // The factories are listed in declaration order, so the NONE and COLOR ordinals are their
        // indexes in this list.
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    public ColorItem createItem(SkuItem skuItem) {
        return new ColorItem(skuItem);
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder paletteViewHolder, int position) {
        super.onBindViewHolder(paletteViewHolder, position);
        ColorItem item = getItem(position);
        paletteViewHolder.setName(item.getName());
        // Unnamed rows hide the label (8, View.GONE) and named rows show it (0, View.VISIBLE);
        // every bind sets one or the other, so a recycled holder keeps no stale state.
        PaletteViewHolder.applyNameVisibility(paletteViewHolder, TextUtils.isEmpty(item.getName()) ? 8 : 0);
        paletteViewHolder.setChecked(position == getSelectedPosition());
        // Position 0 is the default item added by setItems, so it gets a spoken description made
        // by joining three string resources in order.
        if (position == 0) {
            Resources resources = AppContextProvider.getContext().getResources();
            paletteViewHolder.itemView.setContentDescription(resources.getString(R.string.accessibility_turn_off) + resources.getString(R.string.accessibility_eye_lashes) + resources.getString(R.string.accessibility_button));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The default row, index 0 after setItems, uses the none layout (ordinal 0); all other
        // rows use the eyelash palette layout (ordinal 1).
        return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
    }
}
