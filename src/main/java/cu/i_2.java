package cu;

/**
 * A function from one value to another, as the reactive chains map them.
 */
public interface i_2<T, R> extends io.reactivex.functions.Function<T, R> {
}
