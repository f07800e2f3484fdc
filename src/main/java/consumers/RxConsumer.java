package consumers;

/**
 * Receives one value of a stream: cu.RxConsumer (RxJava's Consumer) under another name.
 */
public interface RxConsumer<T> extends cu.RxConsumer<T> {
}
