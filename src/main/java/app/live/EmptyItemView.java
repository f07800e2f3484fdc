package app.live;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.List;

/** The "none" entry of a palette list: a word instead of colours. */
public class EmptyItemView extends ItemView {
    public EmptyItemView(Context context) {
        super(context);
        final TextView label = new TextView(context);
        label.setText(R.string.editor_pattern_none);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.drawable.editor_item_row_bg);
    }

    /** The entry has no colours to show. */
    @Override
    public void setColors(List<YMKPrimitiveData.Color> colors) {
    }
}
