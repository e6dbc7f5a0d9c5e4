/*
 * Recycler adapter that lists checkpoint services by name and type. The list may be null, and a
 * null list shows an empty list.
 */
package net.welravan.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.welravan.R
import net.welravan.model.CheckpointService
import net.welravan.utils.inflate

class ServicesAdapter(private var services: List<CheckpointService>?) : RecyclerView.Adapter<ServicesAdapter.Holder>() {

    /**
     * The new list is shown only after the caller notifies the adapter.
     */
    fun setServices(services: List<CheckpointService>?) {
        this.services = services
    }

    /**
     * A null list counts as zero items, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int = services?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(services?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent.inflate(R.layout.service_item))

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CheckpointService?) {
            // A null item or field sets null text, which a TextView shows as empty.
            itemView.findViewById<TextView>(R.id.title).text = item?.name
            itemView.findViewById<TextView>(R.id.subTitle).text = item?.type
        }
    }
}
