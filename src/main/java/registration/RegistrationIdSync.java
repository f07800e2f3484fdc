package registration;

import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends the push registration id of a provider to the content server (call
 * {@code registerPushToken}: token, provider and the common parameters), off the main thread; a
 * failure is logged and the id is sent again with the next new token.
 */
public final class RegistrationIdSync {
    private static final String TAG = "RegistrationIdSync";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private RegistrationIdSync() {
    }

    public static void send(final String regId, final String provider) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest req = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/registerPushToken");
                    YMKNetworkAPI.addCommonParams(req);
                    req.addParam("token", regId);
                    req.addParam("provider", provider);
                    req.send();
                } catch (Throwable t) {
                    Log.w(TAG, "sending the registration id failed: " + t);
                }
            }
        });
    }
}
