package base;

import android.app.Activity;

/**
 * An activity that tells of its lifecycle: activityEvents gives the activity each time it becomes
 * ready for its pages (first when it has started).
 */
public interface ActivityProvider {
    io.reactivex.Observable<Activity> activityEvents();
}
