/*
 * Keeps four device identifiers in a preference store and reports them, with storage and RAM
 * sizes, as YMK_Id_Table events. Setters on the shared IdTableStore update a field and call
 * saveIfChanged. It logs a new event when the stored value differs or the seven-day cache has
 * expired, then saves the value and renews the expiry. The Android ID, advertising id and FCM id
 * are hashed before sending; the UMA and JPush ids are sent as stored.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.pf.common.android.DeviceUtils;
import com.pf.common.utility.CapacityUnit;
import com.pf.common.utility.Log;

import expiry.CacheConfig;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import precondition.Checks;

import app.core.StorageUtils;

import utils.HashUtils;
import utils.PreferenceStore;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Reports device ids and storage sizes in the YMK_Id_Table event.
 */
public final class DeviceIdEvent extends AnalyticsEvent {
    /**
     * Reads the store's fields at construction time, so an event built in saveIfChanged already
     * carries the id that the setter just assigned.
     */
    public DeviceIdEvent(IdTableStore s) {
        super("YMK_Id_Table");
        params = new HashMap<>();
        params.put("ver", "6");
        params.put("uma_id", s.umaId);
        params.put("device_id", HashUtils.hash(
                Settings.Secure.getString(Globals.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID)));
        params.put("flash_storage", String.valueOf(getTotalStorage()));
        params.put("free_storage",
                String.valueOf(StorageUtils.getFreeSpace(Environment.getDataDirectory(), CapacityUnit.MBS)));

        Integer ramSize = DeviceUtils.getRamSize();
        // ram_size is sent only when DeviceUtils knows the RAM size.
        if (ramSize != null) {
            params.put("ram_size",
                    String.valueOf(CapacityUnit.KBS.convert(ramSize)));
        }
        if (!TextUtils.isEmpty(s.advertisingId)) {
            params.put("advertising_id", HashUtils.hash(
                    s.advertisingId));
        }

        if (!TextUtils.isEmpty(s.fcmId)) {
            params.put("fcm_id", HashUtils.hash(s.fcmId));
        }

        if (!TextUtils.isEmpty(s.jpushId)) {
            params.put("jpush_id", s.jpushId);
        }
    }

    /**
     * A single shared instance; it reads all four ids from preferences when this class is
     * initialised.
     */
    public static final IdTableStore idStore = new IdTableStore();

    public static class IdTableStore {

        public static final PreferenceStore preferences = new PreferenceStore("YMK_Id_Table_Preference");
        /**
         * The cache expires seven days after the last renew, which forces a report even if no id
         * changed.
         */
        public static final CacheConfig idTableCache = new CacheConfig.Builder(
                preferences, "YMK_Id_Table")
                .expireAfter(7, TimeUnit.DAYS).build();
        public String umaId;
        public String advertisingId;
        public String jpushId;
        public String fcmId;

        public IdTableStore() {
            // Keys that were never saved read as "".
            umaId = preferences.getString("UMA_ID", "");
            advertisingId = preferences.getString("ADVERTISING_ID", "");
            jpushId = preferences.getString("JPUSH_ID", "");
            fcmId = preferences.getString("FCM_ID", "");
        }

        /**
         * synchronized keeps each field write and its save together. A null id is stored as "".
         */
        public synchronized void setUmaId(String umaId) {
            if (umaId == null) umaId = "";
            this.umaId = umaId;
            saveIfChanged("UMA_ID", umaId);
        }
        public synchronized void setAdvertisingId(String advertisingId) {
            if (advertisingId == null) advertisingId = "";
            this.advertisingId = advertisingId;
            saveIfChanged("ADVERTISING_ID", advertisingId);
        }

        public synchronized void setFcmId(String fcmId) {
            if (fcmId == null) fcmId = "";
            this.fcmId = fcmId;
            saveIfChanged("FCM_ID", fcmId);
        }

        public synchronized void setJpushId(String jpushId) {
            if (jpushId == null) jpushId = "";
            this.jpushId = jpushId;
            saveIfChanged("JPUSH_ID", jpushId);
        }

        /**
         * Called from the synchronized setters. Example: setFcmId("abc") with "abc" stored and an
         * unexpired cache logs and saves nothing. With "" stored, it logs, saves "abc" and renews
         * the cache.
         */
        public final void saveIfChanged(String key, String value) {
            if (!Checks.equal(preferences.getString(key, ""), value) // check if update needed
                    || idTableCache.isExpired()) { // check if expired
                new DeviceIdEvent(this).logEvent();

                preferences.putString(key, value);
                idTableCache.renew();
            }
        }
    }

    /**
     * Measures the external storage directory; the result is 0 when it is not mounted or when
     * StatFs throws, and the throwable is logged, not rethrown.
     */
    public static Long getTotalStorage() {
        long capacity = 0L;
        try {
            if (isStorageMounted()) {
                final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                final long blockSize = statFs.getBlockSize();
                final long blockCount = statFs.getBlockCount();
                // Both factors are long before multiplying, so 4096 × 1,000,000 gives
                // 4,096,000,000 without int overflow.
                capacity = blockSize * blockCount;
            }
        } catch (Throwable ex) {
            Log.w("YMK_Id_Table", "File system access failed " + ex);
        }

        return CapacityUnit.BYTES.convert(capacity);
    }

    public static boolean isStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount has a different state string and returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * These static setters all go through the shared idStore, so the synchronized setters there
     * serialise them.
     */
    public static void setUmaId(String id) {
        idStore.setUmaId(id);
    }
    public static void setAdvertisingId(String id) {
        idStore.setAdvertisingId(id);
    }
    public static void setFcmId(String id) {
        idStore.setFcmId(id);
    }
    public static void setJpushId(String id) {
        idStore.setJpushId(id);
    }
}
