package com.torletro.beautycircle.controller.adapter.cloudalbumdetailadapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows of a view type tell that type's click listener when tapped.
 */
public abstract class BaseDetailAdapter extends RecyclerView.Adapter<BaseDetailAdapter.ItemViewHolder> {

    /** Told of a tapped row; true when it has handled the tap. */
    public interface OnItemClickListener {
        boolean onItemClick(ItemViewHolder tag);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private final SparseArray<OnItemClickListener> clickListeners = new SparseArray<>();

    public void setOnItemClickListener(int viewType, OnItemClickListener listener) {
        clickListeners.put(viewType, listener);
    }

    /** Hands the row's taps, and those of the given buttons of the row, to its type's listener. */
    protected void bindClick(final ItemViewHolder holder, int viewType, int... buttonIds) {
        final OnItemClickListener listener = clickListeners.get(viewType);
        View.OnClickListener click = listener == null ? null : v -> listener.onItemClick(holder);
        holder.itemView.setOnClickListener(click);
        for (int id : buttonIds) {
            View button = holder.itemView.findViewById(id);
            if (button != null) {
                button.setOnClickListener(click);
            }
        }
    }
}
