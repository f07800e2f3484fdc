/*
 * Shows a minimal subclass of the dialog fragment in Robolectric activities. It checks that the
 * theme follows the activity window's full-screen flag. It also checks that dismissing the dialog
 * reaches the dismiss listener and disposes both the added subscription and the fragment's
 * disposables.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    /**
     * An empty public static subclass, because the fragment manager recreates fragments through a
     * public no-argument constructor.
     */
    public static class Plain extends BaseDialogFragment {
    }

    private static Plain show(FragmentActivity activity) {
        Plain fragment = new Plain();
        fragment.show(activity.getSupportFragmentManager(), "plain");
        // Idling the main looper lets the pending show transaction run, so the dialog and its
        // theme exist when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void style_followsTheActivityWindow() {
        FragmentActivity normal = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(R.style.NonFullScreenWindow, show(normal).getTheme());

        FragmentActivity full = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only this window flag differs from the first activity, so it alone accounts for the
        // different theme.
        full.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(R.style.FullScreenWindow, show(full).getTheme());
    }

    @Test
    public void dismissListener_andSubscriptions_endWithTheFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Plain fragment = show(activity);
        List<DialogInterface> dismissed = new ArrayList<>();
        fragment.setDismissListener(dismissed::add);
        boolean[] disposed = {false};
        fragment.addDisposable(new app.reactive.Disposable() {
            @Override
            public void dispose() {
                disposed[0] = true;
            }

            @Override
            public boolean isDisposed() {
                return disposed[0];
            }
        });

        Dialog dialog = fragment.getDialog();
        dialog.dismiss();
        // Dismissal callbacks may run later on the main looper, so it is idled before the listener
        // and the disposal are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed.size());
        assertTrue(disposed[0]);
        assertTrue(fragment.disposables.isDisposed());
    }
}
