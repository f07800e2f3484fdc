package progress;

/**
 * A progress indicator that is showing; close() takes it away.
 */
public interface ProgressHandle {
    void close();
}
