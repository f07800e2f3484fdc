/*
 * Shows a list of pattern thumbnails using a single view type. The items given to the constructor
 * are passed to the base adapter as soon as the adapter is built. On each bind, the row's
 * activated and selected flags follow the base adapter's selection. The view holder then hides its
 * extra views and loads the thumbnail, either from a bundled asset or from a file on disk. PATTERN
 * is the only factory registered, so every position reports that one view type.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode

import adapter.BaseItemAdapter
import app.editing.BaseLiveAdapter
import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.signature.ObjectKey
import com.pf.common.utility.AssetUtils
import com.pf.ymk.model.YMKPrimitiveData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import image.ImageLoader
import java.io.File
import util.ViewGroupUtils

class AIPatternAdapter constructor(activity: Activity, items: List<PatternItem>) :
    BaseItemAdapter<AIPatternAdapter.PatternItem, AIPatternAdapter.PatternViewHolder>(
        activity, listOf(*ViewType.values())) {

    init {
        setItems(items)
    }

    override fun onBindViewHolder(holder: PatternViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Both flags come from the same selection check, so any state drawable keyed on either one
        // changes with the selection.
        holder.itemView.isActivated = isSelected(position)
        holder.itemView.isSelected = isSelected(position)
        holder.bindItem(getItem(position))
    }

    /**
     * View holder for a pattern item.
     */
    class PatternViewHolder(itemView: View) : BaseLiveAdapter.ItemViewHolder(itemView) {
        private val buttonImage = itemView.findViewById<ImageView>(R.id.panel_beautify_template_button_image)
        private val newIcon = itemView.findViewById<ImageView>(R.id.panel_beautify_template_new_icon)
        private val closeIcon = itemView.findViewById<ImageView>(R.id.panel_beautify_template_close_icon)
        private val buttonContainer = itemView.findViewById<View>(R.id.item_button_container)

        fun bindItem(item: PatternItem) {
            // The new badge, the close icon and the button container are hidden on every bind, so
            // pattern rows only ever show the thumbnail image.
            ViewGroupUtils.of(newIcon, closeIcon, buttonContainer).setVisibility(View.GONE)

            ImageLoader.with(itemView)
                .run {
                    val pathOrUrl = item.pattern.getThumbnailPath()
                    // Asset-style paths are turned into an asset Uri, and anything else is treated
                    // as a plain file path.
                    if (AssetUtils.isAssetPath(pathOrUrl)) {
                        load(Uri.parse(AssetUtils.toAssetUri(pathOrUrl)))
                    } else {
                        val file = File(pathOrUrl)
                        // Using the file's modification time as the cache signature makes Glide
                        // reload a thumbnail that was rewritten at the same path. A missing file
                        // gives lastModified 0.
                        load(file).signature(ObjectKey(file.lastModified()))
                    }
                }
                .into(buttonImage!!)
        }

    }


    enum class ViewType : BaseLiveAdapter.ItemFactory<PatternViewHolder> {

        PATTERN {
            override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PatternViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pattern, parent, false)
                return PatternViewHolder(view)
            }
        }
        ;
    }


    override fun getItemViewType(position: Int): Int {
        // This always returns PATTERN's ordinal, which matches the single factory passed to the
        // base adapter.
        return ViewType.PATTERN.ordinal
    }


    /**
     * Class representing an item.
     */
    class PatternItem constructor(val pattern: YMKPrimitiveData.PatternData) : BaseItemAdapter.Item
}
