package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core;

import com.pf.common.utility.Log;

/**
 * Keeps the makeup engine ready while any screen that shows palettes is alive: the first host
 * that is created readies it, the last one destroyed lets it go.
 */
public final class PanelManager {

    private static final String TAG = "PanelManager";

    private int hostCount;

    PanelManager() {
    }

    public synchronized void onHostCreate() {
        if (hostCount++ == 0) {
            Log.d(TAG, "first host: the engine is readied");
            VenusHelper.getInstance().prepare();
        }
    }

    public synchronized void onHostDestroy() {
        if (hostCount == 0) {
            return;
        }
        if (--hostCount == 0) {
            Log.d(TAG, "last host gone: the engine's results are dropped");
            VenusHelper.getInstance().clearResult();
        }
    }
}
