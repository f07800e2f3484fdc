package app.editing;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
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

    /** The host panel of a strip whose patterns download in place: told the row whose pattern arrived. */
    public interface Listener {
        void onItemDownloaded(int position);
    }

    @androidx.annotation.Nullable
    private android.view.View.OnTouchListener touchListener;

    /** What every row is told of touches before its own handling; null for nothing. */
    public void setTouchListener(@androidx.annotation.Nullable android.view.View.OnTouchListener listener) {
        touchListener = listener;
        notifyDataSetChanged();
    }

    /** The listener setTouchListener gave; null for none. */
    @androidx.annotation.Nullable
    public android.view.View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @androidx.annotation.Nullable
    private ItemClickListener longClickListener;

    /** What a long press on a row does; null for nothing. */
    public void setOnItemLongClickListener(@androidx.annotation.Nullable ItemClickListener listener) {
        longClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnTouchListener(touchListener);
        final ItemClickListener longClick = longClickListener;
        if (longClick != null) {
            holder.itemView.setOnLongClickListener(v -> longClick.onItemClick(holder));
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    public PatternItems(Fragment host, RecyclerView recyclerView, List<? extends ItemFactory<VH>> itemFactories) {
        super(itemFactories);
        this.host = host;
        this.recyclerView = recyclerView;
    }

    public void setItems(List<? extends ITEM> items) {
        setData(items);
    }

    /** The checked rows' positions: none, or the one checked row. */
    public List<Integer> getSelectedPositions() {
        return getCheckedPosition() == RecyclerView.NO_POSITION
                ? Collections.emptyList() : Collections.singletonList(getCheckedPosition());
    }

    public boolean isSelected(int position) {
        return getCheckedPosition() == position;
    }

    public ITEM getItemAt(int position) {
        return getItem(position);
    }

    /** The position of the row of the pattern with the guid; -1 when no row shows it. */
    public int indexOfGuid(String patternGuid) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getPatternGuid().equals(patternGuid)) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces the whole strip, as setItems does. */
    public void replaceItems(List<? extends ITEM> items) {
        setData(items);
    }

    public void updateItems(List<? extends ITEM> items) {
        setData(items);
    }

    /**
     * Leaves the strip's delete mode. A strip keeps no delete mode of its own: its rows are deleted
     * while the panel is in edit mode (ItemActionUnit.bindPanel's touch guard), so leaving it only
     * draws the rows again in their normal state.
     */
    public void exitLockedMode() {
        notifyDataSetChanged();
    }

    /** The view type of the rows that show a pattern; the first type unless a strip says otherwise. */
    public int getPatternViewType() {
        return 0;
    }

    /** The view type of the rows that the default pattern is looked up among: the pattern rows. */
    public int getDefaultViewType() {
        return getPatternViewType();
    }

    /** The view type of the strip's head row; the pattern rows' unless a strip says otherwise. */
    public int getHeaderViewType() {
        return getPatternViewType();
    }

    /** Whether the strip starts with a "none" row; strips that have one say so. */
    public boolean hasNoneItem() {
        return false;
    }

    /** Whether the row at position is the "none" row: the one holding the feature's default pattern. */
    public boolean isNonePosition(int position) {
        return position >= 0 && position < getItemCount() && getItem(position).getPatternSku().isDefault();
    }

    /** Sets the state a tapped row shows: 2, the pattern is taken (the row shows it checked); any other value clears it. */
    public void updateItemState(PatternViewHolderBase holder, int state) {
        holder.setChecked(state == 2);
    }

    @Override
    public boolean isCheckable(int position) {
        return getItem(position).isCheckable();
    }

    /** One pattern of the strip. */
    public static class PatternItemBase implements EditingSessionAdapter.Item {
        private final SkuUnit.PatternSku patternSku;

        public PatternItemBase(@NonNull SkuUnit.PatternSku patternSku) {
            this.patternSku = patternSku;
        }

        /** An item of the feature's default pattern. */
        public PatternItemBase() {
            this(SkuUnit.PatternSku.DEFAULT);
        }

        public SkuUnit.PatternSku getSku() {
            return patternSku;
        }

        public String getPatternGuid() {
            return patternSku.getPatternGuid();
        }

        /** The pattern's SKU id: its guid. */
        public String getSkuId() {
            return getPatternGuid();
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

        public String getGuid() {
            return getId();
        }

        public String getThumbnail() {
            return getPattern().getInfo().getThumbnail();
        }

        public String getThumbnailUrl() {
            return getThumbnail();
        }

        /** Whether the pattern is shown with a "new" mark; none is. */
        public boolean isNew() {
            return false;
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

        public PatternItem() {
        }

        /** What the row is bound to: the pattern's guid. */
        public String getData() {
            return getGuid();
        }

        public String getPatternId() {
            return getGuid();
        }

        public BeautyMode getBeautyMode() {
            return getMode();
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

        /** Shows the pattern's picture (a file path, an asset path or an address) in the row's thumbnail, when it has one. */
        public void setThumbnail(String thumbnail) {
            final ImageView view = itemView.findViewById(R.id.patternThumbnail);
            if (view == null) {
                return;
            }
            if (TextUtils.isEmpty(thumbnail)) {
                view.setImageDrawable(null);
                return;
            }
            Glide.with(view).load(Uri.parse(thumbnail.startsWith("/") ? "file://" + thumbnail : thumbnail)).into(view);
        }

        public void loadThumbnail(String thumbnail) {
            setThumbnail(thumbnail);
        }

        /** Shows the row as the chosen one. */
        public void setChecked(boolean checked) {
            itemView.setSelected(checked);
        }
    }
}
