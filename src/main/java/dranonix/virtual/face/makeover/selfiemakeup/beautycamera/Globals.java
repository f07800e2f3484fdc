package dranonix.virtual.face.makeover.selfiemakeup.beautycamera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the one instance, the main-thread handler and the activities that
 * register themselves by type.
 */
public class Globals extends Application {

    public enum ActivityType {
        EditView,
        SINGLE_TOP_WEB_VIEWER
    }

    private static Globals instance;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    private final Map<ActivityType, Activity> activities = new EnumMap<>(ActivityType.class);
    private Activity currentActivity;

    public Globals() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Globals getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static void runAsync(Runnable r) {
        backgroundExecutor.execute(r);
    }

    public void registerActivity(ActivityType type, Activity activity) {
        activities.put(type, activity);
        currentActivity = activity;
    }

    public void setActivity(ActivityType type, Activity activity) {
        activities.put(type, activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    // Members added by the parts below; each part keeps to its own section.

    // --- part: start ---

    // --- part: data ---

    // --- part: purchase ---

    // --- part: ui ---

    // --- part: editor ---

    // --- part: camera ---

    private volatile String lastPausedActivity;

    /**
     * A screen tells under its tag that it went to the background.
     */
    public void notifyActivityPaused(String tag) {
        lastPausedActivity = tag;
    }

    public String getLastPausedActivity() {
        return lastPausedActivity;
    }

    /** Runs the task on the main thread later, even when called there. */
    public static void postOnUiThread(Runnable r) {
        post(r);
    }

    // --- part: screens ---

    private volatile String activityName;
    private volatile String pausedViewName;

    /** Drops the activity registered under the type, when it is still that one. */
    public void unregisterActivity(ActivityType type, Activity activity) {
        if (activities.get(type) == activity) {
            activities.remove(type);
        }
    }

    /** The name of the screen that now shows (set by the screen when it resumes). */
    public void updateActivityName(String name) {
        activityName = name;
    }

    /** Records the view that paused last. */
    public void onViewPaused(String viewName) {
        pausedViewName = viewName;
    }
}
