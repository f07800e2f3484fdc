/*
 * The launcher's community content as the device keeps it (BCDatabase): how-to cards, editor's
 * choice and ad units, each read as LiveData and saved as the content server gave it; and when
 * each kind was last fetched.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.BCDatabase
import model.EditorChoiceItem
import model.LauncherSeeAllItem

private val gson = Gson()

private inline fun <reified T> LiveData<String?>.asList(): LiveData<List<T>> = map { json ->
    if (json == null) emptyList() else gson.fromJson<List<T>>(json, object : TypeToken<List<T>>() {}.type)
}

class HowToLocalDataSource(private val database: BCDatabase) {
    fun getHowTo(): LiveData<List<LauncherSeeAllItem>> = database.howToDao().getJson().asList()
    fun saveHowTo(items: List<LauncherSeeAllItem>) = database.howToDao().save(gson.toJson(items))
}

class EditorChoiceLocalDataSource(private val dao: BCDatabase.ContentDao) {
    fun getEditorChoice(): LiveData<List<EditorChoiceItem>> = dao.getJson().asList()
    fun saveEditorChoice(items: List<EditorChoiceItem>) = dao.save(gson.toJson(items))
}

class ADUnitLocalDataSource(private val dao: BCDatabase.ContentDao) {
    fun getAdUnits(): LiveData<List<String>> = dao.getJson().asList()
    fun saveAdUnits(ids: List<String>) = dao.save(gson.toJson(ids))
}

class RefreshTimeLocalDataSource(private val dao: BCDatabase.RefreshTimeDao) {
    /** Whether the kind was fetched less than maxAgeMillis ago. */
    fun isFresh(kind: String, maxAgeMillis: Long): Boolean =
        System.currentTimeMillis() - dao.getTime(kind) < maxAgeMillis
}
