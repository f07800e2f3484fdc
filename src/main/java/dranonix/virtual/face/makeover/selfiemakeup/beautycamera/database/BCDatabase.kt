/*
 * The launcher's community content kept on the device (home screen B): the how-to cards, the
 * editor's choice, the ad units and when each kind was last fetched. One table holds them all,
 * each kind's list as the JSON it came in.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class BCDatabase private constructor(val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE content (kind TEXT PRIMARY KEY, json TEXT NOT NULL, time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private val howTo = ContentDao(this, "how_to")
    private val editorChoice = ContentDao(this, "editor_choice")
    private val adUnit = ContentDao(this, "ad_unit")
    private val refreshTime = RefreshTimeDao(this)

    fun howToDao(): ContentDao = howTo
    fun editorChoiceDao(): ContentDao = editorChoice
    fun adUnitDao(): ContentDao = adUnit
    fun refreshTimeDao(): RefreshTimeDao = refreshTime

    /** One kind's list, kept as JSON; its LiveData follows each save. */
    class ContentDao internal constructor(private val database: BCDatabase, private val kind: String) {
        private val live = MutableLiveData<String?>()

        fun getJson(): LiveData<String?> {
            live.postValue(load())
            return live
        }

        fun save(json: String) {
            val values = ContentValues()
            values.put("kind", kind)
            values.put("json", json)
            values.put("time", System.currentTimeMillis())
            database.writableDatabase.insertWithOnConflict("content", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            live.postValue(json)
        }

        private fun load(): String? =
            database.readableDatabase.query("content", arrayOf("json"), "kind = ?", arrayOf(kind), null, null, null).use {
                if (it.moveToFirst()) it.getString(0) else null
            }
    }

    /** When each kind was last fetched, in milliseconds. */
    class RefreshTimeDao internal constructor(private val database: BCDatabase) {
        fun getTime(kind: String): Long =
            database.readableDatabase.query("content", arrayOf("time"), "kind = ?", arrayOf(kind), null, null, null).use {
                if (it.moveToFirst()) it.getLong(0) else 0L
            }
    }

    companion object {
        const val DATABASE_NAME = "bc_content.db"
        private var instance: BCDatabase? = null

        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context): BCDatabase {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: BCDatabase(app).also { instance = it }
        }
    }
}
