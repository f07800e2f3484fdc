/*
 * Downloads the logos of customers (brands) and of product series into the app's files, and keeps
 * which id's logo lies where as a small JSON object ({"id":"path", ...}) that the callers store in
 * the preferences. The series that a set of SKUs belong to are asked of the content server.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.network.response.SkuSeriesResponse;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import logo.CustomerLogo;
import logo.SkuSeriesLogo;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;

public final class CustomerLogoFetcher {
    private static final ListeningExecutorService DOWNLOADS = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    private CustomerLogoFetcher() {
    }

    /** Which customers' logos: the general ones. */
    public enum Type {
        GENERAL
    }

    /** Which series logos: the general ones, or those of the consultation (kept apart). */
    public enum SkuSeriesType {
        GENERAL,
        CONSULTATION
    }

    /** Customer id to the local path of its logo. */
    public static final class IdLocalPathMap extends HashMap<String, String> {
    }

    /** Series id to the local path of its logo. */
    public static final class SkuSeriesIdLocalPathMap extends HashMap<String, String> {
    }

    /**
     * Downloads each customer's logo; the map holds those that arrived. Logos already downloaded
     * are kept unless the option asks for them again.
     */
    public static ListenableFuture<IdLocalPathMap> fetchCustomerLogos(@NonNull Type type, @NonNull Collection<CustomerLogo> logos,
                                                                      @NonNull ConsultationModeUnit.LogoDownloadOption option) {
        return DOWNLOADS.submit(() -> {
            final IdLocalPathMap paths = new IdLocalPathMap();
            for (CustomerLogo logo : logos) {
                final File file = new File(folder("customer_" + type.name().toLowerCase(java.util.Locale.US)), logo.getId() + ".png");
                if ((option == ConsultationModeUnit.LogoDownloadOption.FORCE || !file.isFile()) && !download(logo.getUrl(), file)) {
                    continue;
                }
                paths.put(logo.getId(), file.getPath());
            }
            return paths;
        });
    }

    /** Downloads each series' logo again (its url may have changed); the map holds those that arrived. */
    public static ListenableFuture<SkuSeriesIdLocalPathMap> fetchSkuSeriesLogos(@NonNull SkuSeriesType type, @NonNull Collection<SkuSeriesLogo> logos) {
        return DOWNLOADS.submit(() -> {
            final SkuSeriesIdLocalPathMap paths = new SkuSeriesIdLocalPathMap();
            for (SkuSeriesLogo logo : logos) {
                final File file = new File(folder("series_" + type.name().toLowerCase(java.util.Locale.US)), logo.getId() + ".png");
                if (download(logo.getUrl(), file)) {
                    paths.put(logo.getId(), file.getPath());
                }
            }
            return paths;
        });
    }

    /**
     * Asks the content server for the logos of the series that the SKUs belong to (each series
     * once); SKUs without a series are left out. A failed request is the error.
     */
    public static Single<SkuSeriesResponse> querySkuSeriesLogos(@NonNull Iterable<SkuMetadata> skuMetadatas) {
        return Single.fromCallable(() -> {
            final Set<String> seriesIds = new LinkedHashSet<>();
            for (SkuMetadata metadata : skuMetadatas) {
                if (!TextUtils.isEmpty(metadata.getSeriesId())) {
                    seriesIds.add(metadata.getSeriesId());
                }
            }
            final HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkuSeriesLogosUrl());
            request.addParam("seriesIds", TextUtils.join(",", seriesIds));
            return SkuSeriesResponse.parse(request.send());
        });
    }

    public static String serializeIdLocalPathMap(@NonNull IdLocalPathMap map) {
        return new JSONObject(map).toString();
    }

    public static String serializeSkuSeriesIdLocalPathMap(@NonNull SkuSeriesIdLocalPathMap map) {
        return new JSONObject(map).toString();
    }

    /** The map that serializeSkuSeriesIdLocalPathMap wrote; empty for "" or text it did not write. */
    public static SkuSeriesIdLocalPathMap parseSkuSeriesIdLocalPathMap(@Nullable String json) {
        final SkuSeriesIdLocalPathMap map = new SkuSeriesIdLocalPathMap();
        map.putAll(parse(json));
        return map;
    }

    /** Series id to the url its stored logo came from. */
    public static Map<String, String> parseSkuSeriesLogoUrlMap(@Nullable String json) {
        return parse(json);
    }

    /** The local path of a series' logo among the stored paths; "" when it has none. */
    public static String getSkuSeriesLogoPath(@NonNull SkuSeriesType type, @Nullable String seriesId, @Nullable String pathsJson) {
        final String path = seriesId == null ? null : parse(pathsJson).get(seriesId);
        return path != null && new File(path).isFile() ? path : "";
    }

    /** The local path of a customer's logo among the stored paths; "" when it has none. */
    public static String getCustomerLogoPath(@NonNull Type type, @Nullable String customerId, @Nullable String pathsJson) {
        final String path = customerId == null ? null : parse(pathsJson).get(customerId);
        return path != null && new File(path).isFile() ? path : "";
    }

    private static Map<String, String> parse(@Nullable String json) {
        final Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            final JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    private static File folder(String name) {
        return new File(new File(Globals.getAppContext().getFilesDir(), "logos"), name);
    }

    /** Whether the picture arrived; a failed download leaves no file. */
    @WorkerThread
    private static boolean download(String url, File file) {
        final File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(HttpRequest.TIMEOUT_MILLIS);
            connection.setReadTimeout(HttpRequest.TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
