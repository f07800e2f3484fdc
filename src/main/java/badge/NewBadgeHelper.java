package badge;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's "new" badges: their state (NewBadgeController's, what the server announced and the
 * user has not seen yet) and the screens that show them, which are told, on the main thread, when
 * the state changes.
 */
public final class NewBadgeHelper {

    /** Told that a badge appeared or went away. */
    public interface BadgeListener {
        void onBadgeChanged();
    }

    private static final NewBadgeHelper INSTANCE = new NewBadgeHelper();

    private final CopyOnWriteArrayList<BadgeListener> listeners = new CopyOnWriteArrayList<>();

    private NewBadgeHelper() {
    }

    public static NewBadgeHelper getInstance() {
        return INSTANCE;
    }

    public NewBadgeState getBadgeState() {
        return NewBadgeController.getInstance().getBadgeState();
    }

    public void addListener(BadgeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(BadgeListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners, on the main thread, that the badges changed. */
    public void notifyBadgeChanged() {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.runOnUiThread(() -> {
            for (BadgeListener listener : listeners) {
                listener.onBadgeChanged();
            }
        });
    }
}
