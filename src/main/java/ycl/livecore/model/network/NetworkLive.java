package ycl.livecore.model.network;

import androidx.annotation.Nullable;

import com.perfectcorp.model.Model;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import com.google.gson.Gson;

import org.json.JSONObject;

import ycl.livecore.model.Live;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The live shows on the content server: call listLiveSchedule answers {"status":"OK","results":[
 * live...]}, each live with its id, status (Upcoming, Live or Ended), title, picture, start time,
 * brand (empty for the app's own shows) and, once ended, the post of its replay. Call
 * getStaticLiveInfo (liveId, country) answers {"status":"OK","skuItems":[{"skuGUID","itemGUID"}...]},
 * the products that the show features.
 */
public final class NetworkLive {
    private NetworkLive() {
    }

    /** Where a live show is. */
    public enum Status {
        Upcoming, Live, Ended;

        /** The status named by the text (any case); Upcoming for an unknown one. */
        public static Status from(@Nullable String name) {
            for (Status status : values()) {
                if (status.name().equalsIgnoreCase(name)) {
                    return status;
                }
            }
            return Upcoming;
        }
    }

    /** One live show. */
    public static class LiveInfo extends Model {
        public long liveId;
        public String status = "";
        public String title = "";
        public String coverUrl = "";
        public long startTime;
        public String brandName = "";
        @Nullable
        public Long postId;
    }

    /** The live shows, the upcoming and running ones first as the server orders them. */
    public static PromisedTask<Void, Void, List<LiveInfo>> listLiveSchedule() {
        return new PromisedTask<Void, Void, List<LiveInfo>>() {
            @Override
            public List<LiveInfo> run(Void unused) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/listLiveSchedule");
                YMKNetworkAPI.addCommonParams(request);
                JSONObject answer = new JSONObject(request.send());
                if (!"OK".equals(answer.optString("status"))) {
                    throw new IOException("listLiveSchedule: status " + answer.optString("status"));
                }
                return Model.parseList(LiveInfo.class, answer.optJSONArray("results") == null ? "" : answer.getJSONArray("results").toString());
            }
        };
    }

    /** The static info of the live show: the products that it features. */
    public static PromisedTask<Void, Void, Live.GetStaticLiveInfoResponse> getStaticLiveInfo(long liveId) {
        return new PromisedTask<Void, Void, Live.GetStaticLiveInfoResponse>() {
            @Override
            public Live.GetStaticLiveInfoResponse run(Void unused) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getStaticLiveInfo");
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("liveId", liveId);
                request.addParam("country", LiveNetworkSettings.getCountryCode());
                String answer = request.send();
                if (!"OK".equals(new JSONObject(answer).optString("status"))) {
                    throw new IOException("getStaticLiveInfo: status " + new JSONObject(answer).optString("status"));
                }
                Live.GetStaticLiveInfoResponse info = new Gson().fromJson(answer, Live.GetStaticLiveInfoResponse.class);
                if (info.skuItems == null) {
                    info.skuItems = new ArrayList<>();
                }
                return info;
            }
        };
    }
}
