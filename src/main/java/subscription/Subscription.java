package subscription;

import io.reactivex.disposables.Disposable;

/**
 * A running piece of background work that its holder ends with dispose.
 */
public interface Subscription extends Disposable {
}
