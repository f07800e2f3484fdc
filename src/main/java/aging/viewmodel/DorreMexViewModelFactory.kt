/*
 * Hands the stored repository and Application to each new DorreMexViewModel that a
 * ViewModelProvider asks for.
 */
package aging.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.DorreMexViewModel

class DorreMexViewModelFactory(private val repository: DorreMexRepository, private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when the requested class is DorreMexViewModel or one of its
        // supertypes; any other class reaches the throw below.
        if (modelClass.isAssignableFrom(DorreMexViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DorreMexViewModel(repository, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
