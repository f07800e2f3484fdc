package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The tutorials of the makeup features: the tutorial id for each feature's key. */
public final class TutorialHelper {
    private static final Map<String, String> tutorials = new ConcurrentHashMap<>();

    private TutorialHelper() {
    }

    /** Forgets the loaded tutorials. */
    public static void clearMap() {
        tutorials.clear();
    }
}
