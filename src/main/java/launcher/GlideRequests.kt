/*
 * The short names under which the launcher's binding adapters call Glide's request builder.
 */
package launcher

import androidx.annotation.DrawableRes

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable

/** Loads the next url as an animated gif. */
fun RequestManager.l(): RequestBuilder<GifDrawable> = asGif()

/** Shows [resourceId] while the image loads. */
fun <T> RequestBuilder<T>.f0(@DrawableRes resourceId: Int): RequestBuilder<T> = placeholder(resourceId)

/** Scales the image to fill the view, cropping what overflows. */
fun <T> RequestBuilder<T>.k(): RequestBuilder<T> = centerCrop()
