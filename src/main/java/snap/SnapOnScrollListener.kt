/*
 * Told when a snapping list settles on another item, and of its scrolling.
 */
package snap

import androidx.recyclerview.widget.RecyclerView

interface SnapOnScrollListener {
    fun onSnapPositionChange(position: Int)

    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
}
