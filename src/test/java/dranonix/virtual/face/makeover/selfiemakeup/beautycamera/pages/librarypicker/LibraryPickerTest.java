/*
 * Drives the library picker activity over a fake media store that MediaStoreRule fills per test.
 * The tests cover the album list, opening an album into the photo grid, zooming and picking, the
 * top bar, back handling, sample albums, select mode and drag selection. Tests add photos with
 * ids, bucket ids and dates, and open the activity through Robolectric. They then wait with
 * MediaStoreRule.waitFor until background queries have posted their results and the RecyclerViews
 * have bound the rows being read. A few tests call adapter, task or repository methods directly
 * instead of going through the screen.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.AlbumRepository;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage.AlbumItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage.AlbumItemView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage.AlbumView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage.AlbumViewAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photopage.PhotoView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage.BackgroundPhotoZoomFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage.PhotoZoomFragment;
import media.AlbumData;

@RunWith(RobolectricTestRunner.class)
public class LibraryPickerTest {
    /**
     * Before each test the rule creates a new in-memory media table and a temp photo folder, and
     * registers its provider under the media authority; after each test it closes the table.
     */
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    /**
     * setup takes the activity through create, start and resume and makes it visible, so its views
     * are laid out before the test reads them.
     */
    private static LibraryPickerActivity open(Intent intent) {
        ActivityController<LibraryPickerActivity> controller = Robolectric.buildActivity(LibraryPickerActivity.class, intent);
        return controller.setup().get();
    }

    /**
     * The album list is looked up from the activity each time, so a helper never keeps a view from
     * another test's activity.
     */
    private static AlbumView albumView(Activity activity) {
        return activity.findViewById(R.id.libraryAlbumView);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound, so callers wait
     * for that holder before clicking.
     */
    private static void clickAlbum(AlbumView albums, int position) {
        ((AlbumViewAdapter.AlbumViewHolder) albums.findViewHolderForAdapterPosition(position)).getItemView().performClick();
    }

    /**
     * Reads the text of one view inside a bound row, for example the album name or its photo
     * count.
     */
    private static String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    /** Job: the picker lists the media store's albums, opens one, zooms a photo and hands it to the editor. */
    @Test
    public void picksAPhotoOfTheMediaStoreForTheEditor() throws Exception {
        // Bucket 1 gets two photos added at 300 and 200, and bucket 2 gets one at 100; the test
        // expects Camera ahead of Downloads.
        mediaStore.addPhoto(11, 1, "Camera", 300);
        mediaStore.addPhoto(12, 1, "Camera", 200);
        mediaStore.addPhoto(21, 2, "Downloads", 100);
        LibraryPickerActivity activity = open(new Intent()
                .putExtra(LibraryPickerActivity.EXTRA_STATE, new LibraryPickerActivity.State("editView")));

        AlbumView albums = albumView(activity);
        // Three rows are expected: Camera, Downloads and the empty sample album. Waiting for
        // position 2's holder makes sure every row read below is bound.
        MediaStoreRule.waitFor(() -> albums.adapter.getItemCount() == 3 && albums.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Camera", rowText(albums, 0, R.id.albumDisplayName));
        assertEquals("2", rowText(albums, 0, R.id.albumDisplayPhotoCount));
        assertEquals("Downloads", rowText(albums, 1, R.id.albumDisplayName));
        // no sample photos yet: the empty sample album comes last
        assertTrue(albums.adapter.getAlbum(2).isEmptySample());

        clickAlbum(albums, 0);
        PhotoView photos = activity.findViewById(R.id.libraryPhotoView);
        // Waits until both Camera photos are bound; position 1 must exist because it is clicked
        // next.
        MediaStoreRule.waitFor(() -> photos.getAdapter().getItemCount() == 2 && photos.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, albums.getVisibility());
        // Photo 11, added at 300, comes before photo 12, added at 200, so the tap on position 1
        // zooms photo 12.
        assertEquals(11L, photos.getAdapter().getItemId(0));

        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets the zoom page's fragment transaction run, so the zoom image view exists for the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.photoZoomImage).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity",
                editor.getComponent().getClassName());
        // Photo 12 is the one tapped at position 1, and its id reaches the editor through
        // EXTRA_IMAGE_ID.
        assertEquals(12L, editor.getLongExtra(LibraryPickerActivity.EXTRA_IMAGE_ID, -1));
        assertTrue(activity.isFinishing());
    }

    /** Job: a zoomed photo picked as a custom background goes back to the caller as result 543. */
    @Test
    public void backgroundZoomPageReturnsThePhotoAsResult543() throws Exception {
        mediaStore.addPhoto(31, 3, "Camera", 100);
        LibraryPickerActivity activity = open(new Intent()
                .putExtra(LibraryPickerActivity.EXTRA_STATE, new LibraryPickerActivity.State()));
        // The background zoom page is placed straight into the zoom container, without going
        // through the photo grid; its image id 31 matches the photo added above.
        BackgroundPhotoZoomFragment page = new BackgroundPhotoZoomFragment();
        Bundle args = new Bundle();
        args.putLong(PhotoZoomFragment.ARG_IMAGE_ID, 31);
        page.setArguments(args);
        // commitNow attaches the fragment at once, so its image view can be clicked on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.photo_zoom_container, page).commitNow();

        activity.findViewById(R.id.photoZoomImage).performClick();

        // The picked photo goes back to the caller as result 543, with its id under the
        // CUSTOM_IMAGE_ID extra.
        assertEquals(543, shadowOf(activity).getResultCode());
        assertEquals(31L, shadowOf(activity).getResultIntent().getLongExtra("CUSTOM_IMAGE_ID", -1));
        assertTrue(activity.isFinishing());
    }

    /** Job: the top bar names the open album, its delete button starts picking photos and cancel ends it; its camera opens the makeup camera. */
    @Test
    public void theTopBarPicksPhotosAndOpensTheCamera() throws Exception {
        mediaStore.addPhoto(11, 1, "Camera", 300);
        // No EXTRA_STATE extra is given here, unlike in the first test.
        LibraryPickerActivity activity = open(new Intent());
        AlbumView albums = albumView(activity);
        MediaStoreRule.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null);
        View camera = activity.findViewById(R.id.topToolBarCameraBtn);
        // The camera button already shows on the album list, before any album is opened.
        assertEquals(View.VISIBLE, camera.getVisibility());
        clickAlbum(albums, 0);
        TextView title = activity.findViewById(R.id.moduleTitle);
        // The title change to the album name is waited for, not read at once.
        MediaStoreRule.waitFor(() -> "Camera".contentEquals(title.getText()));
        PhotoView photos = activity.findViewById(R.id.libraryPhotoView);
        MediaStoreRule.waitFor(() -> photos.findViewHolderForAdapterPosition(0) != null);

        // The delete button switches the grid into picking, which brings up the cancel text.
        activity.findViewById(R.id.topToolBarDeleteBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topToolBarRightCancelText).getVisibility());
        // Waits again for the first cell, since the mode switch may rebind the grid's rows.
        MediaStoreRule.waitFor(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // In this mode a tap selects photo 11 instead of zooming it.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(11L, PhotoView.adapterOf(photos).getSelectedItems().get(0).getFileId());
        activity.findViewById(R.id.topToolBarRightCancelText).performClick();
        // Cancel puts the grid back in NORMAL mode and empties the selection.
        assertEquals(PhotoView.Mode.NORMAL, PhotoView.getMode(photos));
        assertTrue(PhotoView.adapterOf(photos).getSelectedItems().isEmpty());

        camera.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        // The key of the back-target extra is a string resource, and its value is the
        // LauncherActivity class.
        assertEquals(LauncherActivity.class, next.getSerializableExtra(activity.getString(R.string.BACK_TARGET_CLASS)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromAnAlbumShowsTheAlbumsAgainThenLeaves() throws Exception {
        mediaStore.addPhoto(11, 1, "Camera", 300);
        LibraryPickerActivity activity = open(new Intent());
        AlbumView albums = albumView(activity);
        MediaStoreRule.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null);
        clickAlbum(albums, 0);

        // The first back with an album open shows the album list again and keeps the picker open;
        // the second back finishes it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Job: the top bar's Back goes from an album to the list, which has its own title and Camera beside Back, then leaves. */
    @Test
    public void theTopBarsBackShowsTheListUnderItsTitleThenLeaves() throws Exception {
        // a new process: no album open from an earlier test
        com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().reset();
        mediaStore.addPhoto(11, 1, "Camera", 300);
        LibraryPickerActivity activity = open(new Intent());
        AlbumView albums = albumView(activity);
        MediaStoreRule.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null);
        clickAlbum(albums, 0);
        TextView title = activity.findViewById(R.id.moduleTitle);
        MediaStoreRule.waitFor(() -> "Camera".contentEquals(title.getText()));
        View back = activity.findViewById(R.id.topToolBarBackBtnContainer);

        // The top bar's Back button runs the same two steps as the system back: first back to the
        // list, then out of the picker.
        back.performClick();
        // Runs any posted work of the click before the list, the title and the layout are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, albums.getVisibility());
        // Once the list shows again, the title goes back to the makeup library title instead of
        // the album name.
        assertEquals(activity.getString(R.string.LibraryView_Makeup_title), title.getText().toString());
        // The camera button sits to the right of the title and does not overlap it.
        assertTrue(activity.findViewById(R.id.topToolBarCameraBtn).getLeft() >= title.getRight());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEmptySampleAlbumShowsANoticeInsteadOfOpening() throws Exception {
        // No photos are added, so the only row is the empty sample album at position 0.
        LibraryPickerActivity activity = open(new Intent());
        AlbumView albums = albumView(activity);
        MediaStoreRule.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null);
        assertTrue(albums.adapter.getAlbum(0).isEmptySample());

        // A tap on the empty sample album shows the notice, and the album list stays visible
        // instead of a photo grid opening.
        clickAlbum(albums, 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.librarySampleNotice).getVisibility());
        assertEquals(View.VISIBLE, albums.getVisibility());
    }

    /** Job: the picker downloads the content server's sample photos into the sample album, which then opens on them. */
    @Test
    public void theSampleAlbumGetsTheServersSamplePhotos() throws Exception {
        // A content server is started from a data folder on disk, and its URL is stored as
        // SERVER_URL in the YMKNetworkAPI preferences, so the picker downloads from it.
        contentserver.ContentServer server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", 0).edit()
                    .putString("SERVER_URL", server.getUrl()).commit();
            LibraryPickerActivity activity = open(new Intent());
            AlbumView albums = albumView(activity);
            // Polls until the sample album at position 0 reports 2 photos, that is, until the
            // download has landed in the media store.
            MediaStoreRule.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null && albums.adapter.getAlbum(0).getPhotoCount() == 2);
            assertEquals("Virtual Face Makeover Sample", albums.adapter.getAlbum(0).getDisplayName());

            clickAlbum(albums, 0);
            PhotoView photos = activity.findViewById(R.id.libraryPhotoView);
            MediaStoreRule.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);
            // Once the sample album holds photos, the notice stays hidden when it opens.
            assertEquals(View.GONE, activity.findViewById(R.id.librarySampleNotice).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadedSamplesAndTheAppAlbumMoveToTheTop() throws Exception {
        // The Camera photo is the newest at 500, yet the app's album (bucket 4) and the sample
        // album (bucket 5) are expected above it.
        mediaStore.addPhoto(11, 1, "Camera", 500);
        mediaStore.addPhoto(41, 4, "Virtual Face Makeover", 400);
        mediaStore.addPhoto(51, 5, "Virtual Face Makeover Sample", 300);
        mediaStore.addPhoto(52, 5, "Virtual Face Makeover Sample", 200);
        LibraryPickerActivity activity = open(new Intent());
        AlbumView albums = albumView(activity);
        MediaStoreRule.waitFor(() -> albums.adapter.getItemCount() > 0);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.adapter.getItemCount(); i++) {
            names.add(albums.adapter.getAlbum(i).getDisplayName());
        }
        // the sample comes once, after the app's own album and before the others
        assertEquals(Arrays.asList("Virtual Face Makeover", "Virtual Face Makeover Sample", "Camera"), names);
        // The sample row is the media store's bucket 5 with its two photos, and the list shows it
        // only once.
        assertEquals(5L, albums.adapter.getAlbum(1).getId());
        assertEquals(2, albums.adapter.getAlbum(1).getPhotoCount());
    }

    @Test
    public void albumCountsAbove65536AreCappedInTheRow() {
        LibraryPickerActivity activity = open(new Intent());
        // The row is built and filled by hand, with no adapter or media store behind it.
        AlbumItemView row = new AlbumItemView(activity, null);
        // The count 70000 is shown as "65536+", while exactly 65536 below is shown as it is; so
        // only counts above 65536 get the plus.
        row.setItem(new AlbumItem(new AlbumData(1, "Big", 70000, new FileInfo(), 0, null, 0, false)));
        assertEquals("65536+", row.photoCount.getText().toString());
        row.setItem(new AlbumItem(new AlbumData(2, "Full", 65536, new FileInfo(), 0, null, 0, false)));
        assertEquals("65536", row.photoCount.getText().toString());
    }

    @Test
    public void withoutAMediaStoreTheLibraryIsEmpty() {
        // Replaces the media provider with one that answers every query with a null cursor.
        Robolectric.setupContentProvider(EmptyProvider.class, "media");
        // With null cursors the repository gives an empty album list, a null path and a
        // zero-length file array, instead of failing.
        assertTrue(AlbumRepository.getInstance().queryAlbums(false, LibraryPickerActivity.QueryType.PHOTO).isEmpty());
        assertNull(AlbumRepository.getInstance().getPath(5));
        assertEquals(0, AlbumRepository.getInstance().queryFiles(1, LibraryPickerActivity.QueryType.PHOTO).length);
    }

    /** A media provider that answers no query (null cursor), as a device without the store would. */
    public static final class EmptyProvider extends MediaStoreRule.Provider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // The null is returned for every uri and selection, so no table of the rule is read.
            return null;
        }
    }

    @Test
    public void selectModeTapsToggleTheSelection() throws Exception {
        // Photos 11 (300) and 12 (200) fill Camera's grid as positions 0 and 1.
        mediaStore.addPhoto(11, 1, "Camera", 300);
        mediaStore.addPhoto(12, 1, "Camera", 200);
        LibraryPickerActivity activity = open(new Intent());
        AlbumView albums = albumView(activity);
        MediaStoreRule.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null);
        clickAlbum(albums, 0);
        PhotoView photos = activity.findViewById(R.id.libraryPhotoView);
        MediaStoreRule.waitFor(() -> photos.findViewHolderForAdapterPosition(1) != null);
        // Select mode is set on the grid directly, after the album has opened.
        photos.setMode(PhotoView.Mode.SELECT);
        // A one-element array works as a counter that the lambda can change.
        int[] toggles = {0};
        photos.setOnToggleItemSelectionListener(() -> toggles[0]++);
        // Waits again, since setting the mode may rebind the grid's rows.
        MediaStoreRule.waitFor(() -> photos.findViewHolderForAdapterPosition(1) != null);

        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, PhotoView.adapterOf(photos).getSelectedItems().size());
        // After the first tap, photo 12 at position 1 is the selection and the selected position.
        assertEquals(1, photos.getSelectedItemPosition());
        assertEquals(12L, PhotoView.adapterOf(photos).getSelectedItems().get(0).getFileId());

        // Moves the main looper's clock on by a second, so the second tap comes a second after the
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(PhotoView.adapterOf(photos).getSelectedItems().isEmpty());
        // After the second tap nothing is selected, and the selected position goes back to -1.
        assertEquals(-1, photos.getSelectedItemPosition());
        // Both the select and the deselect tap were reported to the listener.
        assertEquals(2, toggles[0]);
        // select mode taps never open the zoom page
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void moveSpecialAlbumsToTopPutsTheAppAlbumFirstAndTheSampleSecond() {
        AlbumViewAdapter.AlbumQueryTask task = new AlbumViewAdapter.AlbumQueryTask(
                new AlbumViewAdapter(open(new Intent()), null), LibraryPickerActivity.QueryType.PHOTO);
        List<AlbumData> list = new ArrayList<>();
        // Ids come from the list size, 0 to 3. The sample name is given in lower case, so matching
        // the special names does not depend on case.
        for (String name : new String[]{"A", "virtual face makeover sample", "B", "Virtual Face Makeover"}) {
            list.add(new AlbumData(list.size(), name, 1, new FileInfo(), 0, null, 0, false));
        }
        task.moveSpecialAlbumsToTop(list);
        List<String> names = new ArrayList<>();
        for (AlbumData data : list) {
            names.add(data.getName());
        }
        // From A, sample, B, app the step gives app, sample, A, B: the two special albums move up,
        // and the others keep their order.
        assertEquals(Arrays.asList("Virtual Face Makeover", "virtual face makeover sample", "A", "B"), names);
    }

    /**
     * Opens the first album and waits for the holder at photos - 1, so every cell up to that
     * position is bound before the grid is returned.
     */
    private static PhotoView openFirstAlbum(LibraryPickerActivity activity, int photos) throws Exception {
        AlbumView albums = albumView(activity);
        MediaStoreRule.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null);
        clickAlbum(albums, 0);
        PhotoView grid = activity.findViewById(R.id.libraryPhotoView);
        MediaStoreRule.waitFor(() -> grid.findViewHolderForAdapterPosition(photos - 1) != null);
        return grid;
    }

    @Test
    public void withZoomOnATapPicksAvailablePhotosAtOnce() throws Exception {
        mediaStore.addPhoto(11, 1, "Camera", 300);
        mediaStore.addPhoto(12, 1, "Camera", 200);
        LibraryPickerActivity activity = open(new Intent());
        PhotoView grid = openFirstAlbum(activity, 2);
        // With zoom enabled on the grid, a tap picks the photo directly instead of opening the
        // zoom page.
        grid.setIsZoomEnabled(true);

        // a photo whose file is gone is not picked
        new java.io.File(AlbumRepository.getInstance().getPath(12)).delete();
        // The tap on photo 12 starts nothing and does not finish the picker.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Moves the clock on by a second before the next tap, as in the select-mode test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(11L, shadowOf(activity).getNextStartedActivity().getLongExtra(LibraryPickerActivity.EXTRA_IMAGE_ID, -1));
        // No zoom page was pushed, so the back stack is still empty.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Sends one touch event at the center of a bound cell. The cell's left and top are relative to
     * the grid, so these coordinates are in the grid's own space.
     */
    private static void touch(PhotoView grid, int action, int position) {
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // Down time and event time are 0 and meta state is 0; recycle then returns the event to
        // the pool.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The ids are sorted so that the checks do not depend on the order in which photos were
     * selected.
     */
    private static List<Long> selectedIds(PhotoView grid) {
        List<Long> ids = new ArrayList<>();
        for (FileInfo info : PhotoView.adapterOf(grid).getSelectedItems()) {
            ids.add(info.getFileId());
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void aLongPressThenDragSelectsTheSweptPhotosAndDraggingBackDeselects() throws Exception {
        // Photo 10 + i is added at 100 - i, so the newest-first order puts photo 10 + i at
        // position i.
        for (int i = 0; i < 5; i++) {
            mediaStore.addPhoto(10 + i, 1, "Camera", 100 - i);
        }
        LibraryPickerActivity activity = open(new Intent());
        PhotoView grid = openFirstAlbum(activity, 5);
        grid.setMode(PhotoView.Mode.SELECT);
        MediaStoreRule.waitFor(() -> grid.findViewHolderForAdapterPosition(4) != null);

        // A long press on photo 11, which is not selected, starts a selecting drag.
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals(PhotoView.GestureSelectMode.SELECT, PhotoView.getGestureSelectMode(grid));
        // Moving to position 4 selects every photo from the pressed one to there: 11 to 14.
        touch(grid, android.view.MotionEvent.ACTION_MOVE, 4);
        // positions 1..4 hold photos 11..14 (newest first)
        assertEquals(Arrays.asList(11L, 12L, 13L, 14L), selectedIds(grid));

        // Moving back to position 2 shrinks the sweep to positions 1 and 2, so 13 and 14 are
        // deselected again.
        touch(grid, android.view.MotionEvent.ACTION_MOVE, 2);
        assertEquals(Arrays.asList(11L, 12L), selectedIds(grid));

        // Lifting the finger ends the gesture but keeps 11 and 12 selected.
        touch(grid, android.view.MotionEvent.ACTION_UP, 2);
        assertEquals(PhotoView.GestureSelectMode.NONE, PhotoView.getGestureSelectMode(grid));

        // a long press on a selected photo starts a deselecting drag
        grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        // The press on position 2 hits a selected photo, so this drag deselects.
        assertEquals(PhotoView.GestureSelectMode.DESELECT, PhotoView.getGestureSelectMode(grid));
        // Dragging from position 2 to 1 sweeps over both selected photos, which leaves none
        // selected.
        touch(grid, android.view.MotionEvent.ACTION_MOVE, 1);
        assertTrue(selectedIds(grid).isEmpty());
    }
}
