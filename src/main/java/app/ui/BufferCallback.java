package app.ui;

/**
 * The outcome of an image buffer request: the buffer, or that it was cancelled or failed.
 */
public interface BufferCallback<S, C, F> {
    void onSuccess(S result);

    void onCancelled(C param);

    void onFailure(F param);
}
