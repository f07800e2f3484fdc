package player;

/** How the app's video players are set up. */
public final class PlayerConfig {

    private PlayerConfig() {
    }

    /**
     * Whether one player instance is shared by the pages: on devices of little memory (below
     * 2 GB), so that two decoders never run at once.
     */
    public static boolean isSinglePlayer() {
        Integer kilobytes = com.pf.common.android.DeviceUtils.getTotalMemorySize();
        return kilobytes != null && kilobytes < 2L * 1024 * 1024;
    }
}
