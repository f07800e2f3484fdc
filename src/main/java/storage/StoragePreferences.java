package storage;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Where photos may be saved: the SD card folder that the user granted the app (its tree URI).
 */
public final class StoragePreferences {
    private static final StoragePreferences INSTANCE = new StoragePreferences();
    private static final String SD_CARD_TREE_URI = "SD_CARD_TREE_URI";

    private StoragePreferences() {
    }

    public static StoragePreferences getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("StoragePreferences", Context.MODE_PRIVATE);
    }

    public void setSdCardTreeUri(String uri) {
        prefs().edit().putString(SD_CARD_TREE_URI, uri).apply();
    }
}
