package g4;

/**
 * Glide's request options (placeholder and the rest) under the name the code imports.
 */
public class RequestOptions extends com.bumptech.glide.request.RequestOptions {
}
