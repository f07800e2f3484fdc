package observers;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;

import rxutil.Observers;

/** Observers of a single value (or of completion) whose errors are logged. */
public final class SingleObservers {
    private SingleObservers() {
    }

    public static <T> SingleObserver<T> fromConsumer(Consumer<? super T> onSuccess) {
        return Observers.fromConsumer(onSuccess);
    }

    public static <T> Observers.ErrorLogger<T> logErrors() {
        return new Observers.ErrorLogger<>();
    }
}
