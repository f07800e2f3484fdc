/*
 * Tells the aging result screen whether the user is a subscriber, which removes the watermark and
 * the ad; the billing store's last answer decides it, and it is read again on every refresh.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

class AgingPreviewViewModel(application: Application) : AndroidViewModel(application) {
    private val premium = MutableLiveData<Boolean>()

    fun getPremiumLiveData(): LiveData<Boolean> = premium

    fun refreshPremiumStatus() {
        premium.value = IAPInfo.getInstance().isSubscribed
    }
}
