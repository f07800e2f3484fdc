/*
 * Lists SKU palette items for an editing session and keeps their color data and selection state in
 * step with PanelDataCenter. Each SkuBaseItem wraps one SkuUnit.SkuItem, copies its palette fields
 * into the session item, and holds a color list that stays null until replaceColors or
 * updateColors fills it. Every PanelDataCenter and ConsultationModeUnit call here passes the one
 * static taskGroup, so all item and adapter lookups are grouped under it. When a view is bound and
 * preloading is on, the SKU's accessibility text is fetched and appended to that holder's content
 * description.
 */
package app.editing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.WorkerThread;

import app.ui.DatabaseAccess;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.LocalizedString;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.AbstractList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import reactive.Consumer;
import util.CollectionUtils;
import io.reactivex.Single;

public abstract class SkuBaseAdapter<ITEM extends SkuBaseAdapter.SkuBaseItem, VH extends SkuBaseAdapter.SkuBaseHolder, VH_DATA extends EditingSessionAdapter.BindState>
        extends EditingSessionAdapter<ITEM, VH, VH_DATA> {
    /**
     * Static, so every adapter instance and every item shares this group; it is passed to each
     * PanelDataCenter, ConsultationModeUnit and database lookup in these adapters.
     */
    public static NetworkTaskManager.TaskGroup taskGroup = NetworkTaskManager.createTaskGroup();
    /**
     * When false, onBindViewHolder skips the accessibility text lookup entirely.
     */
    public final boolean preloadEnabled;

    /**
     * Delegates with preloading turned on.
     */
    public SkuBaseAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories) {
        this(activity, itemFactories, true);
    }

    public SkuBaseAdapter(Activity activity, List<? extends BaseLiveAdapter.ItemFactory<VH>> itemFactories, boolean preloadEnabled) {
        super(activity, itemFactories);
        this.preloadEnabled = preloadEnabled;
    }

    public static class SkuBaseItem extends SessionItem implements BaseLiveAdapter.Item {
        public final SkuUnit.SkuItem sku;
        /**
         * Null until replaceColors runs, either directly or through updateColors; getColors
         * returns it as is, so callers must handle null.
         */
        public List<YMKPrimitiveData.EyebrowDataSet> colors;

        /**
         * Uses SkuItem.DEFAULT with the no-argument SessionItem constructor, so none of the
         * palette fields are copied into the base item.
         */
        public SkuBaseItem() {
            this.sku = SkuUnit.SkuItem.DEFAULT;
        }

        public SkuBaseItem(SkuUnit.SkuItem sku) {
            // A null palette name is replaced by an empty LocalizedString; the other palette
            // fields are passed through unchanged.
            super(sku.getPalette().getGuid(),
                    sku.getPalette().getName() == null ? new LocalizedString() : sku.getPalette().getName(),
                    sku.getPalette().getThumbnail(),
                    sku.getPalette().getIcon(),
                    sku.getPalette().isNew(),
                    sku.getPalette().getSource());
            this.sku = sku;
        }

        @Override
        public SkuUnit.PaletteItem<?> getSkuData() {
            return getSku();
        }

        @Override
        @WorkerThread
        public final void deselect() {
            // Clears the base selection first, then stores "not selected" for this SKU id; marked
            // @WorkerThread because the PanelDataCenter write goes through taskGroup.
            super.deselect();
            PanelDataCenter.setSkuSelected(getSkuId(), false, taskGroup);
        }

        public final SkuUnit.SkuItem getSku() {
            return sku;
        }

        public final SkuUnit.SkuItem getSkuItem() {
            return getSku();
        }

        /** What the row's product buttons are bound from: the SKU's palette item. */
        public SkuUnit.PaletteItem<?> getState() {
            return getSkuData();
        }

        /** The name text that the row's label shows; null or empty when the row shows none. */
        public String shouldRecycle() {
            return getLocalizedTitle();
        }

        public final int getSortOrder() {
            return sku.getPalette().getSortOrder();
        }

        public final String getSerialNumber() {
            return sku.getPalette().getSerialNumber();
        }

        public List<YMKPrimitiveData.EyebrowDataSet> getColors() {
            return colors;
        }

        @WorkerThread
        public List<YMKPrimitiveData.EyebrowDataSet> loadColors() {
            // Returns an unmodifiable list and does not assign it to the colors field; only
            // replaceColors does that.
            return Collections.unmodifiableList(PanelDataCenter.loadColors(sku.getPalette(), taskGroup));
        }

        public Single<List<YMKPrimitiveData.EyebrowDataSet>> observeColors() {
            return PanelDataCenter.getColorsAsync(sku.getPalette(), taskGroup);
        }

        /** The row's palette takes the colours (a colour picker's edit), which its apply stores (updateColors). */
        @Override
        public void setColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            updateColors(colors);
        }

        public final void replaceColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            // Copies into a fresh LinkedList, so later changes to the caller's list do not reach
            // this item.
            this.colors = new LinkedList<>();
            this.colors.addAll(colors);
        }

        public final void updateColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            // The cast requires the palette to be a ColorPalette; any other palette type throws
            // ClassCastException here.
            List<YMKPrimitiveData.EyebrowDataSet> oldColors = ((YMKPrimitiveData.ColorPalette) sku.getPalette()).getColors();
            List<YMKPrimitiveData.EyebrowDataSet> currentColors = getColors();

            ((YMKPrimitiveData.ColorPalette) sku.getPalette()).setColors(colors);

            // The palette always takes the new colors, but the item's own list is replaced only
            // when both the old palette list and the item list were non-empty and equal. For
            // example, with palette [A,B], item [A,B] and new [C], both end up as [C]; with item
            // [A,X] the palette becomes [C] and the item keeps [A,X].
            if (CollectionUtils.isEmpty(oldColors) || CollectionUtils.isEmpty(currentColors) || !oldColors.equals(currentColors)) {
                return;
            }

            replaceColors(colors);
        }

        /** The SKU data that the row's bind state is made from: getSkuData. */
        public final SkuUnit.PaletteItem<?> getData() {
            return getSkuData();
        }
    }

    public static class SkuBaseHolder extends ProductViewHolder {
        public SkuBaseHolder(View root) {
            this(root, true);
        }

        public SkuBaseHolder(View root, boolean accessibleEnabled) {
            super(root, accessibleEnabled);
        }
    }

    public xt.a_2 selectBySku(final String skuId) {
        // findPositionBySkuId gives -1 for an unknown id, and in that case xt.a_2.k() is returned.
        // Otherwise the found item is chained with DatabaseAccess.queryScheduler and observeItem,
        // whose action is the item's deselect.
        final int position = findPositionBySkuId(skuId);
        return position == -1
                ? xt.a_2.k()
                : Single.just(getItem(position))
                .observeOn(DatabaseAccess.queryScheduler)
                .flatMapCompletable(SkuBaseAdapter::observeItem).to(xt.a_2::new)
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static xt.e_2 observeItem(final SkuBaseItem item) throws Exception {
        // Only creates the method reference and hands it to xt.a_2.D; deselect is not invoked
        // inside this method.
        return xt.a_2.D(item::deselect);
    }

    public final int indexOfSku(final SkuUnit.SkuItem item) {
        // Wraps the adapter in a read-only List view without copying, so SkuUnit.indexOf searches
        // the live items. get casts getSkuData to SkuItem, which holds for SkuBaseItem because its
        // getSkuData returns getSku.
        return SkuUnit.indexOf(new AbstractList<SkuUnit.SkuItem>() {
            @Override
            public SkuUnit.SkuItem get(int i) {
                return (SkuUnit.SkuItem) getItem(i).getSkuData();
            }

            @Override
            public int size() {
                return getItemCount();
            }
        }, item);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        super.onBindViewHolder(holder, position);

        // The position is captured at bind time. The lookup is given
        // DatabaseAccess.queryScheduler, and the resulting text is applied to this same holder
        // through appendAccessibilityHint.
        if (preloadEnabled) {
            Single.fromCallable(() -> describeSku(position))
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Consumer.of(s -> appendAccessibilityHint(holder, s)));
        }
    }

    public static void appendAccessibilityHint(SkuBaseHolder holder, String hint) throws Exception {
        // An empty or null hint leaves the holder's existing content description untouched.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        // The hint is joined directly to the accessibility_button string, with no separator added.
        holder.setContentDescription(hint + Globals.getInstance().getString(R.string.accessibility_button));
    }

    private String describeSku(int position) throws Exception {
        final SkuUnit.SkuItem sku = getItem(position).getSku();
        // The beauty mode is derived from the SKU metadata's sku type, so the SKU must carry
        // metadata.
        return ConsultationModeUnit.getAccessibilityText(BeautyMode.valueOfSkuType(sku.getMetadata().getSkuType()), sku, taskGroup);
    }

    /** Shows these rows as they are, in order. */
    public void setItemList(List<? extends ITEM> items) {
        setData(items);
    }

    /** Shows these rows as they are, in order. */
    public void updateItems(List<? extends ITEM> items) {
        setData(items);
    }

    /** Shows these rows as they are, in order. */
    public void submitItems(List<? extends ITEM> items) {
        setData(items);
    }

    /** Drops what was loaded ahead for the row, so that its next bind loads it anew. */
    public void resetItemData(int position) {
        binder.forget(position);
    }

    /** resetItemData, under the name the editor's eye shadow adapter calls. */
    public void resetItemCache(int position) {
        resetItemData(position);
    }

    /** The position of the first row whose palette has this name, or -1. */
    public int findPositionOf(String paletteName) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getSkuData().getPaletteName().equals(paletteName)) {
                return i;
            }
        }
        return -1;
    }

    /** The policy that the palettes' row lookups run under when they name none. */
    public static final com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskPolicy DEFAULT_TASK_POLICY =
            new com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskPolicy();
}
