package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.perfectcorp.model.network.store.BaseQueryShoppingCartResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.reflect.TypeToken;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The skin-care shop's state on this device: the shopping cart that the store last reported. */
public final class SkinCareDaily {

    private static final String PREFS_NAME = "skin_care_daily";
    private static final String KEY_SHOPPING_CART = "shopping_cart";
    /** Records keep their photos' addresses (Uri) as text. */
    private static final Gson GSON = new com.google.gson.GsonBuilder()
            .registerTypeHierarchyAdapter(android.net.Uri.class, new com.google.gson.TypeAdapter<android.net.Uri>() {
                @Override
                public void write(com.google.gson.stream.JsonWriter out, android.net.Uri value) throws IOException {
                    out.value(value != null ? value.toString() : null);
                }

                @Override
                public android.net.Uri read(com.google.gson.stream.JsonReader in) throws IOException {
                    if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return android.net.Uri.parse(in.nextString());
                }
            }).create();

    private SkinCareDaily() {
    }

    /** The scores of a skin record, in the order of the diary's score views (SCORE_VIEW_IDS). */
    public enum Score {
        ALL,
        SPOT,
        WRINKLE,
        TEXTURE,
        DARK_CIRCLE,
        ACNE
    }

    /** The views of the diary's score panel, one for each Score in its order. */
    public static final int[] SCORE_VIEW_IDS = {
            R.id.skin_care_score_all,
            R.id.skin_care_score_spot,
            R.id.skin_care_score_wrinkle,
            R.id.skin_care_score_texture,
            R.id.skin_care_score_dark_circle,
            R.id.skin_care_score_acne};

    /** The periods that the diary's charts cover: a day, a week, one, three and six months. */
    public enum Period {
        TITLE_1D(1),
        TITLE_1W(7),
        TITLE_1M(30),
        TITLE_3M(90),
        TITLE_6M(180);

        private final int days;

        Period(int days) {
            this.days = days;
        }

        /** The days that the period covers. */
        public int getDays() {
            return days;
        }
    }

    // --- the skin diary's records ---

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The records as last read or written, by their date; null until they are read. */
    private static TreeMap<Date, SkinRecord> records;

    /** What a skin check found: the skin's age and a score (0 to 100) for each concern. */
    public static class SkinRecordBase {
        public Date date;
        /** The record's id on the account's server; empty until it is synced. */
        public String uid = "";
        public int skinAge;
        public int spot;
        public int wrinkle;
        public int texture;
        public int darkCircle;
        /** The overall score: the mean of the four (prepareRecords works it out where it is missing). */
        public int totalScore;
        /** When the check was made (the record's date where it was kept without one). */
        public Date time;
        /** The record's photos were deleted: the record stays, without them. */
        public boolean isDeleted;
    }

    /** A skin check with its photos: the face as taken and its small picture. */
    public static class SkinRecord extends SkinRecordBase {
        public android.net.Uri originalUrl = android.net.Uri.EMPTY;
        public android.net.Uri avatarUrl = android.net.Uri.EMPTY;
    }

    /**
     * A skin-care product as the content server describes it (the acne products' answer and the
     * brand center's): what it is, where to read more or buy it, and, for the brand center, the
     * concern (type) and the skin ages and scores (0 to 100) that it suits.
     */
    public static class Product {
        public String id = "";
        public String name = "";
        public String brandId = "";
        public String brandName = "";
        public String brandIconUrl = "";
        public String imageUrl = "";
        public String moreInfoUrl = "";
        public String storeUrl = "";
        /** A page that tells more of the concern that the product treats. */
        public String readMoreUrl = "";
        public String routineId = "";
        public boolean shoppable;
        public boolean soldOut;
        public String type = "";
        public int minAge;
        public int maxAge = 200;
        public int minScore;
        public int maxScore = 100;
    }

    /** Hears of the records of a period when they were read. */
    public interface Listener {
        void onSkinRecordsLoaded(Period period, TreeMap<Date, SkinRecord> records);
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static File recordsFile() {
        return new File(getPhotoFolder(), "records.json");
    }

