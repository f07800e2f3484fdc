/*
 * Lists featured items as video banner cards, using one holder type for every position. Each
 * holder owns a PlayerHelper. bind points it at the item's 16:9 video and registers it with the
 * shared PlayerController, and onViewRecycled unregisters it, so registration follows each
 * holder's bind and recycle. A premium badge appears only for premium items that meet the
 * condition in canPlayVideo.
 */
package launcher

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.databinding.LauncherFeaturedBinding
import app.helpers.ItemListener

import com.pf.common.android.PackageUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.launcher.LauncherViewItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LowMemoryRestriction
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

import model.FeaturedItem

class FeaturedAdapter(
    private val clickListener: ItemListener<FeaturedItem>,
    private val playerController: PlayerController
) : ListAdapter<FeaturedItem, FeaturedAdapter.FeaturedViewHolder>(FeaturedItem.diffCallback()) {

    /**
     * Every recycled holder is released, undoing the register from its last bind.
     */
    override fun onViewRecycled(holder: FeaturedViewHolder) {
        super.onViewRecycled(holder)
        holder.release()
    }

    override fun onBindViewHolder(holder: FeaturedViewHolder, position: Int) {
        holder.bind(position, getItem(position), clickListener)
    }

    /**
     * Only one holder type exists, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedViewHolder =
        FeaturedViewHolder.create(parent, playerController)

    class FeaturedViewHolder private constructor(
        private val binding: LauncherFeaturedBinding,
        private val playerController: PlayerController
    ) : RecyclerView.ViewHolder(binding.root) {
        // The restriction flag is read once, when the holder is built, and the helper is reused
        // for every later bind.
        private val playerHelper = PlayerHelper(
            LauncherViewItem.FEATURE,
            binding.root,
            LowMemoryRestriction.isFeaturedVideoPlaybackRestricted(),
            playerController
        )

        fun bind(
            position: Int,
            item: FeaturedItem,
            clickListener: ItemListener<FeaturedItem>
        ) {
            binding.item = item
            binding.listener = clickListener
            // The badge is VISIBLE only for a premium item when the user has no subscription, the
            // store is supported and the current store is not the China one. For example, a
            // premium item seen by a subscriber stays GONE.
            binding.premiumBadge.visibility = if (item.isPremium && canPlayVideo()) View.VISIBLE else View.GONE
            binding.executePendingBindings()
            playerHelper.apply {
                updatePosition(position)
                // The video comes from the banner's video16to9 field, and the static image is
                // attached as the preview.
                updateVideoUri(Uri.parse(item.bannerImages.video16to9))
                attachPlayerView(binding.video)
                attachPreviewImage(binding.staticImage)
            }
            // Registering after the helper update means the controller gets this bind's position
            // and URI.
            playerController.register(playerHelper)
        }

        // All three checks must pass; any one failing returns false.
        private fun canPlayVideo(): Boolean =
            !IAPInfo.getInstance().isSubscribed() && PackageUtils.isStoreSupported() && !StoreProvider.CURRENT.isChina

        fun release() = playerController.unregister(playerHelper)

        companion object {
            fun create(parent: ViewGroup, playerController: PlayerController): FeaturedViewHolder {
                val binding = LauncherFeaturedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return FeaturedViewHolder(binding, playerController)
            }
        }
    }
}
