/*
 * An item of the launcher's look list; diffCallback tells the list adapter when two items are the
 * same entry and when their content changed.
 */
package launcher

import androidx.recyclerview.widget.DiffUtil
import lookmodel.PellaLia

sealed class LauncherPellaLia {
    abstract val item: PellaLia

    data class MediaItemLook(override val item: PellaLia) : LauncherPellaLia()

    companion object {
        @JvmStatic
        fun diffCallback(): DiffUtil.ItemCallback<LauncherPellaLia> =
            object : DiffUtil.ItemCallback<LauncherPellaLia>() {
                override fun areItemsTheSame(oldItem: LauncherPellaLia, newItem: LauncherPellaLia) =
                    oldItem.item.id == newItem.item.id

                override fun areContentsTheSame(oldItem: LauncherPellaLia, newItem: LauncherPellaLia) =
                    oldItem == newItem
            }
    }
}
