/*
 * Fills a page of the live camera's look panel: loadLookCategories gives the page's looks, each
 * shown as the item its page resolves the look id to. The presenter keeps the items in order and
 * which one is picked; the page's list is redrawn through the page.
 */
package app.look.panel

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LookEffectItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.PanelPager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit
import io.reactivex.Completable
import io.reactivex.Single

abstract class BaseLookPresenter(val panel: PanelPager, val cameraCtrl: LiveCameraView?) {

    private val looks = ArrayList<LookEffectItem.BaseItem>()

    /** The page's items, in order. */
    val items: List<LookEffectItem.BaseItem>
        get() = looks

    /** The picked item; -1 while none is. */
    var selectedPosition = -1

    /** The page's looks of the category (null for the page's own looks). */
    abstract fun loadLookCategories(
        categoryType: LookCategoryUnit.CategoryType?,
        categoryMetadata: LookCategoryUnit.LookCategory?
    ): Single<List<LookCategoryUnit.LookCategoryItem>>

    /** Loads the page's looks again; the items follow them, and the pick is kept when it is still listed. */
    fun refresh(): Completable {
        return loadLookCategories(null, null)
            .map { looks -> looks.map { panel.resolvePellaLia(it.id, null) } }
            .doOnSuccess { loaded ->
                val picked = getItem(selectedPosition)?.lookId
                looks.clear()
                looks.addAll(loaded)
                selectedPosition = if (picked == null) -1 else indexOf(picked)
            }
            .ignoreElement()
    }

    fun getItem(position: Int): LookEffectItem.BaseItem? = looks.getOrNull(position)

    fun indexOf(guid: String): Int = looks.indexOfFirst { it.lookId == guid }

    fun isLookListed(guid: String): Boolean = indexOf(guid) >= 0

    /** Whether the look is the picked one. */
    fun isLookSelected(guid: String): Boolean = getItem(selectedPosition)?.lookId == guid

    fun addItem(item: LookEffectItem.BaseItem) {
        looks.add(item)
        notifyDataSetChanged()
    }

    /** Has the page's list redrawn. */
    fun notifyDataSetChanged() {
        panel.adapter?.notifyDataSetChanged()
    }
}
