package cu;

/**
 * A function from one value to another, which may throw.
 */
public interface i_2<T, R> {
    R apply(T t) throws Exception;
}
