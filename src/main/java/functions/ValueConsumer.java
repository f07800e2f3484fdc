package functions;

/**
 * Receives one value: RxJava's Consumer under another name.
 */
public interface ValueConsumer<T> extends io.reactivex.functions.Consumer<T> {
}
