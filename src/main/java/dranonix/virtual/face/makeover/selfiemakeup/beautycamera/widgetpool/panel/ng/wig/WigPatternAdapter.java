/*
 * Adapter for the wig pattern row. The list always starts with a fixed none item, followed by one
 * PatternItem per pattern sku. getItemViewType sends the none position to the NONE layout and
 * every other position to the named PATTERN layout. Binding runs the base class binding first,
 * then the holder's own bind. Only the name holder overrides bind, to set the thumbnail and label.
 * getSelectedPatternSku scans the pattern rows for the first one whose wig model mode is not
 * COLORED.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.wig;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core.NameLookup;
import app.editing.BaseLiveAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class WigPatternAdapter extends FragmentColorAdapter<WigPatternAdapter.PatternItem, WigPatternAdapter.PatternViewHolder> {
    /**
     * The hair store opens over the strip: it leaves its delete mode and no row stays checked (the
     * panel builds the strip again on return).
     */
    public final void onStoreOpened() {
        exitLockedMode();
        clearSelection();
    }

    // First pattern item whose wig model mode is not COLORED, or the empty pattern when there is none
    public SkuUnit.PatternSku getSelectedPatternSku() {
        for (int i = 0; i < getItemCount(); i++) {
            // The view-type check skips the none row, so its item is never asked for a pattern sku
            // here.
            if (getItemViewType(i) == getPatternViewType()) {

                if (getItemAt(i).getPatternSku().getAttributes().getWigModelMode() != YMKPrimitiveData.WigModelMode.COLORED) {
                    return getItemAt(i).getPatternSku();
                }
            }
        }

        // Returned when the list has no pattern rows or every pattern row is COLORED.
        return SkuUnit.PatternSku.NONE;
    }

    @Override
    public void onBindViewHolder(@NonNull PatternViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The base binding runs before the holder's bind, so bind can read state such as
        // itemView.isActivated() after the base has set it.
        holder.bind(this, getItemAt(position));
    }

    public static class PatternViewHolder extends PatternItems.PatternViewHolderBase {
        public PatternViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty on purpose: the plain holder used for the NONE row has nothing of its own to
         * bind.
         */
        public void bind(@NonNull WigPatternAdapter adapter, @NonNull WigPatternAdapter.PatternItem item) {
        }

        public static class NameViewHolder extends WigPatternAdapter.PatternViewHolder {
            public final TextView nameView = (TextView) getChildView(R.id.panel_beautify_template_item_name);

            public NameViewHolder(View itemView) {
                super(itemView);
            }

            public static String getDisplayName(@NonNull PatternItem item) {
                try {
                    // When the sku's attributes have a lookup name, the label comes from
                    // NameLookup for the item guid in WIG mode. Otherwise the item's own name is
                    // used.
                    return item.getPatternSku().getAttributes().hasLookupName() ? Objects.requireNonNull(NameLookup.find(item.getGuid(), BeautyMode.WIG)).getLabel() : item.getName();
                } catch (Exception e) {
                    // Any exception gives an empty name, including the NullPointerException from
                    // requireNonNull when the lookup finds nothing. An empty name hides the label
                    // in bind.
                    return "";
                }
            }

            @Override
            public void bind(@NonNull WigPatternAdapter adapter, @NonNull WigPatternAdapter.PatternItem item) {
                setThumbnail(item.getThumbnail());

                final String displayName = getDisplayName(item);
                nameView.setText(displayName);
                // The label is hidden when the name is empty. It is also hidden when the row is
                // activated and its sku offers an edit, color or adjust button. For example, a
                // selected row with a color button shows only its thumbnail.
                nameView.setVisibility(TextUtils.isEmpty(displayName) || (itemView.isActivated() && (item.getPatternSku().hasEditButton() || item.getPatternSku().hasColorButton() || item.getPatternSku().hasAdjustButton())) ? View.GONE : View.VISIBLE);
            }
        }
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<WigPatternAdapter.PatternViewHolder> {
        /**
         * The ordinals of these constants are the view-type ids, so reordering NONE and PATTERN
         * changes which layout each id inflates.
         */
        NONE() {
            @Override
            public WigPatternAdapter.PatternViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new WigPatternAdapter.PatternViewHolder(inflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        PATTERN() {
            @Override
            public WigPatternAdapter.PatternViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new WigPatternAdapter.PatternViewHolder.NameViewHolder(inflater.inflate(R.layout.item_pattern_wig, parent, false));
            }
        },
    }

    @Override
    @WorkerThread
    public PatternItem createPatternItem(SkuUnit.PatternSku e) {
        return new WigPatternAdapter.PatternItem(e);
    }

    public static class PatternItem extends PatternItems.PatternItem {
        @WorkerThread
        public PatternItem(@NonNull final SkuUnit.PatternSku e) {
            super(e);
        }
    }

    @Override
    public int getPatternViewType() {
        return WigPatternAdapter.ViewType.PATTERN.ordinal();
    }

    /** The view type of the none row (the head row, which takes the wig off). */
    public int getNoneViewType() {
        return ViewType.NONE.ordinal();
    }

    @Override
    public boolean hasNoneItem() {
        // Always true, which matches buildItems always putting defaultItem at the head of the
        // list.
        return true;
    }


    @WorkerThread
    public final List<PatternItem> buildItems(List<SkuUnit.PatternSku> list) {
        final List<PatternItem> result = new ArrayList<>();
        // defaultItem is added first even when list is empty. An empty sku list therefore yields a
        // one-item list that holds only the none entry.
        result.add(defaultItem);
        for (SkuUnit.PatternSku e : list) {
            result.add(createPatternItem(e));
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        return isNonePosition(position) ? ViewType.NONE.ordinal() : ViewType.PATTERN.ordinal();
    }

    public WigPatternAdapter(@NonNull final Fragment fragment, @NonNull final RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(WigPatternAdapter.ViewType.values()));
    }
}
