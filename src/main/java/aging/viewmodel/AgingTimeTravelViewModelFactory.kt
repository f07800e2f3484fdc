/*
 * Builds AgingTimeTravelViewModel from an DorreMexRepository and an Application for callers that
 * go through a ViewModelProvider.
 */
package aging.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.AgingTimeTravelViewModel

class AgingTimeTravelViewModelFactory(private val repository: DorreMexRepository, private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A match means the requested class is AgingTimeTravelViewModel or a supertype of it, so
        // the returned instance fits T.
        if (modelClass.isAssignableFrom(AgingTimeTravelViewModel::class.java)) {
            // 强制类型转换是安全的，因为我们已经通过isAssignableFrom检查
            @Suppress("UNCHECKED_CAST")
            return AgingTimeTravelViewModel(repository, application) as T
        }
        // Any other requested class ends here, so a wrong class is reported at once instead of
        // yielding a mismatched ViewModel.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
