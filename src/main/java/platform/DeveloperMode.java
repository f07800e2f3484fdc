package platform;

/**
 * Whether the developer tools are on (see debug.DeveloperMode).
 */
public final class DeveloperMode {

    private DeveloperMode() {
    }

    public static boolean isEnabled() {
        return debug.DeveloperMode.isEnabled();
    }
}
