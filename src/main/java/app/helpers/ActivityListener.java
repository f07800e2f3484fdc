/*
 * What a screen that hosts live and camera helpers answers them: its host of busy indicators and
 * subscriptions, and closing what is pending on it.
 */
package app.helpers;

import app.ui.CameraHostActivity;

public interface ActivityListener {

    CameraHostActivity getSupportHost();

    /** Closes the dialog or indicator pending on the screen; callingTag names who asks. */
    void dismissPending(String callingTag);
}
