package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.wigpreviewview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The wig's layer over the photo. The face engine draws the wig on the photo in the pan-zoom viewer
 * behind it; this view takes the touches that move or warp the wig, and while a wig is shown it
 * offers the button that takes the wig off.
 */
public class WigView extends FrameLayout {

    /** The delete button's listener: whether a delete is allowed now, and the delete itself. */
    public interface DeleteClickListener {
        void onDelete();

        boolean canDelete();
    }

    private final TextView deleteButton;
    @Nullable
    private DeleteClickListener deleteClickListener;
    @Nullable
    private View.OnTouchListener wigTouchListener;
    @Nullable
    private GLPanZoomView panZoomView;
    private boolean wigShown;

    public WigView(Context context) {
        this(context, null);
    }

    public WigView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        deleteButton = new TextView(context);
        deleteButton.setText(R.string.action_delete);
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(v -> {
            if (deleteClickListener != null && deleteClickListener.canDelete()) {
                deleteClickListener.onDelete();
            }
        });
        addView(deleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setOnDeleteClickListener(@Nullable DeleteClickListener listener) {
        deleteClickListener = listener;
        updateDeleteButton();
    }

    /** Hears every touch on the wig (null: none). */
    public void setWigViewOnTouchListener(@Nullable View.OnTouchListener listener) {
        wigTouchListener = listener;
    }

    /** The viewer that shows the photo the wig is drawn on. */
    public void setGlPanZoomView(@Nullable GLPanZoomView view) {
        panZoomView = view;
    }

    @Nullable
    public GLPanZoomView getGlPanZoomView() {
        return panZoomView;
    }

    /** The engine shows (or hides) the wig: the delete button follows it. */
    public void setWigShown(boolean shown) {
        wigShown = shown;
        post(this::updateDeleteButton);
    }

    /** Takes the wig off the layer: nothing shows, and no touch reaches a listener until set again. */
    public void clear() {
        wigShown = false;
        wigTouchListener = null;
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        deleteButton.setVisibility(wigShown && deleteClickListener != null ? VISIBLE : GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return wigTouchListener != null && wigTouchListener.onTouch(this, event) || super.onTouchEvent(event);
    }
}
