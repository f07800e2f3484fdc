/*
 * Supplies the Application to each new BipaInfoViewModel that a ViewModelProvider asks for.
 */
package aging.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel.BipaInfoViewModel

class BipaInfoViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only BipaInfoViewModel or one of its supertypes passes this check; every other class
        // throws below.
        if (modelClass.isAssignableFrom(BipaInfoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BipaInfoViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
