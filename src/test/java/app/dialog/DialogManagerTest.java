/*
 * Tests DialogManager: the processing dialog shown in a container view made on first use, its
 * progress, cancel listener and keep-shown flag, hiding with contexts that are not a
 * FragmentActivity, the static input dialog with its validator and clean button, and showDialog
 * with a repeated tag. The tests read and write m_shown, m_keepShown, m_currentDialog and the
 * static instance directly, which needs the same package. Because getInstance hands out one shared
 * manager, the instance is cleared after each test.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @After
    public void resetSingleton() {
        // Clearing the singleton gives the next test a new manager from getInstance, so flags such
        // as m_shown set here don't leak into it.
        DialogManager.instance = null;
    }

    /**
     * Runs the tasks posted to the main looper, such as fragment transactions, before the next
     * check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progress_isShownInAContainerAndHiddenAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogManager manager = DialogManager.getInstance();
        // No container exists before the first showProcessing, so this call is what makes it.
        assertNull(activity.findViewById(R.id.dialogContainer));

        manager.showProcessing(activity);
        manager.setProgress(40);
        manager.setCancelable(true);
        List<String> cancelled = new ArrayList<>();
        manager.setCancelListener(() -> cancelled.add("cancel"));
        // Idles so whatever showProcessing and the setters posted has run before the container and
        // the progress views are read.
        idle();

        View container = activity.findViewById(R.id.dialogContainer);
        assertNotNull("the container is made on first use", container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(manager.m_shown);
        View progress = manager.getProgressDialog().getView();
        assertEquals(activity.getString(R.string.common_Processing),
                ((TextView) progress.findViewById(R.id.progressMessage)).getText().toString());
        assertEquals(40, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        // With cancelling allowed, a click on the cancel button calls the listener exactly once.
        progress.findViewById(R.id.progressCancelButton).performClick();
        assertEquals(1, cancelled.size());

        // While m_keepShown is true, hideIfShown leaves the dialog shown.
        manager.m_keepShown = true;
        manager.hideIfShown(activity);
        assertTrue("kept while m_keepShown", manager.m_shown);

        manager.m_keepShown = false;
        // dismiss clears m_shown and m_currentDialog, sets the container to GONE without removing
        // it, and removes the dialog's fragment from the fragment manager.
        manager.dismiss(activity);
        idle();
        assertFalse(manager.m_shown);
        assertNull(manager.m_currentDialog);
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void hide_ignoresContextsThatAreNoFragmentActivity() {
        DialogManager manager = DialogManager.getInstance();
        // m_shown is forced to true so the test can tell whether either hide call changes it; a
        // plain Activity and null both leave it set.
        manager.m_shown = true;
        manager.hideWithContext(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        manager.hideWithContext(null);
        assertTrue(manager.m_shown);
    }

    @Test
    public void inputDialog_closesOnlyOnValidText_andTracksTheCleanButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> validated = new ArrayList<>();
        // The validator records each text it is given and accepts only texts longer than three
        // characters, so the initial "abc" fails and "abcd" passes.
        DialogManager.showInputDialog(activity, "abc", "hint", "Title", text -> {
            validated.add(text);
            return text.length() > 3;
        }, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.inputEditText);
        View clean = dialog.findViewById(R.id.dialogButtonClean);
        View confirm = dialog.findViewById(R.id.dialogButtonText1);
        // The cursor is placed after the initial text, at index 3 for "abc", and the clean button
        // is visible because the field isn't empty.
        assertEquals(3, edit.getSelectionStart());
        assertEquals(View.VISIBLE, clean.getVisibility());
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // The confirm button runs the validator, and a rejected text leaves the dialog showing.
        confirm.performClick();
        assertTrue("rejected text keeps the dialog open", dialog.isShowing());

        // Clean empties the field and makes itself INVISIBLE, keeping its space; typing text makes
        // it VISIBLE again, so it follows whether the field is empty.
        clean.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.INVISIBLE, clean.getVisibility());
        edit.setText("abcd");
        assertEquals(View.VISIBLE, clean.getVisibility());

        confirm.performClick();
        assertFalse(dialog.isShowing());
        // The validator ran once per confirm, with the text the field held at that moment.
        assertEquals(List.of("abc", "abcd"), validated);
    }

    @Test
    public void inputDialog_withoutTitle_hasOnlyCancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With a null title the confirm button is GONE, and with null initial text the clean
        // button starts INVISIBLE; the second button alone closes the dialog.
        DialogManager.showInputDialog(activity, null, "hint", null, text -> true, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogButtonText1).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialogButtonClean).getVisibility());
        dialog.findViewById(R.id.dialogButtonText2).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showDialog_replacesTheDialogOfTheSameTag() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment first = new DialogFragment();
        DialogFragment second = new DialogFragment();
        // The same fragment is shown twice under one tag and then a second fragment under that
        // tag; only the last one is found by the tag, and the first is no longer added.
        DialogManager.showDialog(activity.getSupportFragmentManager(), first, "tag");
        DialogManager.showDialog(activity.getSupportFragmentManager(), first, "tag");
        DialogManager.showDialog(activity.getSupportFragmentManager(), second, "tag");
        idle();
        assertSame(second, activity.getSupportFragmentManager().findFragmentByTag("tag"));
        assertFalse(first.isAdded());
    }
}
