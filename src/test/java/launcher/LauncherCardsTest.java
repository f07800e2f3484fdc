/*
 * Tests the launcher's card adapters by attaching them to a real RecyclerView inside a Robolectric
 * activity. Each test sets an adapter, feeds items through the matching BindingAdapters setter,
 * and runs layout() so the items reach view holders. It then reads each card's generated binding
 * to check text, visibility, player and selection. Every click handler is clicked::add, so the
 * clicked list records, in order, what each card hands to its listener. setUp fixes the list and
 * its size before any adapter is attached.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.databinding.LauncherEditorChoiceBindingImpl;
import app.databinding.LauncherFeaturedBindingImpl;
import app.databinding.LauncherLiveShowBindingImpl;
import app.databinding.LauncherVideoBindingImpl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LiveShowAdapter;
import model.BannerImages;
import model.EditorChoiceItem;
import model.FeaturedItem;
import model.ItemImage;
import model.LauncherBadgeItem;
import model.PellaLia;

/** The launcher's featured, video, editor's-choice and live-show cards, bound through the layouts' binding classes. */
@RunWith(RobolectricTestRunner.class)
public class LauncherCardsTest {
    private AppCompatActivity activity;
    private RecyclerView list;
    /**
     * A shared sink for every listener; it starts empty in each test because JUnit makes a new
     * instance per test method.
     */
    private final List<Object> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // The app theme is set before any card view is inflated from this activity.
        activity.setTheme(R.style.AppTheme);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, removed or changed cards are replaced at once, so
        // findViewHolderForAdapterPosition sees the final state after layout().
        list.setItemAnimator(null);
        // The fixed 2000 by 1000 size matches the measure specs in layout(), giving the list room
        // to create and bind the cards.
        activity.setContentView(list, new ViewGroup.LayoutParams(2000, 1000));
    }

    /** Lets the list adapters' background diffing reach the main thread, then lays the list out. */
    private void layout() {
        // Twenty rounds of draining the main looper with a 10 ms sleep between them give work
        // finished on other threads up to about 200 ms to post its results back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, so assertions never run
                // on a half-finished wait.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out by hand at the same size makes the list create and bind view
        // holders without a real frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 1000);
        // A final drain runs anything that the layout pass itself posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FeaturedItem featured(String id, String title, boolean premium) {
        // Empty image and banner URLs give the card nothing to load; only the id, the title and
        // the premium flag vary.
        return new FeaturedItem(id, title, new ItemImage("", ""), new BannerImages(""), premium);
    }

    @Test
    public void featuredCardsShowTitleAndHandTheItemToTheListener() {
        list.setAdapter(new FeaturedAdapter(clicked::add, new PlayerController()));
        FeaturedItem first = featured("1", "Spring look", false);
        BindingAdapters.setFeaturedItems(list, Arrays.asList(first, featured("2", "", false)));
        layout();

        LauncherFeaturedBindingImpl card = (LauncherFeaturedBindingImpl) androidx.databinding.DataBindingUtil
                .getBinding(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Spring look", card.title.getText().toString());
        assertEquals(View.VISIBLE, card.title.getVisibility());
        // A featured item built here carries no video, so its PlayerView is given no player.
        assertNull("no video: the still image only", card.video.getPlayer());
        card.rootLayout.performClick();
        // The listener receives the bound item itself, not a position.
        assertEquals(Collections.singletonList(first), clicked);

        // An empty title hides the title view.
        LauncherFeaturedBindingImpl second = (LauncherFeaturedBindingImpl) androidx.databinding.DataBindingUtil
                .getBinding(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.GONE, second.title.getVisibility());

        // A null list keeps the cards shown.
        BindingAdapters.setFeaturedItems(list, null);
        // The count is still two after a null list: null is ignored rather than treated as an
        // empty list.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void premiumBadgeOnlyWhereAStoreSellsItAndTheUserHasNoSubscription() {
        list.setAdapter(new FeaturedAdapter(clicked::add, new PlayerController()));
        BindingAdapters.setFeaturedItems(list, Arrays.asList(featured("1", "a", true), featured("2", "b", false)));
        layout();
        // With no package named com.android.vending installed, the first item's badge stays hidden
        // even though that item is premium.
        assertEquals("no store on the device", View.GONE, badgeAt(0));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing a package under that name on the shadow package manager is what lets the
        // badge appear on the premium item.
        shadowOf(activity.getPackageManager()).installPackage(store);
        // notifyDataSetChanged makes every card bind again, so the badge is checked against the
        // new package state.
        list.getAdapter().notifyDataSetChanged();
        layout();
        assertEquals(View.VISIBLE, badgeAt(0));
        assertEquals("not premium", View.GONE, badgeAt(1));
    }

    private int badgeAt(int position) {
        LauncherFeaturedBindingImpl card = (LauncherFeaturedBindingImpl) androidx.databinding.DataBindingUtil
                .getBinding(list.findViewHolderForAdapterPosition(position).itemView);
        return card.getPremiumBadge().getVisibility();
    }

    private static PellaLia look(String id, String title, String video, int badge) {
        // Empty strings fill the three unused text fields and the source is UNKNOWN; only the id,
        // title, video URI and badge drawable vary.
        return new PellaLia(id, title, "", "", "", PellaLia.Source.UNKNOWN, video, badge);
    }

    @Test
    public void videoCardsBindTheLookAndOneCardAtATimeGetsThePlayer() {
        PlayerController controller = new PlayerController();
        BcItemAdapter adapter = new BcItemAdapter(clicked::add, controller);
        list.setAdapter(adapter);
        // A non-zero badge drawable shows the badge, while the second look's zero hides it. The
        // asset URIs need not exist, because the test checks which view holds the player, not
        // playback.
        PellaLia first = look("1", "Glow", "asset:///none.mp4", R.drawable.launcher_premium_icon);
        PellaLia second = look("2", "Matte", "asset:///none2.mp4", 0);
        BindingAdapters.setBcItems(list, Arrays.asList(
                new LauncherPellaLia.MediaItemLook(first), new LauncherPellaLia.MediaItemLook(second)));
        layout();

        LauncherVideoBindingImpl card = (LauncherVideoBindingImpl) androidx.databinding.DataBindingUtil
                .getBinding(list.findViewHolderForAdapterPosition(0).itemView);
        LauncherVideoBindingImpl other = (LauncherVideoBindingImpl) androidx.databinding.DataBindingUtil
                .getBinding(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("Glow", card.title.getText().toString());
        assertEquals(View.VISIBLE, card.badgeImage.getVisibility());
        assertEquals("no badge", View.GONE, other.badgeImage.getVisibility());
        card.rootLayout.performClick();
        // Although the adapter is fed looks wrapped in MediaItemLook, a click hands back the
        // unwrapped look.
        assertEquals(Collections.singletonList(first), clicked);

        PlayerView firstVideo = card.video;
        PlayerView secondVideo = other.video;
        // Only the first card gets the PlayerController's player, and the second card has none, so
        // only one card plays video at a time.
        assertNotNull(firstVideo.getPlayer());
        assertNull(secondVideo.getPlayer());

        // The playing card leaves the list: the next card takes the player over.
        BindingAdapters.setBcItems(list, Collections.singletonList(new LauncherPellaLia.MediaItemLook(second)));
        layout();
        LauncherVideoBindingImpl remaining = (LauncherVideoBindingImpl) androidx.databinding.DataBindingUtil
                .getBinding(list.findViewHolderForAdapterPosition(0).itemView);
        assertNotNull(remaining.video.getPlayer());

        // The last card leaves: the player is freed.
        BindingAdapters.setBcItems(list, Collections.emptyList());
        layout();
        assertNull(remaining.video.getPlayer());
    }

    @Test
    public void editorChoiceCardsShowTitleAndHandTheItemToTheListener() {
        list.setAdapter(new EditorChoiceAdapter(clicked::add));
        // The second argument may be null, and the card still shows the title.
        EditorChoiceItem item = new EditorChoiceItem("Pick of the week", null);
        BindingAdapters.setEditorChoices(list, Collections.singletonList(item));
        layout();

        LauncherEditorChoiceBindingImpl card = (LauncherEditorChoiceBindingImpl) androidx.databinding.DataBindingUtil
                .getBinding(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Pick of the week", card.title.getText().toString());
        card.rootLayout.performClick();
        assertEquals(Collections.<Object>singletonList(item), clicked);
    }

    @Test
    public void liveShowsShowPlaceholdersWhenEmptyAndMarkTheCurrentCard() {
        LiveShowAdapter adapter = new LiveShowAdapter(clicked::add, activity);
        list.setAdapter(adapter);
        // An empty list yields three placeholder cards rather than none.
        BindingAdapters.setLiveShows(list, Collections.emptyList());
        layout();
        assertEquals(3, adapter.getItemCount());

        LauncherBadgeItem show = new LauncherBadgeItem("Live now", null);
        BindingAdapters.setLiveShows(list, Arrays.asList(show, new LauncherBadgeItem("Later", null)));
        layout();
        // Real shows replace the placeholders, so the count follows the list: two here.
        assertEquals(2, adapter.getItemCount());
        LauncherLiveShowBindingImpl first = liveShowAt(0);
        assertEquals("Live now", first.liveShowTitle.getText().toString());
        // Before any setCurrentPosition call, position 0 is the current card, so its container is
        // selected.
        assertTrue(first.container.isSelected());
        assertFalse(liveShowAt(1).container.isSelected());

        // Moving the current position moves the selection; layout() lets the change rebind both
        // cards.
        adapter.setCurrentPosition(1);
        layout();
        assertFalse(liveShowAt(0).container.isSelected());
        assertTrue(liveShowAt(1).container.isSelected());

        liveShowAt(0).container.performClick();
        // assertSame shows that the click hands over the very LauncherBadgeItem instance passed
        // in, even after the current position has moved away from it.
        assertSame(show, clicked.get(0));
    }

    private LauncherLiveShowBindingImpl liveShowAt(int position) {
        return (LauncherLiveShowBindingImpl) androidx.databinding.DataBindingUtil
                .getBinding(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
