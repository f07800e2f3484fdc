/*
 * The one holder of the new-content badge state.
 */
package badge;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState;

/**
 * Eager singleton: INSTANCE is built when the class loads and the private constructor blocks other
 * instances, so every caller shares one NewBadgeState.
 */
public final class NewBadgeController {
    private static final NewBadgeController INSTANCE = new NewBadgeController();

    private final NewBadgeState badgeState = new NewBadgeState();

    private NewBadgeController() {
    }

    public static NewBadgeController getInstance() {
        return INSTANCE;
    }

    public NewBadgeState getBadgeState() {
        return badgeState;
    }
}
