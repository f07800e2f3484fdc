/*
 * Lists eye shadow patterns in a RecyclerView on top of the shared PatternItems adapter. The base
 * class owns the item list, activation state and standard binding. This subclass adds the item
 * type, a single view type and an extra binding step. Pattern items are built from pattern SKUs,
 * are never checkable, and print as their names. onBindViewHolder first runs the base binding and
 * then passes the item's id to the holder's bind. The constructor hands the page, the RecyclerView
 * and every ViewType constant to the base adapter.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Joiner;

import java.util.Arrays;

import app.editing.BaseLiveAdapter;
import app.editing.PatternItems;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

public final class EyeShadowPatternAdapter extends PatternItems<EyeShadowPatternAdapter.PatternItem, EyeShadowPatternAdapter.PatternViewHolder> {

    public static final class PatternItem extends PatternItems.PatternItem {
        @WorkerThread
        public PatternItem(@NonNull SkuUnit.PatternSku patternSku) {
            super(patternSku);
        }

        /**
         * Returning false means a pattern is never treated as a checkable entry, whatever the base
         * class does for checkable items.
         */
        @Override
        public boolean isCheckable() {
            return false;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {
        /**
         * PATTERN is the only constant, so every row uses ordinal 0 and the item_pattern_edit
         * layout.
         */
        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // The inflater argument is not used; the view is inflated with the parent's
                // context. It is not attached to the parent, because the RecyclerView attaches
                // holders itself.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_pattern_edit, parent, false);
                return new PatternViewHolder(itemView);
            }
        }
    }

    public static class PatternViewHolder extends PatternItems.PatternViewHolderBase {
        public PatternViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        // Base binding runs first, and then the holder receives the item id.
        super.onBindViewHolder(holder, position);
        holder.bind(getItem(position).getId());
    }

    @Override
    public String toString() {
        // With an activated item, the output looks like "{ activated=Foo, mItems=Foo, Bar }",
        // since PatternItem.toString gives the name. Otherwise only the item list is printed.
        if (isActivated()) {
            return "{ activated=" + getActivatedItem() + ", mItems=" + Joiner.on(", ").join(items)
                    + " }";
        } else {
            return "{ mItems=" + Joiner.on(", ").join(items) + " }";
        }
    }

    public EyeShadowPatternAdapter(Fragment page, RecyclerView recyclerView) {
        super(page, recyclerView, Arrays.asList(ViewType.values()));
    }
}
