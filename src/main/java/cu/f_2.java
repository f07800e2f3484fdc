package cu;

/**
 * Takes one value, and may throw: RxJava's Consumer under the app's name.
 */
public interface f_2<T> extends consumers.RxConsumer<T> {
}
