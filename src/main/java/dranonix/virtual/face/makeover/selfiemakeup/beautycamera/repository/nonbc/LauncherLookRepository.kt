/*
 * A repository for launcher look items built from injected remote and local sources.
 * getLauncherLooks returns the locally stored list as LiveData. refreshLauncherLooks fetches from
 * the remote source on the IO dispatcher and writes only successful results into local storage.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc

import androidx.lifecycle.LiveData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.LauncherLookLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.LauncherLookRemoteDataSource
import helpers.isSuccess
import launcherlook.LauncherLiveShowItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LauncherLookRepository(
    private val launcherLookRemoteDataSource: LauncherLookRemoteDataSource,
    private val launcherLookLocalDataSource: LauncherLookLocalDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun getLauncherLooks(): LiveData<List<LauncherLiveShowItem>> {
        return withContext(ioDispatcher) {
            return@withContext launcherLookLocalDataSource.getLauncherLooks()
        }
    }

    suspend fun refreshLauncherLooks() {
        withContext(ioDispatcher) {
            val apiResult = launcherLookRemoteDataSource.fetchLauncherLooks()
            // Failed fetches leave the stored list untouched. The !! relies on a successful result
            // carrying non-null data.
            if (apiResult.isSuccess()) {
                launcherLookLocalDataSource.saveLauncherLooks(apiResult.data!!)
            }
        }
    }
}
