package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The tutorials of the makeup features: the tutorial id for each feature's key. */
public final class TutorialHelper {
    private static final Map<String, String> tutorials = new ConcurrentHashMap<>();

    private TutorialHelper() {
    }

    /** The key under which the tutorial of a beauty mode (feature) is kept: the mode's name. */
    public static String getKey(com.pf.ymk.model.BeautyMode mode) {
        return mode.name();
    }

    /** The id of the tutorial of a beauty mode; "" while none is loaded for it. */
    public static String getTutorialId(com.pf.ymk.model.BeautyMode mode) {
        final String id = tutorials.get(getKey(mode));
        return id == null ? "" : id;
    }

    /** Forgets the loaded tutorials. */
    public static void clearMap() {
        tutorials.clear();
    }
}
