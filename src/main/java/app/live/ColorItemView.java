/*
 * Shows a palette entry as a row of colour stripes of equal width, set inside a small inset and
 * rebuilt each time setColors is called.
 */
package app.live;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.List;

/** A palette entry: its colours side by side in equal stripes. */
public class ColorItemView extends ItemView {
    private final LinearLayout stripes;

    public ColorItemView(Context context) {
        super(context);
        stripes = new LinearLayout(context);
        stripes.setOrientation(LinearLayout.HORIZONTAL);
        // The same inset on all four sides leaves a margin where this view's background shows
        // around the stripes.
        final int inset = getResources().getDimensionPixelSize(R.dimen.editor_swatch_inset);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        addView(stripes, params);
        setBackgroundResource(R.drawable.editor_item_row_bg);
    }

    @Override
    public void setColors(List<YMKPrimitiveData.Color> colors) {
        // Old stripes are removed first, so repeated calls replace the colours instead of adding
        // to them; an empty list leaves no stripes.
        stripes.removeAllViews();
        for (YMKPrimitiveData.Color color : colors) {
            final View stripe = new View(getContext());
            stripe.setBackgroundColor(color.getColor());
            // Width 0 with weight 1 splits the row evenly, so three colours each take a third.
            stripes.addView(stripe, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
