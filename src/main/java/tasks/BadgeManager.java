package tasks;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import badge.NewBadgeController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The new-content badges of the screens: the badge state (NewBadgeController's), and the screens
 * that show badges, which hear (on the main thread) whenever the state changes.
 */
public final class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();

    /** A screen that shows badges. */
    public interface Listener {
        void onBadgeChanged();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private BadgeManager() {
        NewBadgeState.setOnChangeListener(() -> Globals.runOnUiThread(this::notifyListeners));
    }

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    public NewBadgeState getState() {
        return NewBadgeController.getInstance().getBadgeState();
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onBadgeChanged();
        }
    }
}
