/*
 * The looks saved during the consultations, kept on the device by the beauty advisor they were
 * saved with.
 */
package savedlook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class SavedLooks {
    private SavedLooks() {
    }

    public static final class Registry {
        private static final String PREFS = "saved_looks";

        private Registry() {
        }

        /** Keeps the look among the advisor's saved looks. */
        public static synchronized void put(long baId, String lookId) {
            final SharedPreferences prefs = Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            final Set<String> looks = new HashSet<>(prefs.getStringSet(String.valueOf(baId), new HashSet<>()));
            looks.add(lookId);
            prefs.edit().putStringSet(String.valueOf(baId), looks).apply();
        }
    }
}
