/*
 * The launcher's community content (home screen B): the stored how-to cards, editor's choice and
 * ad units as LiveData, and their refresh, which asks the content server again once a kind is more
 * than a day old and stores only successful answers.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.bc

import androidx.lifecycle.LiveData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.ADUnitLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.EditorChoiceLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.HowToLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.RefreshTimeLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.ADUnitRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.EditorChoiceRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.HowToRemoteDataSource
import helpers.isSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.EditorChoiceItem
import model.LauncherSeeAllItem
import java.util.concurrent.TimeUnit

class DefaultBCRepository(
    private val howToRemote: HowToRemoteDataSource,
    private val howToLocal: HowToLocalDataSource,
    private val refreshTimes: RefreshTimeLocalDataSource,
    private val editorChoiceRemote: EditorChoiceRemoteDataSource,
    private val editorChoiceLocal: EditorChoiceLocalDataSource,
    private val adUnitRemote: ADUnitRemoteDataSource,
    private val adUnitLocal: ADUnitLocalDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    fun getHowTo(): LiveData<List<LauncherSeeAllItem>> = howToLocal.getHowTo()
    fun getEditorChoice(): LiveData<List<EditorChoiceItem>> = editorChoiceLocal.getEditorChoice()
    fun getAdUnits(): LiveData<List<String>> = adUnitLocal.getAdUnits()

    /** Fetches the kinds that are out of date (all of them with force). */
    suspend fun refresh(force: Boolean) = withContext(ioDispatcher) {
        if (force || !refreshTimes.isFresh("how_to", MAX_AGE)) {
            howToRemote.fetchHowTo().takeIf { it.isSuccess() }?.let { howToLocal.saveHowTo(it.data!!) }
        }
        if (force || !refreshTimes.isFresh("editor_choice", MAX_AGE)) {
            editorChoiceRemote.fetchEditorChoice().takeIf { it.isSuccess() }?.let { editorChoiceLocal.saveEditorChoice(it.data!!) }
        }
        if (force || !refreshTimes.isFresh("ad_unit", MAX_AGE)) {
            adUnitRemote.fetchAdUnits().takeIf { it.isSuccess() }?.let { adUnitLocal.saveAdUnits(it.data!!) }
        }
    }

    private companion object {
        val MAX_AGE = TimeUnit.DAYS.toMillis(1)
    }
}
