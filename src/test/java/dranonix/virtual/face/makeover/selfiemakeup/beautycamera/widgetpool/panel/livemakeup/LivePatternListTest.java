/*
 * Checks the live eyebrow and eye-contact pattern adapters against patterns stored in the second
 * database. Setup stores three eyebrow patterns, one of them flagged false, and one eye-contact
 * pattern flagged false. The eyebrow list drops "locked", which is flagged false, and orders
 * straight (last argument 0) before arch (2). The eye-contact list starts with a shared none entry
 * and keeps "ring" even though it is flagged false. Teardown clears the data, so each test starts
 * from the same four rows.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.DatabaseAccess;
import database.PatternDao;

/** The live eyebrow and eye-contact pattern lists, read from the local pattern table. */
@RunWith(RobolectricTestRunner.class)
public class LivePatternListTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // Each insert gives the type, the guid, an empty string, a flag and a number.
        PatternDao.insert(db, "EYE_BROW", "arch", "", true, 2);
        PatternDao.insert(db, "EYE_BROW", "locked", "", false, 1);
        PatternDao.insert(db, "EYE_BROW", "straight", "", true, 0);
        PatternDao.insert(db, "EYE_CONTACT", "ring", "", false, 0);
    }

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    private static List<String> guids(LivePropertyAdapter<PatternView.PatternInfo> adapter) {
        List<String> guids = new ArrayList<>();
        for (PatternView.PatternInfo info : adapter.items) {
            // Each item's guid comes from its pattern data.
            guids.add(info.data.getGuid());
        }
        return guids;
    }

    @Test
    public void eyebrowListKeepsTheUsablePatternsInListOrder() {
        LiveEyebrowPatternAdapter adapter = new LiveEyebrowPatternAdapter(activity);
        // The list is filled by loadItems, and the checks below run after it.
        adapter.loadItems();
        assertEquals(Arrays.asList("straight", "arch"), guids(adapter));

        // Selecting index 1 marks arch as selected and activates only its row.
        adapter.setSelectedIndex(1);
        assertTrue(adapter.getItem(1).selected);
        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertTrue(row instanceof LiveEyebrowPatternAdapter.LivePatternView);
        assertTrue(row.isActivated());
        assertFalse(adapter.getView(0, null, new FrameLayout(activity)).isActivated());

        // a selection outside the list is none
        adapter.setSelectedIndex(5);
        assertEquals(-1, adapter.getSelectedPosition());
        assertNull(adapter.getItem(adapter.getSelectedPosition()));
        assertFalse(adapter.getItem(1).selected);
    }

    @Test
    public void eyeContactListStartsWithTheNoneEntryAndKeepsEveryStoredPattern() {
        LiveEyeContactPatternAdapter adapter = new LiveEyeContactPatternAdapter(activity, BeautyMode.EYE_CONTACT);
        adapter.loadItems();
        // Position 0 holds the shared NULL_PATTERN instance, whose data is PatternData.NONE with
        // guid "".
        assertSame(LiveEyeContactPatternAdapter.EyeContactNullPatternView.NULL_PATTERN, adapter.getItem(0));
        assertSame(YMKPrimitiveData.PatternData.NONE, adapter.getItem(0).data);
        assertEquals(Arrays.asList("", "ring"), guids(adapter));
        // The none entry and the real patterns are drawn by different view classes.
        assertTrue(adapter.getView(0, null, new FrameLayout(activity)) instanceof LiveEyeContactPatternAdapter.EyeContactNullPatternView);
        assertTrue(adapter.getView(1, null, new FrameLayout(activity)) instanceof LiveEyeContactPatternAdapter.EyeContactPatternView);
    }
}
