/*
 * The first getRefreshEvents registers a receiver for package added, replaced and removed
 * broadcasts, and each broadcast emits true on one shared PublishSubject; later calls return the
 * same stream without registering again. stop unregisters the receiver, and the next
 * getRefreshEvents then registers a new one.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Tells the share pages when the apps they list may have changed: true each time an app is
 * installed, updated or removed, while someone listens; stop ends the listening.
 */
public final class RefreshMonitor {

    public static final RefreshMonitor instance = new RefreshMonitor();

    /**
     * A PublishSubject replays nothing, so a subscriber hears only broadcasts that arrive after it
     * subscribes; stop does not complete the subject, so subscribers stay attached.
     */
    private final PublishSubject<Boolean> events = PublishSubject.create();
    private BroadcastReceiver receiver;

    private RefreshMonitor() {
    }

    public synchronized Observable<Boolean> getRefreshEvents() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    events.onNext(true);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            Globals.getAppContext().registerReceiver(receiver, filter);
        }
        return events;
    }

    public synchronized void stop() {
        if (receiver != null) {
            Globals.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
