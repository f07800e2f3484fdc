package devmode;

/**
 * Whether the developer mode is switched on (debug.DeveloperMode keeps the switch).
 */
public final class DeveloperMode {
    private DeveloperMode() {
    }

    public static boolean isEnabled() {
        return debug.DeveloperMode.isEnabled();
    }
}
