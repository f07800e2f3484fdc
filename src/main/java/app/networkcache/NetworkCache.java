package app.networkcache;

/** The content server's stored answers, as a whole. */
public final class NetworkCache {
    private NetworkCache() {
    }

    /** Forgets every stored answer of the content server's calls. */
    public static void clearAll() {
        u8.NetworkCache.getInstance().getStore().clear();
    }
}
