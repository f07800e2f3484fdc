/*
 * Something that ends the subscriptions handed to it when it ends itself.
 */
package app.ui;

import app.reactive.Disposable;

public interface DisposableHost {
    void addDisposable(Disposable disposable);
}
