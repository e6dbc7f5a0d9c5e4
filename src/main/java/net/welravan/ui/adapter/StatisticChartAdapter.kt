/*
 * Renders each CheckpointStatistic as one list row with a colored status bar and a two-line hour
 * label. The adapter indexes into the checkpoints list and hands the item to Holder.bind, which
 * sets every view on the recycled row. Bar choice depends only on state.
 */
package net.welravan.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_checkpoint_statistic.view.*

import net.welravan.R
import net.welravan.model.CheckpointStatistic
import net.welravan.utils.convertToHours
import net.welravan.utils.inflate

/**
 * The list is a plain var, so assigning a new list does not refresh the rows unless the caller
 * also notifies the adapter.
 */
class StatisticChartAdapter(var checkpoints: List<CheckpointStatistic>) : RecyclerView.Adapter<StatisticChartAdapter.Holder>() {
    override fun getItemCount() = checkpoints.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(checkpoints[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(parent.inflate(R.layout.item_checkpoint_statistic))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(statistic: CheckpointStatistic) {
            // This label shows the numeric state with a fixed suffix, not the hour value.
            itemView.waitTime.text = "${statistic.state} год"
            // States 1, 2 and 3 show one bar each. Any other value shows none.
            when (statistic.state) {
                // Every branch sets all three bars, because a recycled row keeps the visibility
                // left by the item it showed before.
                1 -> {
                    itemView.greenBar.visibility = View.VISIBLE
                    itemView.yellowBar.visibility = View.GONE
                    itemView.redBar.visibility = View.GONE
                }
                2 -> {
                    itemView.greenBar.visibility = View.GONE
                    itemView.yellowBar.visibility = View.VISIBLE
                    itemView.redBar.visibility = View.GONE
                }
                3 -> {
                    itemView.greenBar.visibility = View.GONE
                    itemView.yellowBar.visibility = View.GONE
                    itemView.redBar.visibility = View.VISIBLE
                }
                else -> {
                    itemView.greenBar.visibility = View.GONE
                    itemView.yellowBar.visibility = View.GONE
                    itemView.redBar.visibility = View.GONE
                }
            }
            // The code reads indexes 0 and 1 of the convertToHours result, so that result must
            // hold at least two elements; they are shown on separate lines.
            val time = statistic.hour.convertToHours()
            itemView.hours.text = "${time[0]}\n${time[1]}"

            itemView.setOnClickListener { }
        }
    }

}
