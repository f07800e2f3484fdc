/*
 * Builds the request for the makeup items of one category and brand, and parses the reply into
 * MakeupItemResponse. createMakeupItemTask defers to buildMakeupItemRequest through the supplier.
 * The display type decides whether the edit and live mode flags are sent at all.
 */
package app.network.request;

import androidx.annotation.NonNull;

import app.exceptions.ExceptionHelper;

import app.helpers.LocaleHelper;

import app.network.response.MakeupItemResponse;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.UrlBuilder;

import app.network.core.RequestSupplier;
import app.network.core.ResponseParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.MakeupItemTreeManager;

public final class MakeupItemRequests {

    public static RequestSupplier createMakeupItemTask(@NonNull final String brandId, final long categoryId, @NonNull final MakeupItemTreeManager.DisplayMakeupType targetDisplayType) {
        // The two methods take their arguments in different orders; the lambda reorders them to
        // categoryId, brandId, then display type.
        return new NetworkTask(() -> buildMakeupItemRequest(categoryId, brandId, targetDisplayType));
    }

    public static UrlBuilder buildMakeupItemRequest(final long categoryId, final String brandId, final MakeupItemTreeManager.DisplayMakeupType targetDisplayType) {
        UrlBuilder builder = new UrlBuilder(YMKNetworkAPI.getMakeupItemUrl());
        YMKNetworkAPI.addStandardParams(builder);
        builder.add("lang", Value.getLanguage());
        // Sends TemplateUtils.VERSION as the content version, alongside a separate fixed category
        // content version.
        builder.add("contentVer", String.valueOf(TemplateUtils.VERSION));
        builder.add("categoryContentVer", String.valueOf(5.0f));
        builder.add("categoryId", String.valueOf(categoryId));
        builder.add("brandId", brandId);
        // Trace: Edit sends editMode=true and liveMode=false, and Live sends editMode=false and
        // liveMode=true; any other display type sends neither flag.
        if (targetDisplayType == MakeupItemTreeManager.DisplayMakeupType.Edit || targetDisplayType == MakeupItemTreeManager.DisplayMakeupType.Live) {
            builder.add("editMode", String.valueOf(targetDisplayType == MakeupItemTreeManager.DisplayMakeupType.Edit));
            builder.add("liveMode", String.valueOf(targetDisplayType == MakeupItemTreeManager.DisplayMakeupType.Live));
        }
        LocaleHelper.putCountryParam(builder, "country");
        return builder;
    }

    public static ResponseParser<MakeupItemResponse> makeupItemParser() {
        return new ResponseParser<MakeupItemResponse>() {
            @Override
            public MakeupItemResponse parse(String str) {
                try {
                    // Construction failures of any kind are converted by ExceptionHelper into a
                    // RuntimeException.
                    return new MakeupItemResponse(str);
                } catch (Throwable e1) {
                    RuntimeException e2 = ExceptionHelper.toRuntimeException(e1);
                    throw e2;
                }
            }
        };
    }
}
