/*
 * The data of the launcher screen that its layout binds: the featured, retouch and editor's-choice
 * lists, the looks, live shows, social kit cards, the list under the header, the three top buttons
 * and the badge. Each is LiveData, so the binding re-reads a section when its value changes. The
 * looks come from the look repository: the outer LiveData emits the repository's stored list once
 * the screen observes it, and that inner list follows the local store.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher

import android.app.Application
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.switchMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils
import com.pf.common.utility.NetworkUtils
import com.pf.common.utility.PromisedTask
import com.torletro.beautycircle.utility.AccountManager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.launcher.LauncherViewItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.bc.DefaultBCRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import kotlinx.coroutines.launch
import launcher.LauncherEventUseCase
import launcherlook.LauncherLiveShowItem
import model.EditorChoiceItem
import model.FeaturedItem
import model.LauncherBadgeItem
import model.LauncherSeeAllItem
import model.LookItem
import tracking.ItemViewInfo
import ycl.livecore.model.network.NetworkLive
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.MediatorLiveData

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.LauncherLookRepository

import launcher.LauncherPellaLia
import launcheritem.LauncherCardItem


class LauncherViewModel(private val launcherLookRepository: LauncherLookRepository) : ViewModel() {

    private var bcRepository: DefaultBCRepository? = null
    private var events: LauncherEventUseCase? = null
    private var application: Application? = null

    /** The view model of home screen B, with its community content and its usage events. */
    constructor(
        bcRepository: DefaultBCRepository,
        launcherLookRepository: LauncherLookRepository,
        events: LauncherEventUseCase,
        application: Application
    ) : this(launcherLookRepository) {
        this.bcRepository = bcRepository
        this.events = events
        this.application = application
    }

    private val lookItems: LiveData<LiveData<List<LauncherLiveShowItem>>> = liveData {
        emit(launcherLookRepository.getLauncherLooks())
    }

    // No server call fills the featured and retouch rows: they hold an empty list, which hides them.
    private val featuredItems = MutableLiveData<LiveData<List<FeaturedItem>>>(MutableLiveData(emptyList()))
    private val retouchItems = MutableLiveData<LiveData<List<FeaturedItem>>>(MutableLiveData(emptyList()))
    private val editorChoiceItems = MutableLiveData<LiveData<List<EditorChoiceItem>>>()
    private val liveShowItems = MutableLiveData<List<LauncherBadgeItem>>()
    private val socialKitItems = MutableLiveData<List<LauncherSeeAllItem>>()
    private val bcItems = MediatorLiveData<LiveData<List<LauncherPellaLia>>>()
    private val topButtonAItem = MutableLiveData<LauncherCardItem>()
    private val topButtonBItem = MutableLiveData<LauncherCardItem>()
    private val badgeCard = MutableLiveData<LauncherCardItem>()
    private var topButtonCItem: LauncherCardItem? = null

    init {
        // The three top buttons: the premium store, the notices and the settings (the launcher's listeners open them).
        topButtonAItem.value = LauncherCardItem(R.drawable.launcher_top_premium)
        topButtonBItem.value = LauncherCardItem(R.drawable.launcher_top_notice)
        topButtonCItem = LauncherCardItem(R.drawable.launcher_top_setting)
    }

    fun getLookItems(): LiveData<LiveData<List<LauncherLiveShowItem>>> = lookItems

    fun getFeaturedItems(): LiveData<LiveData<List<FeaturedItem>>> = featuredItems

    fun getRetouchItems(): LiveData<LiveData<List<FeaturedItem>>> = retouchItems

    fun getEditorChoiceItems(): LiveData<LiveData<List<EditorChoiceItem>>> = editorChoiceItems

    fun getLiveShowItems(): LiveData<List<LauncherBadgeItem>> = liveShowItems

    fun getSocialKitItems(): LiveData<List<LauncherSeeAllItem>> = socialKitItems

    fun getBcItems(): MediatorLiveData<LiveData<List<LauncherPellaLia>>> = bcItems

    fun getTopButtonAItem(): MutableLiveData<LauncherCardItem> = topButtonAItem

    fun getTopButtonBItem(): MutableLiveData<LauncherCardItem> = topButtonBItem

    /** Read once per binding pass; it is not observed. */
    fun getTopButtonCItem(): LauncherCardItem? = topButtonCItem

    fun getBadgeCard(): MutableLiveData<LauncherCardItem> = badgeCard

    // What home screen B reads and tells.

    /** The work this view model starts, cancelled when it is cleared. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCleared() {
        scope.cancel()
    }

    private val loginState = MutableLiveData<Boolean>()
    private val networkStatus = MutableLiveData<NetworkStatus>()
    private val premiumState = MutableLiveData<Boolean>()
    private val refreshState = MutableLiveData<Boolean>()
    private val featureVisibility = MutableLiveData<Boolean>()
    private val adOnly = MutableLiveData(false)
    private val visibilityState = MutableLiveData<Boolean>()
    private val socialEntryCard = MutableLiveData<LauncherCardItem>()
    private val howToItems = MutableLiveData<LiveData<List<LauncherSeeAllItem>>>()
    private var scrolledDown = false
    private var promoteShown = false
    private var churnRecovery = false
    private var churnRecoveryShowing = false
    private var bannerShown = false
    private val seenCards = HashMap<LauncherViewItem, MutableSet<Int>>()

    fun getLoginState(): LiveData<Boolean> = loginState
    fun getNetworkStatus(): LiveData<NetworkStatus> = networkStatus
    fun getPremiumState(): LiveData<Boolean> = premiumState
    fun getRefreshState(): LiveData<Boolean> = refreshState
    fun getFeatureVisibility(): LiveData<Boolean> = featureVisibility
    /** Whether the launcher shows its ad alone (no social entry); false until told. */
    fun launcherAdOnly(): LiveData<Boolean> = adOnly
    /** Whether the launcher's content is shown (false while it has nothing and no network). */
    fun getVisibilityState(): LiveData<Boolean> = visibilityState
    fun getSocialEntryCard(): MutableLiveData<LauncherCardItem> = socialEntryCard
    fun getLiveShowData(): LiveData<List<LauncherBadgeItem>> = liveShowItems
    fun getRetouchData(): LiveData<List<FeaturedItem>> = retouchItems.switchMap { it }
    fun getFeaturedData(): LiveData<List<FeaturedItem>> = featuredItems.switchMap { it }
    fun getCardData(): LiveData<List<EditorChoiceItem>> = editorChoiceItems.switchMap { it }
    fun getHowToData(): LiveData<List<LauncherSeeAllItem>> = howToItems.switchMap { it }
    fun getLookList(): LiveData<List<LauncherLiveShowItem>> = lookItems.switchMap { it }

    /** Shows what is stored and asks the content server for what is out of date. */
    fun loadData() {
        bcRepository?.let {
            howToItems.value = it.getHowTo()
            editorChoiceItems.value = it.getEditorChoice()
        }
        reloadContent()
    }

    /** Reads again who is signed in, whether the user pays and whether there is a network. */
    fun refreshState() {
        loginState.value = AccountManager.accountToken() != null
        premiumState.value = IAPInfo.getInstance().isPremium()
        networkStatus.value = if (NetworkUtils.isConnected()) NetworkStatus.AVAILABLE else NetworkStatus.UNAVAILABLE
    }

    fun setNetworkStatus(status: NetworkStatus) {
        networkStatus.postValue(status)
        if (status == NetworkStatus.AVAILABLE) {
            scope.launch { bcRepository?.refresh(false) }
        }
    }

    /** The cards of the looks row follow the look store; the live shows are asked for again. */
    fun refreshTiles() {
        scope.launch { launcherLookRepository.refreshLauncherLooks() }
        NetworkLive.listLiveSchedule().done(object : PromisedTask.TaskCallback<List<NetworkLive.LiveInfo>>() {
            override fun onDone(result: List<NetworkLive.LiveInfo>?) {
                liveShowItems.value = result.orEmpty().map { LauncherBadgeItem(it.title, it.coverUrl, it) }
            }
        })
    }

    /** The launcher's kept banners count as out of date, so the next banner load asks again. */
    fun refreshBanners() = BannerUtils.refresh(null)

    /** The promotions (the social entry card and the feature list) follow the app's build. */
    fun refreshPromotions() {
        featureVisibility.value = !IAPInfo.getInstance().isPremium()
    }

    /** Asks the content server again for all the community content. */
    fun reloadContent() {
        refreshState.value = true
        scope.launch {
            bcRepository?.refresh(true)
            refreshState.postValue(false)
            visibilityState.postValue(true)
        }
    }

    /** The sections follow the stored content again. */
    fun reloadSections() = loadData()

    /** The cards of the rows are reported again when seen. */
    fun reloadCards() = seenCards.clear()

    fun setScrolledDown(scrolled: Boolean) {
        scrolledDown = scrolled
    }

    fun setPromoteShown(shown: Boolean) {
        promoteShown = shown
    }

    fun isPromoteDialogShown(): Boolean = promoteShown

    fun isChurnDialogShown(): Boolean = churnRecoveryShowing

    /** Whether a churn-recovery offer was asked for on this showing. */
    fun setChurnRecovery(asked: Boolean) {
        churnRecovery = asked
        churnRecoveryShowing = churnRecoveryShowing || asked
    }

    fun setChurnRecoveryShowing(showing: Boolean) {
        churnRecoveryShowing = showing
    }

    fun setBannerShown(shown: Boolean) {
        bannerShown = shown
    }

    /** Whether a discount is still waiting to be shown: the churn offer that was asked for. */
    fun hasPendingDiscount(): Boolean = churnRecovery && !churnRecoveryShowing

    /** Reports once each card that came into view in the rows (the rows below the scroll view's top). */
    fun updateTiles(scrollView: NestedScrollView, force: Boolean, rows: List<ItemViewInfo>) {
        if (force) seenCards.clear()
        for (row in rows) {
            if (!row.list.isShown || !row.list.getLocalVisibleRect(android.graphics.Rect())) continue
            val seen = seenCards.getOrPut(row.item) { HashSet() }
            for (position in row.visibleRange()) {
                if (position >= 0 && seen.add(position)) {
                    events?.onCardSeen(row.item.name, position)
                }
            }
        }
    }

    fun onLiveShowItemClicked(item: LauncherBadgeItem) = events?.onCardClicked("live_show", item.title, "click")
    fun onRetouchItemClicked(item: LookItem) = events?.onCardClicked("retouch", item.id, "click")
    fun onFeaturedItemClicked(item: FeaturedItem) = events?.onCardClicked("featured", item.id, "click")
    fun onCardItemClicked(item: EditorChoiceItem) = events?.onCardClicked("card", item.title, "click")
    fun onFeatureClicked(id: String, name: String, action: String) = events?.onCardClicked("feature", "$id $name", action)
    fun onHowToItemClicked(item: LauncherSeeAllItem, action: String) = events?.onCardClicked("how_to", item.title, action)
    fun onPellaLiaClicked(item: LauncherLiveShowItem, action: String) = events?.onCardClicked("look", item.guid, action)
    fun sendHowToSeeAllEvent() = events?.onSeeAllClicked(LauncherCountlyEvent.HOW_TO_SEE_ALL_CLICK)
    fun sendLookSeeAllEvent() = events?.onSeeAllClicked(LauncherCountlyEvent.LAUNCHER_LOOK_SEE_ALL_CLICK)
    fun onAccountTileClicked() = events?.onCardClicked("account", null, "click")
    fun onMenuTileClicked() = events?.onCardClicked("menu", null, "click")
}
