package w;

import android.content.Context;
import android.util.AttributeSet;

/** The acne detail dialog's loading circle (widget.LoadingCircleView under the dialog's names). */
public class LoadingCircleView extends widget.LoadingCircleView {
    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The same as start. */
    public void startLoading() {
        start();
    }
}
