package async;

import com.google.common.util.concurrent.FutureCallback;

/** The outcome of a background job: its result, or the error it failed with. */
public abstract class ResultCallback<T> implements FutureCallback<T> {
}
