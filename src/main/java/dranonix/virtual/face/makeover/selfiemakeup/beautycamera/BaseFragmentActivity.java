package dranonix.virtual.face.makeover.selfiemakeup.beautycamera;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.core.CloseableHolder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import util.Timeouts;

/**
 * Base of the app's screens: keeps the subscriptions that the screen adds until it is destroyed,
 * a click guard, a busy indicator that callers open and close, back handling in one place, and
 * tasks that wait for the screen to be resumed.
 */
public class BaseFragmentActivity extends AppCompatActivity implements Timeouts.Provider, utility.Timeouts.Provider, app.ui.DisposableHost {

    /**
     * What a screen shares with its helpers (and what screens that can't extend this class build
     * for themselves): the subscriptions, the back lock, the busy indicator and the app-wide
     * restart and special-mode state.
     */
    public static class Support implements app.ui.CameraHostActivity {
        private static volatile boolean specialMode;
        private static volatile boolean restarting;
        private static volatile boolean leaving;
        private static volatile boolean abortForLeavingSpecialMode;

        public final Activity activity;
        private CompositeDisposable disposables = new CompositeDisposable();
        private final BackLock backLock = new BackLock();
        private BusyIndicator busyIndicator;

        public Support(Activity activity) {
            this.activity = activity;
        }

        public static boolean isSpecialMode() {
            return specialMode;
        }

        public static boolean isRestarting() {
            return restarting;
        }

        public static boolean isLeaving() {
            return leaving;
        }

        public static boolean isAbortForLeavingSpecialMode() {
            return abortForLeavingSpecialMode;
        }

        public void onCreate(Bundle savedInstanceState) {
            if (disposables.isDisposed()) {
                disposables = new CompositeDisposable();
            }
        }

        public void onStart() {
        }

