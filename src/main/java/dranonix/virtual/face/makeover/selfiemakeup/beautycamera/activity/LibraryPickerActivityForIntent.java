/*
 * Library picker variant for launches from an intent. It supplies its own state name and edit
 * activity, and it lets the intent helper process the launching intent after normal creation. It
 * also clears less pending state than a full reset.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torletro.beautycircle.utility.ContextUtils;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import util.IntentHelper;

public final class LibraryPickerActivityForIntent extends LibraryPickerActivity {
    @Override
    public State createState() {
        return new State("editViewForIntent");
    }

    @Override
    public Class<?> getEditActivityClass() {
        return EditViewActivityForIntent.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called after super.onCreate, so the base picker's creation has finished before the
        // intent is handled.
        IntentHelper.handle(LibraryPickerActivityForIntent.this, ContextUtils.resolve(this));
    }

    @Override
    public void clearAllPendingState() {
        Globals.resetEditSession();
        Globals.getInstance().setPendingResult(null);
        StatusManager.getInstance().setPendingSession(null);
    }

    @Override
    public void clearPendingState() {
        // Unlike clearAllPendingState, this leaves the edit session and the status manager's
        // pending session in place.
        Globals.getInstance().setPendingResult(null);
    }

    @Override
    public void putLaunchExtras(Intent intent) {
        intent.putExtra("EXTRA_FINISH_ALL_ACTIVITIES", false);
    }

    /** The editor of the "editViewForIntent" view: the photo editor, opened for another app's photo. */
    public static class EditViewActivityForIntent extends EditViewActivity {
    }
}
