/*
 * Lists the launcher's editor's-choice cards; a tap hands the card's item to the listener.
 */
package launcher

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.databinding.LauncherEditorChoiceBinding
import app.helpers.ItemListener

import model.EditorChoiceItem

/**
 * ListAdapter diffs each list passed to submitList off the main thread using DIFF, then updates
 * only the rows that changed.
 */
class EditorChoiceAdapter(
    private val clickListener: ItemListener<EditorChoiceItem>
) : ListAdapter<EditorChoiceItem, EditorChoiceAdapter.EditorChoiceViewHolder>(DIFF) {

    /**
     * The parent is passed only for layout parameters; attaching stays with the RecyclerView,
     * hence false.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EditorChoiceViewHolder(
        LauncherEditorChoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: EditorChoiceViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    class EditorChoiceViewHolder(private val binding: LauncherEditorChoiceBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Sets the layout's variables, then executePendingBindings applies them at once, so a
         * recycled row never shows its previous card for a frame.
         */
        fun bind(item: EditorChoiceItem, clickListener: ItemListener<EditorChoiceItem>) {
            binding.setItem(item)
            binding.setListener(clickListener)
            binding.executePendingBindings()
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<EditorChoiceItem>() {
            // Identity, not equality: an equal but newly built item counts as a different card, so
            // a fresh list is diffed as removals and inserts.
            override fun areItemsTheSame(oldItem: EditorChoiceItem, newItem: EditorChoiceItem) = oldItem === newItem
            // Asked only after areItemsTheSame, and uses EditorChoiceItem's equals to decide
            // whether the row is rebound.
            override fun areContentsTheSame(oldItem: EditorChoiceItem, newItem: EditorChoiceItem) = oldItem == newItem
        }
    }
}
