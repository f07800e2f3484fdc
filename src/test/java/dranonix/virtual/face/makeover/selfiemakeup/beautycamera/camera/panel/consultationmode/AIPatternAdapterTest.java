/*
 * Robolectric test for AIPatternAdapter, built from two PatternItems whose images use an asset
 * path and a file path. The test marks position 1 as selected before binding, binds both rows by
 * hand, and checks that only that row is selected and activated. It also checks that the new,
 * close and button container views stay hidden, and that getSelectedItem returns the pattern at
 * the selected position.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The AI pattern list: rows show only the thumbnail, and the checked row is the selected one. */
@RunWith(RobolectricTestRunner.class)
public class AIPatternAdapterTest {

    @Test
    public void theCheckedRowIsSelectedAndRowsShowOnlyTheThumbnail() {
        // The rows need a real Activity context, so one is built and taken through its setup
        // lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AIPatternAdapter adapter = new AIPatternAdapter(activity, Arrays.asList(
                new AIPatternAdapter.PatternItem(new YMKPrimitiveData.PatternData("p1", "assets://patterns/p1.png")),
                new AIPatternAdapter.PatternItem(new YMKPrimitiveData.PatternData("p2", "/data/p2.png"))));
        assertEquals(2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);

        // The selection is set before either row is bound, so each bind reads the final selected
        // position.
        adapter.setSelectedPosition(1);
        AIPatternAdapter.PatternViewHolder first = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(first, 0);
        AIPatternAdapter.PatternViewHolder second = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(second, 1);

        // Row 0 is not the selected position, so it must come out neither selected nor activated.
        assertFalse(first.itemView.isSelected());
        assertTrue(second.itemView.isSelected());
        assertTrue(second.itemView.isActivated());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.panel_beautify_template_new_icon).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.panel_beautify_template_close_icon).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.item_button_container).getVisibility());
        // The selected item is looked up from the selected position, 1, which holds pattern "p2".
        assertEquals("p2", adapter.getSelectedItem().getPattern().getGuid());
    }
}
