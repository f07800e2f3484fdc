/*
 * Robolectric tests drive WigPatternAdapter, built on a plain Fragment and RecyclerView, with
 * PatternSkus made in memory. They check which wig buildItems marks as worn and which name a bound
 * row shows, including a display name stored in the pattern table. The second database is cleared
 * after each test because one test inserts a pattern row.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.wig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.ui.DatabaseAccess;
import database.PatternDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** The wig pattern strip: the wig that is worn, and the name each wig row shows. */
@RunWith(RobolectricTestRunner.class)
public class WigPatternStripTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own adapter
     * and selection.
     */
    private final WigPatternAdapter adapter =
            new WigPatternAdapter(new Fragment(), new RecyclerView(RuntimeEnvironment.getApplication()));

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    private static SkuUnit.PatternSku wig(String guid, YMKPrimitiveData.WigModelMode mode, boolean lookupName, boolean colorButton) {
        // Every wig hangs off SkuUnit.SkuItem.DEFAULT and gets the PatternInfo name "name of "
        // plus its guid. Of the nine attribute flags, only the model mode, lookupName and
        // colorButton come from the arguments; the rest are false.
        return new SkuUnit.PatternSku(SkuUnit.SkuItem.DEFAULT,
                new YMKPrimitiveData.Pattern(BeautyMode.WIG, new YMKPrimitiveData.PatternInfo(guid, "name of " + guid)),
                new SkuUnit.PatternSku.Attributes(false, false, false, false, mode, lookupName, false, colorButton, false));
    }

    @Test
    public void theWornWigIsTheFirstThatKeepsItsOwnColours() {
        SkuUnit.PatternSku bob = wig("bob", YMKPrimitiveData.WigModelMode.NONE, false, false);
        adapter.setItems(adapter.buildItems(Arrays.asList(wig("dyed", YMKPrimitiveData.WigModelMode.COLORED, false, false), bob)));
        // Row 0 is a NONE row ahead of the wigs, so wig i sits at row i+1.
        assertEquals(WigPatternAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        // "dyed" has COLORED mode, so the worn wig is bob, the first with mode NONE, returned as
        // the same instance.
        assertSame(bob, adapter.getSelectedPatternSku());

        adapter.setItems(adapter.buildItems(Arrays.asList(wig("dyed", YMKPrimitiveData.WigModelMode.COLORED, false, false))));
        // With no wig of mode NONE, the selection is the shared PatternSku.NONE instance.
        assertSame(SkuUnit.PatternSku.NONE, adapter.getSelectedPatternSku());
    }

    @Test
    public void aRowShowsItsLookedUpNameUnlessItIsSelectedWithButtons() {
        // Stores the display name "Curly Long" for WIG pattern "curly". Only the curly row has
        // lookupName set, so only it should show the stored name.
        PatternDao.insert(DatabaseAccess.getWritableDatabase2(), "WIG", "curly", "", true, 0, "Curly Long");
        adapter.setItems(adapter.buildItems(Arrays.asList(
                wig("curly", YMKPrimitiveData.WigModelMode.NONE, true, true),
                wig("short", YMKPrimitiveData.WigModelMode.NONE, false, false))));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // The holder is created through the adapter's public entry point with the type
        // getItemViewType gives row 1, as a RecyclerView would, then cast to the name-bearing
        // holder.
        WigPatternAdapter.PatternViewHolder.NameViewHolder curly = (WigPatternAdapter.PatternViewHolder.NameViewHolder)
                adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(curly, 1);
        assertEquals("Curly Long", curly.nameView.getText().toString());
        assertEquals(View.VISIBLE, curly.nameView.getVisibility());

        WigPatternAdapter.PatternViewHolder.NameViewHolder plain = (WigPatternAdapter.PatternViewHolder.NameViewHolder)
                adapter.createViewHolder(parent, adapter.getItemViewType(2));
        adapter.bindViewHolder(plain, 2);
        // "short" has lookupName false, so it keeps its PatternInfo name.
        assertEquals("name of short", plain.nameView.getText().toString());

        // the selected row with a colour button gives its place to the button
        adapter.setSelectedPosition(1);
        // The holder is bound again so the new selection reaches it; curly has colorButton set, so
        // its name is hidden.
        adapter.bindViewHolder(curly, 1);
        assertEquals(View.GONE, curly.nameView.getVisibility());
    }
}
