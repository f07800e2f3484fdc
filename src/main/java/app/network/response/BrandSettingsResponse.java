/*
 * Parses a brand-settings reply. The superclass constructor sets status and body, and
 * brandSettings is filled from the body only when the status is OK.
 */
package app.network.response;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit.BrandSetting;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class BrandSettingsResponse extends ApiResponse {
    public final List<BrandSetting> brandSettings = new LinkedList<>();

    public BrandSettingsResponse(String response) throws IOException, JSONException {
        super(response);
        if (status != YMKNetworkAPI.ResponseStatus.OK) {
            // On any non-OK status the list stays empty rather than null.
            return;
        }

        brandSettings.addAll(BrandSetting.parseList(body));
    }

    public List<BrandSetting> getBrandSettings() {
        return brandSettings;
    }
}
