package rxfunctions;

import io.reactivex.functions.Function;

/**
 * Maps a step's result to the next one's, inside a stream.
 */
public interface ResponseMapper<T, R> extends Function<T, R> {
}
