/*
 * The looks applied to the current photo, for the look events; a new face or photo starts afresh.
 */
package tracking;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LookTracker {
    private static final Set<String> APPLIED = Collections.synchronizedSet(new LinkedHashSet<>());

    private LookTracker() {
    }

    /** Forgets the looks applied so far. */
    public static void reset() {
        APPLIED.clear();
    }
}
