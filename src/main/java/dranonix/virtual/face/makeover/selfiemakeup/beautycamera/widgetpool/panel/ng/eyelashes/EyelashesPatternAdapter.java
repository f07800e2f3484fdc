/*
 * Lists eyelash pattern choices, each drawn as a pattern cell with a thumbnail, with an optional
 * "none" cell. buildPatternList, marked for worker threads, returns defaultPatternItem followed by
 * one item per SKU built through createPatternItem, and leaves installing the list to the caller.
 * getItemViewType shows the NONE layout only at the default pattern's position, and only when that
 * item's SKU offers a none option. Every other position uses PATTERN, and so does
 * getDefaultViewType.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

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

public class EyelashesPatternAdapter extends FragmentColorAdapter<EyelashesPatternAdapter.EyelashPatternItem, EyelashesPatternAdapter.EyelashPatternHolder> {
    public enum ViewType implements BaseLiveAdapter.ItemFactory<EyelashesPatternAdapter.EyelashPatternHolder> {
        NONE() {
            @Override
            public EyelashesPatternAdapter.EyelashPatternHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_original_feature, parent, false);
                return new EyelashesPatternAdapter.EyelashPatternHolder(v);
            }
        },
        PATTERN() {
            @Override
            public EyelashesPatternAdapter.EyelashPatternHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_feature, parent, false);

                return new EyelashesPatternAdapter.EyelashPatternHolder(v);
            }
        }
    }

    public static class EyelashPatternItem extends PatternItems.PatternItem {
        public EyelashPatternItem(){}

        @WorkerThread
        public EyelashPatternItem(SkuUnit.PatternSku sku) {
            super(sku);
        }
    };

    @WorkerThread
    public List<EyelashesPatternAdapter.EyelashPatternItem> buildPatternList(final List<SkuUnit.PatternSku> skus) {
        List<EyelashesPatternAdapter.EyelashPatternItem> all = new ArrayList<>();

        // The default goes first, so with an empty SKU list the result still holds one item.
        all.add(defaultItem);

        for (SkuUnit.PatternSku sku : skus) {
            all.add(createPatternItem(sku));
        }

        return all;
    }

    @WorkerThread
    @Override
    public EyelashesPatternAdapter.EyelashPatternItem createPatternItem(SkuUnit.PatternSku sku) {
        return new EyelashesPatternAdapter.EyelashPatternItem(sku);
    }

    @Override
    public void onBindViewHolder(EyelashesPatternAdapter.EyelashPatternHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final EyelashPatternItem item = getItem(position);

        // Both NONE and PATTERN cells get a thumbnail request after the base binding.
        holder.loadThumbnail(item.getThumbnailUrl());
    }

    @Override
    public int getItemViewType(final int position) {
        // A null item, or a SKU without a none option, falls straight to PATTERN, so the default
        // pattern then looks like any other pattern cell. isDefaultPatternAt is consulted only
        // after both checks pass.
        if(null != getItem(position) && getItem(position).getSku().hasNoneOption()) {
            return (isDefaultAt(position) ? ViewType.NONE : ViewType.PATTERN).ordinal();
        }

        return ViewType.PATTERN.ordinal();
    }

    public EyelashesPatternAdapter(Fragment fragment, final RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    public static class EyelashPatternHolder extends PatternItems.PatternViewHolderBase {
        public EyelashPatternHolder(final View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getDefaultViewType() {
        // Returned regardless of position; the NONE layout is reached only through
        // getItemViewType.
        return ViewType.PATTERN.ordinal();
    }

}
