package model

import androidx.recyclerview.widget.DiffUtil

/** A featured card of the launcher: its title, pictures, banner video, whether it is premium and the link it opens ("" for none). */
data class FeaturedItem @JvmOverloads constructor(
    val id: String,
    val title: String?,
    val image: ItemImage?,
    val bannerImages: BannerImages,
    val isPremium: Boolean,
    val link: String = ""
) {
    companion object {
        /** Cards are the same card by id, and unchanged when all their fields are equal. */
        @JvmStatic
        fun diffCallback(): DiffUtil.ItemCallback<FeaturedItem> = object : DiffUtil.ItemCallback<FeaturedItem>() {
            override fun areItemsTheSame(oldItem: FeaturedItem, newItem: FeaturedItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: FeaturedItem, newItem: FeaturedItem) = oldItem == newItem
        }
    }
}
