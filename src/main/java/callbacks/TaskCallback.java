package callbacks;

/**
 * What a background task reports when it ends: its result, its error, or that it was cancelled.
 */
public interface TaskCallback<TResult, TError, TCancel> {
    void onSuccess(TResult result);

    void onError(TError error);

    void onCancel(TCancel cancel);
}
