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
        // The push service hands its tokens and messages to the app's push listener.
        com.pf.common.push.PushService.init(this, new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.push.PushListener());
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

    /**
     * The name of the screen that went to the background last, or null while a screen shows.
     * Each screen reports its own name from onPause (under one of the setter names below) and
     * clears it from onResume; SplashActivity reads it to choose where a new launch goes.
     */
    private volatile String viewName;

    public void setViewName(String name) {
        viewName = name;
    }

    public String getViewName() {
        return viewName;
    }

    public void setPausedPage(String name) {
        setViewName(name);
    }

    public void setPausedPageName(String name) {
        setViewName(name);
    }

    public void setCurrentPage(String name) {
        setViewName(name);
    }

    public void setLauncherPage(String name) {
        setViewName(name);
    }

    public void setCurrentScreen(String name) {
        setViewName(name);
    }

    public void setBackgroundPage(String name) {
        setViewName(name);
    }

    public void setActivityTag(String name) {
        setViewName(name);
    }

    public void setActivityName(String name) {
        setViewName(name);
    }

    public void setActivePage(String name) {
        setViewName(name);
    }

    public void leavePage(String name) {
        setViewName(name);
    }

    /** Every activity of the app that was created and is not destroyed yet, oldest first. */
    private final java.util.Set<Activity> liveActivities = new java.util.LinkedHashSet<>();

    {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {
                liveActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                liveActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState) {
            }
        });
    }

    /**
     * Finishes every other activity of the app that is still alive (call on the main thread): all
     * but the current one, the screen that registered itself last (the editor, opening).
     */
    public static void finishAllActivities() {
        for (Activity activity : new java.util.ArrayList<>(instance.liveActivities)) {
            if (!activity.isFinishing() && activity != instance.currentActivity) {
                activity.finish();
            }
        }
    }

    public Activity getActivity(ActivityType type) {
        return activities.get(type);
    }

    public void setEditViewActivity(Activity activity) {
        setActivity(ActivityType.EditView, activity);
    }

    public Activity getEditViewActivity() {
        return getActivity(ActivityType.EditView);
    }

    /**
     * The edit session that the editor carries from one state of an image to the next: the image
     * whose look effects and frame index are kept (-1: none), and the editor's "no frame" index.
     */
    public volatile long editImageId = -1;
    public final java.util.List<effects.LookEffect> lookEffects = new java.util.concurrent.CopyOnWriteArrayList<>();
    public volatile int frameIndex = -2;

    /** The image that the share page saved last; its source file is looked up by this id. */
    private volatile long imageId = -1;
    private volatile long lastSavedImageId = -1;
    private volatile long lastSavedFileId = -1;
    /** The result that a screen started for a result still has to hand back. */
    private volatile android.content.Intent pendingResult;
    /** The photo picked for the editor that the editor has not taken yet. */
    private volatile android.net.Uri pendingSelection;

    public void setImageId(long id) {
        imageId = id;
    }

    public long getImageId() {
        return imageId;
    }

    public void setLastSavedImageId(long id) {
        lastSavedImageId = id;
    }

    public void setLastSavedFileId(long id) {
        lastSavedFileId = id;
    }

    public void setPendingResult(android.content.Intent result) {
        pendingResult = result;
    }

    public void setPendingSelection(android.net.Uri selection) {
        pendingSelection = selection;
    }

    /** Forgets the edit session: no image, look effects or frame carry over, nothing is pending. */
    public static void resetEditSession() {
        Globals globals = instance;
        globals.editImageId = -1;
        globals.lookEffects.clear();
        globals.frameIndex = -2;
        globals.imageId = -1;
        globals.pendingSelection = null;
    }

    /** Back to the state of a fresh start: no screen name, edit session or pending result. */
    public static void reset() {
        instance.viewName = null;
        instance.pendingResult = null;
        resetEditSession();
    }

    /** reset, and the ids of the last saved image are forgotten too. */
    public static void clearState() {
        reset();
        instance.lastSavedImageId = -1;
        instance.lastSavedFileId = -1;
    }

    /** Drops the registered activities and every task still waiting for the main thread. */
    public static void releaseResources() {
        instance.activities.clear();
        instance.currentActivity = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Before the process ends on purpose: releaseResources and clearState. */
    public static void release() {
        releaseResources();
        clearState();
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public static void postToMainThread(Runnable r) {
        post(r);
    }

    public static void postOnMainThread(Runnable r) {
        post(r);
    }

    /**
     * The device's year class, from its memory (the year in which such a phone was high end):
     * computed once, on an I/O thread; -1 when the memory cannot be read.
     */
    public static final io.reactivex.Single<Integer> deviceYearClass = io.reactivex.Single
            .fromCallable(Globals::yearClassOfMemory)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .cache();

    static int yearClassOfMemory() {
        Integer megabytes = com.pf.common.android.DeviceUtils.getTotalMemory();
        if (megabytes == null) {
            return -1;
        }
        int[] bounds = {768, 1024, 1536, 2048, 3072, 4096, 6144};
        for (int i = 0; i < bounds.length; i++) {
            if (megabytes <= bounds[i]) {
                return 2010 + i;
            }
        }
        return 2010 + bounds.length;
    }

    /**
     * A device whose memory is known and no more than 768 MB (year class 2010) is too small for
     * the makeup engine; the start tells the user so and goes on.
     */
    public static boolean isUnsupportedDevice() {
        int yearClass = yearClassOfMemory();
        return yearClass != -1 && yearClass <= 2010;
    }

    /** Before the start-up work: the device's year class starts computing. */
    public void preInit() {
        deviceYearClass.subscribe(yearClass -> { }, errors.ErrorHandler.DEFAULT);
    }

    /** The start-up work that the first screen waits for: the app's folders exist afterwards. */
    public static void initFully() {
        instance.preInit();
        getBeautyCircleFolderPath();
        getCloudAlbumTempFolderPath();
        getLastEffectListFolderPath();
        getLabLutFolderPath();
        initSaveFolder(0).blockingAwait();
    }

    public static String getBeautyCircleFolderPath() {
        return filesFolder("beautycircle");
    }

    public static String getCloudAlbumTempFolderPath() {
        return filesFolder("cloudalbum_temp");
    }

    public static String getLastEffectListFolderPath() {
        return filesFolder("last_effect_list");
    }

    public static String getLabLutFolderPath() {
        return filesFolder("lab_lut");
    }

    /** The folder of that name under the app's files folder, made when it is missing. */
    private static String filesFolder(String name) {
        java.io.File folder = new java.io.File(getAppContext().getFilesDir(), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Makes the folder that photos are saved to, on an I/O thread, trying again up to retries
     * times: the app's pictures folder on the SD card when PHOTO_SAVE_PATH says "SD Card" and a
     * card is there, else the one on the device's own storage.
     */
    public static io.reactivex.Completable initSaveFolder(int retries) {
        return io.reactivex.Completable.fromAction(() -> {
            java.io.File folder = saveFolder();
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new java.io.IOException("Cannot make the save folder " + folder);
            }
        }).retry(retries).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static java.io.File saveFolder() {
        Context context = getAppContext();
        String pictures = android.os.Environment.DIRECTORY_PICTURES;
        String where = com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper.getString("PHOTO_SAVE_PATH", "Local");
        if ("SD Card".equals(where)) {
            java.io.File[] volumes = context.getExternalFilesDirs(pictures);
            if (volumes.length > 1 && volumes[1] != null) {
                return volumes[1];
            }
        }
        java.io.File local = context.getExternalFilesDir(pictures);
        return local != null ? local : new java.io.File(context.getFilesDir(), pictures);
    }

    private final ImageProcessor imageProcessor = new ImageProcessor();

    public ImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    /** Turns the app's bitmaps into files. */
    public static final class ImageProcessor {
        /** Writes the image as a JPEG file in the app's cache folder and gives that file. */
        public final io.reactivex.functions.Function<android.util.Pair<android.graphics.Bitmap, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter.ExportType>, java.io.File> saveToFile = image -> {
            java.io.File file = java.io.File.createTempFile("image", ".jpg", getAppContext().getCacheDir());
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                if (!image.first.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out)) {
                    throw new java.io.IOException("Cannot write " + file);
                }
            }
            return file;
        };
    }

    /** Names the app and its version for a feedback report, with no file attached yet. */
    public static com.torletro.beautycircle.model.network.NetworkFeedback.FeedbackConfig getFeedbackConfig() {
        Context context = getAppContext();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            version = "";
        }
        return new com.torletro.beautycircle.model.network.NetworkFeedback.FeedbackConfig(
                context.getString(R.string.app_name), version);
    }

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
