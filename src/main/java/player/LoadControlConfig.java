/*
 * Four buffer durations in immutable public fields. getDefault returns one shared instance, so
 * every caller of it gets the same object.
 */
package player;

/** How much video a player buffers before and while playing (milliseconds). */
public final class LoadControlConfig {
    private static final LoadControlConfig DEFAULT = new LoadControlConfig(2500, 15000, 1000, 2000);

    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;

    /**
     * Values are stored as given. Nothing checks that they are positive or that minBufferMs is at
     * most maxBufferMs.
     */
    public LoadControlConfig(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public static LoadControlConfig getDefault() {
        return DEFAULT;
    }
}
