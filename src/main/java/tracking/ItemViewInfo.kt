/*
 * One of the launcher's card rows and the cards of it that are on screen: read from its layout
 * manager at the time asked, or given as a range.
 */
package tracking

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.launcher.LauncherViewItem

sealed class ItemViewInfo(val list: RecyclerView, val item: LauncherViewItem) {
    /** The first and last card on screen (RecyclerView.NO_POSITION when none). */
    abstract fun visibleRange(): IntRange

    class WithLayoutManager(list: RecyclerView, item: LauncherViewItem, private val layoutManager: LinearLayoutManager) :
        ItemViewInfo(list, item) {
        override fun visibleRange() = layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()
    }

    class WithRange(list: RecyclerView, item: LauncherViewItem, private val first: Int, private val last: Int) : ItemViewInfo(list, item) {
        override fun visibleRange() = first..last
    }
}
