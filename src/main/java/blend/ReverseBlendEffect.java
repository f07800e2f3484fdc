package blend;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import effect.BlendEffect;

/**
 * The blend of a palette whose colours are laid the other way up: callers hand the palette's second
 * colour first, so it takes the top.
 */
public class ReverseBlendEffect extends BlendEffect {
    public ReverseBlendEffect(@NonNull Bitmap top, @NonNull Bitmap bottom) {
        super(top, bottom);
    }
}
