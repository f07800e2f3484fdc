/*
 * Starts feedback from a bare Robolectric activity with one freshly created log file attached. It
 * then checks that the started intent hands that file on as a content URI it may read.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.torletro.beautycircle.model.network.NetworkFeedback;
import com.torletro.beautycircle.utility.LogFileUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {

    /** The feedback's files go to the app that sends it as content:// addresses that it may read. */
    @Test
    public void feedbackHandsItsFilesOnAsContentAddresses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps each authority's folders for the process; each test here has other folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and read with a null
        // instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        File log = new File(LogFileUtils.getLogFolder(), "app.log");
        // mkdirs returns false when the folder already exists, so this expects a fresh log folder
        // as well as a new file.
        assertTrue(log.getParentFile().mkdirs() && log.createNewFile());
        NetworkFeedback.FeedbackConfig config = Globals.getFeedbackConfig();
        config.attachmentPath = Collections.singletonList(log.getPath());

        ActivityHelper.startFeedback(activity, config);
        // The started intent carries the actual send intent under EXTRA_INTENT, and that intent's
        // attachments are read from an EXTRA_STREAM list.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", file.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
