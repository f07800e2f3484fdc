/*
 * Checks preferences stored in a SQLite database. Values of each supported type round-trip under
 * one named set, and removing or clearing touches only that set. The first test also reads the row
 * straight from the preferences table to show where the value is stored.
 */
package com.pf.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Preferences kept in the app's SQLite database: typed values, named sets, removal. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSharedPreferencesTest {

    @Test
    public void valuesAreStoredInTheDatabaseByTypeAndSet() {
        DatabaseSharedPreferences prefs = DatabaseSharedPreferences.forName("a");
        // apply is followed at once by reads, so the values are expected to be visible
        // immediately.
        prefs.edit().putString("s", "text").putLong("l", 5L).putFloat("f", 1.5f)
                .putBoolean("b", true).putInt("i", 3).putStringSet("set", Collections.singleton("x")).apply();

        assertEquals("text", prefs.getString("s", null));
        assertEquals(5L, prefs.getLong("l", 0L));
        assertEquals(1.5f, prefs.getFloat("f", 0f), 0f);
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(3, prefs.getInt("i", 0));
        assertEquals(Collections.singleton("x"), prefs.getStringSet("set", null));
        // a value of another type reads as the default
        assertEquals(7, prefs.getInt("s", 7));
        // another set does not see them
        assertNull(DatabaseSharedPreferences.forName("b").getString("s", null));

        // Opening the database by its name reaches the file the preferences write to; rows are
        // keyed by pref_name, which is the set, and by pref_key.
        SQLiteDatabase db = Globals.getContext().openOrCreateDatabase(DatabaseSharedPreferences.DATABASE_NAME, 0, null);
        try (Cursor c = db.rawQuery("SELECT pref_value FROM preferences WHERE pref_name = ? AND pref_key = ?", new String[]{"a", "s"})) {
            assertTrue(c.moveToFirst());
            assertEquals("text", c.getString(0));
        }
    }

    @Test
    public void removeAndClearDeleteOnlyTheirSet() {
        DatabaseSharedPreferences a = DatabaseSharedPreferences.forName("a");
        DatabaseSharedPreferences b = DatabaseSharedPreferences.forName("b");
        // Both sets get a k1, so the later checks can tell whether a change made to a reached b.
        a.edit().putString("k1", "1").putString("k2", "2").commit();
        b.edit().putString("k1", "b1").commit();

        a.edit().remove("k1").commit();
        assertFalse(a.contains("k1"));
        assertEquals("2", a.getString("k2", null));

        // clear empties set a only; b's row with the same key survives.
        a.edit().clear().commit();
        assertTrue(a.getAll().isEmpty());
        assertEquals("b1", b.getString("k1", null));
    }
}
