package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.ActivityHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;

/** The skin diary, opened as the skin camera opens it, and the cameras it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SkinCareScreensTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SkinCareDailyActivity openDiary() {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.openSkinCareDiary(camera, false, SkinCareDaily.Score.ALL, false, "", false);
        Intent opened = shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(SkinCareDailyActivity.class, opened).setup().get();
    }

    @Test
    public void theDiaryShowsTheKeptCheckAndItsCameraButtonsOpenTheChecks() throws Exception {
        SkinCareDaily.SkinRecord record = new SkinCareDaily.SkinRecord();
        record.date = record.time = new Date();
        record.skinAge = 30;
        record.spot = 80;
        record.wrinkle = 70;
        record.texture = 60;
        record.darkCircle = 50;
        SkinCareDaily.addRecord(record);

        SkinCareDailyActivity diary = openDiary();
        TextView spot = diary.findViewById(R.id.skin_care_score_spot).findViewById(R.id.score_value);
        waitFor(() -> "80".equals(spot.getText().toString()));
        assertEquals("80", spot.getText().toString());
        assertEquals("70", ((TextView) diary.findViewById(R.id.skin_care_score_wrinkle)
                .findViewById(R.id.score_value)).getText().toString());

        diary.findViewById(R.id.analyzeSkinBtn).performClick();
        assertEquals(SkinCareActivity.class.getName(),
                shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
        diary.findViewById(R.id.skin_care_score_acne).findViewById(R.id.camera_button).performClick();
        assertEquals(AcneCamActivity.class.getName(),
                shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
    }
}
