/*
 * Builds the banner request URL and the parser for its JSON reply, and joins them into a request
 * task. createBannerTask passes empty item and brand ids to createNetworkTask, whose supplier
 * calls buildBannerRequest when invoked; that supplier and bannerParser then go to Factory.create.
 * For the two launcher banner types, buildBannerRequest also sends a running sequence number. That
 * number lives in static state shared by all calls and is reset once a day has passed since the
 * previous launcher request.
 */
package app.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.helpers.LocaleHelper;

import app.network.response.BannerResponse;

import app.json.JsonConverter;
import app.json.JsonConverterBuilder;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.RequestTask;
import com.pf.common.utility.Log;
import com.pf.common.utility.UrlBuilder;

import app.network.core.RequestSupplier;
import app.network.core.ResponseParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import app.context.AppContextProvider;

import app.reflect.TypeHolder;

import app.analytics.UmaIds;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class BannerRequests {

    /**
     * One converter, shared by every parser that bannerParser returns.
     */
    public static final JsonConverter jsonConverter = new JsonConverterBuilder().build();
    /**
     * Next sequence number for launcher banner requests; it starts at 0 and grows by one per
     * launcher request until buildBannerRequest resets it.
     */
    public static AtomicInteger sequenceCounter = new AtomicInteger(0);
    /**
     * Epoch millis of the latest launcher banner request; 0 means none has been made yet in this
     * process, which also prevents the daily reset.
     */
    public static long lastBannerRequestTime = 0;
    public static final long oneDayMillis = TimeUnit.DAYS.toMillis(1);

    public static RequestTask.Builder<BannerResponse> createBannerTask(@NonNull final BannerUtils.BannerAdUnitType adUnitType) {
        // Empty strings make buildBannerRequest leave out the adUnitItemID and brandId parameters.
        final RequestSupplier task = createNetworkTask(adUnitType, "", "");
        return Factory.create(task, bannerParser());
    }

    public static RequestSupplier createNetworkTask(@NonNull final BannerUtils.BannerAdUnitType adUnitType, final String adUnitItemId, final String brandId) {
        // The lambda defers the work: the URL and the sequence number are produced each time the
        // supplier's get runs, not here.
        return new NetworkTask(() -> buildBannerRequest(adUnitType, adUnitItemId, brandId));
    }

    public static UrlBuilder buildBannerRequest(final BannerUtils.BannerAdUnitType adUnitType,
                                                 final String adUnitItemId,
                                                 final String brandId) {
        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getBannerUrl());

        YMKNetworkAPI.addBaseParams(builder);

        // One adUnitIDs parameter is added for each id of the ad unit type.
        for (String adUnitId : adUnitType.getAdUnitIds()) {
            builder.add("adUnitIDs", adUnitId);
        }

        // TextUtils.isEmpty is true for both null and "", so either value leaves the parameter
        // out.
        if (!TextUtils.isEmpty(adUnitItemId)) {
            builder.add("adUnitItemID", adUnitItemId);
        }

        if (!TextUtils.isEmpty(brandId)) {
            builder.add("brandId", brandId);
        }

        builder.add("contentVer", "8.0");
        builder.add("appVersion", Value.getAppVersion());

        if (adUnitType == BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER ||
                adUnitType == BannerUtils.BannerAdUnitType.YMK_CHINA_LAUNCHER_BANNER) {
            // Restart the launcher sequence once a day has passed since the last request
            if (lastBannerRequestTime != 0 &&
                    (System.currentTimeMillis() - lastBannerRequestTime) >= oneDayMillis) {
                sequenceCounter.set(0);
            }
            // Trace: the first launcher request sends 0 and the next sends 1; a request made 24
            // hours or more after the latest one resets first and sends 0 again.
            final Integer sequenceId = sequenceCounter.getAndIncrement();
            Log.g("GetBanner", "launcher banner, sequenceNumber:" + sequenceId);
            builder.add("sequence", sequenceId);
            // Set after every launcher request, so the one-day window counts from the most recent
            // request rather than from the first one in the sequence.
            lastBannerRequestTime = System.currentTimeMillis();
        }

        builder.add("umaId", UmaIds.getUmaId(AppContextProvider.getContext()));

        LocaleHelper.putCountryParam(builder, "country");

        Log.g("GetBanner", "GetBanner request url " + builder.getUrl());

        return builder;
    }

    public static ResponseParser<BannerResponse> bannerParser() {
        return new ResponseParser.Builder<>(jsonConverter, new TypeHolder<BannerResponse>() {
        });
    }
}
