package controls;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * What the editor's bar shows for a while (such as compare mode), released when it ends.
 */
public abstract class ToolbarController extends Fragment {
    public abstract void release();

    /** Shows the photo that the bar is about (the controller keeps it until it is released). */
    public abstract void setPreviewBitmap(Bitmap bitmap);
}
