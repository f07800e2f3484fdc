/*
 * Robolectric tests attach a NOSE_SIZE MultipleSliderPanel to a FragmentActivity, give it a
 * session state holding nose size -40, then move its second slider through the SeekBar listener as
 * a user would. The assertions fix the mapping between progress and value: value is progress minus
 * 110, clamped to -100..100, with the thumb put back at 10 or 210 at the ends. A move edits
 * panel.edit(), marks the panel modified and user-adjusted, and requests one preview. While the
 * panel is busy, moves are intercepted and change nothing, and a new session state resets both the
 * edit and the thumb.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;

/**
 * A two-slider retouch panel (nose reshape style): the second, two-way slider sets the feature's
 * value from -100 to 100 in the panel's edit.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleSliderPanelTest {

    /** A panel whose feature value is the nose size of the edit. */
    public static class NosePanel extends MultipleSliderPanel {
        /**
         * Counts updatePreview calls so the tests can tell that one move asks for exactly one
         * preview and that a refused move asks for none.
         */
        int previews;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The panel reads its two SeekBarUnits from this nose slider layout.
            return inflater.inflate(R.layout.panel_beautifier_slider_nose, container, false);
        }

        @NonNull
        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.NOSE_SIZE;
        }

        @Override
        public float getMakeupValue(@NonNull MakeupState makeupState) {
            // The value is read from and written to ItemSubType.NOSE_SIZE, the same field the
            // tests read back through panel.edit().
            return makeupState.getValue(ItemSubType.NOSE_SIZE);
        }

        @Override
        public void applyValue(@NonNull MakeupState makeupState, int value) {
            makeupState.setValue(ItemSubType.NOSE_SIZE, value);
        }

        @NonNull
        @Override
        public Stylist.Feature getFeature() {
            return Stylist.getInstance().getNoseSizeFeature();
        }

        @NonNull
        @Override
        public ListenableFuture<BeautifierTaskInfo> updatePreview(boolean withBusyIndicator, boolean recordHistory) {
            // No beautifier task runs. The call is only counted and answered with an already
            // completed future.
            previews++;
            return Futures.immediateFuture(BeautifierTaskInfo.builder().build());
        }
    }

    private NosePanel panel;

    @Before
    public void showPanel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        panel = new NosePanel();
        // commitNow attaches the fragment synchronously, so its views exist before the session
        // state and the shown callback arrive.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        MakeupState saved = new MakeupState();
        saved.setValue(ItemSubType.NOSE_SIZE, -40);
        // The saved state is delivered before onPanelShown, so the sliders open at -40, which is
        // progress 70.
        panel.onSessionStateChanged(new SessionState(saved));
        panel.onPanelShown();
    }

    /** The user moves the slider to progress; SeekBar calls its listener with fromUser. */
    private static void move(SeekBarUnit unit, int progress) {
        // The listener is then invoked directly through the shadow with fromUser set to true,
        // which is the path the panel treats as a user move.
        unit.seekBar.setProgress(progress);
        shadowOf(unit.seekBar).getOnSeekBarChangeListener().onProgressChanged(unit.seekBar, progress, true);
    }

    @Test
    public void slidersShowTheSavedValueAndAMoveEditsIt() {
        SeekBarUnit second = panel.getSecondSeekBarUnit();
        // Progress is the value plus 110, so -40 shows as progress 70, while the value label shows
        // the signed value.
        assertEquals(110 - 40, second.getProgress());
        assertEquals("-40", ((TextView) second.unitView.findViewById(R.id.seekBarUnitValue)).getText().toString());

        move(second, 135);
        // Progress 135 minus 110 gives 25.
        assertEquals(25, panel.edit().getValue(ItemSubType.NOSE_SIZE));
        assertTrue(panel.isModified());
        assertTrue(BeautySliderPanel.getUserAdjusted());
        assertEquals(1, panel.previews);
        assertFalse(panel.hasNoChanges());
    }

    @Test
    public void theEndsOfTheSliderGiveTheEndValuesAndPutTheThumbBack() {
        SeekBarUnit second = panel.getSecondSeekBarUnit();
        // Progress 220 would mean 110, so the value clamps to 100 and the thumb returns to 100 +
        // 110 = 210.
        move(second, 220);
        assertEquals(100, panel.edit().getValue(ItemSubType.NOSE_SIZE));
        assertEquals(210, second.getProgress());
        // Progress 3 would mean -107, so the value clamps to -100 and the thumb returns to 10.
        move(second, 3);
        assertEquals(-100, panel.edit().getValue(ItemSubType.NOSE_SIZE));
        assertEquals(10, second.getProgress());
    }

    @Test
    public void whileAChangeIsAppliedMovesAreRefusedAndEditNothing() {
        panel.setBusy(true);
        // The main looper is drained so any work setBusy posted has run before the slider is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        SeekBarUnit second = panel.getSecondSeekBarUnit();
        assertTrue(second.shouldIntercept());
        move(second, 150);
        assertEquals(-40, panel.edit().getValue(ItemSubType.NOSE_SIZE));
        assertFalse(panel.isModified());
        assertEquals(0, panel.previews);

        // Once loading finishes, the same move is accepted: 150 - 110 = 40.
        panel.finishLoading();
        move(second, 150);
        assertEquals(40, panel.edit().getValue(ItemSubType.NOSE_SIZE));
    }

    @Test
    public void undoPutsTheSlidersBackAtTheRestoredState() {
        move(panel.getSecondSeekBarUnit(), 150);
        MakeupState restored = new MakeupState();
        restored.setValue(ItemSubType.NOSE_SIZE, 10);
        // A new session state, as after undo, replaces the edit with 10 and moves the thumb to 10
        // + 110 = 120, discarding the earlier move to 40.
        panel.onSessionStateChanged(new SessionState(restored));
        assertEquals(10, panel.edit().getValue(ItemSubType.NOSE_SIZE));
        assertEquals(120, panel.getSecondSeekBarUnit().getProgress());
    }
}
