/*
 * Abstract frame-layout base for library thumbnails: subclasses supply the model through getItem
 * and assign imageView, which showDefaultImage and getImageView use.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import libraryitem.ItemModel;

public abstract class ItemView extends FrameLayout {

    public final Context context;

    /**
     * Static, so one drawable is shared by every instance, and each context-only construction
     * reloads and replaces it.
     */
    public static Drawable placeholderDrawable;

    public static Drawable errorDrawable;

    public ImageView imageView;

    public ItemView(Context context) {
        super(context);
         this.context = context;
        placeholderDrawable = getResources().getDrawable(R.drawable.photo_default);
        errorDrawable = getResources().getDrawable(R.drawable.photo_bad);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
         // Unlike the context-only constructor, this one leaves both static drawables as they are.
         this.context = context;
    }

    public void showDefaultImage() {
        // Requires a subclass to have assigned imageView first; otherwise this throws a
        // NullPointerException.
        this.imageView.setImageDrawable(placeholderDrawable);
    }

    public abstract ItemModel getItem();

    public ImageView getImageView(){
        return this.imageView;
    }
}
