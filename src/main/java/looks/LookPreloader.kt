package looks

import app.AppContextProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.LauncherLookLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.LauncherLookRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.LauncherDatabase
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.LauncherLookRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Brings the home screen's looks into the device's look store ahead of time, once per run: the
 * launcher looks are fetched from the content server and stored, so the looks row shows them at
 * once (a failed fetch leaves the stored looks as they are).
 */
object LookPreloader {
    private val started = AtomicBoolean()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun start() {
        if (!started.compareAndSet(false, true)) {
            return
        }
        scope.launch {
            val context = AppContextProvider.getContext()
            LauncherLookRepository(
                LauncherLookRemoteDataSource(),
                LauncherLookLocalDataSource(LauncherDatabase.getDatabase(context).launcherLookDao())
            ).refreshLauncherLooks()
        }
    }
}
