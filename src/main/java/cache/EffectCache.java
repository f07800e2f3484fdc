/*
 * The effects that the editor has read, kept in memory by guid for its session.
 */
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EffectCache {
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    private EffectCache() {
    }

    /** Forgets the kept effects, so that they are read again. */
    public static void clear() {
        CACHE.clear();
    }
}
