/*
 * The launcher looks kept on the device, through the launcher database's look DAO.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local

import androidx.lifecycle.LiveData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.LauncherDatabase
import launcherlook.LauncherLiveShowItem

class LauncherLookLocalDataSource(private val dao: LauncherDatabase.LauncherLookDao) {
    fun getLauncherLooks(): LiveData<List<LauncherLiveShowItem>> = dao.getAll()

    fun saveLauncherLooks(items: List<LauncherLiveShowItem>) = dao.replaceAll(items)
}
