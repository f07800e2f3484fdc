package functional;

/** RxJava's Consumer under the app's name. */
public interface RxConsumer<T> extends io.reactivex.functions.Consumer<T> {
}
