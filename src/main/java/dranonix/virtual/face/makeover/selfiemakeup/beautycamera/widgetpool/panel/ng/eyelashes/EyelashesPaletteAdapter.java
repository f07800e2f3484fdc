/*
 * Shows eyelash palettes as a "none" cell followed by one template cell per palette SKU, each with
 * a pattern thumbnail and a name label. The constructor prepends defaultItem to the converted
 * SKUs, and getItemViewType picks NONE wherever isDefaultAt is true. For each position,
 * loadItemData combines two things into an EyelashItem: the eyelash pattern data set, found
 * through the palette's pattern GUIDs, and the palette's observed colors. bindItemData then uses
 * that result to load the pattern thumbnail and decide whether the name label shows.
 * onBindViewHolder sets the label text from the palette item itself.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;
import app.editing.SkuBaseAdapter;

import app.ui.DatabaseAccess;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import util.ListUtils;

import resource.ResourceReleaser;

import query.PatternQueries;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EyelashesPaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, EyelashesPaletteAdapter.EyelashHolder, EyelashesPaletteAdapter.EyelashItem> {

    public enum ViewType implements BaseLiveAdapter.ItemFactory<EyelashHolder> {
        NONE() {
            @Override
            public EyelashHolder create(LayoutInflater inflater, ViewGroup parent) {
                return new EyelashHolder(inflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        PATTERN() {
            @Override
            public EyelashHolder create(LayoutInflater inflater, ViewGroup parent) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_eyelash_sku_feature, parent, false);
                return new EyelashHolder(v);
            }
        }
    }

    public EyelashesPaletteAdapter(final Activity activity, final List<SkuUnit.SkuItem> items) {
        super(activity, Arrays.asList(ViewType.values()));

        // defaultItem sits at position 0, ahead of every converted SKU. With no SKUs the adapter
        // holds only that item.
        setItems(ListUtils.concat(Collections.singletonList(defaultItem), toItems(items)));
    }

    public static class EyelashHolder extends ColorItemAdapter.ColorHolder {
        public final TextView nameView;
        public final View closeIcon;
        public final View newIcon;

        public EyelashHolder(final View itemView) {
            super(itemView);

            // The close and new icons are hidden as soon as the holder is built, and nothing in
            // this adapter shows them again.
            nameView = (TextView) findView(R.id.panel_beautify_template_name);
            closeIcon = findView(R.id.panel_beautify_template_close_icon);
            closeIcon.setVisibility(View.GONE);
            newIcon = findView(R.id.panel_beautify_template_new_icon);
            newIcon.setVisibility(View.GONE);
        }

        public void setItemName(final CharSequence name) {
            Log.d("eyelash","itemName: " + name);
            nameView.setText(name);
        }

        /**
         * Guards against a layout without the name view, in which case visibility is left
         * unchanged.
         */
        public final void setNameVisibility(final int visibility) {
            if (nameView != null) {
                nameView.setVisibility(visibility);
            }
        }
    }

    public static class EyelashItem extends ColorItemAdapter.ColorItemData {
        /**
         * The pattern data set loaded for this palette; bindItemData reads it for the thumbnail
         * URL.
         */
        public final YMKPrimitiveData.EyelashDataSet pattern;

        public EyelashItem(final int position, @NonNull final ColorItemAdapter.ColorItem item, @NonNull final List<YMKPrimitiveData.EyebrowDataSet> colors, final YMKPrimitiveData.EyelashDataSet pattern) {
            super(position, item, colors);

            this.pattern = pattern;
        }
    }

    @WorkerThread
    public static YMKPrimitiveData.EyelashDataSet loadEyelashPattern(final SkuUnit.SkuItem skuItem) {
        // ResourceReleaser.release() runs before every lookup. The @WorkerThread mark means
        // callers must keep this method off the main thread.
        ResourceReleaser.release();

        final List<String> ids = PatternQueries.queryPatternGuids(DatabaseAccess.getReadableDatabase2(), skuItem.getSkuInfo().getGuid(), null);
        // Starts from the DEFAULT data set's id, so a palette with no linked pattern still yields
        // an id to load.
        String matchedId = YMKPrimitiveData.EyelashDataSet.DEFAULT.getId();
        if (!ids.isEmpty()) {
            // Only the first GUID is used: a palette with two linked patterns loads just the first
            // one the query returns.
            matchedId = ids.get(0);
        } else {
            // Log.wtf with a new Throwable records the caller's stack trace before the default id
            // is used.
            Log.wtf("EyelashesPaletteAdapter","no available pattern for the palette: " + skuItem, new Throwable());
        }

        return PanelDataCenter.loadPatternData(matchedId);
    }

    @Override
    public void onBindViewHolder(EyelashesPaletteAdapter.EyelashHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final ColorItemAdapter.ColorItem item = getItem(position);

        holder.setItemName(item.getLabel());
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem item) {
        return new ColorItemAdapter.ColorItem(item);
    }

    @Override
    public int getItemViewType(int position) {
        return (isDefaultAt(position) ? ViewType.NONE : ViewType.PATTERN).ordinal();
    }

    @Override
    @NonNull
    public Single<EyelashItem> loadItemData(final int position) {
        final ColorItemAdapter.ColorItem palette = getItem(position);
        // loadEyelashData is passed to fromCallable. The palette's color source is passed to zipWith together with
        // createEyelashItem, which builds the EyelashItem from the pattern and color values it is
        // called with. position is captured so the item keeps its row.
        return Single
                .fromCallable(() -> loadEyelashData(palette))
                .zipWith(ColorItemAdapter.observeColorsOf(palette),
                    (eyelout, colors) -> createEyelashItem(position, palette, eyelout, colors));
    }

    private static YMKPrimitiveData.EyelashDataSet loadEyelashData(final ColorItemAdapter.ColorItem x) throws Exception {
        return loadEyelashPattern(x.getSkuItem());
    }

    private static EyelashItem createEyelashItem(final int position,
                                                 final ColorItemAdapter.ColorItem palette,
                                                 final YMKPrimitiveData.EyelashDataSet pattern,
                                                 List<YMKPrimitiveData.EyebrowDataSet> colors) throws Exception {
        return new EyelashItem(position, palette, colors, pattern);
    }

    @Override
    public void bindItemData(final EyelashHolder holder, final EyelashItem item) {
        super.bindItemData(holder, item);

        // The thumbnail comes from the loaded pattern data set, not from the palette item that
        // onBindViewHolder labels.
        holder.loadThumbnail(item.pattern.getThumbnailUrl());

        final SkuBaseAdapter.SkuBaseItem skuBase = item.item;
        final SkuUnit.PaletteItem palette = skuBase.getSku();
        // The label is visible only when shouldRecycle() gives non-empty text and the cell is not
        // both activated and editable. For example, an activated cell whose palette allows color
        // editing hides its name even when that text is present.
        final boolean newIconVisible = !TextUtils.isEmpty(skuBase.shouldRecycle());
        final boolean typingAndEdit = holder.itemView.isActivated() && (item.isEditable() || palette.isColorEditable() || palette.isPatternEditable());
        holder.setNameVisibility(newIconVisible && (!typingAndEdit) ? View.VISIBLE : View.GONE);
    }
}
