package com.torletro.beautycircle;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.Single;

import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.model.network.NetworkUser;
import com.torletro.beautycircle.utility.AccountManager;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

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
    public Single<Boolean> isPrivacyNoticeShown() {
        return Single.fromCallable(() -> prefs().getBoolean(KEY_PRIVACY_NOTICE_SHOWN, false)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public void setPrivacyNoticeShown(boolean shown) {
        prefs().edit().putBoolean(KEY_PRIVACY_NOTICE_SHOWN, shown).apply();
    }

    // The folders of the cloud album.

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

    // The signed-in account's token.

    /** Where the signed-in account's token stands: none signed in, usable, or waiting to be renewed by a new sign-in. */
    public enum TokenStatus {
        None,
        Valid,
        RefreshNeeded
    }

    private static final String KEY_TOKEN_TO_REFRESH = "token_to_refresh";

    /**
     * The status of the signed-in account's token, read off the main thread; a token marked for
     * renewal counts as valid only with ignoreRefresh (a new sign-in brings a new token).
     */
    public Single<TokenStatus> getTokenStatus(boolean ignoreRefresh) {
        return Single.fromCallable(() -> {
            String token = AccountManager.accountToken();
            if (token == null) {
                return TokenStatus.None;
            }
            return !ignoreRefresh && token.equals(prefs().getString(KEY_TOKEN_TO_REFRESH, null))
                    ? TokenStatus.RefreshNeeded : TokenStatus.Valid;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Asks the account server, off the main thread, whether the token still works: false only when
     * the server refuses it (401, 403); without an answer the token is kept as valid.
     */
    public Single<Boolean> validateToken() {
        return Single.fromCallable(() -> {
            Long userId = AccountManager.getUserId();
            String token = AccountManager.accountToken();
            if (userId == null || token == null) {
                return false;
            }
            try {
                NetworkUser.queryUserInfo(userId, userId, token).get();
                return true;
            } catch (PromisedTask.TaskError e) {
                return e.errorCode != 401 && e.errorCode != 403;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /** Marks the current token as one to renew (the user agreed to sign in again), or clears the mark. */
    public void setTokenRefreshNeeded(boolean needed) {
        prefs().edit().putString(KEY_TOKEN_TO_REFRESH, needed ? AccountManager.accountToken() : null).apply();
    }

    /** The application context. */
    public static Context getContext() {
        return Globals.getAppContext();
    }

    /** Readies the social library before its sign-in opens: its folder is made when missing. */
    public static void ensureInitialized() {
        Globals.getBeautyCircleFolderPath();
    }

    // The test settings' server switch.

    private static final String KEY_ENV_NAME = "env_name";
    private static final String KEY_SAVED_SERVER_URL = "saved_server_url";

    /** Names the test environment that the server switch chose. */
    public static void setEnvName(String name) {
        prefs().edit().putString(KEY_ENV_NAME, name).apply();
    }

    public static void setTestEnvName(String name) {
        setEnvName(name);
    }

    /**
     * Points the app's one server setting at the address of a test environment; the address in use
     * before is kept, for resetServer to bring back.
     */
    public static void setServerUrl(String url) {
        if (!prefs().contains(KEY_SAVED_SERVER_URL)) {
            prefs().edit().putString(KEY_SAVED_SERVER_URL, YMKNetworkAPI.getServerUrl()).apply();
        }
        YMKNetworkAPI.setServerUrl(url);
    }

    public static void setTestServerUrl(String url) {
        setServerUrl(url);
    }

    public static void setEnvUrl(String url) {
        setServerUrl(url);
    }

    /** Leaves the test environment: the address in use before it comes back. */
    public static void resetServer() {
        String saved = prefs().getString(KEY_SAVED_SERVER_URL, null);
        if (saved != null) {
            YMKNetworkAPI.setServerUrl(saved);
        }
        prefs().edit().remove(KEY_SAVED_SERVER_URL).remove(KEY_ENV_NAME).apply();
    }

    public static void resetTestServer() {
        resetServer();
    }

    public static void clearTestEnv() {
        resetServer();
    }

    /** The environment in use, with its address. */
    public static String getServerName() {
        return prefs().getString(KEY_ENV_NAME, "Default") + " (" + YMKNetworkAPI.getServerUrl() + ")";
    }

    public static String getServerInfo() {
        return getServerName();
    }

    /** Asks for a server address; an entered one is put in use as a test environment, then onChosen runs. */
    public static void chooseServer(android.app.Activity activity, Runnable onChosen) {
        new w.dialogs.AlertDialog.Builder(activity)
                .setTitleText("Server")
                .enableInput()
                .setInput(YMKNetworkAPI.getServerUrl())
                .setNegativeButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Cancel, null)
                .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Ok,
                        (w.dialogs.AlertDialog.InputListener) (dialog, which, url) -> {
                            if (!url.trim().isEmpty()) {
                                setEnvName("TEST_ENV");
                                setServerUrl(url.trim());
                            }
                            onChosen.run();
                        })
                .show();
    }

    public static void checkServerInfo(android.app.Activity activity, Runnable onChosen) {
        chooseServer(activity, onChosen);
    }
}
