package tasks;

import io.reactivex.Completable;

/**
 * The app's shared task queue: a task that is enqueued runs when it is subscribed, once the tasks
 * enqueued before it are done, one after another on app.thread.TaskRunner's thread.
 */
public final class TaskRunner {
    public static final TaskRunner INSTANCE = new TaskRunner();

    private final Queue queue = new Queue();

    private TaskRunner() {
    }

    public Queue getQueue() {
        return queue;
    }

    public static final class Queue {
        private Queue() {
        }

        /** The task as a queued one: done (or failed) when the task is, after the tasks before it. */
        public xt.a_2 enqueue(xt.a_2 task) {
            return new xt.a_2(Completable.create(emitter -> app.thread.TaskRunner.execute(() -> {
                final Throwable error = task.completable().blockingGet();
                if (error == null) {
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(error);
                }
            })));
        }
    }
}
