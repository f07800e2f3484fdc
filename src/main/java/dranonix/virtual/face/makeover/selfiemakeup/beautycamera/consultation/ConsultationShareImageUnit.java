package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The sharing of the consultation's images, which waits for a network: once started, the unit
 * follows whether a network is up.
 */
public final class ConsultationShareImageUnit {
    private static volatile boolean networkAvailable;
    private static ConnectivityManager.NetworkCallback callback;

    private ConsultationShareImageUnit() {
    }

    /** Starts following the network; a second call does nothing. */
    public static synchronized void startMonitorNetworkCondition() {
        if (callback != null) {
            return;
        }
        final ConnectivityManager manager = (ConnectivityManager) Globals.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                networkAvailable = true;
            }

            @Override
            public void onLost(Network network) {
                networkAvailable = false;
            }
        };
        manager.registerDefaultNetworkCallback(callback);
    }
}
