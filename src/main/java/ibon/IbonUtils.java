package ibon;

import app.network.response.ApiResponse;

import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;

import org.json.JSONObject;

import io.reactivex.Single;

/**
 * Sharing to ibon, the kiosks where a photo is printed: whether the content server offers it here,
 * and the page that takes the photo. The setting is asked for on a worker thread; until it has
 * come, ibon is not offered.
 */
public final class IbonUtils {

    private static volatile boolean enabled;
    private static volatile String pageUrl = "";

    private IbonUtils() {
    }

    /** Asks the server for the setting; the value is whether ibon is offered. Failures reach the error consumer. */
    public static Single<Boolean> requestIbonSetting() {
        return Single.fromCallable(IbonUtils::fetchSetting)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    static boolean fetchSetting() throws Exception {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getIbonSettingUrl());
        YMKNetworkAPI.addBaseParams(request);
        ApiResponse response = new ApiResponse(request.send());
        if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
            throw new IOException("ibon setting: status " + response.status);
        }
        JSONObject result = response.body;
        String url = result.optString("pageUrl", "");
        enabled = result.optBoolean("enabled", false) && !url.isEmpty();
        pageUrl = url;
        return enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The page that takes the photo to print; "" while ibon is not offered. */
    public static String getPageUrl() {
        return enabled ? pageUrl : "";
    }
}
