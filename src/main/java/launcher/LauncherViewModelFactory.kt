/*
 * Makes the launcher's view model (home screen B) with its community content, its looks and its
 * usage events.
 */
package launcher

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.bc.DefaultBCRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.LauncherLookRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LauncherViewModel

class LauncherViewModelFactory(
    private val bcRepository: DefaultBCRepository,
    private val lookRepository: LauncherLookRepository,
    private val events: LauncherEventUseCase,
    private val application: Application
) : ViewModelProvider.Factory {
    /**
     * The cast to T is unchecked at run time; the require below is what keeps the returned object
     * matching T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts LauncherViewModel or a supertype of it; any other class throws
        // IllegalArgumentException with this message.
        require(modelClass.isAssignableFrom(LauncherViewModel::class.java)) { "unknown view model $modelClass" }
        // A new instance is built on each call; the ViewModelProvider keeps it for its store.
        return LauncherViewModel(bcRepository, lookRepository, events, application) as T
    }
}
