package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

/** Reads an image file into an image buffer. */
public final class ImageBufferLoader {
    private ImageBufferLoader() {
    }

    /** The file's image, decoded in full colour (a mutable copy when asked); null when it cannot be read. */
    @Nullable
    public static ImageBufferWrapper load(String path, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = mutable;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : new ImageBufferWrapper(bitmap);
    }
}
