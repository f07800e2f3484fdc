/*
 * Keeps a fixed copy of the setting keys in an unmodifiable set, so duplicate keys collapse and
 * later changes to the caller's collection don't show.
 */
package skudata;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The keys of the SKU settings stored on this install. */
public final class SkuPreferences {
    private final Set<String> keys;

    public SkuPreferences(Collection<String> keys) {
        this.keys = Collections.unmodifiableSet(new HashSet<>(keys));
    }

    public Set<String> getKeys() {
        return keys;
    }

    /**
     * An empty wanted collection gives true.
     */
    public boolean containsAll(Collection<String> wanted) {
        return keys.containsAll(wanted);
    }
}
