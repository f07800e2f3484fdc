package reactive;

import io.reactivex.Single;

/**
 * Starts a chain of work from a value.
 */
public final class SingleTask {
    private SingleTask() {
    }

    public static <T> Single<T> just(T value) {
        return Single.just(value);
    }
}
