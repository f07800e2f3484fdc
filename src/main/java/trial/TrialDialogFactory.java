package trial;

import android.content.Context;

/** Makes the free trial offer: a first offer must be answered; one made again may also be dismissed. */
public final class TrialDialogFactory {
    private TrialDialogFactory() {
    }

    public static TrialDialog create(Context context, boolean shownBefore) {
        TrialDialog dialog = new TrialDialog(context);
        dialog.setCancelable(shownBefore);
        return dialog;
    }
}
