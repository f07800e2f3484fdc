package web;

import android.net.Uri;
import android.text.TextUtils;

import app.helpers.LocaleHelper;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;

/** The parameters that the shop's pages are opened with: the app's country and language. */
public final class ShopUrlHelper {
    private ShopUrlHelper() {
    }

    /**
     * The url with the country and language added where the page's address (uri) does not
     * already carry them, and the source and its id where given.
     */
    public static String appendParams(String url, Uri uri, String source, String sourceId) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (uri.getQueryParameter("country") == null && !TextUtils.isEmpty(LocaleHelper.getCountryCode())) {
            builder.appendQueryParameter("country", LocaleHelper.getCountryCode());
        }
        if (uri.getQueryParameter("lang") == null) {
            builder.appendQueryParameter("lang", Value.getLanguage());
        }
        if (!TextUtils.isEmpty(source)) {
            builder.appendQueryParameter("source", source);
        }
        if (!TextUtils.isEmpty(sourceId)) {
            builder.appendQueryParameter("sourceId", sourceId);
        }
        return builder.build().toString();
    }
}
