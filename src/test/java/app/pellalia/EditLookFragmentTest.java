package app.pellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import database.LookDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbarTest;

/** The editor's look information: opened from the look bar, it takes the look on the photo off the saved looks. */
@RunWith(RobolectricTestRunner.class)
public class EditLookFragmentTest {

    /** Job: a tap on the applied look's name opens its information; its save button unsaves it and it leaves the bar. */
    @Test
    public void theAppliedSavedLookIsUnsavedFromItsInformation() throws Exception {
        YMKPrimitiveData.PrimitiveLookData night =
                new YMKPrimitiveData.PrimitiveLookData("night", "Night", "", YMKPrimitiveData.SourceType.CUSTOM, false);
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        LookDao.insert(db, night);
        LookDao.addFavorite(db, "night");
        MakeupLooksBottomToolbarTest.Host host = Robolectric.buildActivity(MakeupLooksBottomToolbarTest.Host.class).setup().get();
        MakeupLooksBottomToolbar toolbar = new MakeupLooksBottomToolbar();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, toolbar).commitNow();
        toolbar.looksAdapter.setLooks(Arrays.asList(
                new YMKPrimitiveData.PrimitiveLookData("rose", "Rose", "", YMKPrimitiveData.SourceType.DEFAULT, false), night));
        MakeupLooksBottomToolbar.onLookClicked(toolbar, 1);
        shadowOf(Looper.getMainLooper()).idle();

        host.findViewById(R.id.lookDetailsName).performClick();
        View save = host.findViewById(R.id.lookInfoSaveButton);
        assertEquals(View.VISIBLE, host.findViewById(R.id.lookInfoPanel).getVisibility());
        assertTrue(save.isActivated());

        save.performClick();
        MediaStoreRule.waitFor(() -> MakeupLooksBottomToolbar.indexOfLook(toolbar, "night") < 0);
        assertFalse(LookDao.isFavorite(db, "night"));
        assertFalse(save.isActivated());
        assertTrue(save.isEnabled());
    }
}
