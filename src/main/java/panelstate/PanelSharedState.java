package panelstate;

import java.util.HashMap;
import java.util.Map;

/**
 * What the live camera's consultation panels keep in common while the camera's category strip
 * lives (each panel's choices, by key); the strip clears it when its panels are dropped.
 */
public final class PanelSharedState {
    private final Map<String, Object> values = new HashMap<>();

    public synchronized void clear() {
        values.clear();
    }
}