    private static synchronized TreeMap<Date, SkinRecord> all() {
        if (records == null) {
            records = new TreeMap<>();
            File file = recordsFile();
            if (file.exists()) {
                try {
                    List<SkinRecord> list = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                            new TypeToken<List<SkinRecord>>() {
                            }.getType());
                    if (list != null) {
                        for (SkinRecord record : list) {
                            if (record.time == null) {
                                record.time = record.date;
                            }
                            records.put(record.date, record);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    com.pf.common.utility.Log.e("SkinCareDaily", e);
                    records.clear();
                    // The unreadable file is kept aside, so the next save does not write over it.
                    file.renameTo(new File(file.getParentFile(), "records.json." + System.currentTimeMillis() + ".bak"));
                }
            }
        }
        return records;
    }

    private static synchronized void saveRecords() {
        File file = recordsFile();
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            return;
        }
        try {
            Files.write(file.toPath(), GSON.toJson(new ArrayList<>(all().values())).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            com.pf.common.utility.Log.e("SkinCareDaily", e);
        }
    }

    /**
     * The records of the period, by date: for a day, each check of today; for a longer period, the
     * last check of each day up to today.
     */
    public static synchronized TreeMap<Date, SkinRecord> queryRecords(Period period) {
        return lastOfEachDay(all(), period);
    }

    /** Queries run at once on the stored records: nothing is kept between queries. */
    public static synchronized void resetQuery() {
        records = null;
    }

    /** The records of the period, read off the calling thread and handed over on the main thread (the diary shows them). */
    public static io.reactivex.Single<TreeMap<Date, SkinRecord>> loadRecordsAsync(Period period) {
        return io.reactivex.Single.fromCallable(() -> queryRecords(period)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /** Reads the records of the period; notify tells the listeners. */
    public static void loadRecords(Period period, boolean notify) {
        loadRecordsAsync(period).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {
            if (notify) {
                for (Listener listener : listeners) {
                    listener.onSkinRecordsLoaded(period, result);
                }
            }
        }, errors.ErrorHandler.DEFAULT);
    }

    /**
     * Asks for the records of the period and tells the listeners; force reads them again from the
     * device even where they were read already.
     */
    public static void requestUpdate(Period period, boolean force) {
        if (force) {
            resetQuery();
        }
        loadRecords(period, true);
    }

    /** Works out the overall score of each record that has none. */
    public static void prepareRecords(Map<Date, SkinRecord> source) {
        if (source != null) {
            for (SkinRecord record : source.values()) {
                if (record != null && record.totalScore == 0) {
                    record.totalScore = Math.round((record.spot + record.wrinkle + record.texture + record.darkCircle) / 4f);
                }
            }
        }
    }

    /** Works the record's overall score out again from its four scores, and keeps it. */
    public static synchronized void reprocessRecord(SkinRecord record) {
        if (record != null) {
            record.totalScore = 0;
            prepareRecords(java.util.Collections.singletonMap(record.date, record));
            all().put(record.date, record);
            saveRecords();
        }
    }

    /** The folder that the records' photos are kept in. */
    public static File getPhotoFolder() {
        return new File(Globals.getAppContext().getFilesDir(), "skin_care_daily");
    }

    /** Keeps a new record of a skin check, and tells the listeners of today's records. */
    public static synchronized void addRecord(SkinRecord record) {
        all().put(record.date, record);
        saveRecords();
        loadRecords(Period.TITLE_1D, true);
    }

    /**
     * Deletes the record's photos from the device: the record stays, marked deleted, with empty
     * photo addresses.
     */
    public static synchronized void deletePhotos(SkinRecord record) {
        for (android.net.Uri uri : new android.net.Uri[]{record.originalUrl, record.avatarUrl}) {
            if (uri != null && uri.getPath() != null && !uri.getPath().isEmpty()) {
                new File(uri.getPath()).delete();
            }
        }
        record.originalUrl = android.net.Uri.EMPTY;
        record.avatarUrl = android.net.Uri.EMPTY;
        record.isDeleted = true;
        all().put(record.date, record);
        saveRecords();
    }

    /** Whether the records go to the account's server: when someone is signed in. */
    public static boolean isSyncEnabled() {
        return !android.text.TextUtils.isEmpty(com.torletro.beautycircle.utility.AccountManager.accountToken());
    }

    /** Sends the records that are not on the account's server yet: there is none to take them, so they stay here. */
    public static void syncWithServer() {
        saveRecords();
    }

    /**
     * The records from the period before today up to today. With pad, each day of a longer period
     * that has no record gets a null entry at its start, so a chart shows every day; a period
     * without any record stays empty (the diary shows its no-data chart then).
     */
    public static TreeMap<Date, SkinRecord> fillPeriod(Date today, TreeMap<Date, SkinRecord> source, Period period, boolean pad) {
        return fillDays(today, source, period, pad);
    }

    /** The shortest period that reaches back to the record's day (the longest for none). */
    public static Period periodForRecord(SkinRecordBase record) {
        return periodFor(record != null ? record.date : null);
    }

    static <R> TreeMap<Date, R> lastOfEachDay(TreeMap<Date, R> source, Period period) {
        TreeMap<Date, R> result = new TreeMap<>();
        Date today = new Date();
        for (Map.Entry<Date, R> entry : source.entrySet()) {
            if (period == Period.TITLE_1D) {
                if (startOfDay(entry.getKey()).equals(startOfDay(today))) {
                    result.put(entry.getKey(), entry.getValue());
                }
            } else {
                Map.Entry<Date, R> last = result.lastEntry();
                if (last != null && startOfDay(last.getKey()).equals(startOfDay(entry.getKey()))) {
                    result.remove(last.getKey());
                }
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    static <R> TreeMap<Date, R> fillDays(Date today, TreeMap<Date, R> source, Period period, boolean pad) {
        if (source == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(startOfDay(today));
        day.add(Calendar.DAY_OF_YEAR, 1);
        Date end = day.getTime();
        day.add(Calendar.DAY_OF_YEAR, -period.getDays());
        TreeMap<Date, R> result = new TreeMap<>(source.subMap(day.getTime(), true, end, false));
        if (pad && period != Period.TITLE_1D && !result.isEmpty()) {
            for (; day.getTime().before(end); day.add(Calendar.DAY_OF_YEAR, 1)) {
                Date start = day.getTime();
                Calendar next = (Calendar) day.clone();
                next.add(Calendar.DAY_OF_YEAR, 1);
                if (result.subMap(start, true, next.getTime(), false).isEmpty()) {
                    result.put(start, null);
                }
            }
        }
        return result;
    }

    static Period periodFor(Date date) {
        if (date != null) {
            long days = (startOfDay(new Date()).getTime() - startOfDay(date).getTime()) / (24L * 60 * 60 * 1000);
            for (Period period : Period.values()) {
                if (days < period.getDays()) {
                    return period;
                }
            }
        }
        return Period.TITLE_6M;
    }

    static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static SharedPreferences prefs() {
        return Globals.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The cart, null when the store hasn't reported one. */
    public static BaseQueryShoppingCartResponse getShoppingCart() {
        String json = prefs().getString(KEY_SHOPPING_CART, null);
        return json == null ? null : GSON.fromJson(json, BaseQueryShoppingCartResponse.class);
    }

    public static void setShoppingCart(BaseQueryShoppingCartResponse cart) {
        if (cart == null) {
            prefs().edit().remove(KEY_SHOPPING_CART).apply();
        } else {
            prefs().edit().putString(KEY_SHOPPING_CART, GSON.toJson(cart)).apply();
        }
    }

    /** The page deleted the cart with that id: it is forgotten here too. */
    public static void removeCartItem(String cartId) {
        BaseQueryShoppingCartResponse cart = getShoppingCart();
        if (cart != null && Objects.equals(cart.cartId, cartId)) {
            setShoppingCart(null);
        }
    }
}
