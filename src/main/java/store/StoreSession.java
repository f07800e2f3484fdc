package store;

/** A visit of the in-app store that the editor opened. */
public interface StoreSession {
}
