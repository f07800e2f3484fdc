/*
 * The app's picture requests: hands each load on to Glide's request manager.
 */
package glide;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;

import java.io.File;

public final class RequestManager {
    private final com.bumptech.glide.RequestManager requests;

    public RequestManager(@NonNull com.bumptech.glide.RequestManager requests) {
        this.requests = requests;
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return requests.load(uri);
    }

    public RequestBuilder<Drawable> load(File file) {
        return requests.load(file);
    }
}
