/*
 * The short names under which the activity screens call Glide's request manager and builder.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ViewTarget

/** Loads the next model as a bitmap. */
fun RequestManager.c(): RequestBuilder<Bitmap> = asBitmap()

/** The model to load: a path or an address. */
fun <T> RequestBuilder<T>.O0(path: String?): RequestBuilder<T> = load(path)

/** How the result comes into its view. */
fun <T> RequestBuilder<T>.W0(options: TransitionOptions<*, in T>): RequestBuilder<T> = transition(options)

/** Hears how the load ends. */
fun <T> RequestBuilder<T>.I0(listener: RequestListener<T>?): RequestBuilder<T> = listener(listener)

/** Starts the load into the view. */
fun <T> RequestBuilder<T>.G0(view: ImageView): ViewTarget<ImageView, T> = into(view)
