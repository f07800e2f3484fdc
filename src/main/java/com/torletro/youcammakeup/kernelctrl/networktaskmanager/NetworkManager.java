package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

/**
 * The download categories of the content server: the folder id that each kind of content is kept
 * under.
 */
public final class NetworkManager {
    private static final String BACKGROUND_CATEGORY = "background";

    private NetworkManager() {
    }

    /** The category (and download folder id) of background pictures. */
    public static String getBackgroundCategory() {
        return BACKGROUND_CATEGORY;
    }
}
