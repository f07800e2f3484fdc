/*
 * The local tables of makeup palettes: each palette of a feature with where it came from (built in,
 * downloaded, made by the user), whether the user ticked it and its place in the list; and the
 * colours of each palette, in order, with their names and intensities.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps palettes in one table keyed by guid and their colours in a second table tied to them by
 * palette guid and ordered by position. The two insert overloads and replaceColors each run in a
 * transaction that deletes a palette's colour rows before adding the new ones, so its positions
 * run 0 to n-1 with no leftover rows. Readers take a null database and give back an empty list,
 * null or UNDEFINED instead. Palettes are listed by sort order, with ties broken by rowid. Feature
 * and source type are stored as enum names and read back with valueOf.
 */
public final class PaletteDao {
    public static final String TABLE = "Palette";
    public static final String COLOR_TABLE = "PaletteColor";
    private static final String GUID = "guid";
    private static final String FEATURE = "feature";
    private static final String SOURCE_TYPE = "source_type";
    private static final String CHECKED = "checked";
    private static final String SORT_ORDER = "sort_order";
    private static final String PALETTE_GUID = "palette_guid";
    private static final String POSITION = "position";
    private static final String COLOR = "color";
    private static final String NAME = "name";
    private static final String INTENSITY = "intensity";

    private PaletteDao() {
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless, but an existing table is left as it is. The
     * colour table has no key of its own, so it is the delete-then-insert steps below that keep
     * one palette's positions unique.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + GUID + " TEXT PRIMARY KEY, " + FEATURE + " TEXT NOT NULL, "
                + SOURCE_TYPE + " TEXT NOT NULL, " + CHECKED + " INTEGER NOT NULL, " + SORT_ORDER + " INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + COLOR_TABLE + " (" + PALETTE_GUID + " TEXT NOT NULL, " + POSITION + " INTEGER NOT NULL, "
                + COLOR + " INTEGER NOT NULL, " + NAME + " TEXT NOT NULL, " + INTENSITY + " INTEGER NOT NULL DEFAULT 0)");
    }

    /** Stores (or replaces) a palette of a feature with its colours (ARGB) and their names, in order. */
    @WorkerThread
    public static void insert(@NonNull SQLiteDatabase db, @NonNull BeautyMode feature, @NonNull String guid,
                              @NonNull YMKPrimitiveData.SourceType sourceType, int sortOrder, @NonNull int[] colors, @NonNull String[] names) {
        // Colours stored this way get intensity 0.
        insert(db, feature, guid, sourceType, sortOrder, colors, names, 0);
    }

