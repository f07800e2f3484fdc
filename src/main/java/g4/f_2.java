package g4;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options under the name the app's code creates them by; their calls are Glide's own.
 */
public class f_2 extends RequestOptions {
}
