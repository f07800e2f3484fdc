/*
 * SharedPreferences kept in the app's SQLite database instead of an XML file: one table holds the
 * values of every named set, each row a (set name, key, type, value). Reads go to the database;
 * an editor's changes are written in one transaction on commit or apply.
 */
package com.pf.common.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each name maps to one cached object, and every set shares one SQLiteOpenHelper that db builds on
 * first use from the context Globals returns. Getters fetch one row through read, and decode turns
 * the stored type tag and text back into a boxed value; a missing row or a value of another type
 * gives the default. An editor only collects changes in memory. commit writes them in a single
 * transaction and then calls each registered listener once per changed key. Values are stored as
 * text, and sets are stored as JSON arrays.
 */
public final class DatabaseSharedPreferences implements SharedPreferences {
    public static final String DATABASE_NAME = "shared_preferences.db";
    public static final String TABLE = "preferences";

    /**
     * Shared by all callers: forName keeps at most one object per name here, so an editor of a
     * name notifies every listener that was registered on that name's object.
     */
    private static final Map<String, DatabaseSharedPreferences> INSTANCES = new ConcurrentHashMap<>();
    /**
     * Built lazily by db and replaced when Globals returns a different context. It is only read or
     * written under db's class lock.
     */
    private static Helper helper;

    private final String name;
    /**
     * Copy-on-write, so commit can walk the listeners while another thread registers or removes
     * one.
     */
    private final List<OnSharedPreferenceChangeListener> listeners = new CopyOnWriteArrayList<>();

    private DatabaseSharedPreferences(String name) {
        this.name = name;
    }

    /** The set of the given name; the same object for the same name. */
    public static DatabaseSharedPreferences forName(String name) {
        // A lookup followed by putIfAbsent: two threads may each build an object for a new name,
        // but putIfAbsent keeps only the first, and the other thread returns that one.
        DatabaseSharedPreferences prefs = INSTANCES.get(name);
        if (prefs == null) {
            prefs = new DatabaseSharedPreferences(name);
            DatabaseSharedPreferences old = INSTANCES.putIfAbsent(name, prefs);
            if (old != null) {
                prefs = old;
            }
        }
        return prefs;
    }

    public static DatabaseSharedPreferences get(String name) {
        return forName(name);
    }

