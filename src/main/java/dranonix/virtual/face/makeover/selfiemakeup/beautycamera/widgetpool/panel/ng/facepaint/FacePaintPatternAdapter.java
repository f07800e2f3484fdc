/*
 * Lists face paint patterns in a RecyclerView, with the adapter's default item at position 0 and
 * one PaintItem per pattern after it. loadPatterns builds the list synchronously from pattern data
 * and copies each pattern's hot flag into its item. onBindViewHolder combines that flag with the
 * purchase state to show or hide a hot badge. Selected positions come from the base class and
 * drive both each row's activated state and collectNames. selectedKeys is a separate string set
 * that only the add, clear and get calls touch.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facepaint;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FacePaintPatternAdapter extends FragmentColorAdapter<FacePaintPatternAdapter.PaintItem, FacePaintPatternAdapter.PaintViewHolder> {

    /**
     * Public, and getSelectedKeys returns this same instance, so callers can change it directly;
     * the HashSet keeps each key once.
     */
    public final Set<String> selectedKeys = new HashSet<>();

    public FacePaintPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));

    }

    @Override
    public int getPatternViewType() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public PaintItem createPatternItem(SkuUnit.PatternSku pattern) {
        // Items made through this path are never hot; only loadPatterns sets the flag from pattern
        // data.
        return new PaintItem(pattern, false);
    }

    @Override
    public int getItemViewType(int position) {
        return (isNonePosition(position) ? ViewType.NONE : ViewType.PATTERN).ordinal();
    }

    public List<String> collectNames() {
        List<String> selectedNames = new ArrayList<>();
        // Positions are read in whatever order getSelectedPositions gives them, and an item whose
        // guid is null or empty is skipped, so the result can be shorter than the selection.
        for (Integer key : getSelectedPositions()) {
            if (!TextUtils.isEmpty(getItem(key).getPatternGuid())) {
                selectedNames.add(getItem(key.intValue()).getPatternGuid());
            }
        }
        return selectedNames;
    }

    public int indexOfPattern(String pattern) {
        // Linear scan that returns the first match, and TextUtils.equals counts two nulls as
        // equal. With items [default, A, B], passing B's guid returns 2, and an unknown guid
        // returns -1.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getPatternGuid(), pattern)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(PaintViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The activated state is set on every bind so a recycled row does not keep the previous
        // row's selection.
        holder.itemView.setActivated(isSelected(position));
        PaintItem item = getItem(position);
        holder.setThumbnail(item.getThumbnail());

        View vHotIcon = holder.itemView.findViewById(R.id.hotIcon);
        // findViewById returns null when the inflated layout has no hotIcon view, and then the
        // badge update is skipped.
        if (vHotIcon != null) {
            // The badge shows only for a hot item while no purchase is recorded; a hot item after
            // purchase gets GONE.
            vHotIcon.setVisibility(item.isHot() && !IAPInfo.getInstance().isPurchased() ? View.VISIBLE : View.GONE);
        }
    }

    public void loadPatterns(List<YMKPrimitiveData.Pattern> patterns) {
        List<PaintItem> items = new ArrayList<>();
        items.add((PaintItem) defaultItem);
        // Pattern i lands at position i + 1 because the default item goes in first; an empty
        // patterns list leaves only the default item. Each SKU pairs SkuManager.facePaintType with
        // the pattern's guid.
        for (int i = 0; i < patterns.size(); i++) {
            items.add(
                    new PaintItem(new SkuUnit.PatternSku(
                            SkuManager.facePaintType, patterns.get(i).getGuid()), patterns.get(i).isHot()));
        }
        // The whole list is replaced in one call on the calling thread, with no background step.
        setItems(items);
    }

    public void addSelectedKey(String key) {
        selectedKeys.add(key);
    }

    public void clearSelectedKeys() {
        selectedKeys.clear();
    }

    public Set<String> getSelectedKeys() {
        return selectedKeys;
    }

    public static class PaintItem extends PatternItems.PatternItem {
        /**
         * Fixed at construction and read by onBindViewHolder through isHot.
         */
        public final boolean hot;

        public PaintItem(@NonNull SkuUnit.PatternSku skuElement, boolean isHot) {
            super(skuElement);
            hot = isHot;
        }

        public boolean isHot() {
            return hot;
        }
    }

    public static class PaintViewHolder extends PatternItems.PatternViewHolderBase {
        public PaintViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The constants are listed in ordinal order, which the numbers from getItemViewType and
     * getPatternViewType rely on; NONE uses the color-feature none layout.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<PaintViewHolder> {
        NONE {
            @Override
            public PaintViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_feature_none, parent, false);
                return new PaintViewHolder(v);
            }
        },
        PATTERN {
            @Override
            public PaintViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail_face_paint, parent, false);
                return new PaintViewHolder(v);
            }
        },
    }
}
