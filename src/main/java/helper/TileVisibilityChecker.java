package helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells which of a region's views the user can see: a view counts as visible when it is shown and
 * at least half of it lies on screen inside the region. update() takes a new look at all of them;
 * getVisibleViews() gives what the last look found.
 */
public final class TileVisibilityChecker {
    private final View region;
    private final List<View> views = new ArrayList<>();
    private final Set<View> visibleViews = new LinkedHashSet<>();

    /** Null views (absent in the current layout) are left out. */
    public TileVisibilityChecker(View region, @Nullable View... views) {
        this.region = region;
        for (View view : Arrays.asList(views)) {
            if (view != null) {
                this.views.add(view);
            }
        }
    }

    /** Whether at least half of the view can be seen inside the region. */
    public boolean isVisible(@Nullable View view) {
        if (view == null || region == null || !view.isShown()) {
            return false;
        }
        Rect shown = new Rect();
        Rect area = new Rect();
        if (!view.getGlobalVisibleRect(shown) || !region.getGlobalVisibleRect(area) || !shown.intersect(area)) {
            return false;
        }
        long full = (long) view.getWidth() * view.getHeight();
        return full > 0 && 2L * shown.width() * shown.height() >= full;
    }

    /** Looks again at which of the views can be seen. */
    public void update() {
        visibleViews.clear();
        for (View view : views) {
            if (isVisible(view)) {
                visibleViews.add(view);
            }
        }
    }

    /** The views that the last update found visible. */
    public Set<View> getVisibleViews() {
        return Collections.unmodifiableSet(visibleViews);
    }

    /** Forgets the views. */
    public void release() {
        views.clear();
        visibleViews.clear();
    }
}
