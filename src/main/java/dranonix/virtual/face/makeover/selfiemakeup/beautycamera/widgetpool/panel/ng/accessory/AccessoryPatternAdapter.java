/*
 * Builds and shows the accessory pattern list. loadPatternItems turns PatternSku units into
 * PatternItems, with the adapter's default item first, and hands the list to setItems. The view
 * type is NONE at default positions and PATTERN elsewhere; only PATTERN holders have a name label.
 * Binding sets the thumbnail and name, hides the name in some selected cases, and shows a hot
 * badge only for hot items while nothing has been purchased.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.accessory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.FragmentColorAdapter;
import app.editing.PatternItems;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

// Adapter for accessory patterns.
public final class AccessoryPatternAdapter extends FragmentColorAdapter<AccessoryPatternAdapter.PatternItem, AccessoryPatternAdapter.PatternViewHolder> {

    @Override
    public boolean hasNoneItem() {
        return true;
    }

    @Override
    public int getDefaultViewType() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    @WorkerThread
    public PatternItem createPatternItem(SkuUnit.PatternSku skuAsset) {
        // The default and hot flags are read from the SKU once, when the item is created, and kept
        // in final fields for binding.
        return new PatternItem(skuAsset, skuAsset.isDefault(), skuAsset.getInfo().isHot());
    }

    public AccessoryPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    public static class PatternItem extends PatternItems.PatternItem {
        public final boolean defaultFlag;
        public final boolean hot;
        private volatile boolean used;

        @WorkerThread
        public PatternItem(@NonNull SkuUnit.PatternSku sku, boolean defaultFlag, boolean hot) {
            super(sku);
            this.defaultFlag = defaultFlag;
            this.hot = hot;
        }

        public boolean isDefault() {
            return this.defaultFlag;
        }

        public boolean isHot() {
            return this.hot;
        }

        /** The accessory was put on (the panel's pick records it; its hot mark stays, as the SKU gives it). */
        public void markAsUsed() {
            used = true;
        }

        /** The accessory as its SKU unit's current item: known by its pattern's guid. */
        public SkuUnit.SkuItem getSkuItem() {
            return new SkuUnit.SkuItem(getMode(), getPatternGuid());
        }
    }

    //ViewHolder Class
    public static class PatternViewHolder extends PatternItems.PatternViewHolderBase {

        /**
         * The plain holder used for NONE items has no name view, so these methods do nothing;
         * TextPatternViewHolder overrides them.
         */
        public void setNameVisibility(int visibility) {

        }

        public void setNameText(String name) {

        }

        public PatternViewHolder(View view) {
            super(view);
        }

        public static final class TextPatternViewHolder extends PatternViewHolder {
            public final TextView nameView;

            @Override
            public void setNameVisibility(int visibility) {
                // Skips the call when the inflated layout has no panel_beautify_template_name
                // view.
                View view = this.nameView;
                if (view != null)
                    view.setVisibility(visibility);
            }

            @Override
            public void setNameText(String name) {
                this.nameView.setText(name);
            }

            public TextPatternViewHolder(View view) {
                super(view);
                View nameItem = view.findViewById(R.id.panel_beautify_template_name);
                this.nameView = (TextView) nameItem;
            }
        }
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PatternItem item = getItem(position);
        holder.setThumbnail(item.getThumbnail());
        holder.setNameText(item.getName());

        boolean isNoneItem = item.isDefault();
        // The activated state serves as "selected" for deciding whether to show the name.
        boolean isSelected = holder.itemView.isActivated();
        boolean isHairColor = item.getSku().isHairColor();
        boolean isLookColor = item.getSku().isLookColor();
        boolean isNameEmpty = TextUtils.isEmpty(item.getName());
        // && binds tighter than ||, so the name is hidden when it is empty, or when the item is
        // activated and is the default item, a hair color or a look color. For example, an
        // activated hair-color item named "Brown" gets GONE, while the same item unactivated gets
        // VISIBLE.
        int nameVisibility = (isNameEmpty || isSelected && (isNoneItem || isHairColor || isLookColor)) ? View.GONE : View.VISIBLE;
        holder.setNameVisibility(nameVisibility);
        View hotIcon = holder.itemView.findViewById(R.id.hotIcon);
        if (hotIcon != null) {
            // The badge shows only when the item is hot and IAPInfo reports no purchase. Layouts
            // without a hotIcon view are skipped.
            hotIcon.setVisibility(((item.isHot() && (!IAPInfo.getInstance().isPurchased())) ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // isDefaultAt decides the type per position, so the default slot inflates the none layout
        // and every other position the pattern layout.
        return isDefaultAt(position) ? ViewType.NONE.ordinal() : ViewType.PATTERN.ordinal();
    }

    /**
     * defaultItem is added before the SKUs, so the SKU at index i ends up at position i + 1, which
     * lines up with hasNoneItem returning true.
     */
    private List<PatternItem> collectItems(List<PatternItem> items, List<SkuUnit.PatternSku> skuUnits) throws Exception {
        items.add((PatternItem) defaultItem);
        for (SkuUnit.PatternSku unit : skuUnits) {
            items.add(createPatternItem(unit));
        }
        return items;
    }

    private void submitItems(List<PatternItem> items) throws Exception {
        setItems(items);
    }

    public Single<List<PatternItem>> loadPatternItems(List<SkuUnit.PatternSku> skuUnits) {
        final AccessoryPatternAdapter adapter = this;
        final List<PatternItem> items = new ArrayList<>();
        // collectItems fills items and submitItems later passes that same list to setItems, so
        // both lambdas share it. Collection is paired with DatabaseAccess.SCHEDULER, matching the
        // @WorkerThread createItem, and submission with AndroidSchedulers.mainThread().
        return Single.fromCallable(() -> adapter.collectItems(items, skuUnits))
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> adapter.submitItems(items));
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<PatternViewHolder> {

        NONE {
            @Override
            public PatternViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                // Uses the supplied inflater and the plain holder, whose name methods do nothing.
                return new PatternViewHolder(inflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        PATTERN {
            @Override
            public PatternViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                // Inflates through the parent's context and uses the text holder, so names set
                // during binding appear.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_accessory, parent, false);
                return new PatternViewHolder.TextPatternViewHolder(view);
            }
        }
    }
}
