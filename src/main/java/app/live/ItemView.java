package app.live;

import android.content.Context;
import android.widget.FrameLayout;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

/** One entry of a live panel's palette list: it shows the entry's colours and whether it is ticked. */
public abstract class ItemView extends FrameLayout {
    public ItemView(Context context) {
        super(context);
    }

    public abstract void setColors(List<YMKPrimitiveData.Color> colors);

    public void setChecked(boolean checked) {
        setActivated(checked);
    }
}
