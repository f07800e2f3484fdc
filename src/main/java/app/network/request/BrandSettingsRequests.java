/*
 * Builds the brand settings request for a brandIds string and turns the reply text into a
 * BrandSettingsResponse. The supplier calls buildBrandSettingsRequest only when invoked, and that
 * method logs the URL through ConsultationModeUnit before returning it.
 */
package app.network.request;

import androidx.annotation.NonNull;

import app.exceptions.ExceptionHelper;

import app.network.response.BrandSettingsResponse;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.UrlBuilder;

import app.network.core.RequestSupplier;
import app.network.core.ResponseParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;

public final class BrandSettingsRequests {

    public static RequestSupplier createBrandSettingsTask(@NonNull final String brandIds) {
        return new NetworkTask(() -> buildBrandSettingsRequest(brandIds));
    }

    public static UrlBuilder buildBrandSettingsRequest(final String brandIds) {
        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getBrandSettingsUrl());
        YMKNetworkAPI.addHeaders(builder);
        // brandIds is passed through unchanged as a single parameter.
        builder.add("brandIds", brandIds);
        builder.add("lang", Value.getLanguage());
        ConsultationModeUnit.logDebug("GetBrandSettings", "get brand setting url=" + builder.getUrl());
        return builder;
    }

    public static ResponseParser<BrandSettingsResponse> brandSettingsParser() {
        return new ResponseParser<BrandSettingsResponse>() {
            @Override
            public BrandSettingsResponse parse(String str) {
                // Any Throwable from the response constructor, checked or not, leaves as a
                // RuntimeException, because parse declares no checked exceptions.
                try {
                    return new BrandSettingsResponse(str);
                } catch (Throwable e1) {
                    RuntimeException e2 = ExceptionHelper.toRuntimeException(e1);
                    throw e2;
                }
            }
        };
    }
}
