/*
 * Starts LookUpgradeActivity through an explicit component intent and drives its upgrade prompt,
 * after first writing the latest known version to the QuickLaunchPreference preferences. Whether
 * that version is newer decides which dialog appears: the activity's own dialog, kept in
 * upgradeDialog, or another one. In both cases the positive button opens the store page for the
 * app's package. The tests also cover finishIfTaskRoot and the preference-backed UmaIdStore.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The upgrade prompt of looks that need a newer app, reached through the activity as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class LookUpgradeActivityTest {

    /**
     * commit writes synchronously, so the activity started next reads this value.
     */
    private static void setLatestVersion(String version) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE)
                .edit().putString("LATEST_VERSION", version).commit();
    }

    private static LookUpgradeActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(context, LookUpgradeActivity.class));
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(LookUpgradeActivity.class, intent).setup().get();
    }

    private static void assertStoreOpened(LookUpgradeActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the store page was opened", next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The store page is a market details address whose id is the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), next.getDataString());
    }

    @Test
    public void newerVersionKnown_ownDialogOnce_okOpensStore() {
        // A version string that the test expects to count as newer than the installed app.
        setLatestVersion("999.0.0");
        LookUpgradeActivity activity = start();

        activity.showUpgradePrompt();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertSame(activity.upgradeDialog, dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.Need_Upgrade_To_Try_This_Look),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // While the first dialog is still showing, a second call must not create another one.
        activity.showUpgradePrompt();
        assertSame("no second dialog while the first lives", dialog, ShadowDialog.getLatestDialog());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStoreOpened(activity);

        // Once the positive click has closed the first dialog, a new prompt opens, and its
        // negative button must start nothing.
        activity.showUpgradePrompt();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("cancelling opens nothing", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNewerVersion_actionUrlDialog_okOpensStore() {
        setLatestVersion("");
        LookUpgradeActivity activity = start();

        activity.showUpgradePrompt();
        // With no newer version, the activity's own dialog field stays null, yet a dialog is still
        // shown.
        assertNull(activity.upgradeDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStoreOpened(activity);
    }

    @Test
    public void finishIfTaskRoot_finishesOnlyWhenNotRoot() {
        LookUpgradeActivity root = start();
        shadowOf(root).setIsTaskRoot(true);
        // As the test expects: a task root is left running and false is returned, while any other
        // activity is finished and true is returned.
        assertFalse(root.finishIfTaskRoot());
        assertFalse(root.isFinishing());

        LookUpgradeActivity other = start();
        shadowOf(other).setIsTaskRoot(false);
        assertTrue(other.finishIfTaskRoot());
        assertTrue(other.isFinishing());
    }

    @Test
    public void umaIdStore_keepsTheIdInPreferences() {
        UmaIdStore store = new UmaIdStore();
        assertNull(store.get());
        store.setUmaId("uma-42");
        // A second, fresh store reads the id, so the id is kept in preferences rather than in the
        // instance.
        assertEquals("uma-42", new UmaIdStore().get());
    }
}
