package tasks;

import io.reactivex.disposables.Disposable;

/** The handle of a running task (a subscription): disposing it cancels the task. */
public interface TaskHandle extends Disposable {
}
