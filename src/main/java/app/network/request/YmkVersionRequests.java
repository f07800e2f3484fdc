/*
 * Builds a version request that sends a JSON list of content types with their version numbers, and
 * parses the reply into YmkVersionResponse. The supplier gathers fixed versions and versions held
 * in other classes into a JSON array. It sends that array as one ymkVer parameter, together with
 * the stored brand id, the language and the country. JSON errors while building and errors while
 * parsing both surface as RuntimeException.
 */
package app.network.request;

import app.exceptions.ExceptionHelper;

import app.film.FilmVersions;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.utility.UrlBuilder;

import app.network.core.RequestSupplier;
import app.network.core.ResponseParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.moreview.MoreViewVersions;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.response.YmkVersionResponse;

import app.helpers.LocaleHelper;

public final class YmkVersionRequests {

    public static RequestSupplier createYmkVersionTask() {
        return new NetworkTask(new RequestSupplier() {

            // Produces one object such as {"type":"film","ver":<FilmVersions.VERSION>}; accumulate
            // on a fresh object acts as a plain put, because neither key has an earlier value.
            private JSONObject buildVersionEntry(final String id, final float version) throws JSONException {
                JSONObject entry = new JSONObject();
                entry.accumulate("type", id);
                entry.accumulate("ver", version);
                return entry;
            }

            @Override
            public UrlBuilder get() {
                UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getYmkVersionUrl());
                YMKNetworkAPI.addStandardParams(builder);
                builder.add("lang", Value.getLanguage());
                try {
                    JSONArray ymkVer = new JSONArray();
                    // The array order follows these calls; mk and sku both report
                    // TemplateUtils.VERSION.
                    ymkVer.put(buildVersionEntry("categoryList", MoreViewVersions.CONTENT_VERSION));
                    ymkVer.put(buildVersionEntry("film", FilmVersions.VERSION));
                    ymkVer.put(buildVersionEntry("mkCategoryList", 5.0f));
                    ymkVer.put(buildVersionEntry("mk", TemplateUtils.VERSION));
                    ymkVer.put(buildVersionEntry("sku", TemplateUtils.VERSION));
                    ymkVer.put(buildVersionEntry("skuFormat", 4.0f));
                    // The array is serialized and sent as a single string parameter.
                    builder.add("ymkVer", ymkVer.toString());
                    // The brand id is read from preferences on every build, so a change takes
                    // effect on the next request.
                    builder.add("brandId", QuickLaunchPreferenceHelper.Brand.getBrandId());
                } catch (Throwable e1) {
                    // Converts JSONException, a checked exception in org.json, so get can throw it
                    // without declaring it.
                    RuntimeException e2 = ExceptionHelper.toRuntimeException(e1);
                    throw e2;
                }
                LocaleHelper.putCountryParam(builder, "country");
                return builder;
            }
        });
    }

    public static ResponseParser<YmkVersionResponse> ymkVersionParser() {
        return new ResponseParser<YmkVersionResponse>() {
            @Override
            public YmkVersionResponse parse(String str) {
                try {
                    // Same conversion here: any Throwable from the constructor leaves as a
                    // RuntimeException.
                    return new YmkVersionResponse(str);
                } catch (Throwable e1) {
                    RuntimeException e2 = ExceptionHelper.toRuntimeException(e1);
                    throw e2;
                }
            }
        };
    }
}
