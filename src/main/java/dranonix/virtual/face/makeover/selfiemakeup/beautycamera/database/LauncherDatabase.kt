/*
 * The launcher's SQLite database: the looks of the launcher's look list, in their order. The
 * look DAO's LiveData follows every replacement of the list.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import launcherlook.LauncherLiveShowItem

class LauncherDatabase private constructor(val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    private val lookDao = LauncherLookDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE launcher_look (position INTEGER PRIMARY KEY, guid TEXT NOT NULL, type TEXT NOT NULL, " +
                    "is_live INTEGER NOT NULL, title TEXT NOT NULL, thumbnail TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun launcherLookDao(): LauncherLookDao = lookDao

    class LauncherLookDao internal constructor(private val database: LauncherDatabase) {
        /**
         * Stays null until the first getAll, so a replaceAll before that writes only the table,
         * and the first getAll then reads the new rows.
         */
        private var looks: MutableLiveData<List<LauncherLiveShowItem>>? = null

        /**
         * getAll and replaceAll share this DAO's lock, so the first load cannot run partway
         * through a replacement.
         */
        @Synchronized
        fun getAll(): LiveData<List<LauncherLiveShowItem>> {
            // Only the first call makes the LiveData and posts the rows it loads; later calls
            // return that same object without reading the table again.
            return looks ?: MutableLiveData<List<LauncherLiveShowItem>>().also {
                looks = it
                it.postValue(load())
            }
        }

        @Synchronized
        fun replaceAll(items: List<LauncherLiveShowItem>) {
            val db = database.writableDatabase
            db.beginTransaction()
            try {
                // Clearing and refilling inside one transaction means a failed insert rolls back
                // to the old list. Each row's key is its index, so three items are stored at
                // positions 0, 1 and 2, and load's ordering by position gives them back in that
                // order.
                db.delete("launcher_look", null, null)
                items.forEachIndexed { position, item ->
                    db.insert("launcher_look", null, ContentValues().apply {
                        put("position", position)
                        put("guid", item.guid)
                        put("type", item.type)
                        put("is_live", if (item.isLive) 1 else 0)
                        put("title", item.title)
                        put("thumbnail", item.thumbnail)
                    })
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            // Runs only after the commit; an exception from the transaction skips it. Observers
            // get a copy, not the caller's list.
            looks?.postValue(ArrayList(items))
        }

        private fun load(): List<LauncherLiveShowItem> {
            database.readableDatabase.query(
                "launcher_look", arrayOf("guid", "type", "is_live", "title", "thumbnail"),
                null, null, null, null, "position"
            ).use { c ->
                val items = ArrayList<LauncherLiveShowItem>()
                while (c.moveToNext()) {
                    // The column indexes follow the projection above: guid, type, is_live, title,
                    // thumbnail.
                    items.add(LauncherLiveShowItem(c.getString(0), c.getString(1), c.getInt(2) != 0, c.getString(3), c.getString(4)))
                }
                return items
            }
        }
    }

    companion object {
        const val DATABASE_NAME = "launcher.db"
        private var instance: LauncherDatabase? = null

        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context): LauncherDatabase {
            val app = context.applicationContext
            val current = instance
            // The held instance is reused only when it was made with this same application
            // context; otherwise a new helper is made and replaces it.
            if (current != null && current.context === app) {
                return current
            }
            return LauncherDatabase(app).also { instance = it }
        }
    }
}
