/*
 * Lets an activity arm an action that runs if the thread that armed it dies from an uncaught
 * exception. setGuard installs a TerminationGuard that wraps that thread's existing handler.
 * clearGuard disarms the guard, and finish, onDestroy and a finishing onPause all call it, so a
 * normal exit never fires the action.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import androidx.annotation.MainThread;

import com.google.common.util.concurrent.Runnables;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;

public abstract class ExceptionHandlerActivity extends BaseFragmentActivity {
    public static class TerminationGuard {
        public Runnable terminationAction = Runnables.doNothing();

        public TerminationGuard(Runnable terminationAction) {
            this.terminationAction = (terminationAction == null) ? Runnables.doNothing() : terminationAction;

            final Thread myThread = Thread.currentThread();
            // The previous handler is captured so that the crash still reaches it after the action
            // has run.
            final Thread.UncaughtExceptionHandler previousHandler = myThread.getUncaughtExceptionHandler();

            myThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.error("UnexpectedTerminationHelper", "thread=" + t, e);

                    // The action is read and the guard disarmed before running it, so a second
                    // uncaught exception finds only a no-op.
                    final Runnable action = TerminationGuard.this.terminationAction;
                    disarm();
                    // Exceptions thrown by the action are swallowed so that the previous handler
                    // is still called.
                    try {
                        action.run();
                    } catch (Exception e2) {
                    }

                    if (previousHandler != null) {
                        previousHandler.uncaughtException(t, e);
                    }
                }
            });
        }

        public void disarm() {
            terminationAction = Runnables.doNothing();
        }
    }

    public TerminationGuard guard;

    @MainThread
    public final void clearGuard() {
        if (guard != null) {
            guard.disarm();
        }
    }

    @MainThread
    public final void setGuard(final Runnable terminationAction) {
        // Disarming does not remove the old handler from the thread. Each setGuard adds another
        // wrapper, and only the newest one has a live action.
        clearGuard();
        this.guard = new TerminationGuard(terminationAction);
    }

    @Override
    public void finish() {
        clearGuard();
        super.finish();
    }

    @Override
    public void onDestroy() {
        clearGuard();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing happens only when the activity is finishing; an ordinary pause keeps the guard
        // armed.
        if (isFinishing()) {
            clearGuard();
        }
        super.onPause();
    }
}
