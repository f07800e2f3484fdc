/*
 * Where the app's picture requests start: Glide's request manager for a context.
 */
package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideRequests {
    private GlideRequests() {
    }

    public static RequestManager with(@NonNull Context context) {
        return new RequestManager(Glide.with(context));
    }
}
