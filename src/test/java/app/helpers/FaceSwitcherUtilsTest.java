/*
 * The face switcher dialog is checked under Robolectric in two setups. One passes the photo
 * directly. The other passes no bitmap, so the image comes from the current session in
 * StatusManager. Each test places a GLPanZoomView with the glPanZoomViewer id into a bare
 * activity, calls showSwitcher, and idles the main looper so the dialog's posted work runs before
 * its face list is read. Clicks on the listed faces reach a Picks listener that records the
 * indexes. StatusManager is a singleton, so the session pushes and the image id set in one test
 * belong to shared state.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.LinearLayout;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.FaceSwitcherDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The face switcher: opens once the viewer shows the photo, lists the faces found, tells which one was picked. */
@RunWith(RobolectricTestRunner.class)
public class FaceSwitcherUtilsTest {

    /**
     * Keeps every index passed to onFaceSelected, in call order, so a test can check which faces
     * were picked and how many times; a cancel is ignored.
     */
    private static final class Picks implements FaceSwitcherDialog.Listener {
        final List<Integer> faces = new ArrayList<>();

        @Override
        public void onFaceSelected(int faceIndex) {
            faces.add(faceIndex);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * The viewer gets the glPanZoomViewer id and becomes the content view, so showSwitcher can
     * find it in the activity by that id.
     */
    private static GLPanZoomView viewerIn(Activity activity) {
        GLPanZoomView viewer = new GLPanZoomView(activity);
        viewer.setId(R.id.glPanZoomViewer);
        activity.setContentView(viewer);
        return viewer;
    }

    @Test
    public void pickingAFaceTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GLPanZoomView viewer = viewerIn(activity);
        Picks picks = new Picks();
        // The viewer has no image yet and no bitmap is passed, so showSwitcher returns null and
        // opens nothing.
        assertNull(FaceSwitcherUtils.showSwitcher(activity, null, picks));

        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        viewer.setImageBitmap(photo);
        FaceSwitcherDialog dialog = FaceSwitcherUtils.showSwitcher(activity, photo, picks);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        LinearLayout faces = dialog.findViewById(R.id.face_switcher_faces);
        // A blank 200x300 bitmap is expected to give exactly one entry in the face list.
        assertEquals(1, faces.getChildCount());
        // Clicking the first entry must report index 0 and then close the dialog.
        faces.getChildAt(0).performClick();
        assertEquals(List.of(0), picks.faces);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void withoutABitmapTheSessionImageIsUsedAndAMissingOneResetsTheStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        viewerIn(activity).setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Image id 7 and a session holding a 200x300 buffer give showSwitcher an image to use when
        // it is passed null.
        StatusManager.getInstance().setCurrentImageId(7L);
        StatusManager.getInstance().getSessionManager().push(new SessionState(new MakeupState(),
                new ImageBufferWrapper(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888))));

        FaceSwitcherDialog dialog = FaceSwitcherUtils.showSwitcher(activity, null, new Picks());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((LinearLayout) dialog.findViewById(R.id.face_switcher_faces)).getChildCount());
        dialog.dismiss();

        // This session state has no image buffer, so the next call has no image from either source
        // and must reset the current image id to -1.
        StatusManager.getInstance().getSessionManager().push(new SessionState(new MakeupState()));
        FaceSwitcherUtils.showSwitcher(activity, null, new Picks());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1L, StatusManager.getInstance().getCurrentImageId());
    }
}
