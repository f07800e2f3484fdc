/*
 * A singleton store for aging home data that pairs a local source with a remote one. Callers
 * observe the LiveData from getDorreMex. refreshDorreMex fetches from the remote source on the
 * IO dispatcher and saves successful results locally. triggerDorreMexUpdate starts that refresh
 * from non-suspending code, including Java callers through @JvmStatic. Any exception it raises
 * goes to LoggingExceptionHandler and is logged.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc

import dorremex.DorreMexItem
import androidx.lifecycle.LiveData
import com.pf.common.utility.Log
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.DorreMexLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.DorreMexRemoteDataSource
import helpers.isSuccess
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DorreMexRepository {
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    private val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler()

    suspend fun getDorreMex(): LiveData<DorreMexItem?> {
        return withContext(ioDispatcher) {
            return@withContext DorreMexLocalDataSource.getDorreMex()
        }
    }

    suspend fun refreshDorreMex() {
        withContext(ioDispatcher) {
            val apiResult = DorreMexRemoteDataSource.fetchDorreMex()
            if (apiResult.isSuccess()) {
                // On a failed fetch nothing is saved, so the stored copy stays as it was. The !!
                // expects a successful result to carry non-null data.
                DorreMexLocalDataSource.saveDorreMex(apiResult.data!!)
            }
        }
    }

    @JvmStatic
    fun triggerDorreMexUpdate() {
        // Each call creates a fresh scope that no lifecycle cancels. Starting on Main is harmless
        // because refreshDorreMex moves its work to IO itself.
        val scope = CoroutineScope(Dispatchers.Main + exceptionHandler)
        scope.launch {
            refreshDorreMex()
        }
    }

    private class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.k("DorreMexRepository", "Coroutine exception!", exception)
        }
    }
}
