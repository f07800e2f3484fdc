package app.acne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import static org.robolectric.Shadows.shadowOf;

/** The acne grade tip: a bubble placed at the tapped point, closed by a tap around it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AcneGeaTipDialogTest {

    @Test
    public void tipSitsAtTheAnchorAndClosesOnATapAroundIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AcneGeaTipDialog dialog = new AcneGeaTipDialog(activity, 300, 500);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // 128dp and 39dp at xhdpi are 256 and 78 pixels
        assertEquals(500 - 256, dialog.tipBubble.getTranslationY(), 0f);
        assertEquals(300 - 78, dialog.tipBubbleIndicator.getTranslationX(), 0f);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tipBubbleBackground).performClick();
        assertFalse(dialog.isShowing());
    }
}
