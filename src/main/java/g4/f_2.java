package g4;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options, with the transform call under the name the app's code uses.
 */
public class f_2 extends RequestOptions {

    @NonNull
    public f_2 s0(@NonNull Transformation<Bitmap> transformation) {
        transform(transformation);
        return this;
    }

    // --- part: editorB ---

    /** format: how decoded pictures are stored */
    @NonNull
    public f_2 p(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        format(format);
        return this;
    }

    @NonNull
    public f_2 j(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        diskCacheStrategy(strategy);
        return this;
    }

    @NonNull
    public f_2 f0(int resourceId) {
        placeholder(resourceId);
        return this;
    }

    // --- part screens: the avatar's options (placeholder picture, error picture, round crop) ---

    @NonNull
    public f_2 g0(android.graphics.drawable.Drawable drawable) {
        placeholder(drawable);
        return this;
    }

    @NonNull
    public f_2 n(int resourceId) {
        error(resourceId);
        return this;
    }

    @NonNull
    public f_2 f() {
        circleCrop();
        return this;
    }
}
