/*
 * The network tasks' shared settings and upkeep: the options and context their requests run with,
 * one-time upkeep flags (kept in the app's preferences by id), and the data of the channels (the
 * data domains that a brand's content is kept in, one database each).
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.pf.common.utility.Log;

import commonutil.RequestContext;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper;

public final class NetworkTaskHelper {
    /** The flag that cleanChannelHistory sets once it has cleaned the channels' data. */
    public static final int CLEAN_CHANNEL_HISTORY = 65571;

    public static final NetworkTaskHelper instance = new NetworkTaskHelper();

    private static final String TAG = "NetworkTaskHelper";
    private static final String PREFS = "NetworkTaskHelper";
    private static final String CHANNEL_DATABASE_PREFIX = "ymk_channel_";

    private NetworkTaskHelper() {
    }

    /** The context that the tasks' requests run in (the built-in data domain). */
    public TaskContexts.TaskContext requestContext() {
        return RequestContext.get();
    }

    /** The options that the tasks' requests are made with. */
    public static NetworkOptions.Config getNetworkOption() {
        return NetworkOptions.createOptions();
    }

    /** Whether the upkeep flag of that id was set on this device. */
    public static boolean hasFlag(int flag) {
        return prefs().getBoolean("flag_" + flag, false);
    }

    private static void setFlag(int flag) {
        prefs().edit().putBoolean("flag_" + flag, true).apply();
    }

    /** Deletes the channels' stored data (their databases) once; the flag keeps it from running again. */
    public static void cleanChannelHistory() {
        DatabaseOpenHelper.ChannelRegistry.closeAll();
        Context context = Globals.getAppContext();
        for (String name : context.databaseList()) {
            if (name.startsWith(CHANNEL_DATABASE_PREFIX) && !name.endsWith("-journal")) {
                Log.d(TAG, "channel data deleted: " + name);
                context.deleteDatabase(name);
            }
        }
        setFlag(CLEAN_CHANNEL_HISTORY);
    }

    /** Closes the channels' databases that tasks opened (they open again when next asked for). */
    public static void releaseAll() {
        DatabaseOpenHelper.ChannelRegistry.closeAll();
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
