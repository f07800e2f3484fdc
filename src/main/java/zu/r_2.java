package zu;

import java.util.Collections;
import java.util.List;

/**
 * List helpers under the name these callers import; java.util.Collections does the work.
 */
public final class r_2 {
    private r_2() {
    }

    /** Reverses the list in place (the favourites are stored oldest first and shown newest first). */
    public static void D(List<?> list) {
        Collections.reverse(list);
    }
}
