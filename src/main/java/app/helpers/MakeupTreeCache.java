package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the last makeup tree that the server sent in preferences for a day: isExpired is true
 * when nothing is stored or it is older than that.
 */
public enum MakeupTreeCache {
    INSTANCE;

    static final long LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(1);

    private SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("MakeupTreeCache", Context.MODE_PRIVATE);
    }

    public void put(String content) {
        prefs().edit()
                .putString("content", content)
                .putLong("time", System.currentTimeMillis())
                .apply();
    }

    public boolean isExpired() {
        long time = prefs().getLong("time", 0L);
        return time == 0L || System.currentTimeMillis() - time >= LIFETIME_MILLIS;
    }

    /** The stored tree text, null when none is stored. */
    public String getContent() {
        return prefs().getString("content", null);
    }
}
