package zq;

/** The outcome of an asynchronous task: success or failure, then always onComplete. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);

    void onComplete();
}
