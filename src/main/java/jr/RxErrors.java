package jr;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

/**
 * The error consumer that logs what a stream failed with.
 */
public final class RxErrors {
    private RxErrors() {
    }

    public static final Consumer<Throwable> LOG = error -> Log.e("Rx", error);
}
