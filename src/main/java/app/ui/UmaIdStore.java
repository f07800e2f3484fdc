/*
 * Stores the UMA ID as a single application-wide string preference under AM_UMA_ID; setUmaId
 * writes it and get() reads it back.
 */
package app.ui;

import com.torletro.beautycircle.utility.PrefUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import app.identity.IdentityManager;

public final class UmaIdStore implements IdentityManager.Store {
    @Override
    public void setUmaId(String umaId) {
        PrefUtils.putString(Globals.getInstance().getApplicationContext(), "AM_UMA_ID", umaId);
    }

    @Override
    public String get() {
        return PrefUtils.getString(Globals.getInstance().getApplicationContext(), "AM_UMA_ID");
    }
}
