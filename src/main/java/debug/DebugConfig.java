package debug;

/** Whether the developer tools are on (DeveloperMode). */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static boolean isDebugMode() {
        return DeveloperMode.isEnabled();
    }
}
