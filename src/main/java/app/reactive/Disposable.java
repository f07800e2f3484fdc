/*
 * A subscription that can be ended: RxJava's Disposable under the app's name.
 */
package app.reactive;

public interface Disposable extends io.reactivex.disposables.Disposable {
}
