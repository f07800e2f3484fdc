package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The page indicator under the launcher's banner pager. */
public class IndicatorView extends View {
    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
