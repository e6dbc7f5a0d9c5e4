/*
 * Recycler adapter that shows each live checkpoint with its vehicle counts before and inside the
 * crossing point. It also shows a coloured strip for the queue state. A row tap hands the
 * checkpoint id to the callback given to the constructor. The list is replaced through
 * setCheckpoints.
 */
package net.welravan.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.welravan.R
import net.welravan.model.CheckpointLive
import net.welravan.utils.getColorFromRes
import net.welravan.utils.inflate

class CheckpointAdapter(
    private var checkpoints: List<CheckpointLive>,
    private val clickListener: (id: Int) -> Unit
) : RecyclerView.Adapter<CheckpointAdapter.Holder>() {

    /**
     * This only swaps the list, so the RecyclerView shows the new data only after the caller
     * notifies the adapter.
     */
    fun setCheckpoints(checkpoints: List<CheckpointLive>) {
        this.checkpoints = checkpoints
    }

    override fun getItemCount(): Int = checkpoints.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(checkpoints[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent.inflate(R.layout.checkpoint_item))

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(checkpoint: CheckpointLive, clickListener: (id: Int) -> Unit) {
            itemView.findViewById<TextView>(R.id.checkpointName).text = checkpoint.name
            itemView.findViewById<TextView>(R.id.numberBeforeCheckpoint).text =
                "Т/з перед пунктом пропуску: ${checkpoint.amount_before_cross_point}"
            itemView.findViewById<TextView>(R.id.numberInCheckpoint).text =
                "Т/з в пункті пропуску: ${checkpoint.amount_in_cross_point}"
            // Indicator colour follows the queue state before the checkpoint
            val color = when (checkpoint.state_before) {
                1 -> itemView.context.getColorFromRes(R.color.green)
                2 -> itemView.context.getColorFromRes(R.color.orange)
                3 -> itemView.context.getColorFromRes(R.color.red)
                4 -> itemView.context.getColorFromRes(R.color.gray)
                else -> itemView.context.getColorFromRes(R.color.darkGray)
            }
            itemView.findViewById<View>(R.id.statusIndicator).setBackgroundColor(color)
            // The callback receives the checkpoint id, not the row position, so it stays correct
            // if the list is reordered.
            itemView.setOnClickListener { clickListener.invoke(checkpoint.id) }
        }
    }
}
