package image;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads images into views: Glide, for the screen that holds the view.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
