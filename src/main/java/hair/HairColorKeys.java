/*
 * The hair-dye palettes whose two colours are shown the other way round (target colour first).
 */
package hair;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HairColorKeys {
    private static final Set<String> REVERSED = Collections.synchronizedSet(new HashSet<>());

    private HairColorKeys() {
    }

    /** Whether the palette of this guid shows its colours reversed. */
    public static boolean isReversed(String guid) {
        return guid != null && REVERSED.contains(guid);
    }

    /** Marks the palette of this guid as one shown reversed (or not). */
    public static void setReversed(String guid, boolean reversed) {
        if (reversed) {
            REVERSED.add(guid);
        } else {
            REVERSED.remove(guid);
        }
    }
}
