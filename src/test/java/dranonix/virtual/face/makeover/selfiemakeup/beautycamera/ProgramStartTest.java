package dranonix.virtual.face.makeover.selfiemakeup.beautycamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start under Robolectric: runs one activity (SplashActivity by default, or the
 * activity class, action or URI given as -Dstart=...), lets its start-up run, follows the screens
 * that it opens, prints each one's class and text and saves a PNG of it under target/screens/.
 * The content server stand-in runs meanwhile, with the SERVER_URL setting pointed at it. Then it
 * takes the steps given as -Dsteps=... (one a line), each as a user would: "tap:X" taps the view
 * whose id name or text is X (scrolling the lists and pages to it; it says when a user could not reach it), "tap:X*N" taps it N times quickly,
 * "type:X=TEXT" types into the field whose id name, hint or text is X ("type:TEXT": the dialog's
 * field, else the focused one), "slide:X=N" drags the seek bar X to N, "hold:X" presses the screen
 * at X's place and shows it while held, "back" goes back, and "photo:FILE" puts the image file into the device's
 * photo library before the start; the screen that each step reaches (a new one, the one below, or
 * the same one changed) is shown the same way; "start" opens the app again as the user would after
 * it closed, with what the earlier screens kept. A screen started for a result hands it back to its
 * caller. The device has a back and a front camera and the app store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {FileCamera.class, ProgramStartTest.LoopingAnimator.class})
public class ProgramStartTest {

    private static final String DEFAULT_START = "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity";
    private static final int MAX_SCREENS = 6;

    @Rule
    public final MediaStoreRule photoLibrary = new MediaStoreRule();

