package com.torletro.beautycircle.utility.doserver;

import com.google.gson.Gson;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/**
 * The consultation server's settings: the lowest app version it serves, the callers' minimum
 * age, whether consultation is on, and the intro video.
 */
public class DoNetworkManager {
    private static final DoNetworkManager INSTANCE = new DoNetworkManager();

    public Response response;

    public static class Response {
        public Misc misc;
        public boolean enableConsult;

        public static class Misc {
            public AppVer appVer;
            public int minAge;
            public String introVideo;
            public String introCover;
        }

        public static class AppVer {
            public String minimum;
        }
    }

    /** The gifts that the server hands out, by the condition that it hands them out on. */
    public enum GiftType {
        POU_ENTER_CONSULTATION("POU", "ENTER_CONSULTATION");

        private final String type;
        private final String on;

        GiftType(String type, String on) {
            this.type = type;
            this.on = on;
        }

        public String getType() {
            return type;
        }

        public String getOn() {
            return on;
        }
    }

    /** Fetches the settings from the server. */
    public static PromisedTask<Void, Void, DoNetworkManager> fetchManager() {
        return new PromisedTask<Void, Void, DoNetworkManager>() {
            @Override
            public DoNetworkManager run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("getManager"));
                YMKNetworkAPI.addCommonParams(request);
                DoNetworkManager manager = new Gson().fromJson(request.send(), DoNetworkManager.class);
                if (manager == null) {
                    throw new java.io.IOException("no settings");
                }
                return manager;
            }
        };
    }

    /** The settings from the server, fetched off the main thread, as a stream of one answer. */
    public io.reactivex.Single<DoNetworkManager> getResponseSingle() {
        return fetchManager().toSingle();
    }

    /** The settings from the server; the callback hears them on the main thread (null on failure). */
    public void getResponse(PromisedTask.TaskCallback<DoNetworkManager> callback) {
        fetchManager().done(callback);
    }

    private static volatile Logger logger;
    private static volatile boolean enabled;

    /** Where the consultation log lines go as well (its file); null for the system log only. */
    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    /** Switches the consultation log on: while off, no line reaches the logger's file. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    private static void toFile(int level, String tag, String message) {
        Logger current = logger;
        if (enabled && current != null) {
            current.log(level, tag, message);
        }
    }

    /** The consultation log. */
    public static DoNetworkManager logger() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
        toFile(0, tag, message);
    }

    public void logInfo(String tag, String message) {
        Log.d(tag, message);
    }

    public void error(String tag, String message) {
        Log.error(tag, message);
        toFile(2, tag, message);
    }

    public void logError(String tag, String message) {
        Log.error(tag, message);
    }

    public void info(String tag, String message) {
        Log.info(tag, message);
    }

    /** Logs that a consultation step went well. */
    public void logSuccess(String tag, String message) {
        Log.d(tag, message);
    }

    /** The busy indicator that the consultation's set-up shows over a screen until its caller closes it. */
    public static final class BusyIndicator {
        private final app.core.CloseableHolder.Slot shown = new app.core.CloseableHolder.Slot();

        /** Shows the indicator over the screen; one that was shown before closes. */
        public void open(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity activity) {
            shown.close();
            shown.set(activity.showBusyIndicator(0L, 0));
        }

        /** Closes the indicator, if it shows; the log tells who closed it and why. */
        public void close(String tag, String reason) {
            INSTANCE.log(tag, reason);
            shown.close();
        }
    }

    private static final BusyIndicator BUSY_INDICATOR = new BusyIndicator();

    public static BusyIndicator getBusyIndicator() {
        return BUSY_INDICATOR;
    }
}
