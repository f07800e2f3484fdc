package cache;

import com.bumptech.glide.Glide;

import appcontext.AppContextProvider;

/**
 * The pictures that the app holds in memory.
 */
public final class MemoryCacheUtils {
    private MemoryCacheUtils() {
    }

    /**
     * Frees the picture loader's memory cache (on the main thread, as it must be), so that a heavy
     * job that follows has room; callable from any thread.
     */
    public static void clearMemoryCache() {
        AppContextProvider.runOnUiThread(() -> Glide.get(AppContextProvider.getContext()).clearMemory());
    }
}
