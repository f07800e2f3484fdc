package app.common;

import android.app.Activity;

import app.helpers.StoreNavigator;

/**
 * The in-app upgrade: whether the store offers the app's upgrade inside the app, and opening it.
 * No in-app upgrade service is installed with this app, so a prompt is always declined (the
 * caller then sends the user to the store page) and the upgrade opens the store page.
 */
public final class UpgradeHelper {
    public static final UpgradeHelper INSTANCE = new UpgradeHelper();

    private UpgradeHelper() {
    }

    /** Told whether the in-app upgrade can be offered. */
    public interface Callback {
        void onAccept();

        void onDecline();
    }

    public void requestPrompt(Callback callback) {
        callback.onDecline();
    }

    public void openUpgrade(Activity activity) {
        StoreNavigator.openStore(activity);
    }
}
