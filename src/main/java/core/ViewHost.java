package core;

import android.view.View;

/**
 * Something that shows one view it is given (a loading screen's content, a panel's body).
 */
public interface ViewHost {
    void setView(View view);
}
