/*
 * The frames (face areas) found in the editor's photos, kept in memory by buffer for the session.
 */
package frames;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FrameCache {
    private static final Map<String, String> FRAMES = new ConcurrentHashMap<>();

    private FrameCache() {
    }

    /** Forgets the kept frames, so that they are found again. */
    public static void clear() {
        FRAMES.clear();
    }
}
