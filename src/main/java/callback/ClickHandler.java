package callback;

import android.view.View;

/**
 * The click listener that a binding class hands to its views: each click goes back to the binding
 * with the id the listener was made with, so one binding can tell its clickable views apart.
 */
public final class ClickHandler implements View.OnClickListener {

    /** The binding side of the listener. */
    public interface ClickListener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }

    private final ClickListener mListener;
    private final int mSourceId;

    public ClickHandler(ClickListener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}
