package compare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;

import controls.ToolbarController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Compare mode's bar: it marks the photo shown as the original while the user compares, and
 * takes itself away when released.
 */
public class CompareFragment extends ToolbarController {

    /** The photo to compare with (the original), read off the main thread. */
    public static Single<Bitmap> loadCompareBitmap(long imageId) {
        return Single.fromCallable(() -> {
            ImageBufferWrapper buffer = ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
            if (buffer == null) {
                throw new IllegalStateException("no photo with id " + imageId);
            }
            return buffer.toBitmap();
        }).subscribeOn(Schedulers.io());
    }

    /** The original photo; it may be loaded before the bar's view is made. */
    @Nullable
    private Bitmap preview;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compare, container, false);
        ((ImageView) view.findViewById(R.id.compare_image)).setImageBitmap(preview);
        return view;
    }

    /** Shows the original photo under the label (once the bar's view is there). */
    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        preview = bitmap;
        View view = getView();
        if (view != null) {
            ((ImageView) view.findViewById(R.id.compare_image)).setImageBitmap(bitmap);
        }
    }

    /** Removes this bar from the screen it is on. */
    @Override
    public void release() {
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (!manager.isStateSaved()) {
            manager.beginTransaction().remove(this).commit();
        }
    }
}
