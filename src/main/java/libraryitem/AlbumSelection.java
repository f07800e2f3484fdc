package libraryitem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.WeakReference;

import app.ui.AlbumRepository;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage.AlbumItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage.AlbumItemView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.libraryview.ItemViewTag;

/**
 * Loads the cover thumbnail of one album row. The result is shown only while the row still holds
 * the same album; a cover that cannot be read shows the error image.
 */
public class AlbumSelection extends model.AlbumSelection {
    /** Thumbnails are decoded to about this many pixels on their short side. */
    static final int THUMBNAIL_SIZE = 256;

    private final WeakReference<AlbumItemView> viewRef;
    private final AlbumItem album;

    public AlbumSelection(AlbumItemView view, AlbumItem album) {
        this.viewRef = new WeakReference<>(view);
        this.album = album;
    }

    @Override
    protected void onPreExecute() {
        album.setState(ItemViewTag.ItemState.Loading);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        FileInfo cover = album.getCover();
        if (cover == null || cover.getFileId() < 0) {
            return null;
        }
        String path = cover.getPath() != null ? cover.getPath() : AlbumRepository.getInstance().getPath(cover.getFileId());
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest power of two that keeps the short side at THUMBNAIL_SIZE or more. */
    static int sampleSize(int width, int height) {
        int shortSide = Math.min(width, height);
        int sample = 1;
        while (shortSide / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        return sample;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        AlbumItemView view = viewRef.get();
        if (view == null || view.getItem() != album) {
            return;
        }
        if (bitmap != null) {
            album.setState(ItemViewTag.ItemState.Loaded);
            view.getImageView().setImageBitmap(bitmap);
        } else {
            album.setState(ItemViewTag.ItemState.Error);
            if (!album.isEmptySample()) {
                view.getImageView().setImageDrawable(AlbumItemView.errorDrawable);
            }
        }
    }
}
