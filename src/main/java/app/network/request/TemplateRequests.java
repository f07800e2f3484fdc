/*
 * Builds the request for templates by a collection of ids and parses the reply into
 * TemplateResponse. The supplier builds the URL from the headers, the id list under mkIds, the
 * language, TemplateUtils.VERSION and the country. The parser turns any construction failure into
 * a RuntimeException.
 */
package app.network.request;

import app.iap.IdListFormatter;

import androidx.annotation.NonNull;

import app.exceptions.ExceptionHelper;

import app.helpers.LocaleHelper;

import app.network.response.TemplateResponse;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.UrlBuilder;

import app.network.core.RequestSupplier;
import app.network.core.ResponseParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

import java.util.Collection;

public final class TemplateRequests {

    public static RequestSupplier createTemplateTask(@NonNull final Collection<Long> TemplateIds) {
        return new NetworkTask(() -> buildTemplateRequest(TemplateIds));
    }

    public static UrlBuilder buildTemplateRequest(final Collection<Long> TemplateIds) {
        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getTemplateUrl());
        YMKNetworkAPI.addHeaders(builder);
        // All ids go into one mkIds parameter, formatted by IdListFormatter; the collection must
        // not be null.
        builder.add("mkIds", IdListFormatter.format(TemplateIds));
        builder.add("lang", Value.getLanguage());
        builder.add("contentVer", String.valueOf(TemplateUtils.VERSION));
        LocaleHelper.putCountryParam(builder, "country");
        return builder;
    }

    public static ResponseParser<TemplateResponse> templateParser() {
        return new ResponseParser<TemplateResponse>() {
            @Override
            public TemplateResponse parse(String str) {
                try {
                    // parse declares no checked exceptions, so any Throwable is converted through
                    // ExceptionHelper and rethrown.
                    return new TemplateResponse(str);
                } catch (Throwable e1) {
                    RuntimeException e2 = ExceptionHelper.toRuntimeException(e1);
                    throw e2;
                }
            }
        };
    }
}
