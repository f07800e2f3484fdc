package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * The view holder of a FlexibleItem row; it keeps the adapter that shows the row.
 */
public class FlexibleItemViewHolder extends RecyclerView.ViewHolder {

    protected final FlexibleAdapter adapter;

    public FlexibleItemViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }
}
