/*
 * Lists plain launcher cards (a picture and a title) for rows that have no binding class of their
 * own; a tap hands the card's item to the listener.
 */
package launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.helpers.ItemListener

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

abstract class SimpleCardAdapter<T : Any>(
    private val clickListener: ItemListener<T>
) : ListAdapter<T, SimpleCardAdapter.CardViewHolder>(SameItemCallback<T>()) {

    protected abstract fun titleOf(item: T): String?

    protected abstract fun imageOf(item: T): String?

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CardViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_launcher_card, parent, false)
    )

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val item = getItem(position)
        holder.title.text = titleOf(item)
        holder.title.setVisibleIfNotEmpty(titleOf(item))
        holder.image.loadImage(imageOf(item))
        holder.itemView.setOnClickListener { clickListener.onItemClick(item) }
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.launcherCardImage)
        val title: TextView = view.findViewById(R.id.launcherCardTitle)
    }

    private class SameItemCallback<T : Any> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem === newItem

        @android.annotation.SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}

/** The launcher's look row: a card for each look or collection. */
class LauncherLookAdapter(clickListener: ItemListener<model.LauncherLiveShowItem>) :
    SimpleCardAdapter<model.LauncherLiveShowItem>(clickListener) {
    override fun titleOf(item: model.LauncherLiveShowItem) = item.title
    override fun imageOf(item: model.LauncherLiveShowItem) = item.thumbnail
}

/** The launcher's social kit row: a "see all" card for each entry. */
class SocialKitAdapter(clickListener: ItemListener<model.LauncherSeeAllItem>) :
    SimpleCardAdapter<model.LauncherSeeAllItem>(clickListener) {
    override fun titleOf(item: model.LauncherSeeAllItem) = item.title
    override fun imageOf(item: model.LauncherSeeAllItem) = item.image
}
