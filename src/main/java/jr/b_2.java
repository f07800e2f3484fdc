package jr;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

/**
 * The error consumer that logs what a stream failed with.
 */
public final class b_2 {
    private b_2() {
    }

    public static final Consumer<Throwable> a = error -> Log.e("Rx", error);
}
