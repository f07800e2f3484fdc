package player;

/**
 * How a player's status view (the loading spinner over the video) behaves: shown while the
 * player buffers, after a delay so that short stalls do not flash it.
 */
public final class StatusViewConfig {
    private static final StatusViewConfig DEFAULT = new StatusViewConfig(500L);

    public final long showDelayMillis;

    public StatusViewConfig(long showDelayMillis) {
        this.showDelayMillis = showDelayMillis;
    }

    public static StatusViewConfig getDefault() {
        return DEFAULT;
    }
}
