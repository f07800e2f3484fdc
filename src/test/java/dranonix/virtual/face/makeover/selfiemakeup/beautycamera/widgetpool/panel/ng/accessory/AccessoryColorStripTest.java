/*
 * Checks with Robolectric that AccessoryColorAdapter makes one swatch per accessory mask of a
 * PanelData. It paints a bound swatch with that mask's first colour and hides its hot icon. It
 * also finds a mask's row by the mask's first constructor argument alone.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.accessory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

/** The accessory panel's colour strip: one swatch per colour variant of the chosen accessory. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryColorStripTest {

    /**
     * Wraps an ARGB int in the colour data set type that PanelData's per-mask colour lists hold
     * here.
     */
    private static YMKPrimitiveData.EyebrowDataSet color(int argb) {
        return new YMKPrimitiveData.EyebrowDataSet(argb);
    }

    @Test
    public void eachVariantGetsASwatchAndIsFoundByItsMask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YMKPrimitiveData.Mask gold = new YMKPrimitiveData.Mask("gold", "");
        YMKPrimitiveData.Mask duo = new YMKPrimitiveData.Mask("duo", "");
        // The mask list and colour lists are parallel by index: gold owns one colour and duo owns
        // two, so a count of 2 shows rows follow masks, not colours.
        PanelDataCenter.PanelData data = new PanelDataCenter.PanelData(Arrays.asList(gold, duo), Arrays.asList(
                Collections.singletonList(color(Color.YELLOW)),
                Arrays.asList(color(Color.RED), color(Color.BLUE))));
        AccessoryColorAdapter adapter = new AccessoryColorAdapter(activity, data);

        assertEquals(2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        // The public create and bind entry points run the adapter's holder code as a RecyclerView
        // would for row 0.
        AccessoryColorAdapter.ColorViewHolder first = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        // Yellow is gold's only colour.
        assertEquals(Color.YELLOW, ((ColorDrawable) first.colorView.getBackground()).getColor());
        assertEquals(View.GONE, first.itemView.findViewById(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.colorItemHotIcon).getVisibility());

        // A duo mask with a different second argument still resolves to row 1, so the lookup
        // ignores that argument; an unknown mask gives -1.
        assertEquals(1, adapter.indexOfMask(new YMKPrimitiveData.Mask("duo", "other/path")));
        assertEquals(-1, adapter.indexOfMask(new YMKPrimitiveData.Mask("silver", "")));
    }
}