        public void onResume() {
            Globals.getInstance().setCurrentActivity(activity);
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onSaveInstanceState(Bundle outState) {
        }

        public void onWindowFocusChanged(boolean hasFocus) {
        }

        public void onDestroy() {
            disposables.dispose();
            closeDialog();
            if (Globals.getInstance().getCurrentActivity() == activity) {
                Globals.getInstance().setCurrentActivity(null);
            }
        }

        public boolean isTaskRoot() {
            return activity.isTaskRoot();
        }

        /** Keeps the subscription until the screen is destroyed; after that it is disposed at once. */
        public void addDisposable(Disposable disposable) {
            if (disposable != null) {
                disposables.add(disposable);
            }
        }

        public void addSubscription(Disposable subscription) {
            addDisposable(subscription);
        }

        public BackLock getBackLock() {
            return backLock;
        }

        public Object getHost() {
            return activity;
        }

        /** A new loading session over the screen (a SessionHost), which its holder closes. */
        public CloseableHolder getLiveService() {
            return createSessionHost();
        }

        /** Opens (or counts one more user of) the busy indicator over the screen. */
        public CloseableHolder showBusyIndicator(long timeoutMillis, int messageResId) {
            if (busyIndicator == null) {
                busyIndicator = new BusyIndicator(activity);
            }
            return busyIndicator.open(timeoutMillis, messageResId);
        }

        /** The same as showBusyIndicator. */
        public CloseableHolder newBusyIndicator(long timeoutMillis, int messageResId) {
            return showBusyIndicator(timeoutMillis, messageResId);
        }

        public boolean isBusy() {
            return busyIndicator != null && busyIndicator.isShown();
        }

        /** Takes the indicator away whoever still holds it. */
        public void closeDialog() {
            if (busyIndicator != null) {
                busyIndicator.dismiss();
            }
        }

        /** True when back is taken here: while the screen is busy, back waits (or goes to the indicator's back listener). */
        public boolean handleBackPressed() {
            if (isBusy() && busyIndicator.backListener != null) {
                busyIndicator.backListener.onBackPressed();
            }
            return isBusy();
        }

        // The camera host.

        @Override
        public CloseableHolder showLoading(long timeoutMillis, int messageResId) {
            return showBusyIndicator(timeoutMillis, messageResId);
        }

        @Override
        public CloseableHolder openBusySession() {
            return showBusyIndicator(0L, 0);
        }

        @Override
        public CloseableHolder openCustomBusySession(long timeoutMillis, int messageResId) {
            return showBusyIndicator(timeoutMillis, messageResId);
        }

        @Override
        public CloseableHolder createSessionHost() {
            return new BusySession(this);
        }

        @Override
        public void manage(Disposable disposable) {
            addDisposable(disposable);
        }

        @Override
        public void runWhenReady(Runnable task) {
            if (!(activity instanceof androidx.lifecycle.LifecycleOwner)) {
                activity.runOnUiThread(task);
                return;
            }
            final androidx.lifecycle.Lifecycle lifecycle = ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle();
            activity.runOnUiThread(() -> {
                if (lifecycle.getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                    task.run();
                } else if (lifecycle.getCurrentState() != androidx.lifecycle.Lifecycle.State.DESTROYED) {
                    lifecycle.addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
                        @Override
                        public void onResume(androidx.lifecycle.LifecycleOwner owner) {
                            lifecycle.removeObserver(this);
                            task.run();
                        }

                        @Override
                        public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
                            lifecycle.removeObserver(this);
                        }
                    });
                }
            });
        }
    }

    /**
     * A loading session on the busy indicator of a Support: loading opens the indicator, closing
     * ends it; its back button and back listener act as back while it is open.
     */
    public static final class BusySession implements app.core.SessionHost {
        private final Support support;
        private CloseableHolder loading;
        private boolean cancelable = true;
        private OnBackListener onBackListener;

        BusySession(Support support) {
            this.support = support;
        }

        @Override
        public void setLoading(boolean on) {
            if (on && loading == null) {
                loading = support.showBusyIndicator(0L, 0);
            } else if (!on && loading != null) {
                loading.close();
                loading = null;
            }
        }

        @Override
        public void setBackButton(View backButton) {
            if (backButton != null) {
                backButton.setOnClickListener(v -> onBack());
            }
        }

        @Override
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        @Override
        public void setOnBackListener(OnBackListener listener) {
            onBackListener = listener;
        }

        /** Back while the session is open: a cancelable session asks its listener, or closes. */
        public boolean onBack() {
            if (!cancelable) {
                return true;
            }
            if (onBackListener != null && onBackListener.onBack()) {
                return true;
            }
            close();
            return true;
        }

        @Override
        public void close() {
            setLoading(false);
        }
    }

    /** Lets one back press through at a time; a second one waits up to the given time. */
    public static final class BackLock {
        private final ReentrantLock lock = new ReentrantLock();

        /** Takes the lock for one back handling; onTimeout (if any) runs when it can't be had. */
        public boolean tryLock(long timeout, TimeUnit unit, Runnable onTimeout) {
            boolean locked;
            try {
                locked = lock.tryLock(timeout, unit);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                locked = false;
            }
            if (locked) {
                lock.unlock();
            } else if (onTimeout != null) {
                onTimeout.run();
            }
            return locked;
        }
    }

    /** Holds tasks until the screen is resumed, then runs them in order on the main thread. */
    public static final class LifecycleHandler {
        private final List<Runnable> pending = new ArrayList<>();
        private boolean resumed;

        public boolean isResumed() {
            return resumed;
        }

        public void runWhenResumed(Runnable task) {
            if (resumed) {
                task.run();
            } else {
                pending.add(task);
            }
        }

        public void onResume() {
            resumed = true;
            List<Runnable> tasks = new ArrayList<>(pending);
            pending.clear();
            for (Runnable task : tasks) {
                task.run();
            }
        }

        public void onPause() {
            resumed = false;
        }

        public void clear() {
            pending.clear();
        }
    }

    /** A dimming view with a spinner and an optional message, shown while any holder is open. */
    static final class BusyIndicator {
        private final Activity activity;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private View view;
        private TextView message;
        private int open;

        BusyIndicator(Activity activity) {
            this.activity = activity;
        }

        boolean isShown() {
            return open > 0;
        }

        CloseableHolder open(long timeoutMillis, int messageResId) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // asked on a worker (a panel's save task): the indicator opens on the main thread, and closes there after
                final Runnable[] opened = {null};
                handler.post(() -> opened[0] = ((Handle) open(timeoutMillis, messageResId)).closer);
                return new Handle(() -> handler.post(() -> opened[0].run()));
            }
            if (view == null) {
                build();
            }
            open++;
            if (messageResId != 0) {
                message.setText(messageResId);
                message.setVisibility(View.VISIBLE);
            }
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
            final boolean[] closed = {false};
            final Runnable closer = new Runnable() {
                @Override
                public void run() {
                    if (!closed[0]) {
                        closed[0] = true;
                        release();
                    }
                }
            };
            if (timeoutMillis > 0) {
                handler.postDelayed(closer, timeoutMillis);
            }
            return new Handle(closer);
        }

        /**
         * One opening of the indicator: closing it ends that opening. It is a loading screen too:
         * busy again reopens it, and a view given to it shows in the indicator.
         */
        final class Handle implements CloseableHolder, loading.LoadingIndicator {
            private Runnable closer;

            Handle(Runnable closer) {
                this.closer = closer;
            }

            @Override
            public void close() {
                final Runnable toRun = closer;
                handler.removeCallbacks(toRun);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    toRun.run();
                } else {
                    handler.post(toRun);
                }
            }

            @Override
            public void setBusy(boolean busy) {
                if (!busy) {
                    close();
                } else if (!isShown()) {
                    closer = ((Handle) open(0L, 0)).closer;
                }
            }

            @Override
            public void setOnBackPressedListener(@androidx.annotation.Nullable backpress.BackPressedListener listener) {
                backListener = listener;
            }

            @Override
            public void setView(View content) {
                if (view instanceof ViewGroup && content.getParent() == null) {
                    ((ViewGroup) view).addView(content);
                }
            }
        }

        /** What back does while the indicator shows; null: back waits. */
        @androidx.annotation.Nullable
        backpress.BackPressedListener backListener;

        void dismiss() {
            open = 0;
            backListener = null;
            if (view != null) {
                view.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
            }
        }

        private void release() {
            open = Math.max(0, open - 1);
            if (open == 0 && view != null) {
                backListener = null;
                view.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
            }
        }

        private void build() {
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(0x99000000);
            box.setClickable(true);
            box.setId(R.id.busy_indicator);
            box.addView(new ProgressBar(activity));
            message = new TextView(activity);
            message.setTextColor(0xFFFFFFFF);
            message.setVisibility(View.GONE);
            box.addView(message);
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                content = (ViewGroup) activity.getWindow().getDecorView();
            }
            content.addView(box, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = box;
        }
    }

    /** Shows the busy indicator of a screen of this kind, or takes it away. */
    public static final class LoadingIndicator {
        private LoadingIndicator() {
        }

        public static CloseableHolder setVisible(Activity activity, boolean visible) {
            if (!(activity instanceof BaseFragmentActivity)) {
                return CloseableHolder.EMPTY;
            }
            Support support = ((BaseFragmentActivity) activity).getSupport();
            if (visible) {
                return support.showBusyIndicator(0L, 0);
            }
            support.closeDialog();
            return CloseableHolder.EMPTY;
        }
    }

    /** The dialogs that tell the result of a payment. */
    public static class PaymentDialogs {
        protected PaymentDialogs() {
        }

        public static AlertDialog showPaymentUnsuccessful(Activity activity, String reason, boolean cancelable) {
            String message = activity.getString(R.string.payment_unsuccessful);
            if (reason != null && !reason.isEmpty()) {
                message = message + "\n" + reason;
            }
            return show(activity, message, cancelable);
        }

        public static AlertDialog showPaymentSuccessful(Activity activity, boolean cancelable) {
            return show(activity, activity.getString(R.string.payment_successful), cancelable);
        }

        private static AlertDialog show(Activity activity, String message, boolean cancelable) {
            return new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /** The payment dialogs under the name that the first test-settings screen calls them by. */
    public static final class Navigator extends PaymentDialogs {
        private Navigator() {
        }
    }

    public final Support support = new Support(this);
    /** The screen's disposables and host (the same as support). */
    public final Support disposables = support;
    public final LifecycleHandler lifecycleHandler = new LifecycleHandler();
    private final Timeouts timeouts = new Timeouts(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        support.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        support.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        support.onResume();
        lifecycleHandler.onResume();
    }

    @Override
    protected void onPause() {
        lifecycleHandler.onPause();
        support.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        support.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleHandler.clear();
        support.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /** Back, as the screen handles it; while busy, back is held. */
    public void handleBackPressed() {
        if (!support.handleBackPressed()) {
            handleBackPress();
        }
    }

    /** Back once the screen has let it through: the latest pending action takes it, else the plain back. */
    public void handleBackPress() {
        if (!pendingActions.isEmpty()) {
            final Integer token = pendingActions.keySet().toArray(new Integer[0])[pendingActions.size() - 1];
            pendingActions.remove(token).run();
            return;
        }
        onBackConfirmed();
    }

    /** Back has passed the screen's checks and no pending action took it: the plain back of the screen. */
    public void onBackConfirmed() {
        handleBack();
    }

    // Actions that the next back runs instead of leaving.

    private final java.util.LinkedHashMap<Integer, Runnable> pendingActions = new java.util.LinkedHashMap<>();
    private int nextPendingToken;

    /** The next back runs the action (the latest added first) instead of leaving; the token takes it back. */
    public Integer addPendingAction(Runnable action) {
        final Integer token = ++nextPendingToken;
        pendingActions.put(token, action);
        return token;
    }

    public void removePendingAction(Integer token) {
        pendingActions.remove(token);
    }

    /** The plain back of the screen: a fragment on the back stack first, else the screen closes. */
    public void handleBack() {
        super.onBackPressed();
    }

    /** Back asked for by the screen's navigation: a fragment on the back stack goes; true when one did. */
    public boolean onNavigateBack() {
        return getSupportFragmentManager().popBackStackImmediate();
    }

    /** Home asked for by the screen's navigation; a screen that leads home overrides it. Whether it went. */
    public boolean onNavigateHome() {
        return false;
    }

    /** The screen's back button or back key: the screen's navigateBack decides. Whether it was handled. */
    public boolean onBackButtonPressed() {
        return navigateBack();
    }

    /** Where back leads: a fragment on the back stack goes first, else the screen closes. */
    public boolean navigateBack() {
        if (!onNavigateBack()) {
            finish();
        }
        return true;
    }

    /** The screen's own back button: back, as the screen handles it. */
    public void goBack() {
        handleBackPressed();
    }

    /** Opens the settings from this screen; screens that lead to the settings override it. Whether one opened. */
    public boolean openSettingsActivity() {
        return false;
    }

    public Support getSupport() {
        return support;
    }

    @Override
    public Timeouts getTimeouts() {
        return timeouts;
    }

    public Timeouts clickGuard() {
        return timeouts;
    }

    @Override
    public Timeouts getClickThrottle() {
        return timeouts;
    }

    public Timeouts getClickGuard() {
        return timeouts;
    }

    public Timeouts clickThrottle() {
        return timeouts;
    }

    public void addDisposable(Disposable disposable) {
        support.addDisposable(disposable);
    }

    /** The same, for a subscription of the app's own reactive types (DisposableHost). */
    @Override
    public void addDisposable(app.reactive.Disposable disposable) {
        support.addDisposable(disposable);
    }

    public void runWhenResumed(Runnable task) {
        lifecycleHandler.runWhenResumed(task);
    }

    public CloseableHolder showBusyIndicator(long timeoutMillis, int messageResId) {
        return support.showBusyIndicator(timeoutMillis, messageResId);
    }

    public CloseableHolder acquireBusyHandle() {
        return showBusyIndicator(0L, 0);
    }

    public CloseableHolder openCloseable() {
        return showBusyIndicator(0L, 0);
    }

    public CloseableHolder getDbHolder() {
        return showBusyIndicator(0L, 0);
    }

    public CloseableHolder getCloseableHolder() {
        return showBusyIndicator(0L, 0);
    }

    /** Hands a host event on to the screen's fragment; screens without one ignore it. */
    public void notifyFragment() {
    }

    /** Asks the screen's camera, if it has one, to open its preview again. */
    public void refreshCamera() {
    }

    /** The busy indicator with no time limit and the default message. */
    public CloseableHolder showBusyIndicator() {
        return showBusyIndicator(0L, 0);
    }

    /** Back is held while the busy indicator shows. */
    public boolean isBackPressBlocked() {
        return support.isBusy();
    }

    /** The same as showBusyIndicator(). */
    public CloseableHolder openBusyIndicator() {
        return showBusyIndicator();
    }

    /**
     * Asks for the user's consent to the screen's feature where it is needed; runs once the
     * screen is set up (onPostCreate). Screens whose feature needs consent override it.
     */
    public void checkFeatureAccess() {
    }

    /** Whether the screen's feature still waits for the user's consent; none does here. */
    public boolean isFeatureAccessRequired() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkFeatureAccess();
    }
}
