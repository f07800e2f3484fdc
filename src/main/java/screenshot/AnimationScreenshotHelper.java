package screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import imaging.ImageSaver;

/**
 * The layer page's snapshots: it takes one of its view (the screen as a feature opens), saves a
 * captured canvas as a new photo of the library and shows it as a small preview over the view; its
 * listener hears when a preview is up.
 */
public class AnimationScreenshotHelper {

    public interface ScreenshotListener {
        void onFinished();
    }

    private final Activity activity;
    private final View view;
    private ScreenshotListener listener;
    private Bitmap screenshot;
    private ImageView preview;

    public AnimationScreenshotHelper(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    /** The view as it shows now. */
    public void takeScreenshot() {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screenshot));
    }


    /** Drops the screenshot. */
    public void clear() {
        screenshot = null;
    }

    /** Readies a capture: the last preview goes. */
    public void prepare() {
        removePreview();
    }

    /** Ends the helper's work: the preview and the screenshot go. */
    public void stop() {
        removePreview();
        clear();
    }

    /** Saves the bitmap as a new photo of the library; gives it back. */
    public Bitmap saveImage(Bitmap bitmap) {
        ImageSaver.save(new ImageBufferWrapper(bitmap), Exporter.getExportFolder());
        return bitmap;
    }

    /** Shows the bitmap small in the view's corner; the listener hears once it is up. */
    public void showPreview(Bitmap bitmap) {
        removePreview();
        if (view instanceof ViewGroup && !activity.isFinishing()) {
            preview = new ImageView(activity);
            preview.setImageBitmap(bitmap);
            preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewGroup group = (ViewGroup) view;
            group.addView(preview, new ViewGroup.LayoutParams(group.getWidth() / 4, group.getHeight() / 4));
        }
        if (listener != null) {
            listener.onFinished();
        }
    }

    private void removePreview() {
        if (preview != null && preview.getParent() instanceof ViewGroup) {
            ((ViewGroup) preview.getParent()).removeView(preview);
        }
        preview = null;
    }
}
