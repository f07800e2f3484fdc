/*
 * Builds and shows the eyebrow pattern choices as a "none" tile, a special original 3D eyebrow
 * tile, or ordinary pattern tiles. loadItems builds PatternItems from the given SKUs using
 * DatabaseAccess.scheduler, then hands the filled list to updateItems. The originalFirst flag
 * decides the order and whether a none item leads the list. Binding sets each holder's thumbnail
 * after the base bind.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;

import io.reactivex.Single;

public class EyebrowsPatternAdapter extends FragmentColorAdapter<EyebrowsPatternAdapter.PatternItem, EyebrowsPatternAdapter.PatternHolder> {

    /**
     * Ordinals are the view type ids, so their order must match the list passed to super in the
     * constructor.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternHolder> {
        NONE {
            @Override
            public PatternHolder create(LayoutInflater unused, ViewGroup parent) {
                return new PatternHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_none, parent, false));
            }
        },
        ORIGINAL {
            @Override
            public PatternHolder create(LayoutInflater unused, ViewGroup parent) {
                return new PatternHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_eyebrow_original, parent, false));
            }
        },
        PATTERN {
            @Override
            public PatternHolder create(LayoutInflater unused, ViewGroup parent) {
                return new PatternHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_feature, parent, false));
            }
        };

        ViewType() {
        }
    }

    @Override
    public int getItemViewType(int i) {
        boolean equalsIgnoreCase;
        try {
            // Position 0 always gets the NONE layout, whatever item sits there.
            if (i == 0) {
                return ViewType.NONE.ordinal();
            }
            // A custom SKU never gets the ORIGINAL layout even when its guid matches; this guid
            // check ignores case.
            if (getItem(i).getSku().isCustom() || !"pattern_eyebrow_210722_original_eyebrow_3D".equalsIgnoreCase(getItem(i).getGuid())) {
                equalsIgnoreCase = false;
            } else {
                equalsIgnoreCase = true;
            }
            return equalsIgnoreCase ? ViewType.ORIGINAL.ordinal() : ViewType.PATTERN.ordinal();
        } catch (Exception unused) {
            return ViewType.PATTERN.ordinal();
        }
    }

    public EyebrowsPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    @Override
    public int getDefaultViewType() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    @WorkerThread
    public PatternItem createPatternItem(final SkuUnit.PatternSku patternSku) {
        return new PatternItem(patternSku);
    }

    @Override
    public void onBindViewHolder(PatternHolder patternHolder, int i) {
        super.onBindViewHolder(patternHolder, i);
        // The thumbnail is applied after the base bind, so it is the last thing set on the holder.
        patternHolder.setThumbnail(getItem(i).getThumbnail());
    }

    public final Single<List<PatternItem>> loadItems(final Iterable<SkuUnit.PatternSku> iterable, final boolean originalFirst) {
        final List<PatternItem> items = new ArrayList<>();
        // The same list object is filled by buildItems and then given to applyItems, so the build
        // has to finish before the items are applied.
        return Single.fromCallable(() -> buildItems(originalFirst, iterable, items))
                .subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(() -> applyItems(items));
    }

    private List<PatternItem> buildItems(final boolean originalFirst, final Iterable<SkuUnit.PatternSku> iterable, final List<PatternItem> list) throws Exception {
        if (originalFirst) {
            // Put the original 3D eyebrow first, then all the others
            Iterator<SkuUnit.PatternSku> originalIterator = iterable.iterator();
            while (true) {
                if (!originalIterator.hasNext()) {
                    break;
                }
                SkuUnit.PatternSku patternSku = (SkuUnit.PatternSku) originalIterator.next();
                if (TextUtils.equals(patternSku.getPatternGuid(), "pattern_eyebrow_210722_original_eyebrow_3D")) {
                    list.add(createPatternItem(patternSku));
                    break;
                }
            }
            // The second pass walks the Iterable again, so it must be iterable twice; every
            // non-original SKU keeps its order, so [A, original, B] becomes [original, A, B].
            Iterator<SkuUnit.PatternSku> iterator = iterable.iterator();
            while (iterator.hasNext()) {
                SkuUnit.PatternSku patternSku = (SkuUnit.PatternSku) iterator.next();
                if (!TextUtils.equals(patternSku.getPatternGuid(), "pattern_eyebrow_210722_original_eyebrow_3D")) {
                    list.add(createPatternItem(patternSku));
                }
            }
            // No none item is added in this branch.
            return list;
        }
        // The cast assumes the base class's noneItem is a PatternItem.
        list.add((PatternItem) defaultItem);
        PatternItem generalItem = null;
        PatternItem originalItem = null;
        for (SkuUnit.PatternSku patternSku : iterable) {
            // This match is exact and case-sensitive, unlike the check in getItemViewType.
            if (TextUtils.equals(patternSku.getPatternGuid(), "Eyebrow_general")) {
                generalItem = createPatternItem(patternSku);
                list.add(generalItem);
            } else if (TextUtils.equals(patternSku.getPatternGuid(), "pattern_eyebrow_210722_original_eyebrow_3D")) {
                originalItem = createPatternItem(patternSku);
                list.add(originalItem);
            } else {
                list.add(createPatternItem(patternSku));
            }
        }
        // The general eyebrow is dropped when the original one is present
        if (generalItem != null && originalItem != null) {
            // For example, [none, general, original, C] becomes [none, original, C].
            list.remove(generalItem);
        }
        return list;
    }

    private void applyItems(List<PatternItem> list) throws Exception {
        // Receives the list only after buildItems has filled it.
        updateItems(list);
    }

    public static final class PatternItem extends PatternItems.PatternItem {
        @WorkerThread
        public PatternItem(@NonNull SkuUnit.PatternSku patternSku) {
            super(patternSku);
        }
    }

    public static class PatternHolder extends PatternItems.PatternViewHolderBase {
        public PatternHolder(View view) {
            super(view);
        }
    }
}
