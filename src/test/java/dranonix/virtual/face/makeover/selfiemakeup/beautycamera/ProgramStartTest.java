package dranonix.virtual.face.makeover.selfiemakeup.beautycamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric: runs one activity (SplashActivity by default, or the
 * activity class, action or URI given as -Dstart=...), lets its start-up run, follows the screens
 * that it opens, prints each one's class and text and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramStartTest {

    private static final String DEFAULT_START = "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity";
    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue("the application is the project's Globals", context instanceof Globals);
        Intent intent = firstIntent(context, System.getProperty("start", ""));
        List<String> shown = new ArrayList<>();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Activity activity = launch(context, intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            String name = activity.getClass().getName();
            shown.add(name);
            System.out.println("SCREEN " + screen + ": " + name);
            System.out.println("  text: " + String.join(" | ", texts(activity.getWindow().getDecorView())));
            System.out.println("  png:  " + save(activity, screen));
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf((android.app.Application) context).getNextStartedActivity();
            }
        }
        assertTrue("an activity ran", !shown.isEmpty());
    }

    private static Intent firstIntent(Context context, String start) throws Exception {
        if (start.isEmpty()) {
            start = classExists(DEFAULT_START) ? DEFAULT_START : firstBuiltActivity(context);
        }
        if (classExists(start)) {
            return new Intent().setComponent(new ComponentName(context, start));
        }
        if (start.contains(":")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(start)).setPackage(context.getPackageName());
        }
        return new Intent(start).setPackage(context.getPackageName());
    }

    /** Until SplashActivity is in the build: the first activity of the manifest whose class is. */
    private static String firstBuiltActivity(Context context) throws Exception {
        ActivityInfo[] infos = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : infos == null ? new ActivityInfo[0] : infos) {
            if (classExists(info.name)) {
                return info.name;
            }
        }
        throw new AssertionError("no activity of the manifest is in the build");
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Context context, Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ActivityInfo info = context.getPackageManager()
                    .resolveActivity(intent, 0) == null ? null
                    : context.getPackageManager().resolveActivity(intent, 0).activityInfo;
            if (info == null) {
                throw new AssertionError("no activity of the manifest takes " + intent);
            }
            intent.setComponent(new ComponentName(info.packageName, info.name));
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static String save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
