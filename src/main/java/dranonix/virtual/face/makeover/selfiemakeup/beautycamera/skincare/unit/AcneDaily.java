package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The acne diary: acne checks taken with the acne camera, kept day by day beside the skin diary.
 * The records are kept on this device (a JSON file beside their photos, under the app's files);
 * a query gives them by date for a period of the diary (SkinCareDaily.Period), and listeners hear
 * of each period's records when an update is asked for.
 */
public final class AcneDaily {

    private static final Gson GSON = new Gson();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The records as last read or written, by their date; null until they are read. */
    private static TreeMap<Date, AcneRecord> records;
    /** Records deleted on this device, by their date. */
    private static final TreeMap<Date, AcneRecord> deletedRecords = new TreeMap<>();
    /** The reads that loadRecords started. */
    private static final io.reactivex.disposables.CompositeDisposable tasks = new io.reactivex.disposables.CompositeDisposable();

    private AcneDaily() {
    }

    /** Whether the device can take an acne check: it needs a front camera. */
    public static boolean isSupported() {
        return Globals.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /** Whether the app offers the acne diary (its animations are fetched for it): where it is supported. */
    public static boolean isEnabled() {
        return isSupported();
    }

    /** The scores of an acne check, in the order of its score views. */
    public enum Score {
        GEA,
        PIMPLE,
        BLACKHEAD,
        PIGMENTEDMARK
    }

    /** The device that took a check. */
    public static class DeviceInfo {
        public String manufacture;
        public String model;
    }

    /** What a check found: the grade (GEA) and, for each side of the face, what it counted. */
    public static class AcneRecordBase {
        /** The three faces' pictures with the found acne marked. */
        public String frontFaceResultImg = "";
        public String leftFaceResultImg = "";
        public String rightFaceResultImg = "";
        public Date date;
        public Date time;
        /** The record's id on the account's server; empty until it is synced. */
        public String uid = "";
        public boolean isDeleted;
        public int geaGrade;
        public int frontFacePimple;
        public int frontFaceBlackhead;
        public int frontFacePigmentedMark;
        public int leftFacePimple;
        public int leftFaceBlackhead;
        public int leftFacePigmentedMark;
        public int rightFacePimple;
        public int rightFaceBlackhead;
        public int rightFacePigmentedMark;
        /** The answers of the check's survey: a doctor treats the skin; the skin feels tight. */
        public boolean doctor;
        public boolean tight;
        public DeviceInfo deviceInfo;
    }

    /** A check with its photos: for each side, the photo as taken, its thumbnail and the result shown. */
    public static class AcneRecord extends AcneRecordBase {
        public String frontFaceOriImg = "";
        public String frontFaceThumbnail = "";
        public String leftFaceOriImg = "";
        public String leftFaceThumbnail = "";
        public String rightFaceOriImg = "";
        public String rightFaceThumbnail = "";
    }

    /** Hears of the records of a period when an update was asked for. */
    public interface Listener {
        void onAcneRecordsUpdated(SkinCareDaily.Period period, TreeMap<Date, AcneRecord> records);
    }

    /** A score of a check as a view shows it: the number, or for the grade its label and number. */
    public static class ScoreView {
        private final View view;
        private final boolean grade;

        public ScoreView(View view, boolean grade) {
            this.view = view;
            this.grade = grade;
        }

        public View getView() {
            return view;
        }

        public void setScore(int score) {
            if (view instanceof TextView) {
                ((TextView) view).setText(grade
                        ? view.getContext().getString(R.string.gea_grade) + " " + score : String.valueOf(score));
            }
        }

        public void setTextSize(float size) {
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    /** The same as a score view, in the check's detail page. */
    public static class GradeView extends ScoreView {
        public GradeView(View view, boolean grade) {
            super(view, grade);
        }
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static File folder() {
        return new File(Globals.getAppContext().getFilesDir(), "acne_daily");
    }

    private static synchronized TreeMap<Date, AcneRecord> all() {
        if (records == null) {
            records = new TreeMap<>();
            File file = new File(folder(), "records.json");
            if (file.exists()) {
                try {
                    List<AcneRecord> list = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                            new TypeToken<List<AcneRecord>>() {
                            }.getType());
                    if (list != null) {
                        for (AcneRecord record : list) {
                            (record.isDeleted ? deletedRecords : records).put(record.date, record);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    com.pf.common.utility.Log.e("AcneDaily", e);
                    records.clear();
                    // Keep the unread file aside so that the next save does not write over it.
                    if (!file.renameTo(new File(folder(), "records_" + System.currentTimeMillis() + ".json.bak"))) {
                        com.pf.common.utility.Log.e("AcneDaily", new IOException("cannot keep " + file));
                    }
                }
            }
        }
        return records;
    }

    /** Writes the records (the deleted ones too, so that a later sync deletes them) to the device. */
    public static synchronized void saveRecords() {
        List<AcneRecord> list = new ArrayList<>(all().values());
        list.addAll(deletedRecords.values());
        File folder = folder();
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        try {
            Files.write(new File(folder, "records.json").toPath(), GSON.toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            com.pf.common.utility.Log.e("AcneDaily", e);
        }
    }

    /** Keeps a new check and writes the records. */
    public static synchronized void addRecord(AcneRecord record) {
        all().put(record.date, record);
        saveRecords();
    }

    /** Takes the changed record in place of the one of its date; a deleted one goes to the deleted records. */
    public static synchronized void updateRecord(AcneRecord record) {
        all().remove(record.date);
        (record.isDeleted ? deletedRecords : all()).put(record.date, record);
    }

    /** Forgets the record of that date. */
    public static synchronized void removeRecord(AcneRecord record) {
        all().remove(record.date);
    }

    /** Marks the synced record with that uid deleted; the next sync deletes it on the server. */
    public static synchronized void deleteRecord(String uid) {
        for (AcneRecord record : new ArrayList<>(all().values())) {
            if (uid.equals(record.uid)) {
                record.isDeleted = true;
                updateRecord(record);
            }
        }
        saveRecords();
    }

    /** The records deleted on this device, by date. */
    public static synchronized Map<Date, AcneRecord> getDeletedRecords() {
        all();
        return new TreeMap<>(deletedRecords);
    }

    /**
     * The records of the period, by date: for a day, each check of today; for a longer period, the
     * last check of each day up to today.
     */
    public static synchronized TreeMap<Date, AcneRecord> queryRecords(SkinCareDaily.Period period) {
        return SkinCareDaily.lastOfEachDay(all(), period);
    }

    /** Queries run at once on the stored records: nothing is kept between queries. */
    public static synchronized void resetQuery() {
        records = null;
        deletedRecords.clear();
    }

    /** The records of the period, read off the calling thread and handed over on the main thread (the diary shows them). */
    public static io.reactivex.Single<TreeMap<Date, AcneRecord>> loadRecordsAsync(SkinCareDaily.Period period) {
        return io.reactivex.Single.fromCallable(() -> queryRecords(period)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /** The same as loadRecordsAsync. */
    public static io.reactivex.Single<TreeMap<Date, AcneRecord>> getRecords(SkinCareDaily.Period period) {
        return loadRecordsAsync(period);
    }

    /** Reads the records of the period; notify tells the listeners. */
    public static void loadRecords(SkinCareDaily.Period period, boolean notify) {
        tasks.add(loadRecordsAsync(period).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {
            if (notify) {
                notifyListeners(period, result);
            }
        }, errors.ErrorHandler.DEFAULT));
    }

    /**
     * Asks for the records of the period and tells the listeners; force reads them again from the
     * device even where they were read already.
     */
    public static void requestUpdate(SkinCareDaily.Period period, boolean force) {
        if (force) {
            resetQuery();
        }
        loadRecords(period, true);
    }

    private static void notifyListeners(SkinCareDaily.Period period, TreeMap<Date, AcneRecord> result) {
        for (Listener listener : listeners) {
            listener.onAcneRecordsUpdated(period, result);
        }
    }

    /**
     * The records from the period before today up to today. With pad, each day of a longer period
     * that has no record gets a null entry at its start, so a chart shows every day.
     */
    public static TreeMap<Date, AcneRecord> fillPeriod(Date today, TreeMap<Date, AcneRecord> source,
            SkinCareDaily.Period period, boolean pad) {
        return SkinCareDaily.fillDays(today, source, period, pad);
    }

    /** The shortest period that reaches back to the record's day (the longest for none). */
    public static SkinCareDaily.Period periodForRecord(AcneRecordBase record) {
        return SkinCareDaily.periodFor(record != null ? record.date : null);
    }

    /** Sends the records that are not on the account's server yet: there is none to take them, so they stay here. */
    public static void syncWithServer() {
        saveRecords();
    }

    /** Stops the reads that loadRecords started and that have not ended. */
    public static void cancelTasks() {
        tasks.clear();
    }

    /** The record's id: its time, to the millisecond. */
    public static String getRecordId(Date time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(time);
    }

    private static String path(String recordId, String name) {
        return new File(new File(folder(), recordId), name).getPath();
    }

    public static String getFrontOriginalPath(String recordId) {
        return path(recordId, "front_original.jpg");
    }

    public static String getFrontThumbnailPath(String recordId) {
        return path(recordId, "front_thumbnail.jpg");
    }

    public static String getFrontResultPath(String recordId) {
        return path(recordId, "front_result.jpg");
    }

    public static String getLeftOriginalPath(String recordId) {
        return path(recordId, "left_original.jpg");
    }

    public static String getLeftThumbnailPath(String recordId) {
        return path(recordId, "left_thumbnail.jpg");
    }

    public static String getLeftResultPath(String recordId) {
        return path(recordId, "left_result.jpg");
    }

    public static String getRightOriginalPath(String recordId) {
        return path(recordId, "right_original.jpg");
    }

    public static String getRightThumbnailPath(String recordId) {
        return path(recordId, "right_thumbnail.jpg");
    }

    public static String getRightResultPath(String recordId) {
        return path(recordId, "right_result.jpg");
    }

    /** A square around the face, at most 256 pixels a side. */
    public static Bitmap createThumbnail(Bitmap photo, Rect face) {
        Rect square = new Rect(face);
        int side = Math.max(square.width(), square.height());
        square.set(square.centerX() - side / 2, square.centerY() - side / 2, square.centerX() + side / 2, square.centerY() + side / 2);
        if (!square.intersect(0, 0, photo.getWidth(), photo.getHeight()) || square.isEmpty()) {
            throw new IllegalArgumentException("the face is outside the photo");
        }
        Bitmap crop = Bitmap.createBitmap(photo, square.left, square.top, square.width(), square.height());
        int size = Math.min(256, crop.getWidth());
        Bitmap thumbnail = Bitmap.createScaledBitmap(crop, size, size * crop.getHeight() / crop.getWidth(), true);
        if (thumbnail != crop) {
            crop.recycle();
        }
        return thumbnail;
    }

    /** The kinds of acne that the check found (pimple, blackhead, pigmented mark), as the product query names them. */
    public static List<String> getAcneTypes(AcneRecordBase record) {
        List<String> types = new ArrayList<>();
        if (record.frontFacePimple + record.leftFacePimple + record.rightFacePimple > 0) {
            types.add("pimple");
        }
        if (record.frontFaceBlackhead + record.leftFaceBlackhead + record.rightFaceBlackhead > 0) {
            types.add("blackhead");
        }
        if (record.frontFacePigmentedMark + record.leftFacePigmentedMark + record.rightFacePigmentedMark > 0) {
            types.add("pigmented_mark");
        }
        return types;
    }

    /** The skin types that the survey tells: tight skin is dry, else normal. */
    public static List<String> getSkinTypes(AcneRecordBase record) {
        List<String> types = new ArrayList<>();
        types.add(record.tight ? "dry" : "normal");
        return types;
    }
}
