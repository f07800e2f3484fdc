package lang;

import java.util.Objects;

/** Comparisons of values that may be null. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** True when both are null or a equals b. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
