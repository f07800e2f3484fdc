/*
 * The aging wait screen's state. startAging sends the cropped face photo to the content server's
 * aging call as a network task; the answer's result names the aged video ("resultUrl"), which is
 * downloaded to RESULT_FILE in the app's aging folder. agingResponseDownloaded then turns true;
 * any failure (the task's RequestTaskException with the HTTP status, or a failed download) goes to
 * agingResponseFailed. itemFromDb gives the stored aging content for the background video;
 * loadTimeTravelItem fetches it when none is stored.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.response.ApiResponse
import com.pf.common.network.RequestTask
import com.pf.common.utility.HttpRequest
import com.pf.common.utility.Log
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.SimpleRequestProvider
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import dorremex.DorreMexItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.DorreMexRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import networking.ResponseParser
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

class AgingTimeTravelViewModel(private val repository: DorreMexRepository, application: Application) :
    AndroidViewModel(application) {

    companion object {
        const val RESULT_FILE = "aging_result.mp4"
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val executor = Executors.newSingleThreadExecutor()
    private val item = MutableLiveData<LiveData<DorreMexItem?>>()
    private val downloaded = MutableLiveData<Boolean>()
    private val failed = MutableLiveData<Throwable?>()

    init {
        scope.launch { item.value = repository.getDorreMex() }
    }

    fun itemFromDb(): LiveData<LiveData<DorreMexItem?>> = item

    fun agingResponseDownloaded(): LiveData<Boolean> = downloaded

    fun agingResponseFailed(): LiveData<Throwable?> = failed

    fun loadTimeTravelItem() {
        scope.launch {
            try {
                repository.refreshDorreMex()
            } catch (t: Throwable) {
                Log.k("AgingTimeTravelViewModel", "loading the time-travel item failed", t)
            }
        }
    }

    fun startAging(cropImagePath: String) {
        val photo = File(cropImagePath)
        executor.execute {
            try {
                val resultUrl = RequestTask.Builder(SimpleRequestProvider { agingRequest(photo) }, resultParser()).build().call()
                val folder = File(getApplication<Application>().filesDir, DorreMexRemoteDataSource.FOLDER).apply { mkdirs() }
                DorreMexRemoteDataSource.download(resultUrl, File(folder, RESULT_FILE))
                downloaded.postValue(true)
            } catch (t: Throwable) {
                Log.k("AgingTimeTravelViewModel", "aging failed", t)
                failed.postValue(t)
            }
        }
    }

    private fun agingRequest(photo: File): HttpRequest {
        val request = HttpRequest(YMKNetworkAPI.getAiAgingUrl())
        YMKNetworkAPI.addCommonParams(request)
        request.addFilePart("file", photo.readBytes(), "image/jpeg", photo.name)
        return request
    }

    private fun resultParser() = ResponseParser { s ->
        val response = ApiResponse(s)
        if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
            throw IOException("aging: status ${response.status}")
        }
        response.body.getString("resultUrl")
    }

    override fun onCleared() {
        executor.shutdown()
        scope.cancel()
    }
}
