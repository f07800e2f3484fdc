/*
 * Shows launcher look items in a RecyclerView, binding each one as either a video card or an image
 * card. Every item maps to view type 0, so creation yields video holders. A type of 1 would build
 * an image holder, and any other type throws. Each video holder owns a PlayerHelper that is
 * registered with the shared PlayerController on every bind and unregistered when RecyclerView
 * recycles the holder.
 */
package launcher

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

import databinding.LauncherImageBinding
import app.databinding.LauncherVideoBindingBase
import app.helpers.ItemListener

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.launcher.LauncherViewItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LowMemoryRestriction

import model.LookItem

class BcItemAdapter(
    private val clickListener: ItemListener<LookItem>,
    private val playerController: PlayerController
) : ListAdapter<LauncherPellaLia, RecyclerView.ViewHolder>(LauncherPellaLia.diffCallback()) {
    /**
     * The when is exhaustive with a single branch, so every position reports type 0, the video
     * card.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is LauncherPellaLia.MediaItemLook -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoViewHolder -> holder.bind(position, getItem(position).item, clickListener)
            is ImageViewHolder -> holder.bind(getItem(position).item, clickListener)
        }
    }

    /**
     * These view types must match getItemViewType. Type 0 builds a VideoViewHolder that shares the
     * adapter's player controller, and type 1 builds an ImageViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> VideoViewHolder.create(parent, playerController)
            1 -> ImageViewHolder.create(parent)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * Only video holders hold a registration. Recycling unregisters their helper, so the
     * controller stops driving a player for a view that no longer shows an item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is VideoViewHolder) {
            holder.release()
        }
    }

    companion object

    class VideoViewHolder private constructor(
        private val binding: LauncherVideoBindingBase,
        private val playerController: PlayerController
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Created once per holder and reused across binds. The playback restriction flag is read
         * only when the holder is built.
         */
        private val playerHelper = PlayerHelper(
            LauncherViewItem.HOW_TO,
            binding.root,
            LowMemoryRestriction.isHowToVideoPlaybackRestricted(),
            playerController
        )

        /**
         * Each bind points the same helper at the new position and video URI and reattaches the
         * player and preview views before registering it, so a reused holder plays its current
         * item.
         */
        fun bind(position: Int, item: LookItem, clickListener: ItemListener<LookItem>) {
            binding.item = item
            binding.listener = clickListener
            binding.executePendingBindings()
            playerHelper.apply {
                updatePosition(position)
                val videoUrl = Uri.parse(item.videoUri)
                updateVideoUri(videoUrl)
                attachPlayerView(binding.video)
                attachPreviewImage(binding.image)
            }
            // Zoom mode keeps the video's aspect ratio and fills the frame, cropping whatever
            // overflows.
            binding.video.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            // Registration comes after the helper is fully updated, so the controller is handed
            // the new position and URI.
            playerController.register(playerHelper)
        }

        /**
         * Undoes the register call made in bind.
         */
        fun release() = playerController.unregister(playerHelper)

        companion object {
            fun create(parent: ViewGroup, playerController: PlayerController): VideoViewHolder {
                val binding = LauncherVideoBindingBase.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return VideoViewHolder(binding, playerController)
            }
        }
    }

    class ImageViewHolder private constructor(
        private val binding: LauncherImageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Image cards only set the item and listener; no player is involved, so there is nothing
         * to release on recycle.
         */
        fun bind(item: LookItem, clickListener: ItemListener<LookItem>) {
            binding.item = item
            binding.listener = clickListener
            binding.executePendingBindings()
        }

        companion object {
            fun create(parent: ViewGroup) = ImageViewHolder(
                LauncherImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }
}
