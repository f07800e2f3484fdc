/*
 * The templates that the editor has read, kept in memory by guid for its session.
 */
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TemplateCache {
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    private TemplateCache() {
    }

    /** Forgets the kept templates, so that they are read again. */
    public static void clear() {
        CACHE.clear();
    }
}
