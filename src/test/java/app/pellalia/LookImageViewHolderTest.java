/*
 * Drives a look tile's view holder through its name texts, download states, action buttons and
 * delete icon inside a Robolectric activity. tile() inflates the look layout into a fresh frame
 * and hands it to LookImageViewHolder with an empty adapter. The tests call updateDownloadState,
 * advanceState as a tap, setDownloadProgress, handleButtonType and setChecked, then check the
 * state the holder reports and which child views are shown.
 */
package app.pellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationLookHowToUnit;
import eu.davidea.flexibleadapter.FlexibleAdapter;

@RunWith(RobolectricTestRunner.class)
public class LookImageViewHolderTest {

    private static LookImageViewHolder tile() {
        // Each tile gets its own new activity, so no view is shared between tests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tile's layout is a <merge> that fills the tile's own frame.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.view_item_look_consultation, new FrameLayout(activity), true);
        return new LookImageViewHolder(activity, view, new FlexibleAdapter<>(new ArrayList<>()));
    }

    @Test
    public void lookTileShowsDownloadAndIsPicked() {
        LookImageViewHolder tile = tile();
        tile.setItemName("Rose");
        // A null vendor hides the vendor text as INVISIBLE, so it still takes its space, rather
        // than GONE.
        tile.setVendorName(null);
        tile.updateDownloadState(true, false);
        assertEquals("Rose", tile.itemNameView.getText().toString());
        assertEquals(View.INVISIBLE, tile.vendorNameView.getVisibility());
        assertEquals(View.VISIBLE, tile.downloadIcon.getVisibility());

        // A tap on the download icon starts the download: the bar replaces the icon.
        tile.advanceState();
        assertTrue(tile.isDownloadingState());
        // While downloading, 40 is taken as given; the icon turns INVISIBLE and the progress
        // container VISIBLE.
        tile.setDownloadProgress(40);
        assertEquals(40, tile.downloadProgress.getProgress());
        assertEquals(View.INVISIBLE, tile.downloadIcon.getVisibility());
        assertEquals(View.VISIBLE, tile.downloadProgressContainer.getVisibility());

        // Reporting the files as present ends the download: the state becomes completed and the
        // container is taken out of layout as GONE.
        tile.updateDownloadState(true, true);
        assertTrue(tile.isCompletedState());
        assertEquals(View.GONE, tile.downloadProgressContainer.getVisibility());

        tile.setChecked(true);
        assertTrue(tile.isChecked());
        // Checking the tile also marks its itemView selected.
        assertTrue(tile.itemView.isSelected());
    }

    @Test
    public void downloadStateRules() {
        LookImageViewHolder tile = tile();
        // Not bought: locked even when the files are there, and it stays locked.
        tile.updateDownloadState(false, true);
        // Kept to compare identity: assertSame shows the tap leaves the very same state object.
        LookImageViewHolder.LookState locked = tile.state;
        tile.advanceState();
        assertSame(locked, tile.state);
        assertFalse(tile.isCompletedState());

        // Progress counts only while downloading and only from 0 to 100.
        tile.setDownloadProgress(30);
        // 30 is ignored while locked, and the bar stays at 0.
        assertEquals(0, tile.downloadProgress.getProgress());
        // Forces the downloading state even on this locked tile; 101 is then refused and 100
        // accepted, so the top of the range is inclusive.
        tile.resetToDownloading();
        tile.setDownloadProgress(101);
        assertEquals(0, tile.downloadProgress.getProgress());
        tile.setDownloadProgress(100);
        assertEquals(100, tile.downloadProgress.getProgress());

        // Cancelling goes back to "can download" with the bar reset.
        tile.advanceState();
        assertFalse(tile.isDownloadingState());
        // The bar drops from 100 back to 0.
        assertEquals(0, tile.downloadProgress.getProgress());
        assertEquals(View.VISIBLE, tile.downloadIcon.getVisibility());
    }

    @Test
    public void cartAndFreeSampleExcludeEachOtherAndDeleteHidesIcon() {
        LookImageViewHolder tile = tile();
        tile.handleButtonType(ConsultationLookHowToUnit.LookButtonType.FREE_GIFT);
        assertEquals(View.VISIBLE, tile.freeSampleButton.getVisibility());
        tile.handleButtonType(ConsultationLookHowToUnit.LookButtonType.SHOPPING_CART);
        assertEquals(View.VISIBLE, tile.shoppingCartButton.getVisibility());
        // Showing the cart hides the free sample button as GONE.
        assertEquals(View.GONE, tile.freeSampleButton.getVisibility());

        List<View> deleted = new ArrayList<>();
        tile.setDeleteClickListener(deleted::add);
        tile.setDeleteIconVisible(true);
        // A click on the disabled icon records nothing; once enabled, the listener gets the tile's
        // itemView rather than the icon, and the icon is hidden as GONE.
        tile.deleteIcon.setEnabled(false);
        tile.deleteIcon.performClick();
        assertTrue(deleted.isEmpty());
        tile.deleteIcon.setEnabled(true);
        tile.deleteIcon.performClick();
        assertSame(tile.itemView, deleted.get(0));
        assertEquals(View.GONE, tile.deleteIcon.getVisibility());
    }
}
