package imaging;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads images into image views. */
public final class ImageViewUtils {

    private ImageViewUtils() {
    }

    /** Loads the image at path (a file, asset or web address) into the view; none clears it. */
    public static void loadImage(ImageView view, String path) {
        if (path == null) {
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(path).into(view);
    }
}
