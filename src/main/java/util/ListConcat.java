package util;

import androidx.annotation.NonNull;

import java.util.List;

/** Joins two lists into a new one. */
public final class ListConcat {
    private ListConcat() {
    }

    /** A new list with the items of first and then those of second, in order. */
    public static <T> List<T> concat(@NonNull List<? extends T> first, @NonNull List<? extends T> second) {
        return ListUtils.concat(first, second);
    }
}
