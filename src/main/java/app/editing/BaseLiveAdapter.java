package app.editing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The list adapter under the editor's and the live camera's item strips: it holds the items, makes
 * each row's holder through the ItemFactory at the index of the row's view type, and keeps which row
 * is checked (the one applied); a row is shown activated while it is the checked one.
 */
public abstract class BaseLiveAdapter<ITEM, VH extends BaseLiveAdapter.ItemViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Makes the holder of one view type. Implementations give one of the three forms; the adapter
     * asks for create.
     */
    public interface ItemFactory<VH> {
        default VH create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createViewHolder(inflater, parent);
        }

        default VH createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return createHolder(inflater, parent);
        }

        default VH createHolder(LayoutInflater inflater, ViewGroup parent) {
            throw new UnsupportedOperationException(getClass().getName() + " makes no holder");
        }
    }

    /** Told when the user taps a row. */
    public interface ItemClickListener {
        /** Handles nothing; a button given it is hidden. */
        ItemClickListener EMPTY = holder -> false;

        /** @return whether the tap was handled, in which case the row is not checked */
        boolean onItemClick(ItemViewHolder holder);
    }

    public static boolean isEmpty(ItemClickListener listener) {
        return listener == null || listener == ItemClickListener.EMPTY;
    }

    public static ItemClickListener orEmpty(ItemClickListener listener) {
        return listener == null ? ItemClickListener.EMPTY : listener;
    }

    /** A button's listener, told only while its row is still bound; EMPTY stays EMPTY. */
    public static ItemClickListener wrapButtonListener(ItemClickListener listener) {
        if (isEmpty(listener)) {
            return ItemClickListener.EMPTY;
        }
        return holder -> holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION && listener.onItemClick(holder);
    }

    /** Tells the listeners in turn until one handles the click; whether one did. */
    public static boolean dispatch(ItemViewHolder holder, ItemClickListener... listeners) {
        for (ItemClickListener listener : listeners) {
            if (listener != null && listener.onItemClick(holder)) {
                return true;
            }
        }
        return false;
    }

    /** A row's holder. */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ItemFactory<?> itemFactory;
        final boolean clickable;
        /** The adapter's tap on this row, set at each bind. */
        Runnable rowClick;

        public ItemViewHolder(View itemView) {
            super(itemView);
            clickable = true;
        }

        /** A clickable row also hands its long presses to performLongClick. */
        public ItemViewHolder(View itemView, boolean clickable) {
            super(itemView);
            this.clickable = clickable;
            if (clickable) {
                itemView.setOnLongClickListener(v -> performLongClick());
            }
        }

        /** The row's tap: the adapter's click handling; whether it ran. */
        public boolean performClick() {
            if (rowClick == null) {
                return false;
            }
            rowClick.run();
            return true;
        }

        public boolean performLongClick() {
            return false;
        }

        /** What a screen reader says for the whole row. */
        public void setContentDescription(CharSequence description) {
            itemView.setContentDescription(description);
        }

        /** A view's click listener that is told only while this row is bound. */
        public final View.OnClickListener wrapClickListener(View.OnClickListener listener) {
            return v -> {
                if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onClick(v);
                }
            };
        }

        /** Keeps the factory of the row's view type. */
        public void setItemFactory(ItemFactory<?> itemFactory) {
            this.itemFactory = itemFactory;
        }

        public final <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }

        public final <T extends View> T getChildView(int id) {
            return findView(id);
        }

        /** The row's view with the id; null when it has none. */
        public final View findViewById(int id) {
            return itemView.findViewById(id);
        }

        /** Whether the row is shown activated. */
        public boolean isActive() {
            return itemView.isActivated();
        }
    }

    public final List<ITEM> items = new ArrayList<>();
    private final List<? extends ItemFactory<VH>> itemFactories;
    private int checkedPosition = RecyclerView.NO_POSITION;
    private ItemClickListener onItemClickListener;

    public BaseLiveAdapter(List<? extends ItemFactory<VH>> itemFactories) {
        this.itemFactories = itemFactories;
    }

    /** The context is the screen that shows the list; rows are inflated from the parent's. */
    public BaseLiveAdapter(Context context, List<? extends ItemFactory<VH>> itemFactories) {
        this(itemFactories);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return itemFactories.get(viewType).create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setActivated(position == checkedPosition || alsoChecked.contains(position));
        if (!holder.clickable) {
            return;
        }
        holder.itemView.setOnClickListener(v -> holder.performClick());
        holder.rowClick = () -> {
            final int clicked = holder.getBindingAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            final ItemClickListener typeListener = typeClickListeners.get(holder.getItemViewType());
            if (typeListener != null && typeListener.onItemClick(holder)) {
                return;
            }
            if (onItemClickListener != null && onItemClickListener.onItemClick(holder)) {
                return;
            }
            if (isCheckable(clicked)) {
                setCheckedPosition(clicked);
            }
        };
    }

    /** Whether a tap on the row checks it; every row by default. */
    public boolean isCheckable(int position) {
        return true;
    }

    /** The factory that makes the holders of a view type. */
    public ItemFactory<VH> getItemFactory(int viewType) {
        return itemFactories.get(viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ITEM getItem(int position) {
        return items.get(position);
    }

    /** The item at a position; same as getItem. */
    public ITEM getItemAt(int position) {
        return getItem(position);
    }

    public List<ITEM> getItems() {
        return Collections.unmodifiableList(items);
    }

    /** Replaces every item; the check is cleared. */
    public void setData(List<? extends ITEM> data) {
        items.clear();
        items.addAll(data);
        checkedPosition = RecyclerView.NO_POSITION;
        alsoChecked.clear();
        notifyDataSetChanged();
    }

    public void addItem(ITEM item, int index) {
        items.add(index, item);
        if (checkedPosition != RecyclerView.NO_POSITION && checkedPosition >= index) {
            checkedPosition++;
        }
        shiftAlsoChecked(index, 1);
        notifyItemInserted(index);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /** Whether the item at position is the checked one, the one shown on the face. */
    public boolean isSelectedAt(int position) {
        return position != RecyclerView.NO_POSITION && checkedPosition == position;
    }

    /** isSelectedAt, under the name the mascara's adapter reads. */
    public boolean isShownAt(int position) {
        return isSelectedAt(position);
    }

    /** Checks the row at position (NO_POSITION clears the check) and redraws both rows. */
    public void setCheckedPosition(int position) {
        final int previous = checkedPosition;
        checkedPosition = position;
        if (!alsoChecked.isEmpty()) {
            alsoChecked.clear();
            notifyDataSetChanged();
        }
        if (previous != RecyclerView.NO_POSITION) {
            notifyItemChanged(previous);
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return checkedPosition;
    }

    public void setSelectedPosition(int position) {
        setCheckedPosition(position);
    }

    public void clearSelection() {
        setCheckedPosition(RecyclerView.NO_POSITION);
    }

    public boolean hasSelection() {
        return checkedPosition != RecyclerView.NO_POSITION;
    }

    public boolean isActivated() {
        return hasSelection();
    }

    /** The checked item, or null when none is. */
    public ITEM getActivatedItem() {
        return hasSelection() ? getItem(checkedPosition) : null;
    }

    public ITEM getSelectedItem() {
        return getActivatedItem();
    }

    /** Whether position is one of the items'. */
    public boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * Checks the row at position; NO_POSITION clears the check. Returns whether the position was
     * taken: one outside the rows is not, and changes nothing.
     */
    public boolean selectItem(int position) {
        if (position != RecyclerView.NO_POSITION && !isValidPosition(position)) {
            return false;
        }
        setCheckedPosition(position);
        return true;
    }

    /** Checks the row at position; NO_POSITION clears the check. */
    public void selectPosition(int position) {
        setCheckedPosition(position);
    }

    /** Removes the row at index; the check stays on its item (and is cleared when that is the row removed). */
    public void removeItemAt(int index) {
        items.remove(index);
        if (checkedPosition == index) {
            checkedPosition = RecyclerView.NO_POSITION;
        } else if (checkedPosition > index) {
            checkedPosition--;
        }
        shiftAlsoChecked(index, -1);
        notifyItemRemoved(index);
    }

    /** Moves the other checked rows at or after index by delta; a removal drops the row at index. */
    private void shiftAlsoChecked(int index, int delta) {
        final List<Integer> kept = new ArrayList<>();
        for (Integer position : alsoChecked) {
            if (delta < 0 && position == index) {
                continue;
            }
            kept.add(position >= index ? position + delta : position);
        }
        alsoChecked.clear();
        alsoChecked.addAll(kept);
    }


    /** An item of a list. */
    public interface Item {
        /** Gives the item new colours; an item that shows no colours can't take any. */
        default void setColors(List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
            throw new UnsupportedOperationException(getClass().getName() + " shows no colours");
        }
    }

    private final io.reactivex.disposables.CompositeDisposable loadScope = new io.reactivex.disposables.CompositeDisposable();

    /** Where the rows' loads run: they end when the list lets the adapter go. */
    public io.reactivex.disposables.CompositeDisposable getLoadScope() {
        return loadScope;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        loadScope.clear();
        if (attachedTo == recyclerView) {
            attachedTo = null;
        }
    }

    /** Shows the items (as setData). */
    public void setItems(List<? extends ITEM> items) {
        setData(items);
    }

    private final android.util.SparseArray<ItemClickListener> typeClickListeners = new android.util.SparseArray<>();

    /** Told first of a tapped row of viewType (before the listener of every row); null removes it. */
    public void setOnItemClickListener(int viewType, ItemClickListener listener) {
        typeClickListeners.put(viewType, listener);
    }

    // The live panels' names for selection and refresh.

    /** Rows shown checked besides the checked position (see setSelectedPositions). */
    private final java.util.Set<Integer> alsoChecked = new java.util.TreeSet<>();
    @androidx.annotation.Nullable
    private RecyclerView attachedTo;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedTo = recyclerView;
    }

    /** Checks the rows at positions: the first becomes the checked position, the others show checked too; none clears. */
    public void setSelectedPositions(List<Integer> positions) {
        if (positions == null || positions.isEmpty()) {
            clearSelection();
            return;
        }
        setCheckedPosition(positions.get(0));
        alsoChecked.addAll(positions.subList(1, positions.size()));
        notifyDataSetChanged();
    }

    /** The rows shown checked: the checked position first, then the others; empty when none is. */
    public java.util.List<Integer> getSelectedPositions() {
        final java.util.List<Integer> positions = new java.util.ArrayList<>();
        if (getSelectedPosition() != RecyclerView.NO_POSITION) {
            positions.add(getSelectedPosition());
            for (Integer position : alsoChecked) {
                if (!positions.contains(position)) {
                    positions.add(position);
                }
            }
        }
        return positions;
    }

    /** Same as setSelectedPositions. */
    public void selectPositions(List<Integer> positions) {
        setSelectedPositions(positions);
    }

    public void setSelection(int position) {
        setCheckedPosition(position);
    }

    public void setCurrentPosition(int position) {
        setCheckedPosition(position);
    }

    /** Redraws the row at position (a row outside the list is skipped). */
    public void refreshItem(int position) {
        if (isValidPosition(position)) {
            notifyItemChanged(position);
        }
    }

    public void refreshItems(List<Integer> positions) {
        for (int position : positions) {
            refreshItem(position);
        }
    }

    public void refreshSelection(int position) {
        refreshItem(position);
    }

    public void notifySelection(int position) {
        refreshItem(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Empties the list and its selection. */
    public void reset() {
        setData(new ArrayList<ITEM>());
    }

    public void clearItems() {
        reset();
    }

    public void clear() {
        reset();
    }

    public boolean hasItem(int position) {
        return isValidPosition(position);
    }

    public boolean isValidItem(int position) {
        return isValidPosition(position);
    }

    public void setViewTypeClickListener(int viewType, ItemClickListener listener) {
        setOnItemClickListener(viewType, listener);
    }

    public void setClickListener(int viewType, ItemClickListener listener) {
        setOnItemClickListener(viewType, listener);
    }

    public void setItemClickListener(int viewType, ItemClickListener listener) {
        setOnItemClickListener(viewType, listener);
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** The positions of the rows that the list shows now; none while it is not shown. */
    public java.util.Collection<Integer> getVisiblePositions() {
        List<Integer> positions = new ArrayList<>();
        if (attachedTo != null && attachedTo.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            androidx.recyclerview.widget.LinearLayoutManager manager = (androidx.recyclerview.widget.LinearLayoutManager) attachedTo.getLayoutManager();
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            for (int position = first; position != RecyclerView.NO_POSITION && position <= last; position++) {
                positions.add(position);
            }
        }
        return positions;
    }
}
