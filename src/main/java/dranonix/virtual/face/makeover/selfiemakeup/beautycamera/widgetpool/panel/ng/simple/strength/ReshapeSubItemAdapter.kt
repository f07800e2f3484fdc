/*
 * Shows the reshape sub items as a row of tabs, where any item whose sub type is NONE becomes a
 * divider line instead of a tab. The constructor stores its beauty mode in a companion field
 * shared by every instance and then loads the items. A caller can supply per-position widths
 * through setItemWidths, which are applied the next time a tab is bound. Selection comes from the
 * selectedPosition of SelectableAdapter, and the holder chooses whether to show the try icon from
 * the user's purchase and store status.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import app.editing.BaseLiveAdapter
import adapters.SelectableAdapter
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.ItemSubType
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

/**
 * The factory list is passed in declaration order, so each ViewType ordinal returned by
 * getItemViewType is also its index in that list.
 */
class ReshapeSubItemAdapter(activity: Activity, items: List<SubItem>, mode: BeautyMode) : SelectableAdapter<ReshapeSubItemAdapter.SubItem, ReshapeSubItemAdapter.SubItemViewHolder>(activity, listOf(*ViewType.values())) {

    /**
     * Indexed by adapter position, with dividers counted; positions past the end keep the width
     * the layout gives them.
     */
    private var itemWidths: List<Int> = emptyList()

    enum class ViewType : BaseLiveAdapter.ItemFactory<SubItemViewHolder> {
        TAB {
            override fun create(inflater: LayoutInflater, parent: ViewGroup): SubItemViewHolder {
                return SubItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.unit_reshape_sub_item, parent, false))
            }
        },
        DIVIDE_LINE {
            override fun create(inflater: LayoutInflater, parent: ViewGroup): SubItemViewHolder {
                return SubItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.unit_reshape_sub_item_divide_line, parent, false))
            }
        }
    }

    companion object {
        /**
         * Static and shared: each new adapter overwrites it, so it holds the mode of the adapter
         * built most recently.
         */
        var currentMode: BeautyMode = BeautyMode.UNDEFINED
    }

    init {
        currentMode = mode
        // currentMode is assigned before the items are loaded.
        setItems(items)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, an item with sub type NONE gives DIVIDE_LINE.ordinal (1), and any other sub
        // type gives TAB.ordinal (0).
        return if (getItem(position).subType == ItemSubType.NONE) {
            ViewType.DIVIDE_LINE.ordinal
        } else ViewType.TAB.ordinal
    }

    override fun onBindViewHolder(holder: SubItemViewHolder, i: Int) {
        // Divider rows get no binding at all, not even the base class binding.
        if (getItemViewType(i) != ViewType.DIVIDE_LINE.ordinal) {
            // With three widths set, positions 0 to 2 are resized and position 3 keeps its layout
            // width.
            if (i < itemWidths.size) {
                holder.itemView.layoutParams.width = itemWidths[i]
            }

            super.onBindViewHolder(holder, i)
            val item = getItem(i)
            holder.bind(item)
            // Selected and activated both follow the single selectedPosition, so at most one tab
            // is highlighted.
            holder.itemView.isSelected = selectedPosition == i
            holder.itemView.isActivated = selectedPosition == i
        }
    }

    /**
     * Nothing is redrawn here; the new widths apply only as rows are bound again.
     */
    fun setItemWidths(itemWidths: List<Int>) {
        this.itemWidths = itemWidths
    }

    class SubItemViewHolder(itemView: View) : BaseLiveAdapter.ItemViewHolder(itemView) {
        val nameText: TextView
        val imageView: ImageView
        val tryIcon: View

        init {
            nameText = findViewById(R.id.itemName) as TextView
            imageView = findViewById(R.id.itemImage) as ImageView
            tryIcon = findViewById(R.id.itemTryIcon)
        }

        fun bind(item: SubItem) {
            nameText.setText(item.nameRes)
            imageView.setImageResource(item.imageRes)
            // Computed again on every bind, so a change in purchase state shows up once rows
            // rebind.
            val hasTrialRight : Boolean = !(IAPInfo.getInstance().isPremium()) && PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina
            // The try icon shows only when a trial applies and the sub type is not one of these
            tryIcon.visibility = (if (!hasTrialRight || item.subType == ItemSubType.NOSE_ENHANCE
                            || item.subType == ItemSubType.LIP_WIDTH
                            || item.subType == ItemSubType.FACE_RESHAPE
                            || item.subType == ItemSubType.FACE_JAW
                            || item.subType == ItemSubType.NOSE_WIDTH
                            || item.subType == ItemSubType.EYE_SIZE
                            || item.subType == ItemSubType.EYE_HEIGHT
                            || item.subType == ItemSubType.LIP_PLUMPER
                            || item.subType == ItemSubType.LIP_WRINKLE
                            || item.subType == ItemSubType.FOREHEAD_LINES
                            || item.subType == ItemSubType.EYE_WRINKLE
                            || item.subType == ItemSubType.NASOLABIAL_FOLDS
                            || item.subType == ItemSubType.ALL_WRINKLE
                            || item.subType == ItemSubType.BROW_HEIGHT) View.GONE else View.VISIBLE)
        }
    }

    class SubItem(val nameRes: Int, val imageRes: Int, val subType: ItemSubType) : SelectableAdapter.Item
}

/** The panel's sub-item list: made from its sub-items and shown (the first one picked) on first use. */
val BeautySliderPanel.subItemAdapter: ReshapeSubItemAdapter
    get() = subItemList as? ReshapeSubItemAdapter
        ?: ReshapeSubItemAdapter(requireActivity(), getSubItems().filterIsInstance<ReshapeSubItemAdapter.SubItem>(), getBeautyMode())
            .also { showSubItems(it) }

/**
 * Whether the panel lists sub-items and one of them is picked. It makes no list (onPanelShown does),
 * since making one asks the panel's beauty mode, which may ask this.
 */
fun BeautySliderPanel.isAdapterReady(): Boolean = getSubItems().isNotEmpty() && subItemList?.selectedItem != null
