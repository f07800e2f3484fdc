package livecam;

import android.view.View;

/**
 * A camera screen that follows a panel's pattern strip (the strip a palette panel opens over its
 * colours), so that it can keep its own controls clear of it.
 */
public interface PatternPanelHost {
    void setPatternPanelVisible(boolean visible);

    /** The strip starts to open (true) or close (false). */
    void setPatternPanelAnimating(boolean opening);

    /**
     * The strip's toggle button moved or changed its visibility; removed is true when it is gone
     * (hidden or detached).
     */
    void onPatternButtonChanged(View button, boolean removed);
}
