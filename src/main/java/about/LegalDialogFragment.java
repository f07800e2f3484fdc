/*
 * Builds the about page's legal dialog: an alert with the legal title, the notices text and a
 * single OK button.
 */
package about;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The about page's legal information: the notices of the app, in a dialog. */
public class LegalDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws when the fragment is not attached; the OK button has a null
        // listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.about_page_legal_information)
                .setMessage(R.string.about_page_legal_text)
                .setPositiveButton(R.string.dialog_Ok, null)
                .create();
    }
}
