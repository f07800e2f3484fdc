/*
 * Supplies the Application to AgingPreviewViewModel when a ViewModelProvider creates one; each
 * create call builds a new instance.
 */
package aging.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.AgingPreviewViewModel

class AgingPreviewViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for unrelated ViewModel classes fall through to the IllegalArgumentException.
        if (modelClass.isAssignableFrom(AgingPreviewViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AgingPreviewViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
