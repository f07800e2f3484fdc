package viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import holders.FlexibleItemViewHolder;

/**
 * The view holder of a row shown by the app's list adapter.
 */
public class AdapterViewHolder extends FlexibleItemViewHolder {

    public AdapterViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }
}
