/*
 * Parses series-logo JSON text into a SkuSeriesResponse holding SkuSeriesLogo values; parse builds
 * the list, and the constructor also accepts a list that is already built.
 */
package app.network.response;

import androidx.annotation.NonNull;

import logo.SkuSeriesLogo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The server's answer to the series-logo query: {"logos":[{"id":"...","url":"..."}]}. */
public final class SkuSeriesResponse {
    private final List<SkuSeriesLogo> logos;

    public SkuSeriesResponse(@NonNull List<SkuSeriesLogo> logos) {
        this.logos = logos;
    }

    /** Reads the answer; entries without an id or a url are left out. */
    public static SkuSeriesResponse parse(@NonNull String json) throws JSONException {
        // Text that is not a JSON object throws here, while a missing "logos" array just gives an
        // empty response.
        final JSONArray array = new JSONObject(json).optJSONArray("logos");
        final List<SkuSeriesLogo> logos = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Unlike optJSONObject, getJSONObject throws on a non-object element, so one such
            // entry fails the whole parse.
            final JSONObject logo = array.getJSONObject(i);
            final String id = logo.optString("id");
            final String url = logo.optString("url");
            if (!id.isEmpty() && !url.isEmpty()) {
                logos.add(new SkuSeriesLogo(id, url));
            }
        }
        return new SkuSeriesResponse(logos);
    }

    public Collection<SkuSeriesLogo> getLogos() {
        return logos;
    }
}
