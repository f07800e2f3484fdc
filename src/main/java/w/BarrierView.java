package w;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The touch barrier laid over a screen (widget.BarrierView) and the listeners of touches on it:
 * each is told the view, the event and whether the barrier was active.
 */
public class BarrierView extends widget.BarrierView {

    /** A touch listener handed to a panel that shows the barrier. */
    public interface Listener extends TouchListener {
    }

    /** A touch listener that a barrier shown over a list answers to. */
    public interface Anchor extends TouchListener {
    }

    public BarrierView(Context context) {
        super(context);
    }

    public BarrierView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