    /** The screens open now, the top one last. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The intents that started the screens open for a result, by screen. */
    private final java.util.Map<Activity, Intent> forResult = new java.util.HashMap<>();
    private int shown;
    private int toasts;
    /** Held while a screen starts. */
    private final java.util.concurrent.locks.ReadWriteLock starting = new java.util.concurrent.locks.ReentrantReadWriteLock();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue("the application is the project's Globals", context instanceof Globals);
        List<String> steps = new ArrayList<>();
        long photoId = 1000;
        for (String step : System.getProperty("steps", "").split("\n")) {
            if (step.startsWith("photo:")) {
                File photo = new File(step.substring("photo:".length()));
                assertTrue("no such photo: " + photo, photo.isFile());
                photoLibrary.addFile(photoId++, photo, 1L, "Pictures", photo.lastModified() / 1000);
            } else if (step.startsWith("camera:") && steps.isEmpty()) {
                FileCamera.use(new File(step.substring("camera:".length())));
            } else if (!step.isEmpty()) {
                steps.add(step);
            }
        }
        // The device has a back and a front camera.
        for (String feature : new String[] {PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT}) {
            shadowOf(context.getPackageManager()).setSystemFeature(feature, true);
        }
        for (int facing = 0; facing < 2; facing++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = facing;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, info);
        }
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        // The device's network answers a screen's requests once the screen has started, as a phone's
        // does (its answers come after the screen's start): what a screen decides at its start from
        // what an earlier answer kept (home's subscription page) does not hang on the stand-in's speed.
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                try {
                    if (Looper.myLooper() != Looper.getMainLooper() && starting.readLock().tryLock(5, java.util.concurrent.TimeUnit.SECONDS)) {
                        starting.readLock().unlock();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return java.util.Collections.singletonList(java.net.Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
        try {
            context.getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit().putString("SERVER_URL", server.getUrl()).commit();
            follow(context, new ShadowActivity.IntentForResult(firstIntent(context, System.getProperty("start", "")), -1));
            for (String step : steps) {
                if (step.equals("start")) {
                    // The user opens the app again: the same start, with what the earlier run kept.
                    System.out.println("STEP start");
                    follow(context, new ShadowActivity.IntentForResult(firstIntent(context, System.getProperty("start", "")), -1));
                    continue;
                }
                assertTrue("no screen is open for the step " + step, !screens.isEmpty());
                System.out.println("STEP " + step);
                Activity top = screens.peekLast().get();
                String target = step.substring(step.indexOf(':') + 1);
                if (step.equals("back")) {
                    back(top);
                } else if (step.matches("tap:.*\\*\\d+")) {
                    for (int n = Integer.parseInt(target.substring(target.lastIndexOf('*') + 1)); n > 0; n--) {
                        long began = android.os.SystemClock.uptimeMillis(); // a finger's press and lift count in the 0.15 s
                        tap(top, target.substring(0, target.lastIndexOf('*')));
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, 150 - (android.os.SystemClock.uptimeMillis() - began))));
                    }
                } else if (step.startsWith("tap:")) {
                    tap(top, target);
                } else if (step.startsWith("type:")) {
                    type(top, target);
                } else if (step.startsWith("slide:")) {
                    slide(top, target.substring(0, target.lastIndexOf('=')), Integer.parseInt(target.substring(target.lastIndexOf('=') + 1)));
                } else if (step.startsWith("hold:")) {
                    // a finger's press on the screen at the view's place: the view or the row under it takes it
                    View held = view(top, target);
                    int[] at = new int[2];
                    held.getLocationInWindow(at);
                    touch(held.getRootView(), MotionEvent.ACTION_DOWN, at[0] + held.getWidth() / 2f, at[1] + held.getHeight() / 2f);
                    show(top);
                    touch(held.getRootView(), MotionEvent.ACTION_UP, at[0] + held.getWidth() / 2f, at[1] + held.getHeight() / 2f);
                } else if (step.startsWith("camera:")) {
                    FileCamera.use(new File(step.substring("camera:".length())));
                } else {
                    throw new AssertionError("not a step: " + step + " (see README's \"Start the program\")");
                }
                settle(context, top);
                int before = shown;
                follow(context, nextStarted(top));
                if (shown == before && !screens.isEmpty()) {
                    show(screens.peekLast().get());
                }
            }
        } finally {
            server.stop();
        }
        assertTrue("an activity ran", shown > 0);
    }

    /**
     * Opens the screens that the intent starts, one after the other as each starts the next; then,
     * when the top screen has finished, goes back to the one below it.
     */
    private void follow(Context context, ShadowActivity.IntentForResult started) throws Exception {
        for (int screen = 1; started != null && screen <= MAX_SCREENS; screen++) {
            if (!opensAppScreen(context, started.intent)) {
                System.out.println("  leaves the app: " + started.intent);
                break;
            }
            Activity caller = screens.isEmpty() ? null : screens.peekLast().pause().stop().get();
            ActivityController<? extends Activity> controller = launch(context, new Intent(started.intent));
            if (caller != null && started.requestCode >= 0) {
                shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
                forResult.put(controller.get(), started.intent);
            }
            starting.writeLock().lock();
            try {
                screens.addLast(controller.setup());
            } finally {
                starting.writeLock().unlock();
            }
            show(controller.get());
            started = nextStarted(controller.get());
        }
        Activity finished = null;
        while (!screens.isEmpty() && screens.peekLast().get().isFinishing()) {
            finished = screens.removeLast().pause().stop().destroy().get();
        }
        if (finished != null && !screens.isEmpty()) {
            screens.peekLast().restart();
            if (forResult.containsKey(finished)) {
                System.out.println("  result back to the caller: " + shadowOf(finished).getResultCode() + " " + shadowOf(finished).getResultIntent());
                shadowOf(screens.peekLast().get()).receiveResult(forResult.remove(finished),
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            show(screens.peekLast().resume().get());
        }
    }

    private void show(Activity activity) throws Exception {
        settle(activity.getApplicationContext(), activity);
        shown++;
        System.out.println("SCREEN " + shown + ": " + activity.getClass().getName());
        System.out.println("  text: " + String.join(" | ", texts(activity.getWindow().getDecorView())));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        System.out.println("  png:  " + save(activity, shown));
    }

    /**
     * Lets the screen's work run: the main looper's (5 s of its time), then that of the background
     * threads (server calls, downloads), until the screen starts another; the main looper's clock goes
     * on meanwhile, as a phone's does, so the work it posts with a delay runs. Both end after 20 s of
     * the machine's time, however slow the screen's work is (a running animation's frames each cost
     * far more here than on a phone).
     */
    private void settle(Context context, Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        for (int waited = 0; waited < 5000 && System.currentTimeMillis() < end; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        allowAskedPermissions(activity);
        end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivityForResult() == null) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        finishPages(activity.getWindow().getDecorView());
    }

    /** The device's web view tells its client that the page it was given has loaded, once (Robolectric's never does). */
    private final java.util.Map<android.webkit.WebView, String> finishedPages = new java.util.WeakHashMap<>();

    private void finishPages(View view) {
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView page = (android.webkit.WebView) view;
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && page.isShown() && !url.equals(finishedPages.get(page)) && shadowOf(page).getWebViewClient() != null) {
                finishedPages.put(page, url);
                shadowOf(page).getWebViewClient().onPageFinished(page, url);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The system's permission question that the screen asked is answered as a user does: allow. */
    private void allowAskedPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || activity.checkSelfPermission(request.requestedPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The system's question covers the screen meanwhile: it pauses, hears the answer, then resumes.
        org.robolectric.android.controller.ActivityController<?> asker = null;
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                asker = screen;
            }
        }
        if (asker != null) {
            asker.pause();
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // the system's question is answered here, not followed as one of the app's screens
        ShadowActivity.IntentForResult question = shadowOf(activity).peekNextStartedActivityForResult();
        if (question != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(question.intent.getAction())) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        int[] results = new int[request.requestedPermissions.length];
        System.out.println("  allowed: " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        if (asker != null) {
            asker.resume();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The screen that the app started last (from any screen or the application), with its request code. */
    private static ShadowActivity.IntentForResult nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * The view of the open dialog, else of the screen, whose id name or text (or hint) is the target:
     * one in sight, else one that a list shows as a user scrolls it.
     */
    private static View view(Activity activity, String target) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (target.matches(".+#\\d+")) {
            // X#N: the Nth of the views on screen that are X (rows that share an id or a text)
            List<View> all = new ArrayList<>();
            matches(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(),
                    target.substring(0, target.lastIndexOf('#')), all);
            int nth = Integer.parseInt(target.substring(target.lastIndexOf('#') + 1));
            if (nth >= 1 && nth <= all.size()) {
                return all.get(nth - 1);
            }
        }
        for (boolean scroll : new boolean[] {false, true}) {
            View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), target, scroll) : null;
            view = view != null ? view : find(activity.getWindow().getDecorView(), target, scroll);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view on " + activity.getClass().getSimpleName() + " has the id or text " + target);
    }

    private static void tap(Activity activity, String target) {
        View view = view(activity, target);
        reachable(view, target);
        // The tap reaches the view, or the nearest view around it that listens for touches or taps, or the list
        // whose row it is, which hands the click on to its item click.
        for (View around = view; around != null; around = around.getParent() instanceof View ? (View) around.getParent() : null) {
            if (shadowOf(around).getOnTouchListener() != null) {
                // a view that listens for touches (a row's root) hears a finger's press at the view's place from the window root
                int[] at = new int[2];
                view.getLocationInWindow(at);
                touch(view.getRootView(), MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
                touch(view.getRootView(), MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
                return;
            }
            if (around.hasOnClickListeners()) {
                around.performClick();
                return;
            }
            if (around.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) around.getParent();
                int position = list.getPositionForView(around);
                list.performItemClick(around, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // nothing around it listens for clicks: a finger's touch, down and up, for a view that listens for touches
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * A user scrolls the page that holds the view (a ScrollView) until its centre shows; then the runner says so when the
     * centre is off the window, or when the top-most view there that takes touches is another (not it, in it or around it).
     */
    private static void reachable(View view, String target) {
        if (!centreShown(view)) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View top = under(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        if (!centreShown(view)) {
            System.out.println("  not reachable: " + target + " lies outside the window at its centre");
        } else if (top != null && !within(top, view) && !within(view, top)) {
            System.out.println("  not reachable: " + target + " is covered at its centre by " + (idName(top) != null ? idName(top) : top.getClass().getSimpleName()));
        }
    }

    private static boolean centreShown(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getGlobalVisibleRect(shown) && shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    private static boolean within(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** The top-most shown view at x, y (in the view) that takes touches, as the window hands a touch down; null if none. */
    private static View under(View view, float x, float y) {
        List<View> children = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            children.add(((ViewGroup) view).getChildAt(i));
        }
        children.sort(java.util.Comparator.comparing(View::getZ));
        for (int i = children.size() - 1; i >= 0; i--) {
            View child = children.get(i);
            float cx = x + view.getScrollX() - child.getX(), cy = y + view.getScrollY() - child.getY();
            View hit = child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight() ? under(child, cx, cy) : null;
            if (hit != null) {
                return hit;
            }
        }
        return view.isClickable() || view.isLongClickable() || shadowOf(view).getOnTouchListener() != null ? view : null;
    }

    private static boolean isTarget(View view, String target) {
        return view.getId() != View.NO_ID && view.getId() > 0 && target.equals(idName(view))
                || view instanceof TextView && (target.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                        || view instanceof android.widget.EditText && target.equals(String.valueOf(((TextView) view).getHint())));
    }

    /** The shown views that are the target, in order. */
    private static void matches(View view, String target, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (isTarget(view, target)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            matches(((ViewGroup) view).getChildAt(i), target, out);
        }
    }

    /** With scroll, a list (RecyclerView, ListView) is scrolled entry by entry until the target shows. */
    private static View find(View view, String target, boolean scroll) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (isTarget(view, target)) {
            return view;
        }
        int entries = view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? ((RecyclerView) view).getAdapter().getItemCount()
                : view instanceof AbsListView ? ((AbsListView) view).getCount() : 0;
        for (int entry = -1; entry < (scroll ? entries : 0); entry++) {
            if (entry >= 0) {
                if (view instanceof RecyclerView) {
                    ((RecyclerView) view).scrollToPosition(entry);
                } else {
                    ((AbsListView) view).setSelection(entry);
                }
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target, scroll);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the field X of "X=TEXT", else into the open dialog's one field or the focused one. */
    private static void type(Activity activity, String step) {
        TextView field = null;
        try {
            View named = step.contains("=") ? view(activity, step.substring(0, step.indexOf('='))) : null;
            if (named instanceof android.widget.EditText) {
                field = (TextView) named;
                step = step.substring(step.indexOf('=') + 1);
            }
        } catch (AssertionError e) {
            // No such field: the whole of it is the text.
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (field == null && dialog != null && dialog.isShowing()) {
            field = first(dialog.getWindow().getDecorView(), android.widget.EditText.class);
        }
        field = field != null ? field : (TextView) activity.getCurrentFocus();
        assertTrue("no field to type " + step + " into", field instanceof android.widget.EditText);
        field.requestFocus();
        field.setText("");
        for (char c : step.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** The first shown view of the type in the view, itself included. */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the seek bar X (or the one in the view X) from its thumb to the value as a finger does: down, move, up. */
    private static void slide(Activity activity, String target, int value) {
        android.widget.AbsSeekBar bar = first(view(activity, target), android.widget.AbsSeekBar.class);
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * (bar.getProgress() - bar.getMin()) / (bar.getMax() - bar.getMin());
        float to = bar.getPaddingLeft() + width * (value - bar.getMin()) / (bar.getMax() - bar.getMin());
        touch(bar, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, to, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, to, bar.getHeight() / 2f);
        System.out.println("  " + target + " at " + bar.getProgress() + " of " + bar.getMin() + ".." + bar.getMax());
    }

    /** A finger's touch on the view at x, y (in it), on the device's clock. */
    private static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    /** Goes back: closes the open dialog, else presses back on the screen. */
    private static void back(Activity activity) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            activity.onBackPressed();
        }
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

    /** Only the app's own screens are followed: a system screen (permissions, a browser) is not here. */
    private static boolean opensAppScreen(Context context, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName().equals(context.getPackageName())
                    && classExists(intent.getComponent().getClassName());
        }
        android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null
                && info.activityInfo.packageName.equals(context.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Context context, Intent intent) throws Exception {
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
        return Robolectric.buildActivity(type, intent);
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

    /**
     * A looping Lottie animation plays on until it is stopped, as on a phone (Robolectric's own plays one repeat).
     * Other animators keep Robolectric's one repeat: its display runs each frame that an animation asks for at
     * once, moving the clock on by a frame, so an endless one (a progress spinner's, as the lipstick panel shows) never
     * lets the looper's idle end.
     */
    @org.robolectric.annotation.Implements(android.animation.ValueAnimator.class)
    public static class LoopingAnimator extends org.robolectric.shadows.ShadowValueAnimator {
        @org.robolectric.annotation.RealObject
        private android.animation.ValueAnimator animator;

        @org.robolectric.annotation.Implementation
        @Override
        protected void setRepeatCount(int count) {
            if (animator instanceof com.airbnb.lottie.utils.BaseLottieAnimator) {
                org.robolectric.util.reflector.Reflector.reflector(Repeats.class, animator).setRepeatCount(count);
            } else {
                super.setRepeatCount(count);
            }
        }

        @org.robolectric.util.reflector.ForType(android.animation.ValueAnimator.class)
        interface Repeats {
            @org.robolectric.util.reflector.Direct
            void setRepeatCount(int count);
        }
    }

    private static String save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        // a layout that the screen asked for and that no frame has run yet is run first, as the phone's next frame does
        if (root.isLayoutRequested()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The screen's open dialogs lie over it, each in its own window where its gravity puts it, over the dim behind it.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (owner == activity && dialog.isShowing()) {
                android.view.WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
                View decor = dialog.getWindow().getDecorView();
                if ((window.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Math.round(window.dimAmount * 255) << 24);
                }
                android.graphics.Rect at = new android.graphics.Rect();
                android.view.Gravity.apply(window.gravity, decor.getWidth(), decor.getHeight(), new android.graphics.Rect(0, 0, width, height), window.x, window.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                decor.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
