/*
 * The aging landing screen's state. homeItemData gives the stored landing content (a LiveData of
 * the repository's LiveData); clickedState is true once that content is stored, so the photo
 * entry can open. Refreshing asks the repository to fetch the content from the server; a failed
 * fetch leaves the stored content as it is and clickedState false when there is none.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import dorremex.DorreMexItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DorreMexViewModel(private val repository: DorreMexRepository, application: Application) :
    AndroidViewModel(application) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val homeItem = MutableLiveData<LiveData<DorreMexItem?>>()
    private val clicked = MutableLiveData(false)
    private var storedItem: LiveData<DorreMexItem?>? = null
    private val storedItemObserver = Observer<DorreMexItem?> { clicked.value = it != null }
    private var refreshJob: Job? = null

    fun clickedState(): LiveData<Boolean> = clicked

    fun homeItemData(): LiveData<LiveData<DorreMexItem?>> = homeItem

    /** Starts from "not ready" until stored content is seen. */
    fun initialize() {
        clicked.value = false
    }

    fun loadHomeItem() {
        scope.launch {
            val item = repository.getDorreMex()
            storedItem?.removeObserver(storedItemObserver)
            storedItem = item
            item.observeForever(storedItemObserver)
            homeItem.value = item
        }
    }

    /** Fetches the content from the server, unless a fetch is already running. */
    fun refreshHomeData() {
        if (refreshJob?.isActive == true) {
            return
        }
        refreshJob = scope.launch {
            try {
                repository.refreshDorreMex()
            } catch (t: Throwable) {
                com.pf.common.utility.Log.k("DorreMexViewModel", "refresh failed", t)
            }
        }
    }

    fun retryLoading() {
        refreshHomeData()
    }

    /** Nothing is stored yet: the content (with its default video) is fetched from the server. */
    fun fetchDefaultVideo() {
        refreshHomeData()
    }

    override fun onCleared() {
        storedItem?.removeObserver(storedItemObserver)
        scope.cancel()
    }
}
