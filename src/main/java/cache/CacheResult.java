package cache;

/**
 * A call's answer, as a cached network call gives it: its data.
 */
public class CacheResult {
    private final Object data;

    public CacheResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
