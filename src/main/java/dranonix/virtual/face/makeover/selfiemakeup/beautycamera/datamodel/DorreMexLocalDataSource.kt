/*
 * Keeps the aging landing content in the app's SQLite database: one row, replaced when new
 * content is saved. getDorreMex gives a LiveData that holds the stored item (null when there is
 * none) and follows every save.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dorremex.DorreMexItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.DorreMexResponse
import org.json.JSONArray
import org.json.JSONObject

object DorreMexLocalDataSource {
    const val DATABASE_NAME = "dorremex.db"
    private const val TABLE = "dorremex"

    /**
     * Rebuilt by db() whenever the context changes; both statements run under this object's lock.
     */
    private var helper: Helper? = null
    /**
     * Set to null whenever the helper is rebuilt, so the next getDorreMex call makes a new
     * LiveData and later saves post only to that one.
     */
    private var liveData: MutableLiveData<DorreMexItem?>? = null

    private class Helper(val context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY, labels TEXT NOT NULL, " +
                        "landing_video_path TEXT NOT NULL, time_travel_video_path TEXT NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Synchronized
    private fun db(): SQLiteDatabase {
        val context = Globals.getContext()
        var h = helper
        // Compares by identity, so a different context object from Globals.getContext() opens a
        // new helper even if it is equal.
        if (h == null || h.context !== context) {
            h = Helper(context)
            helper = h
            liveData = null
        }
        return h.writableDatabase
    }

    @Synchronized
    fun getDorreMex(): LiveData<DorreMexItem?> {
        // load goes through db(), so a context change resets liveData before the check below and a
        // new LiveData is made.
        val item = load()
        return liveData ?: MutableLiveData<DorreMexItem?>().also {
            liveData = it
            // postValue delivers the loaded item, or null for an empty table, later on the main
            // thread rather than at once.
            it.postValue(item)
        }
    }

    @Synchronized
    fun saveDorreMex(item: DorreMexItem) {
        val labels = JSONArray()
        item.labelList.forEach { labels.put(DorreMexDto.jsonOf(it)) }
        val row = ContentValues().apply {
            put("id", item.id)
            put("labels", labels.toString())
            put("landing_video_path", item.landingVideoPath)
            put("time_travel_video_path", item.timeTravelVideoPath)
        }
        val db = db()
        db.beginTransaction()
        try {
            // Deleting then inserting inside one transaction keeps at most one row, and a reader
            // never sees the table empty between the two steps.
            db.delete(TABLE, null, null)
            db.insert(TABLE, null, row)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // Posts nothing until getDorreMex has made a LiveData; that first call reads this row back
        // from the table instead.
        liveData?.postValue(item)
    }

    private fun load(): DorreMexItem? {
        // The column order fixes the indices read below: 0 is the id, 1 the labels JSON, 2 the
        // landing path and 3 the time-travel path.
        db().query(TABLE, arrayOf("id", "labels", "landing_video_path", "time_travel_video_path"), null, null, null, null, null).use { c ->
            if (!c.moveToFirst()) {
                return null
            }
            val labelArray = JSONArray(c.getString(1))
            // Each label object is read back by labelOf, so a missing key gives 0 or "".
            val labels = (0 until labelArray.length()).map {
                val label = labelArray.getJSONObject(it)
                DorreMexDto.labelOf(label)
            }
            return DorreMexItem(c.getLong(0), labels, c.getString(2), c.getString(3))
        }
    }
}
