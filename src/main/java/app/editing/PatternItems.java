package app.editing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/**
 * The strip of a feature's patterns in a panel of the fragment host: one item per pattern SKU;
 * tapping a checkable pattern checks it.
 */
public abstract class PatternItems<ITEM extends PatternItems.PatternItemBase, VH extends PatternItems.PatternViewHolderBase>
        extends BaseLiveAdapter<ITEM, VH> {

    public final Fragment host;
    public final RecyclerView recyclerView;

    public PatternItems(Fragment host, RecyclerView recyclerView, List<? extends ItemFactory<VH>> itemFactories) {
        super(itemFactories);
        this.host = host;
        this.recyclerView = recyclerView;
    }

    public void setItems(List<? extends ITEM> items) {
        setData(items);
    }

    @Override
    public boolean isCheckable(int position) {
        return getItem(position).isCheckable();
    }

    /** One pattern of the strip. */
    public static class PatternItemBase {
        private final SkuUnit.PatternSku patternSku;

        public PatternItemBase(@NonNull SkuUnit.PatternSku patternSku) {
            this.patternSku = patternSku;
        }

        public SkuUnit.PatternSku getPatternSku() {
            return patternSku;
        }

        public YMKPrimitiveData.Pattern getPattern() {
            return patternSku.getPattern();
        }

        public String getId() {
            return getPattern().getInfo().getGuid();
        }

        public String getName() {
            return getPattern().getInfo().getName();
        }

        public BeautyMode getMode() {
            return patternSku.getType();
        }

        /** Whether a tap checks this pattern (applies it); true unless the pattern only opens something. */
        public boolean isCheckable() {
            return true;
        }
    }

    public static class PatternItem extends PatternItemBase {
        public PatternItem(@NonNull SkuUnit.PatternSku patternSku) {
            super(patternSku);
        }
    }

    /** A pattern's row: its name, in the row's text view when it has one. */
    public static class PatternViewHolderBase extends BaseLiveAdapter.ItemViewHolder {
        public PatternViewHolderBase(View itemView) {
            super(itemView);
        }

        public void setPattern(YMKPrimitiveData.Pattern pattern) {
            bind(pattern.getInfo().getGuid());
            final TextView name = itemView.findViewById(R.id.patternName);
            if (name != null) {
                name.setText(pattern.getInfo().getName());
            }
        }

        /** Marks the row as showing the pattern with this guid. */
        public void bind(String id) {
            itemView.setTag(id);
        }
    }
}
