/*
 * Robolectric tests build a BaseActivity whose content holds a DraggableLivePanel and a preview
 * view under the ids CameraPanelUIControl looks for, then drive a control made on that activity.
 * They cover a PiP transition that holds a lock while it runs, shows the camera and replays a
 * pending deep link. They also cover deep links rewritten into look or sku extras on the
 * activity's intent, and parsing PiP margins, whose static state carries over from one parse to
 * the next.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The camera panel: showing it, picture-in-picture, deep links and the PiP margins. */
@RunWith(RobolectricTestRunner.class)
public class CameraPanelUIControlTest {

    private static CameraPanelUIControl control(Intent intent) {
        // The given intent becomes the activity's intent, which handleMakeupCamIntent later edits
        // in place.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        DraggableLivePanel panel = new DraggableLivePanel(activity);
        // The panel and its preview child use the ids the control looks up, so the control can
        // find the draggable panel and its dragged view.
        panel.setId(R.id.draggable_panel_container);
        View preview = new View(activity);
        preview.setId(R.id.draggable_live_view);
        panel.addView(preview);
        FrameLayout root = new FrameLayout(activity);
        root.addView(panel);
        activity.setContentView(root);
        // The gesture detector has a do-nothing listener; no gestures are exercised here.
        return new CameraPanelUIControl(activity, new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener()));
    }

    private static int defaultBottom() {
        // The default PiP bottom margin is the t42dp dimension truncated to int, matching how the
        // control reports it.
        return (int) org.robolectric.RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.t42dp);
    }

    @Test
    public void transition_showsTheCameraInPip_thenReplaysTheLink() {
        CameraPanelUIControl control = control(new Intent());
        List<Boolean> pip = new ArrayList<>();
        // Each pip flag the control reports is recorded; one report of true is expected.
        control.setTransitionListener(pip::add);

        CameraPanelUIControl.CameraPanelTransition transition = control.createTransition();
        transition.showCamera = true;
        transition.pipMode = CameraPanelUIControl.CameraPanelTransition.PipMode.PIP;
        transition.pendingUri = Uri.parse("ymk://action/Look?Guid=L1");
        transition.startTransition();
        // The transition holds one lock while its steps are queued. Idling the main looper for a
        // second runs them, and the count returns to 0.
        assertEquals(1, control.lockCount.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, control.lockCount.get());
        assertTrue(control.getDraggablePanel().isInitialized());
        assertTrue(control.cameraFragment.isAdded());
        assertEquals(List.of(true), pip);
        assertFalse(control.cameraFragment.isFullScreenPreview());
        assertEquals(View.VISIBLE, control.getDraggablePanel().getDraggedView().getVisibility());
        // "L1" is the Guid parameter of the pending link, which is passed to the camera once it is
        // shown.
        assertEquals("L1", control.cameraFragment.getLookGuid());
        // A second call returns false because the panel is already shown.
        assertFalse("shown once", control.showCameraPanel());

        // reset returns the transition's fields to their defaults, so starting it again hides the
        // dragged view instead of showing it.
        transition.reset();
        transition.startTransition();
        assertEquals(View.GONE, control.getDraggablePanel().getDraggedView().getVisibility());
    }

    @Test
    public void links_turnIntoLookOrSkuExtras() {
        // The existing "SkuGuid" and "Keep" extras show that a look link drops the sku extra but
        // keeps unrelated ones.
        CameraPanelUIControl control = control(new Intent().putExtra("SkuGuid", "old").putExtra("Keep", "k"));
        control.showCameraPanel();

        // The link's Guid and SourceType query parameters are copied into intent extras of the
        // same names.
        control.handleMakeupCamIntent(Uri.parse("ymk://action/look?Guid=L2&SourceType=banner"));
        Intent intent = control.activityRef.get().getIntent();
        assertEquals("L2", intent.getStringExtra("Guid"));
        assertEquals("banner", intent.getStringExtra("SourceType"));
        assertNull(intent.getStringExtra("SkuGuid"));
        assertEquals("k", intent.getStringExtra("Keep"));

        // For a non-look link, the path segment becomes SkuType and SkuGuid goes to the camera
        // fragment. The earlier Guid extra is removed, SkuItemGuid is present and PatternGuid is
        // absent.
        control.handleMakeupCamIntent(Uri.parse("ymk://action/lipstick?SkuGuid=S1"));
        intent = control.activityRef.get().getIntent();
        assertEquals("lipstick", intent.getStringExtra("SkuType"));
        assertEquals("S1", control.cameraFragment.getSkuGuid());
        assertNull(intent.getStringExtra("Guid"));
        assertTrue(intent.hasExtra("SkuItemGuid"));
        assertFalse(intent.hasExtra("PatternGuid"));

        // A link counts as a look through a Type=LOOK query or the trymakeupcamlooks host; a plain
        // lipstick path does not.
        assertTrue(CameraPanelUIControl.isLookUri(Uri.parse("ymk://action/x?Type=LOOK")));
        assertTrue(CameraPanelUIControl.isLookUri(Uri.parse("ymk://trymakeupcamlooks/x")));
        assertFalse(CameraPanelUIControl.isLookUri(Uri.parse("ymk://action/lipstick")));
    }

    @Test
    public void pipMargins_parseOrReset() {
        CameraPanelUIControl control = control(new Intent());
        assertEquals(defaultBottom(), CameraPanelUIControl.getPipBottomMargin());
        // Four comma-separated numbers are accepted. The third sets the right margin, and the
        // fourth is added to the default bottom, so the bottom margin becomes 40 + t42dp.
        assertTrue(control.parsePipMargins("10,20,30,40"));
        assertEquals(30f, CameraPanelUIControl.pipMargins.right, 0f);
        assertEquals(40 + defaultBottom(), CameraPanelUIControl.getPipBottomMargin());

        // Three values are refused, and the earlier margins stay: right is still 30.
        assertFalse(control.parsePipMargins("1,2,3"));
        assertEquals(30f, CameraPanelUIControl.pipMargins.right, 0f);

        // A non-numeric value is refused and resets the margins: left goes to 0 and bottom back to
        // the default.
        assertFalse(control.parsePipMargins("1,2,x,4"));
        assertEquals(0f, CameraPanelUIControl.pipMargins.left, 0f);
        assertEquals(defaultBottom(), (int) CameraPanelUIControl.pipMargins.bottom);
    }
}
