package rx;

/**
 * A request that answers one value: xt.RxResultType (a SingleSource) under another name.
 */
public interface RxResultType<T> extends xt.RxResultType<T> {
}
