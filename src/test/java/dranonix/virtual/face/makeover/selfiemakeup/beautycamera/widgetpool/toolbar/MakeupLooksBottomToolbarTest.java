/*
 * Robolectric tests attach MakeupLooksBottomToolbar to a Host activity after resetting the global
 * makeup state and seeding the look table with two looks, then wait until the adapter lists both.
 * They check that a tapped look becomes the StatusManager state, is selected and shows its name.
 * They also check that a reset during a look task waits for it, that a chosen look survives list
 * reloads, that disabled looks ignore taps and that a failed load leaves the base state alone. The
 * StatusManager singleton and the second database are shared by all tests and reset in setUp.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.Futures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.jniproxy.UILookParameters;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.helpers.LookBindingUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import host.EditViewHost;

/** The editor's look bar: a tapped look is applied through the stylist and the bar follows it. */
@RunWith(RobolectricTestRunner.class)
public class MakeupLooksBottomToolbarTest {

    /**
     * The host counts updateLookParameters calls and keeps the last parameters. Its other
     * EditViewHost methods are stubs, and applyBeautifierTask hands back its input as an already
     * completed future.
     */
    public static class Host extends FragmentActivity implements EditViewHost {
        int parameterUpdates;
        UILookParameters parameters;

        @Override
        public void updateLookParameters(@Nullable UILookParameters parameters) {
            parameterUpdates++;
            this.parameters = parameters;
        }

        @Override public void applyLookExtras(android.os.Bundle extras) { }
        @Override public boolean isLookIntent() { return false; }
        @Override public boolean isNftIntent() { return false; }
        @Override public void openFeature(com.pf.ymk.model.MakeupMode makeupMode, com.pf.ymk.model.BeautyMode beautyMode, com.pf.ymk.model.ItemSubType subType) { }
        @Override public void enterPanel(MakeupMenuBottomToolbar toolbar) { }
        @Override public editactions.EditActions getViewportController() { return null; }
        @Override public View.OnClickListener getResetClickListener() { return null; }
        @Override public com.google.common.util.concurrent.ListenableFuture<com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo> applyBeautifierTask(
                com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo taskInfo) { return Futures.immediateFuture(taskInfo); }
    }

