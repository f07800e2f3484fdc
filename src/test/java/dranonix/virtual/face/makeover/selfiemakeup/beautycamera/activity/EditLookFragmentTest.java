package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.DatabaseAccess;
import database.LookDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;

/** The editor's look information: opened from its look bar, it takes the look on the photo off the saved looks. */
@RunWith(RobolectricTestRunner.class)
public class EditLookFragmentTest {
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    /** Job: a tap on the applied look's name opens its information; its save button unsaves it and it leaves the bar. */
    @Test
    public void theAppliedSavedLookIsUnsavedFromItsInformation() throws Exception {
        YMKPrimitiveData.PrimitiveLookData night =
                new YMKPrimitiveData.PrimitiveLookData("night", "Night", "", YMKPrimitiveData.SourceType.CUSTOM, false);
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        LookDao.insert(db, night);
        LookDao.addFavorite(db, "night");
        EditViewActivity editor = EditViewActivityTest.openPhoto(mediaStore);
        MakeupLooksBottomToolbar toolbar = editor.makeupLooksToolbar;
        toolbar.looksAdapter.setLooks(Arrays.asList(
                new YMKPrimitiveData.PrimitiveLookData("rose", "Rose", "", YMKPrimitiveData.SourceType.DEFAULT, false), night));
        MakeupLooksBottomToolbar.onLookClicked(toolbar, 1);
        shadowOf(Looper.getMainLooper()).idle();

        toolbar.requireView().findViewById(R.id.lookDetailsName).performClick();
        View save = toolbar.requireView().findViewById(R.id.lookInfoSaveButton);
        assertEquals(View.VISIBLE, toolbar.requireView().findViewById(R.id.lookInfoPanel).getVisibility());
        assertTrue(save.isActivated());

        save.performClick();
        MediaStoreRule.waitFor(() -> MakeupLooksBottomToolbar.indexOfLook(toolbar, "night") < 0);
        assertFalse(LookDao.isFavorite(db, "night"));
        assertFalse(save.isActivated());
        assertTrue(save.isEnabled());
    }
}
