/*
 * Shows contour pattern thumbnails in a RecyclerView tied to a fragment, using one PATTERN layout
 * for both rows and the header. setPatterns wraps each PatternSku in a PatternItem and swaps the
 * whole list in one call, and onBindViewHolder adds thumbnail loading on top of the base binding.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContourPatternAdapter extends FragmentColorAdapter<PatternItems.PatternItem, PatternItems.PatternViewHolderBase> {

    @Override
    public void onBindViewHolder(PatternItems.PatternViewHolderBase holder, int position) {
        // The base binding runs first, and the thumbnail is loaded afterwards for the item at the
        // same position.
        super.onBindViewHolder(holder, position);
        holder.loadThumbnail(getItem(position).getThumbnail());
    }

    @Override
    public PatternItems.PatternItem createPatternItem(SkuUnit.PatternSku patternSku) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so every position maps to ordinal 0.
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getHeaderViewType() {
        return ViewType.PATTERN.ordinal();
    }

    /**
     * A fresh list is built and replaced as a whole, so an empty iterable clears the adapter.
     */
    public final void setPatterns(Iterable<SkuUnit.PatternSku> skuItems) {
        final List<PatternItems.PatternItem> patternItems = new ArrayList<>();
        for (SkuUnit.PatternSku skuItem: skuItems) {
            patternItems.add(new PatternItems.PatternItem(skuItem));
        }
        replaceItems(patternItems);
    }

    public ContourPatternAdapter(@NonNull Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    /**
     * The single constant's ordinal is the value returned by both view-type methods.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternItems.PatternViewHolderBase> {
        PATTERN {
            @Override
            public PatternItems.PatternViewHolderBase createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View v = inflater.inflate(R.layout.item_contour_pattern, parent, false);
                return new PatternItems.PatternViewHolderBase(v);
            }
        };
    }
}
