/*
 * Shows pattern SKUs as thumbnail rows in a RecyclerView, with the selected row checked.
 * loadPatterns wraps each PatternSku in a PatternItem and collects the items into one fresh list,
 * and the final step of the chain hands that same list to setData. onBindViewHolder sets each
 * row's thumbnail and checked state. The four nested subclasses differ only in their layouts and
 * in how a position maps to a view type. Eyebrow gives the general pattern its own layout, eye
 * color puts a default none item first, and plain and contour use a single type. Each layout has
 * an accessibility version, chosen when the holder is inflated.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter.ItemFactory;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems.PatternItem;
import app.editing.PatternItems.PatternViewHolderBase;
import app.ui.DatabaseAccess;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses pass the view-type factories to the constructor and decide getItemViewType and
 * getDefaultViewType; item creation, loading and binding live here.
 */
public abstract class MultiBrandPatternAdapter extends FragmentColorAdapter<PatternItem, PatternViewHolderBase> {

    public Single<List<PatternItem>> loadPatterns(List<PatternSku> list) {
        // Both the building step and the setData step get this one list, so the adapter ends up
        // with exactly these items, in the order of the input SKUs.
        List<PatternItem> arrayList = new ArrayList();
        // addPatterns runs in the callable given to Single.fromCallable, and setItemsData is the action given to
        // s; DatabaseAccess.scheduler goes to subscribeOn and AndroidSchedulers.mainThread() to observeOn. An empty SKU list hands an
        // empty list to setData.
        return Single.fromCallable(() -> addPatterns(list, arrayList)).subscribeOn(DatabaseAccess.queryScheduler).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(() -> setItemsData(arrayList));
    }

    public MultiBrandPatternAdapter(Fragment fragment, RecyclerView recyclerView, List<? extends ItemFactory<PatternViewHolderBase>> list) {
        super(fragment, recyclerView, list);
    }

    public int getCurrentPosition() {
        return getSelectedPosition();
    }

    /** The same as loadPatterns. */
    public Single<List<PatternItem>> loadItems(List<PatternSku> list) {
        return loadPatterns(list);
    }

    /** The position of the pattern's row (matched by pattern guid); -1 when the strip has none. */
    public int indexOfPattern(PatternSku pattern) {
        if (pattern == null) {
            return -1;
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (pattern.getGuid().equals(getItem(i).getPatternGuid())) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfPalette(PatternSku pattern) {
        return indexOfPattern(pattern);
    }

    @Override
    public PatternItem createPatternItem(PatternSku patternSku) {
        // Each item wraps exactly one SKU; the eye-color subclass calls this constructor directly,
        // so overriding createItem does not affect it.
        return new PatternItem(patternSku);
    }

    @Override
    public void onBindViewHolder(PatternViewHolderBase viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        PatternItem patternItem = getItem(position);
        viewHolder.setThumbnail(patternItem.getThumbnail());
        // At most one row is checked, the one at getSelectedPosition; every other row is set
        // unchecked, which clears the check left on a recycled holder.
        viewHolder.setChecked(position == getSelectedPosition());
    }

    /**
     * Appends to list2 rather than making a new list, so the caller's reference, later passed to
     * setData, holds the results.
     */
    private List<PatternItem> addPatterns(List<PatternSku> list, List<PatternItem> list2) throws Exception {
        for (PatternSku patternSku : list) {
            list2.add(createPatternItem(patternSku));
        }
        return list2;
    }

    private void setItemsData(List<PatternItem> list) throws Exception {
        setData(list);
    }

    /**
     * Eyebrow variant: the general eyebrow pattern gets the ORIGINAL layout and every other
     * pattern gets the eyebrow layout.
     */
    public static class LiveEyebrowPatternAdapter extends MultiBrandPatternAdapter {

        public enum ViewType implements ItemFactory<PatternViewHolderBase> {
            ORIGINAL() {
                @Override
                public PatternViewHolderBase create(LayoutInflater inflater, ViewGroup viewGroup) {
                    // The accessibility check runs each time a holder is created, so the layout
                    // follows the mode in force at that moment, not when the adapter was built.
                    return new PatternViewHolderBase(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_pattern_original_accessibility : R.layout.item_pattern_original, viewGroup, false));
                }
            },
            PATTERN() {
                @Override
                public PatternViewHolderBase create(LayoutInflater inflater, ViewGroup viewGroup) {
                    return new PatternViewHolderBase(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_pattern_accessibility : R.layout.item_pattern_eyebrow, viewGroup, false));
                }
            };
        }

        public LiveEyebrowPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
            // ViewType.values() is in declaration order, so each constant's ordinal equals its
            // index in this factory list; getItemViewType returns those ordinals, so reordering
            // the constants changes the ints.
            super(fragment, recyclerView, Arrays.asList(ViewType.values()));
        }

        private List<PatternItem> addPatterns(List<PatternSku> list, List<PatternItem> list2) throws Exception {
            for (PatternSku patternSku : list) {
                list2.add(createPatternItem(patternSku));
            }
            return list2;
        }

