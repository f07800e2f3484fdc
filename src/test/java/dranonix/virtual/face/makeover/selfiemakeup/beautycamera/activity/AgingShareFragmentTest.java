/*
 * Tests for the aging share sheet, opened from AgingPreviewActivity's share button and found again
 * by AgingPreviewActivity.SHARE_TAG. One fake app is registered in the package manager shadow for
 * ACTION_SEND with type video/mp4. The sheet is expected to list just that app, show the result
 * video and hide its ad container. Tapping the entry should start a send intent aimed at that
 * app's component. The stream extra must be a file URI for aging_result.mp4 under filesDir and
 * DorreMexRemoteDataSource.FOLDER. A second case recreates the host and expects the sheet to come
 * back with the same media URI.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.DorreMexRemoteDataSource;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aging share sheet, from the aging result's preview: the apps that take the result video, and sharing to one. */
@RunWith(RobolectricTestRunner.class)
public class AgingShareFragmentTest {

    @Test
    public void thePreviewSharesTheResultVideoToTheChosenApp() throws Exception {
        // The only app registered for the share intent, which is why the menu is expected to hold
        // exactly one entry.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        // The label is given directly as nonLocalizedLabel, so no resources have to be loaded for
        // it.
        chat.nonLocalizedLabel = "Chat";
        // The sheet finds this app only if it queries with the same action and MIME type.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/mp4"), chat);

        AgingPreviewActivity host = Robolectric.buildActivity(AgingPreviewActivity.class).setup().get();
        host.findViewById(R.id.agingPreviewShareButton).performClick();
        // Runs the main looper so the fragment transaction started by the click has committed
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AgingShareFragment sheet = (AgingShareFragment) host.getSupportFragmentManager().findFragmentByTag(AgingPreviewActivity.SHARE_TAG);
        ListView menu = sheet.requireView().findViewById(R.id.shareMenu);
        assertEquals("the chat app", 1, menu.getAdapter().getCount());
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.resultVideo).getVisibility());
        assertEquals("no ad is served", View.GONE, sheet.requireView().findViewById(R.id.shareAdContainer).getVisibility());

        // Position 0 is the single chat entry.
        shadowOf(menu).performItemClick(0);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.Share", sent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(new File(host.getFilesDir(), DorreMexRemoteDataSource.FOLDER), "aging_result.mp4")),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The sheet stays open on the same result when the screen turns (the system builds it anew). */
    @Test
    public void theSheetComesBackAfterTheScreenTurns() {
        // The controller is kept because the activity instance is replaced by recreate() below.
        ActivityController<AgingPreviewActivity> controller = Robolectric.buildActivity(AgingPreviewActivity.class).setup();
        controller.get().findViewById(R.id.agingPreviewShareButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The URI shown before the turn, compared with the one shown after it.
        String shown = ((AgingShareFragment) controller.get().getSupportFragmentManager().findFragmentByTag(AgingPreviewActivity.SHARE_TAG)).getMediaUriString();

        // Destroys and rebuilds the activity; the fragment manager restores the sheet itself, so
        // no second click on share is made.
        controller.recreate();
        // Lets the restored fragment finish its lifecycle before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        AgingShareFragment sheet = (AgingShareFragment) controller.get().getSupportFragmentManager().findFragmentByTag(AgingPreviewActivity.SHARE_TAG);
        assertEquals(shown, sheet.getMediaUriString());
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.resultVideo).getVisibility());
    }
}
