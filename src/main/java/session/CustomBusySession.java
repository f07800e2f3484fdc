package session;

import android.view.View;

import app.core.CloseableHolder;

/** A busy indicator that shows a view of its caller's until it is closed. */
public interface CustomBusySession extends CloseableHolder {
    void setCustomView(View view);
}
