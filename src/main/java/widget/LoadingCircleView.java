package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A turning circle that shows while something loads. */
public class LoadingCircleView extends ProgressBar {
    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Shows the circle, turning. */
    public void start() {
        setVisibility(VISIBLE);
    }
}