        private void setItemsData(List<PatternItem> list) throws Exception {
            setData(list);
        }

        @Override
        public final Single<List<PatternItem>> loadPatterns(List<PatternSku> list) {
            List<PatternItem> arrayList = new ArrayList();
            return Single.fromCallable(() -> addPatterns(list, arrayList)).subscribeOn(DatabaseAccess.queryScheduler).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(() -> setItemsData(arrayList));
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(int position) {
            // The general eyebrow pattern uses the "original" layout.
            try {
                // The match ignores case, so a guid of "EYEBROW_GENERAL" also gives ordinal 0
                // (ORIGINAL); any other guid gives 1 (PATTERN).
                return ("Eyebrow_general".equalsIgnoreCase(getItem(position).getPatternGuid()) ? ViewType.ORIGINAL : ViewType.PATTERN).ordinal();
            } catch (Exception e) {
                // If reading the item or its guid throws, the row falls back to the regular
                // pattern layout instead of failing.
                return ViewType.PATTERN.ordinal();
            }
        }

    }

    /**
     * Eye-color variant: the default item shows the none layout and every loaded pattern shows the
     * eye-color layout.
     */
    public static class LiveEyeColorPatternAdapter extends MultiBrandPatternAdapter {

        public enum ViewType implements ItemFactory<PatternViewHolderBase> {
            NONE() {
                @Override
                public PatternViewHolderBase create(LayoutInflater inflater, ViewGroup viewGroup) {
                    return new PatternViewHolderBase(inflater.inflate(ConsultationModeUnit.isAccessibilityMode()? R.layout.item_color_none_accessibility : R.layout.item_color_none, viewGroup, false));
                }
            },
            PATTERN() {
                @Override
                public PatternViewHolderBase create(LayoutInflater inflater, ViewGroup viewGroup) {
                    return new PatternViewHolderBase(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_pattern_eye_color_pattern_accessibility_consultation : R.layout.item_pattern_eye_color_pattern_consultation, viewGroup, false));
                }
            }
        }

        public LiveEyeColorPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView, Arrays.asList(ViewType.values()));
        }

        public static List<PatternItem> addPatterns(List<PatternSku> list, List<PatternItem> list2) throws Exception {
            for (PatternSku patternSku : list) {
                list2.add(new PatternItem(patternSku));
            }
            return list2;
        }

        private void setItemsData(List<PatternItem> list) throws Exception {
            setData(list);
        }

        @Override
        public final Single<List<PatternItem>> loadPatterns(List<PatternSku> list) {
            // Show the default item right away; the patterns are appended once loaded.
            List<PatternItem> arrayList = new ArrayList();
            // The default item is at index 0 and is shown at once. addPatterns later appends to
            // this same list, so with 3 SKUs the final list holds 4 items: the default at 0 and
            // the patterns at 1 to 3.
            arrayList.add(defaultItem);
            setData(arrayList);
            return Single.fromCallable(() -> addPatterns(list, arrayList)).subscribeOn(DatabaseAccess.queryScheduler).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(() -> setItemsData(arrayList));
        }

        /**
         * Static so that view types can be compared without an adapter instance; NONE is ordinal
         * 0.
         */
        public static int getNoneViewType() {
            return ViewType.NONE.ordinal();
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(int position) {
            // isNoneAt, from the superclass, decides which rows are none; every other row is
            // PATTERN, ordinal 1.
            return isNoneAt(position) ? getNoneViewType() : getDefaultViewType();
        }

    }

    /**
     * Plain variant with one layout, so every position maps to ordinal 0.
     */
    public static class LivePatternAdapter extends MultiBrandPatternAdapter {

        public enum ViewType implements ItemFactory<PatternViewHolderBase> {
            PATTERN() {
                @Override
                public PatternViewHolderBase create(LayoutInflater inflater, ViewGroup viewGroup) {
                    return new PatternViewHolderBase(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_pattern_accessibility : R.layout.consultation_item_pattern, viewGroup, false));
                }
            };
        }

        public LivePatternAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView, Arrays.asList(ViewType.values()));
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(int position) {
            return ViewType.PATTERN.ordinal();
        }

    }

    /**
     * Contour variant, built like LivePatternAdapter but inflating the contour layouts.
     */
    public static class LiveContourPatternAdapter extends MultiBrandPatternAdapter {

        public enum ViewType implements ItemFactory<PatternViewHolderBase> {
            PATTERN() {
                @Override
                public PatternViewHolderBase create(LayoutInflater inflater, ViewGroup viewGroup) {
                    return new PatternViewHolderBase(inflater.inflate(ConsultationModeUnit.isAccessibilityMode() ? R.layout.item_contour_pattern_accessibility : R.layout.item_contour_pattern, viewGroup, false));
                }
            };
        }

        public LiveContourPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView, Arrays.asList(ViewType.values()));
        }

        @Override
        public int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(int i) {
            return ViewType.PATTERN.ordinal();
        }
    }
}
