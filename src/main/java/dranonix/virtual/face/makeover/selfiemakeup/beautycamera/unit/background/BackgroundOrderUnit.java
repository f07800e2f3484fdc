/*
 * Builds, on an I/O thread, the ordered list of backgrounds. load runs loadOrder, which walks the
 * server list from fetchList and asks readDownloaded whether each guid is on the device. It then
 * scans the background folder for device folders the server did not name. Every entry goes into
 * one map keyed by guid that keeps insertion order, so server entries come first in server order
 * and built-in ones follow. readDownloaded blocks on the panel data lookup, so loading has to stay
 * off the main thread. A failed server call yields an empty list rather than an error.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.background;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadTasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.BackgroundInfo;
import app.network.response.ApiResponse;
import backgrounds.BackgroundModel;
import backgrounds.BackgroundResource;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.background.BackgroundUsageType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import io.reactivex.schedulers.Schedulers;

/**
 * The order of the backgrounds that the background panel lists: those the content server lists
 * (getBackgroundList), in its order, each free or premium and downloaded or not yet, then those on
 * the device that the server does not list (built in). Without the server, the device's backgrounds
 * are listed alone.
 */
public final class BackgroundOrderUnit {
    private BackgroundOrderUnit() {
    }

    /** What a listed background is. */
    public enum BackgroundType {
        BUILD_IN,
        FREE_DOWNLOADED,
        PREMIUM_DOWNLOADED,
        FREE_INPLACE,
        PREMIUM_INPLACE
    }

    /** Reads the order off the main thread. */
    public static io.reactivex.Single<Order> load() {
        // Each subscription runs loadOrder again on the io scheduler, so each one contacts the
        // server anew; an exception from the blocking lookup in readDownloaded surfaces as the
        // Single's error.
        return io.reactivex.Single.fromCallable(BackgroundOrderUnit::loadOrder).subscribeOn(Schedulers.io());
    }

    @WorkerThread
    private static Order loadOrder() {
        // Keyed by guid, with insertion order kept: a guid the server lists twice keeps its first
        // position but takes the later entry, and the folder scan below uses these keys to skip
        // guids already listed.
        Map<String, Order.Entry> entries = new LinkedHashMap<>();
        for (JSONObject listed : fetchList()) {
            String guid = listed.optString("guid");
            if (guid.isEmpty()) {
                continue;
            }
            // Only an exact match of the PURCHASE name counts as premium; a missing or different
            // usageType makes the background free.
            boolean premium = BackgroundUsageType.PURCHASE.name().equals(listed.optString("usageType"));
            BackgroundInfo downloaded = readDownloaded(guid, premium);
            if (downloaded != null) {
                entries.put(guid, new Order.Entry(guid, premium ? BackgroundType.PREMIUM_DOWNLOADED : BackgroundType.FREE_DOWNLOADED,
                        downloaded, null));
            } else {
                // Not on the device: the entry holds a resource pointing at the folder where the
                // guid's files would go, and no info.
                entries.put(guid, new Order.Entry(guid, premium ? BackgroundType.PREMIUM_INPLACE : BackgroundType.FREE_INPLACE,
                        null, new BackgroundResource(guid, DownloadTasks.getBackgroundFolder(guid).getPath())));
            }
        }
        // Each subfolder name is taken as a guid; listFiles returns null when the folder cannot be
        // listed and does not guarantee an order, so built-in entries follow whatever order the
        // listing gives.
        File[] folders = DownloadTasks.getBackgroundFolder("").listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) {
                String guid = folder.getName();
                // Guids the server listed are already placed, so they are skipped; any other
                // folder becomes BUILD_IN only if the lookup finds a model, and it is marked free.
                BackgroundInfo builtIn = entries.containsKey(guid) ? null : readDownloaded(guid, false);
                if (builtIn != null) {
                    entries.put(guid, new Order.Entry(guid, BackgroundType.BUILD_IN, builtIn, null));
                }
            }
        }
        return new Order(new ArrayList<>(entries.values()));
    }

    /** The server's list; empty when it cannot be had. */
    private static List<JSONObject> fetchList() {
        List<JSONObject> listed = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest(YMKNetworkAPI.getBackgroundListUrl());
            YMKNetworkAPI.addBaseParams(request);
            ApiResponse response = new ApiResponse(request.send());
            // A non-OK status is turned into an exception so it takes the same path as a network
            // failure: the catch below logs it and the list comes back empty.
            if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                throw new IOException("background list: status " + response.status);
            }
            JSONArray backgrounds = response.body.optJSONArray("backgrounds");
            for (int i = 0; backgrounds != null && i < backgrounds.length(); i++) {
                JSONObject background = backgrounds.optJSONObject(i);
                if (background != null) {
                    listed.add(background);
                }
            }
        } catch (Exception e) {
            Log.w("BackgroundOrderUnit", "no background list from the server", e);
        }
        return listed;
    }

    /** The downloaded background of the guid, marked premium or free; null when it is not on the device. */
    @Nullable
    private static BackgroundInfo readDownloaded(String guid, boolean premium) {
        // blockingFirst waits on the calling thread and gives null when the lookup completes
        // without a model; a result that is not a BackgroundInfo counts as not downloaded.
        BackgroundModel model = PanelDataCenter.getBackgroundModel(guid, NetworkTaskManager.getInstance()).blockingFirst(null);
        if (!(model instanceof BackgroundInfo)) {
            return null;
        }
        BackgroundInfo info = (BackgroundInfo) model;
        // The copy takes guid, folder, metadata and version from the model, but the usage type
        // comes from the caller, so it follows the server list (or free for built-in) rather than
        // the stored value.
        return new BackgroundInfo.Builder()
                .setGuid(info.guid)
                .setFolder(info.folder)
                .setMetadata(info.metadata)
                .setVersion(info.version)
                .setUsageType(premium ? BackgroundUsageType.PURCHASE : BackgroundUsageType.FREE)
                .build();
    }

    /** The listed backgrounds, in order. */
    public static final class Order {
        private final Map<String, Entry> byGuid = new LinkedHashMap<>();

        Order(List<Entry> entries) {
            for (Entry entry : entries) {
                byGuid.put(entry.guid, entry);
            }
        }

        /** The backgrounds' guids, in order. */
        public List<String> getGuids() {
            // A fresh list on each call, so callers can reorder or trim it without touching the
            // Order.
            return new ArrayList<>(byGuid.keySet());
        }

        /** The entry of the guid; null when it is not listed. */
        @Nullable
        public Entry find(String guid) {
            return byGuid.get(guid);
        }

        /** One listed background: downloaded (its info) or in place (where its files will be). */
        public static final class Entry {
            /**
             * In the way loadOrder builds entries, downloaded and BUILD_IN types carry only
             * downloadedInfo and INPLACE types carry only inplaceInfo.
             */
            private final String guid;
            private final BackgroundType type;
            @Nullable
            private final BackgroundInfo downloadedInfo;
            @Nullable
            private final BackgroundResource inplaceInfo;

            Entry(String guid, BackgroundType type, @Nullable BackgroundInfo downloadedInfo, @Nullable BackgroundResource inplaceInfo) {
                this.guid = guid;
                this.type = type;
                this.downloadedInfo = downloadedInfo;
                this.inplaceInfo = inplaceInfo;
            }

            public String getGuid() {
                return guid;
            }

            public BackgroundType getType() {
                return type;
            }

            @Nullable
            public BackgroundInfo getDownloadedInfo() {
                return downloadedInfo;
            }

            @Nullable
            public BackgroundResource getInplaceInfo() {
                return inplaceInfo;
            }
        }
    }
}
