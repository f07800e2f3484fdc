/*
 * Tests the makeup menu's list entries as a user sees them. Entries are shown through a
 * FlexibleAdapter in a horizontal RecyclerView that the test measures and lays out by hand.
 * Holders are then read at their adapter positions to check titles, red dots and the activated
 * state. The second test checks the rules behind each entry: which layout it picks, which changes
 * count, and which holder class serves it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import items.FlexibleItem;

@RunWith(RobolectricTestRunner.class)
public class MakeupMenuListTest {

    /** A plain menu entry over the base item, as the menu's own entries are. */
    static final class Entry extends BaseMakeupItem<BaseMakeupItem.ItemViewHolder> {
        /**
         * Fixes the red dot drawable, the UNDEFINED makeup mode and the NONE panel type, so only
         * the title, listener and beauty mode vary between entries.
         */
        Entry(int titleResId, View.OnClickListener listener, BeautyMode beautyMode) {
            super(R.drawable.makeup_menu_red_dot, titleResId, listener, MakeupMode.UNDEFINED, beautyMode,
                    MakeupMenuBottomToolbar.PanelType.NONE);
        }

        @Override
        public ItemViewHolder createViewHolder(View view, FlexibleAdapter<FlexibleItem> adapter) {
            return new ItemViewHolder(view, adapter);
        }
    }

    /**
     * Puts the adapter in a 1080 by 300 pixel horizontal list inside a real activity and runs
     * measure and layout directly, so holders for both entries are bound before the test reads
     * them.
     */
    private static RecyclerView show(FlexibleAdapter<FlexibleItem> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 300));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list;
    }

    /**
     * Returns null when no holder is bound at that position; the cast expects the base item's
     * holder.
     */
    private static BaseMakeupItem.ItemViewHolder holderAt(RecyclerView list, int position) {
        return (BaseMakeupItem.ItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void menuShowsEntriesAndPickedEntryIsActivatedOnRebind() {
        List<String> picked = new ArrayList<>();
        Entry lipstick = new Entry(R.string.launcher_try_now, v -> picked.add("lipstick"), BeautyMode.LIP_STICK);
        Entry contour = new Entry(R.string.library_photo_description, v -> picked.add("contour"), BeautyMode.FACE_CONTOUR);
        // Only the second entry's dot is made visible; the first keeps its default, which the test
        // expects to be GONE.
        contour.setRedDotVisibility(View.VISIBLE);
        FlexibleAdapter<FlexibleItem> adapter = new FlexibleAdapter<>(Arrays.asList(lipstick, contour));
        RecyclerView list = show(adapter);

        BaseMakeupItem.ItemViewHolder first = holderAt(list, 0);
        BaseMakeupItem.ItemViewHolder second = holderAt(list, 1);
        // The titles are string resources, and these are the texts they resolve to under the
        // test's resources.
        assertEquals("Try now", first.title.getText().toString());
        assertEquals("Photo", second.title.getText().toString());
        assertEquals(View.GONE, first.redDot.getVisibility());
        assertEquals(View.VISIBLE, second.redDot.getVisibility());
        assertFalse(first.itemView.isActivated());

        // click runs the listener at once, while setActivated2 only sets the entry's flag without
        // touching the bound view.
        contour.click();
        contour.setActivated2(true);
        assertEquals(Arrays.asList("contour"), picked);
        // The flag shows only once the adapter rebinds the entry.
        assertFalse(holderAt(list, 1).itemView.isActivated());
        // Marking item 1 changed and laying out again rebinds it, so the new flag reaches its
        // view; item 0 is not rebound and stays inactive.
        adapter.notifyItemChanged(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        assertTrue(holderAt(list, 1).itemView.isActivated());
        assertFalse(holderAt(list, 0).itemView.isActivated());
    }

    @Test
    public void layoutAndChangeRules() {
        Entry lipstick = new Entry(R.string.launcher_try_now, v -> { }, BeautyMode.LIP_STICK);
        Entry teeth = new Entry(R.string.launcher_try_now, v -> { }, BeautyMode.TEETH_WHITENER);
        Entry renamed = new Entry(R.string.library_photo_description, v -> { }, BeautyMode.LIP_STICK);
        // The layout depends on the beauty mode: lipstick gets the tinted layout and teeth
        // whitening the one without tint.
        assertEquals(R.layout.makeup_menu_item_new, lipstick.getLayoutId());
        assertEquals(R.layout.makeup_menu_item_without_tint, teeth.getLayoutId());
        // Only another title is a change worth a notification.
        assertFalse(lipstick.shouldNotifyChange(teeth));
        // The beauty modes of lipstick and teeth differ yet give no notification, while a new
        // title gives one.
        assertTrue(lipstick.shouldNotifyChange(renamed));

        RecyclerView list = show(new FlexibleAdapter<>(Arrays.asList(lipstick, teeth)));
        // Both layouts share the base holder class, and the adapter uses each entry's layout id as
        // its view type.
        assertSame(BaseMakeupItem.ItemViewHolder.class, holderAt(list, 1).getClass());
        assertEquals(list.getAdapter().getItemViewType(1), R.layout.makeup_menu_item_without_tint);
    }
}
