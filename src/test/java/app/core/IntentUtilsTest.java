/*
 * Checks which intents count as valid for opening a download category: one with a category id
 * extra, or a view intent with a ymk action URL.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which intents may open a download category. */
@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Test
    public void anIntentNeedsACategoryIdOrAnActionUrl() {
        // Null, an empty intent, an unrelated extra and a web URL are all rejected.
        assertFalse(IntentUtils.isValidCategoryIntent(null, "test"));
        assertFalse(IntentUtils.isValidCategoryIntent(new Intent(), "test"));
        assertFalse(IntentUtils.isValidCategoryIntent(new Intent().putExtra("other", 1), "test"));
        assertFalse(IntentUtils.isValidCategoryIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/x")), "test"));

        // A category id extra alone is enough.
        assertTrue(IntentUtils.isValidCategoryIntent(new Intent().putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", 7L), "test"));
        assertTrue(IntentUtils.isValidCategoryIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ymk://action/trylook?guid=1")), "test"));
        // An upper-case scheme and a mixed-case action are accepted too.
        assertTrue(IntentUtils.isValidCategoryIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("YMK://Action_getShareLook/?a=b")), "test"));
    }
}
