/*
 * Base DialogFragment that picks a full-screen or normal window style from the host activity. Its
 * dialog forwards every input event to the activity's onUserInteraction and reapplies the status
 * bar colour whenever content is set. Subscriptions added through addDisposable are all disposed
 * in onDestroy. A listener set with setDismissListener hears of a dismissal only while the
 * fragment is resumed.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import io.reactivex.disposables.CompositeDisposable;
import app.reactive.Disposable;

import app.checks.Preconditions2;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import app.common.ActivityUtils;
import app.common.WindowUtils;

import app.style.StyleHelper;

public abstract class BaseDialogFragment extends DialogFragment implements DisposableHost {
    public DialogInterface.OnDismissListener dismissListener;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDialogStyle();
    }

    public void applyDialogStyle() {
        // Skipped when the activity is unavailable, which leaves the default DialogFragment style.
        // Otherwise the theme follows whether the activity window is full-screen.
        if (ActivityUtils.isAvailable(getActivity())) {
            final int theme = WindowUtils.shouldUseFullScreen(getActivity().getWindow()) ? R.style.FullScreenWindow : R.style.NonFullScreenWindow;
            setStyle(STYLE_NO_TITLE, theme);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an attached activity; getTheme() returns the style chosen in applyDialogStyle.
        Dialog dialog = new Dialog(Preconditions2.requireNonNull(getActivity()), getTheme()) {
            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent ev) {
                notifyUserInteraction();
                return super.dispatchGenericMotionEvent(ev);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                notifyUserInteraction();
                return super.dispatchKeyEvent(event);
            }

            @Override
            public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                notifyUserInteraction();
                return super.dispatchKeyShortcutEvent(event);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                notifyUserInteraction();
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public boolean dispatchTrackballEvent(MotionEvent ev) {
                notifyUserInteraction();
                return super.dispatchTrackballEvent(ev);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                notifyUserInteraction();
                return super.onKeyDown(keyCode, event);
            }

            // Input goes to the dialog's own window, not the activity's. Forwarding keeps the
            // activity's user-interaction handling informed, and it stops once the activity is
            // unavailable.
            public final void notifyUserInteraction() {
                if (!ActivityUtils.isAvailable(BaseDialogFragment.this.getActivity())) {
                    return;
                }

                BaseDialogFragment.this.getActivity().onUserInteraction();
            }

            @Override
            public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
                super.setContentView(view, params);
                // All three setContentView overloads end by calling applyStatusBarColor, so the
                // colour is set however the content arrives.
                applyStatusBarColor();
            }

            @Override
            public void setContentView(int layoutResID) {
                super.setContentView(layoutResID);
                applyStatusBarColor();
            }

            @Override
            public void setContentView(@NonNull View view) {
                super.setContentView(view);
                applyStatusBarColor();
            }

            public final void applyStatusBarColor() {
                WindowUtils.setStatusBarColor(getWindow(), R.color.pfcommon_status_bar);
            }
        };
        StyleHelper.styleDialog(dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so every subscription added through addDisposable ends
        // with the fragment.
        disposables.dispose();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When the fragment is not resumed, both the superclass handling and dismissListener are
        // skipped.
        if (!isResumed()) {
            return;
        }
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /** An RxJava subscription, kept as addDisposable keeps the app's own. */
    public void addDisposable(final io.reactivex.disposables.Disposable disposable) {
        addDisposable(new Disposable() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        });
    }
}
