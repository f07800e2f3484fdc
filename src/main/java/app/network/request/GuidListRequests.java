/*
 * Builds the request for store items looked up by a collection of GUIDs and parses the JSON reply
 * into StoreItemsResponse. createGuidsTask makes one NetworkOptions config and hands the same
 * object both to the NetworkTask and, through the supplier, to buildGuidsRequest, which uses it
 * for the common parameters. The brand id is sent only while the brand setting is enabled.
 */
package app.network.request;

import app.iap.IdListFormatter;

import androidx.annotation.NonNull;

import app.helpers.LocaleHelper;

import app.network.response.JsonResponseBase;
import app.network.response.StoreItemsResponse;

import app.reflect.TypeHolder;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkOptions;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.utility.UrlBuilder;

import app.network.core.ResponseParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;

import java.util.Collection;

import app.network.core.RequestSupplier;

public final class GuidListRequests {

    public static RequestSupplier createGuidsTask(@NonNull final Collection<String> guids,
                                                   @NonNull final String storeListType) {
        // Created once per task, so every URL this supplier builds reads the same options instance
        // that the task holds.
        final NetworkOptions.Config options = NetworkOptions.createOptions();
        return new NetworkTask(() -> buildGuidsRequest(options, storeListType, guids), options);
    }

    public static UrlBuilder buildGuidsRequest(final NetworkOptions.Config options,
                                                final String storeListType,
                                                final Collection<String> guids) {
        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getGuidsUrl());
        YMKNetworkAPI.addCommonParams(builder, options);
        builder.add("lang", Value.getLanguage());
        // While the brand setting is off, no brandId parameter is sent at all.
        if (QuickLaunchPreferenceHelper.Brand.isBrandEnabled()) {
            builder.add("brandId", ConsultationModeUnit.getConsultationBrandId());
        }
        builder.add("contentver", Value.Versions.CONTENT);
        builder.add("type", storeListType);
        // The whole collection goes into one guids parameter, formatted by IdListFormatter.
        builder.add("guids", IdListFormatter.format(guids));
        LocaleHelper.putCountryParam(builder, "country");
        return builder;
    }

    public static ResponseParser<StoreItemsResponse> guidsParser() {
        // Uses the shared JsonResponseBase converter; the anonymous TypeHolder subclass carries
        // the StoreItemsResponse type argument.
        return new ResponseParser.Builder<>(JsonResponseBase.CONVERTER, new TypeHolder<StoreItemsResponse>() {
        });
    }
}
