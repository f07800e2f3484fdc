/*
 * A RelativeLayout that fills itself with the view_item_share layout as soon as it is built. Both
 * constructors store the context before calling inflateLayout, because that method reads the field
 * to reach the inflater.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.shareview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.Objects;

public class ShareItemView extends RelativeLayout {
    public final Context context;

    public ShareItemView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout();
    }

    /**
     * Passing this as the root attaches the inflated views as children of this layout;
     * requireNonNull turns a missing inflater service into an immediate exception.
     */
    public void inflateLayout() {
        LayoutInflater vi =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(vi);
        vi.inflate(
                R.layout.view_item_share,
                this
        );
    }
}
