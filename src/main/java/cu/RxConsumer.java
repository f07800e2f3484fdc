package cu;

/**
 * Receives one value of a stream (RxJava's Consumer).
 */
public interface RxConsumer<T> extends io.reactivex.functions.Consumer<T> {
}
