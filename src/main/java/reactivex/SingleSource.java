package reactivex;

/** A source of one value, as the eye colour panel names it: RxJava's SingleSource. */
public interface SingleSource<T> extends io.reactivex.SingleSource<T> {
}
