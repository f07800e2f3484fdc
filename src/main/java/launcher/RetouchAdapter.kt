/*
 * Lists the launcher's retouch cards: featured-style cards that show their still pictures only.
 */
package launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.databinding.LauncherFeaturedBinding
import app.helpers.ItemListener

import model.FeaturedItem

/**
 * Reuses the featured card layout and FeaturedItem's diff callback, so retouch cards diff and look
 * like featured ones.
 */
class RetouchAdapter(
    private val clickListener: ItemListener<FeaturedItem>
) : ListAdapter<FeaturedItem, RetouchAdapter.RetouchViewHolder>(FeaturedItem.diffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RetouchViewHolder(
        LauncherFeaturedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: RetouchViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    class RetouchViewHolder(private val binding: LauncherFeaturedBinding) : RecyclerView.ViewHolder(binding.getRoot()) {

        /**
         * Each field is set on every bind because view holders are reused; a skipped one would
         * keep the previous item's state.
         */
        fun bind(item: FeaturedItem, clickListener: ItemListener<FeaturedItem>) {
            binding.setItem(item)
            binding.setListener(clickListener)
            // Hidden on every bind, so these cards never show the video view and keep their still
            // picture.
            binding.video.visibility = View.GONE
            // Set both ways, since a holder that showed a premium item could otherwise keep its
            // badge.
            binding.premiumBadge.visibility = if (item.isPremium) View.VISIBLE else View.GONE
            // Applies the item and listener now instead of on the next frame.
            binding.executePendingBindings()
        }
    }
}
