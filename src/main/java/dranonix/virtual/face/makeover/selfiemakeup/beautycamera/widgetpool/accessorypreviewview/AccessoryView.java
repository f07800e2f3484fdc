package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.accessorypreviewview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The accessories' layer over the photo: the engine draws the accessory on the photo in the viewer
 * behind it, AccessoryDrawingCtrl keeps where each one was dragged, and this view takes the drags
 * and offers the button that takes the accessory off.
 */
public class AccessoryView extends FrameLayout {

    /** The delete button's listener: whether a delete is allowed now, and the delete itself. */
    public interface OnDeleteClickListener {
        void onDeleteClick();

        boolean canDelete();
    }

    /** Hears the touches that drag the accessories. */
    public interface AccessoryOnTouchListener extends View.OnTouchListener {
    }

    private final TextView deleteButton;
    @Nullable
    private OnDeleteClickListener deleteClickListener;
    @Nullable
    private AccessoryOnTouchListener touchListener;
    @Nullable
    private GLImageView imageView;

    public AccessoryView(Context context) {
        this(context, null);
    }

    public AccessoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        deleteButton = new TextView(context);
        deleteButton.setText(R.string.action_delete);
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(v -> {
            if (deleteClickListener != null && deleteClickListener.canDelete()) {
                deleteClickListener.onDeleteClick();
            }
        });
        addView(deleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setOnDeleteClickListener(@Nullable OnDeleteClickListener listener) {
        deleteClickListener = listener;
        deleteButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void setAccessoryOnTouchListener(@Nullable AccessoryOnTouchListener listener) {
        touchListener = listener;
    }

    /** The viewer that shows the photo the accessories are drawn on. */
    public void setGLImageView(@Nullable GLImageView view) {
        imageView = view;
    }

    @Nullable
    public GLImageView getGLImageView() {
        return imageView;
    }

    /** Lets go of the listeners and the viewer. */
    public void release() {
        setOnDeleteClickListener(null);
        touchListener = null;
        imageView = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchListener != null && touchListener.onTouch(this, event) || super.onTouchEvent(event);
    }
}
