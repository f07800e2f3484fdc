package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The looks that the user saved in this run of the app, newest last, for the look panels to show first. */
public final class BlushPanel {
    private static final Set<String> registered = Collections.synchronizedSet(new LinkedHashSet<>());

    private BlushPanel() {
    }

    public static void registerLook(String lookGuid) {
        registered.remove(lookGuid);
        registered.add(lookGuid);
    }

    public static boolean isRegistered(String lookGuid) {
        return registered.contains(lookGuid);
    }
}
