package k6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

/**
 * The rows of state names; a tap marks the row as chosen and tells the listener its name.
 * submitList replaces the shown names, e.g. with the ones a search kept.
 */
class StateListAdapter(
    private val states: ArrayList<String>,
    private val listener: StateSelectListener
) : RecyclerView.Adapter<StateListAdapter.ViewHolder>() {

    private var selectedState = ""

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.stateName)
    }

    fun submitList(list: List<String>) {
        states.clear()
        states.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bipa_state, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val state = states[position]
        holder.name.text = state
        holder.itemView.isSelected = state == selectedState
        holder.itemView.setOnClickListener {
            selectedState = state
            notifyDataSetChanged()
            listener.onClick(state)
        }
    }

    override fun getItemCount(): Int = states.size
}
