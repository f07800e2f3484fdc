package xt;

/**
 * A source of values that a subscriber asks for (Reactive Streams' Publisher), as the live panels'
 * streams hand their values on.
 */
public interface Publisher<T> extends org.reactivestreams.Publisher<T> {
}
