/*
 * The local table of pattern-colour records (PatternColorRecord): for each pattern and palette
 * pair, what the colour picker took for it.
 */
package u7;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one row per (pattern, palette) pair in a single table, through static methods only. INFO
 * gives the order of the eight integer columns, and put and query both index it in the same order
 * as ColorInfo's getters and constructor, so all three must change together.
 */
public final class PatternColorDao {
    public static final String TABLE = "PatternColor";
    private static final String PATTERN_GUID = "patternGuid";
    private static final String PALETTE_GUID = "paletteGuid";
    private static final String[] INFO = {"pickLeft", "pickTop", "pickRight", "pickBottom", "centerX", "centerY", "rawWidth", "pickedColor"};

    private PatternColorDao() {
    }

    public static void createTables(SQLiteDatabase db) {
        final StringBuilder columns = new StringBuilder();
        for (String column : INFO) {
            // Each INFO name adds ", name INTEGER NOT NULL" after the two guid columns.
            columns.append(", ").append(column).append(" INTEGER NOT NULL");
        }
        // IF NOT EXISTS makes repeat calls harmless, and the composite primary key allows at most
        // one row per pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + PATTERN_GUID + " TEXT NOT NULL, " + PALETTE_GUID + " TEXT NOT NULL"
                + columns + ", PRIMARY KEY (" + PATTERN_GUID + ", " + PALETTE_GUID + "))");
    }

    /** Stores (or replaces) what the picker took for the pair. */
    @WorkerThread
    public static void put(SQLiteDatabase db, String patternGuid, String paletteGuid, PatternColorRecord.ColorInfo info) {
        final ContentValues values = new ContentValues();
        values.put(PATTERN_GUID, patternGuid);
        values.put(PALETTE_GUID, paletteGuid);
        final int[] numbers = {info.getLeft(), info.getTop(), info.getRight(), info.getBottom(), info.getCenterX(), info.getCenterY(),
                info.getRawWidth(), info.getPickedColor()};
        for (int i = 0; i < INFO.length; i++) {
            values.put(INFO[i], numbers[i]);
        }
        // CONFLICT_REPLACE removes any row with the same pair before inserting, so a second put
        // overwrites the first instead of failing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** What the picker took for the pair; NONE when it took nothing (or there is no database). */
    @WorkerThread
    public static PatternColorRecord.ColorInfo getColorInfo(@Nullable SQLiteDatabase db, String patternGuid, String paletteGuid) {
        // query takes the palette first and the pattern second, the reverse of this method's
        // parameters. A null patternGuid widens the query to the whole palette, which gives back
        // its first record in rowid order.
        final List<PatternColorRecord> records = query(db, paletteGuid, patternGuid);
        return records.isEmpty() ? PatternColorRecord.ColorInfo.NONE : records.get(0).getColorInfo();
    }

    /** The records of the palette; of the one pattern when a pattern guid is given. */
    @WorkerThread
    public static List<PatternColorRecord> query(@Nullable SQLiteDatabase db, String paletteGuid, @Nullable String patternGuid) {
        if (db == null) {
            return Collections.emptyList();
        }
        final List<PatternColorRecord> records = new ArrayList<>();
        // Example: palette "P" with pattern "A" gives "paletteGuid = ? AND patternGuid = ?" with
        // args {"P", "A"}. Without a pattern, only the first clause and arg remain.
        final String where = PALETTE_GUID + " = ?" + (patternGuid == null ? "" : " AND " + PATTERN_GUID + " = ?");
        final String[] args = patternGuid == null ? new String[]{paletteGuid} : new String[]{paletteGuid, patternGuid};
        // Rows come back in rowid order, and try-with-resources closes the cursor even when a
        // column lookup throws.
        try (Cursor cursor = db.query(TABLE, null, where, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                final int[] numbers = new int[INFO.length];
                for (int i = 0; i < INFO.length; i++) {
                    numbers[i] = cursor.getInt(cursor.getColumnIndexOrThrow(INFO[i]));
                }
                // The palette guid comes from the argument rather than the row, because the where
                // clause makes the two equal.
                records.add(new PatternColorRecord(cursor.getString(cursor.getColumnIndexOrThrow(PATTERN_GUID)), paletteGuid,
                        new PatternColorRecord.ColorInfo(numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], numbers[5],
                                numbers[6], numbers[7])));
            }
        }
        return records;
    }

    /** Deletes the pattern's records; true when any went. */
    @WorkerThread
    public static boolean delete(@Nullable SQLiteDatabase db, String patternGuid) {
        // A null db returns false without touching anything. Otherwise the pattern's rows go for
        // every palette.
        return db != null && db.delete(TABLE, PATTERN_GUID + " = ?", new String[]{patternGuid}) > 0;
    }
}
