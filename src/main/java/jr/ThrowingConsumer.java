package jr;

/**
 * A consumer whose accept may throw; wrap hands it to RxJava as a subscriber's consumer.
 */
public interface ThrowingConsumer<T> {
    void accept(T value) throws Exception;

    static <T> io.reactivex.functions.Consumer<T> wrap(ThrowingConsumer<T> consumer) {
        return consumer::accept;
    }
}
