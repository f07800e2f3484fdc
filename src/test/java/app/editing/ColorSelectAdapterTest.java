/*
 * Checks ColorSelectAdapter.indexOfSku on an anonymous subclass built with a null activity and no
 * item factories. The data is the DEFAULT entry followed by two named products. A product is found
 * by its name even when the guid differs, GroupItem.DEFAULT maps to the leading entry, and a name
 * that isn't in the list gives -1.
 */
package app.editing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuGroupUnit;

/** Finding a product of a colour list by its name. */
@RunWith(RobolectricTestRunner.class)
public class ColorSelectAdapterTest {

    private static SkuGroupUnit.GroupItem sku(String guid, String name) {
        return new SkuGroupUnit.GroupItem(new SkuGroupUnit.Info(guid, name));
    }

    @Test
    public void aProductIsFoundByNameAndTheNoProductItemByTheEmptyName() {
        // A null activity is enough here, because the test only sets data and searches it and no
        // views are created.
        ColorSelectAdapter<ColorSelectAdapter.SelectableSkuItem, ColorSelectAdapter.SelectHolder> adapter =
                new ColorSelectAdapter<ColorSelectAdapter.SelectableSkuItem, ColorSelectAdapter.SelectHolder>(
                        (Activity) null, Collections.emptyList()) {
                };
        adapter.setData(Arrays.asList(ColorSelectAdapter.SelectableSkuItem.DEFAULT,
                new ColorSelectAdapter.SelectableSkuItem(sku("a", "Rose")),
                new ColorSelectAdapter.SelectableSkuItem(sku("b", "Coral"))));

        // The guid differs but the name "Coral" matches, giving index 2, with the DEFAULT entry
        // counted at index 0.
        assertEquals(2, adapter.indexOfSku(sku("other-guid", "Coral")));
        assertEquals(0, adapter.indexOfSku(SkuGroupUnit.GroupItem.DEFAULT));
        assertEquals(-1, adapter.indexOfSku(sku("c", "Plum")));
    }
}
