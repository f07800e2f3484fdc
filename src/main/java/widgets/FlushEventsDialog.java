package widgets;

import android.app.Activity;
import android.app.ProgressDialog;

import events.SessionManager2;

import com.pf.common.utility.Log;

import utils.ActivityUtils;

/**
 * A progress dialog over the screen while the waiting analytics events are delivered on a worker
 * thread; when they have gone it closes and runs onFlushed on the main thread.
 */
public class FlushEventsDialog {

    private final Activity activity;
    private final Runnable onFlushed;

    public FlushEventsDialog(Activity activity, Runnable onFlushed) {
        this.activity = activity;
        this.onFlushed = onFlushed;
    }

    public void show() {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.flush_events_progress));
        dialog.setCancelable(false);
        dialog.show();
        new Thread(() -> {
            int count = SessionManager2.flush();
            Log.d("FlushEventsDialog", count + " events delivered");
            activity.runOnUiThread(() -> {
                if (ActivityUtils.isAlive(activity)) {
                    dialog.dismiss();
                    if (onFlushed != null) {
                        onFlushed.run();
                    }
                }
            });
        }, "FlushEvents").start();
    }
}
