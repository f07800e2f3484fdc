/*
 * Builds LooksGridItem views inside a Robolectric activity and checks their child views, the
 * delete icon and a range of view states. The consultation test stores CONSULTATION_ENABLED and
 * then builds a new item, showing that the extra buttons depend on the preference when the item is
 * made. The last test uses the three-argument constructor and checks that its setters still run
 * while its child views are unbound.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.lookspanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LooksGridItemTest {

    /**
     * Each call builds a new activity, so items share no parent.
     */
    private static LooksGridItem item() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new LooksGridItem(activity);
    }

    @Test
    public void layout_followsTheConsultationSetting() {
        // With no consultation setting, the shopping-cart button is never made.
        assertNull(item().shoppingCartButton);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        // commit stores the flag before the next item is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE)
                .edit().putBoolean("CONSULTATION_ENABLED", true).commit();
        LooksGridItem consultation = item();
        assertNotNull(consultation.shoppingCartButton);
        assertNotNull(consultation.freeSampleButton);
    }

    @Test
    public void deleteIcon_hidesItselfAndReportsTheItem() {
        LooksGridItem item = item();
        List<View> clicked = new ArrayList<>();
        // The listener records each view it is handed, so the test can check what a click reports.
        item.setClickListener(clicked::add);
        item.setPosition(5);
        item.setDeleteIconVisible(true);

        // A press while the icon is disabled reports nothing.
        item.deleteIcon.setEnabled(false);
        item.deleteIcon.performClick();
        assertTrue(clicked.isEmpty());

        item.deleteIcon.setEnabled(true);
        // An enabled press hides the icon and reports the item itself, still carrying position 5.
        item.deleteIcon.performClick();
        assertEquals(View.GONE, item.deleteIcon.getVisibility());
        assertSame(item, clicked.get(0));
        assertEquals(5, ((LooksGridItem) clicked.get(0)).getPosition());
    }

    @Test
    public void viewStates() {
        LooksGridItem item = item();
        item.setVendorName("Brand");
        assertEquals(View.VISIBLE, item.vendorText.getVisibility());
        // An empty vendor name makes the text INVISIBLE rather than GONE, so it still takes up its
        // space, and clears the text.
        item.setVendorName("");
        assertEquals(View.INVISIBLE, item.vendorText.getVisibility());
        assertEquals("", item.vendorText.getText().toString());

        // Showing "more" hides the normal item content.
        item.setMoreVisible(true);
        assertEquals(View.VISIBLE, item.moreButtonContainer.getVisibility());
        assertEquals(View.GONE, item.itemContainer.getVisibility());

        // This item keeps its download area hidden even when progress is set to 50.
        item.setProgress(50);
        assertEquals("progress is not allowed on this item", View.GONE, item.downloadContainer.getVisibility());

        item.setChecked(true);
        assertTrue(item.isSelected());
        // toggle after setChecked(true) still leaves the item checked.
        item.toggle();
        assertTrue(item.isChecked());

        // The cast picks the String overload, and a null image shows the placeholder.
        item.setImage((String) null);
        assertNotNull("the placeholder shows", item.photo.getDrawable());
        // A null hot-sale value is accepted without an exception.
        item.setHotSale(null);
    }

    @Test
    public void viewsFromXml_areBoundOnlyOnRequest() {
        // Built through the three-argument constructor, the item leaves photo null, and the
        // setters below run without it.
        LooksGridItem item = new LooksGridItem(RuntimeEnvironment.getApplication(), null, 0);
        assertNull(item.photo);
        item.setEditRedIconVisible(true);
        item.setPreviewImage(null);
        assertFalse(item.isChecked());
    }
}
