/*
 * Caches notice data and ties its freshness to a notice version taken from the cached status
 * response. Both the cache policy and fromResponse run the version check. That check persists any
 * newer server version as a side effect, so whichever runs first sees the change, and later calls
 * return false until the server version rises again.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import responses.NoticeResponse;
import app.network.response.YmkVersionResponse;
import netcache.CachePolicy;

public class NoticeDataHandler extends SimpleCacheHandler<NoticeResponse, NoticeResponse> {

    public NoticeDataHandler(String key) {
        super(new CacheProviders.NoticeHelper(key));
    }

    @Override
    public CachePolicy getCachePolicy() {
        return new CachePolicy.Builder()
                .setForceUpdate(checkAndUpdateVersion() || provider.getCache().getState().expired)
                .build();
    }

    @Override
    public NoticeResponse fromResponse(NoticeResponse response) {
        checkAndUpdateVersion();

        NoticeResponse data = super.fromResponse(response);
        // Parsed notice data is also copied into preferences after the base handler has processed
        // it.
        PreferenceHelper.setNoticeData(data.getNoticeData());
        return data;
    }

    // Clears the cache when the server reports a newer notice version than the stored one.
    public final boolean checkAndUpdateVersion() {
        YmkVersionResponse statusDataResponse = CacheProviders.JSONCacheProviders.INSTANCE.statusHelper.get();
        long serverVersion = statusDataResponse == null ? 0 : statusDataResponse.getNoticeStatus()==null ? 0:statusDataResponse.getNoticeStatus().getVersion();
        long localVersion = PreferenceHelper.getNoticeVersion(0);
        if (localVersion < serverVersion) {
            if (localVersion != 0) {
                provider.getCache().clear();
            }
            PreferenceHelper.setNoticeVersion(serverVersion);
            return true;
        }
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        return "[GetNoticeDataHandler, key:" + provider.key + "]";
    }
}
