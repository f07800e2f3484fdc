/*
 * Seeds the cached native-ad JSON and a forced interstitial source, launches
 * AdvertisementActivity, and checks the placement rows and the labels of the two source pickers.
 * It then opens the banner picker's dialog, clicks an entry, and checks both the stored preference
 * and the new label.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.helpers.PeriodicCacheUtils;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import w.PreferenceView;

/** The ad diagnostics screen: one row per placement as the ad server set it, and the source pickers. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    @Test
    public void listsTheConfiguredPlacementsAndStoresThePickedBannerSource() throws Exception {
        // One placement with a single banner item; showADOrder is 123, yet the row is expected to
        // show index 1, so the displayed index is not the raw order value.
        PeriodicCacheUtils.NATIVE_AD.setJsonCache(new JSONObject("{\"result\":[{\"adUnit\":{\"adUnitID\":\"ymk_android_result_page_ad8\"},"
                + "\"adUnitItems\":[{\"adSource\":\"admob_banner\",\"adSourceId\":\"unit-banner\",\"showADOrder\":123}]}]}"));
        // 7 is a source the activity has no label for, so its picker shows "Unknown".
        PreferenceHelper.putInt("FORCE_INTERSTITIAL_MEDIATION_SOURCE", 7);
        AdvertisementActivity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();

        LinearLayout rows = activity.findViewById(R.id.list_ad_info);
        assertEquals("nine placements and the show condition", 10, rows.getChildCount());
        // The child at index 1 is the row for the seeded result-page placement.
        String resultPage = ((PreferenceView) rows.getChildAt(1)).getValue().toString();
        assertTrue(resultPage, resultPage.contains("Banner mediationId id : unit-banner") && resultPage.contains("Show Index : 1"));
        assertEquals("Unknown", activity.interstitialMediationPref.getValue().toString());
        // No banner source has been stored, so the picker shows "Auto".
        assertEquals("Auto", activity.bannerMediationPref.getValue().toString());

        activity.bannerMediationPref.performClick();
        // Idling the main looper lets the click's dialog be created before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        // Position 2 is the third entry; it stores 13 and shows "Adx", so the list position is not
        // the stored value.
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(13, PreferenceHelper.getInt("FORCE_BANNER_MEDIATION_SOURCE", 0));
        assertEquals("Adx", activity.bannerMediationPref.getValue().toString());
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
