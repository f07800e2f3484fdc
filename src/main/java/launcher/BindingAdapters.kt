/*
 * Data-binding adapters that let layouts load images into ImageViews, feed lists into the
 * launcher's RecyclerView adapters and hide empty text. Each list setter casts the RecyclerView's
 * current adapter to one expected type, so the layout must already hold that adapter or the cast
 * throws. Most setters ignore a null list and keep what is shown, while setLauncherLooks and
 * setBcItems pass null on to submitList.
 */
@file:JvmName("BindingAdapters")

package launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LiveShowAdapter

import model.EditorChoiceItem
import model.FeaturedItem
import model.LauncherBadgeItem
import model.LauncherLiveShowItem
import model.LauncherSeeAllItem

import java.util.Locale

import helpers.toVisibility

@BindingAdapter("loadImage")
fun ImageView.loadImage(url: String?) {
    // A null url does nothing, and an empty one loads the transparent background drawable. A url
    // ending in gif in any case, such as x.GIF, takes the second branch, and any other url takes
    // the third.
    url?.let {
        when {
            it.isEmpty() -> Glide.with(context)
                .load(R.drawable.launcher_transparent_background)
                .into(this)
            // Lowercasing with Locale.US keeps the suffix check independent of the device
            // language.
            it.lowercase(Locale.US).endsWith("gif") -> Glide.with(context)
                .asGif()
                .load(url)
                .placeholder(R.drawable.launcher_bc_item_placeholder)
                .into(this)
            else -> Glide.with(context)
                .load(url)
                .placeholder(R.drawable.launcher_bc_item_placeholder)
                .centerCrop()
                .into(this)
        }
    }
}

@BindingAdapter("setLauncherLooks")
fun RecyclerView.setLauncherLooks(items: List<LauncherLiveShowItem>?) {
    val lookAdapter = adapter as LauncherLookAdapter
    // Makeup collections are left out for the China store
    val looks = if (StoreProvider.CURRENT.isChina) {
        // Filtering keeps null as null, so a null list still reaches submitList.
        items?.filter { it.type != "MakeupCollection" }
    } else {
        items
    }
    lookAdapter.submitList(looks)
}

@BindingAdapter("setLiveShows")
fun RecyclerView.setLiveShows(items: List<LauncherBadgeItem>?) {
    items?.let {
        (adapter as LiveShowAdapter).apply {
            // Placeholder items stand in for an empty list
            submitList(if (it.isEmpty()) placeholderItems() else it)
        }
    }
}

@BindingAdapter("setBcItems")
fun RecyclerView.setBcItems(items: List<LauncherPellaLia>?) {
    (adapter as BcItemAdapter).submitList(items)
}

@BindingAdapter("setFeaturedItems")
fun RecyclerView.setFeaturedItems(items: List<FeaturedItem>?) {
    // A null list leaves the current featured items in place.
    items?.let {
        (adapter as FeaturedAdapter).submitList(it)
    }
}

@BindingAdapter("setRetouchItems")
fun RecyclerView.setRetouchItems(items: List<FeaturedItem>?) {
    items?.let {
        (adapter as RetouchAdapter).submitList(it)
    }
}

@BindingAdapter("setEditorChoices")
fun RecyclerView.setEditorChoices(items: List<EditorChoiceItem>?) {
    items?.let {
        (adapter as EditorChoiceAdapter).submitList(it)
    }
}

@BindingAdapter("setSocialKitItems")
fun RecyclerView.setSocialKitItems(items: List<LauncherSeeAllItem>?) {
    items?.let {
        (adapter as SocialKitAdapter).submitList(it)
    }
}

@BindingAdapter("setVisibleIfNotEmpty")
fun TextView.setVisibleIfNotEmpty(value: String?) {
    // Null and empty strings both hide the view with GONE, and any other text makes it VISIBLE.
    visibility = (!value.isNullOrEmpty()).toVisibility(View.VISIBLE, View.GONE)
}
