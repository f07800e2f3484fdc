package rtcmodule;

/**
 * Whether the video-call module is available in this process, as the last load or install check
 * found it.
 */
public final class ModuleStatus {
    private static volatile Boolean available;

    private ModuleStatus() {
    }

    public static void onModuleAvailable() {
        available = Boolean.TRUE;
    }

    public static void onModuleMissing() {
        available = Boolean.FALSE;
    }

    /**
     * True once a load succeeded, false after a check found it missing, null before any check.
     */
    public static Boolean isAvailable() {
        return available;
    }
}
