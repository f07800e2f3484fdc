package com.torletro.beautycircle.utility.doserver;

import com.google.gson.Gson;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/**
 * The consultation server's settings: the lowest app version it serves and the callers' minimum
 * age.
 */
public class DoNetworkManager {
    public Response response;

    public static class Response {
        public Misc misc;
    }

    public static class Misc {
        public AppVer appVer;
        public int minAge;
    }

    public static class AppVer {
        public String minimum;
    }

    /** Fetches the settings from the server. */
    public static PromisedTask<Void, Void, DoNetworkManager> fetchManager() {
        return new PromisedTask<Void, Void, DoNetworkManager>() {
            @Override
            public DoNetworkManager run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("getManager"));
                YMKNetworkAPI.addCommonParams(request);
                return new Gson().fromJson(request.send(), DoNetworkManager.class);
            }
        };
    }

    // --- part editor: the one manager and its log ---
    private static final DoNetworkManager INSTANCE = new DoNetworkManager();

    public static DoNetworkManager getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        com.pf.common.utility.Log.i(tag, message);
    }
}
