package com.torletro.beautycircle.utility;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Keeps the community actions that earn points: when each was last done and how often. */
public final class PointHelper {

    private PointHelper() {
    }

    /** The action was done at the time; a repeat within the same day counts once unless always is set. */
    public static void g(PointActionSetting action, long timeMillis, boolean always) {
        SharedPreferences prefs = Globals.getAppContext().getSharedPreferences("PointHelper", Context.MODE_PRIVATE);
        String lastKey = "LAST_" + action.name();
        String countKey = "COUNT_" + action.name();
        long last = prefs.getLong(lastKey, 0L);
        boolean sameDay = last / 86_400_000L == timeMillis / 86_400_000L;
        SharedPreferences.Editor editor = prefs.edit().putLong(lastKey, timeMillis);
        if (always || !sameDay) {
            editor.putLong(countKey, prefs.getLong(countKey, 0L) + 1);
        }
        editor.apply();
    }
}
