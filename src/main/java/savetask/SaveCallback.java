package savetask;

/** Told how a save of the edited photo ended. */
public interface SaveCallback {
    void onComplete();

    void cancel();

    void onFailed();
}
