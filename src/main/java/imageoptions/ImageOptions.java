/*
 * The options of an image load: the app's Glide request options (g4.f_2), set up by the caller and
 * handed to the load by build().
 */
package imageoptions;

import androidx.annotation.NonNull;

import g4.f_2;

public class ImageOptions extends f_2 {

    /** These options, for RequestBuilder.apply. */
    @NonNull
    public ImageOptions build() {
        return this;
    }
}
