package wq;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

/**
 * The app's image loader entry (Glide.with): d() for a fragment, c() for a view; the loads that
 * it starts are Glide's, under the names the app's code calls.
 */
public final class a_2 {
    private final RequestManager manager;

    private a_2(RequestManager manager) {
        this.manager = manager;
    }

    /** The loader bound to the fragment's life. */
    public static a_2 d(Fragment fragment) {
        return new a_2(Glide.with(fragment));
    }

    /** The loader bound to the activity's life. */
    public static a_2 e(android.app.Activity activity) {
        return new a_2(Glide.with(activity));
    }

    /** The loader bound to the view's life. */
    public static a_2 c(View view) {
        return new a_2(Glide.with(view));
    }

    /** Loads the image at the address. */
    public Request x(String url) {
        return new Request(manager.load(url));
    }

    /** Loads the image of the drawable resource. */
    public Request v(int resourceId) {
        return new Request(manager.load(resourceId));
    }

    /** One image load. */
    public static final class Request {
        private RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        /** Applies the options (apply). */
        public Request a(com.bumptech.glide.request.BaseRequestOptions<?> options) {
            builder = builder.apply(options);
            return this;
        }

        /** Caches the image on disk as the strategy says. */
        public Request j(DiskCacheStrategy strategy) {
            builder = builder.diskCacheStrategy(strategy);
            return this;
        }

        /** Starts the load into the target. */
        public <T extends Target<Drawable>> T D0(T target) {
            return builder.into(target);
        }

        /** Starts the load into the image view. */
        public void G0(android.widget.ImageView view) {
            builder.into(view);
        }
    }
}
