/*
 * Turns face contour pattern SKUs into a RecyclerView list whose first entry is the adapter's
 * default item, followed by one PatternItem per SKU. loadItems publishes a list holding only the
 * default item, then chains toItems, scheduled with DatabaseAccess.scheduler, to append the SKU
 * items to that same list. submitItems hands the list to setItems again at the end of the chain.
 * Each position maps to a ViewType ordinal, and the matching enum constant inflates either the
 * none layout or the pattern thumbnail layout.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;
import app.ui.DatabaseAccess;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class FaceContourPatternAdapter extends FragmentColorAdapter<FaceContourPatternAdapter.PatternItem, FaceContourPatternAdapter.PatternViewHolder> {
    public FaceContourPatternAdapter(@NonNull Fragment fragment, RecyclerView recyclerView) {
        // ViewType.values() comes in declaration order, so each constant's ordinal equals its
        // index in this list; reordering the constants changes the view-type numbers returned
        // below.
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    /**
     * Used only as the callback at the end of the loadItems chain, where it re-submits the list
     * that toItems has filled.
     */
    private void submitItems(List<PatternItem> items) throws Exception {
        setItems(items);
    }

    @Override
    public int getPatternViewType() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    @WorkerThread
    public PatternItem createPatternItem(SkuUnit.PatternSku pattern) {
        return new PatternItem(pattern);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions that isNonePosition reports get the none layout, and every other position is
        // drawn as a pattern thumbnail.
        return (isNonePosition(position) ? ViewType.NONE : ViewType.PATTERN).ordinal();
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PatternItem item = getItem(position);
        // The thumbnail is read from the item on every bind, so a recycled holder shows the
        // current item's image rather than the previous one.
        holder.setThumbnail(item.getThumbnail());
    }

    // Shows only the default item at once, then the full list once it is built in the background.
    public final Single<List<PatternItem>> loadItems(Iterable<SkuUnit.PatternSku> skuList) {
        List<PatternItem> items = new ArrayList<>();
        // The default item stays at index 0 and SKU items follow it, so the SKU at index i in
        // skuList ends up at position i + 1.
        items.add((PatternItem) defaultItem);
        setItems(items);

        return Single.fromCallable(() -> toItems(skuList, items))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> submitItems(items));
    }

    /**
     * Appends to the given list and returns that same instance rather than a new one; with an
     * empty skuList it returns the list holding only what it already had.
     */
    public static List<PatternItem> toItems(Iterable<SkuUnit.PatternSku> skuList, List<PatternItem> items) throws Exception {
        for (SkuUnit.PatternSku sku : skuList) {
            items.add(new PatternItem(sku));
        }
        return items;
    }

    public static final class PatternItem extends PatternItems.PatternItem {
        @WorkerThread
        public PatternItem(@NonNull SkuUnit.PatternSku sku) {
            super(sku);
        }

        @Override
        public boolean isNew() {
            // Contour patterns never report themselves as new, whatever the SKU holds.
            return false;
        }
    }

    public static class PatternViewHolder extends PatternItems.PatternViewHolderBase {
        public PatternViewHolder(View view) {
            super(view);
        }
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {
        NONE {
            @Override
            public PatternViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail_face_contour_none, parent, false);
                return new PatternViewHolder(v);
            }
        },
        PATTERN {
            @Override
            public PatternViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail_face_contour, parent, false);
                return new PatternViewHolder(v);
            }
        }
    }
}
