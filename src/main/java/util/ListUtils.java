package util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Small list helpers. */
public final class ListUtils {
    private ListUtils() {
    }

    /** A new list with the items of first and then those of second, in order. */
    public static <T> List<T> concat(@NonNull List<? extends T> first, @NonNull List<? extends T> second) {
        final List<T> list = new ArrayList<>(first.size() + second.size());
        list.addAll(first);
        list.addAll(second);
        return list;
    }

    /** A fixed-size list of the items, in order. */
    @SafeVarargs
    public static <T> List<T> of(T... items) {
        return Arrays.asList(items);
    }
}
