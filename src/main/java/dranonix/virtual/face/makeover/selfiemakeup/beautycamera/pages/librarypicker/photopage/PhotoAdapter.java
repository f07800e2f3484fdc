/*
 * Fills the library picker's photo grid with one album's files and tracks which ones the user has
 * picked in select mode. A query runs on the picker's executor and hands its result to setFiles on
 * the main thread, which replaces the list and drops picked files that are gone. An optional empty
 * ad cell at position 0 shifts every photo position by one through offset(). Click and long-press
 * listeners report adapter positions, so callers must subtract the same offset to reach a file.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photopage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.ItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import app.ui.AlbumRepository;
import itemview.PhotoItemView;
import model.ItemModel;

/**
 * The photos of one album for the PhotoView grid, with the selection of select mode. With the tile
 * ad on, the first cell is the ad slot (view type 0), which spans the row; photos are view type 1.
 */
public final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int SORT_NEWEST_FIRST = 0;
    public static final int SORT_OLDEST_FIRST = 1;

    static final int TYPE_TILE_AD = 0;
    static final int TYPE_PHOTO = 1;

    private final LibraryPickerActivity activity;
    private final List<FileInfo> files = new ArrayList<>();
    private final List<FileInfo> selectedItems = new ArrayList<>();
    private boolean zoomEnabled;
    private boolean selectMode;
    private boolean tileAdEnabled;
    private Future<?> pendingQuery;
    private OnItemClickListener onItemClickListener;
    private OnItemLongPressListener onItemLongPressListener;

    public PhotoAdapter(LibraryPickerActivity activity, PhotoView photoView, CameraCtrl.CameraSession cameraSession,
            LibraryPickerActivity.QueryType queryType) {
        this.activity = activity;
    }

    /** Loads the album's photos on the picker's executor and shows them on the main thread. */
    public void query(final long albumId, final int sortOrder, final LibraryPickerActivity.QueryType type) {
        // Cancels any earlier query that has not finished, interrupting it if it is running,
        // before starting the new one.
        if (pendingQuery != null) {
            pendingQuery.cancel(true);
        }
        pendingQuery = activity.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final List<FileInfo> result = new ArrayList<>(Arrays.asList(AlbumRepository.getInstance().queryFiles(albumId, type)));
                // The repository's order is kept unless SORT_OLDEST_FIRST is asked, which reverses
                // it.
                if (sortOrder == SORT_OLDEST_FIRST) {
                    Collections.reverse(result);
                }
                // The lists are only touched on the main thread, where RecyclerView reads them.
                Globals.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFiles(result);
                    }
                });
            }
        });
    }

    void setFiles(List<FileInfo> result) {
        files.clear();
        files.addAll(result);
        // Keeps only picked files that are still in the album, so the selection never names a file
        // the grid no longer shows; this relies on FileInfo equality.
        selectedItems.retainAll(result);
        notifyDataSetChanged();
    }

    /**
     * The ad cell exists only with the tile ad on and at least one photo, so an empty album shows
     * nothing at all.
     */
    private int offset() {
        return tileAdEnabled && !files.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, 10 photos with the ad on give 11 items.
        return files.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        // With the ad on, position 0 is the ad and position 3 is files[2]; with it off, position 3
        // is files[3].
        return position < offset() ? TYPE_TILE_AD : TYPE_PHOTO;
    }

    @Override
    public long getItemId(int position) {
        // The ad cell has no file, so it gets -1 as its id.
        return getItemViewType(position) == TYPE_TILE_AD ? -1L : files.get(position - offset()).getFileId();
    }

    public boolean isFullSpanItem(int position) {
        // A grid's span lookup can call this to give the ad cell the whole row.
        return getItemViewType(position) == TYPE_TILE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TILE_AD) {
            // The ad network serves no ad here, so the slot stays empty.
            View slot = new View(parent.getContext());
            // A zero-height cell that fills the width, so the empty slot takes no space.
            slot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new RecyclerView.ViewHolder(slot) {
            };
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_photo_cardview, parent, false);
        return new PhotoViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Ad holders carry nothing to bind.
        if (!(holder instanceof PhotoViewHolder)) {
            return;
        }
        FileInfo file = files.get(position - offset());
        PhotoItemView itemView = ((PhotoViewHolder) holder).getItemView();
        itemView.setItem(new ItemModel(file, false));
        // Outside select mode no cell looks picked, even if files are still in the list.
        itemView.setSelected(selectMode && selectedItems.contains(file));
        // Files without a path show the default image instead of loading.
        if (file.getPath() != null) {
            Glide.with(itemView).load(new File(file.getPath())).placeholder(ItemView.placeholderDrawable)
                    .error(ItemView.errorDrawable).centerCrop().into(itemView.getImageView());
        } else {
            itemView.showDefaultImage();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, not at bind time, because positions move after
                // list changes; a negative position means the cell has left the list.
                if (holder.getAdapterPosition() >= 0 && onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves an unhandled long press to the view's other handlers.
                if (holder.getAdapterPosition() < 0 || onItemLongPressListener == null) {
                    return false;
                }
                // Returning true consumes the long press, so no click follows it.
                onItemLongPressListener.onItemLongPress(holder.getAdapterPosition());
                return true;
            }
        });
    }

    /**
     * The live list is returned, so a change by the caller changes the selection.
     */
    public List<FileInfo> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Adds a file once, no matter how often it is picked; it does not redraw the cell, so the
     * caller must.
     */
    public void select(FileInfo fileInfo) {
        if (!selectedItems.contains(fileInfo)) {
            selectedItems.add(fileInfo);
        }
    }

    public void unselect(FileInfo fileInfo) {
        selectedItems.remove(fileInfo);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /** Leaving select mode drops the selection. */
    public void setSelectMode(boolean selectMode) {
        // Redraws every cell, because each cell's picked look depends on this flag.
        this.selectMode = selectMode;
        if (!selectMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public void setEnableTileAD(boolean enable) {
        // Turning the ad on or off moves every photo by one position, so the whole list is
        // redrawn.
        tileAdEnabled = enable;
        notifyDataSetChanged();
    }

    public void pause() {
        // Stops and restarts Glide loads tied to the activity, following the fragment's pause and
        // resume.
        Glide.with(activity).pauseRequests();
    }

    public void resume() {
        Glide.with(activity).resumeRequests();
    }

    public void destroy() {
        // Stops a running query so it does not fill the lists after teardown; the lists are
        // cleared without a redraw.
        if (pendingQuery != null) {
            pendingQuery.cancel(true);
            pendingQuery = null;
        }
        files.clear();
        selectedItems.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongPressListener(OnItemLongPressListener listener) {
        onItemLongPressListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongPressListener {
        void onItemLongPress(int position);
    }

    /** A card holding one PhotoItemView as its first child (the grid's drag selection reads it there). */
    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final PhotoItemView itemView;

        PhotoViewHolder(View root) {
            super(root);
            itemView = new PhotoItemView(activity);
            CardView card = root.findViewById(R.id.photo_library_cardView);
            // Index 0 puts the photo view first in the card, where the drag selection looks for
            // it.
            card.addView(itemView, 0);
            card.setCardElevation(0);
        }

        public PhotoItemView getItemView() {
            return itemView;
        }
    }
}
