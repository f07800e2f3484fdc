/*
 * Lists the launcher's live shows as cards. The card at the current position (the one the list
 * snapped to) is drawn selected; an empty list shows placeholder cards instead.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.databinding.LauncherLiveShowBinding
import app.helpers.ItemListener

import model.LauncherBadgeItem

class LiveShowAdapter(
    private val clickListener: ItemListener<LauncherBadgeItem>,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<LauncherBadgeItem, LiveShowAdapter.LiveShowViewHolder>(DIFF) {

    private var currentPosition = 0

    /** Moves the selection to [position], redrawing the old and the new card. */
    fun setCurrentPosition(position: Int) {
        if (position == currentPosition) return
        val old = currentPosition
        currentPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    /** The cards shown while no live show is listed. */
    fun placeholderItems(): List<LauncherBadgeItem> = List(PLACEHOLDER_COUNT) { LauncherBadgeItem(null, null) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveShowViewHolder {
        val binding = LauncherLiveShowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.lifecycleOwner = lifecycleOwner
        return LiveShowViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LiveShowViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
        holder.setSelected(position == currentPosition)
    }

    class LiveShowViewHolder(private val binding: LauncherLiveShowBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: LauncherBadgeItem, clickListener: ItemListener<LauncherBadgeItem>) {
            binding.setItem(item)
            binding.setListener(clickListener)
            binding.executePendingBindings()
        }

        fun setSelected(selected: Boolean) {
            binding.container.isSelected = selected
        }
    }

    companion object {
        private const val PLACEHOLDER_COUNT = 3

        private val DIFF = object : DiffUtil.ItemCallback<LauncherBadgeItem>() {
            override fun areItemsTheSame(oldItem: LauncherBadgeItem, newItem: LauncherBadgeItem) = oldItem === newItem
            override fun areContentsTheSame(oldItem: LauncherBadgeItem, newItem: LauncherBadgeItem) = oldItem == newItem
        }
    }
}
