/*
 * Shows a checkpoint's service list in a RecyclerView. When the list is known to be empty, it
 * swaps the list for an empty-state label. A single adapter, created with an empty list and
 * attached while the layout is inflated, is reused for every update.
 */
package net.welravan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import net.welravan.R
import net.welravan.model.CheckpointService
import net.welravan.ui.adapter.ServicesAdapter

class ServiceCheckpointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val servicesAdapter = ServicesAdapter(listOf())

    private val root =
        LayoutInflater.from(context).inflate(R.layout.checkpoint_services, this, true).apply {
            // The adapter is attached while the layout is inflated, so the RecyclerView has it
            // before setServices is ever called.
            findViewById<RecyclerView>(R.id.servicesList).adapter = servicesAdapter
        }

    fun setServices(list: List<CheckpointService>?) {
        // Only a non-null empty list shows the empty label. A null list keeps the RecyclerView
        // visible and is passed to the adapter unchanged.
        if (list != null && list.isEmpty()) {
            findViewById<RecyclerView>(R.id.servicesList).visibility = View.GONE
            findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.servicesList).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_view).visibility = View.GONE
        }
        servicesAdapter.setServices(list)
        // This rebinds every row, since the adapter's data was replaced wholesale.
        servicesAdapter.notifyDataSetChanged()
    }
}
