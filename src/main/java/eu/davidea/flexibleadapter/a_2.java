package eu.davidea.flexibleadapter;

import java.util.List;

/**
 * The app's list adapter: a FlexibleAdapter, with the item lookup under the name the app's code
 * uses.
 */
public class a_2<T> extends FlexibleAdapter<T> {

    public a_2(List<T> items) {
        super(items);
    }

    public T r1(int position) {
        return getItem(position);
    }
}
