package cu;

/**
 * Maps a response to the next value or request of a stream (RxJava's Function).
 */
public interface ResponseMapper<T, R> extends io.reactivex.functions.Function<T, R> {
}
