/*
 * Shows the picker's photos as a three-column grid and turns taps, long presses and drags into
 * actions on a PhotoAdapter. A tap opens the photo in the LibraryViewFragment, toggles its
 * selection in select mode, opens a cross-promotion entry, or hands the image on to be shared or
 * picked. A long press starts a drag selection: it records start and last positions and a gesture
 * mode, and the touch listener then selects or deselects every item between the last and current
 * finger positions until the finger lifts. The static accessors let the anonymous listeners read
 * and write this shared state. init must run first, since it creates the adapter every other
 * method uses.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photopage;

import media.MediaItem;
import media.MediaUtils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import app.ui.AlbumRepository;

import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.adapter.ItemDecorations;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.pf.common.utility.UriUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromote;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.LibraryViewFragment;

import itemview.PhotoItemView;
import model.ItemModel;

import java.io.File;
import java.net.URI;
import java.util.List;

import utils.ActivityUtils;

/**
 * Define swipe gesture behavior for photo page
 */
public final class PhotoView extends RecyclerView {
    /**
     * Looks up the file path for the id in AlbumRepository and turns it into a file URI string. It
     * starts the post screen with that string, then finishes the calling activity, so the picker
     * closes after handing the file on.
     */
    public static void shareFileAndFinish(Activity activity, long mediaorImageId) {

        String sourcePath = AlbumRepository.getInstance().getPath(mediaorImageId);
        URI srcUri = new File(sourcePath).toURI();

        Intents.startPostActivity(activity, srcUri.toString());
        activity.finish();
    }

    /**
     * Only delegates to shareFileAndFinish; a grid tap uses this entry.
     */
    public static void shareFileFromPicker(Activity activity, long mediaorImageId) {
        PhotoView.shareFileAndFinish(activity, mediaorImageId);
    }
    /**
     * NONE means no drag selection is running, and the touch listener then passes events on.
     * SELECT and DESELECT are what a drag applies to the items it sweeps, chosen from the
     * long-pressed item's state.
     */
    public enum GestureSelectMode {
        NONE,
        SELECT,
        DESELECT
    }
    /**
     * In SELECT a tap toggles an item's selection, and in NORMAL it opens or picks the item.
     * setMode keeps the adapter's select flag in step.
     */
    public enum Mode {
        NORMAL,
        SELECT
    }
    public PhotoAdapter photoAdapter;
    public Mode mode;
    public boolean gotoZoomView = false;
    public ToggleItemSelectionListener toggleItemSelectionListener;
    public boolean zoomEnabled;

