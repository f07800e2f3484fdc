package com.torletro.beautycircle;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import xt.u_2;

/** The social library's state on this device: signed in or not, and the privacy notice seen or not. */
public final class BcLib {

    private static final String PREFS_NAME = "bc_lib";
    private static final String KEY_SIGNED_IN = "signed_in";
    private static final String KEY_PRIVACY_NOTICE_SHOWN = "privacy_notice_shown";
    private static final BcLib INSTANCE = new BcLib();

    private BcLib() {
    }

    public static BcLib getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sets the library up for the app's features (bits; 1: the video consultation), which it keeps
     * with its state.
     */
    public static void init(int features) {
        prefs().edit().putInt("features", prefs().getInt("features", 0) | features).apply();
    }

    public void setSignedIn(boolean signedIn) {
        prefs().edit().putBoolean(KEY_SIGNED_IN, signedIn).apply();
    }

    /** Whether the user has seen and accepted the privacy notice, read off the main thread. */
    public u_2<Boolean> isPrivacyNoticeShown() {
        return u_2.G(() -> prefs().getBoolean(KEY_PRIVACY_NOTICE_SHOWN, false)).e0(uu.a_2.c());
    }

    public void setPrivacyNoticeShown(boolean shown) {
        prefs().edit().putBoolean(KEY_PRIVACY_NOTICE_SHOWN, shown).apply();
    }

    // --- part editor: the folders of the cloud album ---

    /** The cloud album's settings: the folders whose photos and videos it holds. */
    public static final class CloudAlbumSettings {
        /** The folder where saved photos and the album's downloads go. */
        public java.util.List<String> getAlbumPaths() {
            return java.util.Collections.singletonList(com.torletro.beautycircle.model.Cloud.sSavePhotoPath);
        }
    }

    private final CloudAlbumSettings cloudAlbumSettings = new CloudAlbumSettings();

    public CloudAlbumSettings getCloudAlbumSettings() {
        return cloudAlbumSettings;
    }

    // --- part screens ---

    /** The application context. */
    public static Context getContext() {
        return Globals.getAppContext();
    }

    /** Readies the social library before its sign-in opens: its folder is made when missing. */
    public static void ensureInitialized() {
        Globals.getBeautyCircleFolderPath();
    }
}
