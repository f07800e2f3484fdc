package com.torletro.beautycircle.model.network;

import com.perfectcorp.model.Model;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONObject;

import java.io.IOException;

/**
 * The brand wall's setting from the content server (call getBrandWall, answer
 * {"status":"OK","brandWall":{"enabled":...,"url":...}}): whether the home screen shows the
 * brand wall tile, and the page it opens.
 */
public class BrandWallInfo extends Model {
    public boolean enabled;
    public String url = "";

    /** Asks the content server for the brand wall's setting. */
    public static PromisedTask<Void, Void, BrandWallInfo> query() {
        return new PromisedTask<Void, Void, BrandWallInfo>() {
            @Override
            public BrandWallInfo run(Void unused) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getBrandWall");
                YMKNetworkAPI.addCommonParams(request);
                JSONObject answer = new JSONObject(request.send());
                if (!"OK".equals(answer.optString("status"))) {
                    throw new IOException("getBrandWall: status " + answer.optString("status"));
                }
                return Model.parse(BrandWallInfo.class, answer.getJSONObject("brandWall"));
            }
        };
    }
}
