package eu;

import cu.f_2;

/**
 * Callbacks that do nothing, for streams whose outcome nobody needs: c for completion, e() for a
 * value.
 */
public final class a_2 {
    private a_2() {
    }

    public static final cu.a_2 c = () -> {
    };

    public static <T> f_2<T> e() {
        return value -> {
        };
    }
}
