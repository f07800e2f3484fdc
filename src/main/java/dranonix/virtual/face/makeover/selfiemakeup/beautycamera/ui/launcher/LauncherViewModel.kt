/*
 * The data of the launcher screen that its layout binds: the featured, retouch and editor's-choice
 * lists, the looks, live shows, social kit cards, the list under the header, the three top buttons
 * and the badge. Each is LiveData, so the binding re-reads a section when its value changes. The
 * looks come from the look repository: the outer LiveData emits the repository's stored list once
 * the screen observes it, and that inner list follows the local store.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.v_2
import androidx.lifecycle.x_2

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.LauncherLookRepository

import launcher.LauncherPellaLia
import launcheritem.LauncherCardItem
import launcherlook.LauncherLiveShowItem

import model.EditorChoiceItem
import model.FeaturedItem
import model.LauncherBadgeItem
import model.LauncherSeeAllItem

class LauncherViewModel(private val launcherLookRepository: LauncherLookRepository) : ViewModel() {

    private val lookItems: LiveData<LiveData<List<LauncherLiveShowItem>>> = liveData {
        emit(launcherLookRepository.getLauncherLooks())
    }

    private val featuredItems = MutableLiveData<LiveData<List<FeaturedItem>>>()
    private val retouchItems = MutableLiveData<LiveData<List<FeaturedItem>>>()
    private val editorChoiceItems = MutableLiveData<LiveData<List<EditorChoiceItem>>>()
    private val liveShowItems = MutableLiveData<List<LauncherBadgeItem>>()
    private val socialKitItems = MutableLiveData<List<LauncherSeeAllItem>>()
    private val bcItems = v_2<LiveData<List<LauncherPellaLia>>>()
    private val topButtonAItem = x_2<LauncherCardItem>()
    private val topButtonBItem = x_2<LauncherCardItem>()
    private val badgeCard = x_2<LauncherCardItem>()
    private var topButtonCItem: LauncherCardItem? = null

    fun getLookItems(): LiveData<LiveData<List<LauncherLiveShowItem>>> = lookItems

    fun getFeaturedItems(): LiveData<LiveData<List<FeaturedItem>>> = featuredItems

    fun getRetouchItems(): LiveData<LiveData<List<FeaturedItem>>> = retouchItems

    fun getEditorChoiceItems(): LiveData<LiveData<List<EditorChoiceItem>>> = editorChoiceItems

    fun getLiveShowItems(): LiveData<List<LauncherBadgeItem>> = liveShowItems

    fun getSocialKitItems(): LiveData<List<LauncherSeeAllItem>> = socialKitItems

    fun getBcItems(): v_2<LiveData<List<LauncherPellaLia>>> = bcItems

    fun getTopButtonAItem(): x_2<LauncherCardItem> = topButtonAItem

    fun getTopButtonBItem(): x_2<LauncherCardItem> = topButtonBItem

    /** Read once per binding pass; it is not observed. */
    fun getTopButtonCItem(): LauncherCardItem? = topButtonCItem

    fun getBadgeCard(): x_2<LauncherCardItem> = badgeCard
}
