/*
 * Builds the init service request against a base URL given by the caller and parses its reply into
 * InitResponse. The options are chosen once per task, primary options for the primary package and
 * default ones otherwise, and are passed both to the NetworkTask and to the common parameters.
 * Each time the supplier builds the URL, it compares it with the URL stored in
 * QuickLaunchPreferenceHelper, saves the new one and appends the result as a status parameter.
 * Consecutive builds therefore depend on each other through that stored value.
 */
package app.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Key;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkOptions;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.UrlBuilder;

import app.network.core.RequestSupplier;
import app.network.core.ResponseParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import app.analytics.UmaIds;

import app.network.response.InitResponse;

import app.util.ThrowableWrapper;

public final class InitRequests {

    public static RequestSupplier createInitTask(@NonNull final String baseUrl) {
        // Chosen once when the task is created, not each time the URL is built.
        final NetworkOptions.Config options = PackageUtils.isPrimaryPackage() ?
                NetworkOptions.getPrimaryOptions() : YMKNetworkAPI.getDefaultOptions();
        return new NetworkTask(new RequestSupplier() {
            @Override
            public UrlBuilder get() {
                UrlBuilder builder = new UrlBuilder(baseUrl + "/service/V2/init");
                YMKNetworkAPI.addCommonParams(builder, options);
                builder.add("phoneid", Value.getPhoneId());
                builder.add("timezone", Value.getTimezone());
                // Screen ratio, resolution and hardware id are read from the global app context
                // each time the URL is built.
                builder.add("sr", Value.getScreenRatio(Globals.getAppContext()));
                builder.add("lang", Value.getLanguage());
                builder.add("model", Value.MODEL);
                builder.add("vendor", Value.VENDOR);
                builder.add("resolution", Value.getResolution(Globals.getAppContext()));
                builder.add("hwid", Value.getHardwareId(Globals.getAppContext()));
                builder.add("appversion", Value.getAppVersion());
                builder.add("umaId", UmaIds.getUmaId(Globals.getAppContext()));

                Log.g("Init", "init request url " + builder.getUrl());

                // Must stay last: it reads the URL first and only then adds status, so the URL
                // that is stored and compared never contains the status parameter itself.
                applyInitStatus(builder);

                return builder;
            }

            // Compares the request url with the stored one to report NEW, SAME or UPDATE
            private void applyInitStatus(final UrlBuilder builder) {
                final String lastInitRequestUrl = QuickLaunchPreferenceHelper.getLastInitParams();
                final String newInitRequestUrl = builder.getUrl();
                Key.Init.Parameter.Status initStatus;
                // Trace: nothing stored yields NEW, a stored URL equal to this one yields SAME,
                // and any difference, such as a changed language, yields UPDATE.
                if (!TextUtils.isEmpty(lastInitRequestUrl)) {
                    if (lastInitRequestUrl.equals(newInitRequestUrl)) {
                        initStatus = Key.Init.Parameter.Status.SAME;
                    } else {
                        initStatus = Key.Init.Parameter.Status.UPDATE;
                    }
                } else {
                    initStatus = Key.Init.Parameter.Status.NEW;
                }
                // Saved on every build, so the next build compares against this one; a second
                // identical build reports SAME even right after an UPDATE.
                QuickLaunchPreferenceHelper.saveLastInitParams(newInitRequestUrl);

                builder.add("status", initStatus.toString());
            }
        }, options);
    }

    public static ResponseParser<InitResponse> initParser() {
        return new ResponseParser<InitResponse>() {
            @Override
            public InitResponse parse(String str) {
                try {
                    return new InitResponse(str);
                } catch (Throwable e) {
                    // Parse failures come out as whatever ThrowableWrapper.wrap returns.
                    throw ThrowableWrapper.wrap(e);
                }
            }
        };
    }
}
