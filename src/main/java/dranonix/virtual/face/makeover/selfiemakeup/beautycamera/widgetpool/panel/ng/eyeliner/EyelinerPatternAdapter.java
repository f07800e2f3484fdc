/*
 * Builds the eyeliner pattern list from PatternSku entries, one PatternItem per sku in input
 * order, all drawn with a single row layout. The constructor is marked for a worker thread. Each
 * bind runs the base binding first and then gives the holder the item's pattern.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeliner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.PatternItems;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

public class EyelinerPatternAdapter extends PatternItems<EyelinerPatternAdapter.PatternItem, EyelinerPatternAdapter.PatternViewHolder> {
    @WorkerThread
    public EyelinerPatternAdapter(Fragment fragment, RecyclerView recyclerView, List<SkuUnit.PatternSku> patternSkus) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));

        // An empty patternSkus list leaves the adapter with no items, and a null list throws as
        // soon as the loop starts.
        final List<PatternItem> items = new ArrayList<>();

        for (SkuUnit.PatternSku patternSku : patternSkus) {
            items.add(new EyelinerPatternAdapter.PatternItem(patternSku));
        }

        setItems(items);
    }

    /** Checks the strip's default item: its first row (every row is a pattern row of the default view type). */
    public final void selectDefaultItem() {
        setSelectedPosition(0);
    }

    @Override
    public void onBindViewHolder(EyelinerPatternAdapter.PatternViewHolder holder, int position) {
        // The base binding runs before the pattern is set, so setPattern is the last write this
        // method makes to the holder.
        super.onBindViewHolder(holder, position);
        holder.setPattern(getItem(position).getPattern());
    }

    @Override
    public int getItemViewType(int position) {
        // Only one constant exists, so every position maps to ordinal 0, the PATTERN factory.
        return ViewType.PATTERN.ordinal();
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<EyelinerPatternAdapter.PatternViewHolder> {
        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_feature, parent, false);
                return new PatternViewHolder(v);
            }
        };
    }

    /**
     * Adds nothing to the base item; it gives this adapter its own item type for the generic
     * parameters.
     */
    public static class PatternItem extends PatternItems.PatternItem {

        /**
         * @param sku never null
         */
        public PatternItem(@NonNull SkuUnit.PatternSku sku) {
            super(sku);
        }
    }

    /**
     * Thin subclass so the adapter and the PATTERN factory share one concrete holder type.
     */
    public static class PatternViewHolder extends PatternItems.PatternViewHolderBase {
        public PatternViewHolder(View itemView) {
            super(itemView);
        }
    }
}
