/*
 * Builds two kinds of content list requests, a paged list filtered by YmkListCriteria and a lookup
 * by GUIDs, plus parsers for their replies. Each create method wraps a lambda that calls the
 * matching build method when the supplier's get runs, passing the caller's arguments through. The
 * list request takes its order and category names from the criteria. It sends a customer id only
 * for real customers and a collage layout only for collage lists. The parsers either build the
 * response from the string, converting failures to RuntimeException, or use the shared JSON
 * converter with a type holder.
 */
package app.network.request;

import app.iap.IdListFormatter;

import app.helpers.LocaleHelper;

import androidx.annotation.NonNull;

import app.network.response.YmkGuidsResponse;
import app.network.response.YmkListResponse;
import app.network.response.YmkResponse;
import app.network.response.JsonResponseBase;

import app.reflect.TypeHolder;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.UrlBuilder;

import app.network.core.RequestSupplier;
import app.network.core.ResponseParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CollageLayoutType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.OrderType;

import java.util.List;

import app.exceptions.ExceptionHelper;

import app.customer.CustomerSession;

import app.ymk.YmkListCriteria;

public final class YmkListRequests {

    public static RequestSupplier createYmkListTask(@NonNull final YmkListCriteria criteria,
                                                     final int sIndex,
                                                     final int count,
                                                     final long selectedCustomerId,
                                                     final boolean isBeforeAfterCameraMode,
                                                     @NonNull final String eventId,
                                                     @NonNull final String brandId,
                                                     @NonNull final String contentVer) {
        // The lambda reorders the arguments: selectedCustomerId moves after brandId to match the
        // parameter list of buildYmkListRequest.
        return new NetworkTask(() -> buildYmkListRequest(criteria,
                sIndex,
                count,
                isBeforeAfterCameraMode,
                eventId,
                brandId,
                selectedCustomerId,
                contentVer
        ));
    }

    public static ResponseParser<YmkListResponse> ymkListParser() {
        // Delegates to parseYmkListResponse, so failures come back as RuntimeException.
        return json -> parseYmkListResponse(json);
    }

    public static RequestSupplier createYmkGuidsTask(@NonNull final List<String> guidList, @NonNull final String contentVer) {
        // An empty brand id is passed through, and buildYmkGuidsRequest adds brandId without
        // checking whether it is empty.
        return createYmkGuidsTaskForBrand(guidList, "", contentVer);
    }

    public static RequestSupplier createYmkGuidsTaskForBrand(@NonNull final List<String> guidList,
                                                              @NonNull final String brandId,
                                                              @NonNull final String contentVer) {
        // The argument order changes again, because contentVer comes first in
        // buildYmkGuidsRequest.
        return new NetworkTask(
                () -> buildYmkGuidsRequest(contentVer, guidList, brandId)
        );
    }

    public static ResponseParser<YmkGuidsResponse> ymkGuidsParser() {
        return json -> parseYmkGuidsResponse(json);
    }

    public static ResponseParser<YmkResponse> ymkResponseParser() {
        // Unlike the two string-based parsers, this one goes through the shared JsonResponseBase
        // converter, with a TypeHolder for YmkResponse.
        return new ResponseParser.Builder<>(JsonResponseBase.CONVERTER, new TypeHolder<YmkResponse>() {
        });
    }

    public static UrlBuilder buildYmkListRequest(final YmkListCriteria criteria,
                                                  final int sIndex,
                                                  final int count,
                                                  final boolean isBeforeAfterCameraMode,
                                                  final String eventId,
                                                  final String brandId,
                                                  final long selectedCustomerId,
                                                  final String contentVersion) {
        // The criteria must return non-null order and category types, because their name() is read
        // below.
        OrderType orderType = criteria.getOrderType();
        CategoryType categoryType = criteria.getCategoryType();

        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getYmkListUrl());
        YMKNetworkAPI.addBaseParams(builder);

        builder.add("sindex", String.valueOf(sIndex));
        builder.add("count", String.valueOf(count));
        builder.add("ordertype", orderType.name());
        builder.add("categorytype", categoryType.name());
        builder.add("beforeAfterFlag", String.valueOf(isBeforeAfterCameraMode));
        // eventId is already a String; String.valueOf turns a null into the text "null".
        builder.add("eventId", String.valueOf(eventId));
        builder.add("brandId", brandId);
        LocaleHelper.putCountryParam(builder, "country");

        // The guest id and -2 are not sent as a customer id
        if (selectedCustomerId != CustomerSession.Guest.getId() && selectedCustomerId != -2L) {
            builder.add("customerId", String.valueOf(selectedCustomerId));
        }

        // Only collage lists carry a layout; NONE is passed as a null value instead of its name.
        if (categoryType == CategoryType.COLLAGES) {
            CollageLayoutType layoutType = criteria.getCollageLayoutType();
            builder.add("collagelayout", layoutType == CollageLayoutType.NONE ? null : layoutType.name());
        }

        // The content version is added last, after the optional parameters.
        builder.add("contentVer", contentVersion);
        return builder;
    }

    public static YmkListResponse parseYmkListResponse(String str) {
        try {
            // Any Throwable from the constructor is converted by ExceptionHelper into a
            // RuntimeException.
            return new YmkListResponse(str);
        } catch (Throwable e1) {
            RuntimeException e2 = ExceptionHelper.toRuntimeException(e1);
            throw e2;
        }
    }

    public static UrlBuilder buildYmkGuidsRequest(final String contentVersion,
                                                   final List<String> guidList,
                                                   final String brandId) {
        // Unlike the list request, this one sends no paging, order or customer parameters; it
        // sends only the content version, the GUID list, the brand and the country.
        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getYmkGuidsUrl());
        YMKNetworkAPI.addBaseParams(builder);
        builder.add("contentVer", contentVersion);
        // All GUIDs go into one guids parameter, formatted by IdListFormatter.
        builder.add("guids", IdListFormatter.format(guidList));
        builder.add("brandId", brandId);
        LocaleHelper.putCountryParam(builder, "country");
        return builder;
    }

    public static YmkGuidsResponse parseYmkGuidsResponse(String str) {
        try {
            // Same conversion as parseYmkListResponse.
            return new YmkGuidsResponse(str);
        } catch (Throwable e1) {
            RuntimeException e2 = ExceptionHelper.toRuntimeException(e1);
            throw e2;
        }
    }
}