    private Host host;
    private MakeupLooksBottomToolbar toolbar;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        toolbar = new MakeupLooksBottomToolbar();
        // no look is on the photo (one that another test applied), nor in the store (the looks another test downloaded);
        // the bar lists the stored looks (the user's own while saved)
        StatusManager.getInstance().setMakeupState(new MakeupState());
        // Clearing before the inserts leaves exactly "rose" and "night" in the table, which the
        // wait below depends on.
        app.ui.DatabaseAccess.clearData2();
        android.database.sqlite.SQLiteDatabase db = app.ui.DatabaseAccess.getWritableDatabase2();
        database.LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData("rose", "Rose", "", YMKPrimitiveData.SourceType.DEFAULT, false));
        database.LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData("night", "Night", "", YMKPrimitiveData.SourceType.CUSTOM, false));
        // "night" is stored as CUSTOM and marked favourite, and it must appear alongside the
        // DEFAULT "rose".
        database.LookDao.addFavorite(db, "night");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, toolbar).commitNow();
        // The list loads asynchronously. waitFor blocks until both looks are in the adapter, so no
        // test sees a half-loaded list.
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule.waitFor(() -> toolbar.looksAdapter.getItemCount() == 2);
    }

    @Test
    public void tappedLookIsAppliedSelectedAndShown() {
        // Position 1 is "night" and position 0 is "rose", as the other tests confirm.
        MakeupLooksBottomToolbar.onLookClicked(toolbar, 1);
        // Idling the main looper lets the apply finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        MakeupState applied = MakeupLooksBottomToolbar.getCurrentState(toolbar);
        assertEquals("night", applied.getLookGuid());
        // The applied state is the very object StatusManager now holds.
        assertSame(applied, StatusManager.getInstance().getMakeupState());
        assertEquals(1, host.parameterUpdates);
        assertEquals("night", toolbar.looksAdapter.getSelectedLookData().getGuid());
        TextView details = host.findViewById(R.id.lookDetailsName);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Night", details.getText().toString());
        assertTrue(MakeupLooksBottomToolbar.isIntensityEnabled(toolbar));
        // Loading "night" through LookBindingUtils gives a state with that guid.
        assertEquals("night", Futures.getUnchecked(LookBindingUtils.loadMakeupState("night")).getLookGuid());
    }

    @Test
    public void resetDuringALookTaskWaitsForIt() {
        MakeupState before = new MakeupState();
        // This base state is what a reset must leave untouched until the look task ends.
        MakeupLooksBottomToolbar.setBaseState(toolbar, before);
        MakeupLooksBottomToolbar.onLookClicked(toolbar, 0);

        // The main looper has not run yet, so the tapped look's task is still pending and reset is
        // deferred.
        toolbar.reset();
        assertTrue(MakeupLooksBottomToolbar.hasPendingReset(toolbar));
        assertSame(before, MakeupLooksBottomToolbar.getBaseState(toolbar));

        // Running the looper ends the look task, then the deferred reset replaces the base state,
        // and "rose" stays selected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!MakeupLooksBottomToolbar.hasPendingReset(toolbar));
        assertNotSame(before, MakeupLooksBottomToolbar.getBaseState(toolbar));
        assertEquals("rose", toolbar.looksAdapter.getSelectedLookData().getGuid());
    }

    /** Job: a look chosen that the photo does not wear (as the default look promotion chooses) stays chosen as the list reloads; a look just saved as the user's own, which the photo wears, is chosen as the list gains it. */
    @Test
    public void aChosenLookStaysChosenWhenTheListReloads() throws Exception {
        // "rose" is chosen even though the photo's state, emptied in setUp, wears no look.
        toolbar.selectLook("rose");
        android.database.sqlite.SQLiteDatabase db = app.ui.DatabaseAccess.getWritableDatabase2();
        database.LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData("dawn", "Dawn", "", YMKPrimitiveData.SourceType.DEFAULT, false));
        toolbar.refreshLooks();
        // refreshLooks reloads asynchronously, so the test waits for the third row before checking
        // that "rose" is still selected.
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule.waitFor(() -> toolbar.looksAdapter.getItemCount() == 3);
        assertEquals("rose", toolbar.looksAdapter.getSelectedLookData().getGuid());

        MakeupState saved = new MakeupState();
        saved.setLookGuid("mine");
        // The photo now wears "mine" before its row exists. After the reload to four rows, "mine"
        // replaces "rose" as the selection.
        StatusManager.getInstance().setMakeupState(saved);
        database.LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData("mine", "Mine", "", YMKPrimitiveData.SourceType.CUSTOM, false));
        database.LookDao.addFavorite(db, "mine");
        toolbar.refreshLooks();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule.waitFor(() -> toolbar.looksAdapter.getItemCount() == 4);
        assertEquals("mine", toolbar.looksAdapter.getSelectedLookData().getGuid());
    }

    @Test
    public void disabledLooksIgnoreTaps() {
        // With looks disabled, a tap reaches no host update and selects nothing.
        toolbar.setLooksEnabled(false);
        MakeupLooksBottomToolbar.onLookClicked(toolbar, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, host.parameterUpdates);
        assertEquals(null, toolbar.looksAdapter.getSelectedLookData());
    }

    /** A look state that fails to load for the intensity slider is not applied, and the editor runs on. */
    @Test
    public void aLookStateThatFailsToLoadForTheSliderIsNotApplied() {
        MakeupState before = MakeupLooksBottomToolbar.getBaseState(toolbar);
        // The callback is built directly and fails with an IOException. No exception escapes, and
        // the base state stays the same object.
        new LookApplyCallback(new LookSeekListener(toolbar, null), 50, false, null).onFailure(new java.io.IOException("no look data"));
        assertSame(before, MakeupLooksBottomToolbar.getBaseState(toolbar));
    }
}
