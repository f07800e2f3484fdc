package feature;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A feature panel that hands the session's current image buffer to the view engine itself; done
 * with true once the buffer is handed over.
 */
public interface AsyncBufferPanel {
    ListenableFuture<Boolean> setImageBufferAsync();
}
