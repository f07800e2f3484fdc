/*
 * Sends the user's country, chosen US state and the brand to the content server for the
 * biometric-privacy notice, off the main thread. getBipaStatus is LOADING while the request runs,
 * then SUCCESS when the server answers OK and FAIL for any failure.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.response.ApiResponse
import com.pf.common.utility.HttpRequest
import com.pf.common.utility.Log
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.BIPADataStatus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BipaInfoViewModel(application: Application) : AndroidViewModel(application) {
    private val status = MutableLiveData<BIPADataStatus>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun getBipaStatus(): LiveData<BIPADataStatus> = status

    fun sendBipaInfo(countryCode: String?, stateCode: String?, brandId: String?) {
        status.value = BIPADataStatus.LOADING
        executor.execute {
            val result = try {
                val request = HttpRequest(YMKNetworkAPI.getBipaInfoUrl())
                YMKNetworkAPI.addBaseParams(request)
                request.addParam("country", countryCode ?: "")
                request.addParam("state", stateCode ?: "")
                request.addParam("brandId", brandId ?: "")
                val response = ApiResponse(request.send())
                if (response.status == YMKNetworkAPI.ResponseStatus.OK) BIPADataStatus.SUCCESS else BIPADataStatus.FAIL
            } catch (t: Throwable) {
                Log.k("BipaInfoViewModel", "sendBipaInfo failed", t)
                BIPADataStatus.FAIL
            }
            status.postValue(result)
        }
    }

    override fun onCleared() {
        executor.shutdown()
    }
}
