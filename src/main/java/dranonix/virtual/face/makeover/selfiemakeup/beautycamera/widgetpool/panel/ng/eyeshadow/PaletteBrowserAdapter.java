/*
 * Shows eye shadow palettes in a grid for the palette category the user picks. selectCategory
 * starts a PaletteLoadTask that reads SKU items off the main thread, taking either all of them or
 * only those matching the category's color count. The task wraps each as a DownloadedPaletteItem
 * and passes the list to updateItems on the main thread, then completes the returned future. Each
 * item's color count decides its view type, and so whether it uses the single-color, multi-color
 * or title layout. Binding happens in two steps: onBindViewHolder sets drawables, title and name
 * and hides the row, then bindItemData fills in the colors from a PaletteItemHolder and shows the
 * row.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.SkuBaseAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import preview.ColorPreviewer;

import io.reactivex.Single;

public final class PaletteBrowserAdapter extends SkuBaseAdapter<PaletteBrowserAdapter.PaletteItem, PaletteBrowserAdapter.PaletteViewHolder, PaletteBrowserAdapter.PaletteItemHolder> {
    /**
     * Both drawables go to every holder's bindDrawables on every bind, where the preview holders
     * build their ColorPreviewer from them.
     */
    public final Drawable firstDrawable;
    public final Drawable secondDrawable;
    public final SkuUnit skuUnit;
    /**
     * A single instance is handed out by getSpanSizeLookup for the grid. Its sizes come from each
     * item's getSpanSize.
     */
    public final GridLayoutManager.SpanSizeLookup spanSizeLookup = new BrowserSpanSizeLookup();
    /**
     * Starts as UNDEFINED. selectCategory compares against it to decide whether a new load is
     * needed.
     */
    public EyeShadowPanel.PaletteCategory category = EyeShadowPanel.PaletteCategory.UNDEFINED;
    /**
     * The future of the most recent load. It is returned again when the same category is selected
     * twice.
     */
    public ListenableFuture<Boolean> pendingLoad;

    public class BrowserSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public BrowserSpanSizeLookup() {
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // Logs a throwable and falls back to a span of 1, instead of calling getItem with a
            // position outside the current items.
            if (!isValidPosition(position)) {
                Log.logThrowable("PaletteBrowserAdapter", "BrowserSpanSizeLookup#getSpanSize",
                        new Throwable("position " + position + " is invalid, item count: " + getItemCount()));
                return 1;
            }

            return getItem(position).getSpanSize();
        }
    }

    /**
     * Holds the adapter only through a WeakReference, so a pending load does not keep it
     * reachable. result is set to true once the loaded items have been handed to the adapter.
     */
    public static final class PaletteLoadTask extends AsyncTask<Void, Void, List<PaletteItem>> {
        public final Reference<PaletteBrowserAdapter> adapterRef;
        public final EyeShadowPanel.PaletteCategory category;
        public final SettableFuture<Boolean> result = SettableFuture.create();

        public PaletteLoadTask(PaletteBrowserAdapter pageAdapter, EyeShadowPanel.PaletteCategory category) {
            adapterRef = new WeakReference<>(pageAdapter);
            this.category = category;
        }

        @Override
        public List<PaletteItem> doInBackground(Void... params) {
            PaletteBrowserAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // A color count of 0 means every palette of the SKU unit. Any other count, for
                // example 3, is passed with SkuManager.DEFAULT_FILTER to getSkuItemsByCount.
                int colorCount = category.colorCount;
                SkuUnit skuUnit = getSkuUnit(adapter);
                if (colorCount == 0) {
                    return loadAllPalettes(skuUnit);
                } else {
                    return loadPalettesByCount(colorCount, skuUnit);
                }
            }
            // Returned when the adapter has already been collected. A cleared weak reference stays
            // cleared, so onPostExecute also finds no adapter and skips updateItems.
            return null;
        }

        @WorkerThread
        public final List<PaletteItem> loadAllPalettes(SkuUnit skuUnit) {
            List<SkuUnit.SkuItem> skuItems = skuUnit.getSkuItems();
            List<PaletteItem> items = new ArrayList<>();
            for (SkuUnit.SkuItem skuItem: skuItems) {
                items.add(new PaletteItem.DownloadedPaletteItem(skuItem));
            }
            return items;
        }

        @WorkerThread
        public final List<PaletteItem> loadPalettesByCount(int colorCount, SkuUnit skuUnit) {
            List<PaletteItem> items = new ArrayList<>();
            for (SkuUnit.SkuItem skuItem: skuUnit.getSkuItemsByCount(SkuManager.DEFAULT_FILTER, colorCount)) {
                items.add(new PaletteItem.DownloadedPaletteItem(skuItem));
            }
            return items;
        }

        @Override
        public void onPostExecute(List<PaletteItem> paletteItems) {
            PaletteBrowserAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.updateItems(paletteItems);
                // The future completes only after updateItems, so a caller waiting on it sees the
                // new list already in the adapter.
                result.set(true);
            }
        }
    }

    /**
     * The items' getViewType returns these ordinals (TITLE 0, PALETTE_SINGLE_COLOR 1,
     * PALETTE_MULTI_COLOR 2). The constructor hands values() to the base adapter in that same
     * order, so the two must stay in step.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PaletteViewHolder> {
        TITLE {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_palette_browser_title, parent, false);
                return new PaletteViewHolder.TitleViewHolder(itemView);
            }
        },
        PALETTE_SINGLE_COLOR {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_palette_color_previewer_single_color, parent, false);
                return new PaletteViewHolder.SingleColorViewHolder(itemView);
            }
        },
        PALETTE_MULTI_COLOR {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_palette_color_previewer_multi_color, parent, false);
                return new PaletteViewHolder.MultiColorViewHolder(itemView);
            }
        },
    }

    /**
     * All bind methods are no-ops here, so onBindViewHolder can call each of them on any holder.
     * Subclasses override only what their layout has.
     */
    public static class PaletteViewHolder extends ColorItemAdapter.ColorHolder {
        public PaletteViewHolder(View itemView) {
            super(itemView);
        }

        public void bindDrawables(Drawable drawable1, Drawable drawable2) {
        }

        public void bindTitle(String title) {
        }

        public void bindTextColor(int textColor) {
        }

        public void bindColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        public void bindName(String name) {
        }

        public static class TitleViewHolder extends PaletteViewHolder {
            public final TextView titleView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) findView(R.id.titleTextView);
            }

            @Override
            public void bindTitle(String title) {
                // An empty title makes the view INVISIBLE rather than GONE, so the row keeps its
                // height.
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
            }

            @Override
            public void bindTextColor(int textColor) {
                titleView.setTextColor(textColor);
            }
        }

        public static class PreviewViewHolder extends PaletteViewHolder {
            public final TextView nameView;
            /**
             * Stays null until bindDrawables builds it. bindColors depends on that, and
             * onBindViewHolder calls bindDrawables at its start on every bind.
             */
            public ColorPreviewer previewer;

            public PreviewViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) findView(R.id.colorPreviewerPaletteName);
            }

            @Override
            public void bindColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                previewer.updateColors(colors);
            }

            @Override
            public void bindName(String name) {
                nameView.setText(name);
            }
        }

        public static class SingleColorViewHolder extends PreviewViewHolder {
            public SingleColorViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindDrawables(Drawable drawable1, Drawable drawable2) {
                // Builds a new previewer on each bind with one color view, colorChooser1. Its
                // colors start empty until bindColors supplies them.
                previewer = new ColorPreviewer.Builder(this.itemView)
                        .setFirstDrawable(drawable1)
                        .setSecondDrawable(drawable2)
                        .setColorViewIds(ImmutableList.of(Integer.valueOf(R.id.colorChooser1)))
                        .setColors(Collections.emptyList())
                        .build();
            }
        }

        public static class MultiColorViewHolder extends PreviewViewHolder {
            public MultiColorViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindDrawables(Drawable drawable1, Drawable drawable2) {
                // Same as the single-color case but without setColorViewIds, so the builder picks
                // the color views.
                previewer = new ColorPreviewer.Builder(this.itemView)
                        .setFirstDrawable(drawable1)
                        .setSecondDrawable(drawable2)
                        .setColors(Collections.emptyList())
                        .build();
            }
        }
    }

    /**
     * Captures the SKU item's colors when constructed, along with the row index passed to
     * BindState.
     */
    public static class PaletteItemHolder extends EditingSessionAdapter.BindState {
        public final List<YMKPrimitiveData.EyebrowDataSet> colors;

        public PaletteItemHolder(int index, SkuUnit.SkuItem skuItem) {
            super(index, skuItem);
            colors = skuItem.getColors();
        }
    }

    /**
     * Defaults are view type -1, empty title and source name, text color 0 and span 0.
     * DownloadedPaletteItem overrides only view type, span and source name, so its title stays
     * empty and TitleViewHolder hides the title.
     */
    public static class PaletteItem extends ColorItemAdapter.ColorItem {
        public PaletteItem(SkuUnit.SkuItem skuItem) {
            super(skuItem);
        }

        public int getViewType() {
            return -1;
        }

        public String getTitle() {
            return "";
        }

        public String getSourceName() {
            return "";
        }

        public int getTextColor() {
            return 0;
        }

        public int getSpanSize() {
            return 0;
        }

        public static class DownloadedPaletteItem extends PaletteItem {
            /**
             * Read once from the palette info at construction, then used for every getViewType
             * call.
             */
            public final int colorCount;

            public DownloadedPaletteItem(SkuUnit.SkuItem skuItem) {
                super(skuItem);
                colorCount = skuItem.getPaletteInfo().getColorCount();
            }

            @Override
            public int getViewType() {
                // For example, 1 maps to PALETTE_SINGLE_COLOR, 2 to 5 map to PALETTE_MULTI_COLOR,
                // and any other count such as 0 or 6 falls back to the TITLE layout.
                switch (colorCount) {
                case 1:
                    return ViewType.PALETTE_SINGLE_COLOR.ordinal();
                case 2:
                case 3:
                case 4:
                case 5:
                    return ViewType.PALETTE_MULTI_COLOR.ordinal();
                default:
                    return ViewType.TITLE.ordinal();
                }
            }

            @Override
            public int getSpanSize() {
                return 1;
            }

            @Override
            public String getSourceName() {
                // Only palettes whose source type is DOWNLOAD show a source name; all others bind
                // an empty name.
                YMKPrimitiveData.PaletteInfo paletteInfo = getSkuItem().getPaletteInfo();
                return paletteInfo.getSourceType() == YMKPrimitiveData.SourceType.DOWNLOAD
                        ? paletteInfo.getSourceName()
                        : "";
            }
        }
    }

    public PaletteBrowserAdapter(Activity activity, Drawable drawable1, Drawable drawable2, SkuUnit skuUnit) {
        super(activity, Arrays.asList(ViewType.values()));
        this.firstDrawable = drawable1;
        this.secondDrawable = drawable2;
        this.skuUnit = skuUnit;
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder holder, int position) {
        // Called on every bind, so a preview holder gets a fresh ColorPreviewer each time it is
        // reused.
        holder.bindDrawables(firstDrawable, secondDrawable);

        PaletteItem item = getItem(position);
        holder.bindTitle(item.getTitle());
        holder.bindTextColor(item.getTextColor());
        holder.bindName(item.getSourceName());
        // Hidden until the palette colors are bound in bindItemData.
        holder.itemView.setVisibility(View.INVISIBLE);

        super.onBindViewHolder(holder, position);
    }

    @Override
    public void bindItemData(PaletteViewHolder holder, PaletteItemHolder itemHolder) {
        super.bindItemData(holder, itemHolder);
        holder.bindColors(itemHolder.colors);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    @NonNull
    public Single<PaletteItemHolder> loadItemData(int position) {
        // Wraps the item at this position with Single.just, then maps it through map into a
        // PaletteItemHolder that records the same position.
        return Single.just(getItem(position))
                .map(item -> toPaletteItem(position, item));
    }

    public static SkuUnit getSkuUnit(PaletteBrowserAdapter adapter) {
        return adapter.skuUnit;
    }

    public static PaletteItemHolder toPaletteItem(int position, PaletteItem item) throws Exception {
        return new PaletteItemHolder(position, item.getSkuItem());
    }

    @Override
    public final void removeItemAt(int index) {
        String nextName = "";
        // When the selected row is removed, the next palette's name is taken before removal. It
        // tries index+1 and, if that is a title or past the end, index+2. Example: selected 4, row
        // 5 a title, row 6 palette "A": after removal "A" is found by name and selected. If
        // neither row gives a name, the selection is cleared.
        int selected = getSelectedPosition();
        if (selected == index) {
            nextName = getPaletteNameAt(index + 1);
            if (TextUtils.isEmpty(nextName)) {
                nextName = getPaletteNameAt(index + 2);
            }
        }

        items.remove(index);
        if (!TextUtils.isEmpty(nextName)) {
            // Looked up by name after the removal, because every later index has shifted down by
            // one.
            int nextPosition = findPositionOf(nextName);
            selectPosition(nextPosition);
        } else if (selected == index) {
            selectPosition(-1);
        } else if (selected > index) {
            selectPosition(selected - 1);
        }

        // A full refresh covers both the removed row and any change in selection.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    public final String getPaletteNameAt(int position) {
        // Returns an empty name past the end and on title rows, which removeItemAt treats as no
        // candidate.
        if (position >= getItemCount() || getItem(position).getViewType() == ViewType.TITLE.ordinal()) {
            return "";
        }
        return getItem(position).getSkuData().getPaletteName();
    }

    public EyeShadowPanel.PaletteCategory getCategory() {
        return category;
    }

    public ListenableFuture<Boolean> selectCategory(EyeShadowPanel.PaletteCategory category) {
        // Selecting the current category starts no new task and returns the existing future.
        if (category == this.category) {
            return pendingLoad;
        }

        this.category = category;
        pendingLoad = loadPalettes(category);
        return pendingLoad;
    }

    /**
     * Each call starts a new PaletteLoadTask and returns that task's future. Any earlier task
     * still in flight keeps running.
     */
    public final ListenableFuture<Boolean> loadPalettes(EyeShadowPanel.PaletteCategory category) {
        PaletteLoadTask paletteLoadTask = new PaletteLoadTask(this, category);
        paletteLoadTask.execute();
        return paletteLoadTask.result;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }
}
