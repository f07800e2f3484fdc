package app.editing.session;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;

/**
 * Told when the editing session's image state changes (apply, undo, redo).
 */
public interface SessionListener {
    void onImageStateChanged(@NonNull ImageStateChangedEvent event);
}
