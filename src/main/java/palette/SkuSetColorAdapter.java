/*
 * The grid of the live hair panel's two-colour tab: a "none" cell, then one cell per hair-dye SKU
 * set, which shows the first and the last colour of the set's chosen item (the ombre's two ends).
 * The cells' colours are read from the palette tables on the scheduler the adapter is given; a long
 * press on a cell goes to the long-click listener.
 */
package palette;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;

public final class SkuSetColorAdapter extends BaseLiveAdapter<SkuSetColorAdapter.Item, BaseLiveAdapter.ItemViewHolder> {
    /** A cell's colour while its set has none (its palettes are not stored). */
    private static final int NO_COLOR = 0xFF9E9E9E;

    private final io.reactivex.Scheduler scheduler;
    @Nullable
    private ItemClickListener longClickListener;

    public SkuSetColorAdapter(Activity activity, Layout.NoneLayout noneLayout, Layout.ColorLayout colorLayout, io.reactivex.Scheduler scheduler) {
        super(activity, Arrays.asList(noneLayout, colorLayout));
        this.scheduler = scheduler;
    }

    /** One cell: a SKU set with its chosen item's colours (ARGB), or NONE. */
    public static final class Item {
        public static final Item NONE = new Item(SkuManager.SkuItemType.NONE, Collections.<Integer>emptyList());

        private final SkuManager.SkuItemType skuItemType;
        private final List<Integer> colors;

        Item(SkuManager.SkuItemType skuItemType, List<Integer> colors) {
            this.skuItemType = skuItemType;
            this.colors = colors;
        }

        public SkuManager.SkuItemType getSkuItemType() {
            return skuItemType;
        }
    }

    /** The layout of a kind of cell. */
    public abstract static class Layout implements BaseLiveAdapter.ItemFactory<BaseLiveAdapter.ItemViewHolder> {
        private final int layoutId;

        Layout(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public BaseLiveAdapter.ItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new BaseLiveAdapter.ItemViewHolder(inflater.inflate(layoutId, parent, false));
        }

        /** The "none" cell. */
        public static final class NoneLayout extends Layout {
            public NoneLayout(int layoutId) {
                super(layoutId);
            }
        }

        /** A set's cell, with its two colour views. */
        public static final class ColorLayout extends Layout {
            public ColorLayout(int layoutId) {
                super(layoutId);
            }
        }
    }

    /** Told of a long press on a cell. */
    public void setOnItemLongClickListener(ItemClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Shows the none cell and the sets, once their colours are read (on the adapter's scheduler);
     * the cells are set on the main thread.
     */
    public xt.a_2 loadItems(List<SkuManager.SkuItemType> skuSets, NetworkTaskManager networkTasks) {
        return io.reactivex.Single.fromCallable(() -> toItems(skuSets))
                .subscribeOn(scheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(items -> xt.a_2.D(() -> setItems(items))).to(xt.a_2::new);
    }

    private static List<Item> toItems(List<SkuManager.SkuItemType> skuSets) {
        final List<Item> items = new ArrayList<>();
        items.add(Item.NONE);
        for (SkuManager.SkuItemType skuSet : skuSets) {
            final List<Integer> colors = new ArrayList<>();
            for (YMKPrimitiveData.EyebrowDataSet color : SkuManager.toDataSets(skuSet.getItem())) {
                colors.add(color.getColor());
            }
            items.add(new Item(skuSet, colors));
        }
        return items;
    }

    /** The position of the set's cell; -1 when the grid has none. */
    public int indexOf(SkuManager.SkuItemType skuItemType) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).skuItemType == skuItemType) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == Item.NONE ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseLiveAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnLongClickListener(v -> longClickListener != null
                && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION && longClickListener.onItemClick(holder));
        final Item item = getItem(position);
        if (item == Item.NONE) {
            return;
        }
        final View first = holder.findView(R.id.skuSetFirstColor);
        final View last = holder.findView(R.id.skuSetLastColor);
        first.setBackgroundColor(item.colors.isEmpty() ? NO_COLOR : item.colors.get(0));
        last.setBackgroundColor(item.colors.isEmpty() ? NO_COLOR : item.colors.get(item.colors.size() - 1));
    }
}
