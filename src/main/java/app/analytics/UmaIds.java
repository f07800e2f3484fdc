/*
 * The user-measurement id that requests carry: the one kept by UmaIdStore, empty when none is.
 */
package app.analytics;

import android.content.Context;

import app.ui.UmaIdStore;

public final class UmaIds {
    private UmaIds() {
    }

    public static String getUmaId(Context context) {
        String id = new UmaIdStore().get();
        return id != null ? id : "";
    }
}
