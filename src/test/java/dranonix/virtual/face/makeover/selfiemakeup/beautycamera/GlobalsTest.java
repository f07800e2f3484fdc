/*
 * Exercises the Globals singleton under Robolectric, on four points. The first is which activities
 * finishAllActivities finishes. The second is how each page setter changes the one reported view
 * name, and what reset puts back. The third is where the app folders are made, and the last is the
 * save folder's fallback when an SD card is asked for. Some of these tests share the singleton's
 * state, so its values can carry from one test into the next.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {

    @Test
    public void finishAllActivitiesFinishesTheOtherLiveOnesOnly() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).create();
        Activity second = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        // Destroyed before the call, so the test can check that an activity already gone is left
        // alone.
        gone.destroy();
        Activity opening = Robolectric.buildActivity(Activity.class).create().get();
        // Registered after every other activity, so it is the screen that registered itself last.
        Globals.getInstance().registerActivity(Globals.ActivityType.EditView, opening);

        Globals.finishAllActivities();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        // A destroyed activity is never reported as finishing here.
        assertFalse(gone.get().isFinishing());
        assertFalse("the screen that registered itself last stays", opening.isFinishing());
    }

    @Test
    public void everyScreenReportsUnderTheOneNameThatTheStartReads() {
        // One shared instance, so each setter below overwrites the name left by the one before.
        Globals globals = Globals.getInstance();
        globals.setPausedPage("cameraView");
        assertEquals("cameraView", globals.getViewName());
        globals.setActivePage("editView");
        assertEquals("editView", globals.getViewName());
        globals.leavePage("launcher");
        assertEquals("launcher", globals.getViewName());
        // With a null page, the reported name becomes null.
        globals.setLauncherPage(null);
        assertNull(globals.getViewName());

        globals.setCurrentScreen("bcRegisterActivity");
        globals.editImageId = 7;
        globals.frameIndex = 3;
        // Reset clears the name and puts the ids back to their own markers, -1 for editImageId and
        // -2 for frameIndex, not 0.
        Globals.reset();
        assertNull(globals.getViewName());
        assertEquals(-1, globals.editImageId);
        assertEquals(-2, globals.frameIndex);
    }

    @Test
    public void appFoldersAreMadeUnderTheFilesFolder() {
        Context context = Globals.getAppContext();
        List<String> paths = Arrays.asList(Globals.getBeautyCircleFolderPath(),
                Globals.getCloudAlbumTempFolderPath(), Globals.getLastEffectListFolderPath(),
                Globals.getLabLutFolderPath());
        for (String path : paths) {
            File folder = new File(path);
            assertTrue(path, folder.isDirectory());
            // Each folder must sit directly inside the files folder, not deeper.
            assertEquals(context.getFilesDir().getAbsolutePath(), folder.getParentFile().getAbsolutePath());
        }
        // Four distinct paths, so no two getters share a folder.
        assertEquals(4, new HashSet<>(paths).size());
    }

    @Test
    public void saveFolderFallsBackToTheDeviceWithoutAnSdCard() {
        // Read before the SD card preference is set, so this is the device's own folder.
        File local = Globals.saveFolder();
        PreferenceHelper.setString("PHOTO_SAVE_PATH", "SD Card");

        // Waits until the folder setup finishes, so the assertions below see its result.
        Globals.initSaveFolder(0).blockingAwait();

        assertEquals(local, Globals.saveFolder());
        assertTrue(local.isDirectory());
    }
}
