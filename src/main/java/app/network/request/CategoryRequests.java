/*
 * Builds paged requests for two kinds of data, categories and the items inside one category, each
 * with its own parser. Both URLs carry the standard parameters, the language, a content version,
 * the start index sindex, the page size count and the country; the item request also adds
 * categoryId. The category list sends the MoreViewVersions content version, while the item list
 * sends FilmVersions.VERSION. Both parsers build the response from the raw string and rethrow any
 * failure through ThrowableWrapper.
 */
package app.network.request;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.UrlBuilder;

import app.network.core.RequestSupplier;
import app.network.core.ResponseParser;

import app.film.FilmVersions;

import app.helpers.LocaleHelper;

import app.network.response.CategoryResponse;
import app.network.response.CategoryItemsResponse;

import app.util.ThrowableWrapper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.moreview.MoreViewVersions;

/*
There are Two types of category data:
1. Category
2. Category Items
*/
public final class CategoryRequests {

    public static RequestSupplier createCategoryTask(final int sIndex, final int count) {
        // The lambda captures the paging values, and the URL is built each time the supplier's get
        // runs.
        return new NetworkTask(() -> buildCategoryRequest(sIndex, count));
    }

    public static UrlBuilder buildCategoryRequest(final int sIndex, final int count) {
        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getCategoryUrl());
        YMKNetworkAPI.addStandardParams(builder);
        builder.add("lang", Value.getLanguage());
        builder.add("contentVer", String.valueOf(MoreViewVersions.CONTENT_VERSION));
        // sIndex and count are sent as given, with no range check here; for example, sIndex 20
        // with count 10 sends sindex=20 and count=10.
        builder.add("sindex", String.valueOf(sIndex));
        builder.add("count", String.valueOf(count));
        LocaleHelper.putCountryParam(builder, "country");
        return builder;
    }

    public static ResponseParser<CategoryResponse> categoryParser() {
        return new ResponseParser<CategoryResponse>() {
            @Override
            public CategoryResponse parse(String str) {
                try {
                    // Any failure while building the response is rethrown as whatever
                    // ThrowableWrapper.wrap returns.
                    return new CategoryResponse(str);
                } catch (Throwable e) {
                    throw ThrowableWrapper.wrap(e);
                }
            }
        };
    }

    public static RequestSupplier createCategoryItemsTask(final long categoryId, final int sIndex, final int count) {
        return new NetworkTask(() -> buildCategoryItemsRequest(categoryId, sIndex, count));
    }

    public static UrlBuilder buildCategoryItemsRequest(final long categoryId, final int sIndex, final int count) {
        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getCategoryItemsUrl());
        YMKNetworkAPI.addStandardParams(builder);
        builder.add("lang", Value.getLanguage());
        // Unlike the category list, the item list sends the film content version instead of the
        // more-view one.
        builder.add("contentVer", String.valueOf(FilmVersions.VERSION));
        // categoryId is a long and is sent as its decimal string.
        builder.add("categoryId", String.valueOf(categoryId));
        builder.add("sindex", String.valueOf(sIndex));
        builder.add("count", String.valueOf(count));
        LocaleHelper.putCountryParam(builder, "country");
        return builder;
    }

    public static ResponseParser<CategoryItemsResponse> categoryItemsParser() {
        return new ResponseParser<CategoryItemsResponse>() {
            @Override
            public CategoryItemsResponse parse(String str) {
                try {
                    return new CategoryItemsResponse(str);
                } catch (Throwable e) {
                    // Same wrapping as the category parser, so callers see one failure shape from
                    // both.
                    throw ThrowableWrapper.wrap(e);
                }
            }
        };
    }
}
