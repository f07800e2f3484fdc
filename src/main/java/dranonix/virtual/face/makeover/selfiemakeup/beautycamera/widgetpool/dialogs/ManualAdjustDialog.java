/*
 * Hosts a FaceFrameView that draws the photo fitted into the view with a draggable square frame
 * over it, the frame kept in photo pixels. An image given before show() is handed to the new view
 * in onCreate; an image given later is passed straight through. Apply turns the frame into a
 * FaceRect and dismisses. Cancelling, by the button or back, goes through the overridden
 * setOnCancelListener, which runs the adjust listener's onCancel first and then any listener the
 * caller set.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import facedata.FaceRect;

/**
 * Lets the user place the face by hand when none was found: the photo with a square frame that the
 * user drags over the face. Apply tells the listener the frame in the photo's pixels; cancel tells
 * it that the user gave up.
 */
public class ManualAdjustDialog extends Dialog {

    public interface ManualAdjustListener {
        void onApply(FaceRect faceRect);

        void onCancel();
    }

    @Nullable
    private ManualAdjustListener adjustListener;
    @Nullable
    private Bitmap image;
    private int faceIndex;
    private FaceFrameView frameView;
    @Nullable
    private OnCancelListener userCancelListener;

    public ManualAdjustDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_adjust);
        frameView = new FaceFrameView(getContext());
        frameView.setImage(image);
        ((FrameLayout) findViewById(R.id.manual_adjust_image)).addView(frameView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.manual_adjust_apply).setOnClickListener(v -> {
            // The rect is read before dismiss(). Dismissing does not fire the cancel listener, so
            // Apply does not reach onCancel. Without an image the rect is null, and onApply is
            // skipped.
            FaceRect rect = frameView.getFaceRect();
            dismiss();
            if (adjustListener != null && rect != null) {
                adjustListener.onApply(rect);
            }
        });
        findViewById(R.id.manual_adjust_cancel).setOnClickListener(v -> cancel());
        // Reinstalls the wrapper so that cancelling reaches the adjust listener even if the caller
        // never set a cancel listener; a listener set before show() is kept.
        setOnCancelListener(userCancelListener);
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        userCancelListener = listener;
        super.setOnCancelListener(dialog -> {
            if (adjustListener != null) {
                adjustListener.onCancel();
            }
            if (listener != null) {
                listener.onCancel(dialog);
            }
        });
    }

    public void setAdjustListener(@Nullable ManualAdjustListener listener) {
        adjustListener = listener;
    }

    /** The index that the placed face takes among the photo's faces. */
    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public void setImage(@Nullable Bitmap image) {
        this.image = image;
        if (frameView != null) {
            frameView.setImage(image);
        }
    }

    /** The photo, fitted and centred, with the square frame that follows the user's finger. */
    private static final class FaceFrameView extends View {
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF imageBounds = new RectF();
        /** The frame in the photo's pixels. */
        private final RectF frame = new RectF();
        private Bitmap image;
        private float lastX;
        private float lastY;

        FaceFrameView(Context context) {
            super(context);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4f);
            framePaint.setColor(Color.YELLOW);
        }

        void setImage(@Nullable Bitmap bitmap) {
            image = bitmap;
            if (bitmap != null) {
                // The first frame is a centred square half the photo's shorter side: an 800 x 600
                // photo gets side 300 and frame (250, 150, 550, 450).
                float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
                float left = (bitmap.getWidth() - side) / 2f;
                float top = (bitmap.getHeight() - side) / 2f;
                frame.set(left, top, left + side, top + side);
            }
            invalidate();
        }

        @Nullable
        FaceRect getFaceRect() {
            if (image == null) {
                return null;
            }
            // Each edge is rounded to a whole pixel and passed in the order left, top, right,
            // bottom.
            return new FaceRect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right), Math.round(frame.bottom));
        }

        /**
         * Ratio of view pixels to photo pixels; it is only meaningful after onDraw has set
         * imageBounds.
         */
        private float scale() {
            return imageBounds.width() / image.getWidth();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (image == null) {
                return;
            }
            // Fits the whole photo into the view and centres it: an 800 x 600 photo in a 400 x 400
            // view gets scale 0.5 and bounds (0, 50, 400, 350).
            float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
            float width = image.getWidth() * scale;
            float height = image.getHeight() * scale;
            imageBounds.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
            canvas.drawBitmap(image, null, imageBounds, null);
            // The frame is mapped from photo pixels to view pixels with the same scale and offset
            // as the photo.
            canvas.drawRect(imageBounds.left + frame.left * scale, imageBounds.top + frame.top * scale,
                    imageBounds.left + frame.right * scale, imageBounds.top + frame.bottom * scale, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches are ignored until the first draw has given the photo its bounds.
            if (image == null || imageBounds.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Finger movement is turned into photo pixels: at scale 0.5, a 40 px move
                    // becomes 80 photo pixels.
                    float dx = (event.getX() - lastX) / scale();
                    float dy = (event.getY() - lastY) / scale();
                    lastX = event.getX();
                    lastY = event.getY();
                    // Clamped so that the frame stays inside the photo. With frame (250, 150, 550,
                    // 450) in an 800 px wide photo, dx is at most 250 and at least -250.
                    dx = Math.max(-frame.left, Math.min(dx, image.getWidth() - frame.right));
                    dy = Math.max(-frame.top, Math.min(dy, image.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
