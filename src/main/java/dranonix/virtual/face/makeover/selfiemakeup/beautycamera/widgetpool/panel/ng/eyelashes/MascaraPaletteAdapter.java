/*
 * Shows mascara palettes as a "none" cell followed by one color swatch per palette SKU. The
 * constructor prepends defaultItem to the converted SKUs, and getItemViewType picks NONE wherever
 * isDefaultAt is true and COLOR elsewhere. Binding adds a shop badge for DIY entries. loadItemData
 * maps the colors observed for a palette into a ColorItemData tagged with its position.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import shop.ShopSwitch;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import util.ListUtils;

import io.reactivex.Single;

public class MascaraPaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {

    public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
        NONE() {
            @Override
            public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                return new ColorItemAdapter.ColorHolder(inflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        COLOR() {
            @Override
            public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature, parent, false);
                return new ColorItemAdapter.ColorHolder(v);
            }
        }
    }

    public MascaraPaletteAdapter(final Activity activity, final List<SkuUnit.SkuItem> items) {
        super(activity, Arrays.asList(ViewType.values()));

        // defaultItem occupies position 0 ahead of every SKU item, so an empty SKU list still
        // leaves one entry.
        setItems(ListUtils.concat(Collections.singletonList(defaultItem), toItems(items)));
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem item) {
        return new ColorItemAdapter.ColorItem(item);
    }

    @Override
    public int getItemViewType(int position) {
        return (isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorItemAdapter.ColorHolder holder, final int index) {
        super.onBindViewHolder(holder, index);

        // shopView
        final SkuMetadata metadata = getItem(index).getSkuItem().getMetadata();
        // Compared by reference with ==, so only the exact DIY_METADATA instance counts, not an
        // equal copy.
        final boolean mascaraDIY = metadata == SkuManager.DIY_METADATA;
        final View shopView = holder.itemView.findViewById(R.id.shopView);
        // Layouts without a shopView are skipped. When one is present, it shows only if the shop
        // switch is on, the entry is DIY and isShownAt(index) holds. Otherwise it is set GONE, so
        // a reused view does not keep a stale badge.
        if (shopView != null) {
            shopView.setVisibility(ShopSwitch.isEnabled() && mascaraDIY && isShownAt(index) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    @NonNull
    public Single<ColorItemAdapter.ColorItemData> loadItemData(final int index) {
        final ColorItemAdapter.ColorItem palette = getItem(index);
        // index is captured so the ColorItemData records which row its colors belong to.
        return ColorItemAdapter.observeColorsOf(palette).map(tones -> new ColorItemAdapter.ColorItemData(index, palette, tones));
    }
}
