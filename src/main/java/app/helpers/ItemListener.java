package app.helpers;

/** Told when the user taps an item of a launcher list. */
public interface ItemListener<T> {
    void onItemClick(T item);
}
