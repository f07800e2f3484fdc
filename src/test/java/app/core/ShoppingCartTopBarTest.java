/*
 * Checks, under Robolectric, that ShoppingCartTopBar drives a TopBarFragment placed in a plain
 * FragmentActivity. The bar is built on the activity after the fragment is attached, and each call
 * to it is checked by reading the fragment's own views: the title text, then the search field's
 * visibility, text and enabled state. The main looper is idled after the calls that may post work.
 * The back check clicks once with no action set, then sets an action that counts a latch down and
 * expects a second click to run it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torletro.beautycircle.controller.fragment.TopBarFragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The shopping cart's top bar: the cart title shows the bar, the search is read-only, back runs the pending action. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTopBarTest {

    @Test
    public void cartTitleSearchAndBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout panel = new FrameLayout(activity);
        // The fragment is added into this container id, and the fragment manager fails the commit
        // when the content has no view with that id.
        panel.setId(R.id.fragment_topbar_panel);
        activity.setContentView(panel);
        TopBarFragment fragment = new TopBarFragment();
        // commitNow attaches the fragment at once, so its view exists before the bar is built and
        // before requireView is called.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_topbar_panel, fragment).commitNow();

        ShoppingCartTopBar bar = new ShoppingCartTopBar(activity);
        // Idling runs whatever building the bar posted to the main thread before the fragment's
        // hidden state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isHidden());

        bar.showCartTitle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isHidden());
        assertEquals("Shopping cart", ((TextView) fragment.requireView().findViewById(R.id.bc_topbar_title)).getText().toString());

        bar.showSearchWithText("lipstick");
        EditText search = fragment.requireView().findViewById(R.id.bc_topbar_search_text);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals("lipstick", search.getText().toString());
        // The search field shows the text but is disabled, so it can't be edited here.
        assertFalse(search.isEnabled());

        // A click before any pending action is set must not throw; the latch is made afterwards,
        // so this click can't count it down.
        fragment.requireView().findViewById(R.id.bc_topbar_left_button).performClick();
        CountDownLatch ran = new CountDownLatch(1);
        bar.setPendingAction(ran::countDown);
        fragment.requireView().findViewById(R.id.bc_topbar_left_button).performClick();
        // await gives the action up to five seconds, so it may run later or off this thread; on
        // timeout it returns false and the assertion fails.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
