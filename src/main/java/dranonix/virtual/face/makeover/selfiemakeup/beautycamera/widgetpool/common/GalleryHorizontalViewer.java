/*
 * Fills a horizontal row with square thumbnails of the device's most recently modified photos.
 * load() runs queryPhotoIds on an io thread and hands the id list to show() on the main thread.
 * show() rebuilds the row and reports the outcome through the prepare listener, which a failed
 * query also reaches through onFewResults. Both listeners are read only when a result arrives, not
 * when load() is called.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pf.common.utility.Log;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import widget.HorizontalScrollView;

/**
 * A row of the newest photos of the device's library. load() reads them off the main thread and
 * tells the prepare listener how many there are, or that there are too few (under three) to show.
 */
public class GalleryHorizontalViewer extends HorizontalScrollView {

    /** Fewer photos than this are not shown. */
    private static final int MIN_RESULTS = 3;
    /**
     * Cap on the thumbnails put in the row; the count reported to the listener is not capped.
     */
    private static final int MAX_SHOWN = 10;

    /** Told how the load ended. */
    public interface OnPrepareListener {
        void onResultCount(int numOfResult);

        void onFewResults();
    }

    /**
     * Holds every thumbnail; it is the one child added in the constructor, and show() empties it
     * on each result.
     */
    private final LinearLayout row;
    private OnPrepareListener prepareListener;
    private View.OnClickListener imageClickListener;

    public GalleryHorizontalViewer(Context context) {
        this(context, null);
    }

    public GalleryHorizontalViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPrepareListener(OnPrepareListener listener) {
        prepareListener = listener;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        imageClickListener = listener;
    }

    /** Reads the library's photos, shows the newest of them and tells the prepare listener. */
    public void load() {
        final ContentResolver resolver = getContext().getContentResolver();
        // The cursor work runs on Schedulers.io() and show() runs on the main thread, because
        // show() touches views.
        Single.fromCallable(() -> queryPhotoIds(resolver))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, error -> {
                    // A failed query is treated like an empty library: it is logged, then reported
                    // as too few results.
                    Log.w("GalleryHorizontalViewer", "load failed", error);
                    if (prepareListener != null) {
                        prepareListener.onFewResults();
                    }
                });
    }

    /** The ids of the library's photos, newest first. */
    private static List<Long> queryPhotoIds(ContentResolver resolver) {
        List<Long> ids = new ArrayList<>();
        // Only the _ID column is read, ordered by DATE_MODIFIED descending, so the list starts
        // with the newest photo. Try-with-resources closes the cursor, and a null cursor leaves
        // the list empty.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    private void show(List<Long> ids) {
        // Emptied first so that a second load() replaces the old thumbnails rather than adding to
        // them.
        row.removeAllViews();
        // With 0, 1 or 2 photos the row stays empty and onFewResults is called instead of
        // onResultCount.
        if (ids.size() < MIN_RESULTS) {
            if (prepareListener != null) {
                prepareListener.onFewResults();
            }
            return;
        }
        // Each thumbnail is a square a quarter of the screen width, e.g. 270 px on a 1080 px wide
        // screen, so about four fit on screen at once.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        for (Long id : ids.subList(0, Math.min(MAX_SHOWN, ids.size()))) {
            Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(),
                    id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(thumbnail);
            image.setOnClickListener(imageClickListener);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        if (prepareListener != null) {
            // Reports the full id count, not the number shown: 25 photos give 10 thumbnails and
            // onResultCount(25).
            prepareListener.onResultCount(ids.size());
        }
    }
}
