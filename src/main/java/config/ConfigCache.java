/*
 * The server settings that the editor has read this session, kept in memory by name.
 */
package config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigCache {
    public static final ConfigCache INSTANCE = new ConfigCache();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private ConfigCache() {
    }

    /** Forgets the kept settings, so that they are read again. */
    public void reset() {
        values.clear();
    }
}
