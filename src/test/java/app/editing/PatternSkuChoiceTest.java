package app.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.DatabaseAccess;
import database.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPatternAdapter;

/** The face-contour pattern strip: its "none" row, and the SKUs that the chosen pattern offers. */
@RunWith(RobolectricTestRunner.class)
public class PatternSkuChoiceTest {
    private final SkuUnit unit = new SkuUnit(BeautyMode.FACE_CONTOUR);
    private FaceContourPatternAdapter adapter;

    @Before
    public void setUp() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        SkuDao.insert(db, BeautyMode.FACE_CONTOUR, "skuA", "itemA", "p1");
        SkuDao.insert(db, BeautyMode.FACE_CONTOUR, "skuB", "itemB", "p1");
        SkuDao.insert(db, BeautyMode.FACE_CONTOUR, "skuA", "itemA2", "p1");
        SkuDao.insert(db, BeautyMode.FACE_CONTOUR, "skuC", "itemC", "p2");
        SkuDao.insert(db, BeautyMode.BLUSH, "skuD", "itemD", "p3");
        adapter = new FaceContourPatternAdapter(new Fragment(), new RecyclerView(RuntimeEnvironment.getApplication()));
    }

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    private static FaceContourPatternAdapter.PatternItem item(String guid) {
        return new FaceContourPatternAdapter.PatternItem(new SkuUnit.PatternSku(SkuUnit.SkuItem.DEFAULT,
                new YMKPrimitiveData.Pattern(BeautyMode.FACE_CONTOUR, new YMKPrimitiveData.PatternInfo(guid, guid))));
    }

    private static List<String> guids(List<SkuUnit.SkuItem> skus) {
        List<String> guids = new ArrayList<>();
        for (SkuUnit.SkuItem sku : skus) {
            guids.add(sku.getSkuGuid());
        }
        return guids;
    }

    @Test
    public void noneRowLeadsAndOnlyAPatternChoiceCounts() {
        adapter.setItems(Arrays.asList(adapter.defaultItem, item("p1"), item("p2")));
        assertEquals(FaceContourPatternAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(FaceContourPatternAdapter.ViewType.PATTERN.ordinal(), adapter.getItemViewType(1));
        assertTrue(adapter.isDefaultAt(0));
        // another item built from the default pattern is not the strip's own "none" item
        assertFalse(adapter.isDefaultItem(adapter.createPatternItem(SkuUnit.PatternSku.DEFAULT)));

        assertFalse(adapter.isSelectedNotDefault());
        adapter.setSelectedPosition(0);
        assertFalse(adapter.isSelectedNotDefault());
        adapter.setSelectedPosition(2);
        assertTrue(adapter.isSelectedNotDefault());
    }

    @Test
    public void skusComeFromTheFirstPatternRowOrElseFromTheWholeFeature() {
        adapter.setItems(Arrays.asList(adapter.defaultItem, item("p1"), item("p2")));
        // the first pattern row (p1) decides, whichever row is checked; each SKU once, in stored order
        adapter.setSelectedPosition(2);
        assertEquals(Arrays.asList("skuA", "skuB"), guids(adapter.loadSkus(unit)));

        // a pattern that no SKU offers gives every SKU of the feature, and of no other feature
        adapter.setItems(Arrays.asList(adapter.defaultItem, item("unknown")));
        assertEquals(Arrays.asList("skuA", "skuB", "skuC"), guids(adapter.loadSkus(unit)));

        // a strip with only the "none" row has no pattern to ask about
        adapter.setItems(Arrays.asList(adapter.defaultItem));
        assertTrue(adapter.loadSkus(unit).isEmpty());
    }
}
