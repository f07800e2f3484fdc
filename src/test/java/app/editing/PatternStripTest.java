/*
 * Exercises the pattern strips of the lip, eyeliner and eye-shadow panels through their
 * RecyclerView adapters under Robolectric. Rows are checked in two ways: bind creates and binds a
 * holder directly against a plain FrameLayout, while tap lays the whole adapter out in a real
 * RecyclerView so that a row's click handling runs as it would on screen. Each pattern comes from
 * pattern(), which derives its SKU and item ids from the pattern guid. The lip test checks the
 * finish names, the hidden hot mark and which row is activated before and after a tap; the other
 * test checks the eyeliner row's text and tag, and that tapping an eye-shadow row activates
 * nothing.
 */
package app.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeliner.EyelinerPatternAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPatternAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPatternAdapter;

/** The pattern strips of the photo editor's lip, eyeliner and eye-shadow panels. */
@RunWith(RobolectricTestRunner.class)
public class PatternStripTest {

    /**
     * Shared parent for the holders made by bind; it is never laid out and only gives
     * onCreateViewHolder a ViewGroup to inflate against.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * For example, guid "g" gives SKU guid "sku-g", item guid "item-g" and pattern info ("g",
     * name), so a tapped row's id can be traced back to its pattern.
     */
    private static SkuUnit.PatternSku pattern(BeautyMode mode, String guid, String name, YMKPrimitiveData.LipstickType type) {
        return new SkuUnit.PatternSku(new SkuUnit.SkuItem("sku-" + guid, "item-" + guid, new SkuUnit.BeautyInfo(type)),
                new YMKPrimitiveData.Pattern(mode, new YMKPrimitiveData.PatternInfo(guid, name)));
    }

    private static <VH extends RecyclerView.ViewHolder> VH bind(RecyclerView.Adapter<VH> adapter, FrameLayout parent, int position) {
        // Asks the adapter for the row's view type, so a strip mixing row kinds gets the matching
        // holder.
        VH holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        // A fresh holder is bound on every call, so binding again after a tap shows the adapter's
        // current state rather than a stale view.
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** Lays the strip out in a RecyclerView and taps the row at position. */
    private static void tap(RecyclerView.Adapter<?> adapter, int position) {
        // A RecyclerView only creates holders once it is measured and laid out; without the next
        // steps findViewHolderForAdapterPosition would return null.
        RecyclerView strip = new RecyclerView(RuntimeEnvironment.getApplication());
        strip.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        strip.setAdapter(adapter);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 1000);
        // performClick runs the row's own click listener, so selection goes through the same path
        // as a real tap.
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void lipFinishStripNamesEachFinishAndChecksTheTappedOne() {
        // Gloss is row 0 and Thick is row 1.
        LipstickPatternAdapter.Generic adapter = new LipstickPatternAdapter.Generic(null, null, Arrays.asList(
                pattern(BeautyMode.LIP_STICK, "g", "Gloss", YMKPrimitiveData.LipstickType.GLOSS),
                pattern(BeautyMode.LIP_STICK, "t", "Thick", YMKPrimitiveData.LipstickType.THICK)));

        LipstickPatternAdapter.PatternViewHolder thick = bind(adapter, parent, 1);
        assertEquals("Thick", ((TextView) thick.itemView.findViewById(R.id.camera_lipstick_pattern_text)).getText().toString());
        // the "hot" mark of thick and bright finishes points to the shop, which is off here
        assertEquals(View.GONE, thick.itemView.findViewById(R.id.hotIcon).getVisibility());
        // Before any tap, no row is activated.
        assertFalse(thick.itemView.isActivated());

        tap(adapter, 1);
        // Tapping row 1 records it as the checked position and makes its pattern, id "t", the
        // selected item.
        assertEquals(1, adapter.getCheckedPosition());
        assertEquals("t", adapter.getSelectedItem().getId());
        // Re-binding shows the activated look only on the tapped row.
        assertTrue(bind(adapter, parent, 1).itemView.isActivated());
        assertFalse(bind(adapter, parent, 0).itemView.isActivated());
    }

    @Test
    public void eyelinerRowShowsThePatternAndEyeShadowPatternsAreNotChecked() {
        EyelinerPatternAdapter eyeliner = new EyelinerPatternAdapter(null, null, Collections.singletonList(
                pattern(BeautyMode.EYE_LINES, "wing", "Wing", YMKPrimitiveData.LipstickType.NONE)));
        EyelinerPatternAdapter.PatternViewHolder row = bind(eyeliner, parent, 0);
        assertEquals("Wing", ((TextView) row.itemView.findViewById(R.id.patternName)).getText().toString());
        // The row's tag is the pattern guid, not its display name.
        assertEquals("wing", row.itemView.getTag());

        // Eye-shadow patterns arrive through setItems rather than the constructor.
        EyeShadowPatternAdapter shadow = new EyeShadowPatternAdapter(null, null);
        shadow.setItems(Collections.singletonList(new EyeShadowPatternAdapter.PatternItem(
                pattern(BeautyMode.EYE_SHADOW, "crease", "Crease", YMKPrimitiveData.LipstickType.NONE))));
        tap(shadow, 0);
        // Even after a tap, the eye-shadow strip reports no activated state and no activated item.
        assertFalse(shadow.isActivated());
        assertNull(shadow.getActivatedItem());
        // toString lists the item names inside "{ mItems=... }".
        assertEquals("{ mItems=Crease }", shadow.toString());
    }
}
