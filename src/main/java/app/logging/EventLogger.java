package app.logging;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

/** Writes one-line entries to the app log under a tag; a failure to write goes to the given handler. */
public final class EventLogger {
    private final String tag;

    private EventLogger(String tag) {
        this.tag = tag;
    }

    public static EventLogger forTag(String tag) {
        return new EventLogger(tag);
    }

    public void log(String entry, Consumer<Throwable> onError) {
        try {
            Log.info(tag, entry);
        } catch (RuntimeException e) {
            try {
                onError.accept(e);
            } catch (Exception ignored) {
                // the handler itself failed: nothing more to tell
            }
        }
    }
}
