/*
 * Shows product swatches and picks a layout for each item from its beauty mode and number of color
 * codes. On bind, the adapter sets the selection flags and works out a background shape from
 * whether the neighbouring items are also selected. It also passes along the shared map, which
 * eye-shadow swatches use to decide whether to show a shimmer texture. Lipstick items load a mask
 * bitmap asynchronously and tint it with a palette color, looked up through a cache owned by each
 * view holder, then add a gloss overlay. colorMap is a public var that is read on every bind, so
 * replacing it only affects rows bound after the change.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode

import adapter.BaseItemAdapter
import app.editing.BaseLiveAdapter
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.google.common.cache.LoadingCache
import com.makeramen.roundedimageview.RoundedImageView
import com.pf.common.utility.Log
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKPrimitiveData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import java.util.Collections
import color.ColorDataSource
import product.ProductColorHelper
import transform.ImageScaleTransform
import util.DimenUtils
import widget.RoundedColorView
import widget.TintableImageView

/**
 * colorMap is looked up with the same hex string that bindColorView later parses after adding a
 * '#' in front, so its keys are color codes without that prefix.
 */
class AIProductAdapter constructor(activity: Activity, items: List<ProductItem>, var colorMap: HashMap<String, YMKPrimitiveData.EyebrowDataSet>) :
    BaseItemAdapter<AIProductAdapter.ProductItem, AIProductAdapter.ProductViewHolder>(activity, listOf(*ViewType.values())) {

    init {
        setItems(items)
    }

    enum class BackgroundType {
        SINGLE,
        LEFT,
        RIGHT,
        MIDDLE;
    }

    /**
     * The result depends on the selection of the item and its two neighbours. For example, if
     * positions 2, 3 and 4 are selected, then 2 gets LEFT, 3 gets MIDDLE and 4 gets RIGHT. An
     * unselected item is always SINGLE.
     */
    private fun backgroundTypeAt(currentItemIndex: Int): BackgroundType {
        val leftItemIndex = currentItemIndex - 1
        val rightItemIndex = currentItemIndex + 1

        return if (!isSelected(currentItemIndex)) {
            BackgroundType.SINGLE
        } else if (isSelected(leftItemIndex) && isSelected(rightItemIndex)) {
            BackgroundType.MIDDLE
        } else if (isSelected(leftItemIndex) && !isSelected(rightItemIndex)) {
            BackgroundType.RIGHT
        } else if (!isSelected(leftItemIndex) && isSelected(rightItemIndex)) {
            BackgroundType.LEFT
        } else {
            // This branch is reached when the item is selected but neither neighbour is, which is
            // a lone selection.
            BackgroundType.SINGLE
        }
    }

    class ProductItem(
        val paletteId: String,
        val productName: String,
        val imagePath: String,
        val colorCodes: List<String>,
        val beautyMode: BeautyMode
    ) : BaseItemAdapter.Item {

        /**
         * Eye shadow with 1, 2 or 3 codes picks the layout with that many swatches. Zero or more
         * than three codes falls back to the one-swatch eye-shadow layout; with four codes, for
         * example, bind only logs a warning and leaves the swatches unset. Every other mode uses
         * ONE_COLOR.
         */
        fun getViewType(): Int {
            return if (beautyMode == BeautyMode.EYE_SHADOW) {
                if (colorCodes.size == 1) {
                    ViewType.MULTI_COLOR_1.ordinal
                } else if (colorCodes.size == 2) {
                    ViewType.MULTI_COLOR_2.ordinal
                } else if (colorCodes.size == 3) {
                    ViewType.MULTI_COLOR_3.ordinal
                } else {
                    ViewType.MULTI_COLOR_1.ordinal
                }
            } else {
                ViewType.ONE_COLOR.ordinal
            }
        }
    }

    /**
     * getViewType returns these ordinals, and the base adapter receives the factories in values()
     * order, so each ordinal maps to its own layout.
     */
    enum class ViewType : BaseLiveAdapter.ItemFactory<ProductViewHolder> {

        ONE_COLOR {

            override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_product_color, parent, false)
                return ProductViewHolder(view)
            }
        },
        MULTI_COLOR_1 {

            override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_product_color_eyeshadow_1_color, parent, false)
                return ProductViewHolder(view)
            }
        },
        MULTI_COLOR_2 {

            override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_product_color_eyeshadow_2_color, parent, false)
                return ProductViewHolder(view)
            }
        },
        MULTI_COLOR_3 {

            override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_product_color_eyeshadow_3_color, parent, false)
                return ProductViewHolder(view)
            }
        }
        ;
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.isActivated = isSelected(position)
        holder.itemView.isSelected = isSelected(position)
        // The shape is recomputed from the current selection on each bind. Because a change of
        // selection also changes the neighbours' shapes, those neighbouring rows have to be
        // rebound too before their backgrounds update.
        val backgroundType = backgroundTypeAt(position)
        holder.bind(getItem(position), backgroundType, colorMap)
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the item itself, so whenever an item's mode or color count
        // changes, it gets a different layout.
        return getItem(position).getViewType()
    }


    /**
     * View holder for a product item.
     */
    class ProductViewHolder(itemView: View) : BaseLiveAdapter.ItemViewHolder(itemView) {
        private val seriesText = itemView.findViewById<TextView>(R.id.sku_series_text)
        private val seriesThumbnail = itemView.findViewById<ImageView>(R.id.sku_series_thumbnail_image)
        private val productItem: View = itemView.findViewById(R.id.productItem)
        private val colorItemMask: TintableImageView = itemView.findViewById(R.id.colorItemMask)
        private val colorGlossMask: View = itemView.findViewById(R.id.colorGlossMask)

        /**
         * Each view holder has its own cache that calls loadPaletteInfo on a miss. No size limit
         * or expiry is set, so entries stay for as long as the holder exists.
         */
        private val paletteExtraCache = CacheBuilder.newBuilder().build<String, ColorDataSource.ColorData>(CacheLoader.from { it -> loadPaletteInfo(it) })

        private var maskTarget: CustomTarget<Bitmap>? = null

        fun bind(item: ProductItem, backgroundType: BackgroundType, colorMap: HashMap<String, YMKPrimitiveData.EyebrowDataSet>) {
            // Each position in a run of selected items gets its own selector drawable: LEFT at the
            // start, MIDDLE inside, RIGHT at the end, and SINGLE when the item stands alone.
            when (backgroundType) {
                BackgroundType.SINGLE -> {
                    productItem.background = DimenUtils.getDrawable(R.drawable.image_selector_multi_select_1)
                }
                BackgroundType.LEFT -> {
                    productItem.background = DimenUtils.getDrawable(R.drawable.image_selector_multi_select_2)
                }
                BackgroundType.RIGHT -> {
                    productItem.background = DimenUtils.getDrawable(R.drawable.image_selector_multi_select_3)
                }
                BackgroundType.MIDDLE -> {
                    productItem.background = DimenUtils.getDrawable(R.drawable.image_selector_multi_select_4)
                }
            }

            seriesText.text = item.productName
            // The thumbnail is passed through ImageScaleTransform with the alpha value from
            // alphaFor. It is decoded as ARGB_8888 so that the alpha channel is kept.
            Glide.with(itemView)
                .load(item.imagePath)
                .apply(
                    RequestOptions().transform(
                        ImageScaleTransform(alphaFor(item))
                    ).format(DecodeFormat.PREFER_ARGB_8888)
                ).into(seriesThumbnail)
            maskTarget?.let { Glide.with(colorItemMask).clear(it) }
            maskTarget = null
            val colorCodes = item.colorCodes
            // With no color codes, only the name and thumbnail are bound. The swatch views keep
            // whatever a previous item left on this recycled holder.
            if (colorCodes.size <= 0) {
                return
            }
            when (item.beautyMode) {
                BeautyMode.EYE_SHADOW -> {
                    // Each color count fills exactly as many swatch containers (color1, color2,
                    // color3) as the layout chosen by getViewType contains.
                    if (colorCodes.size == 1) {
                        bindColor1(ProductColorHelper.toColorHex(colorCodes[0]), colorMap)
                    } else if (colorCodes.size == 2) {
                        bindColor1(ProductColorHelper.toColorHex(colorCodes[0]), colorMap)
                        bindColor2(ProductColorHelper.toColorHex(colorCodes[1]), colorMap)
                    } else if (colorCodes.size == 3) {
                        bindColor1(ProductColorHelper.toColorHex(colorCodes[0]), colorMap)
                        bindColor2(ProductColorHelper.toColorHex(colorCodes[1]), colorMap)
                        bindColor3(ProductColorHelper.toColorHex(colorCodes[2]), colorMap)
                    } else {
                        Log.warn(TAG, "color size is unexpected!")
                    }
                }
                BeautyMode.LIP_STICK -> {

                    val colorItemColor: View = itemView.findViewById(R.id.colorItemColor)
                    // Only the first color code is used here. The hex string gets a '#' prefix,
                    // and Color.parseColor throws if the result is not a valid color.
                    colorItemColor.setBackgroundColor(Color.parseColor("#${ProductColorHelper.toColorHex(colorCodes[0])}"))

                    val list = Collections.singletonList(item)
                    // The lipstick type id is derived from this one item. When the id is empty, no
                    // mask is requested and the mask view is left empty.
                    val palettePatternId = ProductColorHelper.getLipstickTypeId(list)
                    val maskUrl = if (!TextUtils.isEmpty(palettePatternId)) {
                        YMKPrimitiveData.LipstickType.fromId(palettePatternId).getImageUrl()
                    } else {
                        null
                    }
                    if (!TextUtils.isEmpty(maskUrl)) {
                        maskTarget = Glide.with(colorItemMask)
                            .asBitmap()
                            .load(maskUrl)
                            .into(object : CustomTarget<Bitmap>() {
                                // Both success and failure end in bindPalette. On failure the mask
                                // is null, so bindPalette hides the gloss and shows the mask
                                // untinted.
                                override fun onResourceReady(mask: Bitmap, transition: Transition<in Bitmap>?) {
                                    bindPalette(palettePatternId, item.paletteId, mask)
                                }

                                // Glide takes the mask back once the request is cleared.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                    colorItemMask.setImageDrawable(null)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    bindPalette(palettePatternId, item.paletteId, null)
                                }
                            })
                    }
                }
                else -> {
                    val colorItemColor: View = itemView.findViewById(R.id.colorItemColor)
                    colorItemColor.setBackgroundColor(Color.parseColor("#${ProductColorHelper.toColorHex(colorCodes[0])}"))
                }
            }
        }

        private fun bindColor1(colorCode: String, colorMap: HashMap<String, YMKPrimitiveData.EyebrowDataSet>) {
            val color1: View = itemView.findViewById(R.id.color1)
            bindColorView(colorCode, color1, colorMap)
        }

        private fun bindColor2(colorCode: String, colorMap: HashMap<String, YMKPrimitiveData.EyebrowDataSet>) {
            val color2: View = itemView.findViewById(R.id.color2)
            bindColorView(colorCode, color2, colorMap)
        }

        private fun bindColor3(colorCode: String, colorMap: HashMap<String, YMKPrimitiveData.EyebrowDataSet>) {
            val color3: View = itemView.findViewById(R.id.color3)
            bindColorView(colorCode, color3, colorMap)
        }

        private fun bindColorView(colorCode: String, container: View, colorMap: HashMap<String, YMKPrimitiveData.EyebrowDataSet>) {
            val colorView: RoundedColorView = container.findViewById(R.id.colorView)
            val textureShimmerImageView: RoundedImageView = container.findViewById(R.id.textureShimmerImageView)

            // A code that is not in colorMap gives null, and the shimmer texture is then hidden.
            val colorData = colorMap.get(colorCode)
            textureShimmerImageView.visibility = if (colorData?.isShimmer() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

            colorView.setColor(Color.parseColor("#" + colorCode))
        }

        private fun alphaFor(item: ProductItem): Double {
            return when (item.beautyMode) {
                // Eye-shadow thumbnails get 0.7 and every other mode gets 0.75.
                BeautyMode.EYE_SHADOW -> 0.7
                else -> 0.75
            }
        }

        private fun getCachedPaletteInfo(paletteId: String, paletteExtraCache: LoadingCache<String, ColorDataSource.ColorData>): ColorDataSource.ColorData {
            return try {
                paletteExtraCache.get(paletteId)
            } catch (t: Throwable) {
                ColorDataSource.EMPTY
            }
        }

        private fun showGloss() {
            Glide.with(colorGlossMask).asBitmap().load(YMKPrimitiveData.defaultImageUrl()).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(loadedImage: Bitmap, transition: Transition<in Bitmap>?) {
                    // The gloss image becomes the overlay's background. On a failed load the
                    // overlay is still made visible, backed by an empty bitmap drawable.
                    colorGlossMask.background = BitmapDrawable(colorGlossMask.context.resources, loadedImage)
                    colorGlossMask.visibility = View.VISIBLE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    colorGlossMask.background = BitmapDrawable(colorGlossMask.context.resources, null as Bitmap?)
                    colorGlossMask.visibility = View.VISIBLE
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }

        fun bindPalette(typeId: String, paletteId: String, mask: Bitmap?) {
            // The mask is tinted only when the type supports masks and a bitmap actually arrived.
            // Otherwise the gloss is hidden and the mask is shown with its tint reset, as an empty
            // drawable when it is null.
            if (YMKPrimitiveData.supportsMask(typeId) && mask != null) {
                val paletteExtraCache = this.paletteExtraCache

                val paletteExtraInfo = getCachedPaletteInfo(paletteId, paletteExtraCache)
                // For example, a palette id with no extra data resolves to NONE, so the mask is
                // tinted with YMKPrimitiveData.DEFAULT_COLOR.
                val flavorColor = (if (paletteExtraInfo != ColorDataSource.EMPTY)
                    paletteExtraInfo.getColor()
                else
                    YMKPrimitiveData.DEFAULT_COLOR)
                colorItemMask.setImageBitmap(mask)
                colorItemMask.setColorFilter(ColorStateList.valueOf(flavorColor))
                // The gloss is requested only after the tint is applied. Because it loads
                // asynchronously, the overlay appears later than the tinted mask.
                showGloss()

            } else {
                colorGlossMask.visibility = View.GONE
                colorItemMask.setImageDrawable(BitmapDrawable(colorItemMask.context.resources, mask))
                colorItemMask.resetTint()
            }

        }

        companion object {

            private fun loadPaletteInfo(paletteId: String): ColorDataSource.ColorData {
                // Every lookup uses the HOLOGRAPHIC lipstick type id, whatever typeId bindPalette
                // received, so the cache key is the palette id alone.
                return PanelDataCenter.getPaletteExtra(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getId(), paletteId)
            }
        }
    }

    companion object {
        private const val TAG = "AIProductAdapter"
    }

}
