package adapters;

import android.widget.ImageView;

/** Binds an int drawable id to an ImageView: 0 clears the image. */
public final class IntBindingAdapter {

    private IntBindingAdapter() {
    }

    public static void bind(ImageView view, int drawableRes) {
        if (drawableRes == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(drawableRes);
        }
    }
}
