/*
 * What a screen offers the camera and panel helpers that it hosts: busy indicators and loading
 * sessions over it, subscriptions that end with it, and work that waits until it is resumed.
 */
package app.ui;

import app.core.CloseableHolder;

import io.reactivex.disposables.Disposable;

public interface CameraHostActivity {

    /**
     * Shows the busy indicator with the message (0 for none) until closed, or at most timeoutMillis
     * (0: no limit).
     */
    CloseableHolder showLoading(long timeoutMillis, int messageResId);

    /** The busy indicator with no message and no time limit. */
    CloseableHolder openBusySession();

    /** The busy indicator as showLoading opens it. */
    CloseableHolder openCustomBusySession(long timeoutMillis, int messageResId);

    /** A loading session over the screen (an app.core.SessionHost). */
    CloseableHolder createSessionHost();

    /** Keeps the subscription until the screen ends. */
    void addDisposable(Disposable disposable);

    /** The same as addDisposable. */
    void manage(Disposable disposable);

    /** Runs the task on the main thread once the screen is resumed (at once when it is). */
    void runWhenReady(Runnable task);
}
