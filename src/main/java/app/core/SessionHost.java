/*
 * A loading session over a screen: while it is open the screen shows that it is loading, and back
 * goes to the session's listener (or is swallowed when the session is not cancelable). Closing
 * it ends the loading.
 */
package app.core;

import android.view.View;

public interface SessionHost extends CloseableHolder {

    /** What back does while the session is open: true when the listener took it. */
    interface OnBackListener {
        boolean onBack();
    }

    void setLoading(boolean loading);

    /** A button of the screen that acts as back while the session is open. */
    void setBackButton(View backButton);

    void setCancelable(boolean cancelable);

    void setOnBackListener(OnBackListener listener);
}
