package image;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Shows a template's (a look's, a pattern's) picture in a view, for the screen it was made for:
 * a file path, an asset path or an address; no picture clears the view.
 */
public final class TemplateRenderer {
    private final RequestManager requests;

    private TemplateRenderer(RequestManager requests) {
        this.requests = requests;
    }

    public static TemplateRenderer create(@NonNull Activity activity) {
        return new TemplateRenderer(Glide.with(activity));
    }

    public void load(@Nullable String url, @NonNull ImageView view) {
        if (TextUtils.isEmpty(url)) {
            requests.clear(view);
            view.setImageDrawable(null);
            return;
        }
        requests.load(Uri.parse(url.startsWith("/") ? "file://" + url : url)).into(view);
    }
}
