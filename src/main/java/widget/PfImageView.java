package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * An image view that loads its image from an address with Glide and tells a listener when the
 * image is ready or has failed.
 */
public class PfImageView extends AppCompatImageView {

    /**
     * Told when a load ends; true from a method means the listener has put the image itself. The
     * target is Glide's own and is not handed on (null).
     */
    public interface ImageLoadingListener {
        boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource);

        boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource);
    }

    private ImageLoadingListener listener;

    public PfImageView(Context context) {
        super(context);
    }

    public PfImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadingListener(ImageLoadingListener listener) {
        this.listener = listener;
    }

    /** Loads the image at the address into this view. */
    @Override
    public void setImageURI(@Nullable Uri uri) {
        Glide.with(this).asBitmap().load(uri).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                ImageLoadingListener l = listener;
                return l != null && l.onLoadFailed(e, model, null, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                ImageLoadingListener l = listener;
                return l != null && l.onResourceReady(resource, model, null, dataSource, isFirstResource);
            }
        }).into(this);
    }

    private Bitmap bitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The width of the shown bitmap, 0 while none is shown. */
    public int getBitmapWidth() {
        Bitmap bitmap = bitmap();
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getBitmapHeight() {
        Bitmap bitmap = bitmap();
        return bitmap != null ? bitmap.getHeight() : 0;
    }
}
