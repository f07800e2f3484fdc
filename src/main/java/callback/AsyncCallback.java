package callback;

/** The project's future callback (see concurrent.AsyncCallback for its after-hooks). */
public abstract class AsyncCallback<T> extends concurrent.AsyncCallback<T> {
}
