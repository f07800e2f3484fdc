package futures;

/**
 * A future callback whose onComplete runs after onSuccess or onFailure, once either way (see
 * concurrent.AsyncCallback).
 */
public abstract class CompletionCallback<T> extends concurrent.AsyncCallback<T> {
}
