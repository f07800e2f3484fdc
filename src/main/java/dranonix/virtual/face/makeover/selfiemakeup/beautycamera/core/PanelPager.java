package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core;

/** Where the screens that show palettes find the one PanelManager of the app. */
public final class PanelPager {

    private static final PanelManager MANAGER = new PanelManager();

    private PanelPager() {
    }

    public static PanelManager getManager() {
        return MANAGER;
    }
}
