package app.callback;

import com.google.common.util.concurrent.FutureCallback;

/** Told how a task ended: its result, or its error (a future's callback under the name the panels use). */
public interface TaskCallback<T> extends FutureCallback<T> {
}
