package palette;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editing.BaseLiveAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuManager;

/**
 * The grid of a live hair panel's SKU sets: a "none" cell first, then one cell a set, shown in the
 * first colour of the set's chosen item. The cells' colours are read on the scheduler the panel
 * gives; a long press on a cell goes to the long-click listener.
 */
public class SkuSetColorAdapter extends BaseLiveAdapter<SkuSetColorAdapter.Item, BaseLiveAdapter.ItemViewHolder> {
    private final xt.t_2 scheduler;
    @Nullable
    private ItemClickListener longClickListener;

    public SkuSetColorAdapter(@NonNull Activity activity, @NonNull Layout.NoneLayout noneLayout, @NonNull Layout.ColorLayout colorLayout,
                              @NonNull xt.t_2 scheduler) {
        super(activity, Arrays.asList(noneLayout, colorLayout));
        this.scheduler = scheduler;
    }

    /** The cell layouts: view type 0 the "none" cell, 1 a set's. */
    public abstract static class Layout implements ItemFactory<ItemViewHolder> {
        @LayoutRes
        private final int layoutId;

        Layout(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public ItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ItemViewHolder(inflater.inflate(layoutId, parent, false));
        }

        public static final class NoneLayout extends Layout {
            public NoneLayout(@LayoutRes int layoutId) {
                super(layoutId);
            }
        }

        public static final class ColorLayout extends Layout {
            public ColorLayout(@LayoutRes int layoutId) {
                super(layoutId);
            }
        }
    }

    /** One cell: a set with the colour it shows; NONE for the "none" cell. */
    public static final class Item {
        public static final Item NONE = new Item(SkuManager.SkuItemType.NONE, 0);

        private final SkuManager.SkuItemType skuItemType;
        private final int color;

        Item(@NonNull SkuManager.SkuItemType skuItemType, int color) {
            this.skuItemType = skuItemType;
            this.color = color;
        }

        public SkuManager.SkuItemType getSkuItemType() {
            return skuItemType;
        }
    }

    /**
     * Shows the sets after the "none" cell, each in its chosen item's first colour (read on the
     * scheduler, shown on the main thread); the sets' pictures are not loaded (network manager).
     */
    public xt.a_2 loadItems(List<?> skuSets, NetworkTaskManager networkTaskManager) {
        return xt.u_2.G(() -> {
            final List<Item> items = new ArrayList<>();
            items.add(Item.NONE);
            for (Object set : skuSets) {
                final SkuManager.SkuItemType type = (SkuManager.SkuItemType) set;
                final List<YMKPrimitiveData.EyebrowDataSet> colors = SkuManager.toDataSets(type.getItem());
                items.add(new Item(type, colors.isEmpty() ? 0 : colors.get(0).getColor()));
            }
            return items;
        }).e0(scheduler).Q(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).C(items -> xt.a_2.D(() -> setItems(items)));
    }

    /** The cell of the set; -1 when the grid does not show it. */
    public int indexOf(SkuManager.SkuItemType skuItemType) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getSkuItemType() == skuItemType && getItem(i) != Item.NONE) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemLongClickListener(@Nullable ItemClickListener listener) {
        longClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == Item.NONE ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Item item = getItem(position);
        if (item != Item.NONE) {
            holder.itemView.setBackgroundColor(item.color);
        }
        holder.itemView.setOnLongClickListener(longClickListener == null ? null : (View v) -> longClickListener.onItemClick(holder));
    }
}
