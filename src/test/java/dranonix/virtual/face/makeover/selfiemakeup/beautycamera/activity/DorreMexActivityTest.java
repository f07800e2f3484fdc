/*
 * Robolectric tests of the aging landing page. They cover the try-it chooser's camera and photo
 * entries, both with and without the content server's data loaded. They also check how a custom
 * label is sized against a given video size. Intents started by the activity are read from its
 * shadow, and the looper is pumped by hand so background work can land.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.DorreMexResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The aging landing page: its photo-or-camera chooser, and a label laid over the video. */
@RunWith(RobolectricTestRunner.class)
public class DorreMexActivityTest {

    @Test
    public void theChooserOpensTheCameraAndAPhotoWaitsForTheContent() {
        DorreMexActivity activity = Robolectric.buildActivity(DorreMexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Try-it reveals the chooser. The camera region then starts the aging camera and hides the
        // chooser again.
        activity.findViewById(R.id.tryItButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooseContainer).getVisibility());
        activity.findViewById(R.id.cameraEntryClickRegion).performClick();
        assertEquals(AgingCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.chooseContainer).getVisibility());

        // With no landing content loaded, the photo entry shows a notice dialog and starts no
        // screen.
        activity.findViewById(R.id.enterPicker).performClick();
        assertTrue("no content yet: the network notice, no picker", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Once the server's landing content is in, the photo entry opens the aging picker. */
    @Test
    public void withTheServersContentThePhotoEntryOpensTheAgingPicker() throws Exception {
        // The server URL is stored before the activity is built, so the page loads its content
        // from this local server.
        contentserver.ContentServer server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", android.content.Context.MODE_PRIVATE)
                    .edit().putString("SERVER_URL", server.getUrl()).commit();
            DorreMexActivity activity = Robolectric.buildActivity(DorreMexActivity.class).setup().get();
            // Pumps up to 1000 rounds of 20 ms until the view model's clicked state is TRUE.
            // Boolean.TRUE.equals also treats a null value as not ready.
            for (int i = 0; i < 1000 && !Boolean.TRUE.equals(activity.getViewModel().clickedState().getValue()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.enterPicker).performClick();
            assertEquals(AgingPickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void aLabelIsSizedFromTheVideo() {
        DorreMexActivity activity = Robolectric.buildActivity(DorreMexActivity.class).setup().get();
        // The expected values fit a label 300 wide and 100 high. Its left edge sits at 0.1 of 1000
        // and its top at 0.2 of 800. That gives 1000 − 100 − 300 = 600 to the right and 800 − 160
        // − 100 = 540 below.
        activity.layoutLabel(1000, 800, new DorreMexResponse.CustomLabel(0.1f, 0.2f, 0.3f, 0.05f, 0.04f, "left", "", ""));

        TextView label = activity.findViewById(R.id.yearOldTextView);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) label.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(100, params.height);
        assertEquals(600, params.rightMargin);
        assertEquals(540, params.bottomMargin);
        // Masks off the vertical bits, so only the "left" alignment is compared.
        assertEquals(Gravity.LEFT, label.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
