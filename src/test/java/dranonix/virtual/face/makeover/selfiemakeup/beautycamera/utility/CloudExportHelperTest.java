package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.perfectcorp.model.Model;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud export settings: stored per feature, defaults for the missing ones, unset until loaded. */
@RunWith(RobolectricTestRunner.class)
public class CloudExportHelperTest {

    @Test
    public void settingsAreStoredAndReloadedWithTheirDefaults() throws Exception {

        GetCloudSettingsResponse response = Model.parse(GetCloudSettingsResponse.class, "{\"result\":["
                + "{\"id\":\"ymk_and_teeth_whiten_export\",\"payload\":\"{\\\"export\\\":2}\"},"
                + "{\"id\":\"an_photo_shine_removal_export\",\"payload\":\"\"},"
                + "{\"id\":\"unknown_setting\",\"payload\":\"{\\\"export\\\":5}\"}]}");
        CloudExportHelper.setCloudExport(response);
        // The settings are stored and reloaded off the calling thread; an earlier test may have loaded them already.
        for (int i = 0; i < 5000 && CloudExportHelper.teethWhitenValue() != 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, CloudExportHelper.teethWhitenValue());
        // Nothing stored: each feature takes its own default.
        assertEquals(0, CloudExportHelper.shineValue());
        assertEquals(1, CloudExportHelper.lipPlumperValue());
        assertEquals(2, CloudExportHelper.agingValue());
        // The eyelash default is "unset" itself.
        assertTrue(CloudExportHelper.eyelashUnset());
        assertFalse(CloudExportHelper.teethWhitenUnset());
    }
}
