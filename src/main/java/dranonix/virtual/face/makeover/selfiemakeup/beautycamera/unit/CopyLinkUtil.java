package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The share links ("copy link") made for looks during an editing run, kept in the app's
 * preferences (by look guid) so that sharing the same look again gives the same link.
 */
public final class CopyLinkUtil {
    public static final CopyLinkUtil INSTANCE = new CopyLinkUtil();

    private static final String PREFS = "CopyLinkUtil";

    private CopyLinkUtil() {
    }

    /** Forgets the kept links (on an I/O thread); true when there were any. */
    public Single<Boolean> reset() {
        return Single.fromCallable(() -> {
            android.content.SharedPreferences prefs = Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            boolean had = !prefs.getAll().isEmpty();
            prefs.edit().clear().apply();
            return had;
        }).subscribeOn(Schedulers.io());
    }
}