    /**
     * The last position tapped or long-pressed; it is not cleared when that item is later
     * deselected.
     */
    public int selectedItemPosition;
    /**
     * Returns -1 whenever the adapter has no selected items. Otherwise it returns the last tapped
     * or long-pressed position, which need not be a selected item.
     */
    public int getSelectedItemPosition() {
        if(photoAdapter.getSelectedItems().size() == 0) {
            return -1;
        }
        else {
            return selectedItemPosition;
        }
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    public void init(Context context) {
        mode = Mode.NORMAL;
        gestureSelectMode = GestureSelectMode.NONE;
        // Skip the setup in the layout editor
        if (this.isInEditMode()) {
            return;
        }

        // This cast needs the view to be hosted by a LibraryPickerActivity. The edit-mode return
        // comes first because the layout editor's context would not be one.
        final LibraryPickerActivity activity = (LibraryPickerActivity) context;
        GridLayoutManager lm = new GridLayoutManager(context, 3);
        // Items the adapter marks as full span take all three columns; all others take one.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapterOf(PhotoView.this).isFullSpanItem(position) ? 3 : 1;
            }
        });
        lm.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(lm);
        addItemDecoration(new ItemDecorations.SpacingDecoration(R.dimen.t4dp));

        photoAdapter = new PhotoAdapter(activity, this, CameraCtrl.CameraSession.current(), activity.getQueryType());
        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        photoAdapter.setHasStableIds(true);
        setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Click protect
                if (!ActivityUtils.of(activity).canClick()) {
                    return;
                }

                ViewHolder vh = findViewHolderForAdapterPosition(position);
                // A missing holder or view type 0 ends the tap with no action; only other types
                // are cast to PhotoViewHolder below.
                if (vh == null || vh.getItemViewType() == 0) {
                    return;
                }

                // Stored before any branch, so getSelectedItemPosition reflects this tap even when
                // the tap only opens the photo.
                setSelectedItemPosition(PhotoView.this, position);

                PhotoAdapter.PhotoViewHolder pvh = (PhotoAdapter.PhotoViewHolder) vh;
                PhotoItemView piv = pvh.getItemView();
                ItemModel item = piv.getItem();
                long fileId = item.getId();

                // With zoom off, normal mode and an ordinary photo, the tap opens the photo in the
                // fragment and stops. So the pick-and-share branch further down runs only when
                // zoom is enabled.
                if (!isZoomEnabled(PhotoView.this) && getMode(PhotoView.this) == Mode.NORMAL && !item.isCrossPromote()) {
                    LibraryViewFragment fragment = (LibraryViewFragment) activity.getSupportFragmentManager()
                            .findFragmentById(R.id.fragment_library_view);
                    if (fragment != null) {
                        fragment.showPhoto(StatusManager.getInstance().getCurrentAlbumId(), fileId, true);
                    }
                    return;
                }
                if (getMode(PhotoView.this) == Mode.SELECT) {
                    // the status of selection would be change to opposite status
                    boolean toSelect = true;
                    FileInfo fileInfo = item.getFileInfo();
                    // The adapter's selected list decides membership, so the tap flips whatever
                    // state the adapter holds, and the item view is set to match.
                    if (adapterOf(PhotoView.this).getSelectedItems().contains(fileInfo)) {
                        adapterOf(PhotoView.this).unselect(fileInfo);
                        toSelect = false;
                    } else {
                        adapterOf(PhotoView.this).select(fileInfo);
                        toSelect = true;
                    }
                    piv.setSelected(toSelect);
                    // The listener is optional; it is told only after both the adapter and the
                    // item view are updated.
                    if (getToggleItemSelectionListener(PhotoView.this) != null) {
                        getToggleItemSelectionListener(PhotoView.this).onItemSelectionToggled();
                    }
                } else {
                    if (item.isCrossPromote()) {
                        // cross-promotion
                        FileInfo fileInfo = item.getFileInfo();
                        String path = fileInfo.getPath();
                        Uri uri = Uri.fromFile(new File(path));
                        CrossPromote.open(UriUtils.normalize(uri), activity, CrossPromote.getSource());
                    } else {
                        // Stops when MediaUtils reports the file unavailable, before the scroll
                        // position is saved.
                        if (!MediaUtils.isAvailable(activity, fileId)) {
                            return;
                        }
                        // save the position which user last scroll to
                        // always update this value before goto shared album / edit page.
                        StatusManager.getInstance().setLastScrollPosition(getFirstVisiblePosition());

                        // When the configured target equals the post target string, ignoring case,
                        // the file is shared and the picker finished. Otherwise the id is resolved
                        // to a MediaItem and its image id goes to onPhotoPicked. A null config
                        // value never matches.
                        if (activity.getString(R.string.target_BCPost).equalsIgnoreCase(AppConfig.getString(activity, "target", null))) {
                            shareFileFromPicker(activity, fileId);
                        } else {
                            MediaItem mi = MediaUtils.getMediaItem(fileId);
                            // No media item for the id means nothing is picked.
                            if (mi == null) {
                                return;
                            }
                            long mediaorImageId = mi.getImageId();
                            activity.onPhotoPicked(mediaorImageId);
                        }
                    }
                }
            }
        });

        photoAdapter.setOnItemLongPressListener(new PhotoAdapter.OnItemLongPressListener() {
            @Override
            public void onItemLongPress(int position) {
                ViewHolder vh = findViewHolderForAdapterPosition(position);
                if (vh == null || vh.getItemViewType() == 0) {
                    return;
                }
                setSelectedItemPosition(PhotoView.this, position);

                // The inner call returns position, so the start and last gesture positions both
                // become the long-pressed item.
                setGestureStartPosition(PhotoView.this, setGestureLastPosition(PhotoView.this, position));
                if (getGestureSelectionListener(PhotoView.this) != null) {
                    getGestureSelectionListener(PhotoView.this).onGestureSelectionStarted();
                }

                PhotoAdapter.PhotoViewHolder pvh = (PhotoAdapter.PhotoViewHolder) vh;
                PhotoItemView piv = pvh.getItemView();
                FileInfo fileInfo = piv.getItem().getFileInfo();

                // The drag mode is the opposite of the pressed item's current state: pressing a
                // selected item starts a deselect drag, and an unselected one a select drag.
                setGestureSelectMode(PhotoView.this, adapterOf(PhotoView.this).getSelectedItems().contains(fileInfo) ? GestureSelectMode.DESELECT : GestureSelectMode.SELECT);
                // change item status accordingly
                if (getGestureSelectMode(PhotoView.this) == GestureSelectMode.SELECT) {
                    adapterOf(PhotoView.this).select(fileInfo);
                    piv.setSelected(true);
                } else {
                    adapterOf(PhotoView.this).unselect(fileInfo);
                    piv.setSelected(false);
                }

                if (getToggleItemSelectionListener(PhotoView.this) != null) {
                    getToggleItemSelectionListener(PhotoView.this).onItemSelectionToggled();
                }
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no drag selection running, the listener returns false and leaves normal
                // scrolling and clicks to the view.
                if (getGestureSelectMode(PhotoView.this) == GestureSelectMode.NONE) {
                    return false;
                }

                int x, y;
                switch(event.getActionMasked()) {
                    // Lifting or cancelling ends the drag; returning false lets the view finish
                    // its own handling of the event.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setGestureSelectMode(PhotoView.this, GestureSelectMode.NONE);
                        return false;
                    default:
                        break;
                }

                x = (int) event.getX();
                y = (int) event.getY();
                View child = findChildViewUnder(x, y);

                // Stays -1 when the finger is over no child, and a -1 position is then ignored.
                int currentItemPosition = -1;
                if(child != null) {
                    currentItemPosition = getChildAdapterPosition(child);
                }

                List<FileInfo> selectedItem = adapterOf(PhotoView.this).getSelectedItems();
                int firstVisiblePosition = getFirstVisiblePosition();
                // Reacts only when the finger reaches a different item. The loop covers every
                // position from the last to the current item inclusive, so a fast drag that skips
                // items still reaches them.
                if (currentItemPosition != getGestureLastPosition(PhotoView.this) && currentItemPosition != -1) {
                    int startPosition = Math.min(currentItemPosition, getGestureLastPosition(PhotoView.this));
                    int endPosition = Math.max(currentItemPosition, getGestureLastPosition(PhotoView.this));

                    for (int position = startPosition; position <= endPosition; ++position) {
                        GestureSelectMode selectStatus = getGestureSelectMode(PhotoView.this);

                        // Positions farther from the start than the finger is now, but no farther
                        // than the last position, are ones the drag has moved back over, so they
                        // get the opposite mode. Example: start at 5 in SELECT; a drag to 8
                        // selects 5 to 8. Moving back to 6 gives the range 6 to 8, where 7 and 8
                        // lie 2 and 3 from the start, more than 1 and at most 3, so they are
                        // deselected, while 6 stays selected.
                        if (Math.abs(position - getGestureStartPosition(PhotoView.this)) > Math.abs(currentItemPosition - getGestureStartPosition(PhotoView.this))
                                && Math.abs(position - getGestureStartPosition(PhotoView.this)) <= Math.abs(getGestureLastPosition(PhotoView.this) - getGestureStartPosition(PhotoView.this))) {
                            // change to the opposite of current status
                            if (selectStatus == GestureSelectMode.SELECT) {
                                selectStatus = GestureSelectMode.DESELECT;
                            } else {
                                selectStatus = GestureSelectMode.SELECT;
                            }
                        }

                        // The child index is taken as position minus the first visible position.
                        // Anything that is not a CardView is skipped, including a null from
                        // getChildAt.
                        if(!(getChildAt(position - firstVisiblePosition) instanceof CardView)) {
                            continue;
                        }
                        CardView cardView = (CardView) getChildAt(position - firstVisiblePosition);

                        if (cardView != null) {
                            child = cardView.getChildAt(0);
                            if (child instanceof PhotoItemView) {
                                PhotoItemView imageView = (PhotoItemView) child;
                                FileInfo fileInfo = imageView.getItem().getFileInfo();

                                // selectedItem was read before the loop. An item changes only when
                                // its state differs from the mode, so sweeping over it again does
                                // nothing.
                                boolean hasSelected = selectedItem.contains(fileInfo);
                                if (selectStatus == GestureSelectMode.SELECT && !hasSelected) {
                                    // select the item
                                    adapterOf(PhotoView.this).select(fileInfo);
                                    imageView.setSelected(true);
                                } else if (selectStatus == GestureSelectMode.DESELECT && hasSelected) {
                                    // deselect the item
                                    adapterOf(PhotoView.this).unselect(fileInfo);
                                    imageView.setSelected(false);
                                }
                            }
                        }
                    }

                    // The next move compares against this new last position, and the reverse check
                    // measures from it.
                    setGestureLastPosition(PhotoView.this, currentItemPosition);
                    if (getToggleItemSelectionListener(PhotoView.this) != null) {
                        getToggleItemSelectionListener(PhotoView.this).onItemSelectionToggled();
                    }
                }

                // Returning true consumes move events while a drag selection is active.
                return true;
            }
        });
    }

    /**
     * Returns the layout manager's result, or -1 when no layout manager is set.
     */
    public int getFirstVisiblePosition() {
        LinearLayoutManager lm = ((GridLayoutManager) this.getLayoutManager());
        if (lm != null) {
            return lm.findFirstVisibleItemPosition();
        } else {
            return -1;
        }
    }

    /**
     * Keeps the adapter's zoom flag in step; the click listener reads zoomEnabled to decide
     * whether a normal tap opens the photo in the fragment.
     */
    public void setIsZoomEnabled(boolean isZoomEnabled) {
        zoomEnabled = isZoomEnabled;
        photoAdapter.setZoomEnabled(zoomEnabled);
    }

    /**
     * The adapter is told whether select mode is on, and the click listener reads mode to choose
     * between toggling and opening.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        photoAdapter.setSelectMode(mode == Mode.SELECT);
    }

    /**
     * Passes the album id, sort order and query type straight to the adapter's query.
     */
    public void loadQuery(long albumId, int sortOrder, LibraryPickerActivity.QueryType type) {
        photoAdapter.query(albumId, sortOrder, type);
    }

    public void destroyAdapter() {
        photoAdapter.destroy();
    }

    public void resumeAdapter() {
        photoAdapter.resume();
    }

    public void pauseAdapter() {
        photoAdapter.pause();
    }

    // Static accessors used by the listeners above
    public static PhotoAdapter adapterOf(PhotoView view) {
        return view.photoAdapter;
    }

    /**
     * These setters return the value they store so that calls can be nested, as the long-press
     * listener does with the two gesture positions.
     */
    public static int setSelectedItemPosition(PhotoView view, int selectedItemPosition) {
        view.selectedItemPosition = selectedItemPosition;
        return selectedItemPosition;
    }

    public static boolean isZoomEnabled(PhotoView view) {
        return view.zoomEnabled;
    }

    public static Mode getMode(PhotoView view) {
        return view.mode;
    }

    public static ToggleItemSelectionListener getToggleItemSelectionListener(PhotoView view) {
        return view.toggleItemSelectionListener;
    }

    public static int getGestureStartPosition(PhotoView view) {
        return view.gestureStartPosition;
    }

    public static int setGestureStartPosition(PhotoView view, int gestureStartPosition) {
        view.gestureStartPosition = gestureStartPosition;
        return gestureStartPosition;
    }

    public static int getGestureLastPosition(PhotoView view) {
        return view.gestureLastPosition;
    }

    public static int setGestureLastPosition(PhotoView view, int gestureLastPosition) {
        view.gestureLastPosition = gestureLastPosition;
        return gestureLastPosition;
    }

    public static GestureSelectionListener getGestureSelectionListener(PhotoView view) {
        return view.gestureSelectionListener;
    }

    public static GestureSelectMode getGestureSelectMode(PhotoView view) {
        return view.gestureSelectMode;
    }

    public static GestureSelectMode setGestureSelectMode(PhotoView view, GestureSelectMode gestureSelectMode) {
        view.gestureSelectMode = gestureSelectMode;
        return gestureSelectMode;
    }

    /**
     * Positions for the drag selection: start is the long-pressed item and last is the item the
     * finger was last over. A long press sets both, and only last moves during the drag.
     */
    public int gestureStartPosition;
    public int gestureLastPosition;

    /**
     * init and a finger lift or cancel set this to NONE, and a long press sets it to SELECT or
     * DESELECT.
     */
    public GestureSelectMode gestureSelectMode;

    /**
     * Called once when a long press starts a drag selection.
     */
    public interface GestureSelectionListener {
        void onGestureSelectionStarted();
    }

    public void setEnableTileAD(boolean isTileAD) {
        photoAdapter.setEnableTileAD(isTileAD);
    }

    public void setIsGotoZoomView(boolean enable) {
        gotoZoomView = enable;
    }

    public GestureSelectionListener gestureSelectionListener;

    public void setOnEnableGestureSelectionListener(GestureSelectionListener gestureSelectionListener) {
        this.gestureSelectionListener = gestureSelectionListener;
    }

    /**
     * Called after each selection change made by a select-mode tap, a long press or a drag step.
     */
    public interface ToggleItemSelectionListener {
        void onItemSelectionToggled();
    }

    public void setOnToggleItemSelectionListener(ToggleItemSelectionListener toggleItemSelectionListener) {
        this.toggleItemSelectionListener = toggleItemSelectionListener;
    }
}