    /** As insert, each colour at the intensity. */
    @WorkerThread
    public static void insert(@NonNull SQLiteDatabase db, @NonNull BeautyMode feature, @NonNull String guid,
                              @NonNull YMKPrimitiveData.SourceType sourceType, int sortOrder, @NonNull int[] colors, @NonNull String[] names,
                              int intensity) {
        // The palette row and its colour rows are committed together or not at all.
        db.beginTransaction();
        try {
            final ContentValues palette = new ContentValues();
            palette.put(GUID, guid);
            palette.put(FEATURE, feature.name());
            palette.put(SOURCE_TYPE, sourceType.name());
            // Storing a palette always clears its ticked flag, even when it replaces one that was
            // ticked.
            palette.put(CHECKED, 0);
            palette.put(SORT_ORDER, sortOrder);
            db.insertWithOnConflict(TABLE, null, palette, SQLiteDatabase.CONFLICT_REPLACE);
            // Without this delete, storing a palette again with fewer colours would leave its old
            // higher positions behind. For example, three colours replaced by two would keep a
            // stale row at position 2.
            db.delete(COLOR_TABLE, PALETTE_GUID + " = ?", new String[]{guid});
            // names must hold at least colors.length entries, or the loop throws; any extra names
            // are ignored.
            for (int i = 0; i < colors.length; i++) {
                final ContentValues color = new ContentValues();
                color.put(PALETTE_GUID, guid);
                color.put(POSITION, i);
                color.put(COLOR, colors[i]);
                color.put(NAME, names[i]);
                color.put(INTENSITY, intensity);
                // If an insert fails, it throws before setTransactionSuccessful runs, so
                // endTransaction rolls back the palette row and every colour row.
                db.insertOrThrow(COLOR_TABLE, null, color);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The palettes of a feature from one source that hold colorCount colours, in list order. */
    @WorkerThread
    public static List<YMKPrimitiveData.Palette> queryPalettes(@Nullable SQLiteDatabase db, @NonNull BeautyMode feature,
                                                               @NonNull YMKPrimitiveData.SourceType sourceType, int colorCount) {
        final List<YMKPrimitiveData.Palette> palettes = new ArrayList<>();
        if (db == null) {
            return palettes;
        }
        // The subquery counts each palette's colour rows. The bound colorCount arrives as text,
        // and SQLite never treats an integer count as equal to text, so the CAST is needed. For
        // example, "3" becomes 3 and matches palettes with exactly three colour rows.
        try (Cursor cursor = db.rawQuery("SELECT p." + GUID + ", p." + CHECKED + " FROM " + TABLE + " p WHERE p." + FEATURE + " = ? AND p."
                + SOURCE_TYPE + " = ? AND (SELECT COUNT(*) FROM " + COLOR_TABLE + " c WHERE c." + PALETTE_GUID + " = p." + GUID + ") = CAST(? AS INTEGER)"
                + " ORDER BY p." + SORT_ORDER + ", p.rowid", new String[]{feature.name(), sourceType.name(), String.valueOf(colorCount)})) {
            while (cursor.moveToNext()) {
                // The source type comes from the argument rather than the row, because the WHERE
                // clause already pins it.
                palettes.add(new YMKPrimitiveData.Palette(cursor.getString(0), sourceType, cursor.getInt(1) != 0));
            }
        }
        return palettes;
    }

    /** The palette with this guid, or null. */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.Palette queryPalette(@Nullable SQLiteDatabase db, @Nullable String guid) {
        if (db == null || guid == null) {
            return null;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{SOURCE_TYPE, CHECKED}, GUID + " = ?", new String[]{guid}, null, null, null)) {
            // valueOf throws on a stored name that is not a SourceType constant; the rows written
            // here always come from name(), so they read back.
            return cursor.moveToFirst()
                    ? new YMKPrimitiveData.Palette(guid, YMKPrimitiveData.SourceType.valueOf(cursor.getString(0)), cursor.getInt(1) != 0)
                    : null;
        }
    }

    /** The feature the palette with this guid is stored for; UNDEFINED when none is stored. */
    @WorkerThread
    @NonNull
    public static BeautyMode queryFeature(@Nullable SQLiteDatabase db, @NonNull String guid) {
        if (db == null) {
            return BeautyMode.UNDEFINED;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{FEATURE}, GUID + " = ?", new String[]{guid}, null, null, null)) {
            // A guid with no row gives UNDEFINED, which cannot be told apart from a palette stored
            // with that feature.
            return cursor.moveToFirst() ? BeautyMode.valueOf(cursor.getString(0)) : BeautyMode.UNDEFINED;
        }
    }

    /** A palette's colours in order; each colour carries its name and intensity. */
    @WorkerThread
    public static List<YMKPrimitiveData.Color> queryColors(@Nullable SQLiteDatabase db, @NonNull String paletteGuid) {
        if (db == null) {
            // This empty list is immutable, unlike the ArrayList returned otherwise, so callers
            // must not add to it.
            return Collections.emptyList();
        }
        final List<YMKPrimitiveData.Color> colors = new ArrayList<>();
        try (Cursor cursor = db.query(COLOR_TABLE, new String[]{COLOR, NAME, INTENSITY}, PALETTE_GUID + " = ?", new String[]{paletteGuid},
                null, null, POSITION)) {
            while (cursor.moveToNext()) {
                colors.add(new YMKPrimitiveData.Color(cursor.getInt(0), cursor.getString(1)));
                // The intensity is set on the colour that was just added, the last element of the
                // list.
                colors.get(colors.size() - 1).setIntensity(cursor.getInt(2));
            }
        }
        return colors;
    }

    /** Replaces a palette's colours with these, in order, with their intensities; a colour without a name is stored with an empty one. */
    @WorkerThread
    public static void replaceColors(@NonNull SQLiteDatabase db, @NonNull String paletteGuid,
                                     @NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> colors) {
        db.beginTransaction();
        try {
            // An empty list leaves the palette with no colours at all, so queryPalettes with any
            // count above 0 will no longer return it.
            db.delete(COLOR_TABLE, PALETTE_GUID + " = ?", new String[]{paletteGuid});
            for (int i = 0; i < colors.size(); i++) {
                final YMKPrimitiveData.EyebrowDataSet set = colors.get(i);
                final ContentValues color = new ContentValues();
                color.put(PALETTE_GUID, paletteGuid);
                color.put(POSITION, i);
                color.put(COLOR, set.getColor());
                // Only Color entries carry a name; other entries are given "" because the name
                // column is NOT NULL.
                color.put(NAME, set instanceof YMKPrimitiveData.Color ? ((YMKPrimitiveData.Color) set).getName() : "");
                color.put(INTENSITY, set.getIntensity());
                db.insertOrThrow(COLOR_TABLE, null, color);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Changes only the ticked flag; an unknown guid updates no row and gives no error. The next
     * insert of the same guid resets the flag to 0.
     */
    @WorkerThread
    public static void setChecked(@NonNull SQLiteDatabase db, @NonNull String guid, boolean checked) {
        final ContentValues values = new ContentValues();
        values.put(CHECKED, checked ? 1 : 0);
        db.update(TABLE, values, GUID + " = ?", new String[]{guid});
    }

    /** The colours of every palette of a feature from one source, palette by palette (sort order), each in its order. */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> queryColorsOf(@Nullable SQLiteDatabase db, @NonNull BeautyMode feature,
                                                                     @NonNull YMKPrimitiveData.SourceType sourceType) {
        if (db == null) {
            return Collections.emptyList();
        }
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        // The join returns only colour rows. Ordering by sort order, then rowid, then position
        // keeps each palette's colours together and in their own order. Palettes without colours
        // add nothing, and names and intensities are not read.
        try (Cursor cursor = db.rawQuery("SELECT c." + COLOR + " FROM " + COLOR_TABLE + " c JOIN " + TABLE + " p ON c." + PALETTE_GUID
                + " = p." + GUID + " WHERE p." + FEATURE + " = ? AND p." + SOURCE_TYPE + " = ? ORDER BY p." + SORT_ORDER + ", p.rowid, c." + POSITION,
                new String[]{feature.name(), sourceType.name()})) {
            while (cursor.moveToNext()) {
                // Each entry carries only the ARGB value.
                colors.add(new YMKPrimitiveData.EyebrowDataSet(cursor.getInt(0)));
            }
        }
        return colors;
    }
}
