package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting;

/**
 * The app store that this build is published in. China's stores have no in-app purchase, so paid
 * features and their free trials are not offered there.
 */
public enum StoreProvider {
    Google(false),
    China(true);

    /** The store of this build. */
    public static final StoreProvider CURRENT = Google;

    private final boolean china;

    StoreProvider(boolean china) {
        this.china = china;
    }

    public boolean isChina() {
        return china;
    }
}
