/*
 * The options of an image load: the app's Glide request options (RequestOptions), set up by the caller and
 * handed to the load by build().
 */
package imageoptions;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

public class ImageOptions extends RequestOptions {

    /** These options, for RequestBuilder.apply. */
    @NonNull
    public ImageOptions build() {
        return this;
    }
}
