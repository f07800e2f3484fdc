package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.DatabaseAccess;
import database.LookDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;

/** The editor's look information: opened from its look bar, it takes the look on the photo off the saved looks, or saves it. */
@RunWith(RobolectricTestRunner.class)
public class EditLookFragmentTest {
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    /**
     * Job: the favourite button saves the photo's makeup as the user's own look, which the look bar lists as the chosen one;
     * its name opens its information, whose save button takes it off the saved looks and the bar, and a second tap saves it again.
     */
    @Test
    public void aSavedOwnLookIsListedAndDeletedFromItsInformation() throws Exception {
        EditViewActivity editor = EditViewActivityTest.openPhoto(mediaStore);
        MakeupLooksBottomToolbar toolbar = editor.makeupLooksToolbar;
        editor.findViewById(R.id.saveCustomLookButton).performClick();
        MediaStoreRule.waitFor(() -> StatusManager.getInstance().getMakeupState().isCustomLook());
        String guid = StatusManager.getInstance().getMakeupState().getLookGuid();
        // the bar lists it, chosen: the photo wears it
        MediaStoreRule.waitFor(() -> toolbar.looksAdapter.getSelectedLookData() != null
                && guid.equals(toolbar.looksAdapter.getSelectedLookData().getGuid()));
        toolbar.requireView().findViewById(R.id.lookDetailsName).performClick();
        View save = toolbar.requireView().findViewById(R.id.lookInfoSaveButton);
        assertEquals(View.VISIBLE, toolbar.requireView().findViewById(R.id.lookInfoPanel).getVisibility());
        assertTrue(save.isActivated());

        save.performClick();
        MediaStoreRule.waitFor(() -> MakeupLooksBottomToolbar.indexOfLook(toolbar, guid) < 0);
        assertFalse(LookDao.isFavorite(DatabaseAccess.getWritableDatabase2(), guid));
        assertFalse(save.isActivated());
        assertTrue(save.isEnabled());

        // a second tap saves it again
        save.performClick();
        MediaStoreRule.waitFor(() -> save.isActivated() && save.isEnabled());
        assertTrue(LookDao.isFavorite(DatabaseAccess.getWritableDatabase2(), guid));
    }
}
