/*
 * Adapter for the album list. loadAlbums runs an AlbumQueryTask on the given executor. The task
 * builds AlbumItems in the background, adds or reorders sample albums, then replaces the albums
 * list and notifies the view. Binding a row starts an AlbumSelection thumbnail task for that row's
 * AlbumItemView. The task is kept on the view so that rebinding can cancel it, and unchanged items
 * that are already loading or loaded are not restarted. Row clicks report the holder's current
 * adapter position to OnItemClickListener.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.beautycircle.controller.adapter.BaseViewHolder;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.libraryview.ItemViewTag;

import media.AlbumData;

import app.ui.AlbumRepository;

import app.helpers.Logger2;
import app.helpers.SampleManager;

import libraryitem.AlbumSelection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import utility.DimenUtils;

public final class AlbumViewAdapter extends RecyclerView.Adapter<AlbumViewAdapter.AlbumViewHolder> {

    public OnItemClickListener itemClickListener = null;
    public final Context context;
    public final ThreadPoolExecutor executor;
    /**
     * Changed only by AlbumQueryTask.onPostExecute, which replaces its contents as a whole.
     */
    public final List<AlbumItem> albums;
    public final boolean showSampleAlbum;

    public AlbumViewAdapter(Context context, ThreadPoolExecutor threadPoolExecutor) {
        this(context, /*showSampleAlbum*/ true, threadPoolExecutor);
    }

    public AlbumViewAdapter(Context context, boolean showSampleAlbum, ThreadPoolExecutor executor) {
        this.context = context;
        this.executor = executor;
        this.albums = new ArrayList<>();
        this.showSampleAlbum = showSampleAlbum;
    }

    public void loadAlbums(LibraryPickerActivity.QueryType queryType) {
        new AlbumQueryTask(this, queryType).executeOnExecutor(executor);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public long getItemId(int position) {
        // AlbumView turns on stable ids, so every album id in the list must be unique; the empty
        // sample entry uses -1.
        return getAlbum(position).getId();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_photo_cardview, parent, false);
        return new AlbumViewHolder(root);
    }

    public final void updateItemView(final AlbumItemView itemView, final AlbumItem album) {
        final AlbumItem current = itemView.getItem();
        Logger2.d("AlbumViewAdapter", "updateView AlbumItem name" + album.name);
        // The same key and stamp with the state Loaded or Loading means the right thumbnail is
        // shown or on its way, so the bind does nothing.
        if (current.getKey() == album.getKey() && current.getStamp() == album.getStamp()) {
            if (current.getState() == ItemViewTag.ItemState.Loaded || current.getState() == ItemViewTag.ItemState.Loading) {
                return;
            }
        }
        // Any earlier thumbnail task is cancelled before the view takes the new item, so a late
        // result from a recycled row cannot fill in the wrong image.
        cancelLoading(itemView);
        itemView.setItem(album);
        AlbumSelection task = new AlbumSelection(itemView, album);
        task.executeOnExecutor(executor);
        // Stored so that the next bind or cancelLoading can stop this task.
        itemView.selection = task;
    }

    public final void bindAlbumItem(final AlbumItemView itemView, final AlbumItem album) {
        // A fresh view has no item yet; giving it this one in the Init state lets updateItemView
        // compare against a non-null current item.
        if (itemView.getItem() == null) {
            album.setState(ItemViewTag.ItemState.Init);
            itemView.setItem(album);
        }
        updateItemView(itemView, album);
        if (album.isEmptySample()) {
            // Set after the load task starts, so the empty sample shows the bundled sample
            // thumbnail at once.
            itemView.getImageView().setImageResource(R.drawable.sample_thumbnail);
        }
    }

    public final void cancelLoading(final AlbumItemView itemView) {
        if (itemView != null) {
            if (itemView.selection != null) {
                // cancel(true) also allows the running task's thread to be interrupted. The
                // reference is cleared so a second cancel does nothing.
                itemView.selection.cancel(true);
                itemView.selection = null;
            }
        }
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        bindAlbumItem(holder.getItemView(), getAlbum(position));
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after moves. A negative value means the holder no longer maps to a row,
                // and the click is ignored.
                if (holder.getAdapterPosition() < 0) return;

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public AlbumItem getAlbum(int position) {
        return this.albums.get(position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
    }

    public static final class AlbumQueryTask extends AsyncTask<Void, Void, ArrayList<AlbumItem>> {

        /**
         * Weak, so a query still running does not keep a discarded adapter alive; the result is
         * dropped if the adapter has been collected.
         */
        public final WeakReference<AlbumViewAdapter> adapterRef;
        public final boolean showSample;
        public final LibraryPickerActivity.QueryType queryType;
       public AlbumQueryTask(AlbumViewAdapter adapter, LibraryPickerActivity.QueryType queryType) {
           this.adapterRef = new WeakReference<>(adapter);
           // Captured when the task is built, on the calling thread, rather than read again in the
           // background.
           this.showSample = isShowSampleAlbum(adapter);
           this.queryType = queryType;
        }

        @Override
        public ArrayList<AlbumItem> doInBackground(Void... values) {
        ArrayList<AlbumItem> items;
        List<AlbumData> albums;
            Logger2.d("AlbumViewAdapter", "doInBackground start");
            // Initialises the sample album first if it is empty, then updates it, so the empty
            // check below sees the state after that work.
            if (SampleManager.isSampleAlbumEmpty()) {
                SampleManager.initSampleAlbum();
            }
            SampleManager.updateSampleAlbum();
            items = new ArrayList<>();
            albums = AlbumRepository.getInstance().getAlbums(true, queryType);

            //add Sample Album
            if (queryType != LibraryPickerActivity.QueryType.VIDEO) {
                // If samples are allowed and the sample album is still empty, a placeholder with
                // id -1 and count 0 is appended at the end and not moved. Otherwise, a sample
                // album with at least one item is appended with its real id, count and cover, and
                // the special albums are then moved to the top.
                if (showSample && SampleManager.isSampleAlbumEmpty()) {
                   //add SampleAlbum
                   AlbumData sampleAlbum = new AlbumData(
                            -1L,
                            "Virtual Face Makeover Sample",
                           0,
                            new FileInfo(),
                            -1,
                            null,
                            0,
                            true);
                    albums.add(sampleAlbum);
                } else if (SampleManager.getSampleCount() > 0) {
                    //add SampleAlbum
                    AlbumData sampleAlbum = new AlbumData(
                            SampleManager.getSampleAlbumId(),
                            "Virtual Face Makeover Sample",
                            SampleManager.getSampleCount(),
                            new FileInfo(SampleManager.getSampleCover()),
                            -1,
                            null,
                            0,
                            false);
                    albums.add(sampleAlbum);
                   //move VirtualFaceMakeover and Sample to top
                    moveSpecialAlbumsToTop(albums);
                }
            }

            for (AlbumData data : albums) {
                AlbumItem item = new AlbumItem(data);
                Logger2.d("AlbumViewAdapter", "album name:" + item.name + " album id:"+ item.albumId );
                items.add(item);
            }
           Logger2.d("AlbumViewAdapter", "doInBackground end");
            return items;
        }

        @Override
        public void onPostExecute(ArrayList<AlbumItem> result) {
            AlbumViewAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Clear, addAll and notify run on the main thread, so the view never sees a
                // half-built list.
                getAlbums(adapter).clear();
                getAlbums(adapter).addAll(result);
                Logger2.d("AlbumViewAdapter", "mAlbumList size:" + getAlbums(adapter).size());
                adapter.notifyDataSetChanged();
            }
        }

       /**
        * Finds the first album whose name matches each of the two names compared below, ignoring
        * case. The sample is placed at index 0 first and the other album after it, so the other
        * ends up first. For example, [A, Sample, B, Main] becomes [Sample, A, B, Main] and then
        * [Main, Sample, A, B].
        */
       public final void moveSpecialAlbumsToTop(List<AlbumData> albumList) {
            //Move Virtual Face Makeover, Sample to top
           Map<String, AlbumData> map = new HashMap<>();
           for (int i = 0; i < albumList.size(); i++) {
               if ("Virtual Face Makeover".equalsIgnoreCase(albumList.get(i).getName())) {
                   map.put("1", (AlbumData) albumList.get(i));
               } else if ("Virtual Face Makeover Sample".equalsIgnoreCase(albumList.get(i).getName())) {
                   map.put("2", (AlbumData) albumList.get(i));
               }

               // Stops once both names have been found. When only one is present, the whole list
               // is scanned.
               if (map.size() == 2) {
               break;
               }
           }
           AlbumData moreAlbum = map.get("2");
           if (moreAlbum != null) {
               albumList.remove(moreAlbum);
               albumList.add(0, moreAlbum);
           }
           AlbumData ymkAlbum = map.get("1");
           if (ymkAlbum != null) {
               albumList.remove(ymkAlbum);
               albumList.add(0, ymkAlbum);
           }
       }
    }

    public static final class DividerItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;
        public Paint dividerPaint;

        public DividerItemDecoration(int spacing) {
            // The constructor argument is a dimension resource id, converted here to pixels.
            this.spacing = DimenUtils.getDimensionPixelSize(spacing);
            dividerPaint = new Paint();
            dividerPaint.setColor(DimenUtils.getColor(R.color.main_top_divider_line_color));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Fills the gap that getItemOffsets leaves under each visible child, from the left
                // padding to the right padding. It is spacing / 2 tall in float terms, so a
                // spacing of 3px draws 1.5px.
                c.drawRect(left, child.getBottom(), right, child.getBottom() + (float) spacing / 2, dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Integer division, so 3px of spacing reserves 1px and 1px reserves nothing.
            outRect.bottom = spacing / 2;
        }
    }

    /**
     * Not static, because it builds its AlbumItemView with the adapter's context.
     */
    public class AlbumViewHolder extends BaseViewHolder {

       public AlbumItemView itemView;

        public AlbumViewHolder(View root) {
            super(root);
            // The item view is created in code and added to the card from the inflated layout.
            // Elevation is set to 0 so the card casts no shadow between rows.
            itemView = new AlbumItemView(context, null);
           final CardView card = root.findViewById(R.id.photo_library_cardView);
           card.addView(itemView);
           card.setCardElevation(0);
        }

        public AlbumItemView getItemView() {
            return itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // ========================= simple getters =============================== //

    private static boolean isShowSampleAlbum(AlbumViewAdapter a) {
       // Used by AlbumQueryTask's constructor to read the adapter's sample setting.
       return a.showSampleAlbum;
    }

    /**
     * Returns the adapter's own list, not a copy, so the query task can replace its contents in
     * place.
     */
    private static List getAlbums(AlbumViewAdapter adapter) {
       return adapter.albums;
    }
}
