/*
 * Writes four live counts from a CheckpointLive into the text views of an inflated status layout.
 * The layout is inflated and attached once, at construction.
 */
package net.welravan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.welravan.R
import net.welravan.model.CheckpointLive

class CurrentCheckpointStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val root =
        LayoutInflater.from(context).inflate(R.layout.current_checkpoint_status_view, this, true)

    /**
     * Each value goes through a nullable toString. If live is null, or a field is null, the text
     * views show the literal "null" rather than being cleared.
     */
    fun setCheckpoint(live: CheckpointLive?) {
        root.findViewById<TextView>(R.id.amountInCross).text =
            live?.amount_in_cross_point.toString()
        root.findViewById<TextView>(R.id.amountBeforeCross).text =
            live?.amount_before_cross_point.toString()
        root.findViewById<TextView>(R.id.amountInLastHour).text =
            live?.amount_in_last_hour.toString()
        root.findViewById<TextView>(R.id.vehicleBandwidth).text =
            live?.vehicle_bandwidth.toString()
    }
}
