/*
 * The blush patterns of the chosen palette: the default ("none") pattern first, then one cell
 * with a thumbnail per pattern SKU. The list is built when the adapter is made (on the worker
 * thread that loads the patterns).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.blush;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

public class BlushPatternAdapter extends FragmentColorAdapter<PatternItems.PatternItem, BlushPatternAdapter.PatternHolder> {

    /**
     * This is the only view type, and getItemViewType always returns its ordinal, 0. The default
     * item therefore uses the same pattern cell layout as the SKUs, unlike the palette adapter's
     * separate "none" cell.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternHolder> {
        PATTERN() {
            @Override
            public PatternHolder create(LayoutInflater inflater, ViewGroup parent) {
                return new PatternHolder(inflater.inflate(R.layout.item_pattern_feature, parent, false));
            }
        }
    }

    @WorkerThread
    public BlushPatternAdapter(Fragment fragment, RecyclerView recyclerView, List<SkuUnit.PatternSku> patterns) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
        final List<PatternItems.PatternItem> items = new ArrayList<>();
        // The default goes in first, so pattern SKU i sits at position i + 1. For example, two
        // patterns give three items.
        items.add(defaultItem);
        for (SkuUnit.PatternSku pattern : patterns) {
            items.add(createPatternItem(pattern));
        }
        // The list is set only here, in the constructor. A different pattern set needs a new
        // adapter.
        setItems(items);
    }

    @WorkerThread
    @Override
    public PatternItems.PatternItem createPatternItem(SkuUnit.PatternSku sku) {
        return new PatternItems.PatternItem(sku);
    }

    @Override
    public void onBindViewHolder(PatternHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The thumbnail loads after the base binding for every position, the default item
        // included, from that item's own getThumbnailUrl.
        holder.loadThumbnail(getItem(position).getThumbnailUrl());
    }

    @Override
    public int getItemViewType(int position) {
        return ViewType.PATTERN.ordinal();
    }

    /**
     * This holder adds nothing to PatternViewHolderBase. It gives the adapter's type parameter and
     * the PATTERN factory a concrete holder class to name.
     */
    public static class PatternHolder extends PatternItems.PatternViewHolderBase {
        public PatternHolder(View itemView) {
            super(itemView);
        }
    }
}
