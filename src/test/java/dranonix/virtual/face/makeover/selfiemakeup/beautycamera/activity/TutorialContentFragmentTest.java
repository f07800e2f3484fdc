/*
 * Robolectric tests of the opening tutorial's pager. The pager helper puts a ViewPager into a bare
 * FragmentActivity and returns a TutorialPagerAdapter wired to it both ways. Each test adds
 * tutorial pages and then a purchase page, and idles the main looper so queued fragment and pager
 * work runs. The tests then check the page count, which page is current, each page's rendered
 * title and description, and that a finished video moves the pager on but not onto the purchase
 * page.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The opening tutorial's pages: their text, and a page's video moving the pager on. */
@RunWith(RobolectricTestRunner.class)
public class TutorialContentFragmentTest {

    private static TutorialContentFragment.TutorialPagerAdapter pager(FragmentActivity activity) {
        ViewPager viewPager = new ViewPager(activity);
        // A ViewPager left at View.NO_ID cannot act as a container for page fragments, so it gets
        // a generated id that is unique in the process.
        viewPager.setId(View.generateViewId());
        activity.setContentView(viewPager);
        TutorialContentFragment.TutorialPagerAdapter adapter =
                new TutorialContentFragment.TutorialPagerAdapter(activity.getSupportFragmentManager());
        // The adapter keeps this pager, which the tests read as adapter.viewPager, so that a page
        // can change the current item.
        adapter.setViewPager(viewPager);
        viewPager.setAdapter(adapter);
        return adapter;
    }

    @Test
    public void pagesShowTheirTextAndTheNewestPageShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TutorialContentFragment.TutorialPagerAdapter adapter = pager(activity);
        adapter.addTutorial(new TutorialContentFragment.Tutorial("a", null, R.string.screens_back, R.string.screens_retry));
        // markAsCdata makes the second page render its description as HTML.
        adapter.addTutorial(new TutorialContentFragment.Tutorial("b", null, R.string.register_title, R.string.check_privacy).markAsCdata());
        adapter.addIapTutorial();
        // The assertions below read views and pager state that only exist once the tasks queued on
        // the main looper have run.
        shadowOf(Looper.getMainLooper()).idle();

        // Two tutorial pages plus the purchase page.
        assertEquals(3, adapter.getCount());
        // A tutorial page shows when it is added; the purchase page is only appended.
        assertEquals(1, adapter.viewPager.getCurrentItem());
        assertTrue(((TutorialContentFragment) adapter.getItem(2)).getTutorial().isIap);
        assertNull("the purchase page has no way back to the pager", ((TutorialContentFragment) adapter.getItem(2)).pagerAdapter);

        View first = adapter.getItem(0).getView();
        // The first string id passed to Tutorial fills the title and the second fills the
        // description.
        assertEquals("Back", ((TextView) first.findViewById(R.id.opening_tutorial_title)).getText().toString());
        assertEquals("Retry", ((TextView) first.findViewById(R.id.opening_tutorial_description)).getText().toString());
        View second = adapter.getItem(1).getView();
        // A CDATA text is HTML: the tags are gone.
        String description = ((TextView) second.findViewById(R.id.opening_tutorial_description)).getText().toString();
        assertEquals("I have read and accept the privacy policy.", description);
    }

    @Test
    public void aFinishedVideoMovesOnButNotOntoThePurchasePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int video = R.string.screens_back;
        Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + video);
        // ShadowMediaPlayer only plays a data source it has media info for. This registers the
        // page's video URI with a 100 ms duration and no preparation delay, so one second of
        // idling is enough for the video to finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(100, 0));

        TutorialContentFragment.TutorialPagerAdapter adapter = pager(activity);
        // Both video pages use the same registered source, so each finishes in 100 ms.
        adapter.addTutorial(new TutorialContentFragment.Tutorial("v1", R.drawable.screens_button_background, null, null, video, true));
        adapter.addTutorial(new TutorialContentFragment.Tutorial("v2", R.drawable.screens_button_background, null, null, video, true));
        adapter.addIapTutorial();
        // Adding a tutorial shows that page, so the pager is set back to page 0 without smooth
        // scrolling to start from the first video.
        adapter.viewPager.setCurrentItem(0, false);
        // One second of looper time lets the first page's video play to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The first page's video has played to its end: the pager is on the second page.
        assertEquals(1, adapter.viewPager.getCurrentItem());
        // Another second lets the second page's video end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second page's video ends too, but the next page is the purchase page.
        assertEquals(1, adapter.viewPager.getCurrentItem());
    }
}