    /**
     * Synchronized so two threads cannot replace the helper at once. The context is compared by
     * identity, so a different Context object builds a new helper. The first getWritableDatabase
     * on a fresh file creates the table through onCreate.
     */
    private static synchronized SQLiteDatabase db() {
        Context context = Globals.getContext();
        if (helper == null || helper.context != context) {
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    private static final class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, DATABASE_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The primary key on (set name, key) allows one row per key. commit relies on it:
            // CONFLICT_REPLACE overwrites the old row instead of adding a second one.
            db.execSQL("CREATE TABLE " + TABLE + " (pref_name TEXT NOT NULL, pref_key TEXT NOT NULL, pref_type TEXT NOT NULL, pref_value TEXT, PRIMARY KEY (pref_name, pref_key))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private Object read(String key) {
        // Decodes the single matching row, or returns null when the key is absent in this set.
        try (Cursor c = db().query(TABLE, new String[]{"pref_type", "pref_value"}, "pref_name = ? AND pref_key = ?", new String[]{name, key}, null, null, null)) {
            return c.moveToFirst() ? decode(c.getString(0), c.getString(1)) : null;
        }
    }

    /**
     * Reverses commit's encoding. The type tag picks the parser, and any tag not listed, including
     * "string", returns the text as it is. A number that does not parse makes Integer.valueOf,
     * Long.valueOf or Float.valueOf throw NumberFormatException out of the getter.
     */
    private static Object decode(String type, String value) {
        switch (type) {
            case "int":
                return Integer.valueOf(value);
            case "long":
                return Long.valueOf(value);
            case "float":
                return Float.valueOf(value);
            case "boolean":
                return Boolean.valueOf(value);
            case "set":
                Set<String> set = new HashSet<>();
                try {
                    JSONArray array = new JSONArray(value);
                    for (int i = 0; i < array.length(); i++) {
                        set.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    // If the JSON does not parse, the set keeps whatever elements were added
                    // before the failure, possibly none.
                    return set;
                }
                return set;
            default:
                return value;
        }
    }

    /**
     * The tag written with each row. Anything not listed, including a String, is tagged "string".
     * Ints and longs get separate tags: after putLong("n", 5) the row holds ("long", "5"), so
     * getInt("n", 0) returns 0 because decode yields a Long.
     */
    private static String typeOf(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Float) {
            return "float";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Set) {
            return "set";
        }
        return "string";
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        // One query over all of this set's rows, each decoded the same way as read does.
        try (Cursor c = db().query(TABLE, new String[]{"pref_key", "pref_type", "pref_value"}, "pref_name = ?", new String[]{name}, null, null, null)) {
            while (c.moveToNext()) {
                all.put(c.getString(0), decode(c.getString(1), c.getString(2)));
            }
        }
        return all;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        Object v = read(key);
        // A missing key, or a value stored under another type, yields defValue.
        return v instanceof String ? (String) v : defValue;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        Object v = read(key);
        // decode builds a new HashSet on every read, so changing the returned set does not change
        // the stored value.
        return v instanceof Set ? (Set<String>) v : defValues;
    }

    @Override
    public int getInt(String key, int defValue) {
        Object v = read(key);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        Object v = read(key);
        return v instanceof Long ? (Long) v : defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        Object v = read(key);
        return v instanceof Float ? (Float) v : defValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Object v = read(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    @Override
    public boolean contains(String key) {
        // True for a row of any type.
        return read(key) != null;
    }

    @Override
    public Editor edit() {
        // Each call starts an empty editor, so changes made in two editors stay apart until each
        // one commits.
        return new DatabaseEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    private final class DatabaseEditor implements Editor {
        /** Key to new value; a null value removes the key. */
        private final Map<String, Object> changes = new LinkedHashMap<>();
        /**
         * commit deletes all of the set's rows before applying the changes, so puts made in this
         * editor survive whether they came before or after clear.
         */
        private boolean clear;

        @Override
        public Editor putString(String key, @Nullable String value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            // Copied, so later changes to the caller's set do not alter what commit writes. A null
            // set is recorded as a removal.
            changes.put(key, values == null ? null : new HashSet<>(values));
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            // A null value marks a removal. A later put of the same key in this editor overwrites
            // the marker but keeps the key's first position in the LinkedHashMap.
            changes.put(key, null);
            return this;
        }

        @Override
        public Editor clear() {
            clear = true;
            return this;
        }

        @Override
        public boolean commit() {
            // Inside the transaction, clear runs first, then each change in the order its key was
            // first added. On an exception, endTransaction runs without setTransactionSuccessful,
            // so nothing is written; the exception leaves commit and no listener is called.
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                if (clear) {
                    db.delete(TABLE, "pref_name = ?", new String[]{name});
                }
                for (Map.Entry<String, Object> change : changes.entrySet()) {
                    Object value = change.getValue();
                    if (value == null) {
                        db.delete(TABLE, "pref_name = ? AND pref_key = ?", new String[]{name, change.getKey()});
                        continue;
                    }
                    ContentValues row = new ContentValues();
                    row.put("pref_name", name);
                    row.put("pref_key", change.getKey());
                    row.put("pref_type", typeOf(value));
                    // A set becomes JSON text in the set's iteration order, for example ["a","b"].
                    // Other values use String.valueOf, so 1.5f is stored as "1.5" and true as
                    // "true".
                    row.put("pref_value", value instanceof Set ? new JSONArray((Set<?>) value).toString() : String.valueOf(value));
                    db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Listeners run on the committing thread after the transaction ends, once per key that
            // was put or removed. Keys deleted only by clear are not reported.
            for (String key : new ArrayList<>(changes.keySet())) {
                for (OnSharedPreferenceChangeListener listener : listeners) {
                    listener.onSharedPreferenceChanged(DatabaseSharedPreferences.this, key);
                }
            }
            // Returns true whenever it returns; a failure comes out as an exception, never as
            // false.
            return true;
        }

        @Override
        public void apply() {
            // Writes synchronously on the caller's thread, exactly as commit does.
            commit();
        }
    }
}
