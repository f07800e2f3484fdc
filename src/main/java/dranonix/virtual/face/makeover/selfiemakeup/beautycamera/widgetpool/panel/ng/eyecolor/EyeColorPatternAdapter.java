/*
 * Lists eye color patterns as a fixed "original" cell at position 0 followed by one editable
 * pattern cell per pattern SKU. loadPatterns builds the list from the given SKUs with
 * defaultPatternItem first, passing DatabaseAccess.queryScheduler into the chain, and its last
 * step hands that same list to setItems. Both lambdas share the one ArrayList created in
 * loadPatterns. getItemViewType relies on that order: position 0 is always ORIGINAL and every
 * other position is PATTERN. Binding adds a thumbnail load for each item, while findLastName and
 * findPatternPosition read the current selection and layout.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyecolor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.editing.BaseLiveAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;

import app.ui.DatabaseAccess;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import io.reactivex.Single;

public final class EyeColorPatternAdapter extends FragmentColorAdapter<EyeColorPatternAdapter.PatternItem, EyeColorPatternAdapter.PatternHolder> {
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternHolder> {
        ORIGINAL() {
            @Override
            public PatternHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature_none, parent, false);
                return new PatternHolder.OriginalHolder(v);
            }
        },
        PATTERN() {
            @Override
            public PatternHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_eye_color_pattern_edit, parent, false);
                return new PatternHolder.EditablePatternHolder(v);
            }
        }
    }

    @WorkerThread
    @Override
    public PatternItem createPatternItem(final SkuUnit.PatternSku sku) {
        return new PatternItem(sku);
    }

    /**
     * Returns the first position with the PATTERN view type. Since only position 0 is ORIGINAL,
     * this is 1 when there are at least two items, and it falls back to 0 when there is one item
     * or none.
     */
    public int findPatternPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == ViewType.PATTERN.ordinal()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getDefaultViewType() {
        return ViewType.PATTERN.ordinal();
    }

    /**
     * lastName is overwritten on each pass, so the result is the name at the last position yielded
     * by getSelectedPositions, or null when nothing is selected.
     */
    public String findLastName() {
        String lastName = null;
        for (int position : getSelectedPositions()) {
            lastName = getItem(position).getName();
        }
        return lastName;
    }

    @Override
    public int getItemViewType(int position) {
        // Decided purely by position, which keeps it in step with collectItems putting
        // defaultPatternItem first. For example, three SKUs give four items: position 0 is
        // ORIGINAL and positions 1 to 3 are PATTERN.
        return (position == 0 ? ViewType.ORIGINAL : ViewType.PATTERN).ordinal();
    }

    @Override
    public void onBindViewHolder(PatternHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // This runs after the base binding, so the thumbnail request is made for the original cell
        // at position 0 as well as for the pattern cells.
        final PatternItem item = (PatternItem)getItem(position);

        holder.loadThumbnail(item.getThumbnailUrl());
    }

    public EyeColorPatternAdapter(Fragment fragment, final RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    /** The guids of the patterns whose "new" mark was cleared (colours were picked on them). */
    private final Set<String> clearedNewBadges = new HashSet<>();

    /** Whether the row shows a "new" mark: its pattern is a new one and the mark was not cleared. */
    public boolean hasNewBadge(int position) {
        return position >= 0 && position < getItemCount() && getItem(position).isNew()
                && !clearedNewBadges.contains(getItem(position).getPatternGuid());
    }

    /** Clears the row's "new" mark. */
    public void clearNewBadge(int position) {
        clearedNewBadges.add(getItem(position).getPatternGuid());
    }

    /** The guid of the checked row's pattern; "" when no row is checked. */
    public final String getSelectedPatternGuid() {
        final PatternItem item = getSelectedItem();
        return item == null ? "" : item.getPatternGuid();
    }

    public final Single<List<PatternItem>> loadPatterns(final List<SkuUnit.PatternSku> skus) {
        final List<PatternItem> items  = new ArrayList<>();
        // items is filled by collectItems and the same object is later given to applyItems, so
        // nothing else should add to it between those steps.
        return Single.fromCallable(() -> collectItems(items, skus))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    applyItems(items);
                });
    }

    private List<PatternItem> collectItems(List<PatternItem> items, List<SkuUnit.PatternSku> skus) throws Exception {
        // The default item goes first so that position 0 matches the ORIGINAL view type. An empty
        // SKU list still yields a one-item list.
        items.add(defaultItem);
        for (SkuUnit.PatternSku sku : skus) {
            items.add(createPatternItem(sku));
        }
        return items;
    }

    private void applyItems(final List<PatternItem> items) throws Exception {
        setItems(items);
    }

    public static class PatternItem extends PatternItems.PatternItem {
        @WorkerThread
        public PatternItem(@NonNull SkuUnit.PatternSku sku) {
            super(sku);
        }
    }

    public static class PatternHolder extends PatternItems.PatternViewHolderBase {
        public PatternHolder(final View itemView) {
            super(itemView);
        }

        public static final class OriginalHolder extends PatternHolder {
            public OriginalHolder(final View itemView) {
                super(itemView);
            }
        }

        public static final class EditablePatternHolder extends PatternHolder {
            public EditablePatternHolder(final View itemView) {
                super(itemView);
            }
        }
    }
}
