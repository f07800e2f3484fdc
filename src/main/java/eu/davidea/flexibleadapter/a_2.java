package eu.davidea.flexibleadapter;

import android.view.View;

import java.util.List;

/**
 * The app's list adapter: a FlexibleAdapter of list items (ws.FlexibleItem), with the members under the
 * names the app's code uses (r1 the item at a position, M2 new items, O2 one item replaced, J/u/A/C
 * the selection, Y0 the click listener that an item hands its clicks to).
 */
public class a_2<T extends ws.FlexibleItem> extends FlexibleAdapter<T> {

    /** Told of a click on a row. */
    public interface b_2 {
        boolean b(View view, int position);
    }

    public b_2 Y0;

    public a_2(List<T> items) {
        super(items);
    }

    /** Subclasses that page their rows give them here; the adapter reads its rows through it. */
    public T r1(int position) {
        return super.getItem(position);
    }

    @Override
    public T getItem(int position) {
        return r1(position);
    }

    public void M2(List<T> items) {
        updateDataSet(items);
    }

    public void O2(int position, T item, Object payload) {
        updateItem(position, item, payload);
    }

    public void J(int position) {
        toggleSelection(position);
    }

    public void u() {
        clearSelection();
    }

    public int A() {
        return getSelectedItemCount();
    }

    public List<Integer> C() {
        return getSelectedPositions();
    }
}
