/*
 * Puts a photo in the dialog, runs the engine's face detector on it, and adds one numbered button
 * per detected face. The image can be set before or after show(). showImage() does nothing until
 * onCreate has found the views, and it reruns detection each time setImage is called after that.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torletro.youcammakeup.jniproxy.UIImageOrientation;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Shows the photo with one button per face that the engine finds in it; picking a face tells the
 * listener its index and closes the dialog, cancelling tells the listener so.
 */
public class FaceSwitcherDialog extends Dialog {

    public interface Listener {
        void onFaceSelected(int faceIndex);

        void onCancel();
    }

    private Listener listener;
    private Bitmap image;
    private ImageView imageView;
    private LinearLayout faceButtons;

    public FaceSwitcherDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_face_switcher);
        imageView = findViewById(R.id.face_switcher_image);
        faceButtons = findViewById(R.id.face_switcher_faces);
        // The cancel button goes through cancel(), so it and a back press both reach the
        // listener's onCancel through the cancel listener set below.
        findViewById(R.id.face_switcher_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        showImage();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        showImage();
    }

    private void showImage() {
        if (imageView == null || image == null) {
            return;
        }
        imageView.setImageBitmap(image);
        // Emptied so that a new image replaces the buttons of the previous one.
        faceButtons.removeAllViews();
        List<VenusHelper.DetectedFace> faces = VenusHelper.getFaceDetector()
                .detectFaces(new ImageBufferWrapper(image), UIImageOrientation.ImageRotate0);
        for (int i = 0; i < faces.size(); i++) {
            final int faceIndex = i;
            Button button = new Button(getContext());
            // Labels count from 1 while indices count from 0: the button reading face 2 reports
            // index 1.
            button.setText(getContext().getString(R.string.face_switcher_face, i + 1));
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFaceSelected(faceIndex);
                }
                // dismiss() rather than cancel(), so picking a face does not also call onCancel.
                dismiss();
            });
            faceButtons.addView(button);
        }
    }
}
