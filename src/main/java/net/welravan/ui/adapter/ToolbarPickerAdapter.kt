/*
 * Shows the crossing types as a pickable list, each row with a label and a start icon. When a row
 * is tapped, the adapter passes that row's CheckpointType to the click callback given to its
 * constructor. The list and the callback are set when the adapter is built, and bind wires each
 * row to its type.
 */
package net.welravan.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_crossing_type.view.*

import net.welravan.R
import net.welravan.ui.main.CheckpointType
import net.welravan.utils.inflate

/**
 * Replacing crossingTypes does not refresh the rows by itself; the caller must notify the adapter.
 */
class ToolbarPickerAdapter(
        var crossingTypes: List<CheckpointType>,
        private val clickListener: (CheckpointType) -> Unit) :
        RecyclerView.Adapter<ToolbarPickerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_crossing_type))
    }

    override fun getItemCount() = crossingTypes.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The same callback instance is handed to every row, so the owner receives all taps in one
        // place.
        holder.bind(crossingTypes[position], clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(crossingType: CheckpointType, clickListener: (CheckpointType) -> Unit) {
            // Each case sets both text and icon so a recycled row drops the previous item's label
            // and drawable; a type with no case here keeps whatever the row last showed.
            when (crossingType) {
                CheckpointType.CAR -> {
                    itemView.typeText.text = "Легковий автомобіль"
                    // The icon goes in the start slot (left in left-to-right layouts, right in
                    // right-to-left ones), and 0 clears the top, end and bottom slots.
                    itemView.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_car_type, 0, 0, 0)
                }
                CheckpointType.BUS -> {
                    itemView.typeText.text = "Автобус"
                    itemView.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bus_type, 0, 0, 0)
                }
                CheckpointType.TRUCK -> {
                    itemView.typeText.text = "Вантажівка"
                    itemView.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_truck_type, 0, 0, 0)
                }
                CheckpointType.CROSSWALK -> {
                    itemView.typeText.text = "Пішки"
                    itemView.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_walk_type, 0, 0, 0)
                }
            }
            // The listener is reset on each bind and captures this item, so a recycled row reports
            // its current type, not an old one.
            itemView.setOnClickListener { clickListener(crossingType) }
        }
    }
}
