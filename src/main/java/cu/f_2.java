package cu;

/**
 * Takes one value, and may throw.
 */
public interface f_2<T> {
    void accept(T t) throws Exception;
}
