package editactions;

import android.app.Activity;
import android.view.View;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import host.EditViewHost;

/** Wires the editor's edit buttons (the reset of every edit) to the editor's actions. */
public final class EditActionBinder {
    private EditActionBinder() {
    }

    public static void bind(Activity activity) {
        if (!(activity instanceof EditViewHost)) {
            return;
        }
        View reset = activity.findViewById(R.id.EditViewResetBtn);
        if (reset != null) {
            reset.setOnClickListener(((EditViewHost) activity).getResetClickListener());
        }
    }
}
