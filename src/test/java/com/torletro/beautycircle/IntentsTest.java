package com.torletro.beautycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {

    /** An event's saved photo goes to the post screen as a content:// address that it may read. */
    @Test
    public void theSavedPhotoGoesToThePostScreenAsAContentAddress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps each authority's folders for the process; each test here has other folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        File photo = new File(activity.getCacheDir(), "YMK_20240101_120000_000.jpg");
        assertTrue(photo.createNewFile());

        Intents.openPostPage(activity, null, null, photo.getPath(), "event-1");
        Intent post = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", post.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        assertTrue((post.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
