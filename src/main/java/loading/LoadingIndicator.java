package loading;

import androidx.annotation.Nullable;

import backpress.BackPressedListener;
import core.ViewHost;

/**
 * A loading screen over the editor: busy or not, with what the back key does while it shows, and
 * closed when the work is done.
 */
public interface LoadingIndicator extends ViewHost {
    void setBusy(boolean busy);

    void setOnBackPressedListener(@Nullable BackPressedListener listener);

    void close();
}
