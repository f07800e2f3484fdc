package tasks;

/** A task that can be cancelled by disposing of its handle (a TaskHandle under the name its holders use). */
public interface DisposableTask extends TaskHandle {
}
