package transforms;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

/** Fits a loaded bitmap within the size it is loaded for, keeping its proportions (Glide's fit center). */
public class BitmapTransform extends FitCenter {
}
