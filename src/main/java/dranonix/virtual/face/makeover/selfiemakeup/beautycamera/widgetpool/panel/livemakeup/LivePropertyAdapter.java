package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import android.app.Activity;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The list under a live-makeup panel's strip of choices (patterns, colours): it holds the items
 * that loadItems fills and which one is selected (-1: none).
 */
public abstract class LivePropertyAdapter<T> extends BaseAdapter {
    public final Activity activity;
    public final List<T> items = new ArrayList<>();
    private int selectedIndex = -1;

    public LivePropertyAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Fills items; called by the panel that shows the list. */
    public abstract void loadItems();

    @Override
    public int getCount() {
        return items.size();
    }

    /** The item at position, or null when position is outside the list (as -1, no selection, is). */
    @Override
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /** Selects the item at index; an index outside the list clears the selection. */
    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < items.size() ? index : -1;
        notifyDataSetChanged();
    }
}
